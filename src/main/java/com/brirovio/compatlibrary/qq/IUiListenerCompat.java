/*
 * Callback interface that gets a raw result object, a UiErrorCompat error, or a cancel.
 */
package com.brirovio.compatlibrary.qq;

public interface IUiListenerCompat {

    void onComplete2(Object response);

    void onError(UiErrorCompat error);

    void onCancel();
}
