/*
 * Holds an anchor's mic operation request: one of the OP_TYPE_* codes, the anchor and operator
 * uids, the mic slot, and the uid acted on. All are fixed at construction and read back through
 * getters, and getMsg reports CRS_MSG.
 */
package com.brirovio.sina.libcommon.crs.audiomic;

import com.brirovio.sina.libcommon.crs.CRSBase;

public class AnchorOperatorConMicRQ extends CRSBase {
	public final static int CRS_MSG = 6006;
	
	public static final int OP_TYPE_CLEAR = 1;			//清空
	public static final int OP_TYPE_ON_MIC = 2;			//上麦
	public static final int OP_TYPE_OFF_MIC = 3;		//下麦
	public static final int OP_TYPE_OFF_ALL_MIC = 4;	//全部下麦
	public static final int OP_TYPE_MUTE_ALL_MIC = 5;	//全部禁麦
    public static final int OP_TYPE_REMOVE_MIC = 7;		//拉出状态

	int opType;
	long anchor;
	long opUid;
	int micIndex;
    long bOpUid;

	/**
	 * Arguments are stored as given, with no check that opType matches a defined OP_TYPE_* code.
	 */
	public AnchorOperatorConMicRQ(int opType, long anchor, long opUid,int micInex,long bOpUid) {
		super();
		this.opType = opType;
		this.anchor = anchor;
		this.opUid = opUid;
		this.micIndex = micInex;
        this.bOpUid = bOpUid;
	}
	public long getAnchor() {
		return anchor;
	}
	public int getMicIndex() {
		return micIndex;
	}
	public int getOpType() {
		return opType;
	}
	public long getOpUid() {
		return opUid;
	}

    public long getbOpUid() {
        return bOpUid;
    }

    @Override
	public int getMsg() {
		return CRS_MSG;
	}
	
	

}
