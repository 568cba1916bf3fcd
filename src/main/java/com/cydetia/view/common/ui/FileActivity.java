/*
 * Shows one attachment passed in by Intent (its name, size and type icon), downloads it through
 * FileDownloadManager and then lets the user open it in an outside viewer, retry a failed
 * download, or share, report or forward it. loadLayout reads the extras and the cached token and
 * community ID, and findView binds the widgets. processLogic needs both, since it fills the labels
 * and starts loadFile. FileCallback moves the progress bar and swaps the progress bar, reload link
 * and open button as the download reports back. The share short link either arrives as the
 * shortChain extra or is fetched when the topbar's right button is tapped; getShareMessage and
 * shareOperate build the share, report and forward payloads from it.
 */
package com.cydetia.view.common.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.android.tools.file.FileUtil;
import com.cydetia.mobile.esn.model.attachment.MAttachment;
import com.cydetia.mobile.esn.model.common.MReturnObject;
import com.cydetia.view.common.net.FileDownloadManager;
import com.cydetia.view.common.skin.CustomView;
import com.cydetia.view.common.skin.ThemeEngine;
import com.cydetia.view.common.webview.model.TipoffParam;
import com.cydetia.view.common.webview.ui.WebActivity;
import com.cydetia.view.common.widget.TrackBackGroundButton;
import com.cydetia.view.feed.model.TransformCard;
import com.cydetia.view.feed.ui.NewActivity;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.service.FileService;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.share.model.ShareMessage;
import com.cydetia.view.share.ui.ShareUtils;
import com.cydetia.view.tianan.R;

import java.io.File;
import java.net.URLDecoder;

public class FileActivity extends BaseTopActivity implements ShareUtils.IShare {

	/**
	 * processLogic compares mCategory with the literal 1, which equals FILE_TRANFORM, to decide
	 * whether the more button is shown and whether the file name is URL-decoded.
	 */
	public static final int FILE_DEFAULT = 0, FILE_TRANFORM = 1; //从动态中调用的附件，属于转换块
	private int mCategory;
	private TextView file_name, file_size, file_reload;
	private TrackBackGroundButton file_open;
	private ImageView file_icon;
	private ProgressBar file_pb;
	private MAttachment mAttachment;
	private String filePath, mAccessToken, mCommunityID, shortChain, sourceID,
			sourceType;
	private ShareUtils shareUtils;
	private FileService fileService;
	/**
	 * Set back to true by every loadFile call, so each download treats its first progress callback
	 * as the maximum rather than as progress.
	 */
	private boolean isFirst = true;

