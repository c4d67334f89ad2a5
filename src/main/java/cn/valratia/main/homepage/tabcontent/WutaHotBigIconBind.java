/*
 * Fills a large grid cell for one anchor with the audience count, family tag, nickname, avatar,
 * cover photo, an animated status icon and the income level badge. When the data is flagged
 * isFalseData, the cell shows an add overlay and a fixed cover image instead of the anchor's
 * photo, and the family tag is hidden. The level badge uses the info's cached level when it has
 * one; otherwise UserSet loads it and bindUserLevel runs later from the callback. Any exception
 * inside bind is caught and printed, so a failure leaves the cell partly filled.
 */
package cn.valratia.main.homepage.tabcontent;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.talnevia.live.R;
import com.brirovio.sina.libcommon.info.Constant;
import cn.valratia.zhiboentity.UserLevelInfo;
import com.brirovio.sina.libcommon.info.UserSet;
import com.brirovio.sina.libcommon.utils.UtilUserLevel;
import com.brirovio.sina.libcommon.zhiboentity.AbsInfo;
import com.brirovio.sina.libcommon.zhiboentity.ZhuboInfo;

public class WutaHotBigIconBind extends  AbsInfoDataBind {

    public WutaHotBigIconBind(AbsInfo absInfo) {
        super(absInfo);
    }

    @Override
    public void bind(final BaseViewHolder holder) {
        final ZhuboInfo.AnchorInfo info= (ZhuboInfo.AnchorInfo) this.absInfo;
        try {
            setTextRes(holder, R.id.tv_city, R.string.huoxing);
            holder.setText(R.id.tv_people, info.aud+"");
            LinearLayout.LayoutParams mainParam = (LinearLayout.LayoutParams) holder.getView(R.id.fl_main).getLayoutParams();
            // The height is half the item width, giving a 2:1 cell; for example, a 720 px wide
            // item becomes 360 px tall.
            mainParam.height = getItemWidth(holder, R.id.fl_main) / 2;
            holder.getView(R.id.fl_main).setLayoutParams(mainParam);
            String familyStr = info.familyname;
            // Family names longer than four characters are cut to their first four; a null name
            // passes through unchanged.
            if (familyStr != null && familyStr.length() > 4) {
                familyStr = familyStr.substring(0, 4) + "";
            }
            holder.setText(R.id.tv_family, familyStr);
            // The tag is shown only when the name is non-empty, the family id is positive and the
            // data is real.
            if (TextUtils.isEmpty(info.familyname) || info.familyid <= 0 || info.isFalseData) {
                holder.getView(R.id.fl_family).setVisibility(View.GONE);
            }
            else {
                holder.getView(R.id.fl_family).setVisibility(View.VISIBLE);
            }
            if (info.isFalseData) {
                holder.getView(R.id.fl_wuta_add).setVisibility(View.VISIBLE);
            }
            else {
                holder.getView(R.id.fl_wuta_add).setVisibility(View.GONE);
            }

            holder.getView(R.id.iv_ani).setBackgroundResource(R.drawable.zhibo_anchor_status_wuta);
            // The cast depends on the drawable set just above being an animation; starting it on
            // each bind restarts the status animation.
            AnimationDrawable rocketAnimation = (AnimationDrawable) holder.getView(R.id.iv_ani).getBackground();
            rocketAnimation.start();
            String nkString = getNickName();
            // Nicknames longer than five characters keep only their first five, e.g. abcdefg shows
            // as abcde.
            if (nkString.length() > 5) {
                nkString = nkString.substring(0, 5) + "";
            }
            holder.setText(R.id.tv_niname, nkString);
            bindAvatar(R.id.iv_main_photo, R.id.iv_round_tou, holder);
            // Any view in the holder can supply the context, which is used for the level request
            // below.
            final Context context = holder.getView(R.id.tv_receive).getContext();
            if(!info.isFalseData) {
                loadPhoto(R.id.iv_main_photo, 0, holder, true);
            }else {
                ((SimpleDraweeView)holder.getView(R.id.iv_main_photo)).setImageResource(R.drawable.wuta_hot_falsedata_more);
            }

            UserLevelInfo levelInfo = info.getLevelInfo();
            if (levelInfo != null) {
                bindUserLevel(holder, levelInfo);
            } else {
                //加载级别.
                UserSet.instatnce().loadUserLevel(context, info.id, new UserSet.IUserLevellisnter() {
                    @Override
                    public void onSuc(UserLevelInfo level) {
                        bindUserLevel(holder, level);
                    }
                }, false);
            }
        }  catch (Exception e) {
            e.printStackTrace();
        }

    }

    public  void bindUserLevel(BaseViewHolder holder,UserLevelInfo level){
        //加载收入级别
        int incomelev = level.incomebase;
        int consumelev = level.consumebase;
        holder.setImageResource(R.id.iv_receive, UtilUserLevel.getLevelIconRes(incomelev));
        // Only a level equal to Constant.SERVER_DUANWEI gets the special text color; every other
        // level is white.
        int textColorRid = (incomelev == Constant.SERVER_DUANWEI) ? R.color.user_level_7_text : R.color.white;
        holder.setTextColor(R.id.tv_receive, holder.getView(R.id.tv_receive).getContext().getResources().getColor(textColorRid));
        // The text shows incomelevle, while the icon above is chosen from incomebase.
        holder.setText(R.id.tv_receive, "" + level.incomelevle);
    }
}
