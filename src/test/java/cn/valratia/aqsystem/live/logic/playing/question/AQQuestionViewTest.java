/*
 * Exercises AQQuestionView on its layout, inflated into a bare activity, with frames paused and
 * the main looper's clock moved by hand. The test gives the view a question and a select listener
 * and shows it. It then taps two options and walks the countdown to its timeout and the hide that
 * follows. Finally it feeds answer counts into the question and shows the result panel.
 */
package cn.valratia.aqsystem.live.logic.playing.question;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.valratia.aqsystem.bean.AQQuestion;

import com.talnevia.live.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * One quiz question on screen: a single answer, the countdown, the timeout and the result.
 */
@RunWith(RobolectricTestRunner.class)
public class AQQuestionViewTest {

    /** Moves the clock a second at a time, so that each tick posts the next. */
    private static void idleFor(int seconds) {
        for (int i = 0; i < seconds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    private static RecyclerView options(View root) {
        RecyclerView options = root.findViewById(R.id.rv_question_content);
        // A RecyclerView only lays out its option rows once it is measured and laid out, so
        // without this getChildCount() would be 0. The width is fixed at 480 and the height may
        // grow up to 800.
        options.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        options.layout(0, 0, 480, 800);
        return options;
    }

    @Test
    public void oneAnswerThenCountdownTimeoutAndResult() {
        // frames (the ring's animation) only run as the test moves the clock
        ShadowChoreographer.setPaused(true);
        // A plain Activity hosts the layout, so only the view under test runs.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        activity.setContentView(parent);
        View root = LayoutInflater.from(activity).inflate(R.layout.aq_question_view, parent, false);
        parent.addView(root, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // no time limit given: ten seconds
        AQQuestion question = AQQuestion.parse("{\"title_id\":7,\"serial_title_id\":3,\"subject\":\"2+2?\",\"time_out\":0,"
                + "\"answers\":[{\"content\":\"3\"},{\"content\":\"4\"}]}");
        AQQuestionView view = new AQQuestionView(root);
        final List<Integer> picked = new ArrayList<>();
        view.setQuestion(question);
        view.setSelectListener(new AQQuestionView.ISelectLisnter() {
            @Override
            public void onSelect(int index) {
                picked.add(index);
            }
        });
        view.show();
        assertEquals(View.VISIBLE, root.getVisibility());
        // The title joins serial_title_id and subject: 3 and "2+2?" give "3. 2+2?".
        assertEquals("3. 2+2?", ((TextView) root.findViewById(R.id.tv_question_title)).getText().toString());
        assertEquals("10", ((TextView) root.findViewById(R.id.tv_left_time)).getText().toString());
        assertEquals(View.VISIBLE, root.findViewById(R.id.rl_answering).getVisibility());

        RecyclerView options = options(root);
        assertEquals(2, options.getChildCount());
        // The second tap comes after the first was taken, so the listener fires once and the
        // question keeps index 0.
        options.getChildAt(0).performClick();
        options.getChildAt(1).performClick();
        assertEquals("only the first choice counts", 1, picked.size());
        assertEquals(0, question.getSelect());

        // Four ticks take the shown count from 10 to 6.
        idleFor(4);
        assertEquals("6", ((TextView) root.findViewById(R.id.tv_left_time)).getText().toString());
        // Six more ticks reach zero: the timeout result replaces the answering area.
        idleFor(6);
        assertEquals(View.VISIBLE, root.findViewById(R.id.rl_result_timeout).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.rl_answering).getVisibility());
        idleFor(3);
        assertEquals("hidden three seconds after the countdown", View.GONE, root.getVisibility());

        // the counts say option 2 was right: the chosen option 1 shows as wrong
        assertEquals(true, question.parseAnswerCount("{\"title_id\":7,\"answer\":2,\"counts\":[5,9]}"));
        // Counts for title_id 8 are refused for this question, whose title_id is 7; the totals
        // below still come from the accepted counts.
        assertEquals(false, question.parseAnswerCount("{\"title_id\":8,\"answer\":1,\"counts\":[1,1]}"));
        // Leaving watch mode and marking the question answered make the next show() present the
        // result panel.
        view.setWatchMode(false);
        view.markAnswered();
        view.show();
        assertEquals(View.VISIBLE, root.findViewById(R.id.rl_result).getVisibility());
        // 14 is 5 + 9, the sum of the accepted counts; 5 is the count at index 0, the option
        // picked above.
        assertEquals(14, question.getTotalCount());
        assertEquals(5, question.getAnswerConnt());
    }
}
