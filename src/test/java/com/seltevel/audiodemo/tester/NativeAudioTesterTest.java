/*
 * Drives the voice-chat tester through one verify round and through two frame pushes, collecting
 * the connection states it posts on the default EventBus. The verify test registers itself before
 * building the tester, opens it, expects the query to the local address to fail, then sets the
 * verify info and expects exactly one state, not connected. tearDown unregisters after each test.
 */
package com.seltevel.audiodemo.tester;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The H5 games' voice chat tester: without a reachable audio server it reports the connection as failed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NativeAudioTesterTest {

    private final List<EventConnectAudioServerState> states = new ArrayList<>();

    @Subscribe
    public void onState(EventConnectAudioServerState state) {
        states.add(state);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void verifyingReportsTheFailedServerConnection() {
        EventBus.getDefault().register(this);
        NativeAudioTester tester = new NativeAudioTester(true);
        tester.initAudioObjserver(RuntimeEnvironment.getApplication());
        assertTrue(tester.Open());
        assertFalse(tester.QueryConnectAMS(1L, "127.0.0.1", (short) 9000, 2L));

        tester.SetVerifyInfo(1L, 2L, "token", 0L);
        assertEquals(1, states.size());
        assertFalse(states.get(0).connected);
        tester.Close();
    }

    @Test
    public void aFrameOfAnySizeIsPushed() {
        // No Open call comes before these pushes, and there is no assertion: the test passes as
        // long as neither push throws.
        NativeAudioTester tester = new NativeAudioTester(true);
        tester.PushAudioData(new byte[7000], 7000, 0L); // over twice the first buffer
        tester.PushAudioData(new byte[64000], 320, 0L); // only len bytes of a larger array
    }
}
