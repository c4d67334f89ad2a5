/*
 * Drives reconnect retries and a delayed speak check for a host room activity on the main thread.
 * Code 888 counts attempts and shows a progress dialog naming the attempt. It then either waits 3
 * s for the network or asks the activity to reconnect, and once TRY_TIMES is reached it finishes
 * the activity with a toast. Code 889 calls the activity's speak check 10 ms after scheduling, and
 * dismissProgressDialog closes the dialog and sets the count back to 0. The activity is held
 * weakly.
 */
package cn.valratia.zhiboactivity.handler;

import android.os.Handler;
import android.os.Message;

import cn.valratia.activity.custom.MyApplication;
import cn.valratia.zhiboactivity.PlayRoomActivity;

import com.talnevia.live.R;
import com.brirovio.sina.libcommon.utils.SNetworkInfo;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;
import com.brirovio.sina.libcommon.widget.LiveProgressDialog;

import java.lang.ref.WeakReference;

public class HandlerPlayRoom extends Handler {
    public static final int TRY_TIMES = 10;
    private int retryCount = 0;
    WeakReference<PlayRoomActivity> activityRef;
    LiveProgressDialog progressDialog;

    public HandlerPlayRoom(PlayRoomActivity activity) {
        activityRef = new WeakReference<>(activity);
    }

    public void scheduleSpeakCheck() {
        sendEmptyMessageDelayed(889,10);
    }

    public void scheduleReconnect() {
        // Clearing a pending 888 leaves only one reconnect queued.
        if(hasMessages(888))
        {
            removeMessages(888);
        }
        sendEmptyMessageDelayed(888,3000);
    }

    /**
     * Returns true only when a showing dialog was closed, and only then resets retryCount.
     */
    public boolean dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;

            setRetryCount(0);
            return true;
        }
        return false;
    }

    public void setRetryCount(int i) {
        retryCount = i;
    }
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        try {
            switch (msg.what) {
                case 888: {
                    // There is no first-frame exemption here: once 10 attempts have been counted,
                    // the next 888 ends the room.
                    if (retryCount >= TRY_TIMES) {
                        ZhiboUIUtils.showShortToast(MyApplication.application, activityRef.get().getResources().getString(R.string.net_error));
                        activityRef.get().finish();
                    } else {
                        retryCount++;
                        // The previous dialog is closed before a new one is shown, so only one
                        // stays on screen.
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        // The reconnect text is formatted with the updated count, which starts at
                        // 1.
                        String msgReconn = String.format(activityRef.get().getResources().getString(R.string.reconnect_tip), retryCount);
                        progressDialog = new LiveProgressDialog(activityRef.get(), msgReconn, false);
                        progressDialog.show();
                        if (!SNetworkInfo.getInstance().checkNetworkAvailable(activityRef.get())) {
                            sendEmptyMessageDelayed(888,3000);
                        } else {
     
                            activityRef.get().reConnect();
                        }
                    }
                }
                    break;
                case 889: {
                 
                    activityRef.get().checkStartSpeak();

                }
                    break;

                default:
                    break;
            }
        } catch (Exception e) {
        }
    }


}
