/*
 * Lists saved search-history hints, each with a delete icon. Tapping the icon removes that entry
 * from the shown list, tells the owning activity through its DelListener, and redraws. It then
 * asks FeedService to delete the stored record by its _id.
 */
package com.cydetia.view.feed.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydetia.view.common.widget.IconView;
import com.cydetia.view.feed.model.FeedSearchModel;
import com.cydetia.view.feed.service.FeedService;
import com.cydetia.view.feed.ui.FeedSearchActivity;
import com.cydetia.view.main.adapter.MBaseAdapter;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.tianan.R;

import java.util.List;

public class FeedSearchHintAdapter extends MBaseAdapter {

    public FeedSearchActivity.DelListener listener;
    List<FeedSearchModel> hintList;

    public FeedSearchHintAdapter(Context context, List<FeedSearchModel> hintList, FeedSearchActivity.DelListener listener) {
        super(context);
        this.hintList = hintList;
        this.listener = listener;
    }

    /**
     * Only swaps the reference; the caller must call notifyDataSetChanged for the rows to change.
     */
    public void setList(List<FeedSearchModel> list) {
        hintList = list;
    }

    @Override
    public int getCount() {
        return hintList.size();
    }

    @Override
    public Object getItem(int position) {
        return hintList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final FeedSearchModel model = hintList.get(position);
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.adapter_feed_search, null);
            holder.search_text = (TextView) convertView.findViewById(R.id.search_text);
            holder.del_icon = (IconView) convertView.findViewById(R.id.del_icon);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.search_text.setText(model.getSearchText());
        // The click handler is replaced on every bind, so a recycled row deletes the model it now
        // shows, not the one it was created for.
        holder.del_icon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The local removal and redraw happen before the service call is made, so the row
                // disappears without waiting on it. remove drops the first element equal to this
                // model.
                hintList.remove(model);
                listener.delListener();
                FeedSearchHintAdapter.this.notifyDataSetChanged();
                FeedService feedSearchService = ServiceFactory.getFeedService(mContext);
                feedSearchService.delOneHistory(model.get_id().toString(), null);
            }
        });

        return convertView;

    }

    class ViewHolder {
        TextView search_text;
        IconView del_icon;
    }
}
