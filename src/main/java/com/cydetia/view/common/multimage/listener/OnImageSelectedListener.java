package com.cydetia.view.common.multimage.listener;

/**
 * Told when an image in the picker grid is selected or deselected.
 */
public interface OnImageSelectedListener {

	/**
	 * @param path  the image's file path
	 * @param isAdd true when the image was added to the selection, false when removed
	 */
	void onImageSeleted(String path, boolean isAdd);
}
