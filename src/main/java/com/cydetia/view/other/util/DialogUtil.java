package com.cydetia.view.other.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import java.util.List;

/**
 * Builds and shows the app's dialogs: confirm dialogs with up to two buttons, and item menus.
 */
public class DialogUtil {

	/**
	 * Receives the choice made in an item menu.
	 */
	public interface OnDialogItemClickListener {

		/**
		 * @param item for showAlert the index of the chosen item; for showListAlert the id of the
		 *             chosen ListItem
		 */
		void onDialogItemClick(int item);
	}

	/**
	 * An entry of showListAlert: the id handed to the listener and the text shown.
	 */
	public static class ListItem {

		public int id;

		public String name;

		public ListItem(int id, String name) {
			this.id = id;
			this.name = name;
		}
	}

	/**
	 * A message dialog without a title; see the title variant.
	 */
	public static AlertDialog showAlert(Context context, String message, String negBtnText,
			DialogInterface.OnClickListener negClick, String posBtnText, DialogInterface.OnClickListener posClick,
			boolean cancelable) {
		return showAlert(context, null, message, negBtnText, negClick, posBtnText, posClick, cancelable);
	}

	/**
	 * Shows a message dialog. A button is added only when its text is not empty; a button without
	 * a listener just closes the dialog.
	 *
	 * @param title      may be null for no title
	 * @param cancelable whether back or a touch outside closes the dialog
	 * @return the shown dialog
	 */
	public static AlertDialog showAlert(Context context, String title, String message, String negBtnText,
			DialogInterface.OnClickListener negClick, String posBtnText, DialogInterface.OnClickListener posClick,
			boolean cancelable) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if (!TextUtils.isEmpty(title)) {
			builder.setTitle(title);
		}
		builder.setMessage(message);
		if (!TextUtils.isEmpty(negBtnText)) {
			builder.setNegativeButton(negBtnText, negClick != null ? negClick : DISMISS);
		}
		if (!TextUtils.isEmpty(posBtnText)) {
			builder.setPositiveButton(posBtnText, posClick != null ? posClick : DISMISS);
		}
		builder.setCancelable(cancelable);
		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(cancelable);
		dialog.show();
		return dialog;
	}

	/**
	 * Shows a menu of items with a cancel button. The listener gets the index of the chosen item;
	 * the cancel button only closes the menu.
	 *
	 * @param cancelText     text of the cancel button, null for none
	 * @param cancelListener told when the menu is cancelled (back, outside or cancel button), may
	 *                       be null
	 * @return the shown dialog
	 */
	public static AlertDialog showAlert(Context context, String title, List<String> items, String cancelText,
			final OnDialogItemClickListener listener, DialogInterface.OnCancelListener cancelListener) {
		String[] names = items == null ? new String[0] : items.toArray(new String[items.size()]);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if (!TextUtils.isEmpty(title)) {
			builder.setTitle(title);
		}
		builder.setItems(names, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (listener != null) {
					listener.onDialogItemClick(which);
				}
			}
		});
		return showMenu(builder, cancelText, cancelListener);
	}

	/**
	 * Shows a menu of ListItems with a cancel button. The listener gets the id of the chosen item,
	 * so items can be left out without renumbering the choices.
	 *
	 * @param cancelListener told when the menu is cancelled, may be null
	 * @return the shown dialog
	 */
	public static AlertDialog showListAlert(Context context, String title, final List<ListItem> items,
			String cancelText, final OnDialogItemClickListener listener, DialogInterface.OnCancelListener cancelListener) {
		int size = items == null ? 0 : items.size();
		String[] names = new String[size];
		for (int i = 0; i < size; i++) {
			names[i] = items.get(i).name;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if (!TextUtils.isEmpty(title)) {
			builder.setTitle(title);
		}
		builder.setItems(names, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (listener != null) {
					listener.onDialogItemClick(items.get(which).id);
				}
			}
		});
		return showMenu(builder, cancelText, cancelListener);
	}

	private static AlertDialog showMenu(AlertDialog.Builder builder, String cancelText,
			final DialogInterface.OnCancelListener cancelListener) {
		if (!TextUtils.isEmpty(cancelText)) {
			builder.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});
		}
		if (cancelListener != null) {
			builder.setOnCancelListener(cancelListener);
		}
		builder.setCancelable(true);
		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		return dialog;
	}

	private static final DialogInterface.OnClickListener DISMISS = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	};
}
