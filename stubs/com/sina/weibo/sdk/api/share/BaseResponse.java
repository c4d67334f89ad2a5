// Stand-in for the old Weibo share API (com.sina.weibo.sdk.api.share, not in the served Weibo SDK 11.x): a share service.
package com.sina.weibo.sdk.api.share;

/** errCode: 0 shared, 1 cancelled, 2 failed. */
public class BaseResponse {
    public int errCode;
    public String errMsg;
    public String transaction;
}
