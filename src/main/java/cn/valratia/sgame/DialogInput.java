/*
 * Shows a bottom-anchored dialog for typing a chat message, with a switch that turns on danmu
 * mode, where one of three options from the current user's danmu list is chosen. onCreate wires
 * the input and send button first. findViews then binds the option rows, enables or disables the
 * all-room row and fills in names and prices, in that order because the price text depends on the
 * enabled state. Pressing send runs sendMessage, which checks length, content filters, send rate
 * and spam before passing text to the JNI adapter's sendChatMessage; in danmu mode it also needs a
 * balance above the chosen option's price. The rate limiter keeps its counter and last send time
 * in the shared MsgCheckUtil instance and its interval in a static field, so limits carry across
 * dialog instances.
 */
package cn.valratia.sgame;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.valratia.activity.custom.MyApplication;
import cn.valratia.eventbus.EventChatMsg;

import com.talnevia.live.R;
import com.kyleduo.switchbutton.SwitchButton;
import com.brirovio.sina.libcommon.info.DanmuMoney;
import com.brirovio.sina.libcommon.info.InfoMsg;
import cn.valratia.zhiboentity.UserLevelInfo;
import com.brirovio.sina.libcommon.info.UserSet;
import com.brirovio.sina.libcommon.logic.LogicCenter;
import com.brirovio.sina.libcommon.logic.SignInOut;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.ContextUtil;
import com.brirovio.sina.libcommon.utils.GuizuUtil;
import com.brirovio.sina.libcommon.utils.MsgCheckUtil;
import com.brirovio.sina.libcommon.utils.MultiLanguageUtil;
import com.brirovio.sina.libcommon.utils.SafeCheck;
import com.brirovio.sina.libcommon.utils.UtilSwitch;
import com.brirovio.sina.libcommon.utils.ZhiboCustomUtil;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;
import com.brirovio.sina.libcommon.widget.GiftDialog;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import norvitec.info.UserLiveInRoom;

public class DialogInput extends Dialog {

    /**
     * Taken from the current user once, in the constructor. showGiftPrices and selectDanmuType
     * read indexes 0 to 2, and both do nothing unless the list holds more than two entries.
     */
    private final List<DanmuMoney> mDanmuList;
    /**
     * Maximum trimmed length in characters in normal mode; MAX_LENGTH_DANMU (20) applies while
     * danmuMode is on, so a 21-character message passes only in normal mode.
     */
    private final int MAX_LENGTH = 140;
    private final int MAX_LENGTH_DANMU = 20;
    private LinearLayout mAllRoomLly;
    private LinearLayout mRoomLly;
    private LinearLayout mKintomLly;
    private EditText mEdContent;
    private RelativeLayout mBtnSend;
    private CheckedTextView mRoomChkTv, mAllRoomChkTv, mKintomChkTv;
    private CheckedTextView mRoomChkTip, mAllRoomChkTip, mKintomChkTip;
    /**
     * Recipient id passed to sendChatMessage; it stays 0 unless prefillInput sets it.
     */
    private long mTargetUserId;
    /**
     * Option chosen by selectDanmuType; while it is null, sendMessage falls back to a price of 200
     * and type 16.
     */
    private DanmuMoney danmuMoney;
    /**
     * Set only by the switch listener; it decides the length limit, whether send dismisses the
     * dialog first, and which send path runs.
     */
    private boolean danmuMode;
    private LinearLayout mControlLl;
    private SwitchButton mSwitchBtn;

    /**
     * Static, so it is shared by every dialog; isSendRateLimited only ever raises it, by 2000 ms
     * at a time, and nothing shown lowers it.
     */
    static int sendIntervalMs = 3000;//发言间隔

    private boolean isLengthAllowed(String content) {
        if (!danmuMode) {
            return (content.length() <= MAX_LENGTH);
        } else {
            return (content.length() <= MAX_LENGTH_DANMU);
        }
    }

    private void clearInput() {
        mEdContent.setText("");
    }

