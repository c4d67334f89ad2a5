/*
 * Mirrors a registration response whose data gives the new user's id, mobile and token.
 */
package com.brirovio.sina.libcommon.zhiboentity;

import java.io.Serializable;

public class RegisterInfo  implements Serializable{

	public class RegInfo implements Serializable {
		public String user_id;
		public String mobile;
		public String token;
		
	}
	public String code;
	public String msg;
	public RegInfo data;
}
