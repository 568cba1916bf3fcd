package com.cydetia.view.main.callback;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;

import com.cydetia.view.feed.util.MediaPlayerUtil;

/**
 * Routes the sound of voice recordings by the proximity sensor: while the phone is held to the ear
 * a playing recording goes to the earpiece, otherwise to the loudspeaker. Screens register it
 * while they are visible.
 */
public class SoundManager implements SensorEventListener {

	private final AudioManager audioManager;

	private final SensorManager sensorManager;

	private final Sensor proximity;

	private boolean registered;

	/** Whether this manager moved the sound to the earpiece (and so has to move it back). */
	private boolean earpiece;

	public SoundManager(Context context) {
		Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
		sensorManager = (SensorManager) appContext.getSystemService(Context.SENSOR_SERVICE);
		proximity = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
	}

	/**
	 * Starts listening to the proximity sensor (no-op without one or when already listening).
	 */
	public void registerListener() {
		if (!registered && sensorManager != null && proximity != null) {
			registered = sensorManager.registerListener(this, proximity, SensorManager.SENSOR_DELAY_NORMAL);
		}
	}

	/**
	 * Stops listening and puts the sound back on the loudspeaker.
	 */
	public void unregisterListener() {
		if (registered && sensorManager != null) {
			sensorManager.unregisterListener(this);
		}
		registered = false;
		if (earpiece) {
			useSpeaker(true);
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event == null || event.values == null || event.values.length == 0 || proximity == null) {
			return;
		}
		boolean near = event.values[0] < proximity.getMaximumRange();
		boolean toEarpiece = near && MediaPlayerUtil.isPlaying();
		if (toEarpiece != earpiece) {
			useSpeaker(!toEarpiece);
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	private void useSpeaker(boolean speaker) {
		if (audioManager == null) {
			return;
		}
		if (speaker) {
			audioManager.setMode(AudioManager.MODE_NORMAL);
			audioManager.setSpeakerphoneOn(true);
		} else {
			audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
			audioManager.setSpeakerphoneOn(false);
		}
		earpiece = !speaker;
	}
}
