/*
 * Pairs a UserInfo with a fan count and an isGuanzhu flag, and keeps a small countdown of
 * remaining gets.
 */
package com.brirovio.sina.libcommon.zhiboentity;

import cn.valratia.zhiboentity.UserInfo;

public class UserInfoFans  
{
	/**
	 * Starts at 2 and realeasGet lowers it by one with no floor, so a third call leaves -1.
	 */
	int nLeftGet = 2;
	
	
	public int getnLeftGet() {
		return nLeftGet;
	}
	public void realeasGet(){
		--nLeftGet;
	}
	UserInfo info;
	int fansCount ;
	boolean isGuanzhu;
	
	public UserInfoFans(){
		
	}
	
	public UserInfoFans(UserInfo _info ,int _fansCount , boolean _isGuanzhu ){
		info = _info;
		fansCount = _fansCount ;
		isGuanzhu = _isGuanzhu ;
	}
	
	public UserInfo getInfo() {
		return info;
	}

	public void setInfo(UserInfo info) {
		this.info = info;
	}
	
	public int getFansCount() {
		return fansCount;
	}
	public void setFansCount(int fansCount) {
		this.fansCount = fansCount;
	}
	public boolean isGuanzhu() {
		return isGuanzhu;
	}
	public void setGuanzhu(boolean isGuanzhu) {
		this.isGuanzhu = isGuanzhu;
	}

}
