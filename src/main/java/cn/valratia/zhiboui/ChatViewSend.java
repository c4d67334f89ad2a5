/*
 * Drives the send bar of a live room. It reads the text field, applies length, content-legality
 * and rate checks, then sends the text through the JNI adapter either as plain chat, echoed into
 * the ZhiboChatView, or as a paid danmu. A switch toggles between the two modes; in danmu mode
 * three tiers filled from the current user's danmu list set the price and message type used when
 * sending. Other methods move the bottom margins of the chat list and an activity-specific view to
 * clear the bar, and show or hide floating controls on LookRoomActivity or PlayRoomActivity.
 * Shared state includes switchOn, the selected tier, the reply target and the static
 * spamThreshold, which outlives instances.
 */
package cn.valratia.zhiboui;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valratia.activity.custom.MyApplication;
import cn.valratia.zhiboactivity.LookRoomActivity;
import cn.valratia.zhiboactivity.PlayRoomActivity;

import com.talnevia.live.R;
import com.kyleduo.switchbutton.SwitchButton;
import com.brirovio.sina.libcommon.info.DanmuMoney;
import com.brirovio.sina.libcommon.info.InfoMsg;
import cn.valratia.zhiboentity.UserLevelInfo;
import com.brirovio.sina.libcommon.info.UserSet;
import com.brirovio.sina.libcommon.logic.LogicCenter;
import com.brirovio.sina.libcommon.logic.SignInOut;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.GuizuUtil;
import com.brirovio.sina.libcommon.utils.MsgCheckUtil;
import com.brirovio.sina.libcommon.utils.MultiLanguageUtil;
import com.brirovio.sina.libcommon.utils.SafeCheck;
import com.brirovio.sina.libcommon.utils.UtilSoftInput;
import com.brirovio.sina.libcommon.utils.UtilSwitch;
import com.brirovio.sina.libcommon.utils.UtilWindow;
import com.brirovio.sina.libcommon.utils.ZhiboCustomUtil;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;
import com.brirovio.sina.libcommon.widget.GiftDialog;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.regex.Pattern;

import norvitec.info.UserLiveInRoom;

public class ChatViewSend {

    /**
     * Assigned in initViews rather than here, so it stays null until the constructor has run
     * initViews.
     */
    public EditText editText;

    public View inputRoot;

    /**
     * hideSoftInput only hides the keyboard while this is true; showSendView sets it to true
     * whenever it opens the keyboard.
     */
    private boolean pendingHide = true;

    public ImageView voiceIcon;

    /**
     * True while danmu mode is on. It picks the length rule in isWithinLimit, message type 16
     * instead of 0, and the paid send path in sendMessage.
     */
    public boolean switchOn = false;
    /**
     * Burst size at which isSendBlocked starts refusing sends.
     */
    private final int maxMsgCount = 3;

    private final RelativeLayout voiceBtnLayout;

    /**
     * Bound to the looper of the thread that built this object; deleteRunnable reschedules itself
     * on it.
     */
    private final Handler repeatHandler = new Handler();

    /**
     * Rejects an insertion as a whole: if any character of the inserted source matches the
     * pattern, the filter returns an empty string so nothing is inserted; returning null keeps the
     * input as typed. Pasting a word that contains one matched symbol therefore drops the entire
     * word.
     */
    private static final InputFilter EMOJI_FILTER = new InputFilter() {
        final Pattern pattern = Pattern.compile(
                "[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27FF]",
                Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            if (pattern.matcher(source).find()) {
                return "";
            }
            return null;
        }
    };

    /**
     * Public array ready for EditText.setFilters, holding the single shared filter instance.
     */
    public static InputFilter[] EMOJI_FILTERS = {EMOJI_FILTER};

    /**
     * 每 100ms 重复删除光标前的一个字符
     */
    private final Runnable deleteRunnable = new Runnable() {
        @Override
        public void run() {
            // Posting the next tick before deleting keeps the repeat going every 100 ms until the
            // runnable is removed from repeatHandler.
            repeatHandler.postDelayed(this, 100);
            deleteLastChar();
        }
    };

    /**
     * Removes the character just before the selection start; at position 0 there is nothing before
     * the caret, so the text is left alone.
     */
    private void deleteLastChar() {
        int pos = editText.getSelectionStart();
        Editable e = editText.getText();
        if (pos != 0)
            e.delete(pos - 1, pos);
    }

