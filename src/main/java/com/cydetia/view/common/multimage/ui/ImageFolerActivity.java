/*
 * Lets the user browse image folders and pick images, then returns the picked paths to the caller
 * after compressing them. A background ImageLoadTask groups the images into folders, and the
 * folder list opens ImageListActivity for one folder. The current selection is kept through Util
 * under this activity's context, so this screen and the child screens share it. The child screen's
 * result code decides whether this screen refreshes its counters (code 1), forwards the picked
 * paths and finishes (RESULT_OK), or backs out (RESULT_CANCELED). onDestroy clears the shared
 * selection, so every new session starts empty.
 */
package com.cydetia.view.common.multimage.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetia.mobile.android.tools.ToastUtil;
import com.cydetia.view.common.multimage.adapter.ImageGroupAdapter;
import com.cydetia.view.common.multimage.listener.OnTaskResultListener;
import com.cydetia.view.common.multimage.model.ImageGroup;
import com.cydetia.view.common.multimage.task.ImageLoadTask;
import com.cydetia.view.common.multimage.util.MultImageUtils;
import com.cydetia.view.common.multimage.util.SDcardUtil;
import com.cydetia.view.common.multimage.util.TaskUtil;
import com.cydetia.view.common.multimage.util.Util;
import com.cydetia.view.common.multimage.widget.LoadingLayout;
import com.cydetia.view.common.skin.CustomView;
import com.cydetia.view.common.skin.ThemeEngine;
import com.cydetia.view.common.widget.TrackBackGroundButton;
import com.cydetia.view.main.base.CydetiaBaseActivity;
import com.cydetia.view.tianan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片文件夹
 */
public class ImageFolerActivity extends CydetiaBaseActivity implements AdapterView.OnItemClickListener {


	/**	最大图片选择次数，int类型，默认9 */
	public static final int IMAGE_COUNT = 9;

	/**
	 * Used for the folder screen; the preview screen is also started with 2, and onActivityResult
	 * treats both the same because it switches only on the result code.
	 */
	public static final int REQUEST_CODE = 2;

	/**	图片选中的地址，ArrayList<String>类型 */
	public static final String IMAGE_PATHS = "image_paths";

	private LoadingLayout mLoadingLayout = null;
	private ListView mGroupImagesLv = null;

	private ImageGroupAdapter mGroupAdapter = null;
	private ImageLoadTask mLoadTask = null;
	private TrackBackGroundButton btnSend;
	private TextView tvPreview;
	/**
	 * Number of images the caller had already picked before opening this screen; it is added to
	 * the counter and passed on to child screens.
	 */
	private int haveSelectedCount;
	private LinearLayout llReturn;
	private TextView tvCancel;
	private RelativeLayout topbar;

