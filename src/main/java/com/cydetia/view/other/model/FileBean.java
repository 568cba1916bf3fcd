package com.cydetia.view.other.model;

import java.io.Serializable;

/**
 * A local file to send with a feed.
 */
public class FileBean implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Absolute path of the file.
	 */
	public String filePath;

	/**
	 * 1 picture, 2 voice, 3 recording (Constants.UPLOAD_FILE_TYPE_*).
	 */
	public int fileType;
}
