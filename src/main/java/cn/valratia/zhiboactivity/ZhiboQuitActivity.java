/*
 * Shows the end-of-broadcast summary from intent extras and lets the host share it as an image.
 * onCreate binds the views, turns share mode off and calls init to fill the counts, duration and
 * rank. The share button turns share mode on, which hides the buttons and shows a logo and QR
 * strip. It then sends handler message 0, which captures the summary view as a bitmap, opens
 * QuitShareDialog with it and schedules message 1 to turn share mode off again. onActivityResult
 * passes every result intent to the Weibo share API.
 */
package cn.valratia.zhiboactivity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valratia.activity.custom.ActivityEx;
import cn.valratia.zhiboui.QuitShareDialog;
import cn.valratia.zhiboutil.ShowBitmapUtil;

import com.talnevia.live.R;
import com.gyf.immersionbar.ImmersionBar;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.brirovio.compatlibrary.weibo.IWeiboShareAPICompat;
import cn.valratia.info.InfoBaseResp;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.BitmapUtil;
import com.brirovio.sina.libcommon.utils.MultiLanguageUtil;
import com.brirovio.sina.libcommon.utils.ZhiboCustomUtil;
import com.brirovio.sina.libcommon.widget.ShareDialog;

public class ZhiboQuitActivity extends ActivityEx implements View.OnClickListener
{

    private TextView viewerCountText;

    private TextView fansCountText;

    private TextView intimacyText;

    private Button backButton;
    private Button shareButton;

