/*
 * Builds and sends a feed post from the activity_new layout, either a fresh share or a forward,
 * and also keeps drafts. loadLayout reads the "from" and "feed" extras. processLogic then calls
 * initNewActivity, which branches on mFrom to prefill the editor, range, attachments or a forward
 * preview card. For mode 5 (topic presets), a draft is written under CACHE_FEED_KEY by a timer
 * that runs between onStart and onStop, and again on back or through saved instance state.
 * setupUploadText and setupAttachment copy the editor, the AttachView state, the forwarded feed
 * and any share card into mUploadFeedBean before sending.
 */
package com.cydetia.view.feed.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.tools.file.FileUtil;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.mobile.esn.model.feed.MFeedAuth;
import com.cydetia.mobile.esn.model.feed.MFeedRange;
import com.cydetia.mobile.esn.model.feed.MFeedWeb;
import com.cydetia.mobile.esn.model.feed.MLocation;
import com.cydetia.mobile.esn.model.groupInfo.MGroup;
import com.cydetia.mobile.esn.model.personInfo.MContactPerson;
import com.cydetia.view.common.net.UrlUtil;
import com.cydetia.view.common.widget.IconView;
import com.cydetia.view.common.widget.RoundImageView;
import com.cydetia.view.feed.model.TransformCard;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.main.view.AttachView;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.model.FeedContent;
import com.cydetia.view.other.model.FileBean;
import com.cydetia.view.other.model.LinkMap;
import com.cydetia.view.other.model.UploadFeedBean;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.other.util.DialogUtil;
import com.cydetia.view.other.util.ImageUtil;
import com.cydetia.view.other.util.NumberParser;
import com.cydetia.view.other.util.ResourceUtils;
import com.cydetia.view.other.util.SpannableUtil;
import com.cydetia.view.tianan.R;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 信息发布、转发页面
 */
public class NewActivity extends BaseNewActivity {
	/** 页面来源，决定初始化方式 */
	private int mFrom;

	/**
	 * Feed being forwarded, taken from the "feed" extra; in mode 6 it is replaced by the queued
	 * bean's orgFeed. setupAttachment reads it to set the forward id, the forward range and the @
	 * persons of the forwarded text.
	 */
	private MFeed mFeed;
	/**
	 * Holds the forward preview or share card; hidden in initNewActivity and shown only through
	 * initTransit.
	 */
	private LinearLayout transmit_ll;
	
	/** 用户输入内容 */
	private EditText weibo_et;
	/** 用户地理位置 */
	private View locationView;
	/** 筛选出的@用户、视频、图片、音频等 */
	private AttachView attachView;
	/** 分享的卡片 */
	private TransformCard transformCard;
	/** 草稿缓存的key */
	private String CACHE_FEED_KEY = "feed";
	/** 需要转发的消息的feedID(用于删除队列中的消息) */
	private String queueFeedMessageId = null;

