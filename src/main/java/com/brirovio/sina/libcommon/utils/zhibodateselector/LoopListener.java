/*
 * Callback for a LoopView, given the index of the line that settled in the middle.
 */
package com.brirovio.sina.libcommon.utils.zhibodateselector;

public interface LoopListener {
	void onItemSelect(int index);
}
