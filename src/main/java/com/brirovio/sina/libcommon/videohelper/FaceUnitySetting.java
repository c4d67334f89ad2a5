/*
 * Static beauty levels that FaceUnityWrap.init copies; the percents are blur times 10 and thin or
 * color times 100, so 9.8 gives 98 and 0.5 gives 50.
 */
package com.brirovio.sina.libcommon.videohelper;

import android.content.Context;

import com.brirovio.sina.libcommon.utils.ACache;

public class FaceUnitySetting {

	static float colorLevel;
	static float blurLevel = 9.8f;
	static float thinLevel = 0.5f;
	public static float getBlurPercent() {
		return blurLevel * 100 / 10;
	}
	public static float getThinPercent() {
		return thinLevel * 100;
	}
	public static float getColorPercent() {
		return colorLevel * 100;
	}
	/**
	 * Keys are parsed in order; on a failure the exception is printed and the later levels keep
	 * their values.
	 */
	public static void load(Context context) {
		ACache aCache = ACache.get(context);
		try {
			colorLevel = Float.parseFloat(aCache.getAsString("beauty_color"));
			blurLevel = Float.parseFloat(aCache.getAsString("beauty_blur"));
			thinLevel = Float.parseFloat(aCache.getAsString("beauty_thin"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
