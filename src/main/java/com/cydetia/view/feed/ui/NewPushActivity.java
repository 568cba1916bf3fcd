/*
 * Writes a push feed on top of BaseNewActivity, adding a title field and an optional cover
 * picture. It overrides the base's steps: loadLayout sets this layout before the base step,
 * findView/setListener/processLogic add the extra views, and the click and activity-result
 * handlers add the cover choice. checkCondition validates the title and text, and prepareForSend
 * sends at once. setupUploadText and setupAttachment then fill mUploadFeedBean with the text, the
 * title as rich text, the push info type and the cover as the only file.
 */
package com.cydetia.view.feed.ui;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.tools.file.FileUtil;
import com.cydetia.mobile.esn.model.feed.MFeedRichText;
import com.cydetia.view.other.model.FileBean;
import com.cydetia.view.other.util.Constants;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.other.util.ImageUtil;
import com.cydetia.view.tianan.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Writes a push feed (info type 13): a title, the text and an optional cover picture, sent to the
 * community, chosen contacts or one or more groups (see BaseNewActivity). The cover goes with the
 * feed as its first picture.
 */
public class NewPushActivity extends BaseNewActivity {

	/** Request code of the cover picture choice. */
	private static final int REQUEST_COVER = 31;
	/**
	 * Counted on the trimmed title, so 51 characters are refused and 50 pass.
	 */
	private static final int MAX_TITLE = 50;

	private EditText title_et;
	private EditText weibo_et;
	private View push_cover_rl;
	private ImageView iv_push_cover;
	/** Local (reduced) copy of the cover picture, or null. */
	private String coverPath;

	@Override
	protected void loadLayout() {
		// The content view is set before the base step runs, so the base works on this screen's
		// layout.
		setContentView(R.layout.activity_new_push);
		super.loadLayout();
	}

	@Override
	protected void findView() {
		super.findView();
		topbarView.setNewTitle("推送");
		title_et = (EditText) findViewById(R.id.title_et);
		weibo_et = (EditText) findViewById(R.id.weibo_et);
		push_cover_rl = findViewById(R.id.push_cover_rl);
		iv_push_cover = (ImageView) findViewById(R.id.iv_push_cover);
	}

	@Override
	protected void setListener() {
		super.setListener();
		push_cover_rl.setOnClickListener(this);
	}

	@Override
	protected void onClickEvent(View view) {
		// The base handles its own clicks first; this override only adds the cover.
		super.onClickEvent(view);
		if (view.getId() == R.id.push_cover_rl) {
			// Picks from the gallery's images; the answer comes back to onActivityResult under
			// REQUEST_COVER.
			Intent pick = new Intent(Intent.ACTION_PICK, null);
			pick.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			startActivityForResult(pick, REQUEST_COVER);
		}
	}

	@Override
	protected void processLogic() {
		super.processLogic();
		// The push form uses the normal input area and hides the form area.
		normal_rl.setVisibility(View.VISIBLE);
		form_rl.setVisibility(View.GONE);
		title_et.setHint(R.string.please_input_title);
		weibo_et.setHint(R.string.please_input_content);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The cover request is consumed here and never reaches the base. A cancel or a missing Uri
		// leaves the current cover as it is.
		if (requestCode == REQUEST_COVER) {
			if (resultCode == RESULT_OK && data != null && data.getData() != null) {
				setCover(data.getData());
			}
			return;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/** Keeps a reduced copy of the chosen picture as the cover and shows it. */
	private void setCover(Uri uri) {
		// A Uri with no file path is refused with a toast.
		String path = ImageUtil.getFilePathFromUri(mContext, uri);
		if (StringUtil.isEmpty(path)) {
			DJToastUtil.showMessage(mContext, "选择图片失败");
			return;
		}
		// A reduced copy is written to a new upload file; if that fails, the earlier cover (if
		// any) stays in place.
		File cover = FileUtil.findUploadPicture(FileUtil.createPictureName());
		if (!ImageUtil.getSmallerImage(path, cover)) {
			DJToastUtil.showMessage(mContext, "选择图片失败");
			return;
		}
		coverPath = cover.getAbsolutePath();
		isTitleChange = true;
		imageLoader.displayImage(FileUtil.urlFromPath(coverPath), iv_push_cover, defaultOptions);
	}

	@Override
	public boolean checkCondition() {
		String title = title_et.getText().toString().trim();
		if (StringUtil.isEmpty(title)) {
			DJToastUtil.showMessage(mContext, getString(R.string.please_input_title));
			return false;
		}
		if (title.length() > MAX_TITLE) {
			DJToastUtil.showMessage(mContext, "标题不能超过" + MAX_TITLE + "字");
			return false;
		}
		if (StringUtil.isEmpty(weibo_et.getText().toString().trim())) {
			DJToastUtil.showMessage(mContext, getString(R.string.please_input_content));
			return false;
		}
		return true;
	}

	@Override
	public void prepareForSend() {
		// No extra preparation is needed, so the feed is sent at once.
		send();
	}

	@Override
	public void setupUploadText() {
		// The trimmed text goes in as the content, and the trimmed title goes in as an
		// MFeedRichText.
		mUploadFeedBean.feed.setContent(weibo_et.getText().toString().trim());
		MFeedRichText text = new MFeedRichText();
		text.setTitle(title_et.getText().toString().trim());
		mUploadFeedBean.feed.setText(text);
	}

	@Override
	protected void setupAttachment() {
		// fileList is rebuilt each time, so the cover is never added twice; without a cover the
		// list is empty.
		mUploadFeedBean.feed.setInfoType(Constants.C_sInfoType_PushFeed);
		mUploadFeedBean.fileList = new ArrayList<FileBean>();
		if (coverPath != null) {
			FileBean cover = new FileBean();
			cover.filePath = coverPath;
			cover.fileType = Constants.UPLOAD_FILE_TYPE_IMAGE;
			mUploadFeedBean.fileList.add(cover);
		}
	}

	@Override
	public String getPageID() {
		return "PushNew";
	}
}
