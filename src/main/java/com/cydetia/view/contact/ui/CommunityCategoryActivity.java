/*
 * Shows the categories from the community service as a list. The list's header offers "all
 * communities" and a QR scan, and a HintView covers the list while loading, on error, or when it
 * is empty. Two fields hold shared state. category, read from the intent in loadLayout, decides
 * the back arrow, what back() does, and which extras openCommunities passes on. categories is
 * filled by loadCategories and read by CategoryAdapter. Each half of a row opens
 * AddCommunityActivity for a result, and onActivityResult closes this screen once a join has
 * happened.
 */
package com.cydetia.view.contact.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.esn.model.community.MCommunityTag;
import com.cydetia.view.common.net.UrlUtil;
import com.cydetia.view.common.qrcode.ui.QrcodeScanActivity;
import com.cydetia.view.contact.model.CommunityCategoryView;
import com.cydetia.view.login.ui.LoginActivity;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.listener.ReloadListener;
import com.cydetia.view.other.util.Constants;
import com.cydetia.view.other.view.HintView;
import com.cydetia.view.share.tools.SystemShareUtil;
import com.cydetia.view.tianan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Finding a community to join: the categories of public communities (two per row), all
 * communities, or a community's QR code. A category opens its communities (AddCommunityActivity).
 * <p>
 * Extras: "category" 1 after a login without a community (joining leads to the main screen; back
 * asks whether to log out); "from" 2 while a share from another app is carried along. Otherwise a
 * join is reported to the caller with the result code 528.
 */
public class CommunityCategoryActivity extends BaseTopActivity {

	private static final int REQUEST_ADD = 0;

	private ListView category_lv;
	private HintView hintView;
	private View search_more;
	private View community_scan;

