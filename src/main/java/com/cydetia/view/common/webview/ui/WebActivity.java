/*
 * Hosts a single WebView page whose behaviour is chosen by the integer "category" intent extra,
 * and connects that page to native login, community, file, share and report flows. The base-class
 * hooks must run in this order: loadLayout creates shareUtils, findView binds the views, then
 * processLogic reads the extras and calls settingWebView, because processLogic uses both
 * shareUtils and topbar_right. settingWebView registers two JavaScript bridges ("injs" and "dj")
 * and the view and chrome clients; processLogic then removes both bridges when the URL is off the
 * configured web host. Bridge calls that log in or open screens post messages to handler; other
 * bridge calls act directly. Page callbacks fill webTitle, webDesc and shareUtils.webParam, which
 * getShareMessage and shareOperate read when the share menu is used.
 */
package com.cydetia.view.common.webview.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.android.tools.ToastUtil;
import com.cydetia.mobile.android.tools.file.FileUtil;
import com.cydetia.mobile.esn.model.attachment.MAttachment;
import com.cydetia.mobile.esn.model.personInfo.MPersonCard;
import com.cydetia.view.common.net.UrlUtil;
import com.cydetia.view.common.qrcode.ui.QrcodeResultActivity;
import com.cydetia.view.common.skin.ThemeEngine;
import com.cydetia.view.common.ui.FileActivity;
import com.cydetia.view.common.webview.manager.def.DJJavascriptImpl;
import com.cydetia.view.common.webview.manager.def.DefaultInJavaScript;
import com.cydetia.view.common.webview.model.TipoffParam;
import com.cydetia.view.common.webview.model.WebViewCydeTiaParam;
import com.cydetia.view.common.webview.model.WebViewUserAgent;
import com.cydetia.view.common.webview.model.js.JSEnterCommunityParam;
import com.cydetia.view.common.webview.model.js.JSEnterExperienceParam;
import com.cydetia.view.common.webview.model.js.JSJoinCommunityParam;
import com.cydetia.view.common.webview.model.js.JSLoginParam;
import com.cydetia.view.common.webview.model.js.JSReturnParam;
import com.cydetia.view.common.webview.model.js.JSWindowStateParam;
import com.cydetia.view.common.webview.model.js.PromptParam;
import com.cydetia.view.common.webview.util.DefaultWebChromeClient;
import com.cydetia.view.common.webview.util.DefaultWebViewClient;
import com.cydetia.view.common.widget.IconView;
import com.cydetia.view.feed.model.TransformCard;
import com.cydetia.view.feed.ui.NewActivity;
import com.cydetia.view.main.base.CydetiaBaseActivity;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.main.util.ShareManager;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.share.model.ShareMessage;
import com.cydetia.view.share.ui.ShareUtils;
import com.cydetia.view.tianan.R;
import com.google.gson.Gson;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Implements ShareUtils.IShare so the share helper can ask for the message to send
 * (getShareMessage) and report menu choices (shareOperate).
 */
