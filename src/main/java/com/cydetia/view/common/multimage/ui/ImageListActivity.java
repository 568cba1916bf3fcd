/*
 * Shows all images of one folder in a grid and lets the user select them, keeping a counter that
 * adds the images picked before. Going back saves the grid's selection into the shared store and
 * returns result code 1, so the folder screen refreshes. Cancel returns RESULT_CANCELED, and send
 * compresses the selection and returns RESULT_OK with the paths under
 * ImageFolerActivity.IMAGE_PATHS. The preview screen's result is either passed upward or, for code
 * 1, makes this screen reload its counters and rebuild the grid from the shared store.
 */
package com.cydetia.view.common.multimage.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetia.mobile.android.tools.ToastUtil;
import com.cydetia.view.common.multimage.adapter.ImageListAdapter;
import com.cydetia.view.common.multimage.listener.OnImageSelectedListener;
import com.cydetia.view.common.multimage.util.MultImageUtils;
import com.cydetia.view.common.multimage.util.Util;
import com.cydetia.view.common.skin.ThemeEngine;
import com.cydetia.view.common.widget.TrackBackGroundButton;
import com.cydetia.view.main.base.CydetiaBaseActivity;
import com.cydetia.view.tianan.R;

import java.util.ArrayList;
import java.util.List;

public class ImageListActivity extends CydetiaBaseActivity implements OnImageSelectedListener {

	/** 文件夹名称，String类型 */
	public static final String EXTRA_TITLE = "extra_title";

	/** 文件夹下所有图片的地址，ArrayList<String>类型 */
	public static final String EXTRA_IMAGES_DATAS = "extra_images";

	private GridView mImagesGv = null;
	/**
	 * Holds the folder's image paths from the intent; it stays an empty list when no such extra
	 * arrives.
	 */
	private ArrayList<String> mImages = new ArrayList<String>();
	private ImageListAdapter mImageAdapter = null;
	private TrackBackGroundButton btnSend;
	private TextView tvPreview;
	private LinearLayout llReturn;
	private TextView tvCancel;
	private String title;
	private RelativeLayout topbar;
	private TextView tvTitle;
	private int haveSelectedCount;


	private void initView(){
		// 初始化视图
		mImagesGv =  findViewById(R.id.images_gv);
		tvTitle = findViewById(R.id.tv_title);
		topbar=findViewById(R.id.topbar);
		btnSend = findViewById(R.id.btn_send);
		tvPreview = findViewById(R.id.tv_preview);
		llReturn = findViewById(R.id.ll_return);
		tvCancel = findViewById(R.id.tv_cancel);
		tvCancel.setOnClickListener(this);
		llReturn.setOnClickListener(this);
		btnSend.setOnClickListener(this);
		tvPreview.setOnClickListener(this);
		// The theme color is applied directly here, not through the base class's custom view list.
		topbar.setBackgroundColor(ThemeEngine.getInstance().getColor("portalThemeColor", R.color.topbar_blue));
		btnSend.setBackgroundColor(ThemeEngine.getInstance().getColor("portalThemeColor", R.color.topbar_blue));
	}

	private void setAdapter(ArrayList<String> datas) {
		// The adapter receives the count picked earlier so it can apply the overall limit to
		// selections made here.
		mImageAdapter = new ImageListAdapter(this, datas, mImagesGv,haveSelectedCount);
		mImagesGv.setAdapter(mImageAdapter);
		mImageAdapter.setImageSelectedListener(this);
	}

	@Override
	public void onBackPressed() {
		// The finally block sets result code 1 and hides the dialog even if saving the selection
		// throws.
		try {
			if (mImageAdapter != null) {
				Util.saveSelectedImags(ImageListActivity.this,mImageAdapter.getSelectedImgs());
			}
		} finally {
			progressHide();
			setResult(1);
		}

		super.onBackPressed();
	}

