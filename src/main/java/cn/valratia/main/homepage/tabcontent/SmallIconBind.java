/*
 * Binds a square anchor tile. It sizes the rela_new container to a third or a half of the screen
 * width depending on YYBControlUtil. It then fills location, nickname, connect-mic and room
 * badges, the photo and the country flag through the AbsInfoDataBind helpers. The view's context
 * is cast to Activity to read the screen width, so the tile must be inflated within an Activity.
 */
package cn.valratia.main.homepage.tabcontent;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.widget.RelativeLayout;

import cn.valratia.activity.custom.MyApplication;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.talnevia.live.R;
import com.brirovio.sina.libcommon.utils.AppUtils;
import com.brirovio.sina.libcommon.utils.YYBControlUtil;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;
import com.brirovio.sina.libcommon.zhiboentity.AbsInfo;
import com.brirovio.sina.libcommon.zhiboentity.ZhuboInfo;

/**
 * 只有些信息的view绑定
 */

public class SmallIconBind extends AbsInfoDataBind
{
    public SmallIconBind(AbsInfo info)
    {
        super(info);
    }

    @Override
    public void bind(BaseViewHolder holder)
    {

        RelativeLayout layout =   holder.getView(R.id.rela_new);
        final Context context = layout.getContext();
        android.view.ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();

        // Width and height are equal: (screenWidth - 12) / 3 or / 2, so a 1080px screen gives
        // 356px or 534px.
        if(YYBControlUtil.isYybControlled(context))
        {
            layoutParams.width = (ZhiboUIUtils.getScreenWidth((Activity) context) - 12)/3;
            layoutParams.height =  (ZhiboUIUtils.getScreenWidth((Activity) context) - 12)/3;
        }else
        {
            layoutParams.width = (ZhiboUIUtils.getScreenWidth((Activity) context) - 12)/2;
            layoutParams.height =(ZhiboUIUtils.getScreenWidth((Activity) context) - 12)/2;
        }

        layout.setLayoutParams(layoutParams);

        ZhuboInfo.AnchorInfo anchor = (ZhuboInfo.AnchorInfo) info;
        bindPosition(holder,R.id.tv_new_location,R.string.huoxing);
        holder.setText(R.id.tv_user_nick, anchor.name);


        // For stype 1, the mic badge is visible only for connect-mic rooms, and its icon follows
        // the mic type (1; 2 or 3; 4), with other types keeping whatever icon was set before.
        // Stype 2 sets the audio icon without changing visibility, and any other stype leaves the
        // badge untouched.
        switch(anchor.stype)
        {
            case 1:
                holder.setGone(R.id.iv_isconnectmic,!anchor.isConnectMic());
                if (anchor.getMicType() == 1)
                {
                    holder.setImageResource(R.id.iv_isconnectmic, R.mipmap.icon_connect_ismic);
                }else if (anchor.getMicType() == 2 || anchor.getMicType() == 3)
                {
                    holder.setImageResource(R.id.iv_isconnectmic, R.mipmap.icon_connect_ismic_muti);
                }else if (anchor.getMicType() == 4)
                {
                    holder.setImageResource(R.id.iv_isconnectmic, R.mipmap.icon_connect_ismic_muti_9);
                }

                break;
            case 2:
                holder.setImageResource(R.id.iv_isconnectmic, R.mipmap.icon_connect_ismic_audio);
                break;
        }

        holder.setGone(R.id.iv_is_locked,!anchor.isRoomLocked());
        holder.setGone(R.id.iv_vip_room,!anchor.isGuiZuRoom());

        // Both values are equal because the tile is square.
        setHeightPx(layoutParams.width);
        setWidthPx(layoutParams.height);

        if(anchor.isAnchor)
        {
            bindPhoto(R.id.iv_new, 0,holder,true);
        }else
        {
            SimpleDraweeView draweeView =  (SimpleDraweeView)holder.getView(R.id.iv_new);
            draweeView.setImageURI(Uri.parse("res://"+ AppUtils.getPackageName(MyApplication.application)+"/2131232245"));
        }

        bindCountryFlag(R.id.iv_user_country,holder);
    }

}
