/*
 * Creates a form-type feed entry by hosting a web form in a WebView within BaseNewActivity's
 * posting flow. The form page comes from Configuration.getFormRecordEditUrl, and prepareForSend
 * runs the page's toSubmit() script. The page answers through the "injs" JavaScript interface with
 * saveFormFeed, which on status "0" adds a link to the saved record to webList and calls send().
 * The top bar's right button is disabled while a page loads. File inputs in the page are served by
 * a camera or chooser intent under request code 12, whose result goes back to the page's
 * ValueCallback.
 */
package com.cydetia.view.feed.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.tools.file.FileUtil;
import com.cydetia.mobile.esn.model.feed.MFeedWeb;
import com.cydetia.view.common.net.NetUtil;
import com.cydetia.view.common.webview.manager.def.DefaultInJavaScript;
import com.cydetia.view.common.webview.model.WebViewUserAgent;
import com.cydetia.view.common.webview.util.DefaultWebChromeClient;
import com.cydetia.view.common.webview.util.DefaultWebViewClient;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.tianan.R;

import java.io.File;

/**
 * 表单数据新建
 * 
 * 
 */
public class NewFormActivity extends BaseNewActivity {
	/**
	 * 表单内容
	 */
	private WebView form_wv;

	/**
	 * 请求错误
	 */
	private View web_error;

	/**
	 * 进度条
	 */
	private ProgressBar web_pb;

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_new);

		super.loadLayout();
	}

	@Override
	protected void findView() {
		super.findView();

		form_wv = (WebView) findViewById(R.id.form_wv);
		web_pb = (ProgressBar) findViewById(R.id.web_pb);
		web_error = findViewById(R.id.web_error);
	}

	@Override
	protected void processLogic() {
		super.processLogic();

		// Swaps the normal posting layout for the form container.
		normal_rl.setVisibility(View.GONE);
		form_rl.setVisibility(View.VISIBLE);

		settingWebView();

		// The preset's content is passed as the form identifier for the edit URL.
		form_wv.loadUrl(Configuration.getFormRecordEditUrl(mContext, mTopicPreset.getContent()));
	}

	@Override
	public void setupUploadText() {
		// For example, an empty tName yields "我刚提交了表单"; otherwise the preset name replaces "表单".
		String content = "我刚提交了" + (StringUtil.isEmpty(mTopicPreset.gettName()) ? "表单" : mTopicPreset.gettName());

		mUploadFeedBean.feed.setContent(content);
	}

	/**
	 * 隐藏缩放功能
	 * 
	 * @param webSettings
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void hiddenZoomControls(WebSettings webSettings) {
		// setDisplayZoomControls exists only from API 11, hence the TargetApi and the version
		// check in settingWebView; pinch zoom stays on while the on-screen buttons are hidden.
		webSettings.setDisplayZoomControls(false);
	}

	/**
	 * 配置webview
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void settingWebView() {
		WebSettings webSettings = form_wv.getSettings();
		// 设置WebView是否支持多窗口
		webSettings.setSupportMultipleWindows(false);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			hiddenZoomControls(webSettings);
		}
		webSettings.setBlockNetworkImage(false);
		webSettings.setUseWideViewPort(true);
		webSettings.setJavaScriptEnabled(true);// 支持javascript
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		webSettings.setAllowFileAccess(true);
		webSettings.setAppCacheEnabled(true);
		// LOAD_NO_CACHE makes the form load from the network every time.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setSaveFormData(false);
		webSettings.setDomStorageEnabled(true);
		webSettings.setGeolocationEnabled(true);

		webSettings.setDefaultTextEncodingName("utf-8");// 设置编码
		webSettings.setDatabaseEnabled(true);// 本地存储
		// 设置浏览器UA
		String UA = webSettings.getUserAgentString();
		// The app's own agent string is appended to the default, not substituted for it.
		webSettings.setUserAgentString(UA + new WebViewUserAgent(mContext));

		// 添加js接口
		form_wv.addJavascriptInterface(new DefaultInJavaScript(mContext) {
			@Override
			@JavascriptInterface
			public void saveFormFeed(final String status, final String formID, final String formRecordID, final String title) {
				// JavaScript interface calls arrive off the UI thread, so the view and feed work
				// is posted to mHandler.
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						progressHide();

						// Only status "0" builds a type-2 web link to the new record and sends;
						// any other status just hides the progress.
						if ("0".equals(status)) {
							// 保存新的表单feed地址
							MFeedWeb feedWeb = new MFeedWeb();
							feedWeb.setType(2);
							feedWeb.setTitle(title);
							feedWeb.setUrl(Configuration.getFormRecordShowUrl(mContext, formID, formRecordID));

							webList.add(feedWeb);

							send();
						}
					}
				});
			}
		}, "injs");

		form_wv.setWebViewClient(new DefaultWebViewClient(form_wv, new DefaultWebViewClient.IWebClientListener() {

			// The right button stays disabled from page start until finish, so submit cannot run
			// against a half-loaded form.
			@Override
			public void onPageStarted(String url) {
				// 禁用发表按钮
				topbarView.setRightClickEnable(false);

				web_pb.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished() {
				// 启用发表按钮
				topbarView.setRightClickEnable(true);

				web_pb.setVisibility(View.GONE);
			}

			@Override
			public void onOpenUrlWithNewTab(String url) {

			}
		}, web_error, mContext));

		form_wv.setWebChromeClient(new DefaultWebChromeClient() {

			@Override
			public void onReceivedTitle(android.webkit.WebView view, String title) {

				super.onReceivedTitle(view, title);
			};

			@Override
			public Intent createCameraIntent() {
				// The camera writes its photo to fileChoose, which onActivityResult falls back on
				// when no data Uri comes back.
				Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				fileChoose = FileUtil.findOpenFile(FileUtil.createPictureName());
				cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(fileChoose));
				return cameraIntent;
			};

			@Override
			public void chooseFile(ValueCallback<Uri> uploadMsg, android.content.Intent i) {
				// The stored callback must be answered once, in onActivityResult for request 12.
				mUploadMessage = uploadMsg;
				startActivityForResult(i, 12);
			};
		});
	}

	@Override
	protected void setupAttachment() {
		mUploadFeedBean.feed.setInfoType("11");
	}

	@Override
	public boolean checkCondition() {
		// No local checks here; whether a feed is sent depends on the status the page reports to
		// saveFormFeed.
		return true;
	}

	@Override
	public void prepareForSend() {
		// Without a network, only a toast is shown and the page's submit is never called.
		if (!NetUtil.hasNetwork(mContext)) {
			DJToastUtil.showMessage(mContext, "请检查网络");
		} else {
			form_wv.loadUrl("javascript:toSubmit()");
		}
	}

	private ValueCallback<Uri> mUploadMessage;
	private File fileChoose;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 12:
			// When no callback is pending, the method returns without passing request 12 to the
			// base class.
			if (mUploadMessage != null) {
				Uri res = null;

				if (resultCode == RESULT_OK) {
					if (data == null) {
						res = null;
					} else {
						res = data.getData();
					}

					// For example, a camera returning RESULT_OK with null data yields the saved
					// file's Uri; a cancel sends null, telling the page nothing was chosen.
					if (res == null && fileChoose != null) {
						res = Uri.fromFile(fileChoose);
					}
				}
				mUploadMessage.onReceiveValue(res);
				// Both are cleared so a later result cannot reach an old callback or file.
				mUploadMessage = null;
				fileChoose = null;
				break;
			}

			return;
		default:
			break;
		}

		// All other request codes go to the base class.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public String getTagName() {
		return "Form";
	}
}
