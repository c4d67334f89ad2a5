/*
 * Runs the chat panel of the live screen. bindView builds the message list, the RecyclerView and
 * its ChatMessageAdapter, and must be called before any other method because those fields start
 * out null. Incoming protocol messages arrive through handleMessage and outgoing text through
 * sendMessage; both end in appendMessage, which adds a row and scrolls to it. sendMessage checks
 * length, content filters, send frequency and spam before passing the message to AQMainLogic.
 * Frequency state lives in the MsgCheckUtil singleton and the static warnIntervalMs, so it is
 * shared beyond this instance.
 */
package cn.valratia.aqsystem.live.logic.chat;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import cn.valratia.activity.custom.MyApplication;
import cn.valratia.aqsystem.bean.AQMessage;
import cn.valratia.aqsystem.live.logic.ISubPresenter;
import cn.valratia.aqsystem.protecal.AQMainLogic;
import cn.valratia.aqsystem.protecal.pack.ChatMsg;
import cn.valratia.aqsystem.protecal.pack.SystemNotfyRS;

import com.talnevia.live.R;
import cn.valratia.zhiboentity.UserLevelInfo;
import com.brirovio.sina.libcommon.logic.SignInOut;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.MsgCheckUtil;
import com.brirovio.sina.libcommon.utils.SafeCheck;
import com.brirovio.sina.libcommon.utils.TextSpanBuild;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;

import java.util.LinkedList;

public class ChatMsgPresnter implements View.OnClickListener, ISubPresenter {
    public ChatMsgPresnter() {
    }

    /**
     * Text longer than 140 characters fails the length check; command text is limited to 20.
     */
    private final int maxMsgLength = 140, //输入框最大字数
            maxShortLength = 20;
    LinkedList<ChatMsg> messages;
    private View rootView;
    private RecyclerView recyclerView;
    private ChatMessageAdapter adapter;
    private LinearLayoutManager layoutManager;

    /**
     * A length equal to the limit passes; only longer text fails.
     */
    private boolean isLengthOk(String text, boolean isCommand) {
        boolean result = true;
        if (!isCommand) {
            if (text.length() > maxMsgLength) {
                result = false;
            }
        } else {
            if (text.length() > maxShortLength) {
                result = false;
            }
        }

        return result;
    }