public class WebActivity extends CydetiaBaseActivity implements ShareUtils.IShare {
	private String                webUrl;
	private String                mTitle;
	private Intent                mIntent;
	/**
	 * Page mode from the "category" extra, -1 when the extra is absent. Values used in this class:
	 * -1, 10, 11 and 12 enable sharing; 14 is the report page; 1 returns login data to the caller;
	 * 6, 9, 15, 16 and 17 each change one callback.
	 */
	private int                   category;
	private WebView               web_wv;
	private ProgressBar           web_pb; // 进度条
	private View                  web_error; // 页面错误
	private IconView              topLeftIC;
	private TextView              topTitleTV, goback_tv, close_tv;
	private RelativeLayout        top_bar;
	/**
	 * Kept in a field so that onKeyDown can call onHideCustomView when back is pressed during
	 * fullscreen video.
	 */
	WebChromeClient               wcc;
	private LinearLayout          topbar_right;
	/**
	 * Set in processLogic for categories -1, 10, 11 and 12, and read in onPageFinished to reattach
	 * the share click listener.
	 */
	private boolean               isSupportShare = false;
	/**
	 * Non-null only while a fullscreen custom view, such as a video, is shown; onKeyDown and
	 * onShowCustomView both test it.
	 */
	private View                  mCustomView;
	private FrameLayout           mCustomViewContainer;
	private WebChromeClient.CustomViewCallback mCustomViewCallback;
	/**
	 * webTitle comes from onReceivedTitle and webDesc from the injected getWebDesc script; both
	 * feed getShareMessage and the forward card.
	 */
	private String                webDesc, webTitle;
	private ShareUtils            shareUtils;
	/**
	 * Only showPromptIn with type 1 sets it to true, and only onDestroy for category 15 reads it.
	 */
	private boolean               needSendBroadcast; // 是否需要发送广播通知表单
	private String                tagName;                          // 标签名称
	private String                activityType;
	/**
	 * Camera output file from createCameraIntent; onActivityResult uses it when the result intent
	 * carries no data Uri.
	 */
	private File                  fileChoose;
	/**
	 * Pending WebView upload callback from chooseFile; it is answered and cleared in
	 * onActivityResult for request code 12.
	 */
	private ValueCallback<Uri>    mUploadMessage;
	/**
	 * Window state reported by the page; the value "onProgress" makes goBack hand back navigation
	 * to the page script.
	 */
	private String                windowState;                      // 窗口状态
	private String                sourceID;
	private String                sourceType;
	/**
	 * TipoffParam as JSON with every double quote replaced by a single quote, passed to the page's
	 * initData on finish for category 14.
	 */
	private String                personJS;	                      // 举报参数的js
	@SuppressLint("HandlerLeak")
	private Handler               handler        = new Handler() {
		                                                     @Override
		                                                     public void handleMessage(
		                                                    		 Message msg) {
			                                                     switch (msg.what) {
				                                                     case 10: // 进入体验版
					                                                     final JSEnterExperienceParam paramObj = (JSEnterExperienceParam) msg.obj;
					                                                     // The message is dropped without feedback unless
					                                                     // both username and password are non-empty.
					                                                     if (paramObj != null
					                                                    		 && StringUtil.isNotEmpty(paramObj
					                                                    				 .getUsername())
					                                                    		 && StringUtil.isNotEmpty(paramObj
					                                                    				 .getPassword())) {
						                                                     // The state read before login is kept so the failure
						                                                     // paths can tell whether they changed it.
						                                                     final Configuration.ExpState misexp = Configuration
					                                                     	.getMISEXP(mContext);
						                                                     // Only when the app is not already in an experience
						                                                     // state is it set in advance: category 17 sets
						                                                     // ExpStateNoLogin and 16 sets ExpStateFormal; other
						                                                     // categories leave it unchanged.
						                                                     if (Configuration.ExpState.ExpStateNo == misexp) {
							                                                     if (category == 17) {
								                                                     Configuration
						                                                     			.setMISEXP(mContext,
						                                                     				Configuration.ExpState.ExpStateNoLogin);
							                                                     } else if (category == 16) {
								                                                     Configuration
						                                                     			.setMISEXP(mContext,
						                                                     				Configuration.ExpState.ExpStateFormal);
							                                                     }
						                                                     }
						                                                     // The progress dialog is hidden in both onSuccess
						                                                     // and onError.
						                                                     progressShow("\u8bf7\u7a0d\u5019...");
						                                                     ServiceFactory
					                                                     	.getLoginService(mContext)
					                                                     	.login(paramObj
					                                                     		.getUsername(),
					                                                     		paramObj
					                                                     			.getPassword(),
					                                                     		new DefaultDataCallbackHandler<Void, Void, MPersonCard>(
					                                                     			errorHandler) {
						                                                     		@Override
						                                                     		public void onSuccess(
						                                                     				final MPersonCard result) {
							                                                     		progressHide();
							                                                     		// A non-null card counts as success: the role name
							                                                     		// is cached, the community ID and name are cached
							                                                     		// only when the ID is non-empty, both experience
							                                                     		// keys go to app cache, and the app returns to the
							                                                     		// main activity.
							                                                     		if (result != null) {
								                                                     		DJCacheUtil
						                                                     					.keep("roleName",
						                                                     						paramObj
						                                                     							.getUsername());
								                                                     		if (StringUtil
						                                                     					.isNotEmpty(paramObj
						                                                     					.getCommunityID())) {
									                                                     		DJCacheUtil
							                                                     				.keepCommunityID(paramObj
							                                                     					.getCommunityID());
									                                                     		DJCacheUtil
							                                                     				.keep("communityName",
							                                                     					paramObj
							                                                     						.getCommunityName());
								                                                     		}
								                                                     		CacheAppData
					                                                     				.keep(mContext,
					                                                     					"Exp_RoleName",
					                                                     					paramObj
					                                                     						.getUsername());
								                                                     		// Exp_CommunityID is stored even when the page sent
								                                                     		// an empty community ID.
								                                                     		CacheAppData
					                                                     				.keep(mContext,
					                                                     					"Exp_CommunityID",
					                                                     					paramObj
					                                                     						.getCommunityID());
								                                                     		mApplication
					                                                     				.exitToMainActivity(mContext);
							                                                     		} else {
								                                                     		// A null card is handled like a failure, putting
								                                                     		// back ExpStateNo if that was the state before
								                                                     		// login.
								                                                     		if (Configuration.ExpState.ExpStateNo == misexp) {
									                                                     		Configuration
							                                                     				.setMISEXP(
							                                                     					mContext,
							                                                     					Configuration.ExpState.ExpStateNo);
								                                                     		}
							                                                     		}
							                                                     		// The default handler runs after the local handling
							                                                     		// in both success branches.
							                                                     		super.onSuccess(result);
						                                                     		}
						                                                     		
						                                                     		@Override
						                                                     		public void onError(
						                                                     				final AppException e) {
							                                                     		progressHide();
							                                                     		// Undoes the advance state change made before login,
							                                                     		// so a failed login leaves the app out of experience
							                                                     		// mode.
							                                                     		if (Configuration.ExpState.ExpStateNo == misexp) {
								                                                     		Configuration
						                                                     					.setMISEXP(
						                                                     						mContext,
						                                                     						Configuration.ExpState.ExpStateNo);
							                                                     		}
							                                                     		super.onError(e);
						                                                     		}
					                                                     		});
					                                                     }
					                                                     break;
				                                                     case 3: // 加入社区回调
					                                                     // Both senders, joinWork and joinCommunityIn, put a
					                                                     // "communityID" entry, though its value can be null;
					                                                     // the community name is not used here.
					                                                     final Map<String, String> map = (Map<String, String>) msg.obj;
					                                                     final String id = map.get("communityID");
					                                                     final Intent mIntent = new Intent(
					                                                    		 mContext,
					                                                    		 QrcodeResultActivity.class);
					                                                     mIntent.putExtra("joinCommunityID", id);
					                                                     startActivity(mIntent);
					                                                     break;
				                                                     case 9:
					                                                     // The param's string form is loaded as a URL; a null
					                                                     // or empty param loads nothing.
					                                                     final JSReturnParam param = (JSReturnParam) msg.obj;
					                                                     if (param != null && !param.isEmpty()) {
						                                                     web_wv.loadUrl(param.toString()); // 返回值
					                                                     }
					                                                     break;
			                                                     }
		                                                     	// Runs for every code, including unknown ones.
		                                                     	super.handleMessage(msg);
		                                                     }
	                                                     };
	
