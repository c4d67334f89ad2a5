/*
 * Empty interface with no methods, so implementers gain no behavior.
 */
package com.brirovio.sina.libcommon.callback;

public interface UserStoreRoomListCallback {

}
