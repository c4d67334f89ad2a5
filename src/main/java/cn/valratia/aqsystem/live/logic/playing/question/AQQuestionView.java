/*
 * Drives one quiz question panel inside a given root view. setup() replaces the message handler,
 * finds the child views, builds the option list and then starts a countdown whose length depends
 * on whether the viewer has already answered. A Handler message loop ticks the countdown once per
 * second (what 1), and a separate delayed message (what 2) hides the panel three seconds after the
 * full countdown. An integer state chooses which of four child layouts is visible. Callers set the
 * question, watch mode and answered flag before show(), and reset() clears the flags for the next
 * question.
 */
package cn.valratia.aqsystem.live.logic.playing.question;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valratia.aqsystem.bean.AQQuestion;
import cn.valratia.aqsystem.bean.EventVibrate;
import cn.valratia.aqsystem.services.PlayingMusicServices;

import com.talnevia.live.R;
import com.brirovio.sina.libcommon.utils.layout.WrapLinearLayoutManager;
import cn.valratia.zhiboui.RoundProgressBar;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

public class AQQuestionView {

    /**
     * Source of the title, options, stored selection and time limit; it must be set before setup
     * reads it.
     */
    AQQuestion question;


    private DialogInterface.OnDismissListener dismissListener;
    private View rootView;

    private TextView titleView;
    private RecyclerView recyclerView;
    private QuestionAdatper adapter;


    private RoundProgressBar leftTimeBar;
    private RoundProgressBar watchTimeBar;
    private TextView timeText;
    private ImageView resultImage;
    private RelativeLayout answeringLayout;
    private RelativeLayout resultLayout;
    private RelativeLayout timeoutLayout;
    private RelativeLayout watchLayout;
    /**
     * The four state layouts in a fixed order; showLayoutForState hides every entry except the one
     * it picks.
     */
    RelativeLayout[] layouts;
    /**
     * When true the viewer only watches: there is no vibration in the last seconds, taps vibrate
     * instead of selecting unless answered is set, and the watch layout and watch bar are used.
     */
    private boolean watchMode;

    /**
     * 0 is counting down, 1 correct, 2 wrong and 3 timed out; reset, showAnswerState and the
     * countdown reaching zero set it.
     */
    private int state;

    /**
     * Set by markAnswered before show; it shortens the countdown to 3 seconds and makes setup
     * compute the answer state first.
     */
    private boolean answered;

    private int timeLimit;

    private boolean selected;

    /**
     * Told the tapped position; hide() drops it, so a hidden panel reports no selections.
     */
    ISelectLisnter selectListener;

    /**
     * Recreated by every setup, and the previous instance's messages are cleared first.
     */
    private QuestionHandler handler;


    public AQQuestionView(View rootView) {
        this.rootView = rootView;
    }

    private View findView(int id) {
        return rootView.findViewById(id);
    }

    // what 1: countdown tick, what 2: auto-hide
    private static class QuestionHandler extends Handler {

        /**
         * A weak reference, so queued delayed messages do not keep the view object reachable.
         */
        private WeakReference<AQQuestionView> viewRef;

