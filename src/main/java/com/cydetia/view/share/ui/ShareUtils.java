package com.cydetia.view.share.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.view.common.webview.model.WebViewCydeTiaParam;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.share.model.ShareMessage;
import com.cydetia.view.tianan.R;

/**
 * The share panel of a screen: a row of places to share to (WeChat, its moments, QQ, Weibo, SMS,
 * mail) and a row of operations (forward, tipoff, delete, open in browser, refresh) shown as the
 * isSupport flags say.
 * <p>
 * Choosing a place asks the screen ({@link IShare#getShareMessage(ShareUtils, int)}) to build the
 * message, which it hands back through {@link #shareMessage(Bitmap, ShareMessage)}; the message
 * then goes to that app through the system's send intent. Choosing an operation calls
 * {@link IShare#shareOperate(int)}.
 */
public class ShareUtils {

	/** What a screen with a share panel provides. */
	public interface IShare {
		/** Build the message for the place chosen (PLATFORM_*) and pass it to shareMessage. */
		void getShareMessage(ShareUtils shareUtils, int platformType);

		/** Run the operation chosen (OPERATE_*). */
		void shareOperate(int type);
	}

	public static final int PLATFORM_WEIXIN = 1;
	/** WeChat moments: only the title shows there. */
	public static final int PLATFORM_WEIXIN_TIMELINE = 2;
	public static final int PLATFORM_QQ = 3;
	public static final int PLATFORM_SINA = 4;
	public static final int PLATFORM_SMS = 5;
	public static final int PLATFORM_EMAIL = 6;

	public static final int OPERATE_TIPOFF = 2;
	public static final int OPERATE_DELETE = 3;
	public static final int OPERATE_FORWARD = 4;
	public static final int OPERATE_REFRESH = 6;
	public static final int OPERATE_BROWSER = 7;

	/** Request code of the send intent. */
	public static final int REQUEST_SHARE = 0x3101;

	private static final String PACKAGE_WEIXIN = "com.tencent.mm";
	private static final String PACKAGE_QQ = "com.tencent.mobileqq";
	private static final String PACKAGE_SINA = "com.sina.weibo";

	/** Show "tipoff" (report the content). */
	public boolean isSupportTipoff = true;
	/** Show "forward" (post it as a new feed). */
	public boolean isSupportForward = false;
	/** Show "open in the browser". */
	public boolean isSupportBrowser = false;
	/** Show "refresh". */
	public boolean isSuppertRefresh = false;
	/** Show "delete". */
	public boolean isSupportDelete = false;

	/** Share parameters given by the web page shown, if any. */
	public WebViewCydeTiaParam webParam;

	private final Activity activity;
	private IShare shareListener;
	private Dialog dialog;
	private int platformType;

	public ShareUtils(Activity activity) {
		this.activity = activity;
	}

	public void setShareListenr(IShare listener) {
		this.shareListener = listener;
	}

	/**
	 * Opens the share panel at the bottom of the screen.
	 * 
	 * @param source what asks for it (the screen, or one of its callbacks); the panel shows on the
	 *            screen given to the constructor unless source is itself an activity
	 */
	public void showShare(Object source) {
		Activity owner = source instanceof Activity ? (Activity) source : activity;
		if (owner == null || owner.isFinishing()) {
			return;
		}
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		View panel = View.inflate(owner, R.layout.activity_share, null);
		LinearLayout platforms = (LinearLayout) panel.findViewById(R.id.platform_ll);
		if (platforms != null) {
			platforms.removeAllViews();
			addPlatform(owner, platforms, PLATFORM_WEIXIN, R.string.icon_share_weixin, owner.getString(R.string.share_weixin));
			addPlatform(owner, platforms, PLATFORM_WEIXIN_TIMELINE, R.string.icon_share_wxfriends, "朋友圈");
			addPlatform(owner, platforms, PLATFORM_QQ, R.string.icon_share_qq, owner.getString(R.string.share_qq));
			addPlatform(owner, platforms, PLATFORM_SINA, R.string.icon_share_sinaweibo, owner.getString(R.string.share_sina));
			addPlatform(owner, platforms, PLATFORM_SMS, R.string.icon_sms, "短信");
			addPlatform(owner, platforms, PLATFORM_EMAIL, R.string.icon_share_email, "邮件");
		}
		setupOperate(panel, R.id.ll_forward, isSupportForward, OPERATE_FORWARD);
		setupOperate(panel, R.id.ll_tipoff, isSupportTipoff, OPERATE_TIPOFF);
		setupOperate(panel, R.id.ll_delete, isSupportDelete, OPERATE_DELETE);
		setupOperate(panel, R.id.ll_browser, isSupportBrowser, OPERATE_BROWSER);
		setupOperate(panel, R.id.ll_refresh, isSuppertRefresh, OPERATE_REFRESH);
		View cancel = panel.findViewById(R.id.share_cancel);
		if (cancel != null) {
			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		}

		dialog = new Dialog(owner);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(panel);
		dialog.setCanceledOnTouchOutside(true);
		Window window = dialog.getWindow();
		if (window != null) {
			window.setBackgroundDrawable(new ColorDrawable(0));
			window.setGravity(Gravity.BOTTOM);
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
			window.setAttributes(lp);
		}
		dialog.show();
	}

