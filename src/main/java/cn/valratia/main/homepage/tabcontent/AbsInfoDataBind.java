/*
 * Binds one home-list entry into a recycled BaseViewHolder: each subclass implements bind and
 * calls the shared helpers here. Most helpers cast info to ZhuboInfo.AnchorInfo, so they suit
 * anchor entries only. The photo path runs from bindPhoto into loadPhoto, which fills the stamp
 * and big image views through Fresco and stores the big-image Uri as the item view's tag. For
 * default photo ids it asks UserSet for the user's real id and calls itself again with
 * checkDefault false, so each chain makes at most one lookup. displayMetrics is read once by
 * getMinScreenSide and then reused.
 */
package cn.valratia.main.homepage.tabcontent;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import cn.valratia.activity.custom.MyApplication;
import cn.valratia.util.UtilFlag;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.talnevia.live.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brirovio.sina.libcommon.info.UserSet;
import com.brirovio.sina.libcommon.utils.AppUtils;
import com.brirovio.sina.libcommon.utils.BitmapUtil;
import com.brirovio.sina.libcommon.utils.FrescoUtil;
import com.brirovio.sina.libcommon.utils.YYBControlUtil;
import com.brirovio.sina.libcommon.zhiboentity.AbsInfo;
import cn.valratia.zhiboentity.UserInfo;
import com.brirovio.sina.libcommon.zhiboentity.ZhuboInfo;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public abstract class AbsInfoDataBind {
    protected AbsInfo info;
    private int widthPx;
    private int heightPx;
    /**
     * Filled lazily by getMinScreenSide from the first view it receives, then reused for every
     * later call on this binder.
     */
    protected DisplayMetrics displayMetrics;

    public AbsInfoDataBind(AbsInfo info){
        this.info = info;

    }
    /**
     * Called by the adapter on every convert; because holders are reused, it must set every view
     * the layout shows, or values from the previous item remain.
     */
    public abstract void bind(BaseViewHolder holder);


    private void loadPhoto(final long uid, int photoId, int bigImgId, int stampId, final BaseViewHolder holder, final boolean setPlaceHolder, boolean checkDefault){
        Context context = MyApplication.application;
        if(stampId != 0) {
            final Uri stampUri = Uri.parse(BitmapUtil.getSmallImageUrl(uid, photoId));
            Uri uri_place = stampUri;
            if (photoId == 1) {
                uri_place = Uri.parse("res://" + AppUtils.getPackageName(MyApplication.application) + "/" + R.drawable.avtal_default_image);
            }
            SimpleDraweeView stampView = (SimpleDraweeView) holder.getView(stampId);
            stampView.setController(Fresco.newDraweeControllerBuilder().setUri(uri_place).setAutoPlayAnimations(false).build());
        }

        if(bigImgId != 0) {
            Uri bigmageUri = Uri.parse(BitmapUtil.getBigImageUrl(uid, photoId));
            if (photoId == 1) {
                bigmageUri = Uri.parse("res://" + AppUtils.getPackageName(MyApplication.application) + "/" + R.drawable.avtal_default_image);
            }
            SimpleDraweeView bigImgView = (SimpleDraweeView) holder.getView(bigImgId);
            // AnchorAdatper.onViewRecycled reads this tag to evict the Uri from Fresco, and the
            // callback below compares it to detect that the holder was rebound.
            holder.itemView.setTag(bigmageUri);
            FrescoUtil.loadImage(context, bigmageUri.toString(),bigImgView, ScalingUtils.ScaleType.CENTER_CROP, R.drawable.zhibo_default);
        }


        if (checkDefault) {
            // photo ids 0 and 32000 are default photos: fetch the user's actual photo id and reload
            if (photoId == 0 || photoId == 32000) {
                // Snapshots are taken before the asynchronous lookup so the callback can compare
                // by identity against what the holder shows when the result arrives.
                final Object boundTag = holder.itemView.getTag();
                final Object boundController = stampId != 0 ? ((SimpleDraweeView) holder.getView(stampId)).getController() : null;
                UserSet.instatnce().loadUserInfo(MyApplication.application, uid, new UserSet.IUserlisnter() {
                    @Override
                    public void onStateError(String erroMsg) {

                    }

                    @Override
                    public void onSuc(UserInfo info) {
                        // The holder was rebound to another item while the lookup ran.
                        if (holder.itemView.getTag() != boundTag || (stampId != 0 && ((SimpleDraweeView) holder.getView(stampId)).getController() != boundController)) {
                            return;
                        }
                        // Only a non-default id leads anywhere. If the small image for that id is
                        // already in the ImageLoader disk cache, nothing reloads. Otherwise
                        // loadPhoto reruns with the new id and checkDefault false, which ends the
                        // chain.
                        if (info.data.photo_num.compareToIgnoreCase("0") != 0 && info.data.photo_num.compareToIgnoreCase("32000") != 0) {
                            String url = BitmapUtil.getSmallImageUrl(Long.valueOf(info.data.user_id), Integer.valueOf(info.data.photo_num));
                            File file = ImageLoader.getInstance().getDiskCache().get(url);
                            if (file != null && file.exists()) {
                                return;
                            }
                            loadPhoto(uid, Integer.valueOf(info.data.photo_num), bigImgId, stampId, holder, setPlaceHolder, false);
                        }
                    }
                });
            }
        }
    }

    /**
     * Returns the shorter screen side in pixels, for example 540 for a 1080x2340 screen reported
     * as 2340 high and 1080 wide. The view id is used only to reach a Context on the first call.
     */
    protected int getMinScreenSide(BaseViewHolder holder, int wighID) {
        if(displayMetrics == null) {
            displayMetrics = holder.getView(wighID).getContext().getResources().getDisplayMetrics();
        }
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;
        return height>width?width:height;
    }

    public void setWidthPx(int widthPx) {
        this.widthPx = widthPx;
    }

    public void setHeightPx(int heightPx) {
        this.heightPx = heightPx;
    }


    /**
     * Decodes the name as URL-encoded GB2312, so "a+b" becomes "a b". If decoding throws, the
     * method returns "" because name is never reassigned. When not YYB-controlled, every
     * occurrence of the feng_live string is removed.
     */
    protected String getAnchorName()
    {
        ZhuboInfo.AnchorInfo anchorInfo = (ZhuboInfo.AnchorInfo)info;
        String name = "";
        try {
            name = URLDecoder.decode(anchorInfo.name,"gb2312");
            if (!YYBControlUtil.isYybControlled(MyApplication.application)) {
                name = name.replace(MyApplication.application.getString(R.string.feng_live), "");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e)
        {
            e.printStackTrace();
        }
        return name;
    }

    /**
     * A malformed escape in pos falls back to the raw text, and a null pos shows the errorId
     * string. In every branch the view is then set gone.
     */
    protected void bindPosition(BaseViewHolder holder, int resId, int errorId)
    {
        ZhuboInfo.AnchorInfo anchorInfo = (ZhuboInfo.AnchorInfo)info;
        if(anchorInfo.pos!=null) {
            try {
                holder.setText(resId, URLDecoder.decode(anchorInfo.pos));
            } catch (IllegalArgumentException e) {
                holder.setText(resId, anchorInfo.pos);
            }
        } else
            holder.setText(resId,errorId);
        holder.setGone(resId, true);
    }

    /**
     * "TW" is matched case-insensitively and never gets a flag. The view is gone whenever no
     * bitmap was set, including for TW.
     */
    public void bindCountryFlag(int resId, BaseViewHolder holder)
    {
        ZhuboInfo.AnchorInfo anchorInfo = (ZhuboInfo.AnchorInfo)info;
        Bitmap bitmap = null;
        if(anchorInfo.anchorCountry.toUpperCase().compareTo("TW")!=0)
        {
            bitmap = UtilFlag.getFlag(anchorInfo.anchorCountry);
            if(bitmap!=null)
            {
                holder.setImageBitmap(resId, bitmap);
            }
        }
        holder.setGone(resId, bitmap==null);
    }

    /**
     * Starts the photo chain with checkDefault true so that default photo ids trigger the real-id
     * lookup.
     */
    protected void bindPhoto(int bigImgId, int stampId, BaseViewHolder holder, boolean setPlaceHolder) {
        ZhuboInfo.AnchorInfo anchorInfo = (ZhuboInfo.AnchorInfo)info;
        loadPhoto(anchorInfo.id, anchorInfo.phid, bigImgId, stampId, holder, setPlaceHolder, true);
    }

    protected void bindTitle(BaseViewHolder holder, int resId, int errorRes,
                             boolean needSubstring) {
        ZhuboInfo.AnchorInfo anchorInfo = (ZhuboInfo.AnchorInfo)info;
        // This rewrites anchorInfo.title in place, so later binds of the same entry see the
        // already stripped title.
        if(!YYBControlUtil.isYybControlled(MyApplication.application) && anchorInfo.title != null)
            anchorInfo.title = anchorInfo.title.replace(MyApplication.application.getString(R.string.feng_live), "");
        if (!TextUtils.isEmpty(anchorInfo.title)) {
            String title = anchorInfo.title;
            // Titles longer than 10 characters keep the first 10 plus "...", so a 12-character
            // title shows as 13 characters; a null or empty title shows errorRes.
            if(needSubstring && title.length()>10)
                title = anchorInfo.title.substring(0,10)+"...";
            holder.setText(resId, title);
        }else
            holder.setText(resId, errorRes);
    }
}
