/*
 * Records through a lazily created singleton which user ids have been seen, and picks a random
 * heart drawable.
 */
package com.brirovio.sina.libcommon.zhiboentity;

import com.talnevia.live.R;

import java.util.HashMap;
import java.util.Random;

/**
 * 监护是否已经点过赞
 */
public class UserLikeInfo {
	
	private static UserLikeInfo 	mUserLike = null;
	private HashMap mUserIdList ;
	private static int[] mResId =  {R.drawable.zhibo_heart1, R.drawable.zhibo_heart2, R.drawable.zhibo_heart3, R.drawable.zhibo_heart4, R.drawable.zhibo_heart5};
	
	private UserLikeInfo(){
		mUserIdList =  new HashMap();
	}
	
	public static UserLikeInfo getInst(){
		if(mUserLike == null){
			mUserLike = new UserLikeInfo();
		}
		return mUserLike;
	}
	
	public static int getLikeRes(){
		Random rand = new Random();
		// nextInt(5) yields 0 to 4, matching the five entries of mResId.
		int index = rand.nextInt(5);
		return mResId[index];
	}
	
	
	public void clear(){
		mUserIdList.clear();
	}
	
	/**
	 * Checking also marks: the first call for an id returns false and stores it, and every later
	 * call returns true until clear.
	 */
	public boolean isHasLike(long userId){
		boolean isHasLike = mUserIdList.containsKey(userId);
		if(!isHasLike){
			mUserIdList.put(userId,null);
		}
		return isHasLike;
		
	}
}
