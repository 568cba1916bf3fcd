/*
 * Queries the external media store for picture paths sorted by modification time, newest first.
 * Each existing file goes under its parent folder path in a LinkedHashMap. Because that map keeps
 * insertion order, folders come out ordered by their newest picture, and pictures inside a folder
 * stay newest first. A RuntimeException gives a null result with its message, which onPostExecute
 * reports as failure.
 */
package com.cydetia.view.common.multimage.task;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.cydetia.view.common.multimage.listener.OnTaskResultListener;
import com.cydetia.view.common.multimage.model.ImageGroup;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads the device's pictures from the media store in the background and groups them by folder,
 * newest first. The listener gets an ArrayList&lt;ImageGroup&gt; on success.
 */
public class ImageLoadTask extends AsyncTask<Void, Void, ArrayList<ImageGroup>> {

	private final Context mContext;

	private final OnTaskResultListener mListener;

	private String mError;

	public ImageLoadTask(Context context, OnTaskResultListener listener) {
		// Keeping the application context stops the running task from holding an Activity alive.
		this.mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		this.mListener = listener;
	}

	@Override
	protected ArrayList<ImageGroup> doInBackground(Void... params) {
		Map<String, ImageGroup> groups = new LinkedHashMap<String, ImageGroup>();
		ContentResolver resolver = mContext.getContentResolver();
		Cursor cursor = null;
		try {
			cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Images.Media.DATA }, null, null,
					MediaStore.Images.Media.DATE_MODIFIED + " DESC");
			if (cursor == null) {
				return new ArrayList<ImageGroup>();
			}
			int dataIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
			while (cursor.moveToNext()) {
				// A missing DATA column or an empty path skips the row instead of failing the
				// scan. Files still indexed but no longer on disk are skipped next.
				String path = dataIndex < 0 ? null : cursor.getString(dataIndex);
				if (path == null) {
					continue;
				}
				File file = new File(path);
				if (!file.exists()) {
					continue;
				}
				File parent = file.getParentFile();
				// The key is the full folder path, so two folders with the same name in different
				// places stay separate groups.
				String key = parent == null ? "" : parent.getAbsolutePath();
				ImageGroup group = groups.get(key);
				if (group == null) {
					group = new ImageGroup();
					group.setDirName(parent == null ? "" : parent.getName());
					groups.put(key, group);
				}
				group.addImage(path);
			}
		} catch (RuntimeException e) {
			mError = e.getMessage();
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return new ArrayList<ImageGroup>(groups.values());
	}

	@Override
	protected void onPostExecute(ArrayList<ImageGroup> result) {
		if (mListener != null) {
			mListener.onResult(result != null, mError, result);
		}
	}
}