	/** Closes the panel. */
	public void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = null;
	}

	private void addPlatform(Activity owner, LinearLayout container, final int type, int iconRes, String name) {
		View item = View.inflate(owner, R.layout.view_share_page_item, null);
		TextView icon = (TextView) item.findViewById(R.id.adapter_shareitem_iv);
		TextView text = (TextView) item.findViewById(R.id.adapter_shareitem_tv);
		if (icon != null) {
			icon.setText(iconRes);
		}
		if (text != null) {
			text.setText(name);
		}
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				platformType = type;
				if (shareListener != null) {
					shareListener.getShareMessage(ShareUtils.this, type);
				}
			}
		});
		container.addView(item, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
	}

	private void setupOperate(View panel, int id, boolean supported, final int type) {
		View view = panel.findViewById(id);
		if (view == null) {
			return;
		}
		view.setVisibility(supported ? View.VISIBLE : View.GONE);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (shareListener != null) {
					shareListener.shareOperate(type);
				}
			}
		});
	}

	/**
	 * Sends the message to the place chosen last. The picture is not sent: the send intents carry
	 * text (title, description and link).
	 */
	public void shareMessage(Bitmap thumb, ShareMessage message) {
		if (message == null || activity == null) {
			return;
		}
		String title = message.getTitle() == null ? "" : message.getTitle();
		StringBuilder body = new StringBuilder();
		if (platformType != PLATFORM_WEIXIN_TIMELINE && !StringUtil.isEmpty(message.getDescription())
				&& !message.getDescription().equals(title)) {
			body.append(message.getDescription());
		}
		if (!StringUtil.isEmpty(message.getUrl())) {
			if (body.length() > 0) {
				body.append('\n');
			}
			body.append(message.getUrl());
		}
		String text = StringUtil.isEmpty(title) ? body.toString() : title + "\n" + body;

		Intent intent;
		String targetPackage = null;
		switch (platformType) {
		case PLATFORM_SMS:
			intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
			intent.putExtra("sms_body", text);
			break;
		case PLATFORM_EMAIL:
			intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
			intent.putExtra(Intent.EXTRA_SUBJECT, title);
			intent.putExtra(Intent.EXTRA_TEXT, body.toString());
			break;
		default:
			intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_SUBJECT, title);
			intent.putExtra(Intent.EXTRA_TEXT, text);
			if (platformType == PLATFORM_WEIXIN || platformType == PLATFORM_WEIXIN_TIMELINE) {
				targetPackage = PACKAGE_WEIXIN;
			} else if (platformType == PLATFORM_QQ) {
				targetPackage = PACKAGE_QQ;
			} else if (platformType == PLATFORM_SINA) {
				targetPackage = PACKAGE_SINA;
			}
			break;
		}
		if (targetPackage != null && isInstalled(targetPackage)) {
			intent.setPackage(targetPackage);
			if (start(intent)) {
				return;
			}
			intent.setPackage(null);
		}
		if (!start(Intent.createChooser(intent, "分享到"))) {
			DJToastUtil.showMessage(activity, "没有可以分享的应用");
		}
	}

	private boolean isInstalled(String packageName) {
		try {
			activity.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	private boolean start(Intent intent) {
		try {
			activity.startActivityForResult(intent, REQUEST_SHARE);
			return true;
		} catch (ActivityNotFoundException e) {
			return false;
		}
	}

	/**
	 * The screen passes every result here first; true when it was the share's own (nothing more
	 * to do then: the apps shared to report nothing back).
	 */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return requestCode == REQUEST_SHARE;
	}
}
