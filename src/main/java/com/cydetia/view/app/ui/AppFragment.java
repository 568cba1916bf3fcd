/*
 * Drives the app tab. processLogic configures the web view and its "portal" bridge, shows the
 * menus the application already holds, then asks PortalService for the cached portal template and
 * the topic service for fresh menus. loadHomePage chains a cached load into a server load.
 * loadMenus guards against overlapping runs with the loading flag and restarts itself if
 * mCommunityID changed while it waited. loadUnread refills the unread map that MenuAdapter reads
 * when drawing the mark. The grid, the service callbacks and the bridge share menus, unread and
 * mCommunityID, and the callbacks check isAdded before touching the adapter or views.
 */
package com.cydetia.view.app.ui;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.esn.model.groupInfo.MGroup;
import com.cydetia.mobile.esn.model.portal.MHomeUnReadObject;
import com.cydetia.mobile.esn.model.portal.MHomeUnReadParam;
import com.cydetia.mobile.esn.model.topic.MPresetMenuConfig;
import com.cydetia.view.app.model.MPortalGroup;
import com.cydetia.view.app.model.PortalFeed;
import com.cydetia.view.app.model.PresetMenu;
import com.cydetia.view.app.service.PortalService;
import com.cydetia.view.common.webview.model.js.JSReturnParam;
import com.cydetia.view.common.widget.RecCircleView;
import com.cydetia.view.common.webview.ui.WebActivity;
import com.cydetia.view.contact.ui.GroupActivity;
import com.cydetia.view.feed.ui.DetailActivity;
import com.cydetia.view.main.base.BaseTopFragment;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.listener.ReloadListener;
import com.cydetia.view.other.util.Constants;
import com.cydetia.view.other.util.ResourceUtils;
import com.cydetia.view.other.view.HintView;
import com.cydetia.view.tianan.R;
import com.seeyon.esn.entity.mainpage.MobileMainPage;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The "app" tab: the community's portal page (the template kept by PortalService, shown in a web
 * view) above the community's menus (preset menus, with a mark on those with unread feeds). A menu
 * opens its screen: sign-in, a web page, or the feeds of its tag.
 * <p>
 * The portal page reaches the app through the "portal" bridge: loadHomeResource(callback),
 * loadHomeUnread(callback), loadPortalGroup(tagNumber, callback), loadPortalFeed(fType, type,
 * num, callback) call the page's callback with the JSON of the data; forward(pageID, pageType,
 * targetType, isPreview, callback) forwards a portal page and answers true or false;
 * openMenu(tagID, tagName), openFeed(feedID), openGroup(groupID), openUrl(url, title) open a
 * screen; getCommunityID().
 */
public class AppFragment extends BaseTopFragment {

	private WebView webview;
	private GridView gridview;
	private HintView hintView;

	private PortalService portalService;
	private String mCommunityID;
	/**
	 * Holds the menus the grid shows; showMenus refills it from the application's list, filtered
	 * to the current community.
	 */
	private final List<PresetMenu> menus = new ArrayList<PresetMenu>();
	/** Unread feeds per menu id. */
	private final Map<String, Integer> unread = new HashMap<String, Integer>();
	private MenuAdapter adapter;
	/**
	 * True while a loadTopicConfig request is out. loadMenus returns at once while it is set, and
	 * showMenus shows the loading state instead of the blank one.
	 */
	private boolean loading;

	@Override
	protected void initData(Bundle savedInstanceState) {
		portalService = ServiceFactory.getPortalService(mContext);
		// The community is read here and again only in onForceRefresh; all other code, including
		// the bridge, uses this field.
		mCommunityID = DJCacheUtil.readCommunityID();
	}

	@Override
	protected int getContentView() {
		return R.layout.fragment_app;
	}

	@Override
	protected void findView() {
		webview = (WebView) findViewById(R.id.webview);
		gridview = (GridView) findViewById(R.id.gridview);
		hintView = (HintView) findViewById(R.id.hint_view);
	}

