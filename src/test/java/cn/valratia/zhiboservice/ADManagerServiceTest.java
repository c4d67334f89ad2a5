package cn.valratia.zhiboservice;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.brirovio.sina.libcommon.utils.ACache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

import cn.valratia.activity.custom.MyApplication;

/** The ad service: the ad that the main screen keeps shows over the screen and closes itself two seconds later. */
@RunWith(RobolectricTestRunner.class)
public class ADManagerServiceTest {

    @Test
    public void theKeptAdShowsAndClosesItselfTwoSecondsLater() {
        Application app = RuntimeEnvironment.getApplication();
        MyApplication.application.init(); // the app's start, whose image loader the ad uses
        // the platform's splash ad answer, as the main screen keeps it
        ACache.get(app).put("AD_INFO_CACHE", "{\"code\":200,\"data\":[{\"ad_id\":\"1\",\"client\":\"2\",\"type\":\"3\",\"materical\":\"ad1.png\"}]}");
        ADManagerService.showAD(app);
        Intent start = shadowOf(app).getNextStartedService();
        ServiceController<ADManagerService> service = Robolectric.buildService(ADManagerService.class, start).create().startCommand(0, 1);
        // the service's worker handles the start; with its queue empty the service stops and its worker quits
        Looper worker = ReflectionHelpers.getField(service.get(), "mServiceLooper");
        shadowOf(worker).idle();
        service.destroy();
        ShadowLooper.idleMainLooper();

        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertFalse(ad.isShowing());
    }
}
