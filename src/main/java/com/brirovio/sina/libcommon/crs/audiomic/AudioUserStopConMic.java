/*
 * Message for a user leaving a mic slot, carrying the user, the operating uid and the slot index.
 * Unlike most messages here it is mutable: the constructor sets all three fields, and setters can
 * change them afterwards.
 */
package com.brirovio.sina.libcommon.crs.audiomic;

import com.brirovio.sina.libcommon.crs.CRSBase;

public class AudioUserStopConMic extends CRSBase {
	public final static int CRS_MSG = 6014;
	
	long uid;			//用户id
	long anchor;		//操作uid
	int micIndex;

	public AudioUserStopConMic(long uid, long anchor, int micIndex) {
		super();
		this.uid = uid;
		this.anchor = anchor;
		this.micIndex = micIndex;
	}

	public long getAnchor() {
		return anchor;
	}
	public int getMicIndex() {
		return micIndex;
	}
	public long getUid() {
		return uid;
	}
	public void setAnchor(long anchor) {
		this.anchor = anchor;
	}
	public void setMicIndex(int micIndex) {
		this.micIndex = micIndex;
	}
	public void setUid(long uid) {
		this.uid = uid;
	}
	@Override
	public int getMsg() {
		return CRS_MSG;
	}
	
	

}
