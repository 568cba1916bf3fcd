/*
 * Runs the settings screen: the base activity's hooks load the layout, bind the rows and switches,
 * attach this activity as their click listener and then set each switch's initial state.
 * setListener and processLogic use the view fields that findView assigns, so they rely on findView
 * having run first. The sound, vibrate and traffic switches keep per-user integer flags in
 * CacheAppData, under keys built from the current person ID. Other rows open web pages or
 * activities, check for updates, clear caches on a background task, or log the user out after a
 * confirmation dialog.
 */
package com.cydetia.view.setting.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.BaseConfiguration;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.android.framework.provider.httpClient.HttpClientFactory;
import com.cydetia.mobile.android.framework.service.BaseServiceFactory;
import com.cydetia.mobile.android.framework.update.UpdateManager;
import com.cydetia.mobile.android.tools.file.FileUtil;
import com.cydetia.mobile.android.tools.log.Logger;
import com.cydetia.mobile.android.tools.sdcard.SDCardUtil;
import com.cydetia.mobile.esn.model.common.MBasicTransInfo;
import com.cydetia.view.common.push.PushCacheManager;
import com.cydetia.view.common.push.PushService;
import com.cydetia.view.common.webview.ui.WebActivity;
import com.cydetia.view.common.widget.TrackBackGroundButton;
import com.cydetia.view.login.ui.IntroActivity;
import com.cydetia.view.login.ui.LoginActivity;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.callback.IDataCallback;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.tianan.R;

public class SettingActivity extends BaseTopActivity{

	private RelativeLayout alter_rl;
	private RelativeLayout feedback_rl;
	private RelativeLayout new_version_rl;
	private RelativeLayout cache_rl;
	private RelativeLayout about_rl;
	private RelativeLayout intro_rl;
	private TrackBackGroundButton logout_bt;
	private ImageView sound_iv;
	private ImageView vibrate_iv;
	private ImageView flow_iv;
	private TextView cache_tv;
	
	/**
	 * Read once in loadLayout; the password page URL appends mUserID, and stopPushService sends
	 * mAccessToken when it removes the push device.
	 */
	private String mUserID;
	private String mAccessToken;
	
	@Override
	protected void loadLayout() {
		setContentView(R.layout.fragment_setting);
        
        // Both values are captured here, before any click handler can use them; the switch
        // handlers re-read the person ID on every tap instead of using mUserID.
        mAccessToken = DJCacheUtil.readToken();
        mUserID      = DJCacheUtil.readPersonID(mContext);
	}

	@Override
	protected void findView() {
		topbarView.setLeftImage(R.drawable.button_back);
		topbarView.setTitle(R.string.setting);
		alter_rl       = (RelativeLayout) findViewById(R.id.alter_rl);
		feedback_rl    = (RelativeLayout) findViewById(R.id.feedback_rl);
		new_version_rl = (RelativeLayout) findViewById(R.id.new_version_rl);
		cache_rl       = (RelativeLayout) findViewById(R.id.cache_rl);
		cache_tv       = (TextView) findViewById(R.id.cache_tv);
		about_rl       = (RelativeLayout) findViewById(R.id.about_rl);
		intro_rl       = (RelativeLayout) findViewById(R.id.intro_rl);
		logout_bt      = (TrackBackGroundButton) findViewById(R.id.logout_bt);
		sound_iv       = (ImageView) findViewById(R.id.sound_switch_iv);
		vibrate_iv     = (ImageView) findViewById(R.id.vibrate_switch_iv);
		flow_iv	       = (ImageView) findViewById(R.id.flow_switch_iv);
		
		// The intro row is hidden unless the intro switch resource is supported, but setListener
		// still attaches a listener to it.
		if(!Configuration.isSupport(mContext, R.string.intro_switch)){
			intro_rl.setVisibility(View.GONE);
		}

		// 定制项目里，不提供我要反馈功能
		if (Configuration.isCustomization(mContext)) {
			feedback_rl.setVisibility(View.GONE);
		}
	}

