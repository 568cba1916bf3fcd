package com.cydetia.view.other.util;

import com.cydetia.mobile.android.tools.file.FileUtil;

import java.io.File;

/**
 * Folders of the app's own downloaded content, below the root folder of FileUtil.
 */
public class DJFileUtil {

	/** Folder of the unpacked portal page bundle. */
	public static final String FOLDER_PORTAL = "portal";

	/** Folder of the cached community home resources. */
	public static final String FOLDER_COMMUNITY_RESOURCE = "resource";

	/**
	 * The folder of the portal pages (created when missing).
	 */
	public static File getPortalFolder() {
		return folder(FOLDER_PORTAL);
	}

	/**
	 * The folder of the cached community home resources (created when missing).
	 */
	public static File getCommunityResourceFolder() {
		return folder(FOLDER_COMMUNITY_RESOURCE);
	}

	private static File folder(String name) {
		File folder = new File(FileUtil.getRootFolder(), name);
		folder.mkdirs();
		return folder;
	}
}