    /**
     * Plain chat is limited by encoded byte count, danmu by UTF-16 char count.
     */
    private final int maxBytes = 120;
    private final int maxChars = 20;

    /**
     * With Android's UTF-8 default charset, 40 three-byte characters make 120 bytes and pass in
     * plain mode, while 41 fail. In danmu mode 21 chars fail whatever their byte size. Empty text
     * passes both rules.
     */
    private boolean isWithinLimit(String msg) {
        return !switchOn ? msg.getBytes().length <= maxBytes : msg.length() <= maxChars;
    }

    private final Context context;



    /**
     * When the reference is cleared, the instanceof checks on get() are false, so the
     * float-showing and float-hiding helpers then do nothing.
     */
    private final WeakReference<Activity> activityRef;
    private final View sendView;

    /**
     * Captured by setReplyTarget only while still empty, so it holds the text from before the
     * first reply target was set.
     */
    private String savedText = "";
    /**
     * Nickname placed into the field by setReplyTarget; a DEL key while the text equals it clears
     * the reply state.
     */
    private String replyPrefix = "";
    /**
     * Target user passed to sendChatMessage; 0 means no reply target.
     */
    private long replyUserId = 0L;

    private final SwitchButton switchButton;
    private final ZhiboChatView chatView;
    private final List<DanmuMoney> danmuList;
    /**
     * Used to delay refocusing the text field after the mode switch changes.
     */
    private final Handler uiHandler;
    private final String[] colorValues = {"#3e82ff", "#ff6600", "#d83dff"};
    private final int[] danmuRoundBgs = {R.drawable.danmu_round_bg3, R.drawable.danmu_round_bg2, R.drawable.danmu_round_bg1};
    private final int[] danmuSendBgs = {R.drawable.danmu_send_bg3, R.drawable.danmu_send_bg2, R.drawable.danmu_send_bg1};
    private String roomTag = "";


    /**
     * Clears the reply target along with the text, so the next message is not addressed to the
     * previous nickname's user.
     */
    private void resetInput() {
        replyUserId = 0L;
        replyPrefix = "";
        editText.setText("");
    }

    private RelativeLayout sendButton;

    private final LinearLayout danmuControl;
    private final LinearLayout danmuRoomLayout;
    private final LinearLayout danmuAllRoomLayout;
    private final LinearLayout danmuKintomLayout;
    private final CheckedTextView roomCheck;
    private final CheckedTextView roomTipCheck;
    private final CheckedTextView allRoomCheck;
    private final CheckedTextView allRoomTipCheck;
    private final CheckedTextView kintomCheck;
    private final CheckedTextView kintomTipCheck;

    private int sendMode = 0;
    private String[] danmuNames;
    /**
     * Tier chosen by onDanmuSelected; while null, sendMessage falls back to price 200 and type 16.
     */
    private DanmuMoney selectedDanmu;

    /**
     * The danmu list is picked once from chatView.chatEnabled, so later changes to that flag do
     * not switch lists. All view lookups must come before initViews, which wires listeners and
     * labels onto these fields. When the voice-input switch reports false, the voice button is
     * hidden and the user's voice-input flag is cleared so margin code takes the keyboard branch.
     */
    public ChatViewSend(WeakReference<Activity> activityRef, ZhiboChatView chatView, Context context, View inputRoot, View sendView, String roomTag) {
        this.activityRef = activityRef;
        this.chatView = chatView;
        this.danmuList = chatView.chatEnabled
                ? AppKernelManager.currentUser.getDanmuListGame()
                : AppKernelManager.currentUser.getDanmuList();
        this.uiHandler = new Handler();
        this.context = context;
        this.inputRoot = inputRoot;
        this.sendView = sendView;
        this.roomTag = roomTag;
        this.switchButton = sendView.findViewById(R.id.chat_send_switch_btn);
        this.voiceIcon = sendView.findViewById(R.id.chatview_iv_yuyin);
        this.voiceBtnLayout = sendView.findViewById(R.id.chatview_btn_change_yuyin);
        if (false == UtilSwitch.getInstance().isXunFeiShow()) {
            voiceBtnLayout.setVisibility(View.GONE);
            AppKernelManager.currentUser.setYuyinShuru(false);
        }
        this.danmuControl = sendView.findViewById(R.id.lly_danmu_control);
        this.danmuRoomLayout = sendView.findViewById(R.id.lly_danmu_room);
        this.danmuAllRoomLayout = sendView.findViewById(R.id.lly_danmu_all_room);
        this.danmuKintomLayout = sendView.findViewById(R.id.lly_danmu_kintom);
        this.roomCheck = sendView.findViewById(R.id.chktv_room);
        this.roomTipCheck = sendView.findViewById(R.id.chktv_room_tip);
        this.allRoomCheck = sendView.findViewById(R.id.chktv_all_room);
        this.allRoomTipCheck = sendView.findViewById(R.id.chktv_all_room_tip);
        this.kintomCheck = sendView.findViewById(R.id.chktv_kintom_room);
        this.kintomTipCheck = sendView.findViewById(R.id.chktv_kintom_room_tip);
        DanmuControlLinstener linstener = new DanmuControlLinstener();
        this.danmuRoomLayout.setOnClickListener(linstener);
        this.danmuAllRoomLayout.setOnClickListener(linstener);
        this.danmuKintomLayout.setOnClickListener(linstener);
        this.initViews();
    }

