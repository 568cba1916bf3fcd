package com.cydetia.mobile.android.tools.file;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;

import com.cydetia.mobile.android.base.cache.BaseApplication;
import com.cydetia.mobile.framework.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Files and folders of the app. The folders lie under the app's root folder: its external files
 * folder when external storage is mounted, else its internal files folder (see
 * {@link #getRootFolder()}); each folder is created when asked for.
 */
public final class FileUtil {

	private static final String FOLDER_DOWNLOAD = "download";
	private static final String FOLDER_UPDATE = "update";
	private static final String FOLDER_UPLOAD = "upload";
	private static final String FOLDER_AVATAR = "avatar";
	private static final String FOLDER_OPEN = "open";

	private static final Map<String, String> MIME_TYPES = new HashMap<String, String>();

	static {
		MIME_TYPES.put("apk", "application/vnd.android.package-archive");
		MIME_TYPES.put("txt", "text/plain");
		MIME_TYPES.put("log", "text/plain");
		MIME_TYPES.put("xml", "text/plain");
		MIME_TYPES.put("htm", "text/html");
		MIME_TYPES.put("html", "text/html");
		MIME_TYPES.put("pdf", "application/pdf");
		MIME_TYPES.put("doc", "application/msword");
		MIME_TYPES.put("docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
		MIME_TYPES.put("xls", "application/vnd.ms-excel");
		MIME_TYPES.put("xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
		MIME_TYPES.put("ppt", "application/vnd.ms-powerpoint");
		MIME_TYPES.put("pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation");
		MIME_TYPES.put("zip", "application/zip");
		MIME_TYPES.put("rar", "application/x-rar-compressed");
		MIME_TYPES.put("jpg", "image/jpeg");
		MIME_TYPES.put("jpeg", "image/jpeg");
		MIME_TYPES.put("png", "image/png");
		MIME_TYPES.put("gif", "image/gif");
		MIME_TYPES.put("bmp", "image/bmp");
		MIME_TYPES.put("mp3", "audio/mpeg");
		MIME_TYPES.put("wav", "audio/x-wav");
		MIME_TYPES.put("amr", "audio/amr");
		MIME_TYPES.put("mp4", "video/mp4");
		MIME_TYPES.put("3gp", "video/3gpp");
		MIME_TYPES.put("avi", "video/x-msvideo");
		MIME_TYPES.put("mov", "video/quicktime");
	}

	private FileUtil() {
	}

	// ---------------------------------------------------------------- folders

	/** The root folder of the app's files. */
	public static File getRootFolder() {
		Context context = BaseApplication.getContext();
		File root = null;
		if (context != null) {
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
				root = context.getExternalFilesDir(null);
			}
			if (root == null) {
				root = context.getFilesDir();
			}
		} else {
			root = new File(Environment.getExternalStorageDirectory(), "cydetia");
		}
		root.mkdirs();
		return root;
	}

	private static File folder(String name) {
		File folder = new File(getRootFolder(), name);
		folder.mkdirs();
		return folder;
	}

	/** Downloaded files. */
	public static File getDownloadFolder() {
		return folder(FOLDER_DOWNLOAD);
	}

	/** Downloaded app updates. */
	public static File getUpdateFolder() {
		return folder(FOLDER_UPDATE);
	}

	/** A file of this name in the folder of pictures to upload (e.g. camera shots). */
	public static File findUploadPicture(String name) {
		return new File(folder(FOLDER_UPLOAD), name);
	}

	/** A file of this name in the folder of avatars to upload. */
	public static File findUploadAvatar(String name) {
		return new File(folder(FOLDER_AVATAR), name);
	}

	/** A file of this name in the folder of files picked or shot to be opened. */
	public static File findOpenFile(String name) {
		return new File(folder(FOLDER_OPEN), name);
	}

	/** A new picture name from the current time, e.g. "IMG_20240102_030405_678.jpg". */
	public static String createPictureName() {
		return "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date()) + ".jpg";
	}

	/** The URL of a local path for image loaders ("file://" + path); a URL passes through. */
	public static String urlFromPath(String path) {
		if (path == null) {
			return null;
		}
		if (path.contains("://")) {
			return path;
		}
		return "file://" + path;
	}

	// ---------------------------------------------------------------- reading and writing

	/** The content of the file, or null when it cannot be read. */
	public static byte[] getBytes(File file) {
		if (file == null || !file.isFile()) {
			return null;
		}
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			ByteArrayOutputStream out = new ByteArrayOutputStream((int) Math.max(file.length(), 32));
			copy(in, out);
			return out.toByteArray();
		} catch (IOException e) {
			return null;
		} finally {
			close(in);
		}
	}

	/** Writes the text (UTF-8) to the path, creating its folder; false on failure. */
	public static boolean saveStringToFile(String content, String path) {
		if (path == null) {
			return false;
		}
		File file = new File(path);
		File parent = file.getParentFile();
		if (parent != null) {
			parent.mkdirs();
		}
		Writer writer = null;
		try {
			writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
			writer.write(content == null ? "" : content);
			writer.flush();
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			close(writer);
		}
	}

	/** Copies the file, creating the folder of the copy. */
	public static void copyFile(File source, File dest) throws IOException {
		File parent = dest.getParentFile();
		if (parent != null) {
			parent.mkdirs();
		}
		InputStream in = new FileInputStream(source);
		try {
			OutputStream out = new FileOutputStream(dest);
			try {
				copy(in, out);
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}

	/** Writes the bitmap as JPEG to the file, creating its folder; false on failure. */
	public static boolean saveBitmapToFile(Bitmap bitmap, File file) {
		if (bitmap == null || file == null) {
			return false;
		}
		File parent = file.getParentFile();
		if (parent != null) {
			parent.mkdirs();
		}
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			boolean done = bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
			return done;
		} catch (IOException e) {
			return false;
		} finally {
			close(out);
		}
	}

	/**
	 * Deletes the file, or the folder with all it holds. True when nothing is left of it (also
	 * when it did not exist).
	 */
	public static boolean deleteFile(File file) {
		if (file == null || !file.exists()) {
			return true;
		}
		boolean done = true;
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					done &= deleteFile(child);
				}
			}
		}
		return file.delete() && done;
	}

	/** Bytes of the file, or of all files in the folder; 0 when it does not exist. */
	public static long getFileSize(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += getFileSize(child);
			}
		}
		return size;
	}

	/** A size for people: "512B", "1.50KB", "2.00MB", "1.20GB". */
	public static String FormetFileSize(long size) {
		DecimalFormat df = new DecimalFormat("0.00");
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024L * 1024) {
			return df.format(size / 1024.0) + "KB";
		} else if (size < 1024L * 1024 * 1024) {
			return df.format(size / (1024.0 * 1024)) + "MB";
		}
		return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
	}

	// ---------------------------------------------------------------- file types

	/** The MIME type of the file by its suffix; "*&#47;*" when unknown. */
	public static String getMIMEType(File file) {
		String suffix = suffix(file == null ? null : file.getName());
		String type = MIME_TYPES.get(suffix);
		if (type == null && suffix.length() > 0) {
			type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(suffix);
		}
		return type == null ? "*/*" : type;
	}

	/** Shows the icon of the file type (suffix) in the view; size "160" or "45". */
	public static void fileView(Context context, ImageView imageView, String suffix, String size) {
		if (imageView != null) {
			imageView.setImageResource(getIconID(context, suffix, size));
		}
	}

	/**
	 * The drawable of the file type (suffix without dot, any case) in the size "160" (large) or
	 * "45" (small, also for any other size).
	 */
	public static int getIconID(Context context, String suffix, String size) {
		boolean large = "160".equals(size);
		String s = suffix == null ? "" : suffix.trim().toLowerCase(Locale.US);
		if (s.startsWith(".")) {
			s = s.substring(1);
		}
		if (s.equals("doc") || s.equals("docx") || s.equals("wps") || s.equals("txt") || s.equals("rtf")) {
			return large ? R.drawable.fr_doc_160 : R.drawable.fr_doc_45;
		} else if (s.equals("xls") || s.equals("xlsx") || s.equals("et") || s.equals("csv")) {
			return large ? R.drawable.fr_xls_160 : R.drawable.fr_xls_45;
		} else if (s.equals("ppt") || s.equals("pptx") || s.equals("dps")) {
			return large ? R.drawable.fr_ppt_160 : R.drawable.fr_ppt_45;
		} else if (s.equals("pdf")) {
			return large ? R.drawable.fr_pdf_160 : R.drawable.fr_pdf_45;
		} else if (s.equals("jpg") || s.equals("jpeg") || s.equals("png") || s.equals("gif") || s.equals("bmp")) {
			return large ? R.drawable.fr_jpg_160 : R.drawable.fr_jpg_45;
		} else if (s.equals("mp3") || s.equals("wav") || s.equals("amr") || s.equals("wma") || s.equals("aac")) {
			return large ? R.drawable.fr_mp3_160 : R.drawable.fr_mp3_45;
		} else if (s.equals("mov") || s.equals("mp4") || s.equals("avi") || s.equals("3gp") || s.equals("rmvb")
				|| s.equals("wmv") || s.equals("mkv")) {
			return large ? R.drawable.fr_mov_160 : R.drawable.fr_mov_45;
		} else if (s.equals("zip") || s.equals("rar") || s.equals("7z") || s.equals("gz") || s.equals("tar")) {
			return large ? R.drawable.fr_zip_160 : R.drawable.fr_zip_45;
		} else if (s.equals("html") || s.equals("htm")) {
			return large ? R.drawable.fr_html_160 : R.drawable.fr_html_45;
		} else if (s.equals("folder")) {
			return large ? R.drawable.fr_folder_160 : R.drawable.fr_folder_45;
		}
		return large ? R.drawable.fr_unknown_160 : R.drawable.fr_unknown_45;
	}

	// ---------------------------------------------------------------- internals

	private static String suffix(String name) {
		if (name == null) {
			return "";
		}
		int dot = name.lastIndexOf('.');
		return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.US);
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
	}

	private static void close(java.io.Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				// ignore
			}
		}
	}
}
