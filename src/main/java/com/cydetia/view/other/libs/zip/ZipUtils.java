package com.cydetia.view.other.libs.zip;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks zip archives (the portal's page bundles).
 */
public class ZipUtils {

	private static final int BUFFER = 8192;

	/**
	 * Unpacks every entry of the zip file into the folder, creating sub-folders as needed and
	 * overwriting existing files. Entries that would land outside the folder are refused.
	 *
	 * @throws IOException when the archive cannot be read or a file cannot be written
	 */
	public static void decompressionFile(String zipFilePath, String folderPath) throws IOException {
		File folder = new File(folderPath);
		if (!folder.exists() && !folder.mkdirs()) {
			throw new IOException("cannot create " + folderPath);
		}
		String folderCanonical = folder.getCanonicalPath() + File.separator;
		InputStream in = new FileInputStream(zipFilePath);
		ZipInputStream zip = new ZipInputStream(in);
		try {
			byte[] buffer = new byte[BUFFER];
			ZipEntry entry;
			while ((entry = zip.getNextEntry()) != null) {
				File target = new File(folder, entry.getName());
				if (!target.getCanonicalPath().startsWith(folderCanonical)) {
					throw new IOException("bad zip entry " + entry.getName());
				}
				if (entry.isDirectory()) {
					target.mkdirs();
				} else {
					File parent = target.getParentFile();
					if (parent != null && !parent.exists()) {
						parent.mkdirs();
					}
					OutputStream out = new BufferedOutputStream(new FileOutputStream(target));
					try {
						int n;
						while ((n = zip.read(buffer)) != -1) {
							out.write(buffer, 0, n);
						}
					} finally {
						out.close();
					}
				}
				zip.closeEntry();
			}
		} finally {
			zip.close();
		}
	}
}