	@Override
	protected void loadLayout() {
		// Share menu flags are set here before any page loads: reporting needs both a sourceID
		// extra and a cached community ID, forwarding needs only the community ID.
		setContentView(R.layout.activity_pullweb);
		sourceID = getIntent().getStringExtra("sourceID");
		sourceType = getIntent().getStringExtra("sourceType");
		shareUtils = new ShareUtils(this);
		shareUtils.setShareListenr(this);
		if (StringUtil.isEmpty(sourceID) || StringUtil.isEmpty(DJCacheUtil.readCommunityID())) {
			shareUtils.isSupportTipoff = false;
		} else {
			shareUtils.isSupportTipoff = true;
		}
		if (StringUtil.isEmpty(DJCacheUtil.readCommunityID())) {
			shareUtils.isSupportForward = false;
		} else {
			shareUtils.isSupportForward = true;
		}
		shareUtils.isSupportBrowser = true;
		// Refresh starts enabled; processLogic turns it off when no URL was supplied.
		shareUtils.isSuppertRefresh = true;
	}
	
	@Override
	protected void findView() {
		top_bar = (RelativeLayout) findViewById(R.id.top_bar);
		topLeftIC = (IconView) findViewById(R.id.topLeftIC);
		goback_tv = (TextView) findViewById(R.id.goback_tv);
		close_tv = (TextView) findViewById(R.id.close_tv);
		topTitleTV = (TextView) findViewById(R.id.topTitleTV);
		topbar_right = (LinearLayout) findViewById(R.id.topbar_right);
		web_wv = (WebView) findViewById(R.id.web_wv);
		web_error = (View) findViewById(R.id.web_error);
		web_pb = (ProgressBar) findViewById(R.id.web_pb);
		// The WebView stays hidden until onPageFinished, so the user sees the progress bar rather
		// than a half-drawn page.
		web_wv.setVisibility(View.INVISIBLE);
		// Container that receives the fullscreen view in onShowCustomView.
		mCustomViewContainer = (FrameLayout) findViewById(R.id.fullscreen_custom_content);
		
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void hiddenZoomControls(WebSettings webSettings) {
		webSettings.setDisplayZoomControls(false);
	}
	
	@SuppressLint({
			"SetJavaScriptEnabled", "JavascriptInterface"
	})
	private void settingWebView() {
		// Settings go on first, then the two bridges, then the view and chrome clients.
		// DefaultWebViewClient takes webUrl at construction, which is why processLogic reads the
		// extras before calling this.
		final WebSettings webSettings = web_wv.getSettings();
		webSettings.setSupportMultipleWindows(false);
		// Pinch zoom stays on while the on-screen zoom buttons are off.
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(false);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			hiddenZoomControls(webSettings);
		}
		webSettings.setBlockNetworkImage(false);
		webSettings.setUseWideViewPort(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		webSettings.setAllowFileAccess(true);
		webSettings.setAppCacheEnabled(true);
		// With LOAD_NO_CACHE every load goes to the network, even though app cache is enabled
		// above.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setSaveFormData(false);
		webSettings.setDomStorageEnabled(true);
		webSettings.setGeolocationEnabled(true);
		webSettings.setDefaultTextEncodingName("utf-8");
		webSettings.setDatabaseEnabled(true);
		
		String UA = webSettings.getUserAgentString();
		// The string form of WebViewUserAgent is appended to the default agent, so the default
		// stays a prefix.
		webSettings.setUserAgentString(UA + new WebViewUserAgent(mContext));
		
		final DownloadListener downloadListener = new DownloadListener() {
			@Override
			public void onDownloadStart(String url,
					String userAgent, String contentDisposition,
					String mimetype, long contentLength) {
				// Downloads are not saved here: the URL is handed to any app that handles
				// ACTION_VIEW, and the WebView then steps back one history entry.
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
				web_wv.goBack();
			}
		};
		web_wv.setDownloadListener(downloadListener);
		
		// Methods of this object are callable from page script as window.injs.<name>; several
		// finish the activity directly when the category matches.
		web_wv.addJavascriptInterface(new DefaultInJavaScript(mContext) {
			@Override
			@JavascriptInterface
			public void getWebDesc(String summary) { // 获得html的精简版简介
				// The injected script in onPageFinished calls this with the page's meta
				// description, or with '' when that lookup throws.
				webDesc = summary;
			}
			
			@Override
			@JavascriptInterface
			public void getWebParam(String webParamJson) { // 获得html中的分享参数
				// Non-empty JSON replaces the share params; empty input clears them. Malformed
				// JSON makes Gson throw JsonSyntaxException.
				if (StringUtil.isNotEmpty(webParamJson)) {
					Gson gson = new Gson();
					shareUtils.webParam = gson.fromJson(webParamJson, WebViewCydeTiaParam.class);
				} else {
					shareUtils.webParam = null;
				}
			}
			
			@Override
			@JavascriptInterface
			public void expFeedBackSuccess() {
				// Only the feedback page, category 6, reacts: it shows a toast and closes.
				if (6 == category) {
					showShortToast("\u63d0\u4ea4\u6210\u529f\uff0c\u611f\u8c22\u60a8\u7684\u652f\u6301\uff01");
					finish();
				}
			}
			
			@Override
			@JavascriptInterface
			public void registerSuccess(String username, String password, String cStatus) {
				// On category 1 the credentials and status go back to the caller with result code
				// 1, and the page slides down on exit.
				if (1 == category) { // 注册成功返回
					final Intent data = new Intent();
					data.putExtra("username", username);
					data.putExtra("password", password);
					data.putExtra("cStatus", cStatus);
					setResult(1, data);
					DJToastUtil.showMessage(mContext, "\u606d\u559c\u4f60\uff0c\u6ce8\u518c\u6210\u529f");
					finish();
					overridePendingTransition(0, R.anim.slide_down_out);
				}
			}
			
			@Override
			@JavascriptInterface
			public void pLogin(String phone) {
				// Only the phone number is returned, under the "username" key.
				if (1 == category) { // 手机号码登录成功返回
					final Intent data = new Intent();
					data.putExtra("username", phone);
					setResult(1, data);
					finish();
				}
			}
			
			@Override
			@JavascriptInterface
			public void expLoginMobile(String username, String password, String role) {
				
			}
			
			@Override
			@JavascriptInterface
			public void modifyPasswordSuccess(String password) { // 修改密码成功
				// Closes for any category; the password argument is not used.
				finish();
			}
			
			@Override
			@JavascriptInterface
			public void modifyPersonInfoSuccess() { // 个人资料修改成功返回
				DJToastUtil.showImageToast(mContext, "\u4fdd\u5b58\u6210\u529f", R.drawable.prompt_success, 0);
				// Result code 1 tells the caller to refresh; no data intent is attached.
				setResult(1);
				finish();
			}
			
			@Override
			@JavascriptInterface
			public void goOpenFile(String fileID, String fileName, String widgetID, String contentID, String shortChain, String fileSize) { // 打开文件
				// The file screen opens only when a community ID is cached; super.goOpenFile is
				// called either way.
				String communityID = DJCacheUtil.readCommunityID();
				if (!StringUtil.isEmpty(communityID)) {
					Intent intent = new Intent();
					intent.setClass(mContext, FileActivity.class);
					intent.putExtra("CATEGORY", 1);
					MAttachment mAttachment = new MAttachment();
					mAttachment.setFileID(fileID);
					mAttachment.setFileName(fileName);
					if (StringUtil.isNotBlank(fileSize)) {
						// A non-numeric fileSize makes Long.parseLong throw NumberFormatException.
						mAttachment.setFileSize(Long.parseLong(fileSize));
					}
					if (StringUtil.isNotBlank(fileName)) {
						final int lastIndex = fileName.lastIndexOf(".");
						// The suffix is the text after the last dot, or the whole name when there
						// is no dot or nothing follows it. Examples: "report.pdf" gives lastIndex
						// 6 and length 10, so "pdf"; "README" gives -1, so "README"; "file." gives
						// lastIndex 4 and length 5, so "file.".
						if (lastIndex == -1 || fileName.length() <= lastIndex + 1) {
							mAttachment.setFileSuffix(fileName);
						} else {
							final String fileSuffix = fileName.substring(lastIndex + 1);
							mAttachment.setFileSuffix(fileSuffix);
						}
					}
					intent.putExtra("mAttachment", mAttachment);
					intent.putExtra("shortChain", shortChain);
					intent.putExtra("sourceID", sourceID);
					intent.putExtra("sourceType", sourceType);
					startActivity(intent);
				} 
				super.goOpenFile(fileID, fileName, widgetID, contentID, shortChain, fileSize);
			}
			
			@Override
			@JavascriptInterface
			public void joinWork(String communityID, String communityName) {
				// Posts code 3 so the join screen opens on the main thread; the name is put in the
				// map but the handler does not read it.
				Message message = Message.obtain();
				Map<String, String> map = new HashMap<String, String>();
				map.put("communityID", communityID);
				map.put("communityName", communityName);
				message.what = 3;
				message.obj = map;
				WebActivity.this.handler.sendMessage(message);
			}
			
			@Override
			@JavascriptInterface
			public void goBackup() {
				finish();
			}
			
			@Override
			@JavascriptInterface
			public void tipoffSuccess() {
				DJToastUtil.showCrouton(mContext, "\u4e3e\u62a5\u6210\u529f\uff01\u611f\u8c22\u4f60\u7684\u652f\u6301");
				finish();
			}
		}, "injs");
		// DJ接口
		web_wv.addJavascriptInterface(new DJJavascriptImpl(this, web_wv) {
			@Override
			public void closeWindowIn() {
				WebActivity.this.finish();
			}
			
			@Override
			public void historyBackIn() {
				WebActivity.this.goBack();
			}
			
			@Override
			public void showPromptIn(PromptParam paramObj) {
				// Reset on every prompt so that only the latest prompt decides: type 1 arms the
				// category 15 broadcast, and type 2 on category 9 closes with result code 1.
				needSendBroadcast = false;
				if (paramObj.getType() == 1) {
					needSendBroadcast = true;
				} else if (paramObj.getType() == 2) {
					if (9 == category) {
						DJToastUtil.showImageToast(mContext, "\u4fdd\u5b58\u6210\u529f", R.drawable.prompt_success, 0);
						setResult(1);
						finish();
					}
				}
				super.showPromptIn(paramObj);
			}
			
			@Override
			public void joinCommunityIn(JSJoinCommunityParam paramObj) {
				// Posts code 3 with only the community ID; super still runs when the param is
				// null.
				if (paramObj != null) {
					Message message = Message.obtain();
					Map<String, String> map = new HashMap<String, String>();
					map.put("communityID", paramObj.getCommunityID());
					message.what = 3;
					message.obj = map;
					WebActivity.this.handler.sendMessage(message);
				}
				super.joinCommunityIn(paramObj);
			}
			
			@Override
			public void appLoginIn(JSLoginParam paramObj) {
				// The null check on getAction comes before the comparison with -1, so a missing
				// action is skipped rather than unboxed. Only category 1 returns name and password
				// to the caller.
				if (paramObj != null && paramObj.getAction() != null && paramObj.getAction() == -1) {
					if (1 == category) {
						final Intent data = new Intent();
						data.putExtra("username", paramObj.getName());
						data.putExtra("password", paramObj.getPwd());
						setResult(1, data);
						finish();
						overridePendingTransition(0, R.anim.slide_down_out);
					}
				}
				super.appLoginIn(paramObj);
			}
			
			@Override
			public void enterCommunityIn(JSEnterCommunityParam paramObj) {
				// Caches the community and returns to the main activity directly, without going
				// through handler.
				if (paramObj != null) {
					DJCacheUtil.keepCommunityID(paramObj.getCommunityID());
					DJCacheUtil.keep("communityName", paramObj.getCommunityName());
					mApplication.exitToMainActivity(mContext);
					overridePendingTransition(R.anim.hold, R.anim.slide_down_out);
				}
			}
			
			@Override
			public void enterExperienceIn(JSEnterExperienceParam paramObj) {
				// The login for experience mode runs in handler, code 10.
				if (paramObj != null) {
					final Message msg = Message.obtain();
					msg.what = 10;
					msg.obj = paramObj;
					handler.sendMessage(msg);
				}
			}
			
			/**
			 * 窗口状态回调
			 */
			@Override
			public void statusWindowIn(JSWindowStateParam paramObj) {
				if (paramObj != null) {
					// A null param leaves the previous state in place.
					windowState = paramObj.getType();
				}
			}
			
			@Override
			public Collection<String> getSupportMethod() {
				// Returns a new set on each call, holding the eight page method names that this
				// override handles.
				final Set<String> set = new HashSet<String>();
				set.add("enterExperience");
				set.add("enterCommunity");
				set.add("appLogin");
				set.add("joinCommunity");
				set.add("showPrompt");
				set.add("closeWindow");
				set.add("historyBack");
				set.add("statusWindow");
				
				return set;
			}
		}, "dj");
		// The listener is given the starting webUrl and the error view; page start, page finish
		// and new-tab requests come back through the three callbacks below.
		web_wv.setWebViewClient(new DefaultWebViewClient(web_wv, webUrl, false, new DefaultWebViewClient.IWebClientListener() {
			@Override
			public void onPageStarted(final String url) {
				// Each new page removes the share click listener and clears the share params, so
				// nothing from the previous page can be shared while this one loads.
				topbar_right.setOnClickListener(null);
				web_pb.setVisibility(View.VISIBLE);
				shareUtils.webParam = null;
			}
			
			@Override
			public void onPageFinished() {
				// The share listener comes back only after the page has finished loading, and only
				// in share mode.
				if (isSupportShare) {
					topbar_right.setOnClickListener(WebActivity.this);
				}
				// In share categories, two scripts read the meta description and the named
				// share-param element. Each is wrapped in try/catch, so a missing element reports
				// '' and getWebParam clears the params.
				if (category == 10
						|| category == 11
						|| category == 12
						|| category == -1) {
					web_wv.loadUrl("javascript:try{window.injs.getWebDesc(document.getElementsByName('description')[0].content);}catch(e){window.injs.getWebDesc('');}");
					web_wv.loadUrl("javascript:try{window.injs.getWebParam(document.getElementsByName('cydetiaAppParamJson')[0].text);}catch(e){window.injs.getWebParam('');}");
				}
				if (category == 14) { // 举报
					// If no tipoff extra was given, personJS is null and string concatenation
					// sends initData(null).
					web_wv.loadUrl("javascript:initData(" + personJS + ")");
				}
				web_wv.setVisibility(View.VISIBLE);
				web_pb.setVisibility(View.GONE);
				
			}
			
			// A link that asks for a new tab opens another WebActivity in category 10, so sharing
			// is on there; its title and tag are both this page's tagName.
			@Override
			public void onOpenUrlWithNewTab(String url) {
				// 新打开一个webview,标题为当前标签名称
				final Intent regIntent = new Intent(mContext, WebActivity.class);
				regIntent.putExtra("category", 10);
				regIntent.putExtra("title", tagName);
				regIntent.putExtra("tagName", tagName);
				regIntent.putExtra("web_url", url);
				WebActivity.this.startActivity(regIntent);
			}
		}, web_error, mContext));
		wcc = new DefaultWebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) { // 网页title回调
				// The title bar shows the page title only in categories 11, -1, 16 and 17;
				// webTitle is stored in every category for sharing.
				if (category == 11 || category == -1
						|| category == 16 || category == 17) {
					topTitleTV.setText(title);
				}
				webTitle = title;
				super.onReceivedTitle(view, title);
			}
			
			@Override
			public Intent createCameraIntent() { // 相机intent
				final Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The file is remembered because onActivityResult falls back to it when the camera
				// returns no data Uri.
				fileChoose = FileUtil.findOpenFile(FileUtil.createPictureName());
				cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(fileChoose));
				return cameraIntent;
			};
			
