package cn.valratia.aqsystem.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.valratia.aqsystem.protecal.AQMainLogic;
import cn.valratia.aqsystem.user.AQUserActivity;

import com.brirovio.sina.libcommon.info.InfoLocalUser;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.talnevia.live.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The live quiz: entering the scene on the quiz server, the wait, a question and the answer sent
 * back, over the app's own socket protocol against a loopback quiz server.
 */
@RunWith(RobolectricTestRunner.class)
public class AQMainActivityTest {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private ServerSocket server;
    private Socket client;
    private final BlockingQueue<String> received = new LinkedBlockingQueue<>();

    @Before
    public void setUp() throws IOException {
        InfoLocalUser user = new InfoLocalUser();
        user.setAiUserId(42L);
        user.setToken("t42");
        user.setApszNickName("amy");
        AppKernelManager.currentUser = user;
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(RuntimeEnvironment.getApplication());
        }
        server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    client = server.accept();
                    DataInputStream in = new DataInputStream(client.getInputStream());
                    while (true) {
                        byte[] body = new byte[in.readInt()];
                        int type = in.readInt();
                        in.readFully(body);
                        received.add(type + " " + new String(body, UTF8));
                    }
                } catch (IOException ignored) {
                }
            }
        }).start();
    }

    @After
    public void tearDown() throws IOException {
        AQMainLogic.getInstance().disconnect();
        server.close();
        AppKernelManager.currentUser = null;
    }

    private void send(int type, String json) throws IOException {
        byte[] body = json.getBytes(UTF8);
        DataOutputStream out = new DataOutputStream(client.getOutputStream());
        out.writeInt(body.length);
        out.writeInt(type);
        out.write(body);
        out.flush();
    }

    /** Waits for the next packet from the app, letting the main thread run meanwhile. */
    private String next() throws InterruptedException {
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            String s = received.poll(20, TimeUnit.MILLISECONDS);
            if (s != null) {
                return s;
            }
        }
        throw new AssertionError("no packet from the app");
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void enterWaitQuestionAndAnswer() throws Exception {
        AQMainActivity activity = Robolectric.buildActivity(AQMainActivity.class).setup().get();
        assertEquals(0, activity.presenter.getState());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_state_out).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.rl_aq_main).getVisibility());

        // the head opens the user's quiz page
        activity.findViewById(R.id.iv_user_head).performClick();
        assertEquals(AQUserActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // what the entry does once the quiz server's address is known
        AQMainLogic.getInstance().connect(InetAddress.getLoopbackAddress().getHostAddress(), server.getLocalPort());
        String login = next();
        assertTrue(login, login.startsWith("6401 "));
        JSONObject loginBody = new JSONObject(login.substring(5));
        assertEquals(42L, loginBody.getLong("uid"));
        assertEquals("t42", loginBody.getString("token"));

        // the scene has begun: wait for the start
        send(6402, "{\"user_count\":128,\"answer_state\":3,\"play_url\":\"rtmp://quiz/live\"}");
        settle();
        assertEquals(1, activity.presenter.getState());
        assertEquals("128", ((TextView) activity.findViewById(R.id.tv_aq_user_online)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_aq_main).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_state_in).getVisibility());

        // the start, then the first question
        send(6403, "{}");
        send(6404, "{\"title_id\":7,\"serial_title_id\":1,\"subject\":\"2+2?\",\"time_out\":10,"
                + "\"answers\":[{\"content\":\"3\"},{\"content\":\"4\"}]}");
        settle();
        assertEquals(2, activity.presenter.getState());
        View question = activity.findViewById(R.id.rl_question);
        assertEquals(View.VISIBLE, question.getVisibility());
        assertEquals("1. 2+2?", ((TextView) question.findViewById(R.id.tv_question_title)).getText().toString());

        RecyclerView options = question.findViewById(R.id.rv_question_content);
        options.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        options.layout(0, 0, 480, 800);
        options.getChildAt(1).performClick();
        String answer = next();
        assertTrue(answer, answer.startsWith("6415 "));
        JSONObject answerBody = new JSONObject(answer.substring(5));
        assertEquals(7L, answerBody.getLong("title_id"));
        assertEquals("the second option, counted from one", 2, answerBody.getInt("answer"));

        // leaving a running quiz asks first
        assertTrue(activity.presenter.needConfirmQuit());
    }
}
