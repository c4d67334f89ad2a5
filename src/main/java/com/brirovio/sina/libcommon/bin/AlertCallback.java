/*
 * Four alert hooks, one for each kind: sound, message, video and vibration.
 */
package com.brirovio.sina.libcommon.bin;

public interface AlertCallback {
	void alertSound();
	
	void alertMsg();
	
	void alertVideo();
	
	void alertVibrator();
}
