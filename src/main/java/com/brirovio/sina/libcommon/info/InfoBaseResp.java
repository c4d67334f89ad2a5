package com.brirovio.sina.libcommon.info;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.io.Serializable;

/**
 * 
 *         解析微信回调信息
 */
public class InfoBaseResp implements Serializable{
	/**
	 * 错误码
	 */
	private int errCode;
	/**
	 * 预留
	 */
	private String lang;
	/**
	 * 预留
	 */
	private String country;
	/**
	 * 授权码
	 */
	private String code;
	/**
	 * 状态参数
	 */
	private String state;

	/**
	 * errCode is copied from any response. Code and state are set only for an auth (SendAuth)
	 * response and stay null for every other type.
	 */
	public InfoBaseResp(BaseResp resp) {
		errCode = resp.errCode;
		if (resp instanceof SendAuth.Resp) {
			code = ((SendAuth.Resp) resp).code;
			state = ((SendAuth.Resp) resp).state;
		}
	}

	public String getCode() {
		return code;
	}

	public int getErrCode() {
		return errCode;
	}

	public String getState() {
		return state;
	}

}
