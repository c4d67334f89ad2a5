/*
 * Inflates a panel from a stub for an anchor's connected-mic session and switches it between two
 * states: a manager row with buttons to start a PK, end the mic link or end the PK, and an mm:ss
 * countdown. showConnect and showManager bring up the buttons. showCountDown hides the buttons and
 * starts a self-rescheduling tick: updateCountDown draws the time and posts a delayed message, and
 * CountDownHandler turns that message back into an updateCountDown call with one second less.
 * showManager and stopCountDown cancel pending ticks. Each button opens a MicConfirmDialog and,
 * only on confirm, sends the matching request for the current user and anchor through
 * LogicCenter's JNI adapter.
 */
package cn.valratia.zhiboui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.valratia.zhiboactivity.connectmic.videolib.EventVideoMic;
import cn.valratia.zhiboactivity.connectmic.videolib.ui.MicConfirmDialog;

import com.talnevia.live.R;
import com.brirovio.sina.libcommon.crs.AnchorStopPKRQ;
import com.brirovio.sina.libcommon.crs.CrsRoomCloseMicStop;
import com.brirovio.sina.libcommon.crs.connectmic.AnchorStartPKModeRQ;
import com.brirovio.sina.libcommon.logic.LogicCenter;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.GsonTools;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

public class PKTimeWrap implements View.OnClickListener{
    /**
     * Message what-code shared by updateCountDown and CountDownHandler; the message's obj carries
     * the seconds that were on screen when it was posted.
     */
    public final static int ACTION_PK_COUNT_DOWN = 10;


    private final ConstraintLayout managerLayout;
    private final ConstraintLayout timeLayout;
    private final View rootView;
    private final TextView countDownText;
    /**
     * Holds only a weak reference back to this wrapper, so delayed messages still in the queue do
     * not keep the wrapper reachable.
     */
    private final CountDownHandler countDownHandler;
    private final Context context;

    public PKTimeWrap(Context context, ViewStub viewStub){
        this.context = context;
        // A ViewStub inflates only once, so each PKTimeWrap needs its own stub that has not been
        // inflated yet; all three layers start hidden until a show method runs.
        rootView = viewStub.inflate();
        countDownHandler = new CountDownHandler(this);
        managerLayout = rootView.findViewById(R.id.cly_pk_manager);
        timeLayout = rootView.findViewById(R.id.cly_pk_time);

        rootView.setVisibility(View.GONE);
        managerLayout.setVisibility(View.GONE);
        timeLayout.setVisibility(View.GONE);

        rootView.findViewById(R.id.iv_anchor_pk).setOnClickListener(this);
        rootView.findViewById(R.id.iv_anchor_end_connect_mic).setOnClickListener(this);
        rootView.findViewById(R.id.iv_end_pk).setOnClickListener(this);

        countDownText = rootView.findViewById(R.id.tv_pk_count_down);
    }

    /**
     * Pads minutes and seconds to two digits, e.g. 125 gives min 2 and sec 5, shown as "02:05";
     * minutes are not capped, so 6000 gives "100:00". While the value is above zero, the same
     * value is posted one second later, and the handler subtracts one and calls back here, so 3
     * shows 00:03, 00:02, 00:01, 00:00 and then stops. A value of 0 draws once and starts no tick.
     */
    private void updateCountDown(int second){
        int min = second / 60;
        String minStr = min < 10 ? "0" + min : min + "";
        int sec = second % 60;
        String secStr = sec < 10 ? "0" + sec : sec + "";
        if(countDownText != null){
            countDownText.setText(minStr + ":" + secStr);
        }
        if(second > 0){
            Message message = countDownHandler.obtainMessage(ACTION_PK_COUNT_DOWN);
            message.obj = second;
            countDownHandler.sendMessageDelayed(message, 1000);
        }
    }

    /**
     * Only hides the views; a pending tick keeps updating the hidden text until stopCountDown
     * runs.
     */
    public void hideAll(){
        rootView.setVisibility(View.GONE);
        managerLayout.setVisibility(View.GONE);
        timeLayout.setVisibility(View.GONE);
    }

    /**
     * Clears pending ticks before switching to the buttons, but leaves rootView's own visibility
     * as it is, so nothing shows if hideAll ran last.
     */
    public void showManager(){
        countDownHandler.removeCallbacksAndMessages(null);
        managerLayout.setVisibility(View.VISIBLE);
        timeLayout.setVisibility(View.GONE);
    }

