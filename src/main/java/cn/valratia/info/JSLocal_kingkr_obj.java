/*
 * JavaScript bridge for a WebView: pages call closeWeb and payType, which forward to a
 * RoomHuoDongDialog held only weakly, so the bridge does not keep the dialog alive.
 */
package cn.valratia.info;

import android.webkit.JavascriptInterface;

import cn.valratia.zhiboui.RoomHuoDongDialog;

import java.lang.ref.WeakReference;

public class JSLocal_kingkr_obj {


    WeakReference<RoomHuoDongDialog> mRoomHuoDongDialogWeakReference;
    public JSLocal_kingkr_obj(WeakReference<RoomHuoDongDialog> roomHuoDongDialogWeakReference)
    {
        mRoomHuoDongDialogWeakReference=roomHuoDongDialogWeakReference;
    }

    @JavascriptInterface
    public void closeWeb()
    {
        if (mRoomHuoDongDialogWeakReference.get()!=null)
        {
            mRoomHuoDongDialogWeakReference.get().dismiss();
        }
    }

    /**
     * All three strings are passed on unchanged; nothing happens once the dialog has been
     * collected.
     */
    @JavascriptInterface
    public void payType(String cash, String inviter_user_id, String appstring)
    {
        if (mRoomHuoDongDialogWeakReference.get()!=null)
        {
            mRoomHuoDongDialogWeakReference.get().startDuobaoPay(cash, inviter_user_id, appstring);
        }

    }
}
