package com.beldelia.sdk.aggregate;

/** The answer of the Wechat payment hand-off: opened, or an error code and text. */
public interface KjtOnWechatCallback {
    /**
     * Means the Wechat hand-off opened; the payment's own result does not come through this
     * callback.
     */
    void onSuccess();

    void onError(String code, String msg);
}
