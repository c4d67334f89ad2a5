/*
 * Binds live-room chat list rows of InfoMsg to three layouts chosen by item type: plain chat text,
 * red-packet cards and room tips. convert dispatches each row to one bind method. Text rows take
 * their font size from preferences and a background from the sender's noble level, unless the
 * channel is BrivaTo. Tapping a red packet asks guests to sign in through an event, while
 * signed-in users see a shared shake dialog and a grab request sent as JSON. Tip rows show an icon
 * and string per tip type and post a RoomTipsEvent on tap.
 */
package cn.valratia.zhiboui;

import android.app.Activity;
import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import cn.valratia.eventbus.GuestTipsEvent;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.talnevia.live.R;
import com.google.gson.Gson;
import com.brirovio.sina.libcommon.crs.CrsRedPacketRS;
import com.brirovio.sina.libcommon.crs.req.CRSRedPacketFairRQ;
import com.brirovio.sina.libcommon.event.RoomTipsEvent;
import com.brirovio.sina.libcommon.info.InfoMsg;
import com.brirovio.sina.libcommon.logic.LogicCenter;
import com.brirovio.sina.libcommon.logic.SignInOut;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.ConvertUtils;
import com.brirovio.sina.libcommon.utils.GuizuUtil;
import com.brirovio.sina.libcommon.utils.TextSpanBuild;
import com.brirovio.sina.libcommon.utils.UtilLog;
import com.brirovio.sina.libcommon.utils.channel.ChannelUtil;
import com.brirovio.sina.libcommon.utils.channel.SharedPreferencedUtils;

