/*
 * Keeps a process-wide in-memory map from user id to a forbid flag through a lazily created
 * singleton.
 */
package cn.valratia.zhiboentity;

import java.util.HashMap;

public class UserForbidInfo {
	/*
	 * 面给用户屏蔽，存到缓存中
	 */
	private static UserForbidInfo mInst = null;
	private HashMap<Long, Boolean> map;
	private UserForbidInfo(){
		map = new HashMap<Long,Boolean>();
	}
	
	public static UserForbidInfo getInstance(){
		if(mInst == null){
			mInst = new UserForbidInfo();
		}
		return mInst;
	}
	
	public void clear(){
		map.clear();
	}
	
	/**
	 * Returns null for a user never set, which lets callers tell an unknown user from an explicit
	 * false.
	 */
	public Object get(long userId){
		return  map.get(userId);
	}
	
	public void set(long userId,boolean isForbid){
		map.put(userId,isForbid);
	}
}
