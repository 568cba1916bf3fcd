package com.cydetia.view.other.imagepicker;

/**
 * Crop settings for ImagePickerUtils: the aspect ratio of the crop frame and the size of the
 * cropped output in pixels.
 */
public class ImagePickerOption {

	private int aspectX;
	private int aspectY;
	private int outputX;
	private int outputY;

	/**
	 * @param aspectX width part of the crop ratio
	 * @param aspectY height part of the crop ratio
	 * @param outputX width of the cropped image in pixels
	 * @param outputY height of the cropped image in pixels
	 */
	public ImagePickerOption(int aspectX, int aspectY, int outputX, int outputY) {
		this.aspectX = aspectX;
		this.aspectY = aspectY;
		this.outputX = outputX;
		this.outputY = outputY;
	}

	public int getAspectX() {
		return aspectX;
	}

	public int getAspectY() {
		return aspectY;
	}

	public int getOutputX() {
		return outputX;
	}

	public int getOutputY() {
		return outputY;
	}
}
