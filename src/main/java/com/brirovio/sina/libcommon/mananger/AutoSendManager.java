/*
 * Keeps a per-user auto-send switch and runs the gift-sending flow around it. The switch is stored
 * in shared preferences under a key built from the current user's id, so every read or toggle
 * needs AppKernelManager.currentUser to be set. sendGift posts a bag-gift HTTP request for three
 * fixed gift ids only. On a successful JSON reply it refreshes points through EventBus, sends a
 * gift notification and a bag-remaining result through LogicCenter's callback manager, and posts a
 * styled chat line. showGiftNotice chooses which styled line to post according to the switch.
 */
package com.brirovio.sina.libcommon.mananger;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.brirovio.sina.libcommon.bin.RoomInBin;
import com.brirovio.sina.libcommon.crs.CrsGiftBeibaoNewResult;
import com.brirovio.sina.libcommon.crs.req.CrsGiftBeibaoNewRQ;
import com.brirovio.sina.libcommon.event.EventTip;
import com.brirovio.sina.libcommon.info.InfoGiftNotify;
import com.brirovio.sina.libcommon.info.InfoMsg;
import com.brirovio.sina.libcommon.info.UserPointRet;
import com.brirovio.sina.libcommon.info.ZhiboGift;
import com.brirovio.sina.libcommon.logic.LogicCenter;
import com.brirovio.sina.libcommon.utils.MultiLanguageUtil;
import com.brirovio.sina.libcommon.utils.channel.SharedPreferencedUtils;
import com.brirovio.sina.libcommon.utils.gift.GiftMananger;
import com.brirovio.sina.libcommon.utils.web.IHttpClient;
import com.brirovio.sina.libcommon.utils.web.URLListner;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;

