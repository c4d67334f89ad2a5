/*
 * Shows the login choice screen: third-party login buttons, phone login and registration entries,
 * a show login entry and a link to the user agreement. onCreate picks a layout from the value of
 * ChannelUtil.a, stores the context and runs initViews, and only then creates the progress dialog.
 * initViews reads the AUTHORIZATION extra and configures ThreedLoginUtil with it. It also wires
 * every entry to onClick and shows or hides the QQ, Weibo and show entries from switch and channel
 * values. onClick starts the chosen login path, launching ZhiboShowActivity or ZhiboLoginActivity
 * with request code 101, and onActivityResult hands every result to the ThreedLoginUtil instance.
 */
package cn.valratia.zhiboactivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirovio.sina.libcommon.mananger.FragmentActivityEx;
import cn.valratia.activity.custom.MyApplication;
import com.brirovio.sina.libcommon.utils.UtilNet;
import cn.valratia.zhibofragment.FuwutiaokuanFragment;
import cn.valratia.zhiboutil.ThreedLoginUtil;

import com.talnevia.live.R;
import com.brirovio.sina.libcommon.utils.UtilManager;
import com.brirovio.sina.libcommon.utils.UtilSwitch;
import com.brirovio.sina.libcommon.utils.UtilWindow;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;
import com.brirovio.sina.libcommon.utils.channel.ChannelUtil;
import com.brirovio.sina.libcommon.widget.LiveProgressDialog;

/**
 * 登录注册选择界面
 */
