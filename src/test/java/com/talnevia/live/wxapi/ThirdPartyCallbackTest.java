/*
 * Builds the intents that WeChat and Weibo return to the app's callback activities, then checks
 * what each activity does with them: the toast it shows, whether it finishes, and what it
 * broadcasts or starts next. fromWeChat packs a BaseResp into a bundle with the message extras the
 * SDK reads, while Weibo's answer is a single error-code extra. setUp records the screen height
 * the app's toasts need, toast() reads their text, and tearDown resets the static pay-page flag
 * that one test sets.
 */
package com.talnevia.live.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import cn.valratia.info.InfoBaseResp;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;
import com.brirovio.sina.libcommon.widget.ShareDialog;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.talnevia.live.R;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.weibo.share.WeiboShareResponseActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import cn.valratia.cusactlayout.CusActLayout;
import cn.valratia.zhiboactivity.ZhiboWebActivity;

/** WeChat's and Weibo's answers, handed to the app's callback screens as those apps send them. */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyCallbackTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // what the main screen does at start: the app's toasts need the screen height
        ZhiboUIUtils.getScreenHeight(Robolectric.buildActivity(Activity.class).setup().get());
    }

    private static String toast() {
        // The app's toasts use their own layout, so the text is read from its tvTextToast view
        // rather than from a plain toast message.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tvTextToast)).getText().toString();
    }

    @After
    public void tearDown() {
        // duobaoPage is static and outlives a test, so the 1 set by the pay test is put back to 0
        // before the next test runs.
        CusActLayout.duobaoPage = 0;
    }

    /** The intent WeChat sends back: the answer's bundle, signed with the SDK's own checksum. */
    private Intent fromWeChat(Class<? extends Activity> target, BaseResp resp) {
        Bundle extras = new Bundle();
        // The response writes its own fields into extras, and the SDK's message fields are added
        // to the same intent after them.
        resp.toBundle(extras);
        String content = "weixin://sendresp";
        // The checksum extra is computed from the same content, version and package values sent in
        // the other three extras, so these four must be changed together.
        Intent intent = new Intent(app, target).putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", 0x27000D00)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, 0x27000D00, "com.tencent.mm"));
        return intent;
    }

    @Test
    public void weChatShareAndLoginAnswersReachTheAppsListeners() {
        // The share answer reaches the app through the receiver registered here; idleMainLooper
        // below runs the queued work, so the toast exists when it is read.
        ShareDialog.registerShareReceiver(app);
        SendMessageToWX.Resp shared = new SendMessageToWX.Resp();
        // 0 is WeChat's success code, which is why the expected toast is share_ok.
        shared.errCode = 0;
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, fromWeChat(WXEntryActivity.class, shared)).create().get();
        ShadowLooper.idleMainLooper();
        assertTrue(entry.isFinishing());
        assertEquals(app.getString(R.string.share_ok), toast());

        SendAuth.Resp auth = new SendAuth.Resp();
        auth.code = "wx-code";
        auth.state = "wx-state";
        // There is no idle here: the login answer is checked through the broadcasts recorded by
        // the application's shadow, which keeps every broadcast sent so far, so the last one is
        // the login.
        Robolectric.buildActivity(WXEntryActivity.class, fromWeChat(WXEntryActivity.class, auth)).create();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent login = sent.get(sent.size() - 1);
        assertEquals(WXEntryActivity.ACTION_WECHAT_AUTH_MESSAGE, login.getAction());
        assertEquals("wx-code", ((InfoBaseResp) login.getSerializableExtra("onResp")).getCode());
    }

    @Test
    public void weChatPayAnswerGoesBackToThePayingPage() {
        // Set before the answer is delivered; the assertions below expect the result to be sent
        // back to ZhiboWebActivity.
        CusActLayout.duobaoPage = 1;
        PayResp cancelled = new PayResp();
        // -2 is WeChat's user-cancel code, expected to become pay_result "cancel" and the
        // pay_cancle toast.
        cancelled.errCode = -2;
        WXPayEntryActivity pay = Robolectric.buildActivity(WXPayEntryActivity.class, fromWeChat(WXPayEntryActivity.class, cancelled)).create().get();
        assertTrue(pay.isFinishing());
        Intent back = shadowOf(pay).getNextStartedActivity();
        assertEquals(ZhiboWebActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("cancel", back.getStringExtra("pay_result"));
        assertEquals(app.getString(R.string.pay_cancle), toast());
    }

    @Test
    public void weiboShareAnswerIsToldAndTheScreenCloses() {
        // Weibo's answer carries only its error code, and 1 is expected to produce the
        // share_cancel toast.
        Intent answer = new Intent(app, WeiboShareResponseActivity.class).putExtra(WeiboShareSDK.EXTRA_ERRCODE, 1);
        WeiboShareResponseActivity weibo = Robolectric.buildActivity(WeiboShareResponseActivity.class, answer).create().get();
        assertTrue(weibo.isFinishing());
        assertEquals(app.getString(R.string.share_cancel), toast());
    }
}
