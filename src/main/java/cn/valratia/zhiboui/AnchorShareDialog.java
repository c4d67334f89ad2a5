/*
 * A bottom-anchored DialogFragment for sharing the current user's live room on WeChat, either to a
 * friend or to the timeline. onViewCreated wires the three buttons and formats shareUrl from the
 * token, MAC, app version, user id and PID. It also decodes a downsampled launcher icon as logo
 * and builds avatar from the user's avatar image in ImageLoader's disk cache. The click handlers
 * send avatar, or logo when no avatar was found, as the thumbnail together with shareTexts[3].
 * onStart stretches the window to the screen width.
 */
package cn.valratia.zhiboui;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.talnevia.live.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brirovio.sina.libcommon.info.Constant;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.AppUtils;
import com.brirovio.sina.libcommon.utils.BitmapUtil;
import com.brirovio.sina.libcommon.utils.UtilManager;
import cn.valratia.util.UtilWeixin;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

public class AnchorShareDialog extends DialogFragment implements View.OnClickListener {
    private String shareUrl;
    public String[]shareTexts;
    Bitmap rawAvatar;
    private Bitmap avatar;
    private Bitmap logo;
    /**
     * Looks up the current user's avatar in ImageLoader's disk cache by its URL. decodeFile
     * returns null when the file cannot be decoded, and then this method returns null and the
     * share uses logo instead.
     */
    private Bitmap loadAvatar() {

        String key = BitmapUtil.getAvatarUrl(AppKernelManager.currentUser.getAiUserId(),AppKernelManager.currentUser.getAusPhotoNumber());
        File cacheFile = ImageLoader.getInstance().getDiskCache().get(key);
        rawAvatar = BitmapFactory.decodeFile(cacheFile.getAbsolutePath());
        if(rawAvatar != null) {
            // The avatar is scaled to 100x100, recompressed at quality 25 and decoded back, which
            // keeps the thumbnail bytes small.
            Bitmap smallBitmap = ZhiboContext.zoomImage(rawAvatar, 100, 100);
            ByteArrayOutputStream baos = ZhiboContext.compressImage(smallBitmap, 25);
            return  BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()));
        } else {
            return  null;
        }
    }
    public static AnchorShareDialog newInstance() {
        return new AnchorShareDialog();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.DialogShareAnchor);
        Window window = dialog.getWindow();
        //获取window的属性
        WindowManager.LayoutParams wl = window.getAttributes();
        //设置动画
        wl.windowAnimations = R.style.mystyle;
        // The animation is set on the attributes object itself; the dialog opens at the bottom of
        // the screen.
        window.setGravity(Gravity.BOTTOM);
        return dialog;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lly_share_wx:
                // Without WeChat installed, a toast is shown and nothing is shared.
                if(!UtilWeixin.isWeixinInstalled(getActivity()))
                {
                    Toast.makeText(getActivity(),R.string.no_find_wx,Toast.LENGTH_SHORT).show();
                    return;
                }
                byte[]bytes = null;
                // Uses the avatar when it loaded; otherwise falls back to the downsampled launcher
                // icon.
                if(avatar == null) {
                    bytes = UtilWeixin.compressBitmap(logo, false);
                } else {
                    bytes = UtilWeixin.compressBitmap(avatar, false);
                }
                // The title is the user's nickname inside 『』 brackets followed by the
                // someone_is_live text.
                String someOneLive = "『"+AppKernelManager.currentUser.getApszNickName()+"』"+v.getContext().getString(R.string.someone_is_live);
                UtilWeixin.shareToFriends(getActivity(),bytes,shareUrl, shareTexts[3],someOneLive);
                break;

            case R.id.lly_share_momont:
                if(!UtilWeixin.isWeixinInstalled(getActivity()))
                {
                    Toast.makeText(getActivity(),R.string.no_find_wx,Toast.LENGTH_SHORT).show();
                    return;
                }
                // Returns silently when the installed WeChat cannot share to the timeline.
                if(!UtilWeixin.isTimelineSupported(getActivity()))
                {
                    return;
                }
                byte[]bytes2 = null;
                if(avatar == null) {
                    bytes2 = UtilWeixin.compressBitmap(logo, false);
                } else {
                    bytes2 = UtilWeixin.compressBitmap(avatar, false);
                }
                UtilWeixin.shareToTimeline(getActivity(), shareUrl, shareTexts[3], bytes2);

                break;
            case R.id.btn_cancel:
                dismiss();
                break;
            default:
                break;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_anchor_share, container);
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Matches the screen width in pixels and keeps the window's current height.
        getDialog().getWindow().setLayout(dm.widthPixels,getDialog().getWindow().getAttributes().height);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.lly_share_wx).setOnClickListener(this);
        view.findViewById(R.id.lly_share_momont).setOnClickListener(this);
        view.findViewById(R.id.btn_cancel).setOnClickListener(this);
        // The format fields are filled in order: the literal "165", the user token, MAC, app
        // version, user id and PID.
        shareUrl = String.format(ZhiboContext.SHARE_ANCHOR_URL, "165",
                UtilManager.getInstance().getUserInfo(getActivity()).getToken(), ZhiboContext.getMac1(), AppUtils.getAppVersion(getActivity()),AppKernelManager.currentUser.getAiUserId()+"", Constant.PID+"");

        final BitmapFactory.Options options = new BitmapFactory.Options();
        // This first decode only reads the icon's width and height and allocates no pixels.
        options.inJustDecodeBounds = true;//只读取图片尺寸
        BitmapFactory.decodeResource(getResources(),R.mipmap.ic_launcher,options);

        //设置采样率
        options.inJustDecodeBounds = false;
        int w = 200;
        int h = 200;
        int baseSize = 1;
        // The sample size is the larger rounded ratio to 200. For example, a 512x384 icon gives
        // heightScale round(1.92)=2 and widthScale round(2.56)=3, so baseSize is 3. An icon within
        // 200x200 keeps baseSize 1.
        if(options.outHeight > h || options.outWidth >w) {
            int heightScale = Math.round((float) options.outHeight / (float) h);
            int widthScale = Math.round((float) options.outWidth / (float) w);
            if(heightScale > widthScale) {
                baseSize = heightScale;
            } else {
                baseSize = widthScale;
            }

        }

        options.inSampleSize = baseSize;

        logo = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher,options);

        avatar = loadAvatar();

        String name = AppKernelManager.currentUser.getApszNickName();
        String note_content = String.format(getString(R.string.share_text34), name);

        // Four texts are built, but the click handlers only use index 3.
        shareTexts = new String[] { name + getString(R.string.share_text1),
                name + getString(R.string.share_text2),
                note_content, getString(R.string.share_anchor) };

    }
}
