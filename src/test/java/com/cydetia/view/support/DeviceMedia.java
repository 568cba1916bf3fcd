package com.cydetia.view.support;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The device's media store, which Robolectric lacks: the pictures added here are listed by
 * MediaStore.Images queries (newest first, columns _id and _data), and a file scan (what the
 * platform does with a camera's output file) adds the file.
 */
public class DeviceMedia extends ContentProvider {
    private final List<String> paths = new ArrayList<>();

    /** Mounts the external storage and registers a new, empty media store for the test. */
    public static DeviceMedia install() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        return Robolectric.buildContentProvider(DeviceMedia.class).create(MediaStore.AUTHORITY).get();
    }

    /** A new file dir/name in the device's pictures folder (not yet in the media store). */
    public static File pictureFile(String dir, String name) {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), dir + "/" + name);
        file.getParentFile().mkdirs();
        return file;
    }

    /** Saves the bitmap as PNG in pictureFile(dir, name) and adds it; returns its content Uri. */
    public Uri addPicture(String dir, String name, Bitmap bitmap) throws IOException {
        File file = pictureFile(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return add(file);
    }

    /** Adds a picture file; returns its content Uri. */
    public Uri add(File file) {
        paths.add(file.getAbsolutePath());
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, paths.size());
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        MatrixCursor c = new MatrixCursor(new String[] {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA});
        String last = uri.getLastPathSegment();
        for (int id = paths.size(); id >= 1; id--) {
            if (!last.matches("\\d+") || Integer.parseInt(last) == id) c.addRow(new Object[] {id, paths.get(id - 1)});
        }
        return c;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle out = new Bundle();
        if ("scan_file".equals(method)) out.putParcelable(Intent.EXTRA_STREAM, add(new File(arg)));
        return out;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return "image/png";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
