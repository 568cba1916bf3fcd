/*
 * Supplies a grid of face icons. getCount follows the length of the string array while each cell
 * shows the icon at the same index of the int array, so faceIcons must be at least as long as
 * faceStrs. getItem returns the string for a cell.
 */
package com.cydetia.view.feed.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cydetia.view.tianan.R;

public class GridAdapter extends BaseAdapter {

    private Context mContext;
    private String[] faceStrs;
    private int[] faceIcons;

    public GridAdapter(Context context, String[] faceStrs, int[] faceIcons) {
        mContext = context;
        this.faceStrs = faceStrs;
        this.faceIcons = faceIcons;
    }

    @Override
    public int getCount() {
        return faceStrs.length;
    }

    @Override
    public Object getItem(int position) {
        return faceStrs[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated for every cell; convertView is not reused.
        View view = View.inflate(mContext, R.layout.adapter_face, null);
        ImageView adapter_face_iv = (ImageView) view.findViewById(R.id.adapter_face_iv);
        adapter_face_iv.setImageResource(this.faceIcons[position]);
        return view;
    }

}