    /**
     * One instance serves all three tier layouts and forwards the clicked view's id.
     */
    class DanmuControlLinstener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            onDanmuSelected(view.getId());
        }
    }

    /**
     * Null level info counts as not high. For example, incomebase 1 with consumebase 3 passes
     * through the second test, while incomebase 1 with consumebase 2 fails both.
     */
    private boolean isHighLevelUser() {
        UserLevelInfo level = AppKernelManager.currentUser.getUserLevelInfo();
        return level != null && (level.incomebase > 1 || level.consumebase >= 3);
    }

    /**
     * Checks run in a fixed order: length, content legality, rate, spam interception, then the
     * send. Early returns before the final resetInput leave the typed text in place so the user
     * can edit it.
     */
    void sendMessage() {
        String text = editText.getText().toString().trim();
        if (!isWithinLimit(text)) {
            ZhiboUIUtils.showShortToast(MyApplication.application, context.getString(R.string.msg_length_limit));
            return;
        }
        if (text.length() > 0) {
            // A result of 0 from either kernel check marks the text illegal; only a local notice
            // of type -2 is shown and nothing is sent.
            if (AppKernelManager.kBaseKernel.isLegalWithinMem(text) == 0 || AppKernelManager.kBaseKernel.isLegalWithinFile(text) == 0) {
                InfoMsg msg = new InfoMsg((byte) -2, 0, 0, " ", "", context.getString(R.string.guolv));
                chatView.addMessage(msg);
                return;
            }
            // A blocked send keeps the text and reply target untouched.
            if (isSendBlocked()) return;
            // Low-level users whose text is flagged as spam, or any low-level user while the safe
            // state is 1, see their message only locally: it is added to the chat and the input is
            // cleared, but nothing is sent.
            boolean shouldIntercept = !isHighLevelUser() && (MsgCheckUtil.getInstance().checkSpam(text) || SafeCheck.getInstance().getSafeState() == 1);
            int msgType = switchOn ? 16 : 0;
            InfoMsg msg = new InfoMsg((byte) msgType, AppKernelManager.currentUser.getAiUserId(), 0, context.getString(R.string.talk_to), "", text);
            if (shouldIntercept) {
                chatView.addMessage(msg);
                resetInput();
                return;
            }
            // Plain chat is sent with type 0 and also echoed into the local chat list at once.
            if (!switchOn) {
                LogicCenter.getInstance().getJniAdapter().sendChatMessage((byte) 0, MyApplication.application.getResources().getString(R.string.talk_to), replyUserId, "", text);
                chatView.addMessage(msg);
            } else {
                // The balance arrives as a string and is parsed as a whole number before comparing
                // it with the tier price.
                String balance = UserSet.instatnce().getCurUserAcount().getTotalVitualRemain(context, null, false);
                long balanceValue = Long.parseLong(balance);
                int price = selectedDanmu != null ? Integer.valueOf(selectedDanmu.getPrice()) : 200;
                int type = selectedDanmu != null ? Integer.valueOf(selectedDanmu.getC_type()) : 16;
                // The balance must exceed the price strictly: a balance of 200 against price 200
                // opens the recharge dialog instead of sending.
                if (balanceValue > price) {
                    // Only types 16, 18 and 19 are sent; any other type sends nothing, yet the
                    // input is still reset below. Danmu messages are not echoed locally here.
                    if (type == 16) {
                        LogicCenter.getInstance().getJniAdapter().sendChatMessage((byte) 16, MyApplication.application.getResources().getString(R.string.talk_to), replyUserId, "", text);
                    } else if (type == 18) {
                        LogicCenter.getInstance().getJniAdapter().sendChatMessage((byte) 18, MyApplication.application.getResources().getString(R.string.talk_to), replyUserId, "", text);
                    } else if (type == 19) {
                        LogicCenter.getInstance().getJniAdapter().sendChatMessage((byte) 19, MyApplication.application.getResources().getString(R.string.talk_to), replyUserId, "", text);
                    }
                } else {
                    GiftDialog.showBalanceRecharge(activityRef.get());
                }
            }
        }
        // Reached after empty text, a plain send, or any danmu attempt, including the
        // recharge-dialog branch.
        resetInput();
    }

    /**
     * Tier layouts map to list indices: room to 2, all-room to 1, kintom to 0, matching how
     * initViews labels them. Each case marks its layout pressed, resets the others and checks only
     * its own name and price texts.
     */
    public void onDanmuSelected(int id) {
        switch (id) {
            case R.id.lly_danmu_room:
                // With fewer than three list entries, get(2) throws before any view changes; the
                // exception is swallowed, so the previous selection stays.
                try {
                    selectedDanmu = danmuList.get(2);
                    danmuRoomLayout.setBackgroundResource(R.mipmap.btn_danmu_pre);
                    danmuKintomLayout.setBackgroundResource(R.mipmap.btn_danmu_nor);
                    // Keeps the all-room tier in its disabled look when initViews disabled it,
                    // rather than marking it normal.
                    if (danmuAllRoomLayout.isEnabled()) {
                        danmuAllRoomLayout.setBackgroundResource(R.mipmap.btn_danmu_nor);
                        allRoomCheck.setEnabled(true);
                        allRoomCheck.setChecked(false);
                        allRoomTipCheck.setEnabled(true);
                        allRoomTipCheck.setChecked(false);
                    } else {
                        danmuAllRoomLayout.setBackgroundResource(R.mipmap.btn_danmu_unsue);
                        allRoomCheck.setEnabled(false);
                        allRoomTipCheck.setEnabled(false);
                    }
                    roomCheck.setChecked(true);
                    roomTipCheck.setChecked(true);
                    kintomCheck.setChecked(false);
                    kintomTipCheck.setChecked(false);
                } catch (Exception e) {
                }
                break;
            case R.id.lly_danmu_all_room:
                // A disabled all-room tier ignores clicks and keeps the previous selection.
                if (!danmuAllRoomLayout.isEnabled()) return;
                selectedDanmu = danmuList.get(1);
                danmuRoomLayout.setBackgroundResource(R.mipmap.btn_danmu_nor);
                danmuAllRoomLayout.setBackgroundResource(R.mipmap.btn_danmu_pre);
                danmuKintomLayout.setBackgroundResource(R.mipmap.btn_danmu_nor);
                roomCheck.setChecked(false);
                roomTipCheck.setChecked(false);
                allRoomCheck.setChecked(true);
                allRoomTipCheck.setChecked(true);
                kintomCheck.setChecked(false);
                kintomTipCheck.setChecked(false);
                break;
            case R.id.lly_danmu_kintom:
                selectedDanmu = danmuList.get(0);
                danmuRoomLayout.setBackgroundResource(R.mipmap.btn_danmu_nor);
                danmuKintomLayout.setBackgroundResource(R.mipmap.btn_danmu_pre);
                if (danmuAllRoomLayout.isEnabled()) {
                    danmuAllRoomLayout.setBackgroundResource(R.mipmap.btn_danmu_nor);
                    allRoomCheck.setEnabled(true);
                    allRoomCheck.setChecked(false);
                    allRoomTipCheck.setEnabled(true);
                    allRoomTipCheck.setChecked(false);
                } else {
                    danmuAllRoomLayout.setBackgroundResource(R.mipmap.btn_danmu_unsue);
                    allRoomCheck.setEnabled(false);
                    allRoomTipCheck.setEnabled(false);
                }
                roomCheck.setChecked(false);
                roomTipCheck.setChecked(false);
                kintomCheck.setChecked(true);
                kintomTipCheck.setChecked(true);
                break;
        }
    }

    /**
     * Shared state lives in MsgCheckUtil: the last accepted send time and a burst count. Example:
     * count 2 and a send 1000 ms after the last stamp raises count to 3, which blocks and
     * restamps, so a retry within 1.5 s keeps counting. A gap between 1500 ms and spamThreshold
     * leaves the count unchanged.
     */
    boolean isSendBlocked() {
        long now = System.currentTimeMillis();
        long delta = now - MsgCheckUtil.getInstance().getInterval();
        int count = MsgCheckUtil.getInstance().getCount();
        // Minimum gap in seconds for the lowest-level users, read from a switch string.
        int threshold = Integer.valueOf(UtilSwitch.getInstance().getUserSendMsgTime());
        // Only sends less than 1.5 s after the previous stamp count toward the burst. A send after
        // a gap over spamThreshold clears the counter.
        if (delta < 1500) {
            MsgCheckUtil.getInstance().setCount(++count);
        } else if (delta > (long) spamThreshold) {
            // Raises the reset gap for every instance, since the field is static, when a
            // high-level user without phone login had reached the burst limit.
            if (count >= maxMsgCount && !SignInOut.getInstance().isPhoneLogin() && isHighLevelUser()) {
                spamThreshold += 2000;
            }
            count = 0;
            MsgCheckUtil.getInstance().setCount(0);
        }
        UserLevelInfo level = AppKernelManager.currentUser.getUserLevelInfo();
        boolean hasNoGuizuIcon = GuizuUtil.getInstance(MyApplication.application).getGuizuVcIcon(AppKernelManager.currentUser.getIdentity()) == null;
        // A refused burst restamps the time, so the next gap is measured from this refused
        // attempt.
        if (count >= maxMsgCount) {
            ZhiboUIUtils.showShortToast(MyApplication.application, this.context.getString(R.string.msg_maxcount_limit));
            chatView.restoreInputState();
            MsgCheckUtil.getInstance().setInterval(now);
            return true;
        }
        // Example: threshold "5" and a 3000 ms gap blocks a user with consumebase 1, consumelevle
        // 0 and no guizu icon. No restamp here, so the gap keeps growing from the last accepted
        // send.
        if (level != null && level.consumebase <= 1 && level.consumelevle == 0 && delta < (long) (threshold * 1000) && hasNoGuizuIcon) {
            ZhiboUIUtils.showShortToast(MyApplication.application, this.context.getString(R.string.msg_maxcount_limit));
            return true;
        }
        // Only accepted sends reach this stamp.
        MsgCheckUtil.getInstance().setInterval(now);
        return false;
    }

    /**
     * Milliseconds of quiet needed to reset the burst count; starts at 3000 and is only ever
     * increased.
     */
    static int spamThreshold = 3000;

    public void adjustPlaceholder(boolean show, int extra) {
    }


    /**
     * Needs activityRef still set, since tier names and price units are read from the activity.
     */
    void initViews() {
        danmuNames = new String[]{activityRef.get().getString(R.string.danmu1), activityRef.get().getString(R.string.danmu2), activityRef.get().getString(R.string.danmu3)};
        editText = sendView.findViewById(R.id.chatview_ed_content);
        editText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // onKey fires on both key down and key up; returning false lets the field still
                // handle the delete itself.
                if ((keyCode == KeyEvent.KEYCODE_DEL) && (editText.getText().toString().compareToIgnoreCase(replyPrefix) == 0)) {
                    resetInput();
                }
                return false;
            }
        });
        sendButton = sendView.findViewById(R.id.chatview_btn_send);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In danmu mode the keyboard is closed before sending.
                if (switchOn) {
                    hideSoftInput();
                }
                sendMessage();
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (count == 0) {
                    int length = s.toString().getBytes().length;
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                // In plain-chat mode the event is consumed so the
                // keyboard stays open. In danmu mode it is passed on.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    sendMessage();
                }
                return !switchOn;
            }
        });
        // Bottom offsets in dp: danmu on uses 110 with voice input or 60 without; danmu off uses
        // 50 with voice input, otherwise margins revert to their defaults. Turning danmu on always
        // preselects the room tier.
        switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                switchOn = b;
                if (b) {
                    sendMode = 2;
                    danmuControl.setVisibility(View.VISIBLE);
                    if (AppKernelManager.currentUser.isYuyinShuru()) {
                        setLookFloatMargin(true, 110);
                        setChatMargin(true, 110);
                        adjustPlaceholder(true, 110);
                    } else {
                        setLookFloatMargin(true, 60);
                        setChatMargin(true, 60);
                        adjustPlaceholder(true, 60);
                    }
                    onDanmuSelected(R.id.lly_danmu_room);
                } else {
                    danmuControl.setVisibility(View.GONE);
                    if (AppKernelManager.currentUser.isYuyinShuru()) {
                        setLookFloatMargin(true, 50);
                        setChatMargin(true, 50);
                        adjustPlaceholder(true, 50);
                    } else {
                        setLookFloatMargin(false, 0);
                        setChatMargin(false, 0);
                        adjustPlaceholder(false, 0);
                    }
                    sendButton.setBackgroundResource(R.color.title);
                    editText.setHint(context.getString(R.string.gift_et_input));
                }
                // Refocusing the text field is posted 10 ms later so it runs after the switch has
                // dropped focus and the click handling is done.
                switchButton.clearFocus();
                uiHandler.postDelayed(new Runnable() {
                    public void run() {
                        editText.requestFocus();
                    }
                }, 10);
            }
        });
        // The current user's own entry in the room's live map; it may be null when the user is not
        // listed.
        UserLiveInRoom roomInfo = AppKernelManager.currentUser.getInfoRoom().getUserLiveMap().get(AppKernelManager.currentUser.getAiUserId());
        // When the guizu-only flag is on, the all-room tier is enabled only for users whose room
        // entry is guizu; otherwise it is always enabled.
        if (UtilSwitch.getInstance().isGuizuDanmuAll()) {
            if (roomInfo != null && roomInfo.isGuiZu()) {
                danmuAllRoomLayout.setEnabled(true);
                danmuAllRoomLayout.setBackgroundResource(R.mipmap.btn_danmu_nor);
                allRoomCheck.setEnabled(true);
                allRoomTipCheck.setEnabled(true);
            } else {
                danmuAllRoomLayout.setEnabled(false);
                danmuAllRoomLayout.setBackgroundResource(R.mipmap.btn_danmu_unsue);
                allRoomCheck.setEnabled(false);
                allRoomTipCheck.setEnabled(false);
            }
        } else {
            danmuAllRoomLayout.setEnabled(true);
            danmuAllRoomLayout.setBackgroundResource(R.mipmap.btn_danmu_nor);
            allRoomCheck.setEnabled(true);
            allRoomTipCheck.setEnabled(true);
        }

        // Labels are set only when the list has more than two entries. Index 0 labels kintom, 1
        // all-room, and every later index overwrites the room tier, so the last entry wins.
        if (danmuList.size() > 2) {
            for (int i = 0; i < danmuList.size(); i++) {
                String giftname = danmuList.get(i).getGift_name();
                String giftPrice = "";
                // A zero price shows an empty tip.
                if (Integer.valueOf(danmuList.get(i).getPrice()) == 0) {
                    giftPrice = "";
                } else {
                    giftPrice = ZhiboCustomUtil.formatMoney(context, danmuList.get(i).getPrice());
                    // In English the formatted number is cut to an integer before its unit suffix:
                    // a value such as 2.0 followed by the qian string becomes 2, then qian, then
                    // the umoney string.
                    if (MultiLanguageUtil.getInstance().isEnglish()) {
                        try {
                            if (giftPrice.endsWith(activityRef.get().getString(R.string.qian))) {
                                String temp = (int) Float.parseFloat(giftPrice.substring(0, giftPrice.indexOf(activityRef.get().getString(R.string.qian))))+activityRef.get().getString(R.string.qian);
                                giftPrice = temp+context.getString(R.string.umoney);
                            } else if (giftPrice.endsWith(activityRef.get().getString(R.string.baiwan))) {
                                String temp = (int) Float.parseFloat(giftPrice.substring(0, giftPrice.indexOf(activityRef.get().getString(R.string.baiwan))))+activityRef.get().getString(R.string.baiwan);
                                giftPrice = temp+context.getString(R.string.umoney);
                            } else if (giftPrice.endsWith(activityRef.get().getString(R.string.shiyi))) {
                                String temp = (int) Float.parseFloat(giftPrice.substring(0, giftPrice.indexOf(activityRef.get().getString(R.string.shiyi))))+activityRef.get().getString(R.string.shiyi);
                                giftPrice = temp+context.getString(R.string.umoney);
                            } else {
                                giftPrice = (int) Float.parseFloat(giftPrice)+context.getString(R.string.umoney);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            giftPrice = giftPrice+context.getString(R.string.umoney);
                        }
                    } else {
                        giftPrice =giftPrice+ context.getString(R.string.umoney);
                    }
                }
                if (i == 0) {
                    kintomCheck.setText(giftname);
                    kintomTipCheck.setText(giftPrice);
                } else if (i == 1) {//全平台
                    allRoomCheck.setText(giftname);
                    // A disabled all-room tier shows an explanatory tip instead of its price.
                    if (allRoomTipCheck.isEnabled()) {
                        allRoomTipCheck.setText(giftPrice);
                    } else {
                        allRoomTipCheck.setText(context.getString(R.string.danmu_all_room_tip));
                    }
                } else {
                    roomCheck.setText(giftname);
                    roomTipCheck.setText(giftPrice);
                }
            }
        }
    }
    /**
     * Delegates the hit test on sendView to UtilWindow, using the coordinates as the caller passes
     * them.
     */
    public boolean isTouchInside(int x, int y) {
        return UtilWindow.isTouchInView(sendView, x, y);
    }

    /**
     * Replaces the field's text with the nickname and puts the caret at its end, so a DEL right
     * after hits the reset check in the key listener.
     */
    public void setReplyTarget(long userId, String nickname) {
        replyPrefix = nickname;
        replyUserId = userId;
        if (savedText.isEmpty()) {
            savedText = editText.getText().toString();
        }

        editText.setText(nickname);
        editText.setSelection(nickname.length());
    }

    /**
     * With keepSoftInput true the bar only becomes visible; with false it also focuses the field,
     * shows the keyboard and arms pendingHide. A null sendView makes this a no-op.
     */
    public void showSendView(boolean keepSoftInput) {

        if (null == sendView) {
            return;
        }
        sendView.setVisibility(View.VISIBLE);
        if (!keepSoftInput) {
            pendingHide = true;
            editText.requestFocus();
            UtilSoftInput.showSoftInput(context);
        }
    }

    /**
     * Acts only for PlayRoomActivity with a non-null room and toolbar.
     */
    public void showPlayRoomFloat() {
        if (activityRef.get() instanceof PlayRoomActivity) {
            if ((((PlayRoomActivity) activityRef.get()).getmPlayRoom()  != null) && (((PlayRoomActivity) activityRef.get()).getmPlayRoom().getToolBar() != null)) {
                ((PlayRoomActivity) activityRef.get()).getmPlayRoom().getToolBar().setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Voice mode shows the bar without the keyboard: chat list offset 110 dp in danmu mode or 50
     * dp otherwise, and the tip view offset only when it is visible. showSendView(true) runs
     * before hideSoftInput so the bar stays up. Keyboard mode uses 60 dp in danmu mode or no
     * offset otherwise, then opens the keyboard. Each branch records the choice in the user's
     * voice-input flag, which the mode switch listener reads.
     */
    public void switchInputMode(boolean showVoice) {

        if (showVoice) {
            voiceIcon.setBackgroundResource(R.drawable.btn_keyboard);
            setChatMargin(false, 0);
            View tips;
            if (activityRef.get() instanceof LookRoomActivity) {
                tips = ((LookRoomActivity) activityRef.get()).getLookFloat().getLastGiftView();
            } else if (activityRef.get() instanceof PlayRoomActivity) {
                tips = ((PlayRoomActivity) activityRef.get()).getmPlayRoom().getEmptyView();
            } else {
                tips = null;
            }
            if (null != tips && tips.getVisibility() == View.VISIBLE) {
                if (switchOn) {
                    setLookFloatMargin(true, 110);
                } else {
                    setLookFloatMargin(true, 50);
                }
            }
            if (switchOn) {
                setChatMargin(true, 110);
                adjustPlaceholder(true, 110);
            } else {
                setChatMargin(true, 50);
                adjustPlaceholder(true, 50);
            }
            showSendView(true);
            hideLookFloats();
            hidePlayRoomFloat();
            hideSoftInput();
            AppKernelManager.currentUser.setYuyinShuru(true);
        } else {
            voiceIcon.setBackgroundResource(R.drawable.btn_voice);
            if (switchOn) {
                setLookFloatMargin(true, 60);
                setChatMargin(true, 60);
                adjustPlaceholder(true, 60);
            } else {
                // A true flag with height 0 gives the same zero bottom margin as passing false.
                setLookFloatMargin(true, 0);
                setChatMargin(false, 0);
                adjustPlaceholder(false, 0);
            }
            hideLookFloats();
            hidePlayRoomFloat();
            showSendView(false);
            AppKernelManager.currentUser.setYuyinShuru(false);
        }
    }
    public boolean isSendViewShowing() {
        return sendView != null && sendView.getVisibility() == View.VISIBLE;
    }

    /**
     * Restores the close button, bottom layout and talk layout that hideLookFloats made invisible.
     */
    public void showLookFloats() {
        if (activityRef.get() instanceof LookRoomActivity) {
            ((LookRoomActivity) activityRef.get()).getLookFloat().getCloseButton().setVisibility(View.VISIBLE);
            ((LookRoomActivity) activityRef.get()).getLookFloat().getBottomLayout().setVisibility(View.VISIBLE);
            ((LookRoomActivity) activityRef.get()).getLookFloat().getTalkLayout().setVisibility(View.VISIBLE);
        }
    }

    /**
     * The left margin is always 10 dp; the bottom margin is the send bar height in dp when
     * showSend is true, else 5 dp. For example, 110 becomes dp2px(110). Applies only in the two
     * room activities, where the chat list uses RelativeLayout params.
     */
    public void setChatMargin(boolean showSend, int sendBarHeight) {
        if (activityRef.get() instanceof LookRoomActivity || activityRef.get() instanceof PlayRoomActivity) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) chatView.chatList.getLayoutParams();
            if (showSend) {
                layoutParams.setMargins(ZhiboUIUtils.dp2px(context, 10.0F), 0, 0, ZhiboUIUtils.dp2px(context, sendBarHeight));
            } else {
                layoutParams.setMargins(ZhiboUIUtils.dp2px(context, 10.0F), 0, 0, ZhiboUIUtils.dp2px(context, 5.0F));
            }
            chatView.chatList.setLayoutParams(layoutParams);
        }
    }

    /**
     * Targets the last-gift view in LookRoomActivity or the empty view in PlayRoomActivity, and
     * changes only its bottom margin.
     */
    public void setLookFloatMargin(boolean showSend, int sendBarHeight) {
        View subScribe=null;
        if (activityRef.get() instanceof LookRoomActivity) {
            subScribe = ((LookRoomActivity) activityRef.get()).getLookFloat().getLastGiftView();
        } else if (activityRef.get() instanceof PlayRoomActivity) {
            subScribe = ((PlayRoomActivity) activityRef.get()).getmPlayRoom().getEmptyView();
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) subScribe.getLayoutParams();
        if (showSend) {
            layoutParams.setMargins(0, 0, 0, ZhiboUIUtils.dp2px(context, sendBarHeight));
        } else {
            layoutParams.setMargins(0, 0, 0, 0);
        }
        subScribe.setLayoutParams(layoutParams);
    }

    /**
     * INVISIBLE keeps the bar's layout space; the chat margin drops back to 5 dp and the floating
     * controls come back. The keyboard is not touched here.
     */
    public void hideSendView() {
        sendView.setVisibility(View.INVISIBLE);
        setChatMargin(false, 0);
        adjustPlaceholder(false, 0);
        showLookFloats();
        showPlayRoomFloat();
    }

    /**
     * Uses INVISIBLE so the hidden controls keep their layout space.
     */
    public void hideLookFloats() {
        if (activityRef.get() instanceof LookRoomActivity) {
            ((LookRoomActivity) activityRef.get()).getLookFloat().getCloseButton().setVisibility(View.INVISIBLE);
            ((LookRoomActivity) activityRef.get()).getLookFloat().getBottomLayout().setVisibility(View.INVISIBLE);
            ((LookRoomActivity) activityRef.get()).getLookFloat().getTalkLayout().setVisibility(View.INVISIBLE);
        }
    }
    /**
     * Same null checks as showPlayRoomFloat, hiding the toolbar instead.
     */
    public void hidePlayRoomFloat() {
        if (activityRef.get() instanceof PlayRoomActivity) {
            if ((((PlayRoomActivity) activityRef.get()).getmPlayRoom()  != null) && (((PlayRoomActivity) activityRef.get()).getmPlayRoom().getToolBar() != null)) {
                ((PlayRoomActivity) activityRef.get()).getmPlayRoom().getToolBar().setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Hides the keyboard from inputRoot and restores the floating controls of whichever room
     * activity is showing.
     */
    public void hideSoftInput() {
        if (pendingHide) {
            UtilSoftInput.hideSoftInput(context, inputRoot);
            showLookFloats();
            showPlayRoomFloat();
        }
    }
}