			@Override
			public void chooseFile(ValueCallback<Uri> uploadMsg, Intent i) { // 文件选择intent
				// The callback must be answered once; onActivityResult for request code 12 does
				// that and then clears it.
				mUploadMessage = uploadMsg;
				Intent chooseIntent = Intent.createChooser(i, "File Chooser");
				WebActivity.this.startActivityForResult(chooseIntent, 12);
			};
			
			@Override
			public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) { // 处理全局window的，如果是想要视频播放的话
				// Only one custom view can be shown at a time: a second request is refused at once
				// through its own callback.
				if (mCustomView != null) {
					callback.onCustomViewHidden();
				} else {
					web_wv.setVisibility(View.GONE);
					// Sensor rotation is allowed while the view is fullscreen, and
					// onHideCustomView forces portrait again.
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
					mCustomViewContainer.addView(view);
					mCustomView = view;
					mCustomViewCallback = callback;
					mCustomViewContainer.setVisibility(View.VISIBLE);
				}
			}
			
			@Override
			public void onHideCustomView() { // 隐藏全局window
				// Reverses onShowCustomView, then tells WebView through the saved callback that
				// the view is gone.
				if (mCustomView != null) {
					mCustomView.setVisibility(View.GONE);
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					mCustomViewContainer.removeView(mCustomView);
					mCustomView = null;
					mCustomViewContainer.setVisibility(View.GONE);
					mCustomViewCallback.onCustomViewHidden();
					web_wv.setVisibility(View.VISIBLE);
				}
			}
			
			private Bitmap mDefaultVideoPoster;
			private View     mVideoProgressView;
			
			@Override
			public Bitmap getDefaultVideoPoster() {
				// The poster bitmap and progress view are built on first request and reused after
				// that.
				if (mDefaultVideoPoster == null) {
					mDefaultVideoPoster = BitmapFactory.decodeResource(getResources(), R.drawable.default_video_poster);
				}
				return mDefaultVideoPoster;
			}
			
			@Override
			public View getVideoLoadingProgressView() {
				if (mVideoProgressView == null) {
					final LayoutInflater inflater = LayoutInflater.from(mContext);
					mVideoProgressView = inflater.inflate(R.layout.video_loading_progress, null);
				}
				return mVideoProgressView;
			}
			
			@Override
			public void onCloseWindow(WebView window) {
				// A script call to window.close closes the whole activity.
				finish();
			}
			
			@Override
			public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
				return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
			}
		};
		web_wv.setWebChromeClient(wcc);
	}
	
	@Override
	protected void setListener() {
		// The icon and back text go through the activity's own click listener, while the close
		// text always finishes at once.
		topLeftIC.setOnClickListener(this);
		goback_tv.setOnClickListener(this);
		close_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	@Override
	public void onClickEvent(View view) {
		switch (view.getId()) {
			case R.id.topbar_right:
				// In any experience state the share menu is blocked and a hint is shown instead.
				if (Configuration.ExpState.ExpStateNo != Configuration.getMISEXP(mContext)) { // 体验版下禁止操作
					DJToastUtil.showHintToast(mContext, "\u4f53\u9a8c\u73af\u5883\u4e0b\uff0c\n\u6682\u4e0d\u652f\u6301\u8be5\u64cd\u4f5c");
					break;
				}
				String url = web_wv.getUrl();
				// The menu opens only when the WebView has a non-blank current URL.
				if (!StringUtil.isBlank(url)) {
					shareUtils.showShare(this);
				} else {
					ToastUtil.showMessage(mContext, "\u5f53\u524d\u9875\u4e0d\u652f\u6301\u5206\u4eab");
				}
				break;
			// The icon case falls through, so both the icon and the back text call goBack.
			case R.id.topLeftIC:
				/** 图标字体 */
			case R.id.goback_tv:
				goBack();
				break;
			default:
				break;
		}
	}
	
	/**
	 * 返回上一页
	 */
	private void goBack() {
		// Category 12 never uses WebView history. After an in-page back, the close text appears so
		// the user can leave in one tap.
		if (category != 12 && web_wv.canGoBack()) { // category 12 不走h5后退，关闭操作走native
			web_wv.goBack();
			close_tv.setVisibility(View.VISIBLE);
			close_tv.setText("\u5173\u95ed");
		} else {
			// At the start of history: category 9 asks for confirmation, a page reporting
			// "onProgress" gets historyBack through script, and any other page finishes.
			if (9 == category) {
				confirmBack();
			} else if ("onProgress".equals(windowState)) {
				web_wv.loadUrl("javascript:web.historyBack()");
			} else {
				finish();
			}
		}
	}
	
	@Override
	protected void processLogic() {
		mIntent = this.getIntent();
		// An absent category becomes -1, which falls in the share cases below.
		category = mIntent.getIntExtra("category", -1);
		webUrl = mIntent.getStringExtra("web_url");
		mTitle = mIntent.getStringExtra("title");
		activityType = mIntent.getStringExtra("activityType");
		tagName = mIntent.getStringExtra("tagName"); // 获取web的tagName
		switch (category) {
			case -1:
			case 10:
			case 11:
			case 12:
				topbar_right.setVisibility(View.VISIBLE);
				isSupportShare = true;			// 支持分享
				break;
			case 14:
				final TipoffParam tipoff = (TipoffParam) getIntent().getSerializableExtra("tipoff");
				if (tipoff != null) {
					// Gson writes double quotes, and they are swapped for single quotes before the
					// text goes into the initData(...) script; for example {"a":"b"} becomes
					// {'a':'b'}.
					personJS = new Gson().toJson(tipoff).replaceAll("\"", "'");
				}
				break;
		}
		// With no URL, refresh is disabled and a message is shown, but setup continues.
		if (StringUtil.isEmpty(webUrl)) {
			shareUtils.isSuppertRefresh = false;
			DJToastUtil.showMessage(mContext, "\u5f88\u62b1\u6b49\uff0c\u6b64\u5e94\u7528\u5df2\u505c\u7528\uff0c\u8bf7\u8054\u7cfb\u7ba1\u7406\u5458");
		}
		settingWebView();
		// Both bridges are always added by settingWebView and then removed here for pages off the
		// web host.
		if (!DefaultWebViewClient.isWebHost(webUrl, mContext)) { // 站外页面不接js接口
			web_wv.removeJavascriptInterface("injs");
			web_wv.removeJavascriptInterface("dj");
		}
		topTitleTV.setText(mTitle);
		// No other code in this class loads webUrl, so the first page depends on this call.
		DefaultWebViewClient.addOpenID(web_wv, webUrl, mContext);
	}
	
	@Override
	protected void onResume() {
		// The WebView is paused and resumed along with the activity.
		web_wv.onResume();
		super.onResume();
	}
	
	@Override
	protected void refreshTheme() {
		super.refreshTheme();
		// Reads the theme color for the top bar, falling back to the blue resource.
		top_bar.setBackgroundColor(ThemeEngine.getInstance().getColor("portalThemeColor", R.color.topbar_blue));
	}
	
	@Override
	protected void onPause() {
		web_wv.onPause();
		super.onPause();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean value;
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// Back closes fullscreen video first, otherwise it goes through goBack; the key is
				// always consumed.
				if (mCustomView != null && wcc != null) {
					wcc.onHideCustomView();
				} else {
					goBack();
				}
				value = true;
				break;
			default:
				value = super.onKeyDown(keyCode, event);
		}
		return value;
	}
	
	/**
	 * 确认放弃编辑后关闭页面
	 */
	private void confirmBack() {
		// Cancel only dismisses the dialog; confirm dismisses it and closes the page.
		showConfirmPrompt("\u63d0\u793a", "\u786e\u5b9a\u653e\u5f03\u672c\u6b21\u7f16\u8f91\u7684\u5185\u5bb9\uff1f",
				"\u53d6\u6d88",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				},
				"\u786e\u5b9a",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
						finish(); // 关闭activity
					}
				});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
		// 分享回调
		shareUtils.onActivityResult(requestCode, resultCode, data);
		// Every result goes to the share helper first. Request 12 is the file chooser: it is
		// ignored when no callback is pending.
		if (requestCode == 12) {
			if (null == mUploadMessage)
				return;
			Uri result = null;
			// On RESULT_OK the data Uri is used, or else the camera file; cancel or an empty
			// result sends null.
			if (resultCode == RESULT_OK) {
				result = data == null ? null : data.getData();
				if (result == null && fileChoose != null) {
					result = Uri.fromFile(fileChoose);
				}

			}
			// The callback is answered every time, then both fields are reset for the next file
			// choice.
			mUploadMessage.onReceiveValue(result);
			mUploadMessage = null;
			fileChoose = null;
		}
		super.onActivityResult(requestCode, resultCode, data);
	};
	
	@Override
	protected void onDestroy() {
		if (web_wv != null) {
			// The WebView is torn down before super.onDestroy.
			destroyWebView(web_wv);
		}
		super.onDestroy();
		// The report page opened from this class (activityType "web", category 14) sends nothing.
		// Only category 15 sends the "serviceform" broadcast, and only after a type 1 prompt.
		if ("web".equals(activityType)
				&& category == 14) { // 举报页不发送广播
		} else if (category == 15) {
			if (needSendBroadcast) {
				final Intent intent = new Intent();
				intent.setAction("serviceform");
				mContext.sendBroadcast(intent);
			}
		}

	}
	
	private void destroyWebView(WebView wv) { // 销毁webview内存
		// Stops loading, clears state, loads a blank page, drops history and children, then
		// destroys. Any exception is printed and swallowed so onDestroy always reaches super.
		try {
			wv.stopLoading();
			wv.clearFormData();
			wv.clearAnimation();
			wv.clearDisappearingChildren();
			wv.loadUrl("about:blank");
			wv.clearHistory();
			wv.destroyDrawingCache();
			wv.removeAllViews();
			wv.destroy();
			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void getShareMessage(ShareUtils shareUtils, final int platformType) {
		String title;
		// Title priority: tagName whenever it is non-null, even if empty; then webTitle when not
		// blank; then a fixed fallback.
		if (tagName != null) {
			title = tagName;
		} else if (StringUtil.isBlank(webTitle)) {
			title = "\u5206\u4eab";
		} else {
			title = webTitle;
		}
		
		String desc;
		// A blank description falls back to the configured web host.
		if (StringUtil.isBlank(webDesc)) {
			desc = Configuration.getWebHost(mContext);
		} else {
			desc = webDesc;
		}
		String href;
		// Without a share address from the page, the current URL with its openID removed is
		// shared; otherwise the short-chain prefix is joined to the address, so prefix P and
		// address A give PA.
		if (shareUtils.webParam == null || StringUtil.isEmpty(shareUtils.webParam.getAddress())) {
			href = DefaultWebViewClient.withoutOpenID(web_wv.getUrl());
		} else {
			final String shortChain = Configuration.getWebShortChain(mContext); // 短链地址
			href = shortChain + shareUtils.webParam.getAddress();
		}
		if (StringUtil.isBlank(href)) {
			DJToastUtil.showMessage(mContext, "\u9875\u9762\u7f51\u5740\u83b7\u53d6\u9519\u8bef\uff0c\u8bf7\u91cd\u65b0\u518d\u8bd5\uff01");
		} else {
			// The share marker parameter is joined with "&" when the URL already has a query and
			// with "?" when it does not.
			if (href.indexOf("?") != -1) {
				href = href + "&openShareSource=cydetia";
			} else {
				href = href + "?openShareSource=cydetia";
			}
			final String url = href;
			final String shareTitle = title;
			final String shareDesc = desc;
			final String accessToken = DJCacheUtil.readToken();
			final String communityID = DJCacheUtil.readCommunityID();
			// The cover prefers the page's picID, then its logoID, and stays null when neither is
			// set.
			String logo = null; // 分享封面
			if (shareUtils.webParam != null && !StringUtil.isBlank(shareUtils.webParam.getPicID())) { // 根据网页传入的参数配置picID
				logo = shareUtils.webParam.getPicID();
			}
			if (StringUtil.isBlank(logo) && shareUtils.webParam != null &&
					!StringUtil.isEmpty(shareUtils.webParam.getLogoID())) { // 没有picID时使用logoID
				logo = shareUtils.webParam.getLogoID();
			}
			// The progress dialog is hidden in both share callbacks.
			progressShow("\u8bf7\u7a0d\u5019", true);
			final ShareManager shareManager = new ShareManager();
			
			shareManager.sharePortalWeixin(mContext, accessToken, communityID,
					UrlUtil.getPictureDownloadUrl(mContext, accessToken, communityID, logo, 1),
					new ShareManager.OnShareListener() {
						@Override
						public void onPrepare(String wxURL, String wxTitle, String wxDescription, Bitmap wxBitmap, String wxImageUrl) { // 回调
							progressHide();
							final ShareMessage shareMessage = new ShareMessage();
							shareMessage.setTitle(shareTitle);
							// For platform type 2 in category 10, the description replaces the
							// title.
							if (platformType == 2 && category == 10) {
								// 标题使用网页简介
								shareMessage.setTitle(shareDesc);
							} else {
								shareMessage.setTitle(shareTitle);
							}
							shareMessage.setDescription(shareDesc);
							shareMessage.setUrl(url);
							// The image URL and the bitmap both come from the callback, not from
							// the logo chosen above.
							shareMessage.setImageUrl(wxImageUrl);
							shareMessage.setWxType("webpage");
							shareUtils.shareMessage(wxBitmap, shareMessage);
						}
						
						@Override
						public void onError(int errorCode, String errorMessage) { // 回调
							// The error code and message are not shown; the user sees a fixed
							// failure toast.
							progressHide();
							DJToastUtil.showMessage(mContext, "\u5206\u4eab\u5931\u8d25\uff0c\u8bf7\u7a0d\u5019\u518d\u8bd5");
						}
					});
		}
	}
	
	@Override
	public void shareOperate(int type) {
		switch (type) {
			case 4: // 转发
				// Forward builds a type 3 card from the page. Its logo rule matches
				// getShareMessage, but the description check uses isEmpty, so a description of
				// only spaces is kept here.
				final Intent newIntent = new Intent(mContext, NewActivity.class);
				final TransformCard transformCard = new TransformCard();
				transformCard.setType(3);
				String logo = null;
				if (shareUtils.webParam != null && !StringUtil.isBlank(shareUtils.webParam.getPicID())) { // 根据网页传入的参数配置picID
					logo = shareUtils.webParam.getPicID();
				}
				if (StringUtil.isBlank(logo) && shareUtils.webParam != null &&
						!StringUtil.isEmpty(shareUtils.webParam.getLogoID())) {
					logo = shareUtils.webParam.getLogoID();
				}
				transformCard.setPic(logo);
				transformCard.setTitle(webTitle);
				String webdes = StringUtil.isEmpty(webDesc) ? Configuration
						.getWebHost(mContext) : webDesc;
				transformCard.setDesc(webdes);
				// The card's data is the current URL with its openID removed.
				transformCard.setData(DefaultWebViewClient.withoutOpenID(web_wv.getUrl())); // 地址
				newIntent.putExtra("from", 7);
				newIntent.putExtra("transformCard", transformCard);
				startActivity(newIntent);
				break;
			case 2: // 举报
				// The report page is this same activity in category 14. activityType "web" stops
				// its onDestroy from broadcasting, and the tipoff extra becomes personJS in its
				// processLogic.
				final Intent tipoffIntent = new Intent(mContext, WebActivity.class);
				tipoffIntent.putExtra("category", 14);
				final String url = Configuration.getWebUrl(mContext, R.string.url_gototipoff);
				
				tipoffIntent.putExtra("web_url", url);
				tipoffIntent.putExtra("title", "\u4e3e\u62a5");
				tipoffIntent.putExtra("activityType", "web");
				final TipoffParam tipoffParam = new TipoffParam();
				tipoffParam.setTipoffedMsgID(sourceID);
				tipoffParam.setTipoffedMsgType(sourceType);
				tipoffIntent.putExtra("tipoff", tipoffParam);
				startActivity(tipoffIntent);
				break;
			case 7: // 通过浏览器打开
				// The browser receives the URL without its openID; a blank URL does nothing.
				final String currentUrl = DefaultWebViewClient.withoutOpenID(web_wv.getUrl());
				if (!StringUtil.isBlank(currentUrl)) {
					final Intent intent = new Intent("android.intent.action.VIEW");
					intent.setData(Uri.parse(currentUrl));
					startActivity(intent);
				}
				break;
			case 6: // 刷新
				final String refreshurl = web_wv.getUrl();
				if (!StringUtil.isBlank(refreshurl)) {
					// Empty HTML is loaded first so the old content is cleared before the same URL
					// loads again.
					web_wv.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
					web_wv.loadUrl(refreshurl);
				}
				break;
		}
	}
	
	@Override
	public String getPageID() {
		return "Web";
	}
	
	@Override
	public String getTagName() {
		String tag;
		// Categories 1, 2, 3, 4, 6 and 9 report "Reg", category 11 reports "Form", and every other
		// category uses the base tag.
		switch (category) {
			case 6:
			case 3:
			case 9:
			case 1:
			case 2:
			case 4:
				tag = "Reg";
				break;
			case 11:		// 表单
				tag = "Form";
				break;
			default:
				tag = super.getTagName();
		}
		return tag;
	}
}
