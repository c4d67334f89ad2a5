/*
 * Holds a single login time that InfoAnchor inherits through this getter and setter.
 */
package cn.valratia.info;

public class InfoLatest {

	private long mLoginTime;

	public long getmLoginTime() {
		return mLoginTime;
	}

	public void setmLoginTime(long mLoginTime) {
		this.mLoginTime = mLoginTime;
	}
	
}
