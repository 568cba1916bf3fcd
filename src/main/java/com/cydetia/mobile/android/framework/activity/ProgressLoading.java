package com.cydetia.mobile.android.framework.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.cydetia.mobile.framework.R;

/**
 * The loading dialog: layout fr_progress_loading (message in id_tv_loadingmsg), style
 * DialogLoading. The static forms show one dialog at a time for code without a screen of its own;
 * screens use BaseActivity.progressShow / progressHide.
 */
public class ProgressLoading extends Dialog {

	private static ProgressLoading current;

	private TextView messageView;

	public ProgressLoading(Context context) {
		super(context, R.style.DialogLoading);
		setContentView(R.layout.fr_progress_loading);
		messageView = (TextView) findViewById(R.id.id_tv_loadingmsg);
		setCanceledOnTouchOutside(false);
	}

	public void setMessage(String message) {
		if (messageView != null) {
			messageView.setText(message);
		}
	}

	/** Creates and shows a dialog; null when the context is a finishing activity. */
	public static ProgressLoading show(Context context, String message, boolean cancelable) {
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return null;
		}
		ProgressLoading dialog = new ProgressLoading(context);
		dialog.setMessage(message);
		dialog.setCancelable(cancelable);
		dialog.show();
		return dialog;
	}

	/** Shows the shared dialog (cancelable), replacing one that is showing. */
	public static void progressShow(Context context, String message) {
		progressShow(context, message, true);
	}

	public static void progressShow(Context context, String message, boolean cancelable) {
		progressHide();
		current = show(context, message, cancelable);
	}

	/** Hides the shared dialog, if it is showing. */
	public static void progressHide() {
		if (current != null) {
			try {
				if (current.isShowing()) {
					current.dismiss();
				}
			} catch (RuntimeException e) {
				// the window of the dialog is already gone
			}
			current = null;
		}
	}
}
