package com.cydetia.view.app.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cydetia.view.other.model.Expression;
import com.cydetia.view.tianan.R;

/**
 * The big faces offered on the sign-in page's cover flow (R.layout.adapter_signin, ImageView
 * sign_iv), in the order of Expression.bigFaceIcons, so a position also indexes
 * Expression.bigFaceStrs.
 */
public class SigninAdapter extends BaseAdapter {

	@Override
	public int getCount() {
		return Expression.bigFaceIcons.length;
	}

	@Override
	public Object getItem(int position) {
		return Expression.bigFaceStrs[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(parent.getContext(), R.layout.adapter_signin, null);
		}
		ImageView face = (ImageView) convertView.findViewById(R.id.sign_iv);
		face.setImageResource(Expression.bigFaceIcons[position]);
		return convertView;
	}
}
