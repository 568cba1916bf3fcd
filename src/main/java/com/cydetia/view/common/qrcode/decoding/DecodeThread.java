/*
 * Builds the reader hints once in the constructor. run then gives this thread a Looper and creates
 * the DecodeHandler on it, so all frame decoding happens on this thread. getHandler waits on a
 * one-count latch that run releases only after the handler is assigned, so it blocks until start
 * has been called and the handler exists.
 */
package com.cydetia.view.common.qrcode.decoding;

import android.os.Handler;
import android.os.Looper;

import com.cydetia.view.common.qrcode.ui.QrcodeScanActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;

import java.util.EnumMap;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

/**
 * The thread that decodes preview frames (decoding is too slow for the screen's thread).
 */
final class DecodeThread extends Thread {

	/** Key of the result's grey image in the message data. */
	static final String BARCODE_BITMAP = "barcode_bitmap";

	private final QrcodeScanActivity activity;
	private final Map<DecodeHintType, Object> hints;
	private final CountDownLatch handlerInitLatch = new CountDownLatch(1);
	private Handler handler;

	DecodeThread(QrcodeScanActivity activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
		this.activity = activity;
		hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		// A null or empty format list falls back to the eight formats added below.
		if (decodeFormats == null || decodeFormats.isEmpty()) {
			decodeFormats = new Vector<BarcodeFormat>();
			decodeFormats.add(BarcodeFormat.QR_CODE);
			decodeFormats.add(BarcodeFormat.DATA_MATRIX);
			decodeFormats.add(BarcodeFormat.EAN_13);
			decodeFormats.add(BarcodeFormat.EAN_8);
			decodeFormats.add(BarcodeFormat.UPC_A);
			decodeFormats.add(BarcodeFormat.UPC_E);
			decodeFormats.add(BarcodeFormat.CODE_128);
			decodeFormats.add(BarcodeFormat.CODE_39);
		}
		hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
		if (characterSet != null) {
			hints.put(DecodeHintType.CHARACTER_SET, characterSet);
		}
		setName("QrcodeDecode");
		// As a daemon thread it does not keep the VM running on its own.
		setDaemon(true);
	}

	/** The decode handler, waiting for the thread to make it. */
	Handler getHandler() {
		try {
			handlerInitLatch.await();
		} catch (InterruptedException e) {
			// The interrupt flag is restored and the field is returned as is, which may still be
			// null if run has not assigned it yet.
			Thread.currentThread().interrupt();
		}
		return handler;
	}

	@Override
	public void run() {
		Looper.prepare();
		handler = new DecodeHandler(activity, hints);
		handlerInitLatch.countDown();
		Looper.loop();
	}
}
