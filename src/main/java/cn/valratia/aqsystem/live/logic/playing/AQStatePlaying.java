/*
 * Runs the in-game quiz screen: handleMessage sends each protocol message type to a handler. These
 * handlers show a question, hide it when its end arrives, refresh answer counts, show pass or fail
 * dialogs, and build or extend the winner list. setQuestionView and setRootView must be called
 * before messages arrive, because the handlers use questionView and rootView without null checks.
 * The answered flag, set true when the server reports watch mode, puts later questions in watch
 * mode and stops answers from being sent. reset and stop dismiss dialogs, hide the question, clear
 * pending handler work and empty the winner list.
 */
package cn.valratia.aqsystem.live.logic.playing;

import android.os.Handler;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import cn.valratia.aqsystem.bean.AQMessage;
import cn.valratia.aqsystem.bean.AQQuestion;
import cn.valratia.aqsystem.live.AQMainPresenter;
import cn.valratia.aqsystem.live.logic.ISubPresenter;
import cn.valratia.aqsystem.live.logic.playing.message.AQFailedDialog;
import cn.valratia.aqsystem.live.logic.playing.message.AQMessageSucDialog;
import cn.valratia.aqsystem.live.logic.playing.question.AQQuestionView;
import cn.valratia.aqsystem.live.logic.playing.result.ResultAdapter;
import cn.valratia.aqsystem.protecal.AQMainLogic;
import cn.valratia.aqsystem.protecal.pack.AQAnswerRQ;
import cn.valratia.aqsystem.protecal.pack.AQAnswerRS;
import cn.valratia.aqsystem.protecal.pack.AQAnswerStateRS;
import cn.valratia.aqsystem.protecal.pack.AQQuestionEndRS;
import cn.valratia.aqsystem.protecal.pack.AQSenceUserEndRS;

import com.talnevia.live.R;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.UtilLog;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;

import java.util.ArrayList;
import java.util.List;

public class AQStatePlaying implements ISubPresenter {
    private AQFailedDialog failedDialog;
    private AQMessageSucDialog successDialog;
    private AlphaAnimation fadeAnimation;
    private ResultAdapter resultAdapter;
    private AQQuestion question;
    private View questionParent;
    private AQQuestionView questionView;
    private AQMainPresenter presenter;
    /**
     * Read when a question is bound and inside the select listener, so once it is true no further
     * AQAnswerRQ is sent.
     */
    private boolean answered;
    private RecyclerView recyclerView;
    /**
     * Created on the first showPassUsers and handed to ResultAdapter. reset clears it.
     */
    private List<AQSenceUserEndRS.Winner> winners;
    private final Handler handler;
    private View rootView;

    public AQStatePlaying(AQMainPresenter presenter) {
        this.presenter = presenter;
        this.handler = new Handler();
    }

    /**
     * A non-zero result code means the answer was not accepted, and the server's content text is
     * toasted. Zero shows nothing.
     */
    private void showAnswerResult(AQAnswerRS response) {
        if (0 != response.getRes()){
            ZhiboUIUtils.showShortToast(rootView.getContext().getApplicationContext(), response.getContent());
        }
    }

    /**
     * The question view is redrawn with counts only when parseAnswerCount reports success for the
     * current question. It keeps watch mode if the user is already out.
     */
    private void updateAnswerCount(String answerJson) {
        if (question != null) {
            if(question.parseAnswerCount(answerJson)){
                questionView.setWatchMode(answered);
                questionView.setQuestion(question);
                questionView.markAnswered();
                questionView.show();
            }
        }
    }
    /**
     * Fades from fully opaque to fully transparent over 1500 ms, then sets rootView to GONE at the
     * end.
     */
    private void initFadeAnimation(){
        fadeAnimation = new AlphaAnimation(1.0f,0.0f);
        fadeAnimation.setDuration(1500);
        fadeAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                rootView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }
    /**
     * 停止游戏
     */
    @Override
    public void stop() {
        // Dropping recyclerView makes the next showPassUsers rebuild the whole list instead of
        // appending to it.
        reset();
        if (recyclerView != null) {
            recyclerView.clearAnimation();
            recyclerView.removeAllViews();
            recyclerView = null;
        }
        rootView.setVisibility(View.GONE);
    }

    @Override
    public void setVisibility(int visibility) {

    }
    public void setRootView(View rootView) {
        this.rootView = rootView;
    }

