/*
 * Ties the server's keep-alive check to a countdown dialog. It registers a listener for the check
 * request's message id. When that request arrives, it shows a countdown with the request's live
 * cycle and period. The dialog's answer comes back through onResult, which sends a response
 * carrying the current user's id and the result.
 */
package cn.valratia.zhiboactivity.PlayRoom;

import android.app.Activity;

import com.brirovio.sina.libcommon.crs.CrsKeepLiveingCheckingRQ;
import com.brirovio.sina.libcommon.crs.CrsKeepLiveingCheckingRS;
import com.brirovio.sina.libcommon.logic.JNICallBackManager;
import com.brirovio.sina.libcommon.logic.LogicCenter;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;

import java.lang.ref.WeakReference;

public class LiveTimeCheckWrap implements TimeCheckDialog.ICheckResult {

    WeakReference<Activity> activityRef;

    public LiveTimeCheckWrap(WeakReference<Activity> activityWeakReference){
        activityRef = activityWeakReference;
        // Registration starts in the constructor; each call to startCheck replaces the listener kept
        // under the same message id.
        startCheck();

    }

    /**
     * The callback data is cast to the request type, so the data for this message id must be a
     * CrsKeepLiveingCheckingRQ.
     */
    private void registerCheckCallback() {
        LogicCenter.getInstance().getCallbackManager().addListener(
                CrsKeepLiveingCheckingRQ.CRS_MSG, new JNICallBackManager.IJNIListner() {
                    @Override
                    public void onCallback(boolean success, Object data) {
                        CrsKeepLiveingCheckingRQ rq = (CrsKeepLiveingCheckingRQ) data;
                        // A new dialog is created for each incoming check, with this wrapper as
                        // the receiver of its result.
                        new TimeCheckDialog(activityRef.get()).showCountdown(rq.getLiveCycle(), rq.getPeriod(), LiveTimeCheckWrap.this);
                    }
                });
    }

    @Override
    public void onResult(boolean result) {
        CrsKeepLiveingCheckingRS rs = new CrsKeepLiveingCheckingRS(AppKernelManager.currentUser.getAiUserId(), result);
        LogicCenter.getInstance().getJniAdapter().sendCrsRequest(CrsKeepLiveingCheckingRS.CRS_MSG, rs);
    }

    public void startCheck() {
        registerCheckCallback();
    }
}
