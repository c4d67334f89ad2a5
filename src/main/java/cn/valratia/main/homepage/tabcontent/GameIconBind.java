/*
 * Binds one anchor card in a two-column list. It fills the audience count, name, title and game
 * name, then sizes the card's rl_main container from half the screen width and the stream
 * orientation. It then loads the cover picture at that size. When the cover fails to load,
 * loadAvatar puts the anchor's avatar into the same ImageView, so the card still shows an image.
 */
package cn.valratia.main.homepage.tabcontent;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.talnevia.live.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.brirovio.sina.libcommon.utils.BitmapUtil;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;
import com.brirovio.sina.libcommon.zhiboentity.AbsInfo;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;
import com.brirovio.sina.libcommon.zhiboentity.ZhuboInfo;

/**
 * 二级列表1:2显示绑定
 */

public class GameIconBind extends AbsInfoDataBind
{
    public GameIconBind(AbsInfo info)
    {
        super(info);
    }

    @Override
    public void bind(final BaseViewHolder holder)
    {
        final ZhuboInfo.AnchorInfo anchor = (ZhuboInfo.AnchorInfo) info;
        if (anchor != null)
        {
            holder.setText(R.id.tv_user_count, anchor.aud+"");


            RelativeLayout relaLayout =  holder.getView(R.id.rl_main);

            Context context = relaLayout.getContext();
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            // Half the screen width less 6dp gives the card width; for example, a 1080px screen at
            // 3x density gives 540 - 18 = 522px.
            int width = windowManager.getDefaultDisplay().getWidth()/2  - ZhiboUIUtils.dp2px(context,6);
            // Height keeps a 16:10.5 ratio: landscape streams get width*10.5/16 (522 gives 342)
            // and portrait streams get width*16/10.5 (522 gives 795). The value set here is always
            // replaced by one of the branches below.
            int height = (int)(width*10.5/16);
            if(anchor.isHorizen())
            {
                height = (int)(width*10.5/16);
            }else
            {
                height = (int)(width*16/10.5f);
            }

            // The height is written back into the existing layout params, so the card is resized
            // on every bind and not only when first inflated.
            ViewGroup.LayoutParams layoutParams = relaLayout.getLayoutParams();
            layoutParams.height = height;
            relaLayout.setLayoutParams(layoutParams);
            relaLayout.requestLayout();


            String niname  = getAnchorName();
            holder.setText(R.id.tv_niname, niname);
            bindTitle(holder, R.id.tv_live_title, R.string.kaibo, false);


            holder.setText(R.id.tv_game_name, anchor.gameName);

            // Same width and height as the card, with rotation 0, so the loader decodes the cover
            // at display size.
            ImageSize targetSize = new ImageSize(width, height,0);

            final ImageView itemImage = (ImageView)holder.getView(R.id.iv_zhibo_me_tou);
            ImageLoader.getInstance().displayImage(ZhiboContext.URL_GAMEPIC+anchor.coverid, new ImageViewAware(itemImage), null,targetSize,new ImageLoadingListener()
            {
                @Override
                public void onLoadingStarted(String s, View view)
                {

                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap)
                {



                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason)
                {
                    // A failed cover load shows the anchor's avatar in the cover's ImageView
                    // instead.
                    loadAvatar(anchor.id,anchor.phid,holder);

                }

                @Override
                public void onLoadingCancelled(String s, View view)
                {

                }
            }, null);
        }

    }

    /**
     * Builds the large avatar URL from the anchor id and phid; when phid equals 1, the local
     * avatar_lose2 drawable is shown and no network load starts.
     */
    public void  loadAvatar(final long anchorId, final int phid, final BaseViewHolder holder)
    {
        String avatarPath = BitmapUtil.getBigImageUrl(anchorId, phid);
        ImageView avatar = holder.getView(R.id.iv_zhibo_me_tou);

        if (1 == phid)
            avatar.setImageResource(R.drawable.avatar_lose2);
        else
            ImageLoader.getInstance().displayImage(avatarPath, avatar);
    }
}
