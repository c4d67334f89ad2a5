/*
 * Fills the anchor summary screen from intent extras and from two asynchronous lookups. onCreate
 * restarts the application when no user is signed in, prepares the window, stores this activity in
 * activity and runs initViews, then init. init puts the "a" extra into the count text, asks
 * UserFollow whether the anchor is followed, loads the anchor's profile through UserSet and
 * decodes the background from the file path in "bitmapuri". The followed and followStatus fields
 * are shared between the follow query callback and the follow button's callback. setOverUserInfo
 * fills in userId, which the follow request uses.
 */
package cn.valratia.zhiboactivity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valratia.activity.custom.ActivityEx;
import cn.valratia.activity.custom.MyApplication;
import cn.valratia.zhiboutil.UserFollow;

import com.talnevia.live.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brirovio.sina.libcommon.info.UserSet;
import com.brirovio.sina.libcommon.logic.LogicCenter;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.BitmapUtil;
import com.brirovio.sina.libcommon.utils.GuizuUtil;
import com.brirovio.sina.libcommon.utils.UtilWindow;
import cn.valratia.zhiboentity.UserInfo;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;

/**
 * 直播结束后展示的界面
 */
public class ZhiboOverActivity extends ActivityEx implements View.OnClickListener{

    //头像
    private ImageView headImage;

    //性别
    private ImageView sexImage;

    //昵称
    private TextView nicknameText;

    //人数
    private TextView peopleCountText;

    //关注按钮
    private RelativeLayout followLayout;
    /**
     * Anchor id parsed from the loaded profile; it stays 0 until setOverUserInfo runs.
     */
    private long userId;
    /**
     * Follow state as the screen shows it; each follow tap flips it before the request is sent.
     */
    private boolean followed = false;
    /**
     * Set to this in onCreate before init runs, because init passes it to the profile load.
     */
    private Activity activity;
    /**
     * Raw status from the follow query, where any non-zero value counts as followed.
     */
    private int followStatus = 0;

    TextView followStateText;

    RelativeLayout backLayout;

    ImageView backgroundImage;

    ImageView rankImage;

    private void initViews() {
        headImage = (ImageView) findViewById(R.id.riv_head_over);
        sexImage = (ImageView) findViewById(R.id.zhibo_me_sex);
        nicknameText = (TextView) findViewById(R.id.tv_nickname_over);
        peopleCountText = (TextView) findViewById(R.id.tv_renshu_over);
        followStateText = (TextView)findViewById(R.id.tv_guanzhu_state);
        backLayout = (RelativeLayout)findViewById(R.id.rela_fanhui);
        backLayout.setOnClickListener(this);
        followLayout = (RelativeLayout) findViewById(R.id.rela_add_guanzhu);
        followLayout.setOnClickListener(this);
        backgroundImage = (ImageView)findViewById(R.id.iv_over_bg);
        rankImage = (ImageView)findViewById(R.id.iv_user_top_rank);
    }

    public void init(){

        Bundle bundle = getIntent().getExtras();

        String dianzan = bundle.getString("a");

        //背景图片的路径
        String bitmapuri =bundle.getString("bitmapuri");

        String gongxian = bundle.getString("s");


        // The "a" extra is shown as it is, and the ""+ turns a missing extra into the text "null"
        // rather than failing.
        peopleCountText.setText(""+dianzan);

        //查询是否已经关注
        UserFollow.isFollowed(this,LogicCenter.getInstance().getAnchorUserId(), new ZhiboContext.ICallBack() {
            @Override
            public void OnCallback(Object object) {
                // The callback receives an Object[] in which element 0 is a result code, with 0
                // meaning success, and element 1 is the follow status; e.g. {0, 2} marks the
                // anchor as followed and shows guanzhu2, while a non-zero code leaves the label
                // untouched.
                Object[] params =  (Object[]) object;
                if((Integer)params[0] == 0)
                {
                    followStatus = (int)params[1];
                    if(followStatus == 0){
                        followed = false;
                        followStateText.setText(getResources().getString(R.string.guanzhu1));



                    }
                    else {
                        followed = true;
                        followStateText.setText(getResources().getString(R.string.guanzhu2));
                    }
                    followLayout.setSelected(followStatus!=0);
                }
            }
        });
        // The profile loads asynchronously; on success setOverUserInfo fills the header and sets
        // userId, and errors are ignored, so the header stays empty.
        UserSet.instatnce().loadUserInfo(activity, LogicCenter.getInstance().getAnchorUserId(), new UserSet.IUserlisnter() {
            @Override
            public void onSuc(UserInfo userInfo) {
                setOverUserInfo(ZhiboOverActivity.this,userInfo);
            }

            @Override
            public void onStateError(String desc) {

            }
        });

        // The file is decoded only for a non-empty path; decodeFile returns null for an unreadable
        // file, which leaves the background empty.
        if(bitmapuri!=null && bitmapuri.length()>0)
        {
            Bitmap bmp = BitmapFactory.decodeFile(bitmapuri);
            backgroundImage.setImageBitmap(bmp);
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){

            case R.id.rela_add_guanzhu:
                // The flag is flipped before the request so the callback knows which way the
                // request went; on result code 0 the callback sets followStatus to 1 or 0 and
                // updates the selected state and the label together.
                followed = !followed;
                UserFollow.followUser(this,userId,followed, new ZhiboContext.ICallBack() {
                    @Override
                    public void OnCallback(Object object) {
                        Object[] params =  (Object[]) object;
                        if((Integer)params[0] == 0)
                        {

                            if(followed)
                            {
                                followStatus = 1;
                            }
                            else {
                                followStatus = 0;
                            }
                            followLayout.setSelected(followStatus!=0);
                            followStateText.setText(followed ? getResources().getString(R.string.guanzhu2):getResources().getString(R.string.guanzhu1));
                        }
                    }
                });
                break;
            case R.id.rela_fanhui:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no signed-in user the application is restarted.
        if (AppKernelManager.currentUser == null) {
            MyApplication.restartApplication(this);
        }
        UtilWindow.initWindow(this);
        activity = this;
        setContentView(R.layout.zhibo_show_over2);
        initViews();
        init();
    }

    public void setOverUserInfo(final Context context, final UserInfo userinfo) {
        // user_id and photo_num arrive as text and must be numeric, because Long.valueOf and
        // Integer.valueOf throw otherwise.
        userId = Long.valueOf(userinfo.data.user_id);
        nicknameText.setText(userinfo.data.nick_nm);

        // When the avatar audit has failed, a local placeholder is shown instead of fetching the
        // photo.
        if (userinfo.data.isAvatarAuditFailed()) {
            headImage.setImageResource(R.drawable.avatar_lose1);
        } else {
            ImageLoader.getInstance().displayImage(BitmapUtil.getSmallImageUrl(userId, Integer.valueOf(userinfo.data.photo_num)), headImage);
        }
        // "1" selects the women icon; any other value, including null, selects the men icon.
        int resid = "1".equals(userinfo.data.user_sex) ? R.drawable.zhibo_women : R.drawable.zhibo_men;
        sexImage.setImageResource(resid);
        sexImage.setVisibility(View.VISIBLE);

        // The badge is looked up by identity, and a null result hides the rank view.
        Drawable rankBadge = GuizuUtil.getInstance(this).getGuizuBigBadge(userinfo.data.identity);
        if (rankBadge != null) {
            rankImage.setVisibility(View.VISIBLE);
            rankImage.setBackground(rankBadge);
        } else {
            rankImage.setVisibility(View.GONE);
        }
    }
}
