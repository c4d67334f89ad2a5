/*
 * Routes native callback messages, keyed by integer code, to one registered listener per code on
 * the thread that built the manager. dispatchWithDelay first drops gift, danmu and system messages
 * the user has shielded. It then posts the listener call to the handler, with an optional delay.
 * Listeners can only be added after attachToBins has set the attached flag and registered this
 * manager with the room bins. release clears listeners and attached together, while detachFromBins
 * only unregisters from the bins and cancels queued posts; setEnabled turns all dispatch off
 * without touching listeners.
 */
package com.brirovio.sina.libcommon.logic;

import android.os.Handler;

import com.brirovio.sina.libcommon.bin.BinManager;
import com.brirovio.sina.libcommon.bin.RoomInBin;
import com.brirovio.sina.libcommon.bin.RoomLoginBin;
import com.brirovio.sina.libcommon.crs.CrsAuchorLogin;
import com.brirovio.sina.libcommon.crs.CrsPCHuTongMsgBroadcast;
import com.brirovio.sina.libcommon.crs.CrsSuperDanmuBroadcast;
import com.brirovio.sina.libcommon.crs.CrsSystemNote;
import com.brirovio.sina.libcommon.crs.CrsSystemNoteNew;
import com.brirovio.sina.libcommon.crs.CrsVideoPushUrl;
import com.brirovio.sina.libcommon.crs.SuperUtilRS;
import com.brirovio.sina.libcommon.info.InfoMsg;
import com.brirovio.sina.libcommon.zhiboentity.MsgShieldInfo;

import java.util.HashMap;
import java.util.Map;

public class JNICallBackManager
{

    /**
     * new Handler() binds to the Looper of the constructing thread, so every listener call runs
     * there; a thread without a Looper makes this constructor throw.
     */
    public JNICallBackManager()
    {
        enabled = true;
        mainHandler = new Handler();
        listeners = new HashMap<>();
    }

    public boolean dispatchMessage(Integer integer, Object obj, final boolean result)
    {
        return dispatchWithDelay(integer, obj, result, 0L);
    }