	@Override
	protected void setListener() {
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Object item = parent.getItemAtPosition(position);
				if (item instanceof PresetMenu) {
					openMenu((PresetMenu) item);
				}
			}
		});
		hintView.setReloadListener(new ReloadListener() {
			@Override
			public void reloadData() {
				// A retry from the hint view switches to loading before the request, so the error
				// state does not stay on screen while it runs.
				hintView.setState(HintView.STATE_LOADING);
				loadMenus();
			}
		});
	}

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	@Override
	protected void processLogic() {
		initTitle();
		adapter = new MenuAdapter();
		gridview.setAdapter(adapter);
		WebSettings settings = webview.getSettings();
		// JavaScript and file access are needed because the portal page is a local file loaded by
		// path, and its scripts call the portal bridge.
		settings.setJavaScriptEnabled(true);
		settings.setAllowFileAccess(true);
		settings.setDomStorageEnabled(true);
		settings.setDefaultTextEncodingName("utf-8");
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Local file links stay in the web view, since false lets it load them. Any other
				// URL goes to an external viewer and the current page stays, since true marks the
				// load as handled. A null URL is also swallowed.
				if (url != null && url.startsWith("file:")) {
					return false;
				}
				if (url != null) {
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (ActivityNotFoundException e) {
						// no application can show the link
					}
				}
				return true;
			}
		});
		webview.addJavascriptInterface(new PortalBridge(), "portal");
		// The web view stays hidden until loadHomePage finds a template file that exists on disk.
		webview.setVisibility(View.GONE);
		// Menus already held by the application show at once. Then the cached template is loaded,
		// which chains to the server one, and the menus are refreshed.
		showMenus();
		loadHomePage(true);
		loadMenus();
	}

	private void initTitle() {
		String name = DJCacheUtil.read("communityName");
		setTitle(StringUtil.isEmpty(name) ? getString(R.string.app) : name);
	}

	/** Shows the portal template: the local one first, then a newer one from the server. */
	private void loadHomePage(final boolean isCache) {
		portalService.loadHomePage(mCommunityID, isCache, new DataCallbackHandler<Void, Integer, String>() {
			@Override
			public void onSuccess(String path) {
				// The fragment may have been detached while the template loaded, so its views are
				// left alone.
				if (!isAdded()) {
					return;
				}
				// If the path is empty or no file exists there, the web view is left as it is,
				// which on the first load means hidden.
				if (!StringUtil.isEmpty(path) && new File(path).exists()) {
					webview.setVisibility(View.VISIBLE);
					webview.loadUrl(Uri.fromFile(new File(path)).toString());
				}
				// A cached load always leads to one server load, while the server pass (isCache
				// false) stops here, so each loadHomePage(true) makes at most two requests.
				if (isCache) {
					loadHomePage(false);
				}
			}

			@Override
			public void onError(AppException e) {
				// A failed cached load still moves on to the server load, so a first run with no
				// local template can still get one.
				if (isCache && isAdded()) {
					loadHomePage(false);
				}
			}
		});
	}

	/** The menus of the community from the server (they land in the application's list). */
	private void loadMenus() {
		if (loading) {
			return;
		}
		loading = true;
		// Captures the community at request time so the callbacks can detect a switch made
		// meanwhile. Example: a request for A is out and switchCommunity to B arrives. B's
		// loadMenus returns at the loading guard, and when A's reply lands the ids differ, so
		// loadMenus runs again for B instead of showing A's menus.
		final String communityID = mCommunityID;
		// The loading state appears only over an empty grid; with menus already on screen the
		// refresh runs without it.
		if (menus.isEmpty()) {
			hintView.setVisibility(View.VISIBLE);
			hintView.setState(HintView.STATE_LOADING);
		}
		// The result is not read here; showMenus rereads mApplication's preset menu list after the
		// reply.
		ServiceFactory.getTopicService(mContext).loadTopicConfig(mCommunityID,
				new DefaultDataCallbackHandler<Void, Void, MPresetMenuConfig>() {
					@Override
					public void onSuccess(MPresetMenuConfig result) {
						// The flag is reset before the isAdded check, so a detached fragment does
						// not block later loadMenus calls.
						loading = false;
						if (isAdded()) {
							if (!TextUtils.equals(communityID, mCommunityID)) {
								loadMenus();
								return;
							}
							showMenus();
							// Unread counts are fetched only after a successful refresh; after an
							// error the previous counts stay.
							loadUnread();
						}
					}

					@Override
					public void onError(AppException e) {
						loading = false;
						if (isAdded()) {
							if (!TextUtils.equals(communityID, mCommunityID)) {
								loadMenus();
								return;
							}
							// On failure the menus already held are still shown, and the error
							// state appears only when there are none.
							showMenus();
							if (menus.isEmpty()) {
								hintView.setVisibility(View.VISIBLE);
								hintView.setState(HintView.STATE_ERROR);
							}
						}
					}
				});
	}

	/** Takes the current community's menus from the application. */
	private void showMenus() {
		menus.clear();
		for (PresetMenu menu : mApplication.getPresetMenuList()) {
			// A menu with no community id is shown for every community; otherwise its id must
			// equal mCommunityID. Null entries are skipped.
			if (menu != null && (menu.getCommunityID() == null || menu.getCommunityID().equals(mCommunityID))) {
				menus.add(menu);
			}
		}
		adapter.notifyDataSetChanged();
		if (menus.isEmpty()) {
			hintView.setVisibility(View.VISIBLE);
			// While a request is out an empty list shows loading, otherwise blank. loadMenus's
			// onError then turns blank into error, because it clears loading before calling this.
			hintView.setState(loading ? HintView.STATE_LOADING : HintView.STATE_BLANK);
		} else {
			hintView.setVisibility(View.GONE);
		}
	}

	private void loadUnread() {
		portalService.loadHomeUnread(mCommunityID, new DataCallbackHandler<Void, Void, MHomeUnReadObject>() {
			@Override
			public void onSuccess(MHomeUnReadObject result) {
				// Rebuilt from scratch on each reply, even if the fragment was detached. Entries
				// missing a tag id or count are skipped, and for a repeated tag id the last count
				// wins.
				unread.clear();
				if (result != null && result.getTopicPreset() != null) {
					for (MHomeUnReadParam param : result.getTopicPreset()) {
						if (param != null && param.getTagID() != null && param.getCount() != null) {
							// The map is keyed by tag id, while MenuAdapter looks it up by the
							// menu's getmID, so a mark shows only where those ids are the same
							// value.
							unread.put(param.getTagID(), param.getCount());
						}
					}
				}
				if (isAdded()) {
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	/** Opens the screen of a menu. */
	private void openMenu(PresetMenu menu) {
		// The lower-cased code is checked first: any code containing checkin or signin opens
		// sign-in, whatever the content. For example, "DailyCheckIn" becomes "dailycheckin" and
		// opens SigninActivity. Otherwise an http or https content opens in WebActivity, and
		// everything else opens ThemeActivity with the menu.
		String code = menu.getCode() == null ? "" : menu.getCode().toLowerCase();
		String content = menu.getContent();
		Intent intent;
		if (code.contains("checkin") || code.contains("signin")) {
			intent = new Intent(mContext, SigninActivity.class);
			intent.putExtra("presetMenu", menu);
		} else if (content != null && (content.startsWith("http://") || content.startsWith("https://"))) {
			intent = new Intent(mContext, WebActivity.class);
			intent.putExtra("category", Constants.WEB_THEME_FORM);
			intent.putExtra("web_url", content);
			intent.putExtra("title", menu.getmName());
			intent.putExtra("tagName", menu.getmName());
		} else {
			intent = new Intent(mContext, ThemeActivity.class);
			intent.putExtra("presetMenu", menu);
		}
		startActivity(intent);
	}

	@Override
	public void onClickEvent(View v) {
	}

	@Override
	public void onStartFragment() {
		// adapter is only set in processLogic, so before that there is no grid to mark. On later
		// starts the marks are refreshed.
		if (adapter != null) {
			loadUnread();
		}
		super.onStartFragment();
	}

	@Override
	public void onForceRefresh() {
		// Rereads the community, then reloads the server template directly without the cache, and
		// reloads the menus. If a menu request is still out, loadMenus returns at once and that
		// request's callback picks up the new id.
		mCommunityID = DJCacheUtil.readCommunityID();
		initTitle();
		loadHomePage(false);
		loadMenus();
	}

	@Override
	public void switchCommunity() {
		onForceRefresh();
	}

	@Override
	public void onDestroy() {
		if (webview != null) {
			webview.destroy();
		}
		super.onDestroy();
	}

	@Override
	public String getPageID() {
		return "App";
	}

	private class MenuAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return menus.size();
		}

		@Override
		public Object getItem(int position) {
			return menus.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(mContext, R.layout.adapter_new, null);
			}
			PresetMenu menu = menus.get(position);
			TextView icon = (TextView) convertView.findViewById(R.id.new_icon);
			TextView name = (TextView) convertView.findViewById(R.id.new_name);
			View isNew = convertView.findViewById(R.id.isNew);
			// Colours the icon's circle by position; the layout's new_icon view must be a
			// RecCircleView for this cast to succeed.
			skinManager.setCircleTheme((RecCircleView) icon, position);
			icon.setText(ResourceUtils.getIconCode(mContext, menu.getIcon()));
			name.setText(menu.getmName() == null ? "" : menu.getmName());
			Integer count = unread.get(menu.getmID());
			// A menu is marked when the unread map holds a positive count for its id or when isNew
			// equals 1. For example, count 0 with isNew 1 shows the mark, as does count 3 with
			// isNew null; no count with isNew 0 hides it.
			boolean marked = (count != null && count > 0) || (menu.getIsNew() != null && menu.getIsNew() == 1);
			isNew.setVisibility(marked ? View.VISIBLE : View.GONE);
			return convertView;
		}
	}

	/** What the portal page may call (on a background thread; answers come on the screen's). */
	private class PortalBridge {

		/**
		 * Nothing is sent when the page gave no callback name. The value becomes JSON on the
		 * calling thread, while the script runs later on the web view's thread and is skipped if
		 * the fragment was detached meanwhile. Errors reach JSReturnParam as a null value.
		 */
		private void answer(final String callback, final Object value) {
			if (StringUtil.isEmpty(callback)) {
				return;
			}
			final JSReturnParam param = new JSReturnParam(callback, value == null ? null : JSONUtil.toJSON(value));
			webview.post(new Runnable() {
				@Override
				public void run() {
					if (isAdded()) {
						webview.loadUrl(param.toString());
					}
				}
			});
		}

		/**
		 * Moves bridge work onto the web view's thread before it touches services, fields or
		 * views, and drops it if the fragment is no longer added.
		 */
		private void onUi(final Runnable runnable) {
			webview.post(new Runnable() {
				@Override
				public void run() {
					if (isAdded()) {
						runnable.run();
					}
				}
			});
		}

		@JavascriptInterface
		public String getCommunityID() {
			// Returns the field directly on the bridge thread, with no posting, since it only
			// reads mCommunityID.
			return mCommunityID;
		}

		@JavascriptInterface
		public void loadHomeResource(final String callback) {
			onUi(new Runnable() {
				@Override
				public void run() {
					// Always asks the server (isCache false); on error the page's callback gets
					// null.
					portalService.loadHomeResource(mCommunityID, false,
							new DataCallbackHandler<Void, Void, MobileMainPage>() {
								@Override
								public void onSuccess(MobileMainPage result) {
									answer(callback, result);
								}

								@Override
								public void onError(AppException e) {
									answer(callback, null);
								}
							});
				}
			});
		}

		@JavascriptInterface
		public void loadHomeUnread(final String callback) {
			onUi(new Runnable() {
				@Override
				public void run() {
					portalService.loadHomeUnread(mCommunityID, new DataCallbackHandler<Void, Void, MHomeUnReadObject>() {
						@Override
						public void onSuccess(MHomeUnReadObject result) {
							answer(callback, result);
						}

						@Override
						public void onError(AppException e) {
							answer(callback, null);
						}
					});
				}
			});
		}

		@JavascriptInterface
		public void loadPortalGroup(final String tagNumber, final String callback) {
			onUi(new Runnable() {
				@Override
				public void run() {
					portalService.loadPortalGroup(mCommunityID, tagNumber,
							new DataCallbackHandler<Void, Void, List<MPortalGroup>>() {
								@Override
								public void onSuccess(List<MPortalGroup> result) {
									answer(callback, result);
								}

								@Override
								public void onError(AppException e) {
									// On a server error this falls back to the groups stored
									// locally. The fallback handler overrides only onSuccess.
									portalService.loadPortalGroupInCache(mCommunityID, tagNumber,
											new DataCallbackHandler<Void, Void, List<MPortalGroup>>() {
												@Override
												public void onSuccess(List<MPortalGroup> result) {
													answer(callback, result);
												}
											});
								}
							});
				}
			});
		}

		@JavascriptInterface
		public void loadPortalFeed(final String fType, final String type, final String num, final String callback) {
			onUi(new Runnable() {
				@Override
				public void run() {
					portalService.loadPortalFeed(mCommunityID, fType, type, num,
							new DataCallbackHandler<Void, Void, List<PortalFeed>>() {
								@Override
								public void onSuccess(List<PortalFeed> result) {
									answer(callback, result);
								}

								@Override
								public void onError(AppException e) {
									// Uses the same fallback as loadPortalGroup, reading the
									// stored feeds of the same fType, type and num.
									portalService.loadPortalFeedInCache(mCommunityID, fType, type, num,
											new DataCallbackHandler<Void, Void, List<PortalFeed>>() {
												@Override
												public void onSuccess(List<PortalFeed> result) {
													answer(callback, result);
												}
											});
								}
							});
				}
			});
		}

		@JavascriptInterface
		public void forward(final String pageID, final String pageType, final String targetType, final boolean isPreview,
				final String callback) {
			onUi(new Runnable() {
				@Override
				public void run() {
					portalService.forward(pageID, pageType, targetType, isPreview, new DataCallbackHandler<Void, Void, Void>() {
						@Override
						public void onSuccess(Void result) {
							// forward returns no data, so the page gets true on success and false
							// on failure.
							answer(callback, true);
						}

						@Override
						public void onError(AppException e) {
							answer(callback, false);
						}
					});
				}
			});
		}

		@JavascriptInterface
		public void openMenu(final String tagID, final String tagName) {
			onUi(new Runnable() {
				@Override
				public void run() {
					// Looks the menu up by tag id first, then by name. If neither matches,
					// ThemeActivity still opens with the raw tag id and name.
					PresetMenu menu = mApplication.menuWithTagID(tagID);
					if (menu == null) {
						menu = mApplication.menuWithTagName(tagName);
					}
					if (menu != null) {
						AppFragment.this.openMenu(menu);
					} else {
						Intent intent = new Intent(mContext, ThemeActivity.class);
						intent.putExtra("tagID", tagID);
						intent.putExtra("tagName", tagName);
						startActivity(intent);
					}
				}
			});
		}

		@JavascriptInterface
		public void openFeed(final String feedID) {
			onUi(new Runnable() {
				@Override
				public void run() {
					// An empty feed id opens nothing.
					if (!StringUtil.isEmpty(feedID)) {
						Intent intent = new Intent(mContext, DetailActivity.class);
						intent.putExtra("feedID", feedID);
						startActivity(intent);
					}
				}
			});
		}

		@JavascriptInterface
		public void openGroup(final String groupID) {
			onUi(new Runnable() {
				@Override
				public void run() {
					if (!StringUtil.isEmpty(groupID)) {
						// Only the id is set on the group, so GroupActivity receives an MGroup
						// with no other fields filled.
						MGroup group = new MGroup();
						group.setgID(groupID);
						Intent intent = new Intent(mContext, GroupActivity.class);
						intent.putExtra("group", group);
						startActivity(intent);
					}
				}
			});
		}

		@JavascriptInterface
		public void openUrl(final String url, final String title) {
			onUi(new Runnable() {
				@Override
				public void run() {
					if (!StringUtil.isEmpty(url)) {
						Intent intent = new Intent(mContext, WebActivity.class);
						// Pages opened from the portal use WEB_PORTAL as their category, while
						// menu web pages use WEB_THEME_FORM.
						intent.putExtra("category", Constants.WEB_PORTAL);
						intent.putExtra("web_url", url);
						intent.putExtra("title", title);
						intent.putExtra("tagName", title);
						startActivity(intent);
					}
				}
			});
		}
	}
}