	@Override
	protected void setListener() {
		topbarView.setLeftClickListener(this);
		alter_rl.setOnClickListener(this);
		feedback_rl.setOnClickListener(this);
		new_version_rl.setOnClickListener(this);
		cache_rl.setOnClickListener(this);
		about_rl.setOnClickListener(this);
		intro_rl.setOnClickListener(this);
		logout_bt.setOnClickListener(this);
		sound_iv.setOnClickListener(this);
		vibrate_iv.setOnClickListener(this);
		flow_iv.setOnClickListener(this);
	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.topbar_left:	//返回
			finish();
			break;
		case R.id.alter_rl:   //修改密码
			// Password change is allowed only when the experience state is ExpStateNo; otherwise a
			// toast is shown and break leaves the switch without opening the page.
			if(Configuration.ExpState.ExpStateNo != Configuration.getMISEXP(mContext)){
				DJToastUtil.showHintToast(mContext, "体验环境下，\n暂不支持该操作");
				break;
			}
			Intent alterIntent = new Intent(mContext,WebActivity.class);
			alterIntent.putExtra("category", 3);
			alterIntent.putExtra("title", "修改密码");
			// The URL is the modify page plus the person ID as a query parameter; with mUserID
			// "42" it ends in "?personID=42".
			alterIntent.putExtra("web_url", Configuration.getWebUrl(mContext, R.string.modify)+ "?personID=" + mUserID);

			startActivity(alterIntent);
			break;
		case R.id.sound_switch_iv : //切换声音提醒模式
			int soundswitch = 0;
			// A missing key reads as 1, so a stored 1 or no entry becomes 0, and any other value
			// becomes 1; the icon is selected only when 1 is saved.
			if(CacheAppData.readInt(mContext, StringUtil.makeupStringWithUnderline(DJCacheUtil.readPersonID(mContext), "SoundMode"), 1) == 1)
				soundswitch = 0;
			else
				soundswitch = 1;
			CacheAppData.keepInt(mContext, StringUtil.makeupStringWithUnderline(DJCacheUtil.readPersonID(mContext), "SoundMode"), soundswitch);
			sound_iv.setSelected(soundswitch == 1);
			break;
		case R.id.vibrate_switch_iv : // 切换震动提醒模式
			// Same flip as the sound switch: a first tap on a user with no stored value saves 0
			// and deselects the icon.
			int vibrateswitch = CacheAppData.readInt(mContext, StringUtil.makeupStringWithUnderline(DJCacheUtil.readPersonID(mContext), "VibrateMode"), 1); 
			if(vibrateswitch == 1)
				vibrateswitch = 0;
			else
				vibrateswitch = 1;
			CacheAppData.keepInt(mContext, StringUtil.makeupStringWithUnderline(DJCacheUtil.readPersonID(mContext), "VibrateMode"), vibrateswitch);
			vibrate_iv.setSelected(vibrateswitch == 1);
			break;
		case R.id.flow_switch_iv : // 切换省流量模式
			int flowswitch = 0;
			// The traffic-saving flag follows the same 1 to 0, anything else to 1 rule, with 1 as
			// the default.
			if(CacheAppData.readInt(mContext, StringUtil.makeupStringWithUnderline(DJCacheUtil.readPersonID(mContext), "SaveTrafficMode"), 1) == 1)
				flowswitch = 0;
			else
				flowswitch = 1;
			CacheAppData.keepInt(mContext, StringUtil.makeupStringWithUnderline(DJCacheUtil.readPersonID(mContext), "SaveTrafficMode"), flowswitch);
			flow_iv.setSelected(flowswitch == 1);
			break;
		case R.id.new_version_rl: //新版本检测
			if(Configuration.ExpState.ExpStateNo != Configuration.getMISEXP(mContext)){
				DJToastUtil.showHintToast(mContext,"体验环境下，\n暂不支持该操作");
				break;
			}
			// On install the app is exited with a null clear type; onFinish does nothing.
			UpdateManager updateManager = UpdateManager.getUpdateManager(
					new UpdateManager.OnOperateListener() {
						@Override
						public void onInstall() {
							mApplication.exitApp(null);
						}
						
						@Override
						public void onFinish() {
						}
					}, false);
				updateManager.checkAppUpdate(mContext, true);
			break;
		case R.id.feedback_rl: // 意见反馈
			Intent feedBackIntent=new Intent(mContext, WebActivity.class);
			feedBackIntent.putExtra("category", 6);
			feedBackIntent.putExtra("title", "意见反馈");
			// The feedback URL is the configured web host followed by two string resources,
			// concatenated with no separator added.
			feedBackIntent.putExtra("web_url", BaseConfiguration.getWebHost(mContext)+getString(R.string.form_show)+getString(R.string.form_feedback));
			startActivity(feedBackIntent);
			break;
		case R.id.cache_rl: //清除缓存
			// The cancel button only dismisses the dialog; all clearing happens in the confirm
			// handler.
			showConfirmPrompt("提示", "你确定要清空缓存吗？", "取消", new DialogInterface.OnClickListener() {
			
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					}
				}, "确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// Clearing starts only if the SD card check passes; otherwise the user is
					// asked to check the memory card and nothing is deleted.
					if(SDCardUtil.checkSDCardState())
					{
						// The progress dialog shown here is hidden in onPostExecute, which runs on
						// the UI thread after the background work ends.
						progressShow("请稍候...", false);
						new AsyncTask<Void, Void, Boolean>() {
							@Override
							protected void onPostExecute(Boolean result) {
								progressHide();
								// The success toast and the label reset do not depend on the
								// Boolean returned by doInBackground.
								DJToastUtil.showCrouton(mContext, "清除成功");
								// The label loses its size suffix here; onResume recomputes the
								// size the next time the screen resumes.
								cache_tv.setText("删除本地缓存");
							}

							@Override
							protected Boolean doInBackground(Void... params) {
								// 删除外部存储
								imageLoader.clearMemoryCache();
								// The image loader's caches are cleared first; the returned
								// Boolean reflects only the two folder deletions below.
								imageLoader.clearDiskCache();
								// Both deletions are always attempted, because & evaluates both sides.
								return FileUtil.deleteFile(FileUtil.getUpdateFolder()) & FileUtil.deleteFile(FileUtil.getDownloadFolder());
							}
						}.execute();
					}
					else
						DJToastUtil.showMessage(mContext, "请检查内存卡");
				}
			});
		break;
		case R.id.about_rl: //关于产品
			Intent aboutIntent=new Intent(mContext,AboutActivity.class);
			startActivity(aboutIntent);
			break;
		case R.id.intro_rl: // 应用简介
			Intent intent = new Intent(mContext, IntroActivity.class);
			// The two string arrays go to IntroActivity under the extras "background" and "image".
			String[] backGrounds = mContext.getResources().getStringArray(R.array.intro_background);
			String[] imageLogos = mContext.getResources().getStringArray(R.array.intro_logo);
			intent.putExtra("background", backGrounds);
			intent.putExtra("image", imageLogos);
			startActivity(intent);
			// Passing 0 for both animations makes the switch to the intro screen happen with no
			// transition animation.
			overridePendingTransition(0, 0);
			break;
		case R.id.logout_bt: //退出登录
			// As with cache clearing, cancel only dismisses, and the confirm handler does the
			// logout.
			showConfirmPrompt("你确定要退出登录吗？", "取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}, "确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();						
					// 清理百度推送数据
					stopPushService();
					
					// The login screen is started before the session is removed and the app is
					// exited with ClearTypeAll.
					Intent intent=new Intent(mContext, LoginActivity.class);
					startActivity(intent);
					
					HttpClientFactory.removeSession();
					
					mApplication.exitApp(DJCacheUtil.ClearType.ClearTypeAll);
					 
					// The basic request is sent after exitApp; onError is empty, so a failure
					// there has no visible effect.
					BaseServiceFactory.getSynchService(mContext).basic(new DefaultDataCallbackHandler<Void, Void, MBasicTransInfo>() {

						@Override
						public void onSuccess(MBasicTransInfo value) {
							super.onSuccess(value);
						}

						@Override
						public void onError(AppException ex) {
						}
					});
				}
			});
			break;
		default:
			// Any other clicked id, including a view given this listener without its own case,
			// shows a "not implemented" toast.
			DJToastUtil.showMessage(mContext, "尚未实现");
			break;
		}
	}

	@Override
	protected void processLogic() {
		// A missing key counts as 1, so on a new user's first visit all three switches start
		// selected.
		sound_iv.setSelected(CacheAppData.readInt(mContext, StringUtil.makeupStringWithUnderline(DJCacheUtil.readPersonID(mContext), "SoundMode"), 1) == 1);
		vibrate_iv.setSelected(CacheAppData.readInt(mContext, StringUtil.makeupStringWithUnderline(DJCacheUtil.readPersonID(mContext), "VibrateMode"), 1) == 1);
		flow_iv.setSelected(CacheAppData.readInt(mContext, StringUtil.makeupStringWithUnderline(DJCacheUtil.readPersonID(mContext), "SaveTrafficMode"), 1) == 1);
	}

	@Override
	protected void onResume() {
		try 
		{  
			// Only the download folder and the image loader's disk cache directory are summed; the
			// update folder that cache clearing also deletes is not counted.
			long cacheSize = FileUtil.getFileSize(FileUtil.getDownloadFolder()) + FileUtil.getFileSize(imageLoader.getDiskCache().getDirectory());
			// When the total is 0, the label keeps whatever text it already has.
			if (cacheSize > 0)
			{
				String cacheSizeText = FileUtil.FormetFileSize(cacheSize);  
				cache_tv.setText("删除本地缓存"+"("+cacheSizeText+")");
			}
		} 
		catch (Exception e1) 
		{  
			// Any exception while sizing is printed and swallowed, so super.onResume below still
			// runs.
			e1.printStackTrace();  
		}
		super.onResume(); 
	}

	/**
	 * 停止百度推送，退出推送设备并取消百度接受
	 */
	private void stopPushService()
	{
		//发送清除推送设备请求
		String userID = PushCacheManager.getInstance(mContext).getBDUserID();
		// Removing the push device requires a non-empty push user ID from PushCacheManager;
		// PushManager.stopWork runs whether or not that request is sent.
		if (!StringUtil.isEmpty(userID))
		{
			PushService pusherSerice = new PushService(mContext);
			// Only success is logged; request errors, lack of network and local errors are ignored
			// without telling the user.
			pusherSerice.removePushDevice(mAccessToken, userID, new IDataCallback(){
			
				@Override
				public void onSuccess(Object obj, boolean paramBoolean) {
					Logger.D(SettingActivity.class.toString(), "取消离线推送成功");
				}
				@Override
				public void onRequestError(Object obj, boolean paramBoolean) {
					
				}	
				@Override
				public void onNoNetwork(String info, boolean paramBoolean) {
					
				}
				@Override
				public void onLocaleError(String info, boolean paramBoolean) {
					
				}
			});
		}
		
		// 停止推送
		PushManager.stopWork(mContext);
	}
	
	@Override
	public String getPageID() {
		// Returns the fixed page identifier "Setting" for this screen.
		return "Setting";
	}
}
