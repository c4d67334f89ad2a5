/*
 * Fills the large anchor card. Binding moves through nobility badge, city, audience count, card
 * size, family, name, photo, stream icons, room flags, game icon and level badge, all inside one
 * try block. An exception stops binding at that step and leaves the remaining views as the
 * recycled holder last had them. Shared helpers from AbsInfoDataBind handle the name, position and
 * photo.
 */
package cn.valratia.main.homepage.tabcontent;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.LinearLayout;

import cn.valratia.activity.custom.MyApplication;
import cn.valratia.sgame.SGameLogicWrap;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.talnevia.live.R;
import com.brirovio.sina.libcommon.info.Constant;
import cn.valratia.zhiboentity.UserLevelInfo;
import com.brirovio.sina.libcommon.utils.FrescoUtil;
import com.brirovio.sina.libcommon.utils.GuizuUtil;
import com.brirovio.sina.libcommon.utils.UtilSwitch;
import com.brirovio.sina.libcommon.utils.UtilUserLevel;
import com.brirovio.sina.libcommon.utils.ZhiboCustomUtil;
import com.brirovio.sina.libcommon.utils.channel.ChannelUtil;
import com.brirovio.sina.libcommon.zhiboentity.AbsInfo;
import com.brirovio.sina.libcommon.zhiboentity.ZhuboInfo;

public class BigIconBind extends AbsInfoDataBind {
    public BigIconBind(AbsInfo info) {
        super(info);
    }

    @Override
    public void bind(BaseViewHolder holder) {

        final ZhuboInfo.AnchorInfo infoBean = (ZhuboInfo.AnchorInfo)info;


        try {

            int channelType = ChannelUtil.getChannelType(holder.itemView.getContext());
            if (channelType == ChannelUtil.TYPE_SPRING) {
                // The badge view uses setVisible, so a missing badge leaves it invisible but still
                // taking up space.
                Drawable badge = GuizuUtil.getInstance(MyApplication.application).getBigBadgeByLevel(infoBean.nobility);
                holder.setImageDrawable(R.id.iv_user_top_rank, badge);
                holder.setVisible(R.id.iv_user_top_rank, badge != null);
            }

            bindPosition(holder, R.id.tv_city, R.string.huoxing);
            // The audience count is turned into a string for formatCount.
            holder.setText(R.id.tv_people, ZhiboCustomUtil.formatCount(MyApplication.application,infoBean.aud+""));

            LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams) holder.getView(R.id.fl_main).getLayoutParams();
            // The card height is half the shorter screen side, for example 540 on a
            // 1080-pixel-wide portrait screen.
            lParams.height = getMinScreenSide(holder, R.id.fl_main)/2;
            holder.getView(R.id.fl_main).setLayoutParams(lParams);

            holder.setVisible(R.id.ll_family, (!TextUtils.isEmpty(infoBean.familyname) && infoBean.familyid>0));
            holder.setText(R.id.tv_family, infoBean.familyname);
            holder.setText(R.id.tv_niname, getAnchorName().trim());

            // Both stored sizes take the card height.
            setHeightPx(lParams.height);
            setWidthPx(lParams.height);
            // A stampId of 0 loads only the main photo.
            bindPhoto(R.id.iv_main_photo, 0, holder, true);

            if(ChannelUtil.isSpring(holder.getView(R.id.tv_receive).getContext()))
            {
                holder.setVisible(R.id.tv_family, false);
                holder.setVisible(R.id.tv, false);
            }

            int type = infoBean.stype;

            // For stream type 1 the mic icon is shown only while connected. Mic type 1 picks
            // icon_connect_ismic, 2 or 3 the _muti icon and 4 the _muti_9 icon, and any other
            // value keeps the recycled image. Type 2 sets the audio icon without changing
            // visibility.
            switch (type){
                case 1: //视频
                    //1视频2音频
                    holder.setGone(R.id.iv_isconnectmic, !(infoBean.isConnectMic()));
                    if(infoBean.getMicType() == 1){
                        holder.setImageResource(R.id.iv_isconnectmic, R.mipmap.icon_connect_ismic);
                    }else if(infoBean.getMicType() == 2 || infoBean.getMicType() == 3 ){
                        holder.setImageResource(R.id.iv_isconnectmic, R.mipmap.icon_connect_ismic_muti);
                    }else if (infoBean.getMicType() == 4){
                        holder.setImageResource(R.id.iv_isconnectmic, R.mipmap.icon_connect_ismic_muti_9);
                    }
                    break;
                case 2: //音频
                    holder.setImageResource(R.id.iv_isconnectmic, R.mipmap.icon_connect_ismic_audio);
                    break;
            }
            holder.setGone(R.id.iv_is_locked, !(infoBean.isRoomLocked()));
            holder.setGone(R.id.iv_vip_room, !(infoBean.isGuiZuRoom()));
            // The null check lets layouts without this view bind without failing.
            if (holder.getView(R.id.iv_is_international) != null) {
                holder.setGone(R.id.iv_is_international, !(infoBean.isIneternational()));
            }

            // A non-zero game state inside SG shows the game icon and hides the international,
            // lock and mic icons set just above.
            if(UtilSwitch.getInstance().isInsideSg() && infoBean.getGameState() !=0){
                FrescoUtil.loadUrlImage( SGameLogicWrap.getInstance().getGameBeans().getThunderUrlById(infoBean.getGameState()),
                        (SimpleDraweeView)holder.getView(R.id.tv_game));
                holder.setVisible(R.id.tv_game, true);
                holder.setVisible(R.id.iv_is_international, false);
                holder.setVisible(R.id.iv_is_locked, false);
                holder.setVisible(R.id.iv_isconnectmic, false);
            }else{
                holder.setGone(R.id.tv_game, true);
            }

            UserLevelInfo levelInfo = infoBean.getLevelInfo();
            if(levelInfo != null){
                bindUserLevel(holder, levelInfo);
            }


        } catch (Exception e1) {
            e1.printStackTrace();
        }

    }

    /**
     * The icon comes from incomebase. The text is white, or user_level_7_text when incomebase
     * equals Constant.SERVER_DUANWEI, and shows incomelevle as a number.
     */
    public void bindUserLevel(BaseViewHolder holder, UserLevelInfo levelInfo){
        int incomebase = levelInfo.incomebase;
        holder.setImageResource(R.id.iv_receive, UtilUserLevel.newAnchorIcon(incomebase));

        int textColorRes = R.color.white;
        if (incomebase == Constant.SERVER_DUANWEI)
        {
            textColorRes = R.color.user_level_7_text;
        }

        holder.setTextColor(R.id.tv_receive, holder.getView(R.id.tv_receive).getContext().getResources().getColor(textColorRes));
        holder.setText(R.id.tv_receive, levelInfo.incomelevle + "");
    }
}
