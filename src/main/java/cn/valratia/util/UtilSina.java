package cn.valratia.util;

import cn.valratia.activity.custom.MyApplication;
import cn.valratia.info.InfoMsgBase;
import cn.valratia.info.InfoRoomLocal;
import cn.valratia.manager.AppKernelManager;

import norvitec.info.UserInfo;

/**
 * Private conversations of the room, and the request signatures, which are made as
 * com.brirovio.sina.libcommon.utils.UtilSina makes them.
 */
public class UtilSina {

    /**
     * Keeps a message of the conversation with userId in the room's private message list; an
     * unread one counts as not read, and the user joins the conversation list.
     */
    public static void sendToSina(InfoMsgBase info, long userId, boolean isPrivate) {
        // Without a local user or room, the message is not stored anywhere.
        if (AppKernelManager.localUserInfo == null || AppKernelManager.localUserInfo.getInfoRoom() == null) {
            return;
        }
        InfoRoomLocal room = AppKernelManager.localUserInfo.getInfoRoom();
        room.getPrivateMsgList().add(info);
        if (!info.isRead()) {
            // Only an unread message raises the unread count; one already read is just listed.
            room.setmNoReadCount(room.getmNoReadCount() + 1);
        }
        // The room's user map is keyed by the id as a string.
        UserInfo user = room.getUserMap().get("" + userId);
        // The contains check keeps each user in the conversation list once, however many messages
        // arrive.
        if (user != null && !room.getUserPrivateList().contains(user)) {
            room.getUserPrivateList().add(user);
        }
    }

    /**
     * Uses the application context, so callers need no Context of their own.
     */
    public static String encrypt(String param) {
        return com.brirovio.sina.libcommon.utils.UtilSina.encrypt(MyApplication.application, param);
    }

    public static String encodePassword(String password) {
        return com.brirovio.sina.libcommon.utils.UtilSina.encodePassword(MyApplication.application, password);
    }
}