	private LinearLayout contentLL;

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_file);

		/*
		 * 得到传递过来动态块，
		 */
		Intent intent = getIntent();
		// FILE_DEFAULT is used when the extra is absent.
		mCategory = intent.getIntExtra("CATEGORY", FILE_DEFAULT);
		mAccessToken = DJCacheUtil.readToken();
		mCommunityID = DJCacheUtil.readCommunityID();
		mAttachment = (MAttachment) intent.getSerializableExtra("mAttachment");
		shortChain = intent.getStringExtra("shortChain");

		fileService = ServiceFactory.getFileService(mContext);
		shareUtils = new ShareUtils(this);

		shareUtils.setShareListenr(this);
		// With a short link already supplied, report and forward are enabled and the source ID and
		// type are kept for the report page. Otherwise only report is switched off, and
		// isSupportForward keeps whatever ShareUtils set.
		if (StringUtil.isNotBlank(shortChain)) {
			shareUtils.isSupportTipoff = true;
			shareUtils.isSupportForward = true;
			sourceID = getIntent().getStringExtra("sourceID");
			sourceType = getIntent().getStringExtra("sourceType");
		} else {
			shareUtils.isSupportTipoff = false;
		}

	}

	@Override
	protected void findView() {

		topbarView.setLeftImage(R.drawable.button_back);
		topbarView.setRightIC(R.string.icon_operation_more);
		blankView.setBlankImageAndText("icon_clear", R.string.file_have_deleted);
		file_name = (TextView) findViewById(R.id.file_name);
		file_open = (TrackBackGroundButton) findViewById(R.id.file_open);
		// The open button and reload link stay hidden until loadFile or FileCallback knows the
		// outcome of the download.
		file_open.setVisibility(View.GONE);
		contentLL = (LinearLayout) findViewById(R.id.contentLL);
		file_reload = (TextView) findViewById(R.id.file_reload);
		file_reload.setVisibility(View.GONE);
		file_pb = (ProgressBar) findViewById(R.id.file_pb);
		file_icon = (ImageView) findViewById(R.id.file_icon);
		file_size = (TextView) findViewById(R.id.file_size);

	}

	@Override
	protected void setListener() {

		file_reload.setOnClickListener(this);

		topbarView.setLeftClickListener(this);
		topbarView.setRightClickListener(this);

	}

	@Override
	public void onClickEvent(View view) {

		switch (view.getId()) {
		case R.id.topbar_left:
			finish();
			break;
		// This listener is attached only after filePath is known. If the file has since vanished
		// from disk, the tap does nothing. If no app handles the MIME type, startActivity throws
		// and an "open failed" toast is shown.
		case R.id.file_open:
			if (filePath != null) {
				Intent intent = new Intent();
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setAction(Intent.ACTION_VIEW);
				File file = new File(filePath);
				if (file.exists()) {
					String type = FileUtil.getMIMEType(file);
					intent.setDataAndType(Uri.fromFile(file), type);
					try {
						startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
						DJToastUtil.showImageToast(mContext, "打开失败",
								R.drawable.prompt_error, Toast.LENGTH_SHORT);
					}
				}
			}
			break;
		case R.id.file_reload:
			loadFile();
			break;
		case R.id.topbar_right:
			// Without a link, one is requested for this file ID and community. It is stored and
			// the share panel opened only when the result succeeds with a non-empty message, so a
			// failed request leaves shortChain unset and the next tap asks again. The loading
			// dialog is hidden in onHandleFinal in either case.
			if (StringUtil.isNotBlank(shortChain)) {
				shareUtils.showShare(this);
			} else {
				progressShow("加载中");
				fileService.getFileShortChain(mAttachment.getFileID(),
						DJCacheUtil.readCommunityID(),
						new DefaultDataCallbackHandler<Void, Void, MReturnObject>(
								errorHandler) {

							@Override
							public void onSuccess(MReturnObject returnObject) {
								super.onSuccess(returnObject);
								if (returnObject.isSuccess()
										&& !StringUtil.isEmpty(returnObject
												.getMessage())) {
									shortChain = returnObject.getMessage();
									shareUtils.showShare(FileActivity.this);
								}
							}

							@Override
							public void onHandleFinal() {
								super.onHandleFinal();
								progressHide();
							}

							@Override
							public void onError(AppException e) {
								super.onError(e);
							}
						});
			}

			break;
		default:
			break;
		}

	}

	@Override
	protected void addCutomeViews() {
		super.addCutomeViews();
		/*
		 * 加载主体view
		 */
		customViews.add(new CustomView(file_open, 0,
				ThemeEngine.getInstance().getColor(
						"portalThemeColor",
						/* 默认深蓝 */
						R.color.topbar_blue)));

	}

	@Override
	protected void processLogic() {

		// A null size leaves the label empty; otherwise the formatted size gets the "file size:"
		// prefix.
		if (null == mAttachment.getFileSize()) {
			file_size.setText(null);
		} else {
			String sizeStr = FileUtil.FormetFileSize(mAttachment.getFileSize());
			sizeStr = "文件大小:" + sizeStr;
			file_size.setText(sizeStr);
		}
		// Only the feed category shows the more button; other categories also disable its clicks.
		if (1 == mCategory) {
			topbarView.setRightICVisibility(View.VISIBLE);
		} else {
			topbarView.setRightClickEnable(false);
			topbarView.setRightICVisibility(View.GONE);
		}
		String fileName = null;
		if (!StringUtil.isEmpty(mAttachment.getFileName())) {
			// Feed names are URL-decoded and written back into mAttachment, so later share and
			// forward titles use the decoded text. For example, "a%20b.pdf" becomes "a b.pdf". If
			// decoding throws, the raw name is used.
			if (1 == mCategory) {
				try {
					fileName = URLDecoder.decode(mAttachment.getFileName(),
							"UTF-8");

					mAttachment.setFileName(fileName);
				} catch (Exception e) {
					fileName = mAttachment.getFileName();
				}
			} else {
				fileName = mAttachment.getFileName();
			}
		}
		file_name.setText(fileName);
		topbarView.setTitle(fileName);
		// The download starts before the icon is chosen; the icon depends only on the name and
		// suffix.
		loadFile();
		// The attachment's own suffix wins. Failing that, the text after the last dot is used,
		// e.g. "report.v2.pdf" gives "pdf". A name with no dot, or ending in a dot, gets the
		// unknown icon.
		if (StringUtil.isEmpty(mAttachment.getFileSuffix())) {

			if (StringUtil.isEmpty(fileName) || fileName.indexOf(".") == -1
					|| fileName.endsWith(".")) {
				file_icon.setImageResource(R.drawable.fr_unknown_160);
			} else {
				String suffix = fileName.substring(fileName.lastIndexOf(".") + 1);
				FileUtil.fileView(mContext, file_icon, suffix, "160");
			}

		} else {
			FileUtil.fileView(mContext, file_icon, mAttachment.getFileSuffix(),
					"160");
		}

	}

	/**
	 * Resets the progress state, then asks FileDownloadManager for the file. A path returned at
	 * once is shown as openable straight away; a null return leaves the UI waiting for
	 * FileCallback.
	 */
	private void loadFile() {
		file_pb.setVisibility(View.VISIBLE);
		file_reload.setVisibility(View.GONE);
		file_pb.setProgress(0);
		isFirst = true;
		filePath = FileDownloadManager.loadFile(mContext, mAccessToken,
				mAttachment, mCommunityID, new FileCallback());
		if (filePath != null) {
			file_pb.setVisibility(View.GONE);
			file_reload.setVisibility(View.GONE);
			file_open.setVisibility(View.VISIBLE);
			file_open.setOnClickListener(this);
		}
	}

	private class FileCallback implements FileDownloadManager.IFileCallback {

		@Override
		public void onProgressUpdate(int proNum) {
			// the first update carries the total size
			if (isFirst) {
				// For example, a first call with 2048 sets the maximum, and a later call with 1024
				// fills the bar halfway.
				file_pb.setMax(proNum);
				isFirst = false;
			} else {

				file_pb.setProgress(proNum);
			}
		}

		@Override
		public void onFileLoaded(String filePath) {
			file_pb.setVisibility(View.GONE);
			file_reload.setVisibility(View.GONE);
			// Stored on the activity so the open-button handler can find the file.
			FileActivity.this.filePath = filePath;
			file_open.setVisibility(View.VISIBLE);
			file_open.setOnClickListener(FileActivity.this);
		}

		@Override
		public void onFileError(String errorMessage) {
			// Only this exact server message, "file deleted", swaps the content for the blank
			// view. Any other error shows a toast and the reload link, which reruns loadFile.
			if ("文件已删除".equals(errorMessage)) {
				blankView.setVisibility(View.VISIBLE);
				file_open.setVisibility(View.GONE);
				contentLL.setVisibility(View.GONE);
			} else {
				showErrorToast(errorMessage);
				file_pb.setVisibility(View.GONE);
				file_reload.setVisibility(View.VISIBLE);
			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// ShareUtils sees the result before the base activity handles it.
		shareUtils.onActivityResult(requestCode, resultCode, data);

		super.onActivityResult(requestCode, resultCode, data);
	}

	// 分享
	@Override
	public void getShareMessage(ShareUtils shareUtils, int platformType) {
		// The full link is the configured short-link prefix followed by shortChain.
		String chain = Configuration.getWebShortChain(mContext) + shortChain;

		if (!StringUtil.isEmpty(chain)) {
			// The title falls back to the fixed "file share" text when the attachment or its name
			// is missing.
			String title = "文件分享";
			if (mAttachment == null || StringUtil.isEmpty(mAttachment.getFileName()))
				title = "文件分享";
			else
				title = mAttachment.getFileName();
			String description = Configuration.getWebHost(mContext);

			// The thumbnail is the 160 type icon picked from the attachment's suffix, not from the
			// file name.
			Bitmap thumb = BitmapFactory.decodeResource(getResources(), FileUtil.getIconID(mContext, mAttachment.getFileSuffix(), "160"));

			ShareMessage message = new ShareMessage();
			message.setTitle(title);
			message.setUrl(chain);
			message.setDescription(description);
			message.setWxType("file");
			shareUtils.shareMessage(thumb, message);
		}
	}

	@Override
	public String getPageID() {
		return "Attachment";
	}

	@Override
	public void shareOperate(int type) {
		switch (type) {
		// Type 2 opens the report web page with the source ID and type taken from the intent.
		case 2: {

			Intent intent = new Intent(mContext, WebActivity.class);
			intent.putExtra("category", 14);
			intent.putExtra("web_url", Configuration.getWebUrl(mContext,R.string.url_gototipoff));
			intent.putExtra("title", "举报");
			intent.putExtra("activityType", "web");

			TipoffParam tipoffParam = new TipoffParam();
			tipoffParam.setTipoffedMsgID(sourceID);
			tipoffParam.setTipoffedMsgType(sourceType);
			intent.putExtra("tipoff", tipoffParam);
			startActivity(intent);
		}

			break;
		// Type 4 opens the new-post screen with a type-3 card holding the file name, the web host
		// and the full share link. Other types are ignored.
		case 4: {
			Intent forWardIntent = new Intent(mContext, NewActivity.class);
			TransformCard transformCard = new TransformCard();
			transformCard.setType(3);
			transformCard.setTitle(mAttachment.getFileName());
			String desc = Configuration.getWebHost(mContext);
			transformCard.setDesc(desc);
			transformCard.setData(Configuration.getWebShortChain(mContext)
					+ shortChain);
			forWardIntent.putExtra("from", 7);
			forWardIntent.putExtra("transformCard", transformCard);
			startActivity(forWardIntent);
		}

			break;

		}
	}

}
