/*
 * Lets a host Activity pick an image from the camera, the system gallery picker or a multi-select
 * folder screen, optionally followed by a crop step. The host must call open or openGallery(int)
 * and then forward its onActivityResult calls here, and it must use the same instance for both.
 * onActivityResult turns each returned result into a file path. When an ImagePickerOption was
 * given to open, it starts a crop activity and reports the cropped file later instead. Paths reach
 * the caller through OnCapturePrepare: a single path for camera, gallery and crop, a list for
 * multi-select.
 */
package com.cydetia.view.other.imagepicker;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.cydetia.mobile.android.tools.file.FileUtil;
import com.cydetia.mobile.android.tools.sdcard.SDCardUtil;
import com.cydetia.view.common.multimage.ui.ImageFolerActivity;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.other.util.DialogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImagePickerUtils {

	/**
	 * Return codes of onActivityResult; UNKNOWN is returned for any request code not handled
	 * below.
	 */
	public static final int IMAGE_PICKER_CANCEL = 2;
	public static final int IMAGE_PICKER_SUCCESS = 1;
	public static final int IMAGE_PICKER_UNKNOWN = 3;
	private Activity mActivity;
	/**
	 * File the camera was told to write to; set by openCapture and read back when request 8193
	 * returns.
	 */
	private File capturePath;
	private OnCapturePrepare onCapturePrepare;
	/**
	 * Null means picked or captured paths are delivered directly; non-null means a crop runs
	 * first, using its aspect and output sizes.
	 */
	private ImagePickerOption imagePickerOption;
	
	/**
	 * Destination of the pending crop, set just before the crop activity starts and read when
	 * request 26 returns.
	 */
	private File findOpenFile;
	
	public ImagePickerUtils(Activity mActivity,OnCapturePrepare onCapturePrepare){
		this.mActivity = mActivity;
		this.onCapturePrepare = onCapturePrepare;
	}
	public interface OnCapturePrepare{
		public void onCapture(String file);
		public void onCapture(List<String> file);
	}
	/**
	 * The option is stored before the dialog appears so the later result handling knows whether to
	 * crop; null disables cropping.
	 */
	public void open(ImagePickerOption imagePickerUtilOption){
		this.imagePickerOption = imagePickerUtilOption;
		List<String> items = new ArrayList<String>();
		items.add("拍照");
		items.add("相册");
		
		DialogUtil.showAlert(mActivity, "操作", items, "取消", new DialogUtil.OnDialogItemClickListener() {
				
				@Override
				public void onDialogItemClick(int itemIndex) {
					// Indices follow the order items were added: 0 starts the camera, 1 the
					// gallery; any other index does nothing.
					switch (itemIndex) {
					case 0:
						openCapture();
						break;
					case 1:
						openGallery();
						break;
					}
				}
			},null);
	}
	
	public void open(){
		this.open(null);
	}
	
	/**
	 * Single pick through the system picker under request 8194; if SDCardUtil reports the card
	 * unavailable, only a toast is shown.
	 */
	private void openGallery(){
		if(!SDCardUtil.checkSDCardState()){
			DJToastUtil.showMessage(mActivity, "SD卡不可用");
		}else{
			Intent intent = new Intent(Intent.ACTION_PICK, null);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			mActivity.startActivityForResult(intent, 8194);
		}
		
	}
	/**
	 * Multi-select through ImageFolerActivity under request 8195; haveSelectedCount is passed as
	 * an extra, and the paths come back as the "image_paths" list.
	 */
	public void openGallery(int haveSelectedCount){
		if(!SDCardUtil.checkSDCardState()){
			DJToastUtil.showMessage(mActivity, "SD卡不可用");
		}else{
			Intent intent = new Intent(mActivity,ImageFolerActivity.class);
			intent.putExtra("haveSelectedCount", haveSelectedCount);
			mActivity.startActivityForResult(intent, 8195);
		}
		
	}
	
	public void openCapture(){
		if(!SDCardUtil.checkSDCardState()){
			DJToastUtil.showMessage(mActivity, "SD卡不可用");
		}else{
			Intent in = new Intent ("android.media.action.IMAGE_CAPTURE");//启动相机
			// The target file is chosen before launch so its path is still known when the result
			// arrives, because EXTRA_OUTPUT makes the camera write there.
			this.capturePath = FileUtil.findUploadPicture(FileUtil.createPictureName());
			Uri imageUri = Uri.fromFile(capturePath);
			in.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			mActivity.startActivityForResult(in, 8193);
		}
	}
	
	/**
	 * SUCCESS means RESULT_OK for a known request, not that a path was delivered. For example,
	 * with an option set, an OK camera result returns SUCCESS but only starts the crop; the
	 * callback fires later, when request 26 returns OK.
	 */
	public int onActivityResult(int requestCode, int resultCode, Intent data){
		int result = IMAGE_PICKER_UNKNOWN;
		switch (requestCode) {
		case 8194:
			if(resultCode == Activity.RESULT_OK){
				//do select pic
				result = IMAGE_PICKER_SUCCESS;
				
				if(data != null){

					Uri uri = data.getData();
					if (uri != null) {
				        try {
							String filePath = null;
					        // A content URI is resolved through the MediaStore DATA column; if the
					        // resolver returns no cursor, the URI's own path is used. The cursor
					        // is closed in finally.
					        Cursor actualimagecursor = mActivity.getContentResolver().query(uri,null,null,null,null); 
					        if (actualimagecursor == null) {
					        	filePath = uri.getPath();
					        } else { 
					            try {
					            	actualimagecursor.moveToFirst(); 
					            	int actual_image_column_index = actualimagecursor.getColumnIndex(MediaStore.Images.Media.DATA); 
					            	filePath = actualimagecursor.getString(actual_image_column_index);
					            } finally {
					            	actualimagecursor.close();
					            }
					        }
					        
				        	if(imagePickerOption == null){
				        		if(onCapturePrepare != null){
					        		onCapturePrepare.onCapture(filePath);
					    		}
				        	}else{
				        		// Because return-data is false, the crop writes to findOpenFile,
				        		// and the result is read from that file rather than from the
				        		// returned intent.
				        		Intent intent = new Intent("com.android.camera.action.CROP");
				        		intent.setDataAndType(Uri.fromFile(new File(filePath)), "image/*");
				        		intent.putExtra("crop", "true");
				        		intent.putExtra("aspectX", imagePickerOption.getAspectX());
				        		intent.putExtra("aspectY", imagePickerOption.getAspectY());
				        		intent.putExtra("outputX", imagePickerOption.getOutputX());
				        		intent.putExtra("outputY", imagePickerOption.getOutputY());
				        		intent.putExtra("scale", true);
				        		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
				        		intent.putExtra("noFaceDetection", true);
				        		findOpenFile = FileUtil.findOpenFile(FileUtil.createPictureName());
				        		intent.putExtra("output", Uri.fromFile(findOpenFile));
				        		intent.putExtra("return-data", false);
				        		mActivity.startActivityForResult(intent, 26);
				        	}
				        } catch (Exception e) {
				        	DJToastUtil.showMessage(mActivity, "选择文件失败");
							e.printStackTrace();
						}
				    }
				}
			}else{
				result = IMAGE_PICKER_CANCEL;
			}
			break;
		case 8193:
			if(resultCode == Activity.RESULT_OK){
				//do select capture
				result = IMAGE_PICKER_SUCCESS;
				if(imagePickerOption == null){
					if(onCapturePrepare != null){
						// capturePath is the file openCapture set on this same instance.
						onCapturePrepare.onCapture(capturePath.getAbsolutePath());
					}
				}else{
					Intent intent = new Intent("com.android.camera.action.CROP");
		    		intent.setDataAndType(Uri.fromFile(this.capturePath), "image/*");
		    		intent.putExtra("crop", "true");
		    		intent.putExtra("aspectX", imagePickerOption.getAspectX());
		    		intent.putExtra("aspectY", imagePickerOption.getAspectY());
		    		intent.putExtra("outputX", imagePickerOption.getOutputX());
		    		intent.putExtra("outputY", imagePickerOption.getOutputY());
		    		intent.putExtra("scale", true);
	        		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
	        		intent.putExtra("noFaceDetection", true);
		    		findOpenFile = FileUtil.findOpenFile(FileUtil.createPictureName());
		    		intent.putExtra("output", Uri.fromFile(findOpenFile));
		    		intent.putExtra("return-data", false);
		    		mActivity.startActivityForResult(intent, 26);
				}
				
			}else{
				result = IMAGE_PICKER_CANCEL;
			}
			break;		
		case 26:
			if(resultCode == Activity.RESULT_OK){
				result = IMAGE_PICKER_SUCCESS;
				// Skipped when no crop was started by this instance, since findOpenFile is then
				// still null.
				if(findOpenFile != null && onCapturePrepare != null){
					onCapturePrepare.onCapture(findOpenFile.getAbsolutePath());
				}
			}else{
				result = IMAGE_PICKER_CANCEL;
			}
			break;
		case 8195:
			if(resultCode == Activity.RESULT_OK){
				//do select pic
				result = IMAGE_PICKER_SUCCESS;
				List<String> listfile = null;
				if(data != null){
					// listfile stays null when no data came back, and the callback then receives
					// null.
					listfile = data.getStringArrayListExtra("image_paths");
				}
				if(onCapturePrepare != null){
					onCapturePrepare.onCapture(listfile);
				}
			}else{
				result = IMAGE_PICKER_CANCEL;
			}
			break;
		}
		return result;
	}
}
