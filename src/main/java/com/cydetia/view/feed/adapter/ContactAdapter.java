/*
 * Binds a list of contact people to rows that show an avatar, a name, a department and position
 * line, and an alphabet header. getView reduces each person's py value to an uppercase first
 * letter or "#" and compares it with the previous row's value to decide whether the header shows.
 * Because of this, the list has to be ordered by py for the headers to group rows. The adapter
 * keeps the caller's list itself, so getCount and getView read its current contents.
 */
package com.cydetia.view.feed.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.esn.model.personInfo.MContactPerson;
import com.cydetia.view.common.net.UrlUtil;
import com.cydetia.view.main.adapter.MBaseAdapter;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.util.LetterUtil;
import com.cydetia.view.tianan.R;

import java.util.List;
import java.util.Locale;

public class ContactAdapter extends MBaseAdapter {

    private List<MContactPerson> list;

    public ContactAdapter(Context context, List<MContactPerson> list) {
        super(context);
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MContactPerson mUser = list.get(position);
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.adapter_contact_user, null);
            holder.adapter_user_name = (TextView) convertView.findViewById(R.id.user_name);
            holder.adapter_user_msg = (TextView) convertView.findViewById(R.id.adapter_user_msg);
            holder.adapter_user_icon = (ImageView) convertView.findViewById(R.id.user_icon);
            holder.alpha = (TextView) convertView.findViewById(R.id.alpha);
            convertView.setTag(holder);
        }
        // The holder comes from the tag in both cases: a fresh row was just tagged above, and a
        // recycled row keeps its earlier tag.
        holder = (ViewHolder) convertView.getTag();

        // Reset to the default head first, so a recycled row doesn't keep the previous person's
        // avatar while the new one loads, or when pID is empty and nothing is loaded.
        holder.adapter_user_icon.setImageResource(R.drawable.user_head_def);
        if (!StringUtil.isEmpty(mUser.getpID())) {
            imageLoader.displayImage(UrlUtil.getPersonAvatarUrl(mContext, DJCacheUtil.readToken(), mUser.getpID(), "1"), holder.adapter_user_icon,
                    defaultOptions);
        }

        // post字母
        String hypy = list.get(position).getPy();
        String currentStr = null;
        if (!StringUtil.isEmpty(hypy)) {
            currentStr = hypy.substring(0, 1).toUpperCase(Locale.getDefault());
        }
        // An empty py, or a first character that LetterUtil.isLetter rejects, falls into the "#"
        // group. For example, "" gives "#" and "zhang" gives "Z".
        if (currentStr == null || (currentStr != null && !LetterUtil.isLetter(currentStr))) {
            currentStr = "#";
        }

        // pre字母
        String previewStr = null;
        if ((position - 1) >= 0) {
            String preHypy = list.get(position - 1).getPy();
            if (!StringUtil.isEmpty(preHypy)) {
                previewStr = preHypy.substring(0, 1).toUpperCase(Locale.getDefault());
            }
            if (previewStr == null || (previewStr != null && !LetterUtil.isLetter(previewStr))) {
                previewStr = "#";
            }
        } else {
            // The first row has no predecessor, and this seven-character marker can never equal
            // the one-character current value, so row 0 always shows its header.
            previewStr = "_______";
        }

        // 比较，确定是否显示
        if (!previewStr.equals(currentStr)) {
            holder.alpha.setVisibility(View.VISIBLE);
            holder.alpha.setText(currentStr);
        } else {
            holder.alpha.setVisibility(View.GONE);
        }

        if (!StringUtil.isEmpty(mUser.getpName())) {
            holder.adapter_user_name.setText(mUser.getpName());
        } else {
            holder.adapter_user_name.setText("");
        }

        if (StringUtil.isEmpty(mUser.getPos()) && StringUtil.isEmpty(mUser.getDep())) {
            holder.adapter_user_msg.setText("");
        } else {
            // Department comes first and position follows after two spaces, so "Sales" and
            // "Manager" give "Sales  Manager". With only a position, the text starts with those
            // two spaces.
            StringBuilder sb = new StringBuilder();
            if (!StringUtil.isEmpty(mUser.getDep())) {
                sb.append(mUser.getDep());
            }
            if (!StringUtil.isEmpty(mUser.getPos())) {
                sb.append("  " + mUser.getPos());
            }

            holder.adapter_user_msg.setText(sb.toString());
        }

        return convertView;
    }

    private class ViewHolder {
        ImageView adapter_user_icon;
        TextView adapter_user_name;
        TextView adapter_user_msg;
        TextView alpha;
    }
}