	/**
	 * Defaults to -1 when the extra is absent; only the value 1 changes behaviour.
	 */
	private int category;
	/**
	 * The adapter reads this final list directly, so it is refilled in place and
	 * notifyDataSetChanged follows.
	 */
	private final List<CommunityCategoryView> categories = new ArrayList<CommunityCategoryView>();
	private CategoryAdapter adapter;

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_community_category);
		category = getIntent().getIntExtra("category", -1);
	}

	@Override
	protected void findView() {
		topbarView.setTitle(R.string.join_community);
		// In the after-login flow there is no back arrow, so the only way out is the back key and
		// its prompt.
		if (category != 1) {
			topbarView.setLeftImage(R.drawable.button_back);
		} else {
			topbarView.setLeftImageVisibility(View.GONE);
		}
		category_lv = (ListView) findViewById(R.id.category_lv);
		hintView = (HintView) findViewById(R.id.hint_view);
		View header = View.inflate(mContext, R.layout.header_community_category, null);
		search_more = header.findViewById(R.id.search_more);
		community_scan = header.findViewById(R.id.community_scan);
		// The header shifts list positions, but clicks are set on each cell in bind, so no
		// position arithmetic depends on it.
		category_lv.addHeaderView(header);
	}

	@Override
	protected void setListener() {
		topbarView.setLeftClickListener(this);
		search_more.setOnClickListener(this);
		community_scan.setOnClickListener(this);
		hintView.setReloadListener(new ReloadListener() {
			@Override
			public void reloadData() {
				hintView.setState(HintView.STATE_LOADING);
				loadCategories();
			}
		});
	}

	@Override
	protected void processLogic() {
		adapter = new CategoryAdapter();
		category_lv.setAdapter(adapter);
		hintView.setVisibility(View.VISIBLE);
		hintView.setState(HintView.STATE_LOADING);
		loadCategories();
	}

	private void loadCategories() {
		// Asks for page 1 with a count of 100 in a single request; the answer arrives already
		// paired into rows of two categories.
		ServiceFactory.getCommunityService(mContext).getCommunityCategory(1, 100,
				new DefaultDataCallbackHandler<Void, Void, List<CommunityCategoryView>>() {
					@Override
					public void onSuccess(List<CommunityCategoryView> result) {
						// Old rows are dropped first, so a reload replaces the list instead of
						// appending to it; a null result counts as empty and shows the blank
						// state.
						categories.clear();
						if (result != null) {
							categories.addAll(result);
						}
						adapter.notifyDataSetChanged();
						if (categories.isEmpty()) {
							hintView.setVisibility(View.VISIBLE);
							hintView.setState(HintView.STATE_BLANK);
						} else {
							hintView.setVisibility(View.GONE);
						}
					}

					@Override
					public void onError(AppException e) {
						// On failure the list keeps what it had, and the error state, with its
						// reload action, covers it.
						hintView.setVisibility(View.VISIBLE);
						hintView.setState(HintView.STATE_ERROR);
					}
				});
	}

	/** Lists the communities of a category, or all of them (null tag). */
	private void openCommunities(MCommunityTag tag) {
		Intent intent = new Intent(mContext, AddCommunityActivity.class);
		// For the "all" entry the tag is null, so AddCommunityActivity gets none of tID, tName or
		// istag.
		if (tag != null) {
			intent.putExtra("tID", tag.getTagID());
			intent.putExtra("tName", tag.getTagName());
			intent.putExtra("istag", "communitytag");
		}
		if (category == 1) {
			intent.putExtra("category", 1);
		}
		// A share from another app is passed on only when this screen itself was opened with
		// "from" equal to FROM_SHARE.
		if (getIntent().getIntExtra("from", 0) == SystemShareUtil.FROM_SHARE) {
			SystemShareUtil.transShareBundle(intent, getIntent());
		}
		startActivityForResult(intent, REQUEST_ADD);
	}

	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.topbar_left:
			back();
			break;
		case R.id.search_more:
			openCommunities(null);
			break;
		case R.id.community_scan:
			// The scan is started without asking for a result, so a join made through it does not
			// close this screen here.
			startActivity(new Intent(mContext, QrcodeScanActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_ADD) {
			// A join reported by AddCommunityActivity is forwarded unchanged, with its data, to
			// this screen's caller before closing.
			if (resultCode == Constants.RESULT_ADD_COMMUNITY) {
				setResult(Constants.RESULT_ADD_COMMUNITY, data);
				finish();
			} else if (category == 1 && !StringUtil.isEmpty(DJCacheUtil.readCommunityID())) {
				// Joined after a login: the main screen is open now.
				finish();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void back() {
		if (category != 1) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		// After a login, back asks first. The first button only closes the prompt and stays here;
		// the second clears all cached data through exitApp and opens LoginActivity.
		showConfirmPrompt("提示", "确定不加入任何社区吗？", "加入社区", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}, "退出登录", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				mApplication.exitApp(DJCacheUtil.ClearType.ClearTypeAll);
				startActivity(new Intent(mContext, LoginActivity.class));
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed so the default finish never runs; back() chooses between
		// cancelling and the prompt.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public String getPageID() {
		return "CommunityCategory";
	}

	private class CategoryAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return categories.size();
		}

		@Override
		public Object getItem(int position) {
			return categories.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Row views are recycled and only a null convertView is inflated, so bind must reset
			// everything it sets.
			if (convertView == null) {
				convertView = View.inflate(mContext, R.layout.adapter_community_category, null);
			}
			CommunityCategoryView row = categories.get(position);
			bind(convertView.findViewById(R.id.category_left_ll),
					(ImageView) convertView.findViewById(R.id.category_left_iv),
					(TextView) convertView.findViewById(R.id.category_left_tv), row.getLeftView());
			bind(convertView.findViewById(R.id.category_right_ll),
					(ImageView) convertView.findViewById(R.id.category_right_iv),
					(TextView) convertView.findViewById(R.id.category_right_tv), row.getRightView());
			return convertView;
		}

		private void bind(View cell, ImageView icon, TextView name, final MCommunityTag tag) {
			// A null tag is the empty right half of the last row when the count is odd. INVISIBLE,
			// unlike GONE, keeps its space, and clearing the listener stops a recycled cell from
			// opening the tag it showed before.
			if (tag == null) {
				cell.setVisibility(View.INVISIBLE);
				cell.setOnClickListener(null);
				return;
			}
			cell.setVisibility(View.VISIBLE);
			name.setText(tag.getTagName() == null ? "" : tag.getTagName());
			// The default logo is set first, so a recycled icon never shows the previous
			// category's image while loading or when this tag has no logo.
			icon.setImageResource(R.drawable.logo_community_default);
			if (!StringUtil.isEmpty(tag.getLogo())) {
				imageLoader.displayImage(UrlUtil.getPictureDownloadUrl(mContext, null, tag.getLogo(), 1), icon,
						defaultOptions);
			}
			// Each cell gets its own listener holding its tag, because one ListView row holds two
			// categories and a row click could not tell them apart.
			cell.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openCommunities(tag);
				}
			});
		}
	}
}
