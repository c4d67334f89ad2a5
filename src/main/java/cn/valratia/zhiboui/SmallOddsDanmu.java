/*
 * Shows one super danmu broadcast at a time as a floating row that slides in from the right,
 * holds, gives a small bounce and slides out to the left. bind fills the row with the sender's
 * avatar, which is fetched asynchronously by the broadcast's fid, and with the broadcast text.
 * When that text needs scrolling, bind stores its scroll time in delay and restarts the scroll
 * 1500 ms later. createAnimator lengthens the hold by whatever delay holds when it runs.
 */
package cn.valratia.zhiboui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.talnevia.live.R;
import com.brirovio.sina.libcommon.crs.CrsSuperDanmuBroadcast;
import com.brirovio.sina.libcommon.info.UserSet;
import com.brirovio.sina.libcommon.utils.BitmapUtil;
import com.brirovio.sina.libcommon.utils.FrescoUtil;
import com.brirovio.sina.libcommon.widget.TextViewEx2;
import cn.valratia.zhiboentity.UserInfo;

public class SmallOddsDanmu extends FloatAdapter<CrsSuperDanmuBroadcast> {
    // extra hold time so a long text can finish scrolling
    long delay = 0;
    public SmallOddsDanmu(Activity context, LinearLayout container) {
        super(context, container, 1, true);
    }

    /**
     * The three steps run one after another: 500 ms in, 2000 ms plus delay held, then 500 ms out
     * through 0, 100, 0 and -containerWidth. With delay 1200 the row is moving or visible for 500
     * + 3200 + 500 = 4200 ms.
     */
    @Override
    protected Animator createAnimator(View itemView) {

        // slide in from the right
        ObjectAnimator start = ObjectAnimator.ofFloat(itemView, "translationX", containerWidth, 0);
        start.setInterpolator(new DecelerateInterpolator());
        start.setDuration(500);

        // hold in place
        ObjectAnimator middle = ObjectAnimator.ofFloat(itemView, "translationX", 0, 0);
        middle.setInterpolator(new DecelerateInterpolator());
        middle.setDuration(2000+delay);

        // small bounce, then slide out to the left
        ObjectAnimator end = ObjectAnimator.ofFloat(itemView, "translationX", 0, 100,0,-containerWidth);
        end.setInterpolator(new DecelerateInterpolator());
        end.setDuration(500);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playSequentially(start, middle, end);
        return animatorSet;
    }

    @Override
    protected FloatHolder createHolder(CrsSuperDanmuBroadcast item) {
        return new OddsFloatHolder(R.layout.zhongjiang_500_small_layout);
    }

    class OddsFloatHolder extends FloatHolder {
        SimpleDraweeView avatar;
        TextViewEx2 contentText;
        public OddsFloatHolder(int layoutId) {
            super(layoutId);

            avatar = (SimpleDraweeView) view.findViewById(R.id.user_head_image);
            contentText = (TextViewEx2) view.findViewById(R.id.tv_contect);
        }

        private void restartScroll() {
            contentText.startScrollImmediately();
        }
        @Override
        public void bind(CrsSuperDanmuBroadcast item) {

            // The holder reference lets the delayed lambda below call this row's private
            // restartScroll.
            OddsFloatHolder holder = this;
            // The numeric fid is turned into a string for the lookup. On success the avatar URL is
            // built from the returned user_id and photo_num, and a non-numeric value throws inside
            // the try, leaving the avatar unchanged. onStateError does nothing.
            UserSet.instatnce().getUserInfo(context, item.getFid() + "", true, new UserSet.IUserlisnter() {
                @Override
                public void onSuc(UserInfo userInfo) {
                    try {

                        FrescoUtil.loadImage(BitmapUtil.getSmallImageUrl(Long.parseLong(userInfo.data.user_id), Integer.parseInt(userInfo.data.photo_num)),avatar);


                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onStateError(String string) {

                }
            });
            // Stopping first clears any scroll left over from the previous broadcast shown in this
            // reused row.
            contentText.stopScroll();

            contentText.setloopAndText(false, item.getTextSpan(0,""));
            // A result of 0 or less means the text needs no scroll, so no restart is posted and
            // delay is left as it was.
            if (contentText.calcScrollDuration() > 0) {
                delay = contentText.calcScrollDuration();
                // Posted on the text view, so the restart runs on the UI thread 1500 ms after
                // bind.
                contentText.postDelayed(()->{holder.restartScroll();},1500);
            }

        }
    }
}
