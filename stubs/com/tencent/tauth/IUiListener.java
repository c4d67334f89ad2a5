// Stand-in for the QQ open SDK (com.tencent.tauth: QQ sign-in and share, a service not served here).
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();

    default void onWarning(int code) {
    }
}
