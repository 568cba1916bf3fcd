/*
 * Lets the user invite people to the current community in two ways: by showing a QR code image
 * that is downloaded from the server, or by sending an SMS that carries a short link. The QR
 * download runs through `initQrcodeBg`, and `downState` records its progress; taps on the image
 * either offer to save it to the gallery or start the download again. On the SMS tab, a contact
 * picker started with request code 0 returns to `onActivityResult`, which reads the contact's
 * numbers, cleans them up and fills the phone field, or asks the user to choose when there are
 * several. The share button hands control to `ShareUtils`, which calls back into `getShareMessage`
 * to build the WeChat share through `ShareManager`.
 */
package com.cydetia.view.contact.ui;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.PhoneLookup;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ant.liao.GifView;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.esn.model.topic.MPresetMenuParam;
import com.cydetia.view.common.net.UrlUtil;
import com.cydetia.view.common.skin.CustomView;
import com.cydetia.view.common.skin.ThemeEngine;
import com.cydetia.view.common.widget.TrackBackGroundButton;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.util.ConfigManager;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.main.util.ShareManager;
import com.cydetia.view.me.view.TabItemView;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.util.ArrayUtil;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.other.util.DialogUtil;
import com.cydetia.view.other.util.ImageUtil;
import com.cydetia.view.other.util.IntentUtil;
import com.cydetia.view.share.model.ShareMessage;
import com.cydetia.view.share.ui.ShareUtils;
import com.cydetia.view.tianan.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class InviteActivity extends BaseTopActivity implements ShareUtils.IShare {

	private TrackBackGroundButton	invite_send, dimension_share;

	private EditText				invite_phone, invite_content;

	private Button					invite_contact;

	private ImageView				qrcode_bg;

	private TabItemView				qrcode_ll, sms_ll;

	private TextView				click_load, qrcode_text, community_scan;

	private RelativeLayout			request_rl;

	private GifView					loading_gif;

	private LinearLayout			head_ll;

	private View					keyboard_view;

	/**
	 * Session values read from the cache in `loadLayout`; the QR URL, the default invite text and
	 * the share link are all built from them, so `loadLayout` must run before `findView`.
	 */
	private String					mAccessToken, mUserID, mCommunityID, mCommunityName, mUserName;

	private InputMethodManager		mInputManager;

	private DisplayImageOptions		options;

	private ShareUtils				shareUtils;

	/**
	 * Starts at `DOWN_FAIL`, and each load attempt moves it through the three constants below;
	 * `onClickEvent` branches on it when the QR image is tapped.
	 */
	private int						downState					= DOWN_FAIL;

	public static final int			DOWN_FAIL					= 0;

	public static final int			DOWN_ING					= 1;

	public static final int			DOWN_SUCCESS				= 2;

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_qrcode);

		mAccessToken = DJCacheUtil.readToken();
		mUserID = DJCacheUtil.readPersonID(mContext);
		mCommunityName = DJCacheUtil.read("communityName");
		mCommunityID = DJCacheUtil.readCommunityID();
		// Images are cached in memory only. `RGB_565` stores two bytes per pixel, which is enough
		// for a black and white QR code.
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(false)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		mUserName = DJCacheUtil.read("personName");
		mCommunityName = DJCacheUtil.read("communityName");
		mInputManager = (InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		topbarView.setLeftImage(R.drawable.button_menu);

		String tagName = getString(R.string.str_invite);
		topbarView.setTitle(tagName);

		shareUtils = new ShareUtils(this);
		shareUtils.setShareListenr(this);
		// Turns off the tip-off entry in the share panel for this page.
		shareUtils.isSupportTipoff = false;
	}

	@Override
	protected void findView() {
		// Replaces the menu icon set in `loadLayout` with a back arrow.
		topbarView.setLeftImage(R.drawable.button_back);
		qrcode_bg = (ImageView) findViewById(R.id.qrcode_bg);
		community_scan = (TextView) findViewById(R.id.community_scan);
		click_load = (TextView) findViewById(R.id.click_load);
		loading_gif = (GifView) findViewById(R.id.qrcode_loading);
		loading_gif.setGifImage(R.drawable.qrcode_loading);
		// Starts the QR download before the remaining views are bound. This is possible because
		// `initQrcodeBg` only touches `qrcode_bg`, `click_load`, `loading_gif` and
		// `community_scan`, which are already bound above.
		initQrcodeBg();
		qrcode_text = (TextView) findViewById(R.id.qrcode_text);
		invite_contact = (Button) findViewById(R.id.invite_contact);
		invite_phone = (EditText) findViewById(R.id.invite_phone);
		invite_content = (EditText) findViewById(R.id.invite_content);
		invite_content.setText("我是" + mUserName + "，邀请您加入" + mCommunityName);
		invite_send = (TrackBackGroundButton) findViewById(R.id.invite_send);
		qrcode_ll = (TabItemView) findViewById(R.id.qrcode_ll);
		sms_ll = (TabItemView) findViewById(R.id.sms_ll);
		head_ll = (LinearLayout) findViewById(R.id.head_ll);
		request_rl = (RelativeLayout) findViewById(R.id.request_rl);
		dimension_share = (TrackBackGroundButton) findViewById(R.id.dimension_share);
		keyboard_view = findViewById(R.id.keyboard_view);
	}

	@Override
	protected void setListener() {
		topbarView.setLeftClickListener(this);
		topbarView.setRightClickListener(this);
		qrcode_bg.setOnClickListener(this);
		invite_contact.setOnClickListener(this);
		invite_send.setOnClickListener(this);
		qrcode_ll.setOnClickListener(this);
		sms_ll.setOnClickListener(this);
		dimension_share.setOnClickListener(this);
		keyboard_view.setOnClickListener(this);
	}

	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.qrcode_bg:
			// When the QR code is loaded, a tap offers to save it; after a failure, a tap retries.
			// While the state is `DOWN_ING` the tap does nothing, so a second download cannot
			// start on top of one already running.
			if (DOWN_SUCCESS == downState) {
				showDialog(mContext);
			} else if (downState == DOWN_FAIL) {
				initQrcodeBg();
			}
			break;
		case R.id.dimension_share:
			// Any experience state other than `ExpStateNo` blocks sharing and shows a hint
			// instead.
			if (Configuration.ExpState.ExpStateNo != Configuration.getMISEXP(mContext)) {
				DJToastUtil.showHintToast(mContext, "体验环境下，\n暂不支持该操作");
				return;
			}
			shareUtils.showShare(this);
			break;
		case R.id.topbar_left:
			finish();
			break;
		case R.id.qrcode_ll:
			// Hides the keyboard, because the phone field lives in the SMS panel that is about to
			// be hidden.
			mInputManager.hideSoftInputFromWindow(invite_phone.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			head_ll.setVisibility(View.VISIBLE);
			request_rl.setVisibility(View.GONE);
			switchCategory(R.id.qrcode_ll);
			break;
		case R.id.sms_ll:
			head_ll.setVisibility(View.GONE);
			request_rl.setVisibility(View.VISIBLE);
			switchCategory(R.id.sms_ll);
			break;
		case R.id.invite_contact:
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_PICK);
			intent.setData(ContactsContract.Contacts.CONTENT_URI);
			// Request code 0 is the one `onActivityResult` matches to handle the picked contact.
			startActivityForResult(intent, 0);
			break;
		case R.id.invite_send:

			// 判断当前是否是体验环境
			if (Configuration.ExpState.ExpStateNo != Configuration.getMISEXP(mContext)) {
				DJToastUtil.showHintToast(mContext, "体验环境下，\n暂不支持该操作");
				return;
			}
			String invitePhone = invite_phone.getEditableText().toString();
			String inviteContent = invite_content.getEditableText().toString();
			if (StringUtil.isEmpty(invitePhone)) {
				DJToastUtil.showMessage(mContext, "邀请人手机号码不能为空");
				return;
			}
			// Only the length of the number is checked here.
			if (invitePhone.length() != 11) {
				DJToastUtil.showMessage(mContext, "手机号应为11位数字");
				return;
			}

			final MPresetMenuParam menuParams = ConfigManager.readConfig(mContext);
			// A value of 0 means the company has reached its registration limit, so a notice is
			// shown instead of the SMS. When no config is stored, the check is skipped and the SMS
			// goes out.
			if (menuParams != null && menuParams.getHasAddPerson() == 0) {
				showConfirmPrompt(null, "企业的人员注册数已经达到上限，为保证您的正常使用，请尽快联系企业管理员，购买注册数。", null, null, "确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
							}
						});
			} else {
				// The message body is the web short-chain base, then the community's short chain,
				// a space, the user's text, a fixed closing sentence, and the app name in
				// brackets. The space keeps the link apart from the text that follows it.
				IntentUtil.smsToSomeOne(
						mContext,
						invitePhone,
						Configuration.getWebShortChain(mContext)
								+ DJCacheUtil.read("communityShortChain") + " "
								+ inviteContent + "，请点击链接加入社区。" + "【"
								+ getResources().getString(R.string.app_name) + "】");
			}
			break;
		case R.id.keyboard_view:
			mInputManager.hideSoftInputFromWindow(invite_phone.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			break;
		default:
			break;
		}
	}

	@Override
	protected void processLogic() {
		// Both tabs use 18sp text. The right divider of the SMS tab is hidden because it is the
		// last tab.
		qrcode_ll.getTabName().setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		sms_ll.getTabName().setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		sms_ll.getTab_right_divider().setVisibility(View.GONE);
		switchCategory(R.id.qrcode_ll);
	}

	private void switchCategory(int viewID) {
		// Exactly one of the two tabs ends up selected for either ID.
		sms_ll.setSelected(viewID == R.id.sms_ll);
		qrcode_ll.setSelected(viewID == R.id.qrcode_ll);
	}

	/**
	 * 为了实现换肤功能，需要把涉及到要换肤的控件加入到customViews里面
	 */
	@Override
	protected void addCutomeViews() {
		super.addCutomeViews();
		// Registers the two buttons and the QR caption with the theme engine. Each uses
		// `portalThemeColor`, falling back to `topbar_blue`.
		customViews
				.add(new CustomView(invite_send, 0,
						ThemeEngine.getInstance().getColor("portalThemeColor",
								R.color.topbar_blue)));
		customViews.add(new CustomView(dimension_share, 0,
				ThemeEngine.getInstance().getColor("portalThemeColor", R.color.topbar_blue)));

		customViews.add(new CustomView(qrcode_text, 1,
				ThemeEngine.getInstance().getColor("portalThemeColor", R.color.topbar_blue)));

	}

	private void initQrcodeBg() {
		// Shows the loading gif and sets `DOWN_ING` before the asynchronous load begins, so taps
		// made during the download are ignored.
		qrcode_bg.setVisibility(View.GONE);
		click_load.setVisibility(View.GONE);
		loading_gif.setVisibility(View.VISIBLE);
		downState = DOWN_ING;
		final String url = UrlUtil.getQrcodeUrl(mContext, mAccessToken, mCommunityID);

		imageLoader.loadImage(url, options, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				downState = DOWN_SUCCESS;
				qrcode_bg.setImageBitmap(loadedImage);
				qrcode_bg.setVisibility(View.VISIBLE);
				loading_gif.setVisibility(View.GONE);
				super.onLoadingComplete(imageUri, view, loadedImage);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				// On failure, a default placeholder and the `click_load` hint are shown. The image
				// stays clickable, so tapping it calls this method again through `onClickEvent`.
				downState = DOWN_FAIL;
				qrcode_bg.setVisibility(View.VISIBLE);
				loading_gif.setVisibility(View.GONE);
				click_load.setVisibility(View.VISIBLE);
				qrcode_bg.setImageResource(R.drawable.qrcode_picture_default);
				super.onLoadingFailed(imageUri, view, failReason);
			}

		});
		// The community name is filled in right away; it does not wait for the image to load.
		community_scan.setText(DJCacheUtil.read("communityName"));
	}

	private void showDialog(final Context context) {
		// The list has a single entry, so only item 0 leads to an action.
		List<String> items = new ArrayList<String>();
		items.add("保存到相册");
		showAlert(mContext, "操作", items, new DialogUtil.OnDialogItemClickListener() {
			@Override
			public void onDialogItemClick(int item) {
				switch (item) {
				case 0:
					// Saves the drawable currently shown, named after the community ID. The DCIM
					// folder is then scanned so that gallery apps can see the new image.
					MediaStore.Images.Media.insertImage(context.getContentResolver(),
							ImageUtil.drawableToBitmap(qrcode_bg.getDrawable()), mCommunityID
									+ "qr.jpg", mCommunityID);
					MediaScannerConnection.scanFile(context, new String[] { Environment
							.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
							.getPath() }, null, null);
					break;
				default:
					break;
				}
			}
		}, null);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result is passed to `ShareUtils` first so that share callbacks work; after that,
		// only request code 0 is handled here.
		shareUtils.onActivityResult(requestCode, resultCode, data);
		String username = null;
		List<String> phones;
		switch (requestCode) {
		case 0:
			// When the user backs out of the picker, `data` is null and the method returns early,
			// skipping `super.onActivityResult`.
			if (data != null) {
				Uri uri = data.getData();
				ContentResolver cr = mContext.getContentResolver();
				Cursor cursor = cr.query(uri, null, null, null, null);
				// Reads the display name and `_ID` from the picked contact's first row. A second
				// query on the phone table, filtered by that contact ID, then collects all of the
				// contact's numbers.
				if (cursor.moveToFirst()) {
					phones = new ArrayList<String>();
					int nameFieldColumnIndex = cursor
							.getColumnIndex(PhoneLookup.DISPLAY_NAME);
					username = cursor.getString(nameFieldColumnIndex);
					int id = cursor.getInt(cursor
							.getColumnIndex(ContactsContract.Contacts._ID));
					Cursor phone = cr
							.query(Phone.CONTENT_URI, null, Phone.CONTACT_ID + "=?",
									new String[] { Integer.toString(id) }, null);
					String strPhoneNumber = null;
					while (phone.moveToNext()) {
						strPhoneNumber = phone.getString(phone
								.getColumnIndex(Phone.NUMBER));
						phones.add(strPhoneNumber);
					}
					phone.close();
					// With no numbers the field is cleared, with one number it is filled directly,
					// and with several the user picks one from a dialog.
					if (phones.size() == 0) {
						invite_phone.setText("");
					} else if (phones.size() == 1) {
						// Removes spaces and dashes, then the `+86` prefix. For example, `+86
						// 138-0013-8000` becomes `+8613800138000` and then `13800138000`.
						String phone1 = phones.get(0).replaceAll(" ", "")
								.replaceAll("-", "");
						if (phone1.startsWith("+86")) {
							phone1 = phone1.substring("+86".length());
						}
						invite_phone.setText(phone1);

					} else {
						// Adds a cancel entry as the last item; the dialog treats the last index
						// as cancel.
						phones.add("取消");
						showDialog(username, phones, invite_phone);
					}
				}
				cursor.close();
			} else {
				return;
			}
			break;
		default:
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);

	}

	/**
	 * Lists the contact's numbers. Choosing one writes the cleaned-up number into `phoneET`.
	 */
	private void showDialog(String username, final List<String> phones, final EditText phoneET) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext).setTitle("联系他");
		builder.setItems(ArrayUtil.listToArray(phones),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int item) {
						// Every index except the last one, which is the added cancel entry, is
						// cleaned up the same way as the single-number case.
						if (item != (phones.size() - 1)) {// 不是点击“取消”
							String phone = phones.get(item).replaceAll(" ", "")
									.replaceAll("-", "");
							if (phone.startsWith("+86")) {
								phone = phone.substring("+86".length());
							}
							phoneET.setText(phone);
						}
						dialog.dismiss();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	@Override
	public void getShareMessage(final ShareUtils shareUtils, int platformType) {
		// Called back by `ShareUtils`. The progress dialog stays up until either `onPrepare` or
		// `onError` hides it.
		progressShow("请稍候", true);
		ShareManager shareManager = new ShareManager();
		shareManager.shareWeixin(mContext, mAccessToken, mCommunityID, mCommunityName,
				new ShareManager.OnShareListener() {

					@Override
					public void onPrepare(String url, String title, String description,
							Bitmap bitmap, String headPic) {
						progressHide();
						ShareMessage shareMessage = new ShareMessage();
						shareMessage.setTitle(title);
						shareMessage.setDescription(description);
						// The link that is shared is the WeChat QR page with the community ID as
						// `cID`; the `url` passed into `onPrepare` is not used.
						shareMessage.setUrl(UrlUtil.getWeixinQrcodePath(mContext) + "?cID="
								+ mCommunityID);
						shareMessage.setWxType("qrcode");
						shareUtils.shareMessage(bitmap, shareMessage);
					}

					@Override
					public void onError(int errorCode, String errorMessage) {
						progressHide();
						DJToastUtil.showMessage(mContext, errorMessage);
					}
				});

	}

	@Override
	public String getPageID() {
		// A fixed page identifier for this screen.
		return "Invite";
	}

	@Override
	public void shareOperate(int type) {
	}
}
