/*
 * A single callback delivering a stored-room list as untyped objects with a count.
 */
package cn.valratia.callback;

public interface UserStoreRoomListCallback {
    void onStoreRoomList(Object[] info, int count);
}
