/*
 * Shows a full-screen login prompt for visitors offering WeChat, QQ and Weibo sign-in through
 * ThreedLoginUtil. onCreate picks one of two layouts by channel type, then initViews sizes the
 * window, shows or hides the QQ and Weibo buttons by channel id, and wires the controls to
 * onClick. A login button works only when the protocol checkbox, if present, is checked; it then
 * shows the progress dialog, starts the login and disables all login buttons. dismiss also closes
 * the progress dialog.
 */
package cn.valratia.zhiboui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valratia.activity.custom.MyApplication;
import cn.valratia.util.ProtecalWrap;
import cn.valratia.zhibofragment.FuwutiaokuanFragment;
import cn.valratia.zhiboutil.ThreedLoginUtil;

import com.talnevia.live.R;
import com.brirovio.sina.libcommon.utils.AgreeProtocolUtil;
import com.brirovio.sina.libcommon.utils.MultiLanguageUtil;
import com.brirovio.sina.libcommon.utils.UtilManager;
import com.brirovio.sina.libcommon.utils.UtilNet;
import com.brirovio.sina.libcommon.utils.UtilSharedP;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;
import com.brirovio.sina.libcommon.utils.channel.ChannelUtil;
import com.brirovio.sina.libcommon.widget.LiveProgressDialog;

/**
 * 游客互动充值登录dailog
 */

public class VisitorCoinDialog extends Dialog implements View.OnClickListener {

    private LinearLayout weixinLoginLayout;
    private LinearLayout qqLoginLayout;
    private LinearLayout weiboLoginLayout;
    private FrameLayout visitorLayout;
    private CheckBox protocolCheck;
    private ProtecalWrap protocolWrap;
    private TextView agreementText;
    private TextView closeText;
    private ImageView closeImage;
    /**
     * 点击后显示的progress对话框
     */
    protected LiveProgressDialog progressDialog;
    /**
     * Ids of the three login layouts; onClick requires protocol agreement and shows the progress
     * dialog only for these.
     */
    private final int[] loginButtonIds = {R.id.ll_weixin_login, R.id.ll_qq_login, R.id.ll_weibo_login};
    private final UtilSharedP sharedPrefs;

    /**
     * Built in the constructor with the owning Activity and exposed through getLoginUtil.
     */
    ThreedLoginUtil loginUtil ;

    public ThreedLoginUtil getLoginUtil() {
        return loginUtil;
    }

    public VisitorCoinDialog(Activity context) {
        this(context, R.style.MyDialog2);
    }

    /**
     * loginUtil and sharedPrefs are created here, before onCreate, so they exist even if the
     * dialog is never shown.
     */
    public VisitorCoinDialog(Activity context, int style) {
        super(context, style);
        loginUtil = new ThreedLoginUtil(context);
        loginUtil.setInviteCode("1");
        sharedPrefs = new UtilSharedP(context);
    }

