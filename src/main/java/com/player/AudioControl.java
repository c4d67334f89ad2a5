package com.player;

import android.content.Context;
import android.media.AudioManager;

/**
 * Turns the app's sound (the music stream the room players use) off while a call rings or a voice
 * message is recorded, and back on afterwards.
 */
public class AudioControl {
	private static AudioControl instance;
	private final AudioManager audioManager;

	private AudioControl(Context context) {
		// Uses the application context, so the singleton holds no activity.
		audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
	}

	/**
	 * The first caller's context creates the instance; contexts passed later are ignored.
	 */
	public static synchronized AudioControl getInstance(Context context) {
		if (instance == null) {
			instance = new AudioControl(context);
		}
		return instance;
	}

	public void openAudio() {
		// ADJUST_UNMUTE and ADJUST_MUTE need API 23. Flags of 0 mean no volume UI is shown.
		audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_UNMUTE, 0);
	}

	public void closeAudio() {
		audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_MUTE, 0);
	}
}
