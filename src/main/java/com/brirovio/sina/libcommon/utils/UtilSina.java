package com.brirovio.sina.libcommon.utils;

import android.content.Context;
import android.util.Base64;

import com.brirovio.sina.libcommon.R;
import cn.valratia.info.InfoMsgBase;
import com.brirovio.sina.libcommon.info.InfoRoomLocal;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.rsa.RSAUtils;

import java.security.PublicKey;

import norvitec.info.UserInfo;

/**
 * Private conversations of the room, and the encryption of passwords and request parameters
 * with the server's RSA public key (res/raw/url_rsa_public_key).
 */
public class UtilSina {
    /**
     * Loaded once and kept for the life of the process. A failed load leaves it null, so the next
     * call tries again.
     */
    private static PublicKey publicKey;

    /**
     * Keeps a message of the conversation with userId in the room's private message list; an
     * unread one counts as not read, and the user joins the conversation list.
     */
    public static void sendToSina(InfoMsgBase info, long userId, boolean isPrivate) {
        // Without a current user or room the message is dropped.
        if (AppKernelManager.currentUser == null || AppKernelManager.currentUser.getInfoRoom() == null) {
            return;
        }
        InfoRoomLocal room = AppKernelManager.currentUser.getInfoRoom();
        room.getPrivateMsgList().add(info);
        if (!info.isRead()) {
            room.setmNoReadCount(room.getmNoReadCount() + 1);
        }
        // The user map is keyed by the id as decimal text. An unknown id still stores the message
        // but adds nobody to the list.
        UserInfo user = room.getUserMap().get("" + userId);
        // The contains check keeps a user from entering the conversation list twice.
        if (user != null && !room.getUserPrivateList().contains(user)) {
            room.getUserPrivateList().add(user);
        }
    }

    /**
     * synchronized so that concurrent first calls read the raw resource only once.
     */
    private static synchronized PublicKey publicKey(Context context) throws Exception {
        if (publicKey == null) {
            publicKey = RSAUtils.loadPublicKey(context.getResources().openRawResource(R.raw.url_rsa_public_key));
        }
        return publicKey;
    }

    /** The text encrypted with the server's public key (RSA, PKCS#1), in Base64; null when it fails. */
    public static String encrypt(Context context, String text) {
        try {
            // PKCS#1 padding caps the input at the key length minus 11 bytes (245 for a 2048-bit
            // key). Longer text throws and yields null, and so does a null text.
            byte[] bytes = RSAUtils.encrypt(text.getBytes("UTF-8"), publicKey(context.getApplicationContext()),
                    "RSA/ECB/PKCS1Padding");
            // NO_WRAP keeps the result on one line.
            return Base64.encodeToString(bytes, Base64.NO_WRAP);
        } catch (Exception e) {
            UtilLog.logError("UtilSina", e.toString());
            return null;
        }
    }

    public static String encodePassword(Context context, String password) {
        return encrypt(context, password);
    }

    public static String encryptPassword(Context context, String password) {
        return encrypt(context, password);
    }

    public static String encodeParam(Context context, String params) {
        return encrypt(context, params);
    }
}
