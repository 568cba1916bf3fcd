package com.cydetia.view.feed.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.cydetia.view.tianan.R;

import java.io.IOException;

/**
 * Plays the voice recordings of feeds, one at a time. While a recording plays its play button
 * shows "stop" and its level image cycles; both are reset when playback ends or is stopped.
 */
public class MediaPlayerUtil {

	private static final int[] LEVELS = { R.drawable.play_level1, R.drawable.play_level2, R.drawable.play_level3 };

	private static final long LEVEL_INTERVAL = 300;

	private static MediaPlayer mediaPlayer;

	private static String playingPath;

	private static ImageView playButton;

	private static ImageView levelView;

	private static int levelIndex;

	private static final Handler HANDLER = new Handler(Looper.getMainLooper());

	private static final Runnable LEVEL_TICK = new Runnable() {

		@Override
		public void run() {
			if (levelView != null && mediaPlayer != null) {
				levelView.setImageResource(LEVELS[levelIndex % LEVELS.length]);
				levelIndex++;
				HANDLER.postDelayed(this, LEVEL_INTERVAL);
			}
		}
	};

	/**
	 * Plays the file. Whatever was playing is stopped first; tapping the recording that is
	 * already playing only stops it.
	 *
	 * @param buttonPlay the recording's play button, shows button_stop while playing
	 * @param playLevel  the recording's level image, animated while playing
	 */
	public static synchronized void play(Context context, String path, ImageView buttonPlay, ImageView playLevel) {
		boolean samePlaying = mediaPlayer != null && path != null && path.equals(playingPath) && buttonPlay == playButton;
		stop();
		if (samePlaying || path == null) {
			return;
		}
		MediaPlayer player = new MediaPlayer();
		try {
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			player.setDataSource(path);
			player.prepare();
		} catch (IOException | RuntimeException e) {
			player.release();
			resetViews(buttonPlay, playLevel);
			return;
		}
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				stop();
			}
		});
		player.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				stop();
				return true;
			}
		});
		mediaPlayer = player;
		playingPath = path;
		playButton = buttonPlay;
		levelView = playLevel;
		levelIndex = 0;
		if (buttonPlay != null) {
			buttonPlay.setImageResource(R.drawable.button_stop);
		}
		player.start();
		HANDLER.post(LEVEL_TICK);
	}

	/**
	 * Stops the recording that plays, if any, and resets its views.
	 */
	public static synchronized void stop() {
		HANDLER.removeCallbacks(LEVEL_TICK);
		if (mediaPlayer != null) {
			try {
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.stop();
				}
			} catch (IllegalStateException e) {
				// already stopped
			}
			mediaPlayer.release();
			mediaPlayer = null;
		}
		resetViews(playButton, levelView);
		playingPath = null;
		playButton = null;
		levelView = null;
	}

	/**
	 * True while a recording plays.
	 */
	public static synchronized boolean isPlaying() {
		try {
			return mediaPlayer != null && mediaPlayer.isPlaying();
		} catch (IllegalStateException e) {
			return false;
		}
	}

	private static void resetViews(ImageView buttonPlay, ImageView playLevel) {
		if (buttonPlay != null) {
			buttonPlay.setImageResource(R.drawable.button_play);
		}
		if (playLevel != null) {
			playLevel.setImageResource(R.drawable.play_level_def);
		}
	}
}
