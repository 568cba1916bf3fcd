package com.cydetia.view.main.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.BaseAdapter;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.exception.ErrorCode;
import com.cydetia.mobile.android.framework.activity.BaseActivity;
import com.cydetia.mobile.android.framework.activity.ProgressLoading;
import com.cydetia.mobile.android.framework.handler.ITaskHandler;
import com.cydetia.view.common.skin.SkinManager;
import com.cydetia.view.other.util.DJToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Base of the app's list adapters. It holds the context, the shared image loader with the app's
 * display options, and an error handler for the background tasks started from rows: errors are
 * shown through showErrorToast (which subclasses may override) and the progress dialog shown with
 * progressShow is hidden again.
 */
public abstract class MBaseAdapter extends BaseAdapter {

	protected Context mContext;

	protected ImageLoader imageLoader;

	protected DisplayImageOptions defaultOptions;

	/** Colours of the current skin. */
	protected SkinManager skinManager;

	/**
	 * Handler to give to the callbacks of tasks started by this adapter.
	 */
	protected ITaskHandler errorHandler;

	/**
	 * The screen's own handler, if one was given; it hides the progress when the context is not a
	 * BaseActivity.
	 */
	private ITaskHandler screenHandler;

	/** Whether this adapter showed the shared ProgressLoading dialog (context not a BaseActivity). */
	private boolean sharedProgress;

	public MBaseAdapter(Context context) {
		this(context, null);
	}

	/**
	 * @param taskHandler the screen's task handler, may be null
	 */
	public MBaseAdapter(Context context, ITaskHandler taskHandler) {
		this.mContext = context;
		this.screenHandler = taskHandler;
		this.imageLoader = ImageLoader.getInstance();
		this.skinManager = SkinManager.getInstance(context);
		this.defaultOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		this.errorHandler = new ITaskHandler() {

			@Override
			public void handleError(AppException e) {
				String message = e == null ? null : e.getMessage();
				if (TextUtils.isEmpty(message)) {
					message = ErrorCode.desc(e == null ? ErrorCode.e1000.code() : e.getErrorCode());
				}
				showErrorToast(message);
			}

			@Override
			public void progressHide() {
				MBaseAdapter.this.progressHide();
			}
		};
	}

	/**
	 * Shows the screen's progress dialog with the message.
	 */
	public void progressShow(String message, boolean cancelable) {
		if (mContext instanceof BaseActivity) {
			((BaseActivity) mContext).progressShow(message, cancelable);
		} else {
			sharedProgress = true;
			ProgressLoading.progressShow(mContext, message, cancelable);
		}
	}

	/**
	 * Hides the progress dialog shown with progressShow.
	 */
	public void progressHide() {
		if (mContext instanceof BaseActivity) {
			((BaseActivity) mContext).progressHide();
		} else {
			if (sharedProgress) {
				sharedProgress = false;
				ProgressLoading.progressHide();
			}
			if (screenHandler != null) {
				screenHandler.progressHide();
			}
		}
	}

	/**
	 * Shows the error of a task started by this adapter; an error toast by default.
	 */
	protected void showErrorToast(String msg) {
		if (msg != null) {
			DJToastUtil.showErrorToast(mContext, msg);
		}
	}
}