    private void showGiftPrices() {
        // Needs more than two entries because indexes 0, 1 and 2 feed the three rows; every entry
        // after index 2 also writes to the room row, so the last one wins.
        if (mDanmuList.size() > 2) {
            for (int i = 0; i < mDanmuList.size(); i++) {
                String name = mDanmuList.get(i).getGift_name();

                String price;
                // A zero price shows no price text at all.
                if (Integer.valueOf(mDanmuList.get(i).getPrice()) == 0) {
                    price = "";
                } else {
                    price = ZhiboCustomUtil.formatMoney(getContext(), mDanmuList.get(i).getPrice());
                    // For Indonesian, the number before a unit suffix is truncated to a whole
                    // number before umoney is appended; for example, if formatMoney returned 12.5
                    // followed by the qian text, the result is 12, the qian text and umoney. If
                    // parsing fails, umoney is simply appended to the formatted text.
                    if (MultiLanguageUtil.getInstance().isIndonesian()) {
                        try {
                            if (price.endsWith(getContext().getString(R.string.qian))) {
                                price = (int) Float.parseFloat(price.substring(0, price.indexOf(getContext().getString(R.string.qian)))) + getContext().getString(R.string.qian) + getContext().getString(R.string.umoney);
                            } else if (price.endsWith(getContext().getString(R.string.baiwan))) {
                                price = (int) Float.parseFloat(price.substring(0, price.indexOf(getContext().getString(R.string.baiwan)))) + getContext().getString(R.string.baiwan) + getContext().getString(R.string.umoney);
                            } else if (price.endsWith(getContext().getString(R.string.shiyi))) {
                                price = (int) Float.parseFloat(price.substring(0, price.indexOf(getContext().getString(R.string.shiyi)))) + getContext().getString(R.string.shiyi) + getContext().getString(R.string.umoney);
                            } else
                                price = (int) Float.parseFloat(price) + getContext().getString(R.string.umoney);
                        } catch (Exception e) {
                            e.printStackTrace();
                            price = price + getContext().getString(R.string.umoney);
                        }
                    } else {
                        price += getContext().getString(R.string.umoney);
                    }
                }

                if (i == 0) {
                    mKintomChkTv.setText(name);
                    mKintomChkTip.setText(price);
                } else if (i == 1) {
                    mAllRoomChkTv.setText(name);
                    // The all-room tip shows the price only when refreshAllRoomState left it
                    // enabled, and otherwise shows the danmu_all_room_tip text; this is why
                    // findViews calls refreshAllRoomState first.
                    if (mAllRoomChkTip.isEnabled()) {
                        mAllRoomChkTip.setText(price);
                    } else {
                        mAllRoomChkTip.setText(getContext().getString(R.string.danmu_all_room_tip));
                    }
                } else {
                    mRoomChkTv.setText(name);
                    mRoomChkTip.setText(price);
                }
            }
        }
    }

    private void refreshAllRoomState() {
        // Looks up the current user's own entry in the room's live map; a null result counts as
        // not qualifying below.
        UserLiveInRoom info = AppKernelManager.currentUser.getInfoRoom().getUserLiveMap().get(AppKernelManager.currentUser.getAiUserId());

        // The all-room row is disabled only when the isGuizuDanmuAll switch is on and the user's
        // entry is missing or not isGuiZu; in every other case it is enabled.
        if (UtilSwitch.getInstance().isGuizuDanmuAll()) {
            if (info != null && info.isGuiZu()) {
                mAllRoomLly.setEnabled(true);
                mAllRoomLly.setBackgroundResource(R.mipmap.btn_danmu_nor);
                mAllRoomChkTv.setEnabled(true);
                mAllRoomChkTip.setEnabled(true);

            } else {
                mAllRoomLly.setEnabled(false);
                mAllRoomLly.setBackgroundResource(R.mipmap.btn_danmu_unsue);
                mAllRoomChkTv.setEnabled(false);
                mAllRoomChkTip.setEnabled(false);
            }

        } else {
            mAllRoomLly.setEnabled(true);
            mAllRoomLly.setBackgroundResource(R.mipmap.btn_danmu_nor);
            mAllRoomChkTv.setEnabled(true);
            mAllRoomChkTip.setEnabled(true);
        }
    }