    /**
     * Runs from onCreate after setContentView, since every findViewById depends on the layout
     * chosen there.
     */
    private void initViews() {
        setupWindow();
        progressDialog = new LiveProgressDialog(getContext());

        this.weixinLoginLayout = (LinearLayout) findViewById(R.id.ll_weixin_login);
        this.qqLoginLayout = (LinearLayout) findViewById(R.id.ll_qq_login);
        this.weiboLoginLayout = (LinearLayout) findViewById(R.id.ll_weibo_login);
        visitorLayout = (FrameLayout) findViewById(R.id.ll_visitor);

        // Channel ids starting with 20 or 25 show QQ; any other non-empty id hides QQ and shows
        // Weibo only for a 28 prefix. E.g. 2501 shows QQ, 2801 hides QQ and shows Weibo, and 3001
        // hides both. An empty id hides QQ, and both it and the 20/25 branch leave Weibo as the
        // layout defines it.
        String channelId = UtilManager.getInstance().getChannelInfo(getContext()).getChannelId();
        if (!TextUtils.isEmpty(channelId)) {
            if (channelId.startsWith("20") || channelId.startsWith("25")) {
                if (channelId.startsWith("20")) {
                    if (channelId.equalsIgnoreCase("29099")) {
                        qqLoginLayout.setVisibility(View.GONE);
                    } else {
                        qqLoginLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    qqLoginLayout.setVisibility(View.VISIBLE);
                }
            } else {
                qqLoginLayout.setVisibility(View.GONE);
                if (channelId.startsWith("28")) {
                    weiboLoginLayout.setVisibility(View.VISIBLE);
                } else {
                    weiboLoginLayout.setVisibility(View.GONE);
                }
            }
        } else {
            qqLoginLayout.setVisibility(View.GONE);
        }

        // The close image and visitor area are wired only if the layout has them; the three login
        // layouts are used without a null check.
        closeImage = (ImageView) findViewById(R.id.visitor_iv_close);
        if (closeImage != null) {
            closeImage.setOnClickListener(this);
        }
        if (visitorLayout != null) {
            visitorLayout.setOnClickListener(this);
        }
        this.weixinLoginLayout.setOnClickListener(this);
        this.qqLoginLayout.setOnClickListener(this);
        this.weiboLoginLayout.setOnClickListener(this);

        // Login buttons are re-enabled here, since disableLoginClicks turns them off once a login
        // starts.
        this.weixinLoginLayout.setClickable(true);
        this.qqLoginLayout.setClickable(true);
        this.weiboLoginLayout.setClickable(true);

        // 协议
        agreementText = (TextView) findViewById(R.id.tv_tiaokuan);
        // Chinese locales hide the bottom bar; other locales show it with an English label.
        // ProtecalWrap wraps the protocol area in both cases.
        if (agreementText != null) {
            if (MultiLanguageUtil.getInstance().isChinese()) {
                this.findViewById(R.id.linear_bottom).setVisibility(View.GONE);
            } else {
                this.findViewById(R.id.linear_bottom).setVisibility(View.VISIBLE);
                agreementText.setText(" Registration Agreement");
            }
            protocolWrap = new ProtecalWrap(this.findViewById(R.id.ll_user_protecal));
            agreementText.setOnClickListener(this);
        }

        // 关闭
        closeText = (TextView) findViewById(R.id.tv_close);
        if (closeText != null) {
            closeText.setOnClickListener(this);
        }

        // The checkbox starts unchecked each time the views are built, and each toggle is stored
        // through setProtocolAgreed.
        protocolCheck = (CheckBox) findViewById(R.id.chb_protocol);
        if (protocolCheck != null) {
            protocolCheck.setVisibility(View.VISIBLE);
            protocolCheck.setChecked(false);
            protocolCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    sharedPrefs.setProtocolAgreed(isChecked);
                }
            });
        }

        // Finds the same checkbox again, unchecks it again, and sets a listener that replaces the
        // first with the same behaviour.
        protocolCheck = (CheckBox) findViewById(R.id.chb_protocol);
        if (protocolCheck != null) {
            protocolCheck.setChecked(false);
            protocolCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    sharedPrefs.setProtocolAgreed(isChecked);
                }
            });
        }
    }

    /**
     * Keeps repeated taps from starting a second login; only initViews makes the buttons clickable
     * again.
     */
    private void disableLoginClicks() {
        this.weixinLoginLayout.setClickable(false);
        this.qqLoginLayout.setClickable(false);
        this.weiboLoginLayout.setClickable(false);
    }

    /**
     * Centres the window, lets outside taps cancel it, and sizes it to the display's width and
     * height so the layout fills the screen.
     */
    private void setupWindow() {
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        Display display = window.getWindowManager().getDefaultDisplay();

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = display.getWidth();
        lp.height = display.getHeight();
        window.setAttributes(lp);
    }

    /**
     * A login tap is stopped with the protocol prompt when the checkbox exists and is unchecked;
     * without a checkbox it goes through. The progress dialog then shows before the switch starts
     * the chosen login.
     */
    @Override
    public void onClick(View v) {
        boolean needAgree = false;
        for (int id : loginButtonIds) {
            if (id == v.getId()) {
                needAgree = true;
                break;
            }

        }
        if (needAgree) {
            if (protocolCheck != null) {
                if (!protocolCheck.isChecked()) {
                    AgreeProtocolUtil.showProtocolDialog(getContext());
                    return;
                }
            }

            progressDialog.show();
        }

        switch (v.getId()) {
            case R.id.ll_weixin_login:
                loginUtil.loginWithWechat();
                disableLoginClicks();
                break;
            case R.id.ll_qq_login:
                loginUtil.loginWithQQ();
                disableLoginClicks();
                break;
            case R.id.ll_visitor:
                dismiss();
                break;
            case R.id.ll_weibo_login:
                loginUtil.loginWithWeibo();
                disableLoginClicks();
                break;
            case R.id.tv_close:
                dismiss();
                break;
            case R.id.tv_tiaokuan:
                // The terms screen opens only with a network connection; otherwise a toast is
                // shown through the application context.
                if (UtilNet.isNetworkAvailable(getContext())) {
                    Intent intent = new Intent(getContext(), FuwutiaokuanFragment.class);
                    getContext().startActivity(intent);
                } else {
                    ZhiboUIUtils.showShortToast(MyApplication.application, getContext().getResources().getString(R.string.netword_error));
                }
                break;
            case R.id.visitor_iv_close:
                dismiss();
                break;
        }
    }

    /**
     * Channel type 3 selects the alternate layout; initViews must follow setContentView because it
     * looks up views in it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (ChannelUtil.getChannelType(getContext()) == 3) {
            setContentView(R.layout.dialog_visitor_coin_wuta);
        } else {
            setContentView(R.layout.dialog_visitor_coin);
        }
        initViews();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }
}
