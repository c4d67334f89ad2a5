/*
 * Holds the fields of a connect-mic notice for a live room and exposes them read-only, along with
 * a few derived flags. getMsg reports the code 5611 from CRS_MSG. No setter or constructor here
 * assigns any field, so each getter returns whatever value was placed there from outside these
 * methods.
 */
package com.brirovio.sina.libcommon.crs;

public class CrsLoginConnecMicNotify extends CRSBase {

	public static final int CRS_MSG = 5611;
	
	String destName;//目标用户昵称
	long destScore;//目标用户经验值
	int active;//客户端轮询的id
	String commonId;//视频号
	private String conPushUrl;//发流地址
	long destAnchor;//目标用户id
	long score; //客户端经验值
	String micPullUrl;//拉流地址
	int photo ;//自己的头像
	int luckTime;//幸运时间
	int pkTime; //pk时间
	int isActive;//是否是客户端轮询
	boolean luckState;/*幸运模式时先发这个，等待30秒后再真正开启pk在发就的destAnchor,destName,destScore,photo时开启pk*/
	private boolean pkMicState;
	private int conMicState;//0,没有连麦1主播发起连麦，2，用户发起连麦，3主播同意用户连麦
	
	public int getActive() {
		return active;
	}

	public String getCommonId() {
		return commonId;
	}

	public String getConPushUrl() {
		return conPushUrl;
	}


	public long getDestAnchor() {
		return destAnchor;
	}

	public String getDestName() {
		return destName;
	}

	public long getDestScore() {
		return destScore;
	}


	public int getLuckTime() {
		return luckTime;
	}

	public String getMicPullUrl() {
		return micPullUrl;
	}

	public int getPhoto() {
		return photo;
	}

	public int getPkTime() {
		return pkTime;
	}

	public long getScore() {
		return score;
	}

	/**
	 * True for states 2 and 3 (user-initiated or anchor-approved) and false for 0 and 1; for
	 * example, state 1 evaluates 1>1 and gives false.
	 */
	public boolean isConnectMic(){
		return conMicState>1;
	}

	
	public boolean isInvite() {
		return isActive==1;
	}

	public boolean isLuckState() {
		return luckState;
	}

	public boolean isPkMicState() { return pkMicState; }
	
	@Override
	public int getMsg() {
		return CRS_MSG;
	}

}
