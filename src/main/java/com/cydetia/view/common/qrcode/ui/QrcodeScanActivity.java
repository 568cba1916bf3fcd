/*
 * Scans QR codes either from the live camera preview or from an image picked from the gallery, and
 * opens a screen chosen by the decoded text. onResume initialises CameraManager and opens the
 * camera at once if the preview surface already exists, or else waits for surfaceCreated.
 * initCamera opens the driver and creates a CaptureActivityHandler, which hands results back
 * through handleDecode. handleDecode beeps and vibrates, then passes the text to
 * QRCodeManager.checkQRCodeType, whose result code selects the next activity. Teardown is split
 * across the lifecycle: onPause stops the handler, onStop closes the camera driver, and onDestroy
 * shuts down the inactivity timer and releases the media player.
 */
package com.cydetia.view.common.qrcode.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.tools.file.FileUtil;
import com.cydetia.mobile.esn.model.topic.MPresetMenuParam;
import com.cydetia.view.common.qrcode.camera.CameraManager;
import com.cydetia.view.common.qrcode.decoding.CaptureActivityHandler;
import com.cydetia.view.common.qrcode.decoding.InactivityTimer;
import com.cydetia.view.common.qrcode.utils.QRCodeManager;
import com.cydetia.view.common.qrcode.view.ViewfinderView;
import com.cydetia.view.common.skin.CustomView;
import com.cydetia.view.common.skin.ThemeEngine;
import com.cydetia.view.common.webview.ui.WebActivity;
import com.cydetia.view.common.widget.TrackBackGroundButton;
import com.cydetia.view.contact.ui.QRCodeInviteActivity;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.util.ConfigManager;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.other.util.IntentUtil;
import com.cydetia.view.tianan.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.io.IOException;
import java.util.Vector;

public class QrcodeScanActivity extends BaseTopActivity implements SurfaceHolder.Callback {

