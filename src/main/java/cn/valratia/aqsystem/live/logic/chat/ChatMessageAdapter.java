/*
 * Turns a caller-owned LinkedList of ChatMsg into RecyclerView rows, each a single TextView
 * showing the sender's nickname and a colon followed by the message. The list is kept by
 * reference, so its owner changes it and sends the notify calls itself. Row text is built in
 * buildMessageText, which colors the body by chat type and makes the nickname prefix clickable
 * through the supplied IUserNameClick.
 */
package cn.valratia.aqsystem.live.logic.chat;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.valratia.aqsystem.protecal.pack.ChatMsg;

import com.talnevia.live.R;
import com.brirovio.sina.libcommon.utils.TextSpanBuild;

import java.util.LinkedList;

public class ChatMessageAdapter extends RecyclerView.Adapter {
    private Context context;
    private TextSpanBuild.IUserNameClick userNameClick;
    private LinkedList<ChatMsg> messages;
    private boolean floatStyle;
    public ChatMessageAdapter(Context context, TextSpanBuild.IUserNameClick userNameClick, LinkedList<ChatMsg> messages, boolean floatStyle) {
        // The application context is stored and used for colors, spans and inflation.
        this.context = context.getApplicationContext();
        this.userNameClick = userNameClick;
        this.messages = messages;
        this.floatStyle = floatStyle;
    }
    /**
     * Rebuilds the styled text on every bind, so nothing is cached between rows.
     */
    private void bindMessage(MyViewHoder holder, ChatMsg message) {
        SpannableString obj = buildMessageText(context, message, userNameClick);
        TextSpanBuild.applyTextSpan(context, holder.messageText, obj);
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    /**
     * Chat type -2 colors the body with the talk color, while every other type, including 0, uses
     * white. Example: nickname "Ann" and message "hi" give "Ann:hi", with the color span on 4..6
     * and the clickable span on 0..4. The color span is exclusive-inclusive, so text added at its
     * end would take the color.
     */
    public SpannableString buildMessageText(Context context, ChatMsg liveChatInfo, final TextSpanBuild.IUserNameClick userNameClick) {
        int color;
        switch (liveChatInfo.getChat_type()) {
            case -2:
                color = context.getResources().getColor(R.color.talk_zise_zhiboxiaoxi);
                break;
            case 0:
                color = context.getResources().getColor(R.color.white);
                break;

            default:
                color = context.getResources().getColor(R.color.white);
                break;
        }

        // A null nickname becomes "null:" through string joining. chat_msg must not be null
        // because its length sets the color span's end.
        String msgname = liveChatInfo.getNick_name() + ":";
        String msgcontent = liveChatInfo.getChat_msg();


        //拼接前缀
        String prefixStr = msgname;

        //聊天正文
        String msgStr = prefixStr + msgcontent;

        //添加样式
        SpannableString spannableString = new SpannableString(msgStr);
        ForegroundColorSpan blueSpan = new ForegroundColorSpan(color);
        spannableString.setSpan(blueSpan, prefixStr.length(), prefixStr.length() + msgcontent.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        //监听前缀
        final String _prefixStr = msgname;
        final long userId=liveChatInfo.getSrc_uid();
        View.OnClickListener onClickListener = new View.OnClickListener() {
            public void onClick(View v) {

                if (userNameClick != null) {
                    // Reports the sender id and the prefix including its colon, always with
                    // position 0.
                    userNameClick.onUserNameClick(userId,_prefixStr,0);
                }
            }
        };

        //设置前缀小可点击区域
        spannableString.setSpan(new TextSpanBuild.Clickable(context, onClickListener, (byte) 84, false), 0, prefixStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        return spannableString;


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Every row uses one holder type, so the view type only passes through.
        return createHolder(viewGroup, i);
    }

    public void bindItem(MyViewHoder item, int position) {
        bindMessage(item, messages.get(position));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindItem((MyViewHoder) viewHolder, i);
    }

    public static class MyViewHoder extends RecyclerView.ViewHolder {
        TextView messageText;

        public MyViewHoder(View view) {
            super(view);
            messageText = (TextView) view.findViewById(R.id.tv_mgs_main);
        }

    }

    public MyViewHoder createHolder(ViewGroup parent, int agruments) {
        try {
            // floatStyle picks the floating row layout; if inflation throws, the error is printed
            // and null is returned.
            View nullVoiew = LayoutInflater.from(context).inflate(floatStyle?R.layout.item_recyler_msg_float:R.layout.item_recyler_msg, parent, false);
            return new MyViewHoder(nullVoiew);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }
}