    private void initRecycler() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rlv_aq_chat_content);
        layoutManager = new LinearLayoutManager(rootView.getContext());
        // Stacking from the end keeps a short list anchored to the bottom, where new messages
        // appear.
        layoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ChatMessageAdapter(rootView.getContext(),
                new TextSpanBuild.IUserNameClick() {
                    @Override
                    public void onUserNameClick(long id, String userName, int pos) {
                    }
                },
                messages, false);

        recyclerView.setAdapter(adapter);
    }

    /**
     * Static, so its growth applies to every instance for the life of the process.
     */
    static int warnIntervalMs = 3000;
    private final int maxRapidCount = 3;

    /**
     * Returns true when sending should be blocked. Each send less than 1500 ms after the last one
     * adds to a shared rapid count; at 3 or more the send is refused. The count is reset only when
     * the gap exceeds warnIntervalMs, and that send goes through; warnIntervalMs grows by 2000 ms
     * for each reset from 3 or more earned by a signed-in VIP.
     */
    private boolean checkSendFrequency() {

        // A gap between 1500 ms and warnIntervalMs leaves the count unchanged, and the last send
        // time is updated even for a refused send. Example: with the count at 3, a try 2000 ms
        // later keeps it at 3, is refused and restarts the clock. The user must therefore pause
        // longer than warnIntervalMs before sending again.
        boolean banned = false;
        long cur = System.currentTimeMillis();
        long spaceTime = cur - MsgCheckUtil.getInstance().getLastSendTime();
        int queueCount = MsgCheckUtil.getInstance().getCount();
        if (spaceTime < 1500) {
            ++queueCount;
            MsgCheckUtil.getInstance().setCount(queueCount);
        } else if (spaceTime > warnIntervalMs) {
            if (queueCount >= maxRapidCount && !SignInOut.getInstance().isGuestUser()) {
                if (isVip()) {
                    warnIntervalMs += 2000;
                }
            }
            queueCount = 0;
            MsgCheckUtil.getInstance().setCount(queueCount);
        }

        if (queueCount >= maxRapidCount) {
            ZhiboUIUtils.showShortToast(MyApplication.application, rootView.getContext().getString(R.string.msg_maxcount_limit));
            banned = true;
            MsgCheckUtil.getInstance().setLastSendTime(cur);
        } else {
            MsgCheckUtil.getInstance().setLastSendTime(cur);
        }
        return banned;
    }

    /**
     * Without level info the user is not a VIP; otherwise an incomebase above 1 or a consumebase
     * of 3 or more qualifies.
     */
    private boolean isVip() {
        UserLevelInfo userLevelInfo = AppKernelManager.currentUser.getUserLevelInfo();
        return userLevelInfo != null &&
                (userLevelInfo.incomebase > 1 ||
                        userLevelInfo.consumebase >= 3);
    }

    @Override
    public void clearMessages() {
        // Before bindView the list is null and this does nothing.
        if (messages != null) {
            messages.clear();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setVisibility(int visible) {
        rootView.setVisibility(visible);
    }

    @Override
    public void onClick(View view) {

    }

    private boolean initialized;

    public void bindView(View root) {

        this.rootView = root;
        // Each bind creates a fresh list and a new adapter, dropping any earlier messages.
        messages = new LinkedList<>();
        initRecycler();
        initialized = true;

    }

    public void appendMessage(final ChatMsg message) {
        int oldCount = messages.size();
        messages.add(message);
        // The insert is announced at the old size, which is the new row's index, and then the view
        // scrolls to the last row.
        adapter.notifyItemInserted(oldCount);
        recyclerView.scrollToPosition(adapter.getItemCount() - 1);
    }

    public boolean handleMessage(AQMessage msg) {
        boolean processed = false;
        // Type 6412 carries a chat message and is appended as-is; only this type makes the method
        // return true.
        if (msg.getnType() == 6412) {
            ChatMsg chatMsg = (ChatMsg) msg.parse();
            appendMessage(chatMsg);
            processed = true;
        } else if (msg.getnType() == 6409) {
            SystemNotfyRS notfyRS = (SystemNotfyRS) msg.parse();
            // A system notice becomes a ChatMsg of type -2 with an empty nickname, so the adapter
            // shows it as ":" plus the content in the notice color.
            ChatMsg chatMsg = new ChatMsg(0L, 0L, 0L, "", -2, notfyRS.getContent());
            appendMessage(chatMsg);
        }
        return processed;
    }


    /**
     * Returns false when the length check, content filter or frequency check blocks the message,
     * and true otherwise. Empty text skips every check and still returns true. A message that
     * passes the frequency check is always shown locally, but it reaches AQMainLogic only when the
     * sender is a VIP or the spam and safe-state checks pass.
     */
    public boolean sendMessage(String message, long giftId) {
        boolean realSent = false;
        if (!isLengthOk(message, false)) {
            ZhiboUIUtils.showShortToast(rootView.getContext().getApplicationContext(), rootView.getContext().getResources().getString(R.string.msg_length_limit));
        } else {
            if (message.length() > 0) {
                // If either word filter returns 0, a type -2 notice under the user's own name is
                // shown in place of the text and nothing is sent.
                if ((AppKernelManager.kBaseKernel.isLegalWithinMem(message) == 0)
                        || (AppKernelManager.kBaseKernel.isLegalWithinFile(message) == 0)) {
                    ChatMsg liveTextInfo = new ChatMsg(AppKernelManager.currentUser.getAiUserId(), 0L, AppKernelManager.currentUser.getAusPhotoNumber(), AppKernelManager.currentUser.getApszNickName(), -2, rootView.getContext().getString(R.string.msg_guolv));
                    appendMessage(liveTextInfo);
                    return false;
                }
                // Refusals here have already shown their toast inside checkSendFrequency.
                if (checkSendFrequency()) {
                    return false;
                }
                boolean canSend = true;
                // VIPs skip both the spam check and the safe-state check.
                if (!isVip() && (MsgCheckUtil.getInstance().checkSpam(message) || SafeCheck.getInstance().getSafeState() == 1)) {
                    canSend = false;
                }
                ChatMsg liveTextInfo = new ChatMsg(AppKernelManager.currentUser.getAiUserId(), 0L, AppKernelManager.currentUser.getAusPhotoNumber(), AppKernelManager.currentUser.getApszNickName(), 0, message);
                appendMessage(liveTextInfo);
                if (canSend) {
                    AQMainLogic.getInstance().sendChatMsg(liveTextInfo);
                }
            }
            realSent = true;
        }

        return realSent;
    }

    public void release() {

    }
}
