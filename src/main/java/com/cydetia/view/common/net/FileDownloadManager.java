package com.cydetia.view.common.net;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.android.framework.provider.httpClient.HttpClientFactory;
import com.cydetia.mobile.android.framework.provider.listener.DownloadListener;
import com.cydetia.mobile.android.tools.file.FileUtil;
import com.cydetia.mobile.esn.model.attachment.MAttachment;

import java.io.File;

/**
 * Downloads attached files into the download folder (one sub-folder per file ID) and reports the
 * progress, so the file viewer can open them locally.
 */
public class FileDownloadManager {

	/** Message given to onFileError when the server no longer has the file. */
	public static final String FILE_DELETED = "文件已删除";

	/**
	 * Progress and result of a download, delivered on the main thread.
	 */
	public interface IFileCallback {

		/**
		 * The first call carries the size of the file in bytes, every later call the number of
		 * bytes received so far.
		 */
		void onProgressUpdate(int proNum);

		void onFileLoaded(String filePath);

		void onFileError(String errorMessage);
	}

	/**
	 * Returns the local path when the file was downloaded before. Otherwise starts the download,
	 * returns null and reports progress and result to the callback.
	 */
	public static String loadFile(Context context, String accessToken, MAttachment attachment, String communityID,
			final IFileCallback callback) {
		if (attachment == null || TextUtils.isEmpty(attachment.getFileID())) {
			if (callback != null) {
				callback.onFileError(FILE_DELETED);
			}
			return null;
		}
		final File file = getLocalFile(attachment);
		if (file.exists() && file.length() > 0) {
			return file.getAbsolutePath();
		}
		final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		final String url = UrlUtil.getFileDownloadUrl(context, accessToken, communityID, attachment.getFileID());
		final long knownSize = attachment.getFileSize() == null ? 0 : attachment.getFileSize();
		new AsyncTask<Void, Integer, String>() {

			private boolean totalSent = false;

			@Override
			protected String doInBackground(Void... params) {
				File temp = new File(file.getParentFile(), file.getName() + ".tmp");
				try {
					HttpClientFactory.download(appContext, url, temp, new DownloadListener() {

						@Override
						public void downloadProgress(int fullLength, int totalLength) {
							if (!totalSent) {
								totalSent = true;
								int total = totalLength > 0 ? totalLength : (int) Math.min(knownSize, Integer.MAX_VALUE);
								publishProgress(total);
							}
							publishProgress(fullLength);
						}
					});
					if (!temp.renameTo(file) && !file.exists()) {
						return "文件保存失败";
					}
					return null;
				} catch (AppException e) {
					String message = e.getMessage();
					return TextUtils.isEmpty(message) ? "下载失败" : message;
				} finally {
					if (temp.exists()) {
						temp.delete();
					}
				}
			}

			@Override
			protected void onProgressUpdate(Integer... values) {
				if (callback != null) {
					for (Integer value : values) {
						callback.onProgressUpdate(value);
					}
				}
			}

			@Override
			protected void onPostExecute(String error) {
				if (callback == null) {
					return;
				}
				if (error == null) {
					callback.onFileLoaded(file.getAbsolutePath());
				} else {
					callback.onFileError(error);
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		return null;
	}

	/**
	 * Where the attachment is kept locally: downloads/&lt;fileID&gt;/&lt;file name&gt;.
	 */
	private static File getLocalFile(MAttachment attachment) {
		File folder = new File(FileUtil.getDownloadFolder(), safeName(attachment.getFileID()));
		folder.mkdirs();
		String name = attachment.getFileName();
		if (TextUtils.isEmpty(name)) {
			name = attachment.getFileID();
			if (!TextUtils.isEmpty(attachment.getFileSuffix())) {
				name = name + "." + attachment.getFileSuffix();
			}
		}
		return new File(folder, safeName(name));
	}

	private static String safeName(String name) {
		return name.replaceAll("[\\\\/:*?\"<>|]", "_");
	}
}
