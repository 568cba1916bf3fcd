package com.cydetia.view.common.multimage.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A folder of pictures on the device: its name and the paths of its pictures.
 */
public class ImageGroup implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Name of the folder.
	 */
	private String dirName;

	/**
	 * Absolute paths of the pictures.
	 */
	private ArrayList<String> images = new ArrayList<String>();

	public String getDirName() {
		return dirName;
	}

	public void setDirName(String dirName) {
		this.dirName = dirName;
	}

	public ArrayList<String> getImages() {
		return images;
	}

	public void setImages(ArrayList<String> images) {
		this.images = images;
	}

	public void addImage(String path) {
		images.add(path);
	}

	/**
	 * The first picture, shown as the cover of the folder; null for an empty folder.
	 */
	public String getFirstImgPath() {
		return images.isEmpty() ? null : images.get(0);
	}

	public int getImageCount() {
		return images.size();
	}
}