    /**
     * Returns true when the code has a map entry, and false when dispatch is disabled, the message
     * is shielded or the code has no entry. It never reflects the listener's own outcome, which
     * happens later on the handler thread.
     */
    public boolean dispatchWithDelay(Integer integer, final Object obj, final boolean result, long delay)
    {
        // When disabled, nothing new is queued; callbacks already posted still run.
        if (!enabled)
            return false;
        int i = integer.intValue();
        // Drops messages of a category the user has shielded
        switch (i)
        {
        case RoomInBin.MSG_ROOMIN_GIFTNOTIFY:
        case SuperUtilRS.CRS_MSG:
            if (MsgShieldInfo.getInstance().isShieldGiftMsg())
                return false;
            break;

        // Open-chat broadcasts bypass every shield. A broadcast with one of the three danmu
        // display types is checked against the danmu shield only; any other falls through to the
        // cases below.
        case CrsPCHuTongMsgBroadcast.CRS_MSG:
            if (obj instanceof CrsPCHuTongMsgBroadcast)
            {
                CrsPCHuTongMsgBroadcast msgBroadcast = (CrsPCHuTongMsgBroadcast) obj;
                if (msgBroadcast.toChatMsg().getByChatType() == InfoMsg.TYPE_CHAT_OPEN)
                    break;
                int distype = msgBroadcast.toSuperDanmuMsg().getDistype();
                if (distype == CrsSuperDanmuBroadcast.TYPE_ALLMSG || distype == CrsSuperDanmuBroadcast.TYPE_TRANSFERGATE || distype == CrsSuperDanmuBroadcast.TYPE_ROOMDAMU)
                {
                    if (MsgShieldInfo.getInstance().isShieldDanmuMsg())
                        return false;
                    break;
                }
            }
            // falls through
        case CrsSuperDanmuBroadcast.CRS_MSG:
            // Danmu of the three broadcast display types obey the danmu shield; other display
            // types, or an object of another class, fall through to the system-message shield.
            // Example: a super danmu whose display type is none of the three is dropped, returning
            // false, when system messages are shielded.
            if (obj instanceof CrsSuperDanmuBroadcast)
            {
                int distype = ((CrsSuperDanmuBroadcast) obj).getDistype();
                if (distype == CrsSuperDanmuBroadcast.TYPE_ALLMSG || distype == CrsSuperDanmuBroadcast.TYPE_TRANSFERGATE || distype == CrsSuperDanmuBroadcast.TYPE_ROOMDAMU)
                {
                    if (MsgShieldInfo.getInstance().isShieldDanmuMsg())
                        return false;
                    break;
                }
            }
            // falls through
        case CrsSystemNote.CRS_MSG:
        case CrsSystemNoteNew.CRS_MSG:
            if (MsgShieldInfo.getInstance().isShieldSystemMsg())
                return false;
            break;

        default:
            break;
        }
        // Each code has at most one listener, since addListener replaces any earlier one.
        if (listeners.containsKey(integer))
        {
            final IJNIListner listener = listeners.get(integer);
            if (mainHandler != null && listener != null)
                mainHandler.postDelayed(new Runnable() {

                    @Override
                    public void run()
                    {
                        // Catching here keeps an exception from one listener from propagating out
                        // of the handler's message loop.
                        try
                        {
                            listener.onCallback(result, obj);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
                        , delay);
            return true;
        } else
        {
            return false;
        }
    }

    /**
     * Uses the room-in bin defaults of in-bin on and relay off.
     */
    public void attach(boolean isAnchor)
    {
        attachToBins(isAnchor, true, false);
    }

    /**
     * Must run before addListener, which refuses listeners while attached is false. Registers with
     * both the room-in bin, passing the anchor, in-bin and relay flags, and the room bin.
     */
    public void attachToBins(boolean isAnchor, boolean inbin, boolean relay)
    {
        attached = true;
        BinManager.getInstance()._roomInBin.setJniCallBackManager(this, isAnchor, inbin, relay);
        BinManager.getInstance()._roomBin.setJniCallBackManager(this);
    }

    /**
     * Returns false without storing when not attached. Otherwise the new listener always replaces
     * any earlier one for the code, and the result is true only if there was no earlier non-null
     * listener, so false here does not mean the listener was rejected.
     */
    public boolean addListener(Integer integer, IJNIListner ijnilistner)
    {
        if (!attached)
            return false;
        if (listeners.put(integer, ijnilistner) == null)
            return true;
        else
            return false;
    }

    /**
     * The registrars below each bind to one fixed message code, some named by bin constants and
     * some by literal numbers.
     */
    public void addListener202(IJNIListner ijnilistner)
    {
        addListener(Integer.valueOf(RoomLoginBin.MSG_ROOM_LOGIN_TIMEOUT), ijnilistner);
    }

    public void addListener2001(IJNIListner ijnilistner)
    {
        addListener(Integer.valueOf(2001), ijnilistner);
    }

    public void addListener2002(IJNIListner ijnilistner)
    {
        addListener(Integer.valueOf(2002), ijnilistner);
    }

    public void addListener249(IJNIListner ijnilistner)
    {
        addListener(Integer.valueOf(RoomInBin.MSG_ROOMIN_KICKUSER), ijnilistner);
    }

    public void addListener250(IJNIListner ijnilistner)
    {
        addListener(Integer.valueOf(RoomInBin.MSG_ROOMIN_CONNETABORTED), ijnilistner);
    }

    public void addListener255(IJNIListner ijnilistner)
    {
        addListener(Integer.valueOf(RoomInBin.MSG_ROOMIN_KICKME), ijnilistner);
    }

    public void addListener274(IJNIListner ijnilistner)
    {
        addListener(Integer.valueOf(RoomInBin.MSG_ROOMIN_LEAVE_BROADCAST), ijnilistner);
    }

    public void addListener302(IJNIListner ijnilistner)
    {
        addListener(Integer.valueOf(RoomInBin.MSG_ROOMIN_HIDE_CHANGE), ijnilistner);
    }

    public void addListener373(IJNIListner ijnilistner)
    {
        addListener(Integer.valueOf(373), ijnilistner);
    }

    public void addListener374(IJNIListner ijnilistner)
    {
        addListener(Integer.valueOf(374), ijnilistner);
    }

    /**
     * Removes first, then adds, so the new listener takes the code's slot.
     */
    public void addListener5376(IJNIListner ijnilistner)
    {
        removeListener(Integer.valueOf(CrsAuchorLogin.CRS_MSG));
        addListener(Integer.valueOf(CrsAuchorLogin.CRS_MSG), ijnilistner);
    }

    public void addListener5649(IJNIListner ijnilistner)
    {
        addListener(Integer.valueOf(CrsVideoPushUrl.CRS_MSG), ijnilistner);
    }

    /**
     * Cancels every queued callback on the handler and unregisters from both bins, but keeps the
     * listeners and attached. A later attachToBins therefore resumes delivery to the same
     * listeners.
     */
    public void detachFromBins()
    {
        mainHandler.removeCallbacksAndMessages(null);
        BinManager.getInstance()._roomInBin.setJniCallBackManager(null, true, false, false);
        BinManager.getInstance()._roomBin.setJniCallBackManager(null);
    }

    /**
     * Full teardown: after this, addListener fails until attach or attachToBins runs again.
     */
    public void release()
    {
        attached = false;
        listeners.clear();
        mainHandler.removeCallbacksAndMessages(null);
        BinManager.getInstance()._roomInBin.setJniCallBackManager(null, true, false, false);
        BinManager.getInstance()._roomBin.setJniCallBackManager(null);
    }

    public void removeListener(Integer integer)
    {
        listeners.remove(integer);
    }

    public void setEnabled(boolean flag)
    {
        enabled = flag;
    }

    /**
     * Set by attachToBins, cleared only by release.
     */
    boolean attached;
    boolean enabled;
    private final Map<Integer, IJNIListner> listeners;
    private final Handler mainHandler;

    /**
     * Receives the result flag and payload exactly as passed to dispatchMessage or
     * dispatchWithDelay.
     */
    public interface IJNIListner
    {
        void onCallback(boolean result, Object data);
    }
}
