package com.cydetia.mobile.android.framework.update;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.cydetia.mobile.android.tools.file.FileUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Hands the downloaded update to the package installer as a content:// address, read only: from
 * Android 7.0 a file:// address may not leave the app. Only files of the update folder are served.
 */
public class UpdateFileProvider extends ContentProvider {

	static final String APK_TYPE = "application/vnd.android.package-archive";

	/** The address of a file of the update folder. */
	public static Uri getUri(Context context, File apk) {
		return new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT).authority(context.getPackageName() + ".update")
				.appendPath(apk.getName()).build();
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		try {
			File folder = FileUtil.getUpdateFolder().getCanonicalFile();
			File file = new File(folder, String.valueOf(uri.getLastPathSegment())).getCanonicalFile();
			if (!folder.equals(file.getParentFile())) {
				throw new FileNotFoundException(uri.toString());
			}
			return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
		} catch (IOException e) {
			throw new FileNotFoundException(uri.toString());
		}
	}

	@Override
	public String getType(Uri uri) {
		return APK_TYPE;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