        public QuestionHandler(WeakReference<AQQuestionView> dialog) {
            this.viewRef = dialog;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // arg1 holds the value last shown, so each tick shows one less; for example,
                    // arg1 3 leads to showing 2.
                    viewRef.get().updateCountdown(msg.arg1 - 1);
                    break;
                case 2:
                    viewRef.get().hide();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Shows the counter and schedules the next tick one second later; at zero it switches to
     * timeout. Example: timeLimit 10 shows 10 at once, then 9 down to 1 once per second, and the
     * next tick passes 0 and ends the loop.
     */
    private void updateCountdown(int counter) {
        if (counter > 0) {
            // Vibrates only on 3, 2 and 1, and only for a player who is answering.
            if (counter < 4 && !watchMode) {
                EventBus.getDefault().post(new EventVibrate(30L));
            }
            timeText.setText(counter + ""); // 更新UI
            Message message = new Message();
            message.what = 1;
            message.arg1 = counter;
            handler.sendMessageDelayed(message, 1000);

        } else {
            state = 3;

            // For a watcher the state becomes 3 without the layout being redrawn.
            if (!watchMode) {
                // A player who ran out of time becomes a watcher with result styling, so later
                // taps vibrate instead of selecting unless answered is set.
                setWatchMode(true);
                showLayoutForState();
                adapter.setResultShown(true);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Only states 1 and 2 set an image, and only state 1 plays the success sound.
     */
    private void showResultImage(int state) {
        switch (state) {
            case 1:
                resultImage.setImageResource(R.drawable.aq_ret_suc);
                PlayingMusicServices.playMusic(rootView.getContext(), R.raw.aq_suc);
                break;
            case 2:
                resultImage.setImageResource(R.drawable.aq_ret_error);

                break;
            default:
                break;
        }

    }

    /**
     * Reads the title and options, so it must run after setQuestion; each setup builds a fresh
     * adapter.
     */
    private void initViews() {
        recyclerView = (RecyclerView) findView(R.id.rv_question_content);
        WrapLinearLayoutManager layoutManager = new WrapLinearLayoutManager(rootView.getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        titleView = (TextView) findView(R.id.tv_question_title);
        titleView.setText(question.getSerial_title_id() + ". " + question.getSubject());


        adapter = new QuestionAdatper(question, new QuestionAdatper.OnClickLisnter() {
            @Override
            public void onItemClick(int position) {
                // Watchers who have not answered get a vibration instead of a selection.
                if (watchMode && !answered) {
                    EventBus.getDefault().post(new EventVibrate(30L));
                    return;
                }
                selected = true;
                question.setSelect(position);
                adapter.notifyItemChanged(position);
                // Later taps on any row then do nothing, because every row's click reads this
                // listener at tap time; one pick is recorded per setup.
                adapter.clearListener();

                if (selectListener != null) {
                    selectListener.onSelect(position);
                }
            }
        });

        // Watchers see result styling from the start.
        adapter.setResultShown(watchMode);
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        adapter.notifyDataSetChanged();

        timeText = (TextView) findView(R.id.tv_left_time);
        leftTimeBar = (RoundProgressBar) findView(R.id.rpb_left_time);
        watchTimeBar = (RoundProgressBar) findView(R.id.rpb_left_time_watch);
        resultImage = (ImageView) findView(R.id.iv_aq_result);

        layouts = new RelativeLayout[4];
        layouts[0] = answeringLayout = (RelativeLayout) findView(R.id.rl_answering);
        layouts[1] = resultLayout = (RelativeLayout) findView(R.id.rl_result);
        layouts[2] = timeoutLayout = (RelativeLayout) findView(R.id.rl_result_timeout);
        layouts[3] = watchLayout = (RelativeLayout) findView(R.id.rl_watch);
    }

    /**
     * Shows the layout for the current state and hides the others; an unknown state leaves dis
     * null, so all four are hidden. State 0 also restarts the countdown and the progress bar, so
     * timeLimit must already be set.
     */
    private void showLayoutForState() {
        RelativeLayout dis = null;
        switch (state) {
            case 0:
                dis = watchMode ? watchLayout : answeringLayout;
                dis.setVisibility(View.VISIBLE);

                updateCountdown(timeLimit);
                RoundProgressBar progressBar = watchMode ? watchTimeBar : leftTimeBar;
                progressBar.startProgress(timeLimit * 1000);
                break;
            case 1://results
            case 2:
                dis = resultLayout;
                resultLayout.setVisibility(View.VISIBLE);
                showResultImage(state);
                break;
            case 3://result timeout
                // A watcher who answered keeps the watch layout at timeout instead of getting the
                // timeout screen.
                if (watchMode && answered) {
                    dis = watchLayout;
                    dis.setVisibility(View.VISIBLE);
                } else {

                    dis = timeoutLayout;
                    timeoutLayout.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
        for (int i = 0; i < layouts.length; i++) {
            if (layouts[i] != dis) {
                layouts[i].setVisibility(View.GONE);
            }
        }
    }

    /**
     * After an answer the countdown runs 3 seconds; otherwise it uses the question's timeout, or
     * 10 when that is zero or less. Hide is queued 3 seconds past that: 10 s hides at 13 s, and an
     * answered view hides at 6 s.
     */
    private void startCountdown() {
        if (answered) {

            timeLimit = 3;
        } else {

            timeLimit = question.getTimeOut() > 0 ? question.getTimeOut() : 10;
        }
        showLayoutForState();

        // Only one pending hide may exist, so any earlier one is dropped.
        if (handler.hasMessages(2)) {
            handler.removeMessages(2);
        }
        handler.sendEmptyMessageDelayed(2, (timeLimit + 3) * 1000);
    }

    /**
     * Call between questions; the handler and views are left alone because setup recreates them.
     */
    public void reset() {
        selected = false;
        answered = false;
        watchMode = false;

        state = 0;
    }

    public void setQuestion(AQQuestion question) {
        this.question = question;
    }


    public void setSelectListener(ISelectLisnter selectListener) {
        this.selectListener = selectListener;
    }

    public void setWatchMode(boolean watchMode) {
        this.watchMode = watchMode;
    }

    public void markAnswered() {
        answered = true;
    }

    /**
     * Derives the state from the stored selection: a negative select means no pick (3), a match
     * with the answer index means 1 and anything else 2. Only the option list is redrawn here; the
     * layout follows when showLayoutForState runs.
     */
    public void showAnswerState() {
        adapter.setShowStats(true);
        if (question.getSelect() < 0) {
            state = 3;//timeout
        } else if (question.getSelect() == question.getAnswerIndex()) {
            state = 1;//suc
        } else {
            state = 2;//failed
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Clearing the old handler first stops ticks or a hide from an earlier show firing after the
     * rebuild.
     */
    protected void setup() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        handler = new QuestionHandler(new WeakReference<>(this));
        initViews();
        // The answer state must be set before startCountdown so that the matching layout is
        // chosen.
        if (answered) {
            showAnswerState();
        }

        startCountdown();
    }

    public void hide() {
        rootView.setVisibility(View.GONE);
        handler.removeCallbacksAndMessages(null);
        leftTimeBar.stopProgress();
        watchTimeBar.stopProgress();

        selectListener = null;

        if (dismissListener != null) {
            dismissListener.onDismiss(null);
        }
        playExitAnimation();
    }


    /**
     * setup runs before the root becomes visible; the timeout sound plays only for an unanswered
     * question.
     */
    public void show() {
        setup();
        if (!answered) {
            PlayingMusicServices.playMusic(rootView.getContext(), R.raw.aq_timeout);
        }
        rootView.setVisibility(View.VISIBLE);
        EventBus.getDefault().post(new EventVibrate(30L));
        playEnterAnimation();
    }

    public boolean isShowing() {
        return rootView != null && rootView.getVisibility() == View.VISIBLE;
    }

    public void playEnterAnimation() {
        Animation enter = AnimationUtils.loadAnimation(rootView.getContext(), R.anim.zhibo_dialog_enter);
        rootView.startAnimation(enter);
    }

    public void playExitAnimation() {
        Animation enter = AnimationUtils.loadAnimation(rootView.getContext(), R.anim.zhibo_dialog_exit);
        rootView.startAnimation(enter);
    }


    public interface ISelectLisnter {
        void onSelect(int index);
    }
}
