package com.player;

/**
 * One timed word of a lyric line: it starts at starttime (ms) and lasts lasttime ms.
 */
public class LrcWord {
	public int starttime;
	/**
	 * Length in ms; the word ends at starttime + lasttime.
	 */
	public int lasttime;
	public String word;
}
