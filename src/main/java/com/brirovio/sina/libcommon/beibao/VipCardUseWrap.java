/*
 * Handles the user's choice on an experience card: useOrSend uses the card on the current user or
 * sends it to another user. To use a card, queryEffectThenUse stores the context weakly, along
 * with the card, then asks BeibaoEffect for the user's matching effect, passing this object as the
 * listener. onEffectResult then may ask for confirmation when the combined validity would exceed
 * 30 days, and finally calls useCard, which posts the use request. Sending posts a transfer
 * request instead. Both paths post an EventUpdateCard on success. Because contextRef and
 * experienceCard are shared between the query and its callbacks, they must be set before any
 * callback arrives.
 */
package com.brirovio.sina.libcommon.beibao;

import android.content.Context;

import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.beibao.event.EventUpdateCard;
import com.brirovio.sina.libcommon.info.IdentityInfo;
import com.brirovio.sina.libcommon.logic.LogicCenter;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.shopping.Event.EventUseExperienceCard;
import com.brirovio.sina.libcommon.shopping.ExperienceCardUseDialog;
import com.brirovio.sina.libcommon.shopping.help.CardMoreThan30DaysDialog;
import com.brirovio.sina.libcommon.utils.GuizuUtil;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;
import com.brirovio.sina.libcommon.utils.web.IHttpClient;
import com.brirovio.sina.libcommon.utils.web.URLListner;
import com.brirovio.sina.libcommon.zhiboentity.GiftCardBean;
import com.brirovio.sina.libcommon.zhiboentity.UserEffectRet;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class VipCardUseWrap implements IUserSelfEffectListner {
    /**
     * A weak reference lets the Context be collected while a query is pending, so every use
     * re-checks get().
     */
    private WeakReference<Context> contextRef;
    private EventUseExperienceCard experienceCard;
    private GiftCardBean giftCard;

    private boolean showLongValidityDialog(UserEffectRet effectRet) {
        if (effectRet.isResult()) {
            try {
                Calendar now = Calendar.getInstance();
                // Expiry arrives in seconds and is scaled to milliseconds, then the time left is
                // turned into hours.
                long selfExprit = effectRet.getExpirt_ts() * 1000L;
                float diffHour = (selfExprit - now.getTime().getTime()) * 1.0F / (60 * 60 * 1000);
                // The card's invalid_time is added to the remaining hours, and the total is cut
                // down to whole days. Example: 480 hours left plus 360 gives 840 / 24 = 35 days,
                // which opens the dialog; 240 plus 360 gives 25 days, so the card is used at once.
                long totalDays = (long) ((diffHour + experienceCard.getCard().getInvalid_time()) / 24.0F);
                if (totalDays > 30) {
                    // If the Context is gone, no dialog appears and false is returned, but
                    // onEffectResult then also finds no Context and does nothing.
                    if(contextRef.get()!=null){
                        new CardMoreThan30DaysDialog(contextRef.get(), new CardMoreThan30DaysDialog.IClickLister() {
                            @Override
                            public void onConfirm() {
                                useCard(contextRef.get(), experienceCard);
                            }
                        }).show();
                        return true;
                    }
                }
            } catch (Exception ignore) {
            }
        }
        return false;
    }

    private void useCard(Context context, EventUseExperienceCard expCard) {
        // A VIP card is refused when its target level is below the user's current level. Example:
        // target 3 with the user at level 5 shows a toast and sends no request.
        if(expCard.getCard().isVip()){
            List<IdentityInfo> userIdentity = AppKernelManager.currentUser.getIdentity();
            GuizuUtil userGuizuUtil = GuizuUtil.getInstance(context);
            int self_guzuLevel = userGuizuUtil.getGuizuIdentityLevel(userIdentity);
            if(expCard.getCard().getTarget_data()<self_guzuLevel){
                ZhiboUIUtils.showShortToastRes(context, R.string.vip_card_small_than_self);
                return;
            }
        }

        // btype 2 with a single unit, zero sender and receiver ids and a timestamp in seconds form
        // the use request for the current user's card.
        IHttpClient.create()
                .setUrl(ZhiboContext.host("giftbag") + "/cgi-bin/deal_user_card.fcgi")
                .addLongParam("user_id", AppKernelManager.currentUser.getAiUserId())
                .addIntParam("gift_id", expCard.getCard().getCard_id())
                .addIntParam("btype", 2)
                .addParam("gift_num", "1")
                .addParam("s_id", "0")
                .addParam("d_id", "0")
                .addLongParam("anchor_id", LogicCenter.getInstance().getAnchorUserId())
                .addIntParam("plamid", 1)
                .addLongParam("timestamp", System.currentTimeMillis() / 1000)
                .addParam("token", AppKernelManager.currentUser.getToken())
                .addParam("pid", ZhiboContext.PID)
                .addParam("ver", ZhiboContext.getVersion(context))
                .addIntParam("expire_ts", expCard.getCard().getExpire_ts())
                .setListener(new URLListner<String>() {
                    @Override
                    public String parse(String s) {
                        return s;
                    }

                    @Override
                    public void onData(String json) {

                        // A null response is ignored with no feedback.
                        if (null != json) {

                            try {

                                JSONObject jsonObject = new JSONObject(json);
                                String msg = jsonObject.optString("msg");
                                // result defaults to false and e_code to 0 when the server omits
                                // them.
                                boolean result = jsonObject.optBoolean("result", false);
                                int code = jsonObject.optInt("e_code", 0);

                                if (result) {

                                    if(expCard.getCard().isVip()){
                                        ZhiboUIUtils.showShortToastRes(context, R.string.vip_card_self_user_suc);
                                    }else{
                                        String cardNmae = context.getString(R.string.enter_room_ride_card_suc);
                                        ZhiboUIUtils.showShortToast(context, String.format(cardNmae, expCard.getCard().getCard_name()));
                                    }

                                    int cardid = expCard.getCard().getCard_id();
                                    // gift_num comes from the response (0 if missing) and is
                                    // posted with the card id so listeners can update their
                                    // counts.
                                    int gift_num = jsonObject.optInt("gift_num");
                                    EventUpdateCard eventUpdateCard = new EventUpdateCard(cardid, gift_num);
                                    EventBus.getDefault().post(eventUpdateCard);
                                } else if (code == 5010) {
                                    return;
                                } else {
                                    // The server's msg is appended to the localized failure text.
                                    ZhiboUIUtils.showShortToast(context, context.getString(R.string.card_failed_to_use) + msg);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                }).execute2();
    }

    private void queryEffectThenUse(Context context, EventUseExperienceCard expCard){
        this.contextRef = new WeakReference<Context>(context);
        this.experienceCard = expCard;

        // The card's target_data is sent as a string id; the answer comes back through
        // onEffectResult or onRetry.
        BeibaoEffect.queryUserEffect(context, this, expCard.getCard().getTarget_data()+"");
    }

    @Override
    public void onRetry() {
        // A retry skips the effect-id check and the 30-day dialog and uses the card directly, if
        // the Context is still alive.
        if(contextRef.get()!=null){
            useCard(contextRef.get(), experienceCard);
        }
    }

    @Override
    public void onEffectResult(UserEffectRet effectRet) {
        // Results are ignored when no card is pending or when the effect id differs from the
        // card's target, so only the matching query leads to use.
        if(experienceCard!=null && effectRet.getEffect_id() == experienceCard.getCard().getTarget_data()){
            // When the confirmation dialog is shown, the use waits for its confirm button.
            if(showLongValidityDialog(effectRet)){
                return;
            }
            if(contextRef.get()!=null){
                useCard(contextRef.get(), experienceCard);
            }
        }
    }

    public void sendCardToUser(Context context, EventUseExperienceCard expCard) {
        // Unlike a use, a transfer sends the current user as s_id and the card's receiver as d_id.
        IHttpClient.create()
                .setUrl(ZhiboContext.URL_TRANS_USER_BAG)
                .addIntParam("expire_ts", expCard.getCard().getExpire_ts())
                .addLongParam("user_id", AppKernelManager.currentUser.getAiUserId())
                .addIntParam("gift_id", expCard.getCard().getCard_id())
                .addIntParam("btype", 2)
                .addParam("gift_num", "1")
                .addLongParam("s_id", AppKernelManager.currentUser.getAiUserId())
                .addLongParam("d_id", expCard.getReceiverId())
                .addLongParam("anchor_id", LogicCenter.getInstance().getAnchorUserId())
                .addParam("remark", "")
                .addIntParam("plamid", 1)
                .addLongParam("timestamp", System.currentTimeMillis() / 1000)
                .addParam("token", AppKernelManager.currentUser.getToken())
                .addParam("pid", ZhiboContext.PID)
                .addParam("ver", ZhiboContext.getVersion(context))
                .setListener(new URLListner<String>() {

                    @Override
                    public String parse(String s) {
                        return s;
                    }

                    @Override
                    public void onData(String json) {

                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            boolean result = jsonObject.optBoolean("result");
                            String msg = jsonObject.optString("msg");
                            int code = jsonObject.optInt("e_code", 0);
                            if (result) {
                                String successInfo = context
                                        .getString(R.string.send_suc_info);
                                ZhiboUIUtils.showShortToast(context, successInfo);
                                // The posted update carries the gift_id and gift_num from the
                                // response, not the ids sent in the request.
                                int gift_id = jsonObject.optInt("gift_id");
                                int gift_num = jsonObject.optInt("gift_num");
                                EventUpdateCard eventUpdateCard = new EventUpdateCard(gift_id, gift_num);
                                EventBus.getDefault().post(eventUpdateCard);
                            } else {
                                // Codes 5008 and 5009 get their own messages; any other failure
                                // code is shown as a bare number.
                                if (code == 5008) {
                                    ZhiboUIUtils.showShortToastRes(context, R.string.only_3_card_one_day);
                                } else if (code == 5009) {
                                    ZhiboUIUtils
                                            .showShortToastRes(context, R.string.send_error_info);
                                } else {
                                    ZhiboUIUtils.showShortToast(context, "" + code);
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }).execute2();
    }

    public void useOrSend(Context context, EventUseExperienceCard expCard){
        // Ids are compared with the logged-in user: a match means use on oneself, anything else
        // means a gift to that receiver.
        if(expCard.getReceiverId()==AppKernelManager.currentUser.getAiUserId()){
            //使用该卡
            queryEffectThenUse(context, expCard);
        }else{
            //赠送
            sendCardToUser(context, expCard);
        }
    }

    /**
     * Stores the bag item and opens the use dialog for it.
     */
    public void showUseDialog(Context context, GiftCardBean bagItem) {
        this.giftCard = bagItem;
        new ExperienceCardUseDialog(context, bagItem).show();
    }
}
