package com.cydetia.view.feed.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetia.view.common.widget.IconView;
import com.cydetia.view.common.widget.TrackBackGroundView;
import com.cydetia.view.other.view.base.MRelativeLayout;
import com.cydetia.view.tianan.R;

/**
 * The head of a feed: author picture and name, publish time, the feed's tag and its range (the
 * people or group it was sent to, or public). {@link BaseFeedView} fills it through the getters.
 * <p>
 * The layout (R.layout.view_feed_head) holds the ImageView R.id.user_head, the TextViews
 * R.id.publish_author and R.id.publish_time, the TrackBackGroundView R.id.tag_name and the range
 * part R.id.scope_ll with the IconView R.id.scope_icon and the TextView R.id.scope_name.
 */
public class FeedHeaderView extends MRelativeLayout {

	private ImageView userHead;

	private TextView publishAuthor;

	private TextView publishTime;

	private TrackBackGroundView tagName;

	private View scopeLL;

	private IconView scopeIV;

	private TextView scopeName;

	public FeedHeaderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public FeedHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FeedHeaderView(Context context) {
		super(context);
	}

	@Override
	protected void initView() {
		View.inflate(mContext, R.layout.view_feed_head, this);
		userHead = (ImageView) findViewById(R.id.user_head);
		publishAuthor = (TextView) findViewById(R.id.publish_author);
		publishTime = (TextView) findViewById(R.id.publish_time);
		tagName = (TrackBackGroundView) findViewById(R.id.tag_name);
		scopeLL = findViewById(R.id.scope_ll);
		scopeIV = (IconView) findViewById(R.id.scope_icon);
		scopeName = (TextView) findViewById(R.id.scope_name);
	}

	public ImageView getUserHead() {
		return userHead;
	}

	public TextView getPublishAuthor() {
		return publishAuthor;
	}

	public TextView getPublishTime() {
		return publishTime;
	}

	public TrackBackGroundView getTagName() {
		return tagName;
	}

	public View getScopeLL() {
		return scopeLL;
	}

	public IconView getScopeIV() {
		return scopeIV;
	}

	public TextView getScopeName() {
		return scopeName;
	}
}
