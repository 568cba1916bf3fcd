package com.cydetia.view.other.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cydetia.view.tianan.R;

/**
 * The app's toasts: plain messages, toasts with an icon (R.layout.toast_image), hints, and
 * "crouton" messages shown as a bar at the top of the screen (R.layout.view_crouton).
 */
public class DJToastUtil {

	/**
	 * A short plain toast. Empty messages are not shown.
	 */
	public static void showMessage(Context context, String message) {
		if (context == null || TextUtils.isEmpty(message)) {
			return;
		}
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * A centred toast with an icon above the message.
	 *
	 * @param iconResId drawable shown above the text, 0 for none
	 * @param duration  Toast.LENGTH_SHORT (0) or Toast.LENGTH_LONG (1)
	 */
	public static void showImageToast(Context context, String message, int iconResId, int duration) {
		if (context == null || TextUtils.isEmpty(message)) {
			return;
		}
		View view = View.inflate(context, R.layout.toast_image, null);
		ImageView icon = (ImageView) view.findViewById(R.id.Ivtoast_success_image);
		TextView text = (TextView) view.findViewById(R.id.Tvtoast_message);
		if (iconResId != 0) {
			icon.setVisibility(View.VISIBLE);
			icon.setImageResource(iconResId);
		} else {
			icon.setVisibility(View.GONE);
		}
		text.setText(message);
		Toast toast = new Toast(context);
		toast.setView(view);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(duration == Toast.LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
		toast.show();
	}

	/**
	 * A centred toast with the error icon.
	 */
	public static void showErrorToast(Context context, String message) {
		showImageToast(context, message, R.drawable.prompt_error, Toast.LENGTH_SHORT);
	}

	/**
	 * A centred text-only toast for notices such as "not available in the trial environment".
	 */
	public static void showHintToast(Context context, String message) {
		showImageToast(context, message, 0, Toast.LENGTH_SHORT);
	}

	/**
	 * A short message shown as a bar at the top of the screen.
	 */
	public static void showCrouton(Context context, String message) {
		if (context == null || TextUtils.isEmpty(message)) {
			return;
		}
		View view = View.inflate(context, R.layout.view_crouton, null);
		TextView text = (TextView) view.findViewById(R.id.message);
		text.setText(message);
		Toast toast = new Toast(context);
		toast.setView(view);
		toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();
	}
}
