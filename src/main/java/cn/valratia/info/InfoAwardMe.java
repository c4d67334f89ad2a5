/*
 * Holds one award result for a user and gift, folding the raw extra-data array into a sorted map
 * from multiple to summed times when the object is built. The constructor calls parseAwardProp
 * once. After that, toString and getnum walk that map in ascending key order, and each also adds
 * key × value × count to the current user's value sum in AppKernelManager. That addition happens
 * on every call, so calling either method again, or both, for the same award adds the total again
 * each time.
 */
package cn.valratia.info;

import android.content.Context;

import com.talnevia.live.R;
import cn.valratia.info.InfoMsgBase;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;

import java.util.Map;
import java.util.TreeMap;

import norvitec.info.extraData;

public class InfoAwardMe extends InfoMsgBase {
	private long  ai64UserID;
	private int   aiGiftID;
	TreeMap<Integer,Integer> map;
	private String apszUserName;
	private int aiMaxTimes;

	public long getAi64UserID() {
		return ai64UserID;
	}
	public int getAiGiftID() {
		return aiGiftID;
	}
	public int getAiMaxTimes() {
		return aiMaxTimes;
	}
	public String getApszUserName() {
		return apszUserName;
	}

	public InfoAwardMe(long ai64UserID,int aiGiftID, Object[] extraData, String apszUserName,int aiMaxTimes) {
		super();
		this.ai64UserID = ai64UserID;
		this.aiGiftID = aiGiftID;
		this.map=parseAwardProp(extraData);
		this.apszUserName = apszUserName;
		this.aiMaxTimes = aiMaxTimes;
	}


	public TreeMap<Integer, Integer> getMap() {
		return map;
	}
	public void setAi64UserID(long ai64UserID) {
		this.ai64UserID = ai64UserID;
	}
	public void setAiGiftID(int aiGiftID) {
		this.aiGiftID = aiGiftID;
	}
	public void setMap(TreeMap<Integer, Integer> map) {
		this.map = map;
	}
	public void setAiMaxTimes(int aiMaxTimes) {
		this.aiMaxTimes = aiMaxTimes;
	}
	public void setApszUserName(String apszUserName) {
		this.apszUserName = apszUserName;
	}

	/**
	 * Example: the map {2=3, 5=1} with count 4 appends 2 and 3, then 5 and 1, with the resource
	 * texts between them, and adds 24 + 20 = 44 to the value sum.
	 */
	public String toString(int count, Context context) {
		StringBuffer s=new StringBuffer();
		s.append(context.getResources().getString(R.string.zhongjiang));
		for (Map.Entry<Integer, Integer> entry : map.entrySet()) {
			int key = Integer.parseInt(entry.getKey().toString());
			int value = Integer.parseInt(entry.getValue().toString());
			s.append(key);
			s.append(context.getResources().getString(R.string.bei));
			s.append(value);
			s.append(context.getResources().getString(R.string.ci)+",");
			AppKernelManager.currentUser.setValuesum( key * value * count + AppKernelManager.currentUser.getValuesum() );
		}
		// Drops the trailing comma of the last entry; with an empty map it removes the last
		// character of the header text instead.
		s.deleteCharAt(s.length()-1);
		return s.toString();
	}
	/**
	 * K:倍数
	 * V:次数
	 */
	public int[] getnum(int count) {
		int[] num;
		num = new int[2];
		for (Map.Entry<Integer, Integer> entry : map.entrySet()) {
			int key = Integer.parseInt(entry.getKey().toString());
			int value = Integer.parseInt(entry.getValue().toString());
			AppKernelManager.currentUser.setValuesum( key * value * count+ AppKernelManager.currentUser.getValuesum() );
			// Each pass overwrites both slots, so the result is the entry with the largest
			// multiple, e.g. [5, 1] for {2=3, 5=1}; an empty map yields [0, 0].
			num[0]=key;
			num[1]=value;
		}
		return num;
	}

	private TreeMap<Integer, Integer> parseAwardProp(Object[] pExtraData) {
		TreeMap<Integer, Integer> map = new TreeMap<Integer, Integer>();
		// Walks the array backward and sums the times of repeated multiples, so (2,1),(5,1),(2,3)
		// becomes {2=4, 5=1}; every element must be an extraData or the cast throws.
		for (int i = pExtraData.length-1; i >= 0; --i) {
			extraData tExtraData = (extraData) pExtraData[i];
			int mult = tExtraData.getMiMultiple();
			int times = tExtraData.getMiTimes();
			if(map.containsKey(mult)) {
				map.put(mult, map.get(mult)+times);
			} else {
				map.put(mult, times);
			}
		}
		return map;
	}
	


}
