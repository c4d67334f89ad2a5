/*
 * Counts down, in seconds, to a stored end time and shows the rest as MM:SS or HH:MM:SS in a
 * TextView, refreshing once a second through a Handler. When the time runs out, or message 6403
 * arrives, it asks the presenter to switch to state 2. attachView must run before setEndTime,
 * because the first tick writes into the view that findViews looks up. The repeating tick holds
 * only a weak reference to this object, and stop or stopCount cancels all pending ticks.
 */
package cn.valratia.aqsystem.live.logic.loading;

import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import cn.valratia.aqsystem.bean.AQMessage;
import cn.valratia.aqsystem.live.AQMainPresenter;
import cn.valratia.aqsystem.live.logic.ISubPresenter;

import com.talnevia.live.R;

import java.lang.ref.WeakReference;

/**
 * 准备视图
 */
public class AQStateLoading implements View.OnClickListener, ISubPresenter {

    /**
     * Seconds since the epoch, because setTimeLeft compares it with currentTimeMillis() / 1000.
     */
    private long endTime;
    private TextView timeLeftView;
    private AQMainPresenter presenter;
    private View rootView;

    private Handler handler;

    public AQStateLoading(AQMainPresenter presenter) {
        this.presenter =presenter;
    }
    private void findViews(){
        timeLeftView = (TextView) rootView.findViewById(R.id.tv_time_left);
        rootView.findViewById(R.id.tv_share_to_get_reive).setOnClickListener(this);
    }
    // Shows the remaining time; returns false and switches state once it has run out
    private boolean setTimeLeft(){
        boolean count  = true;
        long curTime = System.currentTimeMillis() / 1000;
        long remTime = endTime - curTime;
        if (remTime > 0) {

            String remHour;
            String remMin;
            String remSec;

            long nHour = 0;

            // Hours are split off only when strictly over 3600, so exactly 3600 shows as "60:00".
            // Example: 3725 gives nHour 1 and remTime 125, then "02:05", then "01:02:05".
            if (remTime > 3600) {

                nHour = remTime / 3600;
                remTime -=  (3600 * nHour);
            }

            // Minutes and seconds pass through strings and are turned back into Long by
            // Long.valueOf so that %02d can pad them.
            remMin = remTime / 60 + "";
            remSec = remTime % 60 + "";
            remHour = String.format("%02d:%02d", Long.valueOf(remMin),Long.valueOf(remSec));
            if(nHour > 0)
                remHour = String.format("%02d:",nHour) + remHour ;
            timeLeftView.setText(remHour);
        } else {
            count = false;
            presenter.switchState(2);
        }
        return  count;
    }

    private void count(){
        // The Handler binds to the calling thread's Looper, so this must run on a thread that has
        // one, such as the main thread.
        handler = new Handler();
        TimeCalc calc = new TimeCalc(new WeakReference<AQStateLoading>(this));
        // The first refresh happens at once. Each later tick reschedules itself only while
        // setTimeLeft returns true.
        setTimeLeft();
        handler.postDelayed(calc,1000);
    }
    @Override
    public void stop(){
        stopCount();
    }
    @Override
    public void setVisibility(int visibility) {
        rootView.setVisibility(visibility);
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
        count();
    }

    public void attachView(View view) {
        this.rootView = view;
        findViews();
    }

    /**
     * Type 6403 cancels the countdown and switches to state 2 early. Every type returns false.
     */
    public boolean handleMessage(AQMessage message) {
        switch (message.getnType()) {
            case 6403:
                stopCount();
                presenter.switchState(2);
                break;
        }

        return false;
    }
    /**
     * Passing null removes every pending tick and message on this handler. Before count() has run,
     * the handler is null and nothing happens.
     */
    public void stopCount(){
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_share_to_get_reive:
                presenter.share();
                break;
        }
    }

    /**
     * Static and weakly referenced, so a queued tick does not keep the state object alive. If it
     * has been collected, get() returns null, the exception is caught and printed, and the loop
     * ends.
     */
    private static class TimeCalc implements Runnable {
        WeakReference<AQStateLoading> presenterRef;
        public TimeCalc(WeakReference<AQStateLoading> presenterRef){
            this.presenterRef = presenterRef;
        }

        @Override
        public void run() {
            try{
                if(presenterRef.get().setTimeLeft()){
                    presenterRef.get().handler.postDelayed(this,1000);
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }
}