import java.lang.ref.WeakReference;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ChatViewAdapter extends BaseMultiItemQuickAdapter<InfoMsg, BaseViewHolder> {


    /**
     * Held weakly so the adapter does not keep the activity alive; get() returns null once it is
     * collected, and that value goes to dp2px and the dialog constructor.
     */
    private final WeakReference<Activity> activityRef;

    /**
     * Created on first showRedDialog and reused afterwards; dismissRedDialog closes it.
     */
    private  RedShakeDialog redShakeDialog = null;

    public ChatViewAdapter(Activity activity, List<InfoMsg> data) {
        super(data);
        activityRef = new WeakReference<>(activity);
        // Each addItemType maps a view type to a layout; convert handles these same three types.
        addItemType(InfoMsg.TYPE_VIEW_CHAT, R.layout.zhibo_list_item_chatview_enw);
        addItemType(InfoMsg.TYPE_VIEW_RED, R.layout.zhibo_list_item_chatview_red);
        addItemType(InfoMsg.TYPE_VIEW_TIPS, R.layout.zhibo_list_item_chatview_tips);
    }

    @Override
    protected void convert(BaseViewHolder helper, InfoMsg item) {
        // No default branch, so any other item type binds nothing.
        switch (item.getItemType()){
            case InfoMsg.TYPE_VIEW_CHAT:
                bindTextMessage(helper, item);
                break;
            case InfoMsg.TYPE_VIEW_RED:
                bindRedPacket(helper, item);
                break;
            case InfoMsg.TYPE_VIEW_TIPS:
                bindTipMessage(helper, item);
                break;
        }
    }


    private void bindTextMessage(BaseViewHolder baseViewHolder, InfoMsg infoMsg) {
        TextView textTextView = (TextView) baseViewHolder.getView(R.id.tuwen_textview);
        // Reads the stored "ChatSize" value, falling back to 4.5 dp converted to pixels, and
        // passes it to setTextSize, which reads it as sp.
        int chatFontSize = SharedPreferencedUtils.getInt(textTextView.getContext(), "ChatSize", ConvertUtils.dp2px(activityRef.get(), 4.5f));
        textTextView.setTextSize(chatFontSize);
        // Rows are recycled, so old text is cleared before new content is set.
        textTextView.setText("");
        // Chat type 1 renders its content as HTML; the plain background is applied only outside
        // the BrivaTo channel.
        if (infoMsg.getByChatType() == 1) {
            if(!ChannelUtil.isBrivaTo(getContext()))
                textTextView.setBackgroundResource(R.drawable.chat_text_bg);

            textTextView.setText(Html.fromHtml(infoMsg.getApszContent()));
        } else {
            if(!ChannelUtil.isBrivaTo(getContext())){
                // Noble levels 30, 40, 50, 60 and 70 each select a coloured background; any other
                // level keeps chat_text_bg.
                int guizu = GuizuUtil.getInstance(getContext()).getRoomGuiZuLevel(infoMsg.getAi64From());

                int textViewBgResId= R.drawable.chat_text_bg;
                switch (guizu) {
                    case 30:
                        textViewBgResId = R.drawable.chat_text_bg_gui_gold;
                        break;

                    case 40:
                        textViewBgResId = R.drawable.chat_text_bg_gui_blue;
                        break;

                    case 50:
                        textViewBgResId = R.drawable.chat_text_bg_gui_red;
                        break;

                    case 60:
                        textViewBgResId = R.drawable.chat_text_bg_gui_pink;
                        break;

                    case 70:
                        textViewBgResId = R.drawable.chat_text_bg_gui_zhizun;
                        break;

                }

                textTextView.setBackgroundResource(textViewBgResId);
            }
            // Chat type 85 overrides the background chosen above and forces white text, even in
            // the BrivaTo channel.
            if (infoMsg.getByChatType() == 85) {
                textTextView.setBackgroundResource(R.drawable.chat_text_bg_gui_gold);
                textTextView.setTextColor(Color.WHITE);
            }
            // Non-HTML messages are rendered from getShowContent through TextSpanBuild rather than
            // getApszContent.
            TextSpanBuild.applyTextSpan(getContext(), textTextView, infoMsg.getShowContent());
        }
    }

    private void bindRedPacket(BaseViewHolder baseViewHolder, final InfoMsg infoMsg) {
        baseViewHolder.setText(R.id.tv_redbg_niname, infoMsg.getStrNickName());
        // Title is the app name followed by the red-packet string.
        baseViewHolder.setText(R.id.tv_redname, getContext().getResources().getString(R.string.app_name) +
                getContext().getString(R.string.roommain_more_hongbao));
        baseViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SignInOut.getInstance().isGuestUser()) {
                    EventBus.getDefault().post(new GuestTipsEvent(GuestTipsEvent.ACTION_TIP_1));
                } else {
                    Gson gson = new Gson();
                    // The dialog is shown before the request is sent, so it appears whether or not
                    // the grab succeeds.
                    showRedDialog();
                    // userData is cast to CrsRedPacketRS; the request carries the current user,
                    // the packet's sender id and the big packet id.
                    CrsRedPacketRS rsUserData = (CrsRedPacketRS) infoMsg.getUserData();
                    CRSRedPacketFairRQ crsRedPacketFairRQ = new CRSRedPacketFairRQ(AppKernelManager.currentUser.getAiUserId(),
                            rsUserData.redPacketSenderId, rsUserData.bigRedPacketId);
                    UtilLog.d("rqString", gson.toJson(crsRedPacketFairRQ));
                    // The same request object is serialized again and sent as raw JSON under the
                    // CRS_MSG code.
                    LogicCenter.getInstance().getJniAdapter().sendRawRequest(CRSRedPacketFairRQ.CRS_MSG,
                            gson.toJson(crsRedPacketFairRQ));
                }
            }
        });
    }

    private void bindTipMessage(BaseViewHolder baseViewHolder, final InfoMsg infoMsg) {
        SimpleDraweeView avatar = baseViewHolder.getView(R.id.sdv_avatar);
        // Defaults are the follow icon and text, used for the follow type and for any unmatched
        // type.
        int typeIcon = R.drawable.ic_tip_follow;
        int typeStr = R.string.room_tip_follow;
        // Type 2 shows the anchor's avatar that the room window keeps; types 3 to 5 hide it and
        // change icon and text. Any other type keeps the follow defaults and leaves avatar
        // visibility as the recycled view had it.
        if (infoMsg.type == InfoMsg.TYPE_TOOM_TIP_FOLLOW) {
            avatar.setVisibility(View.VISIBLE);
            avatar.setImageURI(LogicCenter.getInstance().getShareUrl());
        } else if (infoMsg.type == InfoMsg.TYPE_TOOM_TIP_GIFT) {
            avatar.setVisibility(View.GONE);
            typeIcon = R.drawable.ic_tip_gift;
            typeStr = R.string.room_tip_gift;
        } else if (infoMsg.type == InfoMsg.TYPE_TOOM_TIP_SHARE) {
            avatar.setVisibility(View.GONE);
            typeIcon = R.drawable.ic_tip_share;
            typeStr = R.string.room_tip_share;
        } else if (infoMsg.type == InfoMsg.TYPE_TOOM_TIP_CHAT) {
            avatar.setVisibility(View.GONE);
            typeIcon = R.drawable.ic_tip_chat;
            typeStr = R.string.room_tip_chat;
        }
        baseViewHolder.setImageResource(R.id.iv_left_ic, typeIcon);
        baseViewHolder.setText(R.id.tv_tip_content, typeStr);
        baseViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tip type is posted so a room-level subscriber can open the matching action.
                EventBus.getDefault().post(new RoomTipsEvent(infoMsg.getType()));
            }
        });
    }

    public void dismissRedDialog() {
        // Does nothing if the dialog was never created or is already hidden.
        if (redShakeDialog != null && redShakeDialog.isShowing()) {
            redShakeDialog.dismiss();
        }
    }

    public void showRedDialog() {
        if (redShakeDialog == null) {
            redShakeDialog = new RedShakeDialog(activityRef.get(), R.style.MyDialog2);
        }
        redShakeDialog.show();
    }

}
