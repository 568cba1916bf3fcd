package com.cydetia.view.common.net;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.mobile.android.framework.provider.httpClient.HttpClientFactory;
import com.cydetia.mobile.android.tools.file.FileUtil;

import java.io.File;

/**
 * Fetches the sound attachments of feeds into a local cache folder, so each recording is
 * downloaded once.
 */
public class SoundDownloadUtil {

	/** Folder below the app's root folder that holds the downloaded sounds. */
	public static final String SOUND_FOLDER = "sound";

	/**
	 * Result of a sound download, delivered on the main thread.
	 */
	public interface ISoundCallback {

		void onSoundLoaded(String path);

		void onSoundError();
	}

	/**
	 * Returns the local path of the sound when it was downloaded before. Otherwise starts the
	 * download in the background, returns null, and reports the path to the callback when done.
	 */
	public static String loadSound(Context context, String accessToken, String communityID, String fileID,
			final ISoundCallback callback) {
		if (TextUtils.isEmpty(fileID)) {
			if (callback != null) {
				callback.onSoundError();
			}
			return null;
		}
		final File file = getSoundFile(fileID);
		if (file.exists() && file.length() > 0) {
			return file.getAbsolutePath();
		}
		final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		final String url = UrlUtil.getFileDownloadUrl(context, accessToken, communityID, fileID);
		new AsyncTask<Void, Void, Boolean>() {

			@Override
			protected Boolean doInBackground(Void... params) {
				File temp = new File(file.getParentFile(), file.getName() + ".tmp");
				try {
					HttpClientFactory.download(appContext, url, temp);
					return temp.length() > 0 && (temp.renameTo(file) || file.exists());
				} catch (AppException e) {
					return false;
				} finally {
					if (temp.exists()) {
						temp.delete();
					}
				}
			}

			@Override
			protected void onPostExecute(Boolean success) {
				if (callback == null) {
					return;
				}
				if (success) {
					callback.onSoundLoaded(file.getAbsolutePath());
				} else {
					callback.onSoundError();
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		return null;
	}

	private static File getSoundFile(String fileID) {
		File folder = new File(FileUtil.getRootFolder(), SOUND_FOLDER);
		folder.mkdirs();
		return new File(folder, fileID.replaceAll("[^A-Za-z0-9._-]", "_"));
	}
}
