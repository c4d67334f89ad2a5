/*
 * Records microphone audio to an MP3 file and plays the last recording back. startRecord names the
 * file after the current time in milliseconds and keeps its path in filePath, which playRecord and
 * getRecordFilePath read. stopRecord ends the recorder that startRecord made. Each int method
 * reports 0 on success and -1 on failure instead of throwing.
 */
package cn.valratia.zhiboactivity.xiaoyouxi.utils;

import android.media.MediaPlayer;
import android.os.Environment;
import android.util.Log;

import cn.valratia.activity.custom.MyApplication;
import cn.valratia.util.AdapterUtils;

import com.czt.mp3recorder.MP3Recorder;

import java.io.File;
import java.io.IOException;

public class MP3RecorderUtils {
	private MP3Recorder recorder;
	private final String recordDir = Environment.getExternalStorageDirectory() + "/record/";
	private long startTime;
	/**
	 * Returns -1 when startRecord has never set a path; otherwise every call makes a new
	 * MediaPlayer.
	 */
	public int playRecord() {
		if (filePath == null) {
			return -1;
		}
		player = new MediaPlayer();
		try {
			player.stop();
			player.setDataSource(filePath);
			player.prepare();
			player.start();
		}
		catch (IOException e) {
			return -1;
		}
		return 0;
	}


	private MediaPlayer player = null;

	public int stopPlayRecord() {
		if (player != null) {
			player.stop();
		}
		return 0;
	}

	private String filePath;

	public String getRecordFilePath() {
		return filePath;
	}

	public int startRecord() {
		// The music storage directory and recordDir, under which recordings are written, are
		// created here.
		File file = AdapterUtils.getStorageDir(MyApplication.application, Environment.DIRECTORY_MUSIC);
		if (!file.exists()) {
			file.mkdirs();
		}
		File dir = new File(recordDir);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		startTime = System.currentTimeMillis();


		// For a startTime of 1000 the path is recordDir + "1000.mp3", and the recorder below is
		// given the same file. filePath is set before the try, so it keeps the path even if
		// starting the recorder fails.
		filePath = recordDir +  startTime + ".mp3";
		try {
			recorder = new MP3Recorder(new File(recordDir, startTime + ".mp3"));
			recorder.start();
		} catch (Exception e) {
			Log.e("Exception",e.toString());
			return -1;
		}
		return 0;
	}

	public int stopRecord() {
		try {
			// Throws, and returns -1, if startRecord never succeeded because recorder is still
			// null.
			recorder.stop();
		} catch (Exception e) {
			return -1;
		}
		return 0;
	}
}
