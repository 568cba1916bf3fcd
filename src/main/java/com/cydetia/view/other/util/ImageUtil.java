package com.cydetia.view.other.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Bitmap helpers: conversion, scaled-down copies for upload and memory-friendly decoding.
 */
public class ImageUtil {

	/** Longest side of the copy made by getSmallerImage, in pixels. */
	public static final int SMALL_IMAGE_MAX_SIDE = 1280;

	/** JPEG quality of the copy made by getSmallerImage. */
	public static final int SMALL_IMAGE_QUALITY = 80;

	/**
	 * Draws a drawable into a bitmap. A BitmapDrawable hands out its own bitmap. Returns null for a
	 * null drawable.
	 */
	public static Bitmap drawableToBitmap(Drawable drawable) {
		if (drawable == null) {
			return null;
		}
		if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		int width = Math.max(drawable.getIntrinsicWidth(), 1);
		int height = Math.max(drawable.getIntrinsicHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return bitmap;
	}

	/**
	 * The file path behind a file:// or content:// uri, or null when it cannot be found.
	 */
	public static String getFilePathFromUri(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		String scheme = uri.getScheme();
		if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
			return uri.getPath();
		}
		if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
			Cursor cursor = null;
			try {
				cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null,
						null, null);
				if (cursor != null && cursor.moveToFirst()) {
					int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
					if (index >= 0) {
						return cursor.getString(index);
					}
				}
			} catch (Exception e) {
				return null;
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return null;
	}

	/**
	 * Writes a scaled-down JPEG copy of the image at srcPath to dest: the longest side is at most
	 * SMALL_IMAGE_MAX_SIDE pixels. Returns false when the source cannot be decoded or the copy
	 * cannot be written.
	 */
	public static boolean getSmallerImage(String srcPath, File dest) {
		if (srcPath == null || dest == null || !new File(srcPath).exists()) {
			return false;
		}
		Bitmap bitmap = decodeSampled(srcPath, SMALL_IMAGE_MAX_SIDE);
		if (bitmap == null) {
			return false;
		}
		int longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
		if (longest > SMALL_IMAGE_MAX_SIDE) {
			float scale = (float) SMALL_IMAGE_MAX_SIDE / longest;
			Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
					Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
			if (scaled != bitmap) {
				bitmap.recycle();
				bitmap = scaled;
			}
		}
		return saveJpeg(bitmap, dest, SMALL_IMAGE_QUALITY);
	}

	/**
	 * Decodes a large drawable resource with RGB_565 (half the memory of ARGB_8888) for use as a
	 * background. Returns null when the resource cannot be decoded.
	 */
	public static Drawable openBigDrawable(Context context, int resId) {
		if (resId == 0) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		InputStream in = null;
		try {
			in = context.getResources().openRawResource(resId);
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
			if (bitmap == null) {
				return context.getResources().getDrawable(resId);
			}
			return new BitmapDrawable(context.getResources(), bitmap);
		} catch (Exception e) {
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					// ignore
				}
			}
		}
	}

	/**
	 * Decodes the image at path, cuts the largest centred square out of it and scales that to
	 * edgeLength x edgeLength pixels. Returns null when the file cannot be decoded.
	 */
	public static Bitmap centerSquareScaleBitmap(String path, int edgeLength) {
		Bitmap bitmap = decodeSampled(path, edgeLength * 2);
		if (bitmap == null || edgeLength <= 0) {
			return bitmap;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int side = Math.min(width, height);
		Bitmap square = Bitmap.createBitmap(bitmap, (width - side) / 2, (height - side) / 2, side, side);
		Bitmap result = Bitmap.createScaledBitmap(square, edgeLength, edgeLength, true);
		if (square != bitmap && square != result) {
			square.recycle();
		}
		if (bitmap != result) {
			bitmap.recycle();
		}
		return result;
	}

	/**
	 * Decodes the file with the largest power-of-two sample size that keeps the longest side at
	 * or above minSide (so the result is never smaller than asked for).
	 */
	private static Bitmap decodeSampled(String path, int minSide) {
		if (path == null) {
			return null;
		}
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, bounds);
		int longest = Math.max(bounds.outWidth, bounds.outHeight);
		int sample = 1;
		if (minSide > 0) {
			while (longest / (sample * 2) >= minSide) {
				sample *= 2;
			}
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	private static boolean saveJpeg(Bitmap bitmap, File dest, int quality) {
		FileOutputStream out = null;
		try {
			File parent = dest.getParentFile();
			if (parent != null && !parent.exists()) {
				parent.mkdirs();
			}
			out = new FileOutputStream(dest);
			return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		} catch (IOException e) {
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					// ignore
				}
			}
		}
	}
}
