/*
 * Single no-argument callback: implementers put the action to run in call.
 */
package com.brirovio.sina.libcommon.callback;

public interface VoidCallBack {

    public void call();
}
