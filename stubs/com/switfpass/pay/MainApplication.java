// Stand-in for the SwiftPass payment SDK (a billing service, not served by any registry here).
package com.switfpass.pay;

public class MainApplication {
    /** Trade type of a WeChat in-app payment. */
    public static final String WX_APP_TYPE = "pay.weixin.app";
}
