package com.cydetia.view.common.multimage.util;

import android.os.AsyncTask;

import com.cydetia.mobile.android.tools.file.FileUtil;
import com.cydetia.view.other.util.ImageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Makes upload-sized copies of the pictures chosen in the image picker.
 */
public class MultImageUtils {

	/** Most pictures a post can carry. */
	public static final int MAX_IMAGE_COUNT = 9;

	/**
	 * Told on the main thread when the copies are ready.
	 */
	public interface CompressListener {

		/**
		 * @param paths the copies, in the order of the originals; a picture that could not be
		 *              scaled down is passed on as it is
		 */
		void onCompressFinish(ArrayList<String> paths);
	}

	/**
	 * Writes a scaled-down JPEG copy of each picture (see ImageUtil.getSmallerImage) into the
	 * upload folder in the background, then calls the listener.
	 */
	public static void compressImage(List<String> paths, final CompressListener listener) {
		final List<String> sources = paths == null ? new ArrayList<String>() : new ArrayList<String>(paths);
		new AsyncTask<Void, Void, ArrayList<String>>() {

			@Override
			protected ArrayList<String> doInBackground(Void... params) {
				ArrayList<String> result = new ArrayList<String>();
				for (int i = 0; i < sources.size(); i++) {
					String source = sources.get(i);
					if (source == null) {
						continue;
					}
					// the index keeps names apart when two copies are made in the same millisecond
					File dest = FileUtil.findUploadPicture(i + "_" + FileUtil.createPictureName());
					if (ImageUtil.getSmallerImage(source, dest)) {
						result.add(dest.getAbsolutePath());
					} else {
						result.add(source);
					}
				}
				return result;
			}

			@Override
			protected void onPostExecute(ArrayList<String> result) {
				if (listener != null) {
					listener.onCompressFinish(result);
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
}
