package com.cydetia.mobile.esn.model.attachment;

import java.io.Serializable;

/**
 * A file attached to a feed: a picture, a sound or any other file. The bytes stay on the server and
 * are fetched by fileID.
 */
public class MAttachment implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Server id of the file; the download and picture URLs are built from it.
	 */
	private String fileID;

	/**
	 * Original file name, possibly URL-encoded.
	 */
	private String fileName;

	/**
	 * Extension without the dot, e.g. "pdf"; picks the file icon.
	 */
	private String fileSuffix;

	/**
	 * Size in bytes; null when unknown.
	 */
	private Long fileSize;

	/**
	 * Length of a sound in seconds; null for other files.
	 */
	private Integer audioLength;

	public String getFileID() {
		return fileID;
	}

	public void setFileID(String fileID) {
		this.fileID = fileID;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFileSuffix() {
		return fileSuffix;
	}

	public void setFileSuffix(String fileSuffix) {
		this.fileSuffix = fileSuffix;
	}

	public Long getFileSize() {
		return fileSize;
	}

	public void setFileSize(Long fileSize) {
		this.fileSize = fileSize;
	}

	public Integer getAudioLength() {
		return audioLength;
	}

	public void setAudioLength(Integer audioLength) {
		this.audioLength = audioLength;
	}
}
