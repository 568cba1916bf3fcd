package com.cydetia.view.common.qrcode.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.view.main.util.Configuration;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Reads a code from a picture and tells what a scanned text is.
 * <p>
 * Kinds given to {@link QRCodeCheckFinish#onCheckQRCode(int, Bundle)}:
 * <ul>
 * <li>{@link #TYPE_COMMUNITY} (1): an http(s) link with a "communityID" parameter: join that
 * community (bundle "communityID");</li>
 * <li>{@link #TYPE_WEB} (2): any other http(s) link: open it;</li>
 * <li>{@link #TYPE_SITE} (3): a link to a page of the app's own web site (web host or short
 * links): open it as a portal page;</li>
 * <li>{@link #TYPE_GROUP} (4): as 1 plus a "groupID" parameter: join the group of that community
 * (bundle "communityID", "groupID");</li>
 * <li>{@link #TYPE_UNKNOWN} (0): anything else (plain text, other schemes).</li>
 * </ul>
 * The bundle also holds the text under "url".
 */
public class QRCodeManager {

	public static final int TYPE_UNKNOWN = 0;
	public static final int TYPE_COMMUNITY = 1;
	public static final int TYPE_WEB = 2;
	public static final int TYPE_SITE = 3;
	public static final int TYPE_GROUP = 4;

	/** Longest side a picture is scaled to before the first reading try. */
	private static final int MAX_SIDE = 1024;

	/** Told the kind of a scanned text. */
	public interface QRCodeCheckFinish {
		void onCheckQRCode(int resultCode, Bundle bundle);
	}

	/**
	 * Works out the kind of the text and tells the listener (at once, on the caller's thread).
	 */
	public static void checkQRCodeType(Context context, String result, QRCodeCheckFinish listener) {
		Bundle bundle = new Bundle();
		int type = TYPE_UNKNOWN;
		if (!StringUtil.isBlank(result)) {
			String text = result.trim();
			bundle.putString("url", text);
			Uri uri = Uri.parse(text);
			String scheme = uri.getScheme();
			if (scheme != null && ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
					&& !StringUtil.isEmpty(uri.getHost())) {
				String communityID = queryParameter(uri, "communityID");
				String groupID = queryParameter(uri, "groupID");
				if (!StringUtil.isEmpty(communityID)) {
					bundle.putString("communityID", communityID);
					if (!StringUtil.isEmpty(groupID)) {
						bundle.putString("groupID", groupID);
						type = TYPE_GROUP;
					} else {
						type = TYPE_COMMUNITY;
					}
				} else if (isOwnSite(context, uri)) {
					type = TYPE_SITE;
				} else {
					type = TYPE_WEB;
				}
			}
		}
		if (listener != null) {
			listener.onCheckQRCode(type, bundle);
		}
	}

	private static String queryParameter(Uri uri, String key) {
		try {
			return uri.getQueryParameter(key);
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static boolean isOwnSite(Context context, Uri uri) {
		String host = uri.getHost();
		return sameHost(host, Configuration.getWebHost(context))
				|| sameHost(host, Configuration.getWebShortChain(context));
	}

	private static boolean sameHost(String host, String url) {
		if (StringUtil.isEmpty(url)) {
			return false;
		}
		String other = Uri.parse(url).getHost();
		return other != null && other.equalsIgnoreCase(host);
	}

	/**
	 * Reads the code in a picture.
	 * 
	 * @return the code's text
	 * @throws IllegalArgumentException when the picture holds no readable code
	 */
	public static String parseQRCode(Context context, Bitmap bitmap) {
		if (bitmap == null) {
			throw new IllegalArgumentException("no picture");
		}
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		List<BarcodeFormat> formats = new ArrayList<BarcodeFormat>();
		formats.add(BarcodeFormat.QR_CODE);
		formats.add(BarcodeFormat.DATA_MATRIX);
		formats.add(BarcodeFormat.EAN_13);
		formats.add(BarcodeFormat.CODE_128);
		hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");

		Bitmap scaled = scale(bitmap);
		Result result = decode(scaled, hints);
		if (result == null && scaled != bitmap) {
			result = decode(bitmap, hints);
		}
		if (result == null) {
			throw new IllegalArgumentException("no code in the picture");
		}
		return result.getText();
	}

	private static Bitmap scale(Bitmap bitmap) {
		int side = Math.max(bitmap.getWidth(), bitmap.getHeight());
		if (side <= MAX_SIDE) {
			return bitmap;
		}
		float ratio = (float) MAX_SIDE / side;
		int width = Math.max(1, Math.round(bitmap.getWidth() * ratio));
		int height = Math.max(1, Math.round(bitmap.getHeight() * ratio));
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	private static Result decode(Bitmap bitmap, Map<DecodeHintType, Object> hints) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		LuminanceSource source = new RGBLuminanceSource(width, height, pixels);
		MultiFormatReader reader = new MultiFormatReader();
		try {
			return reader.decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
		} catch (NotFoundException e) {
			// try the other binarizer below
		}
		try {
			return reader.decode(new BinaryBitmap(new GlobalHistogramBinarizer(source)), hints);
		} catch (NotFoundException e) {
			return null;
		}
	}
}