	/**
	 * Created in findView, notified on every decode, and shut down in onDestroy.
	 */
	public InactivityTimer				inactivityTimer;
	/**
	 * Non-null only between a successful initCamera and the next onPause, so getHandler returns
	 * null while the camera is not running.
	 */
	private CaptureActivityHandler	handler;
	private ViewfinderView			viewfinderView;
	/**
	 * Tells onResume whether surfaceCreated will still fire. If the surface survived a pause, the
	 * callback will not come again and the camera must be opened directly.
	 */
	private boolean hasSurface;
	private boolean						playBeep;
	private boolean						vibrate;
	private String						characterSet;
	private MediaPlayer					mediaPlayer;
	private TrackBackGroundButton			button_qrcode;
	/**
	 * Holder saved from the first surfaceCreated. The continue-scanning prompt uses it to reopen
	 * the camera without a new surface callback.
	 */
	private SurfaceHolder holders;
	/**
	 * 扫描后的解码类型
	 */
	private Vector<BarcodeFormat>		decodeFormats;
	/**
	 * Scale from 0 to 1 applied to both the left and right channels of the beep.
	 */
	private static final float			BEEP_VOLUME	= 0.10f;
	private static final long			VIBRATE_DURATION	= 200L;

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_qrcode_scan);
	}

	@Override
	protected void findView() {
		topbarView.setTitle(R.string.qrcode_scan_join);
		topbarView.setLeftImage(R.drawable.button_close);
		topbarView.setRightTV("相册");
		button_qrcode = (TrackBackGroundButton) findViewById(R.id.button_qrcode);
		hasSurface = false;
		inactivityTimer = new InactivityTimer(this);
	}

	@Override
	protected void setListener() {
		topbarView.setLeftClickListener(this);
		button_qrcode.setOnClickListener(this);
		topbarView.setRightClickListener(this);
	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
			case R.id.topbar_left:
				finish();
				overridePendingTransition(R.anim.hold, R.anim.slide_down_out);
				break;
			case R.id.topbar_right:
				Intent innerIntent = new Intent(Intent.ACTION_PICK, null);
				innerIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						"image/*");
				// The same request code is matched in onActivityResult to decode the picked image.
				startActivityForResult(innerIntent,
						8194);
				break;
			case R.id.button_qrcode:
				IntentUtil.openIntent(mContext, QRCodeInviteActivity.class);
				break;
		}
	}

	@Override
	protected void addCutomeViews() {
		super.addCutomeViews();
		customViews.add(new CustomView(button_qrcode, 0,
				ThemeEngine.getInstance().getColor("portalThemeColor", R.color.topbar_blue)));
	}

	@Override
	protected void processLogic() {
		// The invite button is shown only when the config's invite flag equals 1, and keeps its
		// layout visibility when no config exists. The community check below runs last and hides
		// it whenever no community ID is cached.
		MPresetMenuParam mPresetMenuParam = ConfigManager.readConfig(mContext);
		if (mPresetMenuParam != null) {
			if (mPresetMenuParam.getInvite() != null && 1 == mPresetMenuParam.getInvite()) {
				button_qrcode.setVisibility(View.VISIBLE);
			} else {
				button_qrcode.setVisibility(View.GONE);
			}
		}
		if (StringUtil.isEmpty(DJCacheUtil.readCommunityID()))
		{
			button_qrcode.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume() {
		CameraManager.init(getApplication());
		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);

		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		if (hasSurface) {
			// The activity was paused but not stopped, so the surface still exists.
			// Therefore
			// surfaceCreated() won't be called, so init the camera here.
			initCamera(surfaceHolder);
		} else {
			// Install the callback and wait for surfaceCreated() to init the camera.
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}

		decodeFormats = null;
		characterSet = null;

		playBeep = true;
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		// Any ringer mode other than normal, such as silent or vibrate, disables the beep, and
		// then initBeepSound creates no player.
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		initBeepSound();
		vibrate = true;
		super.onResume();
	}

	@Override
	protected void onPause() {
		// quitSynchronously stops decoding before the activity pauses. Clearing the field makes
		// the next initCamera create a fresh handler.
		if (handler != null) {
			handler.quitSynchronously();
			handler = null;
		}
		super.onPause();
	}

	@Override
	protected void onStop() {
		// The driver is released in onStop, not onPause, so a surface kept across a pause can be
		// reused by onResume.
		if(CameraManager.get() != null){
			CameraManager.get().closeDriver();
		}
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		if (inactivityTimer != null){
			inactivityTimer.shutdown();
		}
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
	}

	/**
	 * If the driver fails to open, no handler is created and no decoding happens, and a toast
	 * tells the user.
	 */
	private void initCamera(SurfaceHolder surfaceHolder) {
		try {
			CameraManager.get().openDriver(surfaceHolder);
		} catch (IOException ioe) {
			DJToastUtil.showMessage(mContext, "打开相机失败");
			return;
		} catch (RuntimeException e) {
			DJToastUtil.showMessage(mContext, "打开相机失败");
			return;
		}
		// Repeated calls, such as from continue scanning, reopen the driver but keep any existing
		// handler.
		if (handler == null) {
			handler = new CaptureActivityHandler(this, decodeFormats, characterSet);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Guards against opening the camera twice if the callback repeats. The holder is kept for
		// a later restart from the prompt.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
			holders = holder;
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Removing the callback here matters because onResume adds it again whenever hasSurface is
		// false, which would otherwise register it twice.
		holder.removeCallback(this);
		hasSurface = false;
	}

	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	public Handler getHandler() {
		return handler;
	}
	
	public void drawViewfinder() {
		viewfinderView.drawViewfinder();

	}
	
	/**
	 * Entry point for camera decodes; gallery decodes call the String overload directly with the
	 * parsed text.
	 */
	public void handleDecode(Result obj, Bitmap barcode) {
		handleDecode(obj.getText(), barcode);
	}
	
	public void handleDecode(String result,Bitmap barcode) {

		inactivityTimer.onActivity();

		// The bitmap is the captured frame for camera scans or the picked image for gallery scans.
		viewfinderView.drawResultBitmap(barcode);

		playBeepSoundAndVibrate();
		// Result code 1 opens the result screen with a community ID, and 4 opens it with community
		// and group IDs. Code 2 opens the raw text in the web view, and 3 does the same with
		// category 10 and a fixed title. Any other code offers to close or to keep scanning.
		QRCodeManager.checkQRCodeType(mContext,result,new QRCodeManager.QRCodeCheckFinish(){

			@Override
			public void onCheckQRCode(int resultCode, final Bundle bundle) {
				
				Log.e("QrcodeScanActivity",resultCode + "");
				switch (resultCode) {
        		case 1:
        			String joinCommunityID = bundle.getString("communityID");
					Intent mIntent = new Intent(mContext,
							QrcodeResultActivity.class);
					mIntent.putExtra("joinCommunityID", joinCommunityID);
					startActivity(mIntent);
        			break;
        		case 2:
        			Intent intent = new Intent(mContext, WebActivity.class);
					intent.putExtra("web_url", result);
					mContext.startActivity(intent);
        			break;
        		case 3:
        			Intent i = new Intent(mContext, WebActivity.class);
    				i.putExtra("category", 10);
    				i.putExtra("web_url", result);
    				i.putExtra("title", "手机官网");
    				// The result for request code 0 is not handled in onActivityResult and only
    				// reaches the superclass.
    				startActivityForResult(i, 0);
        			break;
        		case 4:
        			String joinCommunityID1 = bundle.getString("communityID");
        			String groupId = bundle.getString("groupID");
					Intent mIntent1 = new Intent(mContext, QrcodeResultActivity.class);
					mIntent1.putExtra("joinCommunityID", joinCommunityID1);
					mIntent1.putExtra("joinGroupID", groupId);
					startActivityForResult(mIntent1, 0);
        			break;
        		default:
        			showConfirmPrompt("提示", "暂不支持扫描此二维码", "取消", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							finish();
							overridePendingTransition(R.anim.hold, R.anim.slide_down_out);
						}
					}, "继续扫描", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// Marks the surface as present and reopens the camera on the saved
							// holder. If a handler still exists, it restarts preview and decoding
							// rather than being recreated.
							hasSurface = true;
							initCamera(holders);
							if (handler != null) {
					            handler.restartPreviewAndDecode();
					        }
						}
					});
        			break;
				}
			}
		});
	}

	private void initBeepSound() {
		// The player is created at most once, and only while beeping is enabled. If loading fails,
		// it stays null and playBeepSoundAndVibrate skips the sound.
		if (playBeep && mediaPlayer == null) {
			// Play the beep on the music stream.
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepListener);

			AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
			try {
				mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(),file.getLength());
				// The descriptor can be closed once the data source holds it, before prepare().
				file.close();
				mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
				mediaPlayer.prepare();
			} catch (IOException e) {
				mediaPlayer.release();
				mediaPlayer = null;
			}
		}
	}

	private void playBeepSoundAndVibrate() {
		if (playBeep && mediaPlayer != null) {
			mediaPlayer.start();
		}
		if (vibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			vibrator.vibrate(VIBRATE_DURATION);
		}
	}

	/**
	 * When the beep has finished playing, rewind to queue up another one.
	 */
	private final MediaPlayer.OnCompletionListener	beepListener	= new MediaPlayer.OnCompletionListener() {
															@Override
															public void onCompletion(MediaPlayer mediaPlayer) {
																// Rewinding after each playback lets the next
																// start() play the beep from the beginning.
																mediaPlayer.seekTo(0);
															}
														};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case 8194:
				if (resultCode == RESULT_OK && data != null) {
					Uri uri = data.getData();
					if (uri != null) {
						try {
							// The file path comes from the DATA column of the first cursor row.
							// When the query returns no cursor, it falls back to the URI's own
							// path.
							Cursor cursor = mContext.getContentResolver().query(uri, null, null, null, null);
							String path = uri.getPath();
							if (cursor != null) {
								try {
									cursor.moveToFirst();
									int colIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
									path = cursor.getString(colIndex);
								} finally {
									cursor.close();
								}
							}
							// The image is loaded synchronously on the calling thread. Its parsed
							// text then follows the same handleDecode dispatch as camera scans,
							// and any exception along the way shows a toast.
							Bitmap bm = imageLoader.loadImageSync(FileUtil.urlFromPath(path), defaultOptions);
							String result = QRCodeManager.parseQRCode(mContext,bm);
							handleDecode(result,bm);
							Log.e("QrcodeScanActivity", result);
						} catch (Exception e) {
							DJToastUtil.showMessage(mContext, "选择文件失败");
							e.printStackTrace();
						}
					}

				}
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Only the exit animation is set here; super.onKeyDown still performs the default back
			// handling.
			overridePendingTransition(R.anim.hold, R.anim.slide_down_out);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void refreshTheme() {
		// The top bar is registered with the skin manager before the base class applies the theme.
		skinManager.setTopbarView(topbarView);
		super.refreshTheme();
	}

	@Override
	public String getPageID() {
		return "ScanQRCode";
	}
}