	/**
	 * With DELAY, the draft task first runs 10 s after onStart and then every 10 s.
	 */
	private static long PERIOD = 10000;//从上一次任务，间隔10秒重复执行
	private long DELAY = 10000;//延迟10秒
	/**
	 * Created only by saveTimer (mode 5 in onStart) and released in onStop or clearCache; null
	 * while no draft timer is running.
	 */
	private Timer timer;
	private TimerTask task;
	
	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_new);
		super.loadLayout();
		Intent intent = getIntent();
		// An absent "from" extra gives 0, the plain new-post mode. Mode 1 reads mFeed without a
		// null check, so callers of that mode must supply the "feed" extra.
		mFrom = intent.getIntExtra("from", 0);
		mFeed = (MFeed) getIntent().getSerializableExtra("feed");
	}

	@SuppressLint("NewApi")
	@Override
	protected void findView() {
		super.findView();
		weibo_et = (EditText) findViewById(R.id.weibo_et);
		// The software layer is set only on API level 16 and above; older levels keep their
		// default layer type.
		if (android.os.Build.VERSION.SDK_INT >= 16) {
			this.weibo_et.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		} 

		transmit_ll = (LinearLayout) findViewById(R.id.transmit_ll);
		locationView = findViewById(R.id.view_location);
		attachView = (AttachView) findViewById(R.id.view_attach);
	}

	@Override
	public void onClickEvent(View v) {
		super.onClickEvent(v);
		switch (v.getId()) {
		case R.id.face_delete:
			// Deletes the single character just before the cursor, e.g. cursor 5 removes range
			// 4..5; with the cursor at 0 nothing is removed.
			int index = weibo_et.getSelectionStart();
			Editable et = weibo_et.getText();
			if (index - 1 >= 0) {
				et.delete(index - 1, index);
			}
		   	break;
		}
	}

	@Override
	protected void processLogic() {
		super.processLogic();
		// Shows the normal panel and hides the form panel before the mode-specific setup runs.
		normal_rl.setVisibility(View.VISIBLE);
		form_rl.setVisibility(View.GONE);
		initNewActivity();
	}
	
	/**
	 * 清理缓存的时候需要把计时器删除掉
	 */
	@Override
	protected void clearCache() {
		// The timer is stopped before the draft is emptied, so a pending tick cannot write the
		// draft back after it has been cleared.
		if (timer != null) {
			timer.cancel();
			timer.purge();
			timer = null;
		}
		// An empty string under the draft key is what mode 5 treats as "no draft" on the next
		// start.
		cacheApp.keep(CACHE_FEED_KEY, "");
		//从队列中调整到此处 需要返回messageID以删除队列中的消息
		if(6 == mFrom){
			// Mode 6 came from the send queue; returning the queued message id lets the caller
			// drop that queue entry.
			Intent data = new Intent();
			data.putExtra("messageID", queueFeedMessageId);
			setResult(Activity.RESULT_OK,data);
		}
		super.clearCache();
	}

	private void initNewActivity() {
		transmit_ll.setVisibility(View.GONE);
		weibo_et.setHint("分享...");
		attachView.setEditText(weibo_et).setActivity(this).setLocationView(locationView).setEditType(0);
		switch (mFrom) {
		case 0:
			attachView.buildView();
			break;
		case 1:
			// Forwarding is refused when the source status is "0" or "2", or when the status is
			// missing but the feed is itself a forward; the only choice closes the page.
			if ("0".equals(mFeed.getFeedStatusFwd()) || "2".equals(mFeed.getFeedStatusFwd()) || (mFeed.getFeedStatusFwd() == null && mFeed.getFeedIDFwd() != null)) {
				showConfirmPrompt("提示", "源信息已经失效，不允许转发", "", null, "确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						NewActivity.this.finish();
					}
				});

			} else {
				// A null preview leaves the page in new-post look; otherwise initTransit switches
				// it to forward mode before the view is added.
				View contentView = setFwdContent(mFeed);
				if (contentView != null) {
					initTransit();
					transmit_ll.removeAllViews();
					transmit_ll.addView(contentView);
				}
				attachView.buildView();
			}
			break;
		case 2:
			switchCategory(1);
			// Mode 2 preselects one person as the range and shows that person's name in place of
			// the empty-selection row.
			MContactPerson personCard = (MContactPerson) getIntent().getSerializableExtra("person");
			if (personCard != null) {
				mSelectPersonMap.clear();
				mSelectPersonMap.put(personCard.getpID(), personCard);
				noSelectLL.setVisibility(View.GONE);
				selected_tv.setVisibility(View.VISIBLE);
				selected_tv.setText(personCard.getpName());
			}
			attachView.buildView();
			break;
		case 3:
			switchCategory(2);
			// Mode 3 does the same with one group as the range.
			MGroup group = (MGroup) getIntent().getSerializableExtra("group");
			if (group != null) {
				mSelectGroupMap.clear();
				mSelectGroupMap.put(group.getgID(), group);
				noSelectLL.setVisibility(View.GONE);
				selected_tv.setVisibility(View.VISIBLE);
				selected_tv.setText(group.getgName());
			}
			attachView.buildView();
			break;
		case 4:
			// Mode 4 appends a topic string to whatever text is already in the editor.
			String topic = getIntent().getStringExtra("topic");
			if (!StringUtil.isEmpty(topic)) {
				weibo_et.getText().append(topic);
			}
			attachView.buildView();
			break;
		case 5:
			if (mTopicPreset != null) {
				// The draft key combines user, community and topic id, so each user keeps one
				// draft per topic per community.
				CACHE_FEED_KEY = StringUtil.makeupStringWithUnderline(mUserID, mCommunityID, mTopicPreset.gettID(), "UploadFeedCache");
				String cacheFeed = cacheApp.read(CACHE_FEED_KEY, "");
				// A non-empty cached draft is restored through setFeed; a parse failure shows an
				// error toast and leaves the editor empty.
				if (!"".equals(cacheFeed)) {
					try {
						mUploadFeedBean = JSONUtil.parseJSON(cacheFeed,
								new TypeToken<UploadFeedBean>() {}.getType());
						// For location topics the fixed flag comes from getLbsModify; a parsed
						// value of 1 makes it fixed.
						if ("sm.menu.mobile.location".equalsIgnoreCase(mTopicPreset.getCode())) {
							attachView.setFixed(1 == NumberParser.parseInteger(mTopicPreset.getLbsModify()));
						}
						setFeed(mUploadFeedBean);
						attachView.buildView();
					} catch (Exception e) {
						DJToastUtil.showErrorToast(mContext, "主题内容获取缓存数据出错");
						e.printStackTrace();
					}
				} else {
					// The edit flag is read before setText and written back afterwards, so filling
					// in preset text is not itself counted as a user edit.
					boolean isc = attachView.isAttachEdit();
					StringBuilder sb = new StringBuilder();
					if (!StringUtil.isEmpty(mTopicPreset.getContent())) {
						sb.append(mTopicPreset.getContent());
					}
					weibo_et.setText(sb.toString());
					attachView.setAttachEdit(isc);
					attachView.buildView();
					//处理主题内容中直接填写“录音”、“拍照”、“定位”（即拍照片、拍视频、录音要弹出相应的activity）
					if("sm.menu.mobile.record".equalsIgnoreCase(mTopicPreset.getCode())){
						// These topic codes open the recorder, gallery or location picker at once.
						// setNoDataNeedClose(true) is set first so the attach view knows the page
						// was opened just for that capture.
						attachView.setNoDataNeedClose(true);
						//主题中带有录音标签，直接弹出录音界面
						attachView.openRecord();
					}
					else if("sm.menu.mobile.photograph".equalsIgnoreCase(mTopicPreset.getCode())){
						attachView.setNoDataNeedClose(true);
						//主题中带有拍照标签，直接弹出拍照的界面
						attachView.openGallery();
					}
					else if("sm.menu.mobile.location".equalsIgnoreCase(mTopicPreset.getCode())){
						attachView.setNoDataNeedClose(true);
						//主题中带有定位标签，直接弹出定位的界面
						attachView.setFixed(1 == NumberParser.parseInteger(mTopicPreset.getLbsModify()));
						attachView.openLocation();
					}
				}
			}
			break;
		//从消息队列中跳转到转发页面
		case 6:
			attachView.buildView();
			// Mode 6 rebuilds a queued post. If both the forwarded feed and a share card yield
			// views, the card's view is added last after removeAllViews, so it replaces the feed
			// preview.
			UploadFeedBean mQueueFeedBean = (UploadFeedBean)getIntent().getSerializableExtra("uploadFeedBean");
			if(mQueueFeedBean != null){
				mFeed = mQueueFeedBean.orgFeed;
				setFeed(mQueueFeedBean);
				queueFeedMessageId = mQueueFeedBean.feedID;
				//转发FEED内容
				View contentView = setFwdContent(mFeed);
				if (contentView != null) {
					initTransit();
					transmit_ll.removeAllViews();
					transmit_ll.addView(contentView);
				}
				//分享的资源信息
				transformCard = mQueueFeedBean.transformCard;
				View shareView = getFwdView(transformCard);
				if(shareView != null){
					initTransit();
					transmit_ll.removeAllViews();
					transmit_ll.addView(shareView);
				}
			}
			break;
		case 7:
			// 添加附属内容
			transformCard = (TransformCard) getIntent().getSerializableExtra("transformCard");
			// Mode 7 stores the card in the upload bean as well as in transformCard;
			// setupAttachment later reads transformCard for its type-specific fields.
			mUploadFeedBean.transformCard = transformCard;
			View shareView = getFwdView(transformCard);
			if (shareView != null) {
				initTransit();
				transmit_ll.removeAllViews();
				transmit_ll.addView(shareView);
			}
			attachView.buildView();
			break;
		//其他应用分享过来的数据
		case 8:
			// Mode 8 handles content shared in from another app.
			int shareType = getIntent().getIntExtra("shareType", -1);
			initSystemShare(shareType);
			attachView.buildView();
			break;
		case 9:
			// Mode 9 prefills text and a file list from extras and marks the page as edited, so
			// back asks before leaving.
			String feedContent = getIntent().getStringExtra("feedContent");
			List<FileBean> fileList = (List<FileBean>) getIntent().getSerializableExtra("fileList");
			weibo_et.setText(feedContent);
			attachView.addAttachList(fileList);
			attachView.setAttachEdit(true);
			attachView.buildView();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 外部分享（其他应用分享到大家）
	 */
	private void initSystemShare(int shareType) {
		//分享文字内容
		String shareContent = getIntent().getStringExtra("shareContent");
		// Shared text replaces the editor content and counts as an edit.
		if (!StringUtil.isEmpty(shareContent)) {
			weibo_et.setText(shareContent);
			attachView.setAttachEdit(true);
		}
		//分享的图片
		ArrayList<Parcelable> shareImage = getIntent().getParcelableArrayListExtra("shareImage");
		if (shareImage != null) {
			int shareImageSize = shareImage.size();
			// Only the first nine images are taken, e.g. 12 shared images add 9 and show the limit
			// toast.
			if (shareImage.size() > 9) {
				shareImageSize = 9;
				DJToastUtil.showMessage(mContext, "最多只能传入9张图片。");
			}
			for (int i = 0; i < shareImageSize; i++) {
		  		FileBean fileUploadBean = new FileBean();		
		  		//本地相册
				File tempFile = FileUtil.findUploadPicture(FileUtil.createPictureName());
				String path = ImageUtil.getFilePathFromUri(mContext, (Uri) shareImage.get(i));
				//取到图片路径后压缩保存到临时文件
				if (!StringUtil.isEmpty(path)) {
					ImageUtil.getSmallerImage(path, tempFile);
					//这里TempFile是压缩之会保存的地址
					fileUploadBean.filePath = tempFile.getAbsolutePath();
					fileUploadBean.fileType = 1; //作为图片上传
					attachView.addAttach(fileUploadBean);
				}
			}
			attachView.setAttachEdit(true);
		}
	}
	
	/**
	 * Switches to forward mode: edit type 2, the preview container shown, the title set to forward
	 * and a forward hint. It is called before each preview is added.
	 */
	public void initTransit() {
		attachView.setEditType(2);
		transmit_ll.setVisibility(View.VISIBLE);
		topbarView.setNewTitle("转发");
		weibo_et.setHint("请输入转发内容");
	}
	
	/**
	 * 转发的内容相关处理
	 * @param transformCard
	 * @return
	 */
	private View getFwdView(TransformCard transformCard) {
		// Returns null for a null card. Otherwise it inflates view_transmit, whose icon or picture
		// depends on the card type (1 to 4); any other type shows only the title.
		View view = null;
		if (transformCard != null) {
			view = View.inflate(mContext, R.layout.view_transmit, null);
			RoundImageView transmit_pic = (RoundImageView) view.findViewById(R.id.transmit_pic);
			IconView transmit_icon = (IconView) view.findViewById(R.id.transmit_icon);
			TextView transmit_title = (TextView) view.findViewById(R.id.transmit_title);
			TextView transmit_desc = (TextView) view.findViewById(R.id.transmit_desc);
			transmit_title.setText(transformCard.getTitle());
			switch (transformCard.getType()) {
			case 1:
				// Type 1 is a person card: the default head is shown until the avatar URL, built
				// from the token and the card's pic id, loads.
				transmit_pic.setImageResource(R.drawable.user_head_def);
				imageLoader.displayImage(
						UrlUtil.getPersonAvatarUrl(mContext, DJCacheUtil.readToken(), transformCard.getPic(), "1"),
						transmit_pic, defaultOptions);
				transmit_desc.setText(SpannableUtil.getSpannableString(mContext, null, transformCard.getDesc(), null,
						false));
				break;
			case 2:
				// Type 2 uses a blog icon looked up from the card's tag names in place of a
				// picture.
				transmit_pic.setVisibility(View.GONE);
				transmit_icon.setVisibility(View.VISIBLE);
				transmit_icon.setText(ResourceUtils.getBlogIcon(mContext, mApplication.getIconByTagNames(transformCard
						.getPic())));
				transmit_desc.setText(transformCard.getDesc());
				break;
			case 3:
				try {
					// Type 3 is a web link. A malformed URL throws, so no icon is set, but the
					// description below is still filled in.
					URL url = new URL(transformCard.getData());
					MFeedWeb feedWeb = new MFeedWeb();
					feedWeb.setTitle(transformCard.getTitle());
					feedWeb.setSummary(transformCard.getDesc());
					// 如果是表单，显示表单图标
					if (transformCard.getData().startsWith(Configuration.getFormShowUrl(mContext))
							|| transformCard.getData().startsWith(
									Configuration.getWebUrl(mContext, R.string.form_record_show))) {
						transmit_icon.setVisibility(View.VISIBLE);
						transmit_pic.setVisibility(View.GONE);
						transmit_icon
								.setText(R.string.icon_form);
						transmit_icon
						.setBackgroundColor(skinManager.getColorValue(R.color.color_fe8932));
						transmit_icon.setTextColor(skinManager.getColorValue(R.color.color_white));
						// 如果当前网址可以为手机网址，添加icon图标
					} else if ((new URL(Configuration.getWebHost(mContext))).getHost().equals(url.getHost())) {
						transmit_icon.setVisibility(View.VISIBLE);
						transmit_pic.setVisibility(View.GONE);
						transmit_icon.setBackgroundColor(skinManager.getColorValue(R.color.topbar_blue));
						transmit_icon.setTextColor(skinManager.getColorValue(R.color.color_white));
						transmit_icon.setText(R.string.icon_phone);
					} else {
						// 其他的添加icon图片
						transmit_icon.setVisibility(View.VISIBLE);
						transmit_pic.setVisibility(View.GONE);
						transmit_icon.setText(R.string.common_iconLeft26_plugInTrade);
						transmit_icon
						.setBackgroundColor(skinManager.getColorValue(R.color.color_6666cc));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The description is set outside the try, so it shows even when URL parsing
				// failed.
				transmit_desc.setText(transformCard.getDesc());
				break;
			case 4:
				transmit_icon.setVisibility(View.VISIBLE);
				transmit_pic.setVisibility(View.GONE);
				transmit_icon.setText(R.string.common_iconLeft26_document);
				transmit_desc.setText(transformCard.getDesc());
				break;
			}
		}
		return view;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The attach view receives results first, since it starts the recorder, gallery and
		// location screens.
		attachView.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		/** 更新地理位置显示的信息 */
		attachView.onResume();
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// State is saved only for topic pages (a non-null preset), as JSON of getFeed(false) under
		// the draft key.
		if (outState != null && mTopicPreset != null) {
			outState.putString(CACHE_FEED_KEY, JSONUtil.toJSON(getFeed(false)));
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle outState) {
		if (outState != null && mTopicPreset != null) {
			// Restores the JSON draft saved above, then refreshes the location display from the
			// restored bean.
			mUploadFeedBean = JSONUtil.parseJSON(outState.getString(CACHE_FEED_KEY),
					new TypeToken<UploadFeedBean>() {}.getType());
			setFeed(mUploadFeedBean);
			attachView.setupLocation();
		}
		super.onRestoreInstanceState(outState);
	}

	/**
	 * 将草稿中的范围、@人员、位置、内容和附件填回页面
	 * @param uploadFeedBean
	 */
	public void setFeed(UploadFeedBean uploadFeedBean) {
		if (uploadFeedBean != null) {
			// Filling a draft marks the page as edited, so leaving it prompts and the draft timer
			// saves it.
			attachView.setAttachEdit(true);
			// Range type 1 rebuilds persons and type 2 rebuilds groups from their id→name maps;
			// those maps must be non-null for their type.
			mCategory = uploadFeedBean.rangeType;
			switch (mCategory) {
			case 1:
				for (Map.Entry<String, String> p : uploadFeedBean.persons.entrySet()) {
					MContactPerson personCard = new MContactPerson();
					personCard.setpID(p.getKey());
					personCard.setpName(p.getValue());
					mSelectPersonMap.put(p.getKey(), personCard);
				}
				break;
			case 2:
				for (Map.Entry<String, String> g : uploadFeedBean.groups.entrySet()) {
					MGroup group = new MGroup();
					group.setgID(g.getKey());
					group.setgName(g.getValue());
					mSelectGroupMap.put(g.getKey(), group);
				}
				break;
			}
			// @ persons are added before the text is set, so getAtSpannableString below can mark
			// them from the attach view's map.
			if (uploadFeedBean.atPersons != null && uploadFeedBean.atPersons.size() > 0) {
				for (Map.Entry<String, String> p : uploadFeedBean.atPersons.entrySet()) {
					MContactPerson personCard = new MContactPerson();
					personCard.setpID(p.getKey());
					personCard.setpName(p.getValue());
					attachView.addAtPerson(personCard);
				}
			}
			if (uploadFeedBean.feed != null && uploadFeedBean.feed.getLbs() != null
					&& uploadFeedBean.feed.getLbs().size() > 0) {
				// Only the first location in the feed's lbs list is restored.
				attachView.setLocation(uploadFeedBean.feed.getLbs().get(0));
			}
			switchCategory(mCategory);
			if (uploadFeedBean.feed != null) {
				weibo_et.setText(SpannableUtil.getAtSpannableString(mContext, uploadFeedBean.feed.getContent(),
						attachView.getAtPersonMap()));
			}
			// The draft's files replace the attach list, and then the bean's own list is emptied.
			attachView.resetAttachView(uploadFeedBean.fileList);
			uploadFeedBean.fileList.clear();
			// The preset is taken from the bean, so restoring a draft with no preset leaves
			// mTopicPreset null.
			mTopicPreset = uploadFeedBean.mTopicPreset;
			//数据填充完毕，清空对象的一些属性
			uploadFeedBean.persons = null;
			// The bean is consumed: its range and @ maps are nulled, so applying the same bean
			// again with range type 1 or 2 would find no maps.
			uploadFeedBean.groups = null;
			uploadFeedBean.atPersons = null;
		}
	}

	private void saveTimer() {
		// Runs on the Timer's background thread and writes the draft only after something was
		// edited.
		task = new TimerTask() {
			@Override
			public void run() {
				if (attachView.isAttachEdit()) {
					cacheApp.keep(CACHE_FEED_KEY, JSONUtil.toJSON(getFeed(false)));
				}
			}
		};
		timer = new Timer();
		// Each call makes a new Timer; onStop cancels it, so each start/stop cycle has at most one
		// running.
		timer.schedule(task, DELAY, PERIOD);
	}

	/**
	 * 如果是从模块进入的页面，用于草稿箱和计时器操作
	 */
	@Override
	protected void onStart() {
		// Only topic pages (mode 5) autosave drafts.
		if (mFrom == 5) {
			saveTimer();
		}
		super.onStart();
	}

	@Override
	protected void onStop() {
		if (timer != null) {
			timer.cancel();
			timer.purge();
			timer = null;
			// The task is cancelled only inside the timer check, since both are created together
			// in saveTimer.
			if (task != null) {
				task.cancel();
				task = null;
			}
		}
		super.onStop();
	}

	/**
	 * 转发时候的FEED消息体显示
	 * @param mFeed
	 * @return
	 */
	private View setFwdContent(MFeed mFeed) {
		// Chooses the forward preview from the status and info type. It may also append
		// "//author:" plus the quoted text to the editor, leaving the cursor at the start so new
		// text goes before the quote.
		View contentView = null;
		if (mFeed == null) {
			contentView = null;
		} else if ("0".equals(mFeed.getFeedStatusFwd()) || (mFeed.getFeedStatusFwd() == null && mFeed.getFeedIDFwd() != null)) {
			// A status of "0", or no status on a feed that is itself a forward, still quotes the
			// text but shows a deleted note in place of a card.
			if (!StringUtil.isEmpty(mFeed.getContent())) {
				SpannableStringBuilder sb = SpannableUtil.getSpannableString(mContext, mFeed, mFeed.getContent(), mFeed.getFeedID(), null, false);
				// For an author named X, the editor gets "//X:" followed by the spanned content; a
				// missing author gives "//:".
				weibo_et.append("//" + (mFeed.getAuthor() != null ? mFeed.getAuthor().getAuthName() : "") + ":");
				weibo_et.append(sb);
				weibo_et.setSelection(0);
			}
			contentView = View.inflate(mContext, R.layout.view_feed_info, null);
			TextView feed_info = (TextView) contentView.findViewById(R.id.feed_info);
			feed_info.setText("原内容已删除");
		} else if ("2".equals(mFeed.getFeedStatusFwd())) {
			// Status "2" shows only a legal notice and quotes nothing.
			contentView = View.inflate(mContext, R.layout.view_feed_info, null);
			TextView feed_info = (TextView) contentView.findViewById(R.id.feed_info);
			feed_info.setText("根据相关法律法规，原内容不予以显示");
		} else {
			// Info types 1, 11 and 3 become a type 1 person card.
			if ("1".equals(mFeed.getInfoType()) || "11".equals(mFeed.getInfoType()) || "3".equals(mFeed.getInfoType()) ) {
				TransformCard transformCard = new TransformCard();
				transformCard.setType(1);
				// An original post builds the card from its own author and content; a post that is
				// itself a forward quotes its text and builds the card from the forwarded
				// original.
				if (StringUtil.isEmpty(mFeed.getFeedIDFwd())) {
					MFeedAuth author = mFeed.getAuthor();
					if (author != null && !StringUtil.isEmpty(author.getAuthID())) {
						transformCard.setPic(author.getAuthID());
					}
					transformCard.setTitle(mFeed.getAuthor() != null ? mFeed.getAuthor().getAuthName() : "");
					if (!StringUtil.isEmpty(mFeed.getContent())) {
						transformCard.setDesc(mFeed.getContent());
					}
				} else {
					if (!StringUtil.isEmpty(mFeed.getContent())) {
						SpannableStringBuilder sb = SpannableUtil.getSpannableString(mContext, mFeed, mFeed.getContent(), mFeed.getFeedID(), null, false);
						weibo_et.append("//" + (mFeed.getAuthor() != null ? mFeed.getAuthor().getAuthName() : "") + ":");
						weibo_et.append(sb);
						weibo_et.setSelection(0);
					}
					MFeedAuth authorFwd = mFeed.getAuthorFwd();
					if (authorFwd != null) {
						transformCard.setTitle(authorFwd.getAuthName());
					}
					// The forwarded original's type picks the card: 1 or 11 gives a person card, 5
					// a type 2 card with the JSON title, 3 a type 4 document card with the JSON
					// content, and any other type an unsupported text.
					if (!StringUtil.isEmpty(mFeed.getInfoTypeFwd()) && ("1".equals(mFeed.getInfoTypeFwd()) || "11".equals(mFeed.getInfoTypeFwd()))) {
						if (mFeed.getAuthorFwd() != null && !StringUtil.isEmpty(mFeed.getAuthorFwd().getAuthID())) { 
							transformCard.setPic(mFeed.getAuthorFwd().getAuthID());
						}
						transformCard.setDesc(mFeed.getContentFwd());
					} else if (!StringUtil.isEmpty(mFeed.getInfoTypeFwd()) && "5".equals(mFeed.getInfoTypeFwd())) {
						transformCard.setType(2);
						transformCard.setPic(mFeed.getTagNamesFwd());
						// The forwarded content is parsed as JSON FeedContent here, unlike the
						// plain text used for person cards.
						FeedContent feedContent = JSONUtil.parseJSON(mFeed.getContentFwd(), FeedContent.class);
						if (!StringUtil.isEmpty(feedContent.title)) {
							transformCard.setDesc(feedContent.title);
						} else {
							transformCard.setDesc("");
						}
					} else if(!StringUtil.isEmpty(mFeed.getInfoTypeFwd()) && "3".equals(mFeed.getInfoTypeFwd())) {
						transformCard.setType(4);
						FeedContent feedContent = JSONUtil.parseJSON(mFeed.getContentFwd(), FeedContent.class);
						if (!StringUtil.isEmpty(feedContent.content)) {
							transformCard.setDesc(feedContent.content);
						} else {
							transformCard.setDesc("");
						}
					}else {
						transformCard.setDesc("暂不支持该类型消息");
					}
				}
				contentView = getFwdView(transformCard);
			} else if ("2".equals(mFeed.getInfoType()) || "5".equals(mFeed.getInfoType())) {
				// Types 2 and 5 become a type 2 card. Subtype 0 uses the feed's own tags and JSON
				// title; subtypes 1 and 2 quote the text and use the forwarded tags and title.
				// Other subtypes get an empty type 2 card.
				TransformCard transformCard = new TransformCard();
				transformCard.setType(2);
				if ("0".equals(mFeed.getSubType())) {
					transformCard.setPic(mFeed.getTagNames());
					transformCard.setTitle(mFeed.getAuthor() != null ? mFeed.getAuthor().getAuthName() : "");
					FeedContent feedContent = JSONUtil.parseJSON(mFeed.getContent(), FeedContent.class);
					if (!StringUtil.isEmpty(feedContent.title)) {
						transformCard.setDesc(feedContent.title);
					} else {
						transformCard.setDesc("");
					}
				} else if ("1".equals(mFeed.getSubType()) || "2".equals(mFeed.getSubType())) {
					if (!StringUtil.isEmpty(mFeed.getContent())) {
						SpannableStringBuilder sb = SpannableUtil.getSpannableString(mContext, mFeed, mFeed.getContent(), mFeed.getFeedID(), null, false);
						weibo_et.append("//" + (mFeed.getAuthor() != null ? mFeed.getAuthor().getAuthName() : "") + ":");
						weibo_et.append(sb);
						weibo_et.setSelection(0);
					}
					MFeedAuth authorFwd = mFeed.getAuthorFwd();
					if (authorFwd != null) {
						transformCard.setTitle(authorFwd.getAuthName());
					}
					transformCard.setPic(mFeed.getTagNamesFwd());
					FeedContent feedContent = JSONUtil.parseJSON(mFeed.getContentFwd(), FeedContent.class);
					if (!StringUtil.isEmpty(feedContent.title)) {
						transformCard.setDesc(feedContent.title);
					} else {
						transformCard.setDesc("");
					}
				}
				contentView = getFwdView(transformCard);
			} else {
				// Other info types show a fixed "not supported" note naming the source; a type not
				// listed gets the generic text.
				contentView = View.inflate(mContext, R.layout.view_feed_info, null);
				TextView feed_info = (TextView) contentView.findViewById(R.id.feed_info);
				if ("6".equals(mFeed.getInfoType())) {
					feed_info.setText("暂不支持查看来自活动的消息");
				} else if ("3".equals(mFeed.getInfoType())) {
					feed_info.setText("暂不支持查看来自云盘的消息");
				} else if ("7".equals(mFeed.getInfoType())) {
					feed_info.setText("暂不支持查看来自相册的消息");
				} else if ("8".equals(mFeed.getInfoType()) || "9".equals(mFeed.getInfoType())) {
					feed_info.setText("暂不支持查看来自社交连接器的消息");
				} else if ("10".equals(mFeed.getInfoType())) {
					feed_info.setText("暂不支持查看来自看板的消息");
				} else if("4".equals(mFeed.getInfoType())) {
					feed_info.setText("暂不支持查看来自动作流的消息");					
				} else {
					feed_info.setText("暂不支持该类型消息");		
				}
			}
		}
		return contentView;

	}

	@Override
	public void setupUploadText() {
		String weiboContent = weibo_et.getEditableText().toString();
		if (StringUtil.isEmpty(weiboContent)) {
			if (mFrom == 1) {
				weiboContent = "转发消息";
			} else if (mFrom == 7) {
				weiboContent = "给大家推荐";
			} else if (attachView.getAttachList().size() > 0) {
				// Starts at -1 and becomes -100 once two files differ, e.g. types [1,1] give 1
				// (pictures), while [1,2] give -100 and the generic text.
				Integer fileType = -1;
				for (FileBean file : attachView.getAttachList()) {
					if (fileType.intValue() != -1 && fileType != file.fileType) {
						fileType = -100;
						continue;
					}
					fileType = file.fileType;
				}
				weiboContent = "分享了一些内容";
				if (fileType.intValue() == 1) {
					weiboContent = "分享了图片";
				}else if(fileType.intValue() == 2){
					weiboContent = "分享了一段语音";
				}else if(fileType.intValue() == 3) {
					weiboContent = "分享了录音文件";
				}
			} else if (attachView.getLocation() != null) {
				weiboContent = "分享位置";
			} else {
				weiboContent = null;
			}
		}
		mUploadFeedBean.feed.setContent(weiboContent);
	}

	@Override
	protected void setupAttachment() {
		mUploadFeedBean.feed.setInfoType("1");
		/** 创建地理位置 */
		if (attachView.getLocation() != null) {
			List<MLocation> lbs = new ArrayList<MLocation>();
			MLocation location = attachView.getLocation();
			lbs.add(location);
			mUploadFeedBean.feed.setLbs(lbs);
		}
		/** 创建@people */
		if (attachView.getAtPersonMap() != null && attachView.getAtPersonMap().size() > 0) {
			mUploadFeedBean.atPersons = new HashMap<String, String>();
			for (Map.Entry<String, MContactPerson> entry : attachView.getAtPersonMap().entrySet()) {
				mUploadFeedBean.atPersons.put(entry.getKey(), entry.getValue().getpName());
			}
		}
		//将转发的feed里的@用户设置到当前的@里
		if (mFeed != null && !StringUtil.isEmpty(mFeed.getContent())) {
			// @ persons in the forwarded feed's JSON content are merged in, keyed by the link
			// value with "@" and spaces removed from the name, e.g. key "@abc " gives "abc".
			if (mUploadFeedBean.atPersons == null) {
				mUploadFeedBean.atPersons = new HashMap<String, String>();
			}
			FeedContent feedContent = JSONUtil.parseJSON(mFeed.getContent(), FeedContent.class);
			if (feedContent.at != null) {
				for (LinkMap map : feedContent.at) {
					mUploadFeedBean.atPersons.put(map.value, map.key.replaceFirst("@", "").trim());
				}
			}
		}
		/** 转发的信息 */
		if (mFrom == 1 || mFrom == 6) {
			if (mFeed != null) {
				// A forward of a forward points at the first feed's id, so chains keep the root
				// id.
				if (StringUtil.isEmpty(mFeed.getFeedIDFwd())) {
					mUploadFeedBean.feed.setFeedIDFwd(mFeed.getFeedID());
				} else {
					mUploadFeedBean.feed.setFeedIDFwd(mFeed.getFeedIDFwd());
				}
				mUploadFeedBean.orgFeed = mFeed;
				// A forwarded range is sent only when its type is 2.
				MFeedRange range = mFeed.getRange();
				/** 如果转发有群组，在发布的时候需要传入转发范围 */
				if (range != null && 2 == range.getType()) {
					mUploadFeedBean.feed.setRangeFwd(range);
				}
			}
		}

		// A copy of the attach list is stored, so later edits in the view do not change the bean.
		if (attachView.getAttachList() != null) {
			mUploadFeedBean.fileList = new ArrayList<FileBean>();
			mUploadFeedBean.fileList.addAll(attachView.getAttachList());
		}
		/** 分享卡片的附加信息 */
		if (transformCard != null) {
			switch (transformCard.getType()) {
			case 2:
				mUploadFeedBean.feed.setSourceInfoID(transformCard.getData());
				mUploadFeedBean.feed.setInfoType("5");
				break;
			case 3:
				// A web card adds one link with type 1 for forms, 4 for the configured host and 0
				// otherwise; a malformed URL adds nothing.
				try {
					MFeedWeb feedWeb = new MFeedWeb();
					feedWeb.setTitle(transformCard.getTitle());
					feedWeb.setSummary(transformCard.getDesc());
					URL url = new URL(transformCard.getData());
					// 如果是表单，将当前消息设置为表单
					if (transformCard.getData().startsWith(Configuration.getFormShowUrl(mContext))
							|| transformCard.getData().startsWith(
									Configuration.getWebUrl(mContext, R.string.form_record_show))) {
						feedWeb.setType(1);
						// 如果当前网址为手机网址
					} else if ((new URL(Configuration.getWebHost(mContext))).getHost().equals(url.getHost())) {
						feedWeb.setType(4);
					} else {
						feedWeb.setType(0);
					}
					feedWeb.setUrl(transformCard.getData());
					webList.add(feedWeb);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	}

	@Override
	public void prepareForSend() {		
		send();
	}

	@Override
	public String getPageID() {
		// Forward mode reports its own page id; every other mode uses the base one.
		return 1 == mFrom ? "FeedFwd" : super.getPageID();
	}

	@Override
	public void onBackDown() {
		// With no title change and no edit, back just closes. Mode 5 topics other than the form
		// code offer save or discard of the draft; the rest ask to confirm.
		if (!isTitleChange && !attachView.isAttachEdit()) {
			finish();
		} else if (mFrom == 5 && mTopicPreset != null && mTopicPreset.getCode() != null && !mTopicPreset.getCode().equals("common_iconLeft26_form")) {
			List<String> items = new ArrayList<String>();
			items.add("保存");
			items.add("不保存");
			showAlert(this, "仅保存最后一次编辑内容", items, new DialogUtil.OnDialogItemClickListener() {
				@Override
				public void onDialogItemClick(int item) {
					switch (item) {
					case 0:
						// Saving writes the current draft JSON; discarding writes an empty string
						// so no draft is restored next time.
						cacheApp.keep(CACHE_FEED_KEY, JSONUtil.toJSON(getFeed(false)));
						NewActivity.this.finish();
						break;
					case 1:
						cacheApp.keep(CACHE_FEED_KEY, "");
						NewActivity.this.finish();
						break;
					default:
						NewActivity.this.finish();
					}
				}

			}, null);
		} else {
			showConfirmPrompt("提示", "信息未发送，你确定要退出吗？", "取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}, "确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// Mode 8 exits the whole app on confirm in place of just closing this page.
					if (mFrom == 8) {
						mApplication.exitApp(null);
					} else {
						NewActivity.this.finish();
					}
				}
			});
		}
	}

	@Override
	public boolean checkCondition() {
		// Empty text is accepted for modes 1 and 7, and otherwise only when there is an attachment
		// or a location, matching the fallback texts in setupUploadText.
		String weiboContent = weibo_et.getEditableText().toString();
		boolean isHasContent = true;
		if (StringUtil.isEmpty(weiboContent)) {
			if (mFrom != 1 && mFrom != 7)
			  if (attachView.getAttachList().size() <= 0 && attachView.getLocation() == null) {
					isHasContent = false;
				}
		}
		if (!isHasContent) {
			DJToastUtil.showMessage(mContext, "分享内容不能为空");
		}
		return isHasContent;
	}

}
