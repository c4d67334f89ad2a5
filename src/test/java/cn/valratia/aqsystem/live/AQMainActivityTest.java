package cn.valratia.aqsystem.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.valratia.aqsystem.live.logic.playing.message.AQFailedDialog;
import cn.valratia.aqsystem.live.logic.playing.message.AQMessageSucDialog;
import cn.valratia.aqsystem.protecal.AQMainLogic;
import cn.valratia.aqsystem.user.AQUserActivity;

import com.brirovio.sina.libcommon.utils.MsgCheckUtil;
import com.brirovio.sina.libcommon.utils.ZhiboCustomUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.talnevia.live.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import platform.PlatformTestBase;
import platform.QuizServer;

/**
 * The live quiz from its screen against the platform's and the quiz server's stand-ins: the scene
 * and the quiz server's address come from the platform, the entry logs into the scene, two
 * questions come, each answer is taken and judged (one right, one wrong), and the result shows.
 * A chat line after a pause starts the quick-send count again.
 */
@RunWith(RobolectricTestRunner.class)
public class AQMainActivityTest extends PlatformTestBase {

    /** Lays the screen out at 1080x1920 and taps an option of the question shown. */
    private static void tapOption(AQMainActivity activity, int option) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        ((RecyclerView) activity.findViewById(R.id.rv_question_content)).getChildAt(option).performClick();
    }

    @Test
    public void twoQuestionsAnsweredAndJudgedThenTheResult() throws Exception {
        server.addUser("13800000042", "pass", "amy");
        login("13800000042", "pass");
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(context);
        }
        // animations off (the countdown ring's frames would move the clock on): the quiz server keeps the time
        ValueAnimator.setDurationScale(0);
        QuizServer quiz = server.quizServer();
        AQMainActivity activity = Robolectric.buildActivity(AQMainActivity.class).setup().get();
        assertEquals(0, activity.presenter.getState());
        TextView money = activity.findViewById(R.id.tv_aq_money);
        await(() -> money.getText().length() > 0);
        assertEquals(ZhiboCustomUtil.formatMoney("" + quiz.reward), money.getText().toString());

        // the head opens the user's quiz page
        activity.findViewById(R.id.iv_user_head).performClick();
        assertEquals(AQUserActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // the entry: the quiz server's address, the login, then the wait for the scene
        activity.findViewById(R.id.lly_live).performClick();
        await(() -> activity.presenter.getState() == 1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_state_in).getVisibility());
        assertEquals("1", ((TextView) activity.findViewById(R.id.tv_aq_user_online)).getText().toString());

        View question = activity.findViewById(R.id.rl_question);
        TextView title = activity.findViewById(R.id.tv_question_title);
        quiz.ask("2+2?", 2, 2, "3", "4");
        await(() -> question.getVisibility() == View.VISIBLE);
        assertEquals(2, activity.presenter.getState());
        assertEquals("1. 2+2?", title.getText().toString());
        tapOption(activity, 1);
        await(() -> ShadowDialog.getLatestDialog() instanceof AQMessageSucDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        quiz.ask("3+3?", 1, 2, "6", "7");
        await(() -> "2. 3+3?".equals(title.getText().toString()));
        tapOption(activity, 1);
        await(() -> ShadowDialog.getLatestDialog() instanceof AQFailedDialog);
        assertTrue(activity.presenter.needConfirmQuit());

        quiz.end();
        await(() -> activity.findViewById(R.id.rl_state_live).getVisibility() == View.VISIBLE);
        assertEquals("0人通关", ((TextView) activity.findViewById(R.id.tv_pass_answer)).getText().toString());
        AQMainLogic.getInstance().disconnect();
        quiz.stop();
    }

    @Test
    public void chatLinesAfterAPauseStartTheQuickCountAgain() throws Exception {
        server.addUser("13800000043", "pass", "ann");
        login("13800000043", "pass");
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(context);
        }
        AQMainActivity activity = Robolectric.buildActivity(AQMainActivity.class).setup().get();
        EditText input = activity.findViewById(R.id.et_aq_content);
        // two quick lines earlier, then a pause and two quick lines: both go
        MsgCheckUtil.getInstance().setCount(2);
        MsgCheckUtil.getInstance().setLastSendTime(System.currentTimeMillis() - 10000);
        for (String line : new String[] {"back again", "and more"}) {
            input.setText(line);
            activity.findViewById(R.id.btn_aq_send).performClick();
            assertEquals("", input.getText().toString());
        }
    }
}
