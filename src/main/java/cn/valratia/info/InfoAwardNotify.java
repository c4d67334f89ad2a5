/*
 * Holds an award notification for a user and gift and picks the first times value of at least 10
 * from its extra-data array. toString and getNum both re-read the stored array through
 * parseAwardPropNotify on every call and scan it in array order. Each stores the value it picks in
 * multiple as a side effect. getMultiple returns 0 until one of them has found such a value.
 */
package cn.valratia.info;

import android.content.Context;

import com.talnevia.live.R;
import cn.valratia.info.InfoMsgBase;

import java.util.ArrayList;

import norvitec.info.awardExtraData;

public class InfoAwardNotify extends InfoMsgBase {
	private long ai64UserID;
	private int aiGiftID;
	private Object[] apExtraDataArray;
	private String apszUserName;
	private int multiple;
	private int aiMaxTimes=0;
	public long getAi64UserID() {
		return ai64UserID;
	}
	public int getAiGiftID() {
		return aiGiftID;
	}
	public int getAiMaxTimes() {
		return aiMaxTimes;
	}
	public Object[] getApExtraDataArray() {
		return apExtraDataArray;
	}
	public String getApszUserName() {
		return apszUserName;
	}
	public int getMultiple() {
		return multiple;
	}

	public InfoAwardNotify(long ai64UserID,int aiGiftID, Object[] apExtraDataArray, String apszUserName,int aiMaxTimes) {
		super();
		this.ai64UserID = ai64UserID;
		this.aiGiftID = aiGiftID;
		this.apExtraDataArray = apExtraDataArray;
		this.apszUserName = apszUserName;
		this.aiMaxTimes = aiMaxTimes;
	}
	public void setAi64UserID(long ai64UserID) {
		this.ai64UserID = ai64UserID;
	}
	public void setAiGiftID(int aiGiftID) {
		this.aiGiftID = aiGiftID;
	}
	public void setAiMaxTimes(int aiMaxTimes) {
		this.aiMaxTimes = aiMaxTimes;
	}
	public void setApExtraDataArray(Object[] apExtraDataArray) {
		this.apExtraDataArray = apExtraDataArray;
	}
	public void setApszUserName(String apszUserName) {
		this.apszUserName = apszUserName;
	}

	/**
	 * Builds the message from resource strings, the user name and giftName, and appends the chosen
	 * times value only when one is at least 10; otherwise the text ends after the last resource
	 * string.
	 */
	public String toString(String giftName, Context context) {
		String result =  context.getResources().getString(R.string.gongxi) 
					+ apszUserName 
					+ context.getResources().getString(R.string.songchu) 
					+ giftName
					+ context.getResources().getString(R.string.zhongle) ;
		ArrayList<Integer> mults = parseAwardPropNotify(apExtraDataArray);
		for (Integer integer : mults) {
			// Example: times [1, 12, 50] picks 12 and stops, so 50 is never used.
			if(integer >= 10) {
				result += integer + context.getResources().getString(R.string.ci);
				multiple = integer;
				break;
			}
		}
		return result;
	}

	private ArrayList<Integer> parseAwardPropNotify(Object[] pExtraData) {
		ArrayList<Integer> mults = new ArrayList<Integer>();
		for (Object extraDataObj : pExtraData)
		{
			// Each element must be an awardExtraData, or the cast throws ClassCastException.
			awardExtraData extraData = (awardExtraData) extraDataObj;
			mults.add(extraData.getM_nTimes());
		}
		return mults;
	}
	
	public int getNum() {
		ArrayList<Integer> mults = parseAwardPropNotify(apExtraDataArray);
		for (Integer integer : mults) {
			if(integer >= 10) {
				multiple = integer;
				return integer;
			}
		}
		// 0 means no value reached 10, and multiple keeps whatever it held before.
		return 0;
	}
}
