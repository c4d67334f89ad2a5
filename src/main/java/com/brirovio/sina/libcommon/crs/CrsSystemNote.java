/*
 * Wraps a system note with message code 5667; the two-argument constructor writes the inherited
 * type and content fields.
 */
package com.brirovio.sina.libcommon.crs;

public class CrsSystemNote extends CrsSystemNoteBase {

	public final static int CRS_MSG = 5667;
	public final static int TYPE_0 = 0;// 系统公告，前台：需要处理超链，文字顺滑滚动

	public CrsSystemNote(int type, String content) {
		this.type = type;
		this.content = content;
	}

	public CrsSystemNote() {

	}

	@Override
	public int getMsg() {
		return CRS_MSG;
	}
}