    /**
     * Unlike showManager, this does not cancel countdown messages.
     */
    public void showConnect(){
        rootView.setVisibility(View.VISIBLE);
        managerLayout.setVisibility(View.VISIBLE);
        timeLayout.setVisibility(View.GONE);
    }

    /**
     * Each call starts its own tick chain; stopCountDown or showManager removes all pending ones.
     */
    public void showCountDown(int second){
        rootView.setVisibility(View.VISIBLE);
        managerLayout.setVisibility(View.GONE);
        timeLayout.setVisibility(View.VISIBLE);
        this.updateCountDown(second);
    }

    public void stopCountDown(){
        if(countDownHandler != null) countDownHandler.removeCallbacksAndMessages(null);
    }


    @Override
    public void onClick(View v) {
        // All three branches share one pattern: a confirm dialog, then a request built from the
        // current user's id and the anchor id.
        if (v.getId() == R.id.iv_anchor_pk) {
            MicConfirmDialog dialog = new MicConfirmDialog(context, context.getResources().getString(R.string.connect_pk_tip),
                new MicConfirmDialog.IOnConfirmListner() {
                    @Override
                    public void onResult(boolean confirm) {
                        if (confirm) {
                            AnchorStartPKModeRQ req = new AnchorStartPKModeRQ(AppKernelManager.currentUser.getAiUserId(), LogicCenter.getInstance().getAnchorInfo().id);
                            // Serialized to JSON with GsonTools and sent raw, whereas the stop-PK
                            // branch passes the request object to sendCrsRequest.
                            LogicCenter.getInstance().getJniAdapter().sendRawRequest(AnchorStartPKModeRQ.CRS_MSG, GsonTools.toJson2(req));
                        }
                    }
                });
            dialog.show();

        } else if (v.getId() == R.id.iv_anchor_end_connect_mic) {
            MicConfirmDialog dialog = new MicConfirmDialog(context, context.getResources().getString(R.string.connect_close_tip),
                new MicConfirmDialog.IOnConfirmListner() {
                    @Override
                    public void onResult(boolean confirm) {
                        if (confirm) {
                            CrsRoomCloseMicStop roomStop = new CrsRoomCloseMicStop(AppKernelManager.currentUser.getAiUserId(), LogicCenter.getInstance().getAnchorInfo().id);
                            LogicCenter.getInstance().getJniAdapter().sendRawRequest(CrsRoomCloseMicStop.CRS_MSG, GsonTools.toJson2(roomStop));
                            // Besides the server request, ending the mic link posts a normal-end
                            // EventVideoMic on the default EventBus for local subscribers to react
                            // to.
                            EventBus.getDefault().post(new EventVideoMic(EventVideoMic.CONNECT_STATE_NOMAL_END));
                        }
                    }
                });
            dialog.show();
        } else if (v.getId() == R.id.iv_end_pk) {
            MicConfirmDialog dialog = new MicConfirmDialog(context, context.getResources().getString(R.string.connect_pk_end_tip),
                new MicConfirmDialog.IOnConfirmListner() {
                    @Override
                    public void onResult(boolean confirm) {
                        if (confirm) {
                            AnchorStopPKRQ pkStop = new AnchorStopPKRQ(AppKernelManager.currentUser.getAiUserId(), LogicCenter.getInstance().getAnchorInfo().id);
                            LogicCenter.getInstance().getJniAdapter().sendCrsRequest(AnchorStopPKRQ.CRS_MSG, pkStop);
                        }
                    }
                });
            dialog.show();
        }
    }


    /**
     * Static nested class, so it holds no implicit reference to PKTimeWrap; the no-argument
     * Handler constructor binds it to the Looper of the thread that creates the wrapper.
     */
    public static class CountDownHandler extends Handler {
        private final WeakReference<PKTimeWrap> targetRef;

        public CountDownHandler(PKTimeWrap target) {
            targetRef = new WeakReference<>(target);
        }

        @Override
        public void handleMessage(Message msg) {
            // Drops the tick if the wrapper has already been collected.
            if(targetRef.get() == null) return;
            super.handleMessage(msg);
            switch (msg.what){
                case ACTION_PK_COUNT_DOWN:
                    // obj was boxed from an int in updateCountDown, so this cast unboxes it; the
                    // decrement here is what moves the countdown forward.
                    int timeSecond = (int) msg.obj;
                    timeSecond -= 1;
                    targetRef.get().updateCountDown(timeSecond);
                    break;
            }
        }
    }

}