    private TextView playTimeText;
    private ImageView userHeadView;
    private ImageView logoView;
    private ImageView qrView;
    private LinearLayout shareLayout;
    private ImageView anchorBgView;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        IWeiboShareAPICompat.getInstance().handleResultIntent(data);
    }
    /**
     * Share mode hides both buttons and shows the logo and QR strip, so the captured image has the
     * branding and no controls.
     */
    private void setShareMode(boolean isShare) {
        if (isShare) {
            backButton.setVisibility(View.GONE);
            shareButton.setVisibility(View.GONE);

            shareLayout.setVisibility(View.VISIBLE);
            logoView.setBackgroundResource(R.mipmap.zhibo_longlong);
            qrView.setBackgroundResource(R.mipmap.zhibo_erwei);
        } else {
            backButton.setVisibility(View.VISIBLE);
            shareButton.setVisibility(View.VISIBLE);
            shareLayout.setVisibility(View.GONE);
        }
    }
    /**
     * Message 0 captures the view and shows the share dialog; message 1 turns share mode off.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0: {
                    QuitShareDialog.registerWechatReceiver(ZhiboQuitActivity.this, new ShareDialog.IonShareMsgToWX() {
                        @Override
                        public void onShareResult(InfoBaseResp resp) {
                            resp.getErrCode();
                        }
                    });
                    // The 5 ms delay from onClick lets the visibility changes from
                    // setShareMode(true) be laid out before this capture of rl_quitview.
                    Bitmap bitmap = ShowBitmapUtil.getDrawingCacheBitmap(findViewById(R.id.rl_quitview));
                    QuitShareDialog qis = new QuitShareDialog(ZhiboQuitActivity.this, bitmap);
                    // Normal mode is restored 10 ms later, after the bitmap already holds the
                    // share-mode view.
                    messageHandler.sendEmptyMessageDelayed(1, 10);
                    qis.show();
                    break;
                }
                case 1: {
                    setShareMode(false);
                    break;
                }
                default:
                    break;
            }
        }
    };

    public void init()
    {

        // The intent must carry extras: "m" intimacy, "a" viewers, "f" fans, "t" seconds played,
        // "s" rank, "l" likes and "self".
        Bundle exduBundle = getIntent().getExtras();
        String intimcay = exduBundle.getString("m");
        String viewers = exduBundle.getString("a");
        String fansCount = exduBundle.getString("f");
        int playTime = exduBundle.getInt("t");
        String zhibostatus = exduBundle.getString("s");
        String zan = exduBundle.getString("l");
        boolean isSelf = exduBundle.getBoolean("self");
        // Example: 3725 seconds gives hour 1, minute 62 - 60 = 2 and second 5. Zero hours or
        // minutes are left out, but seconds always show, so 59 gives only the seconds part.
        int hour = playTime / 3600;
        int minute = playTime / 60 - hour * 60;
        int second = playTime % 60;

        String result = "";
        if (hour > 0)
        {
            result = result + hour + getResources().getString(R.string.hours);
        }
        if (minute > 0)
        {
            result = result + minute + getResources().getString(R.string.fen);
        }
        result = result + second + getResources().getString(R.string.miao);
        playTimeText.setText(getString(R.string.user_count5, result));
        viewerCountText.setText(viewers);
        intimacyText.setText(ZhiboCustomUtil.formatCount(this, intimcay));
        fansCountText.setText(fansCount);

        // Outside Chinese, ranks "1", "2" and "3" become words. Any other rank gets "th" only when
        // the selected language is "en", so "4" becomes "4th".
        if (!MultiLanguageUtil.getInstance().isChinese())
        {
            if (!TextUtils.isEmpty(zhibostatus))
            {
                if (zhibostatus.equals("1"))
                    zhibostatus = "first";
                else if (zhibostatus.equals("2"))
                    zhibostatus = "second";
                else if (zhibostatus.equals("3"))
                    zhibostatus = "third";
                else
                {
                    String language = MultiLanguageUtil.getInstance().getSelectedLocale().getLanguage();
                    if (!TextUtils.isEmpty(language) && language.equals("en"))
                        zhibostatus = zhibostatus+"th";
                }
            }
        }
        String aiRank = String.format(getResources().getString(R.string.zhibo_end), zhibostatus);
        ((TextView)this.findViewById(R.id.tv_zhibo_over)).setText(aiRank);

        ((TextView)this.findViewById(R.id.tv_end_zan)).setText(zan);

        // The head image, nickname and ID come from the current user only when "self" is true;
        // otherwise those views keep their layout content.
        if (isSelf)
        {
            int tupianVersion =  AppKernelManager.currentUser.getAusPhotoNumber();
            long uid = AppKernelManager.currentUser.getAiUserId();
            String headUrl = BitmapUtil.getHeadUrl(uid,tupianVersion);

            ImageLoader.getInstance().displayImage(headUrl, this.userHeadView, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // The original picture stays in the head view; a blurred copy becomes the
                    // background.
                    loadedImage = BitmapUtil.blur(loadedImage, 10);
                    anchorBgView.setImageBitmap(loadedImage);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
            String nickName =  AppKernelManager.currentUser.getApszNickName();
            ((TextView)findViewById(R.id.tv_end_niname)).setText(nickName);
            // Shows the feng_num label followed by the numeric user ID.
            String liangId = getString(R.string.feng_num) + uid;
            ((TextView)findViewById(R.id.tv_end_num)).setText(liangId);
        }

    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btn_endshare:
            {
                setShareMode(true);
                // The delay lets the visibility change happen before handler message 0 captures
                // the view.
                messageHandler.sendEmptyMessageDelayed(0, 5);
                break;
            }
            case R.id.btn_fanhui:
                ZhiboQuitActivity.this.finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zhibo_quit_activity2);
        ImmersionBar.with(this)
                .statusBarDarkFont(false)
                .statusBarColor(R.color.transparent)
                .navigationBarColor(R.color.white)
                .init();
        viewerCountText = (TextView) findViewById(R.id.tv_guankan_num_over);

        fansCountText = (TextView) findViewById(R.id.tv_fans_num_over);

        intimacyText = (TextView) findViewById(R.id.tv_qinmi_num_over);

        backButton = (Button) findViewById(R.id.btn_fanhui);
        shareButton = (Button) findViewById(R.id.btn_endshare);
        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);

        playTimeText = (TextView) findViewById(R.id.tv_playTime);
        userHeadView = (ImageView) findViewById(R.id.iv_user_head);
        anchorBgView = (ImageView) findViewById(R.id.iv_anchor_bg);
        logoView = (ImageView) findViewById(R.id.iv_zhibo_logo);
        qrView = (ImageView) findViewById(R.id.iv_zhibo_er);
        shareLayout = (LinearLayout) findViewById(R.id.ll_imgforshare);
        // Share mode starts off, so the branding strip is hidden until sharing.
        setShareMode(false);
        init();

    }

}
