package platform;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.brirovio.sina.libcommon.logic.LogicCenter;
import com.brirovio.sina.libcommon.logic.SignInOut;
import com.brirovio.sina.libcommon.zhiboentity.ShowLoginInfo;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/** Starts the platform's stand-in for each test and points the app's addresses at it. */
public abstract class PlatformTestBase {
    protected PlatformHttpServer server;
    protected Context context;

    @Before
    public void startPlatform() throws Exception {
        server = new PlatformHttpServer().start(0);
        ZhiboContext.setBaseHost(server.baseHost());
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopPlatform() throws Exception {
        ZhiboContext.setBaseHost("");
        server.stop();
        // the app's event bus lives as long as the JVM: screens left open here must not answer the next test's events
        java.lang.reflect.Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    /** Runs the main looper, where the app's requests answer, until done holds (10 s at most). */
    protected void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            assertTrue("no answer in time", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Logs in as the login screen does: SignInOut's phone login, then LogicCenter.login with its answer. */
    protected ShowLoginInfo login(String phone, String password) throws Exception {
        Reply reply = send(phone, password);
        assertTrue(reply.body, reply.ok);
        ShowLoginInfo info = new Gson().fromJson(reply.body, ShowLoginInfo.class);
        LogicCenter.login(context, password, info, "1".equals(info.data.info.state), 0, "");
        return info;
    }

    protected Reply send(String phone, String password) throws Exception {
        final Reply reply = new Reply();
        SignInOut.getInstance().loginByPhone(context, phone, password, reply);
        await(() -> reply.done);
        return reply;
    }

    protected static class Reply implements ZhiboContext.IUrlLisnter {
        volatile boolean done;
        boolean ok;
        String body;
        String msg;

        @Override
        public void onSuc(boolean ok, String response, String msg) {
            this.ok = ok;
            this.body = response;
            this.msg = msg;
            done = true;
        }

        @Override
        public void onFailed(String error) {
            this.msg = error;
            done = true;
        }
    }
}