	@Override
	public void onImageSeleted(String path, boolean isAdd) {
		// The counter is computed from the adapter's live selection, not from the shared store,
		// because the store is only updated when going back.
		List<String> lists =mImageAdapter.getSelectedImgs();
		int size =lists.size();
		if((haveSelectedCount+size)>0){
			btnSend.getLeftText().setText(getString(R.string.send_1,(haveSelectedCount+size)+"/9"));
			tvPreview.setText(getString(R.string.preview_1,size));
		}else{
			btnSend.getLeftText().setText(R.string.send);
			tvPreview.setText(R.string.preview);
		}
	}

	private void showImageCount(){
		ArrayList<String> lists = Util.getSeletedImages(ImageListActivity.this);
		int size =lists.size();
		if((haveSelectedCount+size)>0){
			btnSend.getLeftText().setText(getString(R.string.send_1,(haveSelectedCount+size)+"/9"));
			tvPreview.setText(getString(R.string.preview_1,size));
		}else{
			btnSend.getLeftText().setText(R.string.send);
			tvPreview.setText(R.string.preview);
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode){
			case RESULT_OK:
				setResult(RESULT_OK,data);
				finish();
				break;
			case RESULT_CANCELED:
				// A cancel in the preview closes this screen too, and the folder screen then backs
				// out on the same code.
				setResult(RESULT_CANCELED);
				finish();
				break;
			case 1:
				showImageCount();
				// A fresh copy of the folder's paths is given to the adapter so it rebuilds the
				// grid, with the selection showShowImageCount just read from the shared store.
				ArrayList<String> newImages=new ArrayList<String>(mImages);
				mImageAdapter.refreshListAdapter(ImageListActivity.this, newImages);
				break;
		}
	}

	private void startToPriview(ArrayList<String> mImages,int position,String title) {
		Intent i = new Intent(this, ImageBrowseActivity.class);
		i.putExtra("extra_images", mImages);
		// The preview gets the earlier count too, so it can show the same total.
		i.putExtra("haveSelectedCount",haveSelectedCount);
		i.putExtra("extra_selected_images", mImages);
		i.putExtra("extra_index", position);
		i.putExtra("extra_title",title);
		startActivityForResult(i,2);
	}

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_image_list);
		// Must be set before setAdapter runs below, because the adapter receives this count when
		// it is created.
		haveSelectedCount=getIntent().getIntExtra("haveSelectedCount",0);
		initView();
		title =getIntent().getStringExtra(EXTRA_TITLE);
		if(!TextUtils.isEmpty(title)){
			tvTitle.setText(title);
		}
		// The adapter is created only when the image extra is present; otherwise the grid stays
		// empty and mImageAdapter stays null.
		if (getIntent().hasExtra(EXTRA_IMAGES_DATAS)) {
			mImages = getIntent().getStringArrayListExtra(EXTRA_IMAGES_DATAS);
			setAdapter(mImages);
		}
		showImageCount();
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
				// Unlike the return button, cancel does not save the selection into the shared
				// store.
				setResult(RESULT_CANCELED);
				finish();
				break;
			case R.id.tv_preview:
				ArrayList<String> lists =mImageAdapter.getSelectedImgs();
				if(lists.size()>0){
					startToPriview(lists,0,title);
				}

				break;
			case R.id.btn_send:
				if(mImageAdapter != null){
					// The paths returned by the compression callback replace the selected ones in
					// the result that goes back to the folder screen.
					if (mImageAdapter.getSelectedImgs() != null && mImageAdapter.getSelectedImgs().size()!=0) {
						progressShow("图片处理中，请稍后",false);
						MultImageUtils.compressImage(mImageAdapter.getSelectedImgs(), new MultImageUtils.CompressListener() {
							@Override
							public void onCompressFinish(ArrayList<String> path) {
								progressHide();
								Intent data = new Intent();
								data.putStringArrayListExtra(ImageFolerActivity.IMAGE_PATHS, path);
								setResult(RESULT_OK, data);
								finish();
							}
						});
					} else {
						ToastUtil.showMessage(ImageListActivity.this,"您还未选择图片");
					}
				}
				break;
			case R.id.ll_return:
				onBackPressed();
				break;
		}
	}

	@Override
	protected void processLogic() {

	}

	@Override
	public String getPageID() {
		return null;
	}
}
