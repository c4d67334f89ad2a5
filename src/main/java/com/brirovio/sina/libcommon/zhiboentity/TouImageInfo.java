/*
 * Mirrors a response whose data carries only a photo_num string.
 */
package com.brirovio.sina.libcommon.zhiboentity;

import java.io.Serializable;

public class TouImageInfo implements Serializable{

	public class RegInfo implements Serializable {
		public String photo_num;			
	}
	public String code;
	public String msg;
	public RegInfo data;
}