    /**
     * Ignored until a question has been received. isWatch() true means the user failed: answered
     * is set so later questions are watch-only, and the failed dialog shows the current question.
     * Otherwise the success dialog shows the money.
     */
    public void onAnswerState(AQAnswerStateRS response) {
        if(question == null) return;
        if(response.isWatch()){//未过关
            setAnswered(true);
            failedDialog = new AQFailedDialog(rootView.getContext());
            failedDialog.setQuestion(question);
            failedDialog.show();
        }else{//过关
            successDialog = new AQMessageSucDialog(rootView.getContext());
            successDialog.setMoney(""+response.getMoney());
            successDialog.show();
        }
    }

    /**
     * The question is hidden only when the end message's title_id matches the current one, so a
     * late end for an earlier question cannot close a newer one.
     */
    public void onQuestionEnd(AQQuestionEndRS endRS) {
        if (question != null) {
            if (question.getTitle_id() == endRS.getTitle_id()) {
                if(questionView != null){
                    if(questionView.isShowing()){
                        questionView.hide();
                    }
                }
            }
        }
    }
    /**
     * When recyclerView is null, this builds the winner list: header count, grid, adapter and
     * award text. Later calls append through the adapter. Example: two 6408 messages in a row
     * build the list once, then add the second batch.
     */
    public void showPassUsers(AQSenceUserEndRS endRS) {
        if (recyclerView == null) {
            winners = new ArrayList<>();
            rootView.setVisibility( View.VISIBLE);

            ((TextView)rootView.findViewById(R.id.tv_pass_answer)).setText(endRS.getAnswer_ok_num() + "人通关");
            recyclerView = (RecyclerView) rootView.findViewById(R.id.recy_pass_user);
            // Two spans with HORIZONTAL orientation lay the winners out in two rows that scroll
            // sideways.
            StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.HORIZONTAL);
            winners.addAll(endRS.getWinner_list());
            resultAdapter = new ResultAdapter(winners, new ResultAdapter.OnClickListener() {
            });
            resultAdapter.setAward("" + endRS.getMoney());
            recyclerView.setAdapter(resultAdapter);
            recyclerView.setLayoutManager(manager);
            initFadeAnimation();

        } else {
            resultAdapter.addWinners(endRS.getWinner_list());
        }
    }

    /**
     * question is reassigned only if parsing succeeds. Any failure, in parsing or in the view
     * calls, is logged under "answer" and leaves the view as it was at that point.
     */
    public void onQuestion(String questionJson) {
        try {
            question = AQQuestion.parse(questionJson);
            if (questionView.isShowing()) {
                questionView.hide();
            }
            questionView.reset();
            questionView.setWatchMode(answered);
            questionView.setQuestion(question);
            questionView.setSelectListener(new AQQuestionView.ISelectLisnter() {
                @Override
                public void onSelect(final int pos) {

                    // The value sent is getSelect() + 1, so a selection of 0 goes out as 1.
                    if (!answered) {
                        AQMainLogic.getInstance().send(new AQAnswerRQ(AppKernelManager.currentUser.getAiUserId(),
                                presenter.getSceneId(), question.title_id,
                                question.getSelect() + 1));
                    }
                }
            });
            questionView.show();
        } catch (Exception e) {
            UtilLog.log("answer", e.toString());
        }

    }

    public void setAnswered(boolean answered) {
        this.answered = answered;
    }

    /**
     * Unknown types are ignored, and every type returns false.
     */
    public boolean handleMessage(AQMessage message) {
        switch (message.getnType()) {
            case 6404:
                onQuestion(message.getJson());
                break;
            case 6405:
                onQuestionEnd((AQQuestionEndRS) message.parse());
                break;
            case 6407:
                updateAnswerCount(message.getJson());
                break;
            case 6408:
                showPassUsers((AQSenceUserEndRS) message.parse());
                break;
            case 6416:
                showAnswerResult((AQAnswerRS) message.parse());
                break;
            case 6417:
                onAnswerState((AQAnswerStateRS) message.parse());
                break;
        }
        return false;
    }
    /**
     * handler is final and never null, so rootView must already be set or clearAnimation will
     * fail.
     */
    public void reset(){
        if(questionView != null){
            if(questionView.isShowing()){
                questionView.hide();
            }
        }
        if(handler != null){
            handler.removeCallbacksAndMessages(null);
            rootView.clearAnimation();
        }
        // Clearing empties the same list object that was passed to ResultAdapter.
        if (winners!=null) {
            winners.clear();
        }
        if(failedDialog != null){
           if(failedDialog.isShowing()){
               failedDialog.dismiss();
           }
        }
        if(successDialog != null){
            if(successDialog.isShowing()){
                successDialog.dismiss();
            }
        }
    }
    /**
     * Each call wraps the given parent in a new AQQuestionView and replaces the previous one.
     */
    public void setQuestionView(View questionParent) {
        this.questionParent = questionParent;
        questionView = new AQQuestionView(this.questionParent);
    }

}