import java.text.DecimalFormat;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class AutoSendManager {
    /**
     * Eagerly created singleton; the private constructor keeps it the only instance.
     */
    private static AutoSendManager instance = new AutoSendManager();

    private AutoSendManager() {
    }

    /**
     * Rebuilt from the current user each time the switch is read or written.
     */
    String switchKey;

    private String currentSwitchKey() {
        // The key is a fixed prefix followed by the user id, so each account keeps its own switch.
        // currentUser must be non-null here.
        switchKey = "autosend_switch" + AppKernelManager.currentUser.getAiUserId();
        return switchKey;
    }

    /**
     * 赠送礼物
     */
    private void sendGiftNotify(CrsGiftBeibaoNewRQ rq) {
        // Builds the notification from the request: sender and receiver ids, gift id, name and use
        // count, plus the sender's photo number. The last four numeric arguments are fixed
        // constants.
        InfoGiftNotify info = new InfoGiftNotify(rq.getUid(),
                AppKernelManager.currentUser.getAusPhotoNumber(), rq.getDestUid(),
                rq.getPropid(), rq.getPropName(), rq.getUseCount(), 1, 0, 0, 0);
        // The destination name is LogicCenter's nickname, the same value sent as the anchor
        // nickname in sendGift.
        info.setAszDestName(LogicCenter.getInstance().getNickName());
        info.setAszFromName(AppKernelManager.currentUser.getApszNickName());
        // Dispatched under the room gift-notify message id through LogicCenter's callback manager.
        LogicCenter.getInstance().getCallbackManager()
                .dispatchMessage(RoomInBin.MSG_ROOMIN_GIFTNOTIFY, info, true);
    }

    public static AutoSendManager getInstance() {
        return instance;
    }

    public static String formatCount(long num) {
        // Values below 10000 come back as plain digits. Chinese locales divide by 10000 and add
        // the ten-thousand unit; all others divide by 1000 and add k. The "#.#" pattern keeps at
        // most one decimal: 12345 becomes 1.2 plus the unit in Chinese, or 12.3k otherwise.
        if (num >= 10000) {
            DecimalFormat format = new DecimalFormat("#.#");
            if (MultiLanguageUtil.getInstance().isChinese())
                return format.format(num * 1.0 / (10000)) + "万";
            else
                return format.format(num * 1.0 / (1000)) + "k";
        }
        return String.valueOf(num);
    }

    private void showGiftReceivedMessage(int giftId, int count) {
        ZhiboGift gift = GiftMananger.getInstance().getGift(giftId);
        // An unknown gift id produces no message.
        if (gift == null)
            return;
        // The shown value is unit price times count, passed through formatCount. For example,
        // price 500 times 30 gives 15000, shown as 1.5 with the Chinese unit or as 15k.
        String showCount = formatCount(gift.getGift_price() * count);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(LogicCenter.getInstance().getNickName());
        // Each coloured part records the builder length before appending and spans up to the new
        // length. SPAN_INCLUSIVE_EXCLUSIVE leaves text appended straight after a span uncoloured,
        // so the plain joining text keeps its default colour.
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#96F6EE")),
                0, builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.append("献给了您");
        int giftStart = builder.length();
        builder.append(gift.getGift_name());
        builder.setSpan(
                new ForegroundColorSpan(Color.parseColor("#96F6EE")),
                giftStart, builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.append("X");
        int countStart = builder.length();
        builder.append(count+"");
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#96F6EE")),
                countStart, builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.append("个,价值");
        int priceStart = builder.length();
        builder.append(showCount);
        builder.setSpan(
                new ForegroundColorSpan(Color.parseColor("#96F6EE")),
                priceStart, builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // Message type 85 with zero ids and empty strings. Only the styled content is set before
        // the message is posted on the default EventBus.
        InfoMsg msgSink = new InfoMsg((byte) 85, 0L, 0L, "", "", "");
        msgSink.setShowContent(builder);
        EventBus.getDefault().post(msgSink);
    }

    /**
     * 更新背包剩余
     */
    private void notifyBagRemain(CrsGiftBeibaoNewRQ rq, long remain) {
        CrsGiftBeibaoNewResult result = new CrsGiftBeibaoNewResult();
        // Reports a success code, the gift id and the given remaining count under the bag-result
        // message id.
        result.setRet(1);
        result.setPropid(rq.getPropid());
        // The long count is cast to int, so only values within int range pass through unchanged.
        result.setBagremain((int) remain);
        LogicCenter.getInstance().getCallbackManager()
                .dispatchMessage(CrsGiftBeibaoNewResult.CRS_MSG, result, true);
    }

    public void showGiftNotice(Context context, int giftId, int giftNum) {
        // With auto send off, the user gets a line with the gift name and count. With it on, the
        // user gets the same line sendGift shows, which names the room nickname, the gift, the
        // count and the total value.
        if (!isAutoSendEnabled(context)) {
            ZhiboGift gift = GiftMananger.getInstance().getGift(giftId);
            if (gift == null) {
                return;
            }
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append("恭喜获得");
            int giftStart = builder.length();
            builder.append(gift.getGift_name());
            builder.setSpan(
                    new ForegroundColorSpan(Color.parseColor("#96F6EE")),
                    giftStart, builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.append("X");
            int countStart = builder.length();
            builder.append(giftNum+"");
            builder.setSpan(new ForegroundColorSpan(Color.parseColor("#96F6EE")),
                    countStart, builder.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.append("个，快打开背包看看吧~");
            InfoMsg msgSink = new InfoMsg((byte) 85, 0L, 0L, "", "", "");
            msgSink.setShowContent(builder);
            EventBus.getDefault().post(msgSink);
        } else {
            showGiftReceivedMessage(giftId, giftNum);
        }
    }

    /**
     * 自动赠送开关
     */
    public void toggleAutoSend(Context context) {
        // Reads the current value and writes its negation under the same per-user key.
        SharedPreferencedUtils.putBoolean(context, currentSwitchKey(), !isAutoSendEnabled(context));
    }

    public int getAutoSendState(Context context) {
        // Returns 1 when enabled and 0 otherwise.
        return isAutoSendEnabled(context) ?1 :0;
    }

    public boolean isAutoSendEnabled(Context context) {
        // Defaults to false when nothing has been stored for this user.
        return SharedPreferencedUtils.getBoolean(context, currentSwitchKey(), false);
    }

    public boolean isAutoSendGift(int giftId) {
        // sendGift acts only on these three gift ids; for any other id it returns false.
        return giftId==1000190
                ||giftId==1000189
                ||giftId==1000187;
    }


    public boolean sendGift(final CrsGiftBeibaoNewRQ rq) {
        // Goes ahead only for an auto-send gift with a non-zero bag count. Otherwise it returns
        // false without any request, so the caller can tell nothing was sent.
        if (getInstance().isAutoSendGift(rq.getPropid()) && rq.getBeibaoNum() != 0) {
            // Parameters sent: the sender's id, nickname and token from currentUser; the anchor
            // id, gift id and use count from the request; the anchor nickname and room id from
            // LogicCenter; a fixed platform value and the app pid.
            IHttpClient.create().setUrl(ZhiboContext.URL_USER_BAG)
                    .addLongParam("uidsrc", AppKernelManager.currentUser.getAiUserId())
                    .addParam("nicksrc", AppKernelManager.currentUser.getApszNickName())
                    .addLongParam("uidanchor",rq.getDestUid())
                    .addParam("nickanchor", LogicCenter.getInstance().getNickName())
                    .addIntParam("hid", LogicCenter.getInstance().getRoomId())
                    .addIntParam("prodid",rq.getPropid())
                    .addIntParam("prodcount", rq.getUseCount())
                    .addParam("plamid", "1")
                    .addParam("token", AppKernelManager.currentUser.getToken())
                    .addParam("pid", ZhiboContext.PID)
                    .setListener(new URLListner<String>() {
                        @Override
                        public String parse(String result) {
                            return result;
                        }

                        @Override
                        public void onData(String data) {
                            try {
                                JSONObject object = new JSONObject(data);
                                // Success is the boolean "result" field. On failure the same field
                                // is read as a string, with a default message, and shown through
                                // an EventTip.
                                if (object.optBoolean("result")) {
                                    long beibaoRemain = object.optLong("remain");
                                    EventBus.getDefault().post(new UserPointRet());
                                    sendGiftNotify(rq);
                                    // The count passed to bag listeners comes from the "count"
                                    // field and is 0 when that field is absent.
                                    long bagRemain = object.optLong("count", 0);
                                    notifyBagRemain(rq, bagRemain);
                                    showGiftReceivedMessage(rq.getPropid(),rq.getUseCount());
                                } else {
                                    String result = object.optString("result", "赠送失败");
                                    EventBus.getDefault().post(new EventTip(result));
                                }
                            } catch (JSONException e) {
                                // A JSONException is rethrown unchecked inside the listener
                                // callback.
                                throw new RuntimeException(e);
                            }
                        }
                    }).execute2();
            // true means the request was started, not that the gift was delivered; the outcome
            // arrives later in onData.
            return true;
        }
        return false;

    }
}
