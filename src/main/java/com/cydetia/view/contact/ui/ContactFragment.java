/*
 * Shows the community's contacts in a pull-to-refresh list with an A-to-Z side bar, plus a header
 * row holding search and group entries. processLogic sets up the list and adapter and loads
 * contacts through getUserFromLocalElseNet. Pull-down refresh and onForceRefresh reload through
 * getAllUsers. Every successful load refills mCardList in place, updates the header count,
 * rebuilds the letter index with initAtoz and notifies the adapter. The adapter draws a letter
 * heading above the first contact of each initial, and the side bar uses the positions computed by
 * initAtoz to scroll to it.
 */
package com.cydetia.view.contact.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.android.tools.log.MLogger;
import com.cydetia.mobile.esn.model.personInfo.MContactPerson;
import com.cydetia.mobile.esn.model.topic.MPresetMenuParam;
import com.cydetia.view.common.net.UrlUtil;
import com.cydetia.view.common.widget.AtoZSlidingView;
import com.cydetia.view.common.widget.MListView;
import com.cydetia.view.contact.service.CommunityService;
import com.cydetia.view.main.adapter.MBaseAdapter;
import com.cydetia.view.main.base.BaseTopFragment;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.main.util.ConfigManager;
import com.cydetia.view.me.ui.PersonActivity;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.util.ArrayUtil;
import com.cydetia.view.other.util.IntentUtil;
import com.cydetia.view.other.util.LetterUtil;
import com.cydetia.view.tianan.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class ContactFragment extends BaseTopFragment implements AdapterView.OnItemClickListener {

	private MListView contact_lv;
	/**
	 * Created once in processLogic and handed to the adapter, which keeps this same instance;
	 * loads clear and refill it in place and then notify the adapter, so assigning a new list here
	 * would leave the adapter showing the old one.
	 */
	private List<MContactPerson> mCardList;
	private MListAdapter contactAdapter;

	private AtoZSlidingView contact_atoz;
	/**
	 * Maps a side-bar label to the list position to scroll to; created in initData so it exists
	 * before any load finishes, and rebuilt by initAtoz after each successful load.
	 */
	private HashMap<String, Integer> alphaIndexer;
	private String[] sections;
	/**
	 * First visible row saved when search opens, restored in onActivityResult when request 4097
	 * returns.
	 */
	private int curSelection;

	private RelativeLayout searchRL, group_rl;
	private TextView contactTV;

	@Override
	protected int getContentView() {
		return R.layout.fragment_contact;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		alphaIndexer = new HashMap<String, Integer>();
	}

	@Override
	protected void findView() {
		contact_lv = (MListView) findViewById(R.id.contact_lv);
		// onLoadMore is empty, so only pull-down refresh is enabled.
		contact_lv.setPullLoadEnable(false);
		contact_lv.setRefreshTimeVisiable(false);
		contact_atoz = (AtoZSlidingView) findViewById(R.id.contact_atoz);
		contact_atoz.setOnTouchingLetterChangedListener(new LetterListViewListener());
		initHeader();
	}

	public void initHeader() {
		View headView = View.inflate(mContext, R.layout.header_contact, null);
		searchRL = (RelativeLayout) headView.findViewById(R.id.searchRL);
		group_rl = (RelativeLayout) headView.findViewById(R.id.group_rl);
		contactTV = (TextView) headView.findViewById(R.id.contactTV);
		// Clicks anywhere on the header go to onClickEvent; the search and group rows get their
		// own listeners in setListener.
		headView.setOnClickListener(this);
		contact_lv.addHeaderView(headView);
	}

	@Override
	protected void setListener() {
		contact_lv.setOnItemClickListener(this);
		contact_lv.setXListViewListener(new MListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// Pull-down refresh calls getAllUsers rather than the local-first call used by
				// processLogic; onHandleFinal stops the refresh indicator.
				MLogger.onEvent(mContext, "PullDown", "Contact");
				CommunityService communityService = ServiceFactory.getCommunityService(mContext);
				communityService.getAllUsers(DJCacheUtil.readCommunityID(), null,
						new DefaultDataCallbackHandler<Void, String, List<MContactPerson>>(errorHandler) {
							@Override
							public void onSuccess(List<MContactPerson> result) {
								// A null result leaves the current list, count and index
								// unchanged, but the base handler still runs.
								if (result != null) {
									mCardList.clear();
									mCardList.addAll(result);
									contactTV.setText("全部联系人(" + mCardList.size() + ")");
									initAtoz(mCardList);
									contactAdapter.notifyDataSetChanged();
								}
								super.onSuccess(result);
							}

							@Override
							public void onHandleFinal() {
								onLoad();
								super.onHandleFinal();
							}

							@Override
							public void onProgressUpdate(String... progress) {
								super.onProgressUpdate(progress);
							}
						});
			}

			@Override
			public void onLoadMore() {
			}
		});
		group_rl.setOnClickListener(this);
		searchRL.setOnClickListener(this);
	}

	/**
	 * Ends both the refresh and the load-more indicators; every request callback calls it from
	 * onHandleFinal.
	 */
	private void onLoad() {
		contact_lv.stopRefresh();
		contact_lv.stopLoadMore();
	}

	@Override
	public void onClickEvent(View view) {
		switch (view.getId()) {
		case R.id.searchRL:
			// Saves the scroll point and jumps to position 2, the first contact row below the
			// headers, before opening search.
			curSelection = contact_lv.getFirstVisiblePosition();
			contact_lv.setSelection(2);
			Intent searchIntent = new Intent(mContext, SearchActivity.class);
			startActivityForResult(searchIntent, 4097);
			break;
		// This button is wired only when initTitle found the invite flag set to 1.
		case R.id.topbar_right:
			IntentUtil.openIntent(mContext, InviteActivity.class);
			break;
		case R.id.group_rl:
			IntentUtil.openIntent(mContext, GroupListActivity.class);
			break;
		}
	}

	@Override
	protected void processLogic() {
		initTitle();
		// The list and adapter must exist before the request starts, because its callback refills
		// mCardList and notifies contactAdapter.
		mCardList = new ArrayList<>();
		contactAdapter = new MListAdapter(mContext, mCardList);
		contact_lv.setAdapter(contactAdapter);
		// Shows the refresh indicator at once; onLoad hides it when the request finishes.
		contact_lv.startListViewRefresh();

		CommunityService communityService = ServiceFactory.getCommunityService(mContext);
		communityService.getUserFromLocalElseNet(DJCacheUtil.readCommunityID(), null,
				new DefaultDataCallbackHandler<Void, String, List<MContactPerson>>(errorHandler) {
					@Override
					public void onSuccess(List<MContactPerson> result) {
						if (result != null) {
							mCardList.clear();
							mCardList.addAll(result);
							contactTV.setText("全部联系人(" + mCardList.size() + ")");
							initAtoz(mCardList);
							contactAdapter.notifyDataSetChanged();
						}
						super.onSuccess(result);
					}

					@Override
					public void onHandleFinal() {
						onLoad();
						super.onHandleFinal();
					}

					@Override
					public void onProgressUpdate(String... progress) {
						super.onProgressUpdate(progress);
					}
				});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 4097:
			contact_lv.setSelection(curSelection);
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private class MListAdapter extends MBaseAdapter {
		private List<MContactPerson> list;

		public MListAdapter(Context context, List<MContactPerson> list) {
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
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(mContext, R.layout.adapter_contact_user, null);
				holder.adapter_user_name = (TextView) convertView.findViewById(R.id.user_name);
				holder.adapter_user_msg = (TextView) convertView.findViewById(R.id.adapter_user_msg);
				holder.adapter_user_icon = (ImageView) convertView.findViewById(R.id.user_icon);
				holder.alpha = (TextView) convertView.findViewById(R.id.alpha);
				convertView.setTag(holder);
			}
			holder = (ViewHolder) convertView.getTag();
			// Reset to the default avatar first because convertView may be a recycled row still
			// showing another person's image; a remote avatar is requested only when the person
			// has an ID.
			holder.adapter_user_icon.setImageResource(R.drawable.user_head_def);
			if (!StringUtil.isEmpty(mUser.getpID())) {
				imageLoader.displayImage(
						UrlUtil.getPersonAvatarUrl(mContext, DJCacheUtil.readToken(), mUser.getpID(), "1"),
						holder.adapter_user_icon, defaultOptions);
			}
			// The row's section label is the upper-cased first character of the pinyin field, or
			// "#" when that field is empty or LetterUtil.isLetter rejects the character; e.g.
			// "zhang" gives "Z".
			String currentStr = null;
			String hypy = list.get(position).getPy();
			if (!StringUtil.isEmpty(hypy)) {
				currentStr = hypy.substring(0, 1).toUpperCase(Locale.getDefault());
			}
			if (currentStr == null || (currentStr != null && !LetterUtil.isLetter(currentStr))) {
				currentStr = "#";
			}
			String previewStr = null;
			if (position - 1 >= 0) {
				String preHypy = list.get(position - 1).getPy();
				if (!StringUtil.isEmpty(preHypy)) {
					previewStr = preHypy.substring(0, 1).toUpperCase(Locale.getDefault());
				}
				if (previewStr == null || (previewStr != null && !LetterUtil.isLetter(previewStr))) {
					previewStr = "#";
				}
			} else {
				// Row 0 has no predecessor; this sentinel is longer than one character, so it
				// never equals a label, and row 0 always shows its heading.
				previewStr = "_______";
			}
			// A heading shows only on the first row of each run of equal labels, e.g. labels A, A,
			// B show headings on rows 0 and 2.
			if (!previewStr.equals(currentStr)) {
				holder.alpha.setVisibility(View.VISIBLE);
				holder.alpha.setText(currentStr);
			} else {
				holder.alpha.setVisibility(View.GONE);
			}
			if (!StringUtil.isEmpty(mUser.getpName())) {
				holder.adapter_user_name.setText(mUser.getpName());
			} else {
				// Cleared explicitly so a recycled row never keeps the previous person's name.
				holder.adapter_user_name.setText("");
			}
			if (StringUtil.isEmpty(mUser.getPos()) && StringUtil.isEmpty(mUser.getDep())) {
				holder.adapter_user_msg.setText("");
			} else {
				// Department and position are joined by two spaces, e.g. "Sales" and "Manager"
				// give "Sales  Manager"; with only a position, the text starts with those two
				// spaces.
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

	private class LetterListViewListener implements AtoZSlidingView.OnTouchingLetterChangedListener {
		@Override
		public void onTouchingLetterChanged(final String s) {
			// Only the first character of the touched label is looked up; a label with no entry
			// leaves the list where it is.
			Integer position = alphaIndexer.get(s.substring(0, 1));
			if (position != null) {
				contact_lv.setSelection(position);
			}
		}
	}

	/**
	 * Builds the side-bar labels and alphaIndexer from the same label rule getView uses, so
	 * headings and index agree. A new label is recorded only when it differs from the previous
	 * contact's, so the index matches the headings only when contacts are ordered by initial.
	 */
	public void initAtoz(List<MContactPerson> list) {
		String currentStr = "*";
		String previewStr = "_______";
		alphaIndexer.clear();
		// "*" always heads the side bar and scrolls to position 0, the very top including the
		// headers.
		alphaIndexer.put("*", 0);
		List<String> sel = new ArrayList<>();
		sel.add("*");
		for (int i = 0; i < list.size(); i++) {
			currentStr = null;
			String hypy = list.get(i).getPy();
			if (!StringUtil.isEmpty(hypy)) {
				currentStr = hypy.substring(0, 1).toUpperCase(Locale.getDefault());
			}
			if (currentStr == null || (currentStr != null && !LetterUtil.isLetter(currentStr))) {
				currentStr = "#";
			}
			if (!previewStr.equals(currentStr)) {
				// Contact i sits at list position i + 2 because two rows precede it, the same
				// offset onItemClick and the search jump use; e.g. initials A, A, B give A→2 and
				// B→4.
				alphaIndexer.put(currentStr, i + 2);
				sel.add(currentStr);
			}
			previewStr = currentStr;
		}
		sections = ArrayUtil.listToArray(sel);
		contact_atoz.setLetters(sections);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions 0 and 1 are header rows; getItemAtPosition on the parent already accounts for
		// them, so the raw position is passed.
		if (position >= 2) {
			MContactPerson personCard = (MContactPerson) parent.getItemAtPosition(position);
			Intent intent = new Intent(mContext, PersonActivity.class);
			intent.putExtra("personID", personCard.getpID());
			intent.putExtra("pName", personCard.getpName());
			mActivity.startActivity(intent);
		}
	}

	public void initTitle() {
		setTitle(mContext.getString(R.string.contact));
		MPresetMenuParam config = ConfigManager.readConfig(mContext);
		// The invite button is added only when the flag is exactly 1; otherwise the top bar is
		// left as it is, and nothing here removes a button added earlier.
		if (config != null && config.getInvite() != null && 1 == config.getInvite()) {
			topbarView.setRightTV(R.string.str_invite);
			topbarView.setRightClickListener(this);
		}
	}

	@Override
	public void onStartFragment() {
		// Title and invite button are reapplied each time the fragment is shown, so the config is
		// read again.
		initTitle();
		super.onStartFragment();
	}
	
	@Override
    public void onForceRefresh() {
        // Reloads from the network like pull-down refresh, but without logging the pull-down
        // event.
        CommunityService communityService = ServiceFactory.getCommunityService(mContext);
        communityService.getAllUsers(DJCacheUtil.readCommunityID(), null,
                new DefaultDataCallbackHandler<Void, String, List<MContactPerson>>(errorHandler) {
                    @Override
                    public void onSuccess(List<MContactPerson> result) {
                        if (result != null) {
                            mCardList.clear();
                            mCardList.addAll(result);
                            contactTV.setText("全部联系人("+mCardList.size()+")");
                            initAtoz(mCardList);
                            contactAdapter.notifyDataSetChanged();
                        }
                        super.onSuccess(result);
                    }

                    @Override
                    public void onHandleFinal() {
                        onLoad();
                        super.onHandleFinal();
                    }

                    @Override
                    public void onProgressUpdate(String... progress) {
                        super.onProgressUpdate(progress);
                    }
                });
        super.onForceRefresh();
    }

	@Override
	public void setTitle(String title) {
		String configTitle = ConfigManager.getTitle(mContext, 4);
		// A non-blank title configured under key 4 replaces the given title.
		super.setTitle(!StringUtil.isBlank(configTitle)?configTitle:title);
	}
	
	@Override
    public String getPageID() {
	    return "Contact";
	}

}
