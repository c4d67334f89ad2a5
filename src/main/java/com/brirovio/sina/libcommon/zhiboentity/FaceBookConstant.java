/*
 * Holds string keys and values for Facebook event logging: one parameter name for the registration
 * method, a value for each sign-up route, and two login event names.
 */
package com.brirovio.sina.libcommon.zhiboentity;

public class FaceBookConstant {
	
	public static final String EVENT_PARAM_REGISTRATION_METHOD = "fb_registration_method";
	
	public static final String FB_REGISTRATION_FACEBOOK = "Facebook";
	public static final String FB_REGISTRATION_GOOGLE = "Google";
	public static final String FB_REGISTRATION_PHONE = "phone_registration";
	public static final String FB_REGISTRATION_TWITTER = "Twitter";
	public static final String FB_REGISTRATION_WECHAT = "Wechat";

	public static final String FB_LOGIN_SHOW = "show_login";
	public static final String FB_LOGIN_PHONE = "phone_login";
}
