package com.brirovio.sina.libcommon.info;

import cn.valratia.info.InfoMsgBase;

import android.content.Context;

import com.brirovio.sina.libcommon.logic.LogicCenter;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.GuizuUtil;

import java.io.Serializable;
import java.util.List;

public class InfoGiftNotify extends InfoMsgBase implements Serializable {

	private long ai64UserFrom;// 用户ID
	private int photoId;
	private long ai64UserTo;// 主播ID
	private int aiGiftID;// 送礼ID
	
	private int aiUseCount;// 使用数量
	private int aiPackMark;// 是否礼包
	private int aiPackBeginNum;
	private int aiPackUseNum;
	private int aiRecvCount;
	private String aszFromName;
	private String aszDestName;

	/**
	 * Serialized point list. The example shows a JSON array of [x, y] pairs, relative to
	 * canvasWidth and canvasHeight.
	 */
	private String drawPoints;// [[55.99267578125,46.99267578125]]
	private int canvasWidth;
	private int canvasHeight;
	private int type;

	private boolean isSecret;

	private String apszGiftName;
	
	private int mState;

	/**
	 * Serializable: renaming or removing fields changes the serialized form, because no
	 * serialVersionUID is declared.
	 */
	public InfoGiftNotify() {
	}
	/**
	 * set DIYGift Data
	 * @param type
	 * @param width
	 * @param height
	 * @param points
	 */
	public void setDIYGiftInfo(int type, int width, int height, String points){
		this.type = type;
		this.canvasHeight = height;
		this.canvasWidth = width;
		this.drawPoints = points;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public long getAi64UserFrom() {
		return ai64UserFrom;
	}

	public long getAi64UserTo() {
		return ai64UserTo;
	}

	public int getAiGiftID() {
		return aiGiftID;
	}

	public int getAiPackBeginNum() {
		return aiPackBeginNum;
	}

	public int getAiPackMark() {
		return aiPackMark;
	}

	public int getAiPackUseNum() {
		return aiPackUseNum;
	}

	public int getAiRecvCount() {
		return aiRecvCount;
	}

	public int getAiUseCount() {
		return aiUseCount;
	}

	public String getApszGiftName() {
		return apszGiftName;
	}

	/**
	 * 是否需要隐藏特效
	 * 
	 * @param context
	 * @return
	 */
	public boolean isNoNeadHidePro(Context context) {
		if (!isSecret) {
			return true;
		}
		boolean bResult;

		// currentUser must be non-null here, or this throws. It is reached only for secret gifts.
		List<ManageInfo> strGuizuLevel = AppKernelManager.currentUser.getManage();
		GuizuUtil guizuUtil = GuizuUtil.getInstance(context);
		int iHighLevel = guizuUtil.getMaxManageLevel(strGuizuLevel);

		bResult = iHighLevel == 240;

		long iUserId = AppKernelManager.currentUser.getAiUserId();
		// The flags are combined with OR, so any one matching role is enough.
		bResult |= iUserId == ai64UserFrom;
		bResult |= iUserId == ai64UserTo;

		bResult |= LogicCenter.getInstance().getAnchorUserId() == iUserId;

		return bResult;
	}

	public boolean isSecret()
	{
		return isSecret;
	}

	public void setAi64UserFrom(long ai64UserFrom) {
		this.ai64UserFrom = ai64UserFrom;
	}

	public void setAi64UserTo(long ai64UserTo) {
		this.ai64UserTo = ai64UserTo;
	}

	public void setAiGiftID(int aiGiftID) {
		this.aiGiftID = aiGiftID;
	}

	public void setAiPackBeginNum(int aiPackBeginNum) {
		this.aiPackBeginNum = aiPackBeginNum;
	}

	public void setAiPackMark(int aiPackMark) {
		this.aiPackMark = aiPackMark;
	}

	public void setAiPackUseNum(int aiPackUseNum) {
		this.aiPackUseNum = aiPackUseNum;
	}

	public void setAiRecvCount(int aiRecvCount) {
		this.aiRecvCount = aiRecvCount;
	}

	public void setAiUseCount(int aiUseCount) {
		this.aiUseCount = aiUseCount;
	}

	public void setApszGiftName(String apszGiftName) {
		this.apszGiftName = apszGiftName;
	}

	public void setSecret(boolean isSecret)
	{
		this.isSecret = isSecret;
	}
	@Override
	public String toString() {
		return "GiftNotify [ai64UserFrom=" + ai64UserFrom + ", ai64UserTo="
				+ ai64UserTo + ", aiGiftID=" + aiGiftID + ", aiPackBeginNum="
				+ aiPackBeginNum + ", aiPackMark=" + aiPackMark
				+ ", aiPackUseNum=" + aiPackUseNum + ", aiRecvCount="
				+ aiRecvCount + ", aiUseCount=" + aiUseCount
				+ ", apszGiftName=" + apszGiftName + "]";
	}

	/**
	 * This constructor leaves isSecret false, so isNoNeadHidePro always returns true for these
	 * notices.
	 */
	public InfoGiftNotify(long ai64UserFrom, int photoId, long ai64UserTo, int aiGiftID, String apszGiftName,
			int aiUseCount, int aiPackMark, int aiPackBeginNum, int aiPackUseNum, int aiRecvCount) {
		super();
		this.photoId = photoId;
		this.ai64UserFrom = ai64UserFrom;
		this.ai64UserTo = ai64UserTo;
		this.aiGiftID = aiGiftID;
		this.apszGiftName = apszGiftName;
		this.aiUseCount = aiUseCount;
		this.aiPackMark = aiPackMark;
		this.aiPackBeginNum = aiPackBeginNum;
		this.aiPackUseNum = aiPackUseNum;
		this.aiRecvCount = aiRecvCount;
	}

	public InfoGiftNotify(long ai64UserFrom, long ai64UserTo, int aiGiftID,
			String apszGiftName, int aiUseCount, int aiRecvCount, boolean isSecret) {
		super();
		this.ai64UserFrom = ai64UserFrom;
		this.ai64UserTo = ai64UserTo;
		this.aiGiftID = aiGiftID;
		this.apszGiftName = apszGiftName;
		this.aiUseCount = aiUseCount;
		this.aiRecvCount = aiRecvCount;
		this.isSecret = isSecret;
	}

	public int getState() {
		return mState;
	}

	public void setState(int mState) {
		this.mState = mState;
	}

	public int getCanvasHeight() {
		return canvasHeight;
	}

	public int getCanvasWidth() {
		return canvasWidth;
	}

	public String getDrawPoints() {
		return drawPoints;
	}

	public String getAszFromName() {
		return aszFromName;
	}

	public void setAszFromName(String aszFromName) {
		this.aszFromName = aszFromName;
	}

	public String getAszDestName() {
		return aszDestName;
	}

	public void setAszDestName(String aszDestName) {
		this.aszDestName = aszDestName;
	}
	public int getPhotoId() {
		return photoId;
	}
	public void setPhotoId(int photoId) {
		this.photoId = photoId;
	}
	public void setCanvasWidth(int canvasWidth) {
		this.canvasWidth = canvasWidth;
	}
	public void setCanvasHeight(int canvasHeight) {
		this.canvasHeight = canvasHeight;
	}
	public void setDrawPoints(String drawPoints) {
		this.drawPoints = drawPoints;
	}

}
