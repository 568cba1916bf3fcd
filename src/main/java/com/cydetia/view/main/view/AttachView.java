package com.cydetia.view.main.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.android.base.util.UUIDUtil;
import com.cydetia.mobile.esn.model.feed.MActionPerson;
import com.cydetia.mobile.esn.model.feed.MFeedRange;
import com.cydetia.mobile.esn.model.feed.MLocation;
import com.cydetia.mobile.esn.model.personInfo.MContactPerson;
import com.cydetia.view.feed.ui.AtOptionActivity;
import com.cydetia.view.feed.ui.MapSelectActivity;
import com.cydetia.view.feed.ui.TopicOptionActivity;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.imagepicker.ImagePickerUtils;
import com.cydetia.view.other.model.Expression;
import com.cydetia.view.other.model.FileBean;
import com.cydetia.view.other.util.Constants;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.other.util.DateUtil;
import com.cydetia.view.other.view.base.MRelativeLayout;
import com.cydetia.view.tianan.R;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The attachment bar of the compose screen. It works on the screen's text field and adds to the
 * feed:
 * <ul>
 * <li>@persons (picked in AtOptionActivity; "@name " goes into the text),</li>
 * <li>faces (a panel of face pictures; "[name]" goes into the text),</li>
 * <li>#topics# (picked in TopicOptionActivity),</li>
 * <li>pictures (up to nine, from the gallery or the camera through ImagePickerUtils),</li>
 * <li>a recorded voice message,</li>
 * <li>a place (picked on the map in MapSelectActivity, or, when the place is fixed, the present
 * position), shown in the screen's location view.</li>
 * </ul>
 * The screen wires it with setEditText / setActivity / setLocationView / setEditType, calls
 * {@link #buildView()} to show it, and passes on onActivityResult and onResume. Edit type 2
 * (forward) offers only @, faces and topics.
 * <p>
 * Layout (R.layout.view_attach): buttons R.id.button_at, R.id.button_face, R.id.button_topic,
 * R.id.new_pic_ll (gallery), R.id.new_capture_ll (camera), R.id.new_record_ll (voice) and
 * R.id.icon_location (place); the attachment strip R.id.new_attach_container inside R.id.new_hsv
 * (one R.layout.view_attach_thumb per file: ImageView R.id.attach_thumb, voice mark
 * R.id.attach_voice, TextView R.id.attach_name, remove button R.id.attach_close); the face panel
 * R.id.facePanelView with the GridView R.id.faceGv and the delete key R.id.face_delete.
 * The location view (R.layout.view_location) has R.id.location_name, R.id.location_addr,
 * R.id.location_delete, the changeable row R.id.canEditLocation_ll and the fixed row
 * R.id.unEditLocation_ll. The record dialog (R.layout.view_window_record) has
 * R.id.record_window_len, R.id.record_start and R.id.record_stop.
 */
public class AttachView extends MRelativeLayout implements View.OnClickListener {

	/** Request code of the @ picker. */
	private static final int REQUEST_AT = 31;

	/** Request code of the topic picker. */
	private static final int REQUEST_TOPIC = 32;

	/** Request code of the map. */
	private static final int REQUEST_LOCATION = 33;

	private static final int MAX_PICTURES = 9;

	private static final int MAX_RECORD_SECONDS = 60;

	/** Edit type of a forward: no files and no place. */
	private static final int EDIT_TYPE_FORWARD = 2;

	private final ArrayList<FileBean> attachList = new ArrayList<FileBean>();

	private final LinkedHashMap<String, MContactPerson> atPersonMap = new LinkedHashMap<String, MContactPerson>();

	/** Length in seconds of the voice messages recorded here, by path. */
	private final Map<String, Integer> voiceLengths = new HashMap<String, Integer>();

	private final Handler handler = new Handler(Looper.getMainLooper());

	private Activity activity;

	private EditText editText;

	private View locationView;

	private int editType;

	private boolean fixed;

	private boolean attachEdit;

	private boolean noDataNeedClose;

	private MLocation location;

	private ImagePickerUtils imagePicker;

	private DisplayImageOptions thumbOptions;

	private LinearLayout attachContainer;

	private View attachScroll;

	private View facePanel;

	private GridView faceGrid;

	private View faceDelete;

	private View[] fileButtons;

	private LocationManagerProxy locationProxy;

	private MediaRecorder recorder;

	private File recordFile;

	private long recordStartTime;

	private Dialog recordDialog;

	private TextView recordLength;

	public AttachView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public AttachView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AttachView(Context context) {
		super(context);
	}

	@Override
	protected void initView() {
		View.inflate(mContext, R.layout.view_attach, this);
		thumbOptions = new DisplayImageOptions.Builder().cacheInMemory(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).showImageOnLoading(R.drawable.pic_default)
				.showImageOnFail(R.drawable.pic_default).build();

		listen(R.id.button_at);
		listen(R.id.button_face);
		listen(R.id.button_topic);
		fileButtons = new View[] { listen(R.id.new_pic_ll), listen(R.id.new_capture_ll), listen(R.id.new_record_ll),
				listen(R.id.icon_location) };

		attachContainer = (LinearLayout) findViewById(R.id.new_attach_container);
		attachScroll = findViewById(R.id.new_hsv);
		facePanel = findViewById(R.id.facePanelView);
		faceGrid = (GridView) findViewById(R.id.faceGv);
		faceDelete = findViewById(R.id.face_delete);
		if (facePanel != null) {
			facePanel.setVisibility(View.GONE);
		}
		if (faceGrid != null) {
			faceGrid.setAdapter(new FaceAdapter());
			faceGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					insertFace(position);
				}
			});
		}
	}

	private View listen(int id) {
		View v = findViewById(id);
		if (v != null) {
			v.setOnClickListener(this);
		}
		return v;
	}

	// ------------------------------------------------------------------ wiring

	/**
	 * The text field the @names, faces and topics go into; its changes count as edits.
	 */
	public AttachView setEditText(EditText editText) {
		this.editText = editText;
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				attachEdit = true;
			}
		});
		return this;
	}

	/**
	 * The screen that starts the pickers and gets their results (it passes them on to
	 * {@link #onActivityResult(int, int, Intent)}). If it is a View.OnClickListener it also gets
	 * the taps on the face panel's delete key.
	 */
	public AttachView setActivity(Activity activity) {
		this.activity = activity;
		imagePicker = new ImagePickerUtils(activity, new ImagePickerUtils.OnCapturePrepare() {
			@Override
			public void onCapture(String file) {
				if (file != null) {
					addPicture(file);
				}
				buildView();
			}

			@Override
			public void onCapture(List<String> files) {
				if (files != null) {
					for (String file : files) {
						addPicture(file);
					}
				}
				buildView();
			}
		});
		if (faceDelete != null) {
			if (activity instanceof View.OnClickListener) {
				faceDelete.setOnClickListener((View.OnClickListener) activity);
			} else {
				faceDelete.setOnClickListener(this);
			}
		}
		return this;
	}

	/**
	 * The view that shows the chosen place.
	 */
	public AttachView setLocationView(View locationView) {
		this.locationView = locationView;
		if (locationView != null) {
			View delete = locationView.findViewById(R.id.location_delete);
			if (delete != null) {
				delete.setOnClickListener(this);
			}
			View edit = locationView.findViewById(R.id.canEditLocation_ll);
			if (edit != null) {
				edit.setOnClickListener(this);
			}
		}
		return this;
	}

	/**
	 * @param editType 0 a new feed, 2 a forward (no files and no place)
	 */
	public AttachView setEditType(int editType) {
		this.editType = editType;
		applyEditType();
		return this;
	}

	/**
	 * Whether the place is fixed: the user cannot choose or remove it, it is the present position.
	 */
	public void setFixed(boolean fixed) {
		this.fixed = fixed;
	}

	/**
	 * Whether a capture screen opened straight from a topic closes the compose screen when it
	 * comes back with nothing.
	 */
	public void setNoDataNeedClose(boolean noDataNeedClose) {
		this.noDataNeedClose = noDataNeedClose;
	}

	/** Whether the user changed anything (text, persons, files, place). */
	public boolean isAttachEdit() {
		return attachEdit;
	}

	public void setAttachEdit(boolean attachEdit) {
		this.attachEdit = attachEdit;
	}

	// ------------------------------------------------------------------ content

	/**
	 * The files to send (never null).
	 */
	public List<FileBean> getAttachList() {
		return attachList;
	}

	public void addAttach(FileBean fileBean) {
		if (fileBean != null && fileBean.filePath != null) {
			attachList.add(fileBean);
			attachEdit = true;
		}
	}

	public void addAttachList(List<FileBean> fileList) {
		if (fileList != null) {
			for (FileBean fileBean : fileList) {
				addAttach(fileBean);
			}
		}
	}

	/**
	 * Replaces the files (a draft coming back) and shows them.
	 */
	public void resetAttachView(List<FileBean> fileList) {
		attachList.clear();
		if (fileList != null) {
			for (FileBean fileBean : fileList) {
				if (fileBean != null && fileBean.filePath != null) {
					attachList.add(fileBean);
				}
			}
		}
		buildView();
	}

	/**
	 * The persons mentioned with @, by person ID.
	 */
	public HashMap<String, MContactPerson> getAtPersonMap() {
		return atPersonMap;
	}

	/**
	 * Notes a person mentioned with @ (the text is not touched).
	 */
	public void addAtPerson(MContactPerson person) {
		if (person != null && person.getpID() != null) {
			atPersonMap.put(person.getpID(), person);
		}
	}

	public MLocation getLocation() {
		return location;
	}

	public void setLocation(MLocation location) {
		this.location = location;
		setupLocation();
	}

	// ------------------------------------------------------------------ showing

	/**
	 * Shows the bar for the edit type, the files and the place.
	 */
	public void buildView() {
		applyEditType();
		buildAttachStrip();
		setupLocation();
	}

	private void applyEditType() {
		if (fileButtons == null) {
			return;
		}
		for (View v : fileButtons) {
			if (v != null) {
				v.setVisibility(editType == EDIT_TYPE_FORWARD ? View.GONE : View.VISIBLE);
			}
		}
	}

	private void buildAttachStrip() {
		if (attachContainer == null) {
			return;
		}
		attachContainer.removeAllViews();
		for (final FileBean file : attachList) {
			View item = View.inflate(mContext, R.layout.view_attach_thumb, null);
			ImageView thumb = (ImageView) item.findViewById(R.id.attach_thumb);
			View voice = item.findViewById(R.id.attach_voice);
			TextView name = (TextView) item.findViewById(R.id.attach_name);
			View close = item.findViewById(R.id.attach_close);
			if (file.fileType == Constants.UPLOAD_FILE_TYPE_IMAGE) {
				show(voice, false);
				if (thumb != null) {
					thumb.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage("file://" + file.filePath, thumb, thumbOptions);
				}
				if (name != null) {
					name.setVisibility(View.GONE);
				}
			} else {
				show(thumb, false);
				show(voice, true);
				if (name != null) {
					Integer seconds = voiceLengths.get(file.filePath);
					name.setVisibility(View.VISIBLE);
					name.setText(seconds != null ? seconds + "''" : new File(file.filePath).getName());
				}
			}
			if (close != null) {
				close.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						attachList.remove(file);
						attachEdit = true;
						buildAttachStrip();
					}
				});
			}
			attachContainer.addView(item);
		}
		show(attachScroll != null ? attachScroll : attachContainer, !attachList.isEmpty());
	}

	/**
	 * Shows the place in the location view (hidden when there is none): its name and address,
	 * with a remove button unless the place is fixed.
	 */
	public void setupLocation() {
		if (locationView == null) {
			return;
		}
		if (location == null) {
			locationView.setVisibility(View.GONE);
			return;
		}
		locationView.setVisibility(View.VISIBLE);
		TextView name = (TextView) locationView.findViewById(R.id.location_name);
		TextView addr = (TextView) locationView.findViewById(R.id.location_addr);
		if (name != null) {
			name.setText(StringUtil.filterNull(location.getName()));
		}
		if (addr != null) {
			addr.setText(StringUtil.filterNull(location.getAddr()));
		}
		show(locationView.findViewById(R.id.canEditLocation_ll), !fixed);
		show(locationView.findViewById(R.id.unEditLocation_ll), fixed);
		show(locationView.findViewById(R.id.location_delete), !fixed);
	}

	private static void show(View v, boolean visible) {
		if (v != null) {
			v.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	// ------------------------------------------------------------------ actions

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.button_at) {
			openAt();
		} else if (id == R.id.button_face) {
			toggleFacePanel();
		} else if (id == R.id.button_topic) {
			openTopic();
		} else if (id == R.id.new_pic_ll) {
			openGallery();
		} else if (id == R.id.new_capture_ll) {
			openCapture();
		} else if (id == R.id.new_record_ll) {
			openRecord();
		} else if (id == R.id.icon_location || id == R.id.canEditLocation_ll) {
			openLocation();
		} else if (id == R.id.location_delete) {
			if (!fixed) {
				location = null;
				attachEdit = true;
				setupLocation();
			}
		} else if (id == R.id.face_delete) {
			deleteBeforeCursor();
		}
	}

	private void openAt() {
		if (activity == null) {
			return;
		}
		Intent intent = new Intent(activity, AtOptionActivity.class);
		intent.putExtra("title", "@");
		activity.startActivityForResult(intent, REQUEST_AT);
	}

	private void openTopic() {
		if (activity == null) {
			return;
		}
		activity.startActivityForResult(new Intent(activity, TopicOptionActivity.class), REQUEST_TOPIC);
	}

	private int pictureCount() {
		int count = 0;
		for (FileBean file : attachList) {
			if (file.fileType == Constants.UPLOAD_FILE_TYPE_IMAGE) {
				count++;
			}
		}
		return count;
	}

	private boolean pictureRoomLeft() {
		if (pictureCount() >= MAX_PICTURES) {
			DJToastUtil.showMessage(mContext, "最多只能传入" + MAX_PICTURES + "张图片。");
			return false;
		}
		return true;
	}

	/**
	 * Opens the picture picker (several pictures, up to nine in all).
	 */
	public void openGallery() {
		if (imagePicker == null || !pictureRoomLeft()) {
			return;
		}
		imagePicker.openGallery(pictureCount());
	}

	private void openCapture() {
		if (imagePicker == null || !pictureRoomLeft()) {
			return;
		}
		imagePicker.openCapture();
	}

	/**
	 * Opens the map to choose the place, or, when the place is fixed, takes the present position.
	 */
	public void openLocation() {
		if (fixed) {
			locateNow();
			return;
		}
		if (activity == null) {
			return;
		}
		Intent intent = new Intent(activity, MapSelectActivity.class);
		if (location != null) {
			intent.putExtra("location", location);
		}
		activity.startActivityForResult(intent, REQUEST_LOCATION);
	}

	private void locateNow() {
		if (locationProxy != null) {
			return;
		}
		locationProxy = LocationManagerProxy.getInstance(mContext);
		locationProxy.requestLocationData("lbs", -1, 10, new AMapLocationListener() {
			@Override
			public void onLocationChanged(AMapLocation fix) {
				if (locationProxy != null) {
					locationProxy.removeUpdates(this);
					locationProxy.destroy();
					locationProxy = null;
				}
				if (fix != null && fix.getAMapException().getErrorCode() == 0) {
					MLocation here = new MLocation();
					here.setlID(UUIDUtil.getUUID());
					here.setName(fix.getPoiName());
					here.setAddr(fix.getAddress() != null ? fix.getAddress() : "");
					here.setLat(String.valueOf(fix.getLatitude()));
					here.setLon(String.valueOf(fix.getLongitude()));
					here.setGpsTimestamp(DateUtil.getDateYMDHMSS(new Date(fix.getTime())));
					DJCacheUtil.keepLocation(mContext, here);
					location = here;
					attachEdit = true;
					setupLocation();
				} else {
					DJToastUtil.showMessage(mContext, "无法获取当前位置");
					closeIfNoData();
				}
			}

			@Override
			public void onLocationChanged(android.location.Location l) {
			}

			@Override
			public void onStatusChanged(String provider, int status, android.os.Bundle extras) {
			}

			@Override
			public void onProviderEnabled(String provider) {
			}

			@Override
			public void onProviderDisabled(String provider) {
			}
		});
	}

	private void toggleFacePanel() {
		if (facePanel == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (facePanel.getVisibility() == View.VISIBLE) {
			facePanel.setVisibility(View.GONE);
			if (editText != null && imm != null) {
				editText.requestFocus();
				imm.showSoftInput(editText, 0);
			}
		} else {
			if (editText != null && imm != null) {
				imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
			}
			facePanel.setVisibility(View.VISIBLE);
		}
	}

	private void insertFace(int position) {
		if (editText == null || position < 0 || position >= Expression.faceStrs.length) {
			return;
		}
		String face = Expression.faceStrs[position];
		SpannableString ss = new SpannableString(face);
		Drawable drawable = getResources().getDrawable(Expression.faceIcons[position], null);
		if (drawable != null) {
			int size = (int) (editText.getTextSize() * 1.3f);
			drawable.setBounds(0, 0, size, size);
			ss.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), 0, face.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		insertText(ss);
	}

	private void insertText(CharSequence text) {
		if (editText == null) {
			return;
		}
		Editable editable = editText.getText();
		int start = Math.max(0, editText.getSelectionStart());
		int end = Math.max(0, editText.getSelectionEnd());
		editable.replace(Math.min(start, end), Math.max(start, end), text);
	}

	private void deleteBeforeCursor() {
		if (editText == null) {
			return;
		}
		int index = editText.getSelectionStart();
		if (index > 0) {
			editText.getText().delete(index - 1, index);
		}
	}

	// ------------------------------------------------------------------ voice

	/**
	 * Opens the recorder: a dialog that records a voice message (at most a minute) and adds it.
	 */
	public void openRecord() {
		Context context = activity != null ? activity : mContext;
		View view = View.inflate(context, R.layout.view_window_record, null);
		recordLength = (TextView) view.findViewById(R.id.record_window_len);
		final View start = view.findViewById(R.id.record_start);
		final View stop = view.findViewById(R.id.record_stop);
		show(stop, false);
		if (recordLength != null) {
			recordLength.setText("0''");
		}
		if (start != null) {
			start.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (startRecording()) {
						show(start, false);
						show(stop, true);
					}
				}
			});
		}
		if (stop != null) {
			stop.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					finishRecording();
				}
			});
		}
		recordDialog = new AlertDialog.Builder(context).setView(view)
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						cancelRecording();
						closeIfNoData();
					}
				}).create();
		recordDialog.show();
	}

	private boolean startRecording() {
		File dir = mContext.getExternalFilesDir(null);
		if (dir == null) {
			dir = mContext.getCacheDir();
		}
		recordFile = new File(dir, "record_" + System.currentTimeMillis() + ".amr");
		try {
			recorder = new MediaRecorder();
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(recordFile.getAbsolutePath());
			recorder.prepare();
			recorder.start();
		} catch (Exception e) {
			releaseRecorder();
			DJToastUtil.showMessage(mContext, "无法录音");
			return false;
		}
		recordStartTime = System.currentTimeMillis();
		handler.post(recordTicker);
		return true;
	}

	private final Runnable recordTicker = new Runnable() {
		@Override
		public void run() {
			if (recorder == null) {
				return;
			}
			int seconds = (int) ((System.currentTimeMillis() - recordStartTime) / 1000);
			if (recordLength != null) {
				recordLength.setText(seconds + "''");
			}
			if (seconds >= MAX_RECORD_SECONDS) {
				finishRecording();
			} else {
				handler.postDelayed(this, 1000);
			}
		}
	};

	private void finishRecording() {
		if (recorder == null) {
			dismissRecordDialog();
			return;
		}
		int seconds = (int) Math.round((System.currentTimeMillis() - recordStartTime) / 1000.0);
		boolean ok = true;
		try {
			recorder.stop();
		} catch (RuntimeException e) {
			ok = false;
		}
		releaseRecorder();
		dismissRecordDialog();
		if (ok && seconds >= 1 && recordFile != null) {
			FileBean voice = new FileBean();
			voice.filePath = recordFile.getAbsolutePath();
			voice.fileType = Constants.UPLOAD_FILE_TYPE_VOICE;
			voiceLengths.put(voice.filePath, seconds);
			addAttach(voice);
			noDataNeedClose = false;
			buildView();
		} else {
			if (recordFile != null) {
				recordFile.delete();
			}
			DJToastUtil.showMessage(mContext, "录音时间太短");
			closeIfNoData();
		}
	}

	private void cancelRecording() {
		if (recorder != null) {
			try {
				recorder.stop();
			} catch (RuntimeException e) {
				// Nothing recorded yet.
			}
			releaseRecorder();
			if (recordFile != null) {
				recordFile.delete();
			}
		}
	}

	private void releaseRecorder() {
		handler.removeCallbacks(recordTicker);
		if (recorder != null) {
			recorder.release();
			recorder = null;
		}
	}

	private void dismissRecordDialog() {
		if (recordDialog != null && recordDialog.isShowing()) {
			recordDialog.dismiss();
		}
		recordDialog = null;
	}

	// ------------------------------------------------------------------ results

	private void addPicture(String path) {
		if (StringUtil.isEmpty(path) || pictureCount() >= MAX_PICTURES) {
			return;
		}
		FileBean picture = new FileBean();
		picture.filePath = path;
		picture.fileType = Constants.UPLOAD_FILE_TYPE_IMAGE;
		addAttach(picture);
		noDataNeedClose = false;
	}

	/**
	 * A capture screen opened straight from a topic came back with nothing: close the compose
	 * screen if nothing else is there.
	 */
	private void closeIfNoData() {
		if (noDataNeedClose && activity != null && attachList.isEmpty() && location == null) {
			noDataNeedClose = false;
			activity.finish();
		}
	}

	/**
	 * Takes the results of the pickers this view started.
	 */
	@SuppressWarnings("unchecked")
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_AT:
			if (resultCode == Activity.RESULT_OK && data != null) {
				Serializable result = data.getSerializableExtra("result");
				List<MContactPerson> persons = new ArrayList<MContactPerson>();
				if (result instanceof MFeedRange && ((MFeedRange) result).getPersons() != null) {
					for (MActionPerson p : ((MFeedRange) result).getPersons()) {
						MContactPerson person = new MContactPerson();
						person.setpID(p.getPersonID());
						person.setpName(p.getPersonName());
						persons.add(person);
					}
				} else {
					String json = data.getStringExtra("result");
					if (!StringUtil.isEmpty(json)) {
						try {
							HashMap<String, MContactPerson> map = JSONUtil.parseJSON(json,
									new TypeToken<HashMap<String, MContactPerson>>() {
									}.getType());
							if (map != null) {
								persons.addAll(map.values());
							}
						} catch (Exception e) {
							// An unreadable result adds nobody.
						}
					}
				}
				StringBuilder sb = new StringBuilder();
				for (MContactPerson person : persons) {
					if (person.getpID() == null) {
						continue;
					}
					addAtPerson(person);
					sb.append("@").append(StringUtil.filterNull(person.getpName())).append(" ");
				}
				if (sb.length() > 0) {
					insertText(sb.toString());
					attachEdit = true;
				}
			}
			break;
		case REQUEST_TOPIC:
			// The topic picker answers with result code 0.
			if (data != null) {
				String topic = data.getStringExtra("topicStr");
				if (!StringUtil.isEmpty(topic)) {
					insertText(topic);
					attachEdit = true;
				}
			}
			break;
		case REQUEST_LOCATION:
			if (resultCode == Activity.RESULT_OK) {
				Serializable result = data != null ? data.getSerializableExtra("location") : null;
				if (result instanceof MLocation) {
					location = (MLocation) result;
					noDataNeedClose = false;
				} else {
					// The map answers OK without a place when the place is removed.
					location = null;
				}
				attachEdit = true;
				setupLocation();
			} else {
				closeIfNoData();
			}
			break;
		default:
			if (imagePicker != null) {
				int result = imagePicker.onActivityResult(requestCode, resultCode, data);
				if (result == ImagePickerUtils.IMAGE_PICKER_CANCEL) {
					closeIfNoData();
				}
			}
			break;
		}
	}

	/**
	 * Brings the shown place up to date (call from the screen's onResume).
	 */
	public void onResume() {
		setupLocation();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		cancelRecording();
		dismissRecordDialog();
		if (locationProxy != null) {
			locationProxy.destroy();
			locationProxy = null;
		}
	}

	/** The face pictures of the face panel. */
	private class FaceAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return Expression.faceIcons.length;
		}

		@Override
		public Object getItem(int position) {
			return Expression.faceStrs[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView iv = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(mContext);
			int size = (int) (32 * getResources().getDisplayMetrics().density);
			iv.setLayoutParams(new AdapterView.LayoutParams(size, size));
			iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
			iv.setImageResource(Expression.faceIcons[position]);
			return iv;
		}
	}
}
