/*
 * Holds one barrage (danmu) entry. The constructor inflates the danmuitem layout and keeps
 * references to its avatar, message, level badge, level text, nickname and container views so
 * callers can fill them in. index, offset and lane are public fields that start at 0 and are left
 * for the code that places the item.
 */
package cn.valratia.zhiboui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnevia.live.R;
import com.brirovio.sina.libcommon.widget.RoundImageView;

public class BarrageItem {
    private final Context context;
    public int index;
    public RoundImageView avatarView;// 用户的头像
    public TextView messageView;// 弹幕内容
    public RelativeLayout levelBadge;// 等级背景
    public TextView levelText;// 等级文本
    public TextView nickNameText;// 用户名
    public LinearLayout contentLayout;// 整个外层的容器
    public View itemView;
    public int offset;
    public int lane;

    public BarrageItem(Context context) {
        this.context = context;
        // Inflated with a null parent, so the XML root's layout params are not applied until a
        // caller adds itemView to a container.
        itemView = LayoutInflater.from(context).inflate(R.layout.danmuitem,null);
        avatarView = (RoundImageView) itemView.findViewById(R.id.iv_tou);
        messageView = (TextView) itemView.findViewById(R.id.tv);
        levelBadge = (RelativeLayout) itemView.findViewById(R.id.iv_deng);
        levelText = (TextView) itemView.findViewById(R.id.tv_dan_level);
        nickNameText = (TextView) itemView.findViewById(R.id.tv_dan_niname);
        contentLayout = (LinearLayout) itemView.findViewById(R.id.ll);
    }
}