public class ZhiboWelcomeActivity extends FragmentActivityEx
        implements View.OnClickListener {

    /**
     * Prefixes compared against the channel string in initViews; CHANNEL_TYPE_CHAO is not compared
     * there.
     */
    public static final String CHANNEL_TYPE_SHOW = "20";
    public static final String CHANNEL_TYPE_FENG = "25";
    public static final String CHANNEL_TYPE_ZHIF = "28";
    public static final String CHANNEL_TYPE_CHAO = "29";
    private static final String TAG = ZhiboWelcomeActivity.class.getSimpleName();
    private ThreedLoginUtil loginUtil;
    protected LiveProgressDialog progressDialog;
    //微信
    private RelativeLayout weiLogLayout;
    //QQ
    private RelativeLayout qqLogLayout;
    //show
    private RelativeLayout showLayout;
    // 微博
    private RelativeLayout weiboLogLayout;
    private FrameLayout contentLayout;
    private TextView phoneText;
    private TextView phone1Text;
    private Context context;
    private TextView termsText;

    private FuwutiaokuanFragment termsFragment;
    /**
     * Read from the AUTHORIZATION extra and passed to ThreedLoginUtil and to every login activity
     * started here; it also picks the result code set on back.
     */
    private boolean authorization;// 是否是授权前的登录

    /**
     * Clicks on these three views show the progress dialog before their login call; the show,
     * phone and agreement entries do not show it.
     */
    private int[] loginButtonIds = new int[]{R.id.zhibo_wei_log, R.id.zhibo_qq_log, R.id.zhibo_weibo_log};

    private void initViews() {
        Intent intent = getIntent();
        if (null != intent) {
            authorization = intent.getBooleanExtra("AUTHORIZATION", false);
        }
        // 第三方登录
        loginUtil = new ThreedLoginUtil(context);
        loginUtil.a("2");
        loginUtil.a(100001);

        loginUtil.a(authorization);

        // 用户协议
        termsText = (TextView) findViewById(R.id.tv_tiaokuan);
        termsText.setText("《" + getResources().getString(R.string.app_name) + getResources().getString(R.string.xieyi));

        contentLayout = (FrameLayout) findViewById(R.id.ll);
        weiLogLayout = (RelativeLayout) findViewById(R.id.zhibo_wei_log);
        qqLogLayout = (RelativeLayout) findViewById(R.id.zhibo_qq_log);
        showLayout=(RelativeLayout)findViewById(R.id.zhibo_show);
        //show登录控制
        if(UtilSwitch.a().o()){
            showLayout.setVisibility(View.VISIBLE);
        }else{
            showLayout.setVisibility(View.GONE);
        }
        weiboLogLayout = (RelativeLayout) findViewById(R.id.zhibo_weibo_log);
        phoneText = (TextView) findViewById(R.id.tv_phone);
        if (termsFragment == null) {
            termsFragment = new FuwutiaokuanFragment();
        }

        // tv_phone1 is looked up and wired only when ChannelUtil.e returns true, so phone1Text
        // stays null otherwise.
        if (ChannelUtil.e(this)) {
            phone1Text = (TextView) findViewById(R.id.tv_phone1);
            phone1Text.setOnClickListener(this);
        }

        weiLogLayout.setOnClickListener(this);
        qqLogLayout.setOnClickListener(this);
        showLayout.setOnClickListener(this);
        phoneText.setOnClickListener(this);
        weiboLogLayout.setOnClickListener(this);
        termsText.setOnClickListener(this);
        // Channel string that drives the QQ and Weibo entries below; an empty or null value hides
        // QQ and leaves Weibo as the layout has it.
        String bao = UtilManager.a().b(context).a();
        if (!TextUtils.isEmpty(bao)) {
            // Channels starting with neither 20 nor 25 lose QQ, and of those only the ones
            // starting with 28 show Weibo. For example, 28xxx shows Weibo without QQ, while 25xxx
            // shows QQ and leaves Weibo as laid out.
            if (!bao.startsWith(CHANNEL_TYPE_SHOW) && !bao.startsWith(CHANNEL_TYPE_FENG)) {
                qqLogLayout.setVisibility(View.GONE);
                if(bao.startsWith(CHANNEL_TYPE_ZHIF)){
                    weiboLogLayout.setVisibility(View.VISIBLE);
                }else{
                    weiboLogLayout.setVisibility(View.GONE);
                }

            } else {
                //特定渠道号屏蔽QQ登录入口
                if(bao.startsWith(CHANNEL_TYPE_SHOW)&&bao.equalsIgnoreCase("29099")){
                    qqLogLayout.setVisibility(View.GONE);
                }else{
                    qqLogLayout.setVisibility(View.VISIBLE);
                }

            }
        }else{
            qqLogLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every request code and result is forwarded unchanged to loginUtil, including the 101
        // results from the phone and show logins.
        loginUtil.a(context, requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back does not reach the superclass. It sets 503 when authorization is set and 107
        // otherwise, then passes this activity to ZhiboUIUtils.a.
        if (authorization) {
            setResult(503);
            ZhiboUIUtils.a(this);
        } else {
            setResult(107);
            ZhiboUIUtils.a(this);
        }
    }

    @Override
    public void onClick(View v) {
        boolean isLoginButton = false;
        // The loop checks every id without breaking early; a match only sets the flag.
        for (int id : loginButtonIds) {
            if (id == v.getId()) {
                isLoginButton = true;
            }
        }
        if (isLoginButton) {
            // progressDialog is created at the end of onCreate, so it exists by the time any click
            // arrives.
            progressDialog.show();
        }
        // 监听点击事件
        switch (v.getId()) {
            case R.id.zhibo_wei_log:// 微信登录
                loginUtil.b();
                break;
            case R.id.zhibo_qq_log:// QQ登录
                loginUtil.c();
                break;
            case R.id.zhibo_show:// showApp登录
                Intent showIntent=new Intent(this,ZhiboShowActivity.class);
                showIntent.putExtra("AUTHORIZATION",authorization);
                this.startActivityForResult(showIntent, 101);
                break;
            case R.id.tv_phone: // 手机登录
                Intent intent = new Intent(this, ZhiboLoginActivity.class);
                intent.putExtra("AUTHORIZATION", authorization);
                intent.putExtra("islogin", true);
                this.startActivityForResult(intent, 101);
                break;
            case R.id.zhibo_weibo_log:// 微博登录
                loginUtil.a();
                break;
            case R.id.tv_tiaokuan: // 查看用户协议
                // The agreement screen is started only when UtilNet.a(this) returns true;
                // otherwise the network_error string goes to ZhiboUIUtils.b with the application
                // object.
                if (UtilNet.a(this)) {
                    this.startActivity(new Intent(this, FuwutiaokuanFragment.class));
                } else {
                    ZhiboUIUtils.b(MyApplication.application, getResources().getString(R.string.netword_error));
                }
                break;
            case R.id.tv_phone1: // 手机注册
                // Same launch as the phone login, but islogin false makes ZhiboLoginActivity open
                // its registration fragment first.
                intent = new Intent(this, ZhiboLoginActivity.class);
                intent.putExtra("AUTHORIZATION", authorization);
                intent.putExtra("islogin", false);
                this.startActivityForResult(intent, 101);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UtilWindow.a(this);
        // 初始化视图
        int channelId = ChannelUtil.a(this);
        int currentResId;
        switch (channelId) {
            case 7: {
                currentResId = R.layout.zhibo_activity_welcome_wuta;
            }
            break;
            default:
                currentResId = R.layout.zhibo_activity_welcome;
        }
        setContentView(currentResId);
        context = this;
        initViews();
        // Created only after initViews; onClick relies on it for the three login buttons.
        progressDialog = new LiveProgressDialog(this, getString(R.string.loading_getauchor));
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

}
