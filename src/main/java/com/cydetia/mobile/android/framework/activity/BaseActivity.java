package com.cydetia.mobile.android.framework.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.exception.ErrorCode;
import com.cydetia.mobile.android.framework.handler.ITaskHandler;
import com.cydetia.mobile.android.tools.ToastUtil;

import java.util.Map;

/**
 * Base of every screen. onCreate sets {@link #mContext} and {@link #errorHandler}, then calls in
 * this order: {@link #loadLayout()}, {@link #findView()}, {@link #setListener()},
 * {@link #processLogic()}, {@link #addCutomeViews()}, {@link #refreshTheme()}.
 * The activity is its own click listener: clicks go to {@link #onClickEvent(View)}.
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {

	protected Context mContext;

	/** Reports task errors of this screen as a toast and hides its progress dialog. */
	public ITaskHandler errorHandler;

	/** Whether page begin/end is written to the usage log. */
	protected boolean canLog = true;

	/** The prompt shown by showConfirmPrompt, kept so that only one shows at a time. */
	protected Dialog alertDialog;

	private ProgressLoading progressLoading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		errorHandler = new ITaskHandler() {
			@Override
			public void handleError(AppException e) {
				String message = e == null ? null : e.getMessage();
				if (message == null || message.length() == 0) {
					message = ErrorCode.desc(e == null ? ErrorCode.e1000.code() : e.getErrorCode());
				}
				ToastUtil.showMessage(mContext, message);
			}

			@Override
			public void progressHide() {
				BaseActivity.this.progressHide();
			}
		};
		loadLayout();
		findView();
		setListener();
		processLogic();
		addCutomeViews();
		refreshTheme();
	}

	/** Sets the content view and reads the intent. */
	protected abstract void loadLayout();

	/** Looks up the views. */
	protected abstract void findView();

	/** Sets the listeners. */
	protected abstract void setListener();

	/** Fills the screen. */
	protected abstract void processLogic();

	/** Handles a click on a view whose listener is this activity. */
	protected abstract void onClickEvent(View v);

	/** Registers the views that follow the theme. */
	protected void addCutomeViews() {
	}

	/** Applies the current theme. */
	protected void refreshTheme() {
	}

	@Override
	public void onClick(View v) {
		onClickEvent(v);
	}

	/** Name of the page in the usage log. */
	public abstract String getPageID();

	/** Extra tag of the page in the usage log. */
	public String getTagName() {
		return null;
	}

	/** Extra values of the page in the usage log. */
	public Map<String, Object> getExtended() {
		return null;
	}

	public void setCanLog(boolean canLog) {
		this.canLog = canLog;
	}

	public void progressShow(String message) {
		progressShow(message, true);
	}

	/** Shows the loading dialog with the message (replacing the one showing). */
	public void progressShow(String message, boolean cancelable) {
		if (isFinishing()) {
			return;
		}
		if (progressLoading == null) {
			progressLoading = new ProgressLoading(this);
		}
		progressLoading.setMessage(message);
		progressLoading.setCancelable(cancelable);
		if (!progressLoading.isShowing()) {
			progressLoading.show();
		}
	}

	/** Hides the loading dialog, if it is showing. */
	public void progressHide() {
		if (progressLoading != null && progressLoading.isShowing()) {
			try {
				progressLoading.dismiss();
			} catch (RuntimeException e) {
				// the window is already gone
			}
		}
	}

	/**
	 * Asks the user to confirm. A button whose text is null is left out; a button without a
	 * listener just closes the prompt.
	 */
	public void showConfirmPrompt(String title, String message, String negBtnText,
			DialogInterface.OnClickListener negClick, String posBtnText, DialogInterface.OnClickListener posClick) {
		if (alertDialog != null && alertDialog.isShowing()) {
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		if (title != null) {
			builder.setTitle(title);
		}
		builder.setMessage(message);
		if (negBtnText != null) {
			builder.setNegativeButton(negBtnText, negClick);
		}
		if (posBtnText != null) {
			builder.setPositiveButton(posBtnText, posClick);
		}
		builder.setCancelable(false);
		alertDialog = builder.show();
	}

	/**
	 * Called when the session is no longer authorized (the "authorized" broadcast with type
	 * "authorized_invalid"). Screens that know how to log in again override it.
	 */
	public void receiverAuth() {
	}

	@Override
	protected void onDestroy() {
		progressHide();
		if (alertDialog != null && alertDialog.isShowing()) {
			try {
				alertDialog.dismiss();
			} catch (RuntimeException e) {
				// the window is already gone
			}
		}
		super.onDestroy();
	}
}
