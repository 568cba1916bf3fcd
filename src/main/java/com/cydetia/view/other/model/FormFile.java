package com.cydetia.view.other.model;

import java.io.File;
import java.io.Serializable;

/**
 * A file to send as one part of a multipart form.
 */
public class FormFile implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Used when no content type is given.
	 */
	public static final String DEFAULT_CONTENT_TYPE = "application/octet-stream";

	/**
	 * Name of the form field, e.g. "file".
	 */
	private String parameterName;

	/**
	 * File name sent to the server.
	 */
	private String fileName;

	private File file;

	private String contentType;

	/**
	 * @param parameterName name of the form field
	 * @param fileName file name sent to the server
	 * @param file the file to send
	 * @param contentType MIME type; null for "application/octet-stream"
	 */
	public FormFile(String parameterName, String fileName, File file, String contentType) {
		this.parameterName = parameterName;
		this.fileName = fileName;
		this.file = file;
		this.contentType = contentType == null ? DEFAULT_CONTENT_TYPE : contentType;
	}

	public String getParameterName() {
		return parameterName;
	}

	public String getFileName() {
		return fileName;
	}

	public File getFile() {
		return file;
	}

	public String getContentType() {
		return contentType;
	}
}
