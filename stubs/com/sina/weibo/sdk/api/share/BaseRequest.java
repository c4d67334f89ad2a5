// Stand-in for the old Weibo share API (com.sina.weibo.sdk.api.share, not in the served Weibo SDK 11.x): a share service.
package com.sina.weibo.sdk.api.share;

public abstract class BaseRequest {
    public String transaction;
}