    private void bindInputListeners() {
        String one = getContext().getString(R.string.danmu1);
        String two = getContext().getString(R.string.danmu2);
        String three = getContext().getString(R.string.danmu3);

        mEdContent = (EditText) findViewById(R.id.chatview_ed_content);
        mEdContent.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Any delete key press empties the whole field through clearInput, not one
                // character; returning false still lets the EditText handle the key itself.
                if (keyCode == KeyEvent.KEYCODE_DEL)
                    clearInput();
                return false;
            }
        });

        mBtnSend = (RelativeLayout) findViewById(R.id.chatview_btn_send);
        mBtnSend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // In danmu mode the dialog closes before the send is attempted, so any toast or
                // recharge dialog from sendMessage appears with the dialog already gone.
                if (danmuMode) {
                    dismiss();
                }

                sendMessage();
            }
        });
    }

    void sendMessage() {

        // The text is trimmed first, so whitespace-only input counts as empty and, after the
        // length check, falls straight through to clearInput without sending anything.
        String content = mEdContent.getText().toString().trim();
        if (!isLengthAllowed(content)) {//长度验证
            // Returns without clearing, which leaves the over-long text in the field to be
            // shortened.
            ZhiboUIUtils.showShortToast(MyApplication.application, getContext().getString(R.string.msg_length_limit));
            return;
        } else if (content.length() > 0) {
            // A result of 0 from either the in-memory or the file-based check rejects the text: a
            // type -2 message carrying the guolv string is posted on the event bus, and the input
            // is kept.
            if (AppKernelManager.kBaseKernel.isLegalWithinMem(content) == 0
                    || AppKernelManager.kBaseKernel.isLegalWithinFile(content) == 0) {
                InfoMsg infomsg = new InfoMsg((byte) -2, 0, 0, " ", "", getContext().getString(R.string.guolv));
                EventBus.getDefault().post(new EventChatMsg(infomsg));
                return;
            }

            /////////发言次数限制逻辑//////////
            if (isSendRateLimited()) return;

            // Users who fail isUserLevelQualified are held back when checkSpam flags the text or
            // SafeCheck reports state 1; qualified users skip both checks.
            boolean isLimit = false;
            if (!isUserLevelQualified()) {

                if (MsgCheckUtil.getInstance().checkSpam(content)) {
                    isLimit = true;
                } else if (SafeCheck.getInstance().getSafeState() == 1) {
                    isLimit = true;
                }
            }

            // 弹幕和普通文字消息分开
            byte msgType = 0;
            // Type 16 marks the local copy of a danmu-mode message, and normal text uses type 0.
            if (danmuMode) {
                msgType = 16;
            }

            InfoMsg infomsg = new InfoMsg(msgType, AppKernelManager.currentUser.getAiUserId(), 0, getContext().getString(R.string.talk_to), "", content);
            // A held-back message is only posted on the event bus and the input is cleared;
            // nothing reaches sendChatMessage.
            if (isLimit) {
                EventBus.getDefault().post(new EventChatMsg(infomsg));
                clearInput();
                return;
            }

            if (!danmuMode) {
                // Normal text goes to the JNI adapter addressed to mTargetUserId and is also
                // posted locally as infomsg; danmu messages are not posted on this path.
                LogicCenter.getInstance().getJniAdapter().sendChatMessage((byte) 0, MyApplication.application.getResources().getString(R.string.talk_to), mTargetUserId, "", content);
                EventBus.getDefault().post(new EventChatMsg(infomsg));
            } else {
                String amount = UserSet.instatnce().getCurUserAcount().getTotalVitualRemain(getContext(), null, false);
                int price = 200;
                if (danmuMoney != null) {
                    price = Integer.valueOf(danmuMoney.getPrice());
                }
                int danmuType = 16;
                if (danmuMoney != null) {
                    danmuType = Integer.valueOf(danmuMoney.getC_type());
                }

                // The balance must be strictly above the price: with a balance of 200 and the
                // default price of 200, the recharge dialog is shown instead. Only c_type values
                // 16, 18 and 19 lead to a send.
                if (Long.parseLong(amount) > (price)) {
                    if (danmuType == 16) {
                        LogicCenter.getInstance().getJniAdapter().sendChatMessage((byte) 16, MyApplication.application.getResources().getString(R.string.talk_to), mTargetUserId, "", content);
                    } else if (danmuType == 18) {
                        LogicCenter.getInstance().getJniAdapter().sendChatMessage((byte) 18, MyApplication.application.getResources().getString(R.string.talk_to), mTargetUserId, "", content);
                    } else if (danmuType == 19) {
                        LogicCenter.getInstance().getJniAdapter().sendChatMessage((byte) 19, MyApplication.application.getResources().getString(R.string.talk_to), mTargetUserId, "", content);
                    }
                } else {
                    GiftDialog.showRechargeDialog(ContextUtil.getActivity(getContext()), UserSet.instatnce().getCurUserAcount().getTotalVitualRemain(getContext(), null, false));
                }

            }

        }
        // Reached for empty input and after every completed send or recharge prompt, so the field
        // is emptied in all those cases.
        clearInput();

    }

    private void findViews() {

        // mControlLl holds the three option rows and is shown only in danmu mode.
        mControlLl = (LinearLayout) findViewById(R.id.lly_danmu_control);

        mRoomLly = (LinearLayout) findViewById(R.id.lly_danmu_room);
        mAllRoomLly = (LinearLayout) findViewById(R.id.lly_danmu_all_room);
        mKintomLly = (LinearLayout) findViewById(R.id.lly_danmu_kintom);

        mRoomChkTv = (CheckedTextView) findViewById(R.id.chktv_room);
        mRoomChkTip = (CheckedTextView) findViewById(R.id.chktv_room_tip);
        mAllRoomChkTv = (CheckedTextView) findViewById(R.id.chktv_all_room);
        mAllRoomChkTip = (CheckedTextView) findViewById(R.id.chktv_all_room_tip);
        mKintomChkTv = (CheckedTextView) findViewById(R.id.chktv_kintom_room);
        mKintomChkTip = (CheckedTextView) findViewById(R.id.chktv_kintom_room_tip);
        // One listener serves all three rows and passes the clicked row's id to selectDanmuType.
        DanmuControlLinstener danmuControlLinstener = new DanmuControlLinstener();
        mRoomLly.setOnClickListener(danmuControlLinstener);
        mAllRoomLly.setOnClickListener(danmuControlLinstener);
        mKintomLly.setOnClickListener(danmuControlLinstener);

        mSwitchBtn = (SwitchButton) findViewById(R.id.chat_send_switch_btn);
        mSwitchBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Turning the mode off restores the normal send background and hint, and leaves
                // the selected danmuMoney as it was.
                danmuMode = isChecked;
                if (danmuMode) {
                    mControlLl.setVisibility(View.VISIBLE);
                    // Turning bullet mode on always selects the room option, which only takes
                    // effect when the list has at least three entries.
                    selectDanmuType(R.id.lly_danmu_room);
                } else {
                    mControlLl.setVisibility(View.GONE);
                    mBtnSend.setBackgroundResource(R.color.title);
                    mEdContent.setHint(getContext().getString(R.string.gift_et_input));
                }
                // Focus leaves the switch and is handed back to the input 10 ms later through a
                // posted runnable, so the request runs after the current click has been handled.
                mSwitchBtn.clearFocus();
                mControlLl.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mEdContent.requestFocus();
                    }
                }, 10);
            }
        });

        // Must run before showGiftPrices, whose all-room tip text depends on the enabled state set
        // here.
        refreshAllRoomState();

        showGiftPrices();
    }

    class DanmuControlLinstener implements android.view.View.OnClickListener {

        @Override
        public void onClick(View v) {
            selectDanmuType(v.getId());
        }

    }

    private boolean isUserLevelQualified() {
        UserLevelInfo info = AppKernelManager.currentUser.getUserLevelInfo();
        if (info != null) {
            // For example, incomebase 2 qualifies on its own, while incomebase 1 with consumebase
            // 2 does not; missing level info never qualifies.
            if (info.incomebase > 1 || info.consumebase >= 3) {
                return true;
            }
        }
        return false;
    }

    public DialogInput(Context context) {
        super(context, R.style.MyDialog2);
        // Views are looked up only in onCreate, so methods that touch them must wait until the
        // dialog has been created.
        this.mDanmuList = AppKernelManager.currentUser.getDanmuList();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.zhibo_chatview_fragment);
        Display d = this.getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = this.getWindow().getAttributes();
        // The window spans the full display width and sits at the bottom, and ADJUST_RESIZE lets
        // it resize when the keyboard appears.
        p.width = d.getWidth();
        p.gravity = Gravity.BOTTOM;
        this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // bindInputListeners runs before findViews, so mEdContent and mBtnSend exist before the
        // switch listener can use them.
        bindInputListeners();
        findViews();
        setCanceledOnTouchOutside(true);

    }


    public void prefillInput(long targetUserId, String usermane) {

        // Needs onCreate to have run, since mEdContent is assigned there, and Dialog runs onCreate
        // on its first show. The cursor is then moved to the end of the prefilled text.
        this.mTargetUserId = targetUserId;
        mEdContent.setText(usermane);
        mEdContent.setSelection(mEdContent.getText().length());

    }


    //弹出消息输入框 键盘自动上浮
    @Override
    public void show() {
        // Focus is requested after super.show because the views are created during that call.
        super.show();
        ((EditText) findViewById(R.id.chatview_ed_content)).requestFocus();
    }

    public void selectDanmuType(int viewId) {
        // With two or fewer entries no option can be chosen, and danmuMoney stays as it was.
        if (mDanmuList.size() <= 2) {
            return;
        }
        switch (viewId) {
            // Room maps to index 2, all-room to index 1 and kintom to index 0, matching the rows
            // filled by showGiftPrices.
            case R.id.lly_danmu_room:
                danmuMoney = mDanmuList.get(2);
                mRoomLly.setBackgroundResource(R.mipmap.btn_danmu_pre);
                mKintomLly.setBackgroundResource(R.mipmap.btn_danmu_nor);
                // The all-room row keeps the state refreshAllRoomState gave it: normal and
                // unchecked if enabled, and the unsue background with both texts disabled
                // otherwise.
                if (mAllRoomLly.isEnabled()) {
                    mAllRoomLly.setBackgroundResource(R.mipmap.btn_danmu_nor);
                    mAllRoomChkTv.setEnabled(true);
                    mAllRoomChkTv.setChecked(false);

                    mAllRoomChkTip.setEnabled(true);
                    mAllRoomChkTip.setChecked(false);
                } else {
                    mAllRoomLly.setBackgroundResource(R.mipmap.btn_danmu_unsue);
                    mAllRoomChkTv.setEnabled(false);
                    mAllRoomChkTip.setEnabled(false);
                }
                mRoomChkTv.setChecked(true);
                mRoomChkTip.setChecked(true);
                mKintomChkTv.setChecked(false);
                mKintomChkTip.setChecked(false);
                break;
            case R.id.lly_danmu_all_room:
                // Clicks on a disabled all-room row are ignored, and the previous choice stays.
                if (!mAllRoomLly.isEnabled()) {
                    return;
                }
                danmuMoney = mDanmuList.get(1);
                mRoomLly.setBackgroundResource(R.mipmap.btn_danmu_nor);
                mAllRoomLly.setBackgroundResource(R.mipmap.btn_danmu_pre);
                mKintomLly.setBackgroundResource(R.mipmap.btn_danmu_nor);
                mRoomChkTv.setChecked(false);
                mRoomChkTip.setChecked(false);
                mAllRoomChkTv.setChecked(true);
                mAllRoomChkTip.setChecked(true);
                mKintomChkTv.setChecked(false);
                mKintomChkTip.setChecked(false);
                break;
            case R.id.lly_danmu_kintom:
                danmuMoney = mDanmuList.get(0);
                mRoomLly.setBackgroundResource(R.mipmap.btn_danmu_nor);
                mKintomLly.setBackgroundResource(R.mipmap.btn_danmu_pre);
                if (mAllRoomLly.isEnabled()) {
                    mAllRoomLly.setBackgroundResource(R.mipmap.btn_danmu_nor);
                    mAllRoomChkTv.setEnabled(true);
                    mAllRoomChkTv.setChecked(false);
                    mAllRoomChkTip.setEnabled(true);
                    mAllRoomChkTip.setChecked(false);
                } else {
                    mAllRoomLly.setBackgroundResource(R.mipmap.btn_danmu_unsue);
                    mAllRoomChkTv.setEnabled(false);
                    mAllRoomChkTip.setEnabled(false);
                }
                mRoomChkTv.setChecked(false);
                mRoomChkTip.setChecked(false);
                mKintomChkTv.setChecked(true);
                mKintomChkTip.setChecked(true);
                break;
            default:
                break;
        }
    }

    /**
     * The count at which isSendRateLimited blocks and, for qualified signed-in users, lengthens
     * sendIntervalMs.
     */
    private final int maxSendCount = 3;

    /**
     * Sends less than 1500 ms apart raise a shared counter; at 3 the user is blocked and the
     * dialog closes. The counter resets only when the gap exceeds sendIntervalMs. For example,
     * with the counter at 3 and the last send 4000 ms ago against an interval of 3000, the counter
     * goes back to 0 and that send goes through.
     */
    boolean isSendRateLimited() {
        // A gap between 1500 ms and sendIntervalMs leaves the counter unchanged.
        long current = System.currentTimeMillis();
        long apart = current - MsgCheckUtil.getInstance().getLastSendTime();//消息间隔(当前时间点减去上次发言时间)
        int msgLimitCount = MsgCheckUtil.getInstance().getCount();//消息个数
        // The value from UtilSwitch is in seconds and is multiplied by 1000 below; for example, a
        // value of 5 blocks some users from sending within 5000 ms.
        int userIntervalTime = Integer.valueOf(UtilSwitch.getInstance().getUserSendMsgTime());//间隔时间
        if (apart < 1500) {
            msgLimitCount++;
            MsgCheckUtil.getInstance().setCount(msgLimitCount);
        } else if (apart > sendIntervalMs) {
            // The interval grows only when a reset follows a counter that had reached
            // maxSendCount, for a non-guest, qualified user; for example 3000 becomes 5000, so the
            // next reset needs a longer pause.
            if (msgLimitCount >= maxSendCount && !SignInOut.getInstance().isGuestUser() && isUserLevelQualified()) {
                sendIntervalMs += 2000;
            }
            msgLimitCount = 0;
            MsgCheckUtil.getInstance().setCount(0);
        }

        UserLevelInfo info = AppKernelManager.currentUser.getUserLevelInfo();
        boolean isHasIcon = true;
        // A null identity drawable marks the user as having no icon, which is one of the
        // conditions for the second limit below.
        Object authorIdentity = GuizuUtil.getInstance(MyApplication.application).getGuizuIconDrawable(AppKernelManager.currentUser.getIdentity());
        if (authorIdentity == null) {
            isHasIcon = false;
        }

        if (msgLimitCount >= maxSendCount) {
            ZhiboUIUtils.showShortToast(MyApplication.application, getContext().getString(R.string.msg_maxcount_limit));
            dismiss();
            // The blocked attempt still counts as the last send time, so the next gap is measured
            // from it.
            MsgCheckUtil.getInstance().setLastSendTime(current);
            return true;
        } else if (info != null && info.consumebase <= 1 && info.consumelevle == 0 && apart < userIntervalTime * 1000 && !isHasIcon) {
            ZhiboUIUtils.showShortToast(MyApplication.application, getContext().getString(R.string.msg_maxcount_limit));
            return true;
        }
        // Only allowed sends and counter-limit blocks record the time.
        MsgCheckUtil.getInstance().setLastSendTime(current);
        return false;
    }
}
