/*
 * Checks, under Robolectric, the resend button that GiftCountDownTimer drives: the button is
 * inflated from a ViewStub, handed to the timer, bound to a gift and a receiver, shown, tapped and
 * then finished at once. The listener copies what the timer hands back into two fields, so the
 * assertions after the click read them there.
 */
package com.brirovio.sina.libcommon.utils.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;
import android.view.ViewStub;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirovio.sina.libcommon.info.ZhiboGift;
import com.talnevia.live.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The room's "send again" button: it shows the last gift, resends it on a tap and hides when the countdown ends. */
@RunWith(RobolectricTestRunner.class)
public class GiftCountDownTimerTest {

    /**
     * Null and 0 until the listener runs, so the assertions after the click prove that the tap
     * reached the listener.
     */
    private ZhiboGift resent;
    private long resentTo;

    @Test
    public void aTapResendsTheLastGiftToTheSameReceiverUntilTheCountdownEnds() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RelativeLayout room = new RelativeLayout(activity);
        ViewStub stub = new ViewStub(activity, R.layout.fh_last_gift);
        // A ViewStub inflates into its parent, so it is added to a layout first; inflate returns
        // the inflated button.
        room.addView(stub);
        View button = stub.inflate();

        GiftCountDownTimer timer = new GiftCountDownTimer(button);
        timer.setSendGiftListener(new GiftCountDownTimer.OnSendGiftListener() {
            @Override
            public void onSendGift(ZhiboGift gift, long sendId, int sendCount) {
                resent = gift;
                resentTo = sendId;
            }
        });
        // The assertion below expects tv_send_money to read "10", matching the fifth argument
        // here.
        ZhiboGift rose = new ZhiboGift(7, "rose", "http://img.invalid/gift/", "", 10, "", "", "", 0);
        // 42L is the receiver that the tap must hand back as sendId; 1 is the count.
        timer.bindGift(rose, 42L, 1);
        timer.showAndStart();
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals("10", ((TextView) button.findViewById(R.id.tv_send_money)).getText().toString());

        button.performClick();
        assertSame(rose, resent);
        assertEquals(42L, resentTo);

        // Ends the countdown without waiting for it, so the hidden button can be checked right
        // away.
        timer.finishNow();
        assertEquals(View.GONE, button.getVisibility());
    }
}
