/*
 * Carries one gift event for message CRS_MSG. It holds matching sets of fields for the src and
 * dest users, the prop and its counts, a greeting, a drawPoints string with canvasWidth and
 * canvasHeight, and ints such as packMark, secret and closewinbag. Every field except isHideProp
 * has a getter and a setter; isHideProp can only be read. Fields are private and unchecked, so
 * ints start at 0 and strings at null until set.
 */
package com.brirovio.sina.libcommon.crs;

public class CrsGiftNotify extends CRSBase {
	public static final int CRS_MSG = 5610;
	private int beginNum;
	private int canvasHeight;
	private int canvasWidth;
	/**
	 * 背包礼物送出之后用此字段判断是否关闭背包界面
	 */
	private int closewinbag;
	/**
	 * destIdentity and srcIdentity are single ints here, not lists as in CrsBigGiftAndNo1.
	 */
	private int destIdentity;
	/**
	 * Each dest field (Name, Uid, Photo, Pl1, Pl2, Identity, lnobility) has a src counterpart of
	 * the same type; keep the two sets in step when adding one.
	 */
	private String destName;
	private int destPhoto;
	private int destPl1;
	private int destPl2;
	private long destUid;
	private int destlnobility;

	/**
	 * Stored as one String alongside the int canvasWidth and canvasHeight; this class does not
	 * parse it.
	 */
	private String drawPoints;

	private String greeting;
	private String guid;


	/**
	 * No setter exists, so only code that writes the field directly can make it true. The accessor
	 * isHideProp() shares the field's name, which Java allows because fields and methods live in
	 * separate namespaces.
	 */
	private boolean isHideProp;
	private int packMark;
	/**
	 * Spelled with a capital ID, so its accessors are getPropID and setPropID.
	 */
	private int propID;

	private String propName;
	/**
	 * recvCount, useCount, useNum and beginNum are independent ints; no method here relates one to
	 * another.
	 */
	private int recvCount;
	private int secret;
	private int srcIdentity;
	private String srcName;
	private int srcPhoto;
	private int srcPl1;
	private int srcPl2;
	private long srcUid;
	private int srclnobility;
	private int state;
	/**
	 * type and state are raw ints; this class defines no constants for their values.
	 */
	private int type;
	private int useCount;
	private int useNum;

	public int getBeginNum() {
		return beginNum;
	}

	public int getCanvasHeight() {
		return canvasHeight;
	}

	public int getCanvasWidth() {
		return canvasWidth;
	}

	public int getClosewinbag() {
		return closewinbag;
	}

	public int getDestIdentity() {
		return destIdentity;
	}

	public String getDestName() {
		return destName;
	}

	public int getDestPhoto() {
		return destPhoto;
	}

	public int getDestPl1() {
		return destPl1;
	}

	public int getDestPl2() {
		return destPl2;
	}

	public long getDestUid() {
		return destUid;
	}

	public int getDestlnobility() {
		return destlnobility;
	}

	public String getDrawPoints() {
		return drawPoints;
	}

	public String getGreeting() {
		return greeting;
	}

	public String getGuid() {
		return guid;
	}

	public int getPackMark() {
		return packMark;
	}

	public int getPropID() {
		return propID;
	}

	public String getPropName() {
		return propName;
	}

	public int getRecvCount() {
		return recvCount;
	}

	public int getSecret() {
		return secret;
	}

	public int getSrcIdentity() {
		return srcIdentity;
	}

	public String getSrcName() {
		return srcName;
	}

	public int getSrcPhoto() {
		return srcPhoto;
	}

	public int getSrcPl1() {
		return srcPl1;
	}

	public int getSrcPl2() {
		return srcPl2;
	}

	public long getSrcUid() {
		return srcUid;
	}

	public int getSrclnobility() {
		return srclnobility;
	}

	public int getState() {
		return state;
	}

	public int getType() {
		return type;
	}

	public int getUseCount() {
		return useCount;
	}

	public int getUseNum() {
		return useNum;
	}

	public boolean isHideProp() {
		return isHideProp;
	}

	public void setBeginNum(int beginNum) {
		this.beginNum = beginNum;
	}

	public void setCanvasHeight(int canvasHeight) {
		this.canvasHeight = canvasHeight;
	}

	public void setCanvasWidth(int canvasWidth) {
		this.canvasWidth = canvasWidth;
	}

	public void setClosewinbag(int closewinbag) {
		this.closewinbag = closewinbag;
	}

	public void setDestIdentity(int destIdentity) {
		this.destIdentity = destIdentity;
	}

	public void setDestName(String destName) {
		this.destName = destName;
	}

	public void setDestPhoto(int destPhoto) {
		this.destPhoto = destPhoto;
	}

	public void setDestPl1(int destPl1) {
		this.destPl1 = destPl1;
	}

	public void setDestPl2(int destPl2) {
		this.destPl2 = destPl2;
	}

	public void setDestUid(long destUid) {
		this.destUid = destUid;
	}

	public void setDestlnobility(int destlnobility) {
		this.destlnobility = destlnobility;
	}

	public void setDrawPoints(String drawPoints) {
		this.drawPoints = drawPoints;
	}

	public void setGreeting(String greeting) {
		this.greeting = greeting;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public void setPackMark(int packMark) {
		this.packMark = packMark;
	}

	public void setPropID(int propID) {
		this.propID = propID;
	}

	public void setPropName(String propName) {
		this.propName = propName;
	}

	public void setRecvCount(int recvCount) {
		this.recvCount = recvCount;
	}

	public void setSecret(int secret) {
		this.secret = secret;
	}

	public void setSrcIdentity(int srcIdentity) {
		this.srcIdentity = srcIdentity;
	}

	public void setSrcName(String srcName) {
		this.srcName = srcName;
	}

	public void setSrcPhoto(int srcPhoto) {
		this.srcPhoto = srcPhoto;
	}

	public void setSrcPl1(int srcPl1) {
		this.srcPl1 = srcPl1;
	}

	public void setSrcPl2(int srcPl2) {
		this.srcPl2 = srcPl2;
	}

	public void setSrcUid(long srcUid) {
		this.srcUid = srcUid;
	}

	public void setSrclnobility(int srclnobility) {
		this.srclnobility = srclnobility;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setUseCount(int useCount) {
		this.useCount = useCount;
	}

	public void setUseNum(int useNum) {
		this.useNum = useNum;
	}

	/**
	 * Returns the fixed id for every instance, whatever the type or state fields hold.
	 */
	@Override
	public int getMsg() {
		return CRS_MSG;
	}

}
