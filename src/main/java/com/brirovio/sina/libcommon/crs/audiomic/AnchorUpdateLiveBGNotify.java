/*
 * Carries a live-room background change for an anchor: the background type, its image URL and the
 * anchor uid, set once in the constructor and exposed through getters.
 */
package com.brirovio.sina.libcommon.crs.audiomic;

import com.brirovio.sina.libcommon.crs.CRSBase;

public class AnchorUpdateLiveBGNotify extends CRSBase {
	public final static int CRS_MSG = 6018;

	int type; //1上传本地图片  2代表系统背景
	String url;//背景图地址
	long anchor;
	
	public AnchorUpdateLiveBGNotify(int type, String url, long anchor) {
		super();
		this.type = type;
		this.url = url;
		this.anchor = anchor;
	}
	public long getAnchor() {
		return anchor;
	}
	public int getType() {
		return type;
	}
	public String getUrl() {
		return url;
	}
	
	
	@Override
	public int getMsg() {
		return CRS_MSG;
	}
	
	

}