	@Override
	protected void loadLayout() {
		// Read before initView, because showImageCount inside initView already uses this count.
		haveSelectedCount=getIntent().getIntExtra("haveSelectedCount",0);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_image_folder);
		initView();
		loadImages();
	}

	@Override
	protected void findView() {

	}

	@Override
	protected void setListener() {


	}

	@Override
	protected void onClickEvent(View view) {
		switch (view.getId()) {
			case R.id.tv_cancel:
			case R.id.ll_return:
				onBackPressed();
				break;
			case R.id.tv_preview:
				ArrayList<String> lists = Util.getSeletedImages(ImageFolerActivity.this);
				if(lists.size()>0) {
					startToPriview(lists,0,getString(R.string.local_picture));
				}
				break;
			case R.id.btn_send:
				ArrayList<String> pathList = Util.getSeletedImages(ImageFolerActivity.this);

				if (pathList != null && pathList.size()!=0) {
					// Compression reports back through a callback, so the dialog stays up and the
					// activity stays open until onCompressFinish runs.
					progressShow("图片处理中，请稍后",false);

					MultImageUtils.compressImage(pathList, new MultImageUtils.CompressListener() {
						@Override
						public void onCompressFinish(ArrayList<String> path) {
							progressHide();
							Intent data = new Intent();
							// The caller receives the compressed paths that the callback returns,
							// not the paths that were selected.
							data.putStringArrayListExtra(IMAGE_PATHS, path);
							setResult(RESULT_OK, data);
							finish();
						}
					});


				} else {
					//请选择图片
					ToastUtil.showMessage(mContext, "您还未选择图片");
				}


				break;
		}
	}

	@Override
	protected void processLogic() {

	}

	private void initView(){
		// 初始化视图
		mLoadingLayout =  findViewById(R.id.loading_layout);
		mGroupImagesLv =  findViewById(R.id.images_lv);
		btnSend = findViewById(R.id.btn_send);
		tvPreview = findViewById(R.id.tv_preview);
		llReturn = findViewById(R.id.ll_return);
		tvCancel = findViewById(R.id.tv_cancel);
		topbar =findViewById(R.id.topbar);
		showImageCount();
		tvCancel.setOnClickListener(this);
		llReturn.setOnClickListener(this);
		tvPreview.setOnClickListener(this);
		btnSend.setOnClickListener(this);
		tvPreview.setText(R.string.preview);
	}

	private void showImageCount(){
		ArrayList<String> lists = Util.getSeletedImages(ImageFolerActivity.this);
		int size = lists.size();
		if((haveSelectedCount+size)>0){
			// Shows the total against a fixed limit of 9: for example, 2 already held plus 3
			// selected here gives "5/9". The preview label counts only the 3 picked in this
			// session.
			btnSend.getLeftText().setText(getString(R.string.send_1,(haveSelectedCount+size)+"/9"));
			tvPreview.setText(getString(R.string.preview_1,size));
		}else{
			btnSend.getLeftText().setText(R.string.send);
			tvPreview.setText(R.string.preview);
		}
	}

	private void loadImages() {
		mLoadingLayout.showLoading(true);
		// Without external storage, no task starts and the loading view switches straight to the
		// empty message.
		if (!SDcardUtil.hasExternalStorage()) {
			mLoadingLayout.showEmpty(getString(R.string.donot_has_sdcard));
			return;
		}
		// Starts a new task only if none is running, so repeated calls don't scan the images twice
		// at once.
		if (mLoadTask == null || mLoadTask.getStatus() != AsyncTask.Status.RUNNING) {
			mLoadTask = new ImageLoadTask(this, new OnTaskResultListener() {

				@Override
				public void onResult(boolean success, String pMsg, Object pData) {
					mLoadingLayout.showLoading(false);
					// The result is accepted only when the task succeeded and returned an
					// ArrayList, which is then cast to a list of ImageGroup without further
					// checks.
					if (success && pData != null && pData instanceof ArrayList) {
						setImageAdapter((ArrayList<ImageGroup>)pData);
					} else {
						mLoadingLayout.showFailed(getString(R.string.loaded_fail));
					}
				}
			});
			TaskUtil.execute(mLoadTask);
		}
	}

	/**
	 * 设置图片文件夹列表
	 * @param data 图片数据
	 */
	private void setImageAdapter(ArrayList<ImageGroup> data) {

		// An empty result shows the no-images message, but the adapter is still installed
		// afterwards.
		if(data==null||data.size()==0){
			mLoadingLayout.showEmpty(getString(R.string.no_images));
		}


		mGroupAdapter = new ImageGroupAdapter(this, data, mGroupImagesLv);
		mGroupImagesLv.setAdapter(mGroupAdapter);
		mGroupImagesLv.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The folder's directory name becomes the child screen's title, and its image paths become
		// the grid's data.
		ImageGroup imageGroup = mGroupAdapter.getItem(position);
		if (imageGroup != null) {
			ArrayList<String> childList=imageGroup.getImages();

			Intent mIntent = new Intent(this, ImageListActivity.class);
			mIntent.putExtra(ImageListActivity.EXTRA_TITLE, imageGroup.getDirName());
			mIntent.putExtra("haveSelectedCount",haveSelectedCount);
			mIntent.putStringArrayListExtra(ImageListActivity.EXTRA_IMAGES_DATAS, childList);
			startActivityForResult(mIntent,REQUEST_CODE);
		}
	}
	@Override
	public void onBackPressed() {
		// Sets the cancel code before super.onBackPressed finishes the activity, so the caller
		// sees a cancel.
		setResult(RESULT_CANCELED);

		super.onBackPressed();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode){
			case RESULT_OK:
				// The child has already compressed the images, so its Intent holding IMAGE_PATHS
				// goes to the caller unchanged.
				setResult(RESULT_OK,data);
				finish();
				break;
			case RESULT_CANCELED:
				// A cancel in the child closes this screen as well, through the same cancel path
				// as the back button.
				onBackPressed();
				break;
			// Code 1 comes back when the folder screen goes back after saving its selection, so
			// the counters are recomputed from the shared store.
			case 1:
				List<String> lists = Util.getSeletedImages(ImageFolerActivity.this);
				int size =lists.size();
				if((haveSelectedCount+size)>0){
					btnSend.getLeftText().setText(getString(R.string.send_1,(haveSelectedCount+size)+"/9"));
					tvPreview.setText(getString(R.string.preview_1,size));
				}else{
					btnSend.getLeftText().setText(R.string.send);
					tvPreview.setText(R.string.preview);
				}
		}
	}

	@Override
	protected void onDestroy() {
		Util.clearSelectedImages(ImageFolerActivity.this);
		if (mLoadTask != null) {
			// Passing true allows the running load to be interrupted, because its callback would
			// otherwise touch views of a destroyed activity.
			mLoadTask.cancel(true);
		}
		super.onDestroy();
	}

	private void startToPriview(ArrayList<String> mImages,int position,String title) {
		Intent i = new Intent(this, ImageBrowseActivity.class);
		i.putExtra("extra_images", mImages);
		// The same list is passed as both the images and the selected images, so the preview shows
		// only the chosen ones, all marked as chosen.
		i.putExtra("extra_selected_images", mImages);
		i.putExtra("extra_index", position);
		i.putExtra("extra_title",title);
		startActivityForResult(i,2);
	}

	@Override
	protected void addCutomeViews() {
		super.addCutomeViews();
		// The top bar and send button are given the color ThemeEngine returns for
		// portalThemeColor, with topbar_blue as the resource passed in.
		customViews.add(new CustomView(topbar, 0, ThemeEngine.getInstance().getColor("portalThemeColor", R.color.topbar_blue)));
		customViews.add(new CustomView(btnSend, 0, ThemeEngine.getInstance().getColor("portalThemeColor", R.color.topbar_blue)));
	}

	@Override
	public String getPageID() {
		return null;
	}
}
