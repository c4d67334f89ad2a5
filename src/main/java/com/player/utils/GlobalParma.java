package com.player.utils;

/**
 * Parameters shared by the lyric views.
 */
public class GlobalParma {
	/** The text size the lyric views draw with; sizes are used as given. */
	public static int getTextSize(int textSize, boolean isLyric) {
		// isLyric is never read; every caller gets textSize back unchanged.
		return textSize;
	}
}
