package com.player;

import java.util.List;

/**
 * One timed lyric line: it starts at starttime (ms) and is sung for lasttime ms; wordArray holds
 * its timed words, singerType picks the line colour in the KTV view.
 */
public class LrcLine {
	public int starttime;
	/**
	 * Length in ms; the line ends at starttime + lasttime.
	 */
	public int lasttime;
	public String lineText;
	public List<LrcWord> wordArray;
	public int singerType;
}
