/*
 * Shows a centered prompt asking a guest to sign in with WeChat, QQ, Weibo or a phone number.
 * Callers set content, title and showSecondary before the first show. onCreate then builds the
 * login helper, progress dialog and preferences, and runs initViews, which applies those settings,
 * hides login rows by channel id and binds clicks. Third-party login taps are blocked until the
 * protocol box is ticked, and its state is saved to preferences. Accepted taps show the progress
 * dialog, which dismiss closes together with the prompt.
 */
package cn.valratia.zhiboui;

import android.app.Activity;
import android.app.Dialog;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valratia.util.ProtecalWrap;
import cn.valratia.zhiboactivity.OtherLoginActivity;
import cn.valratia.zhiboutil.ThreedLoginUtil;

import com.talnevia.live.R;
import com.brirovio.sina.libcommon.utils.AgreeProtocolUtil;
import com.brirovio.sina.libcommon.utils.UtilManager;
import com.brirovio.sina.libcommon.utils.UtilSharedP;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;
import com.brirovio.sina.libcommon.widget.LiveProgressDialog;

public class GuestRegisterTipDialog extends Dialog implements View.OnClickListener {

    private TextView contentText;
    private String title;
    private LinearLayout visitorContentLayout;
    /**
     * Cast to Activity in onCreate, initViews and onClick, so this context must be an Activity.
     */
    private final Context context;
    private TextView titleText;
    private TextView contentTextSecond;
    /**
     * When true, the second content line shows and the visitor block hides. Like content and
     * title, it is read when initViews runs from onCreate on the first show, so later changes do
     * not reach the views.
     */
    private boolean showSecondary;
    private CheckBox protocolCheckBox;
    private UtilSharedP sharedPrefs;
    private ProtecalWrap protocolWrap;
    protected LiveProgressDialog progressDialog;

    /**
     * Ids of the third-party login rows. A click on any of them needs the protocol box ticked
     * first; phone login is not listed and so skips that check.
     */
    private final int[] ICONS = new int[]{R.id.ll_weixin_login,R.id.ll_qq_login,R.id.ll_weibo_login};

    ThreedLoginUtil loginUtil;

    private String content;

    public GuestRegisterTipDialog(Context context) {
        super(context, R.style.MyDialog2);
        this.context = context;
    }

    public static GuestRegisterTipDialog newInstance(Context context) {
        return new GuestRegisterTipDialog(context);
    }

    private void initViews() {
        contentText = (TextView) findViewById(R.id.tv_tip_content);
        titleText = (TextView) findViewById(R.id.tv_title);
        contentTextSecond = (TextView) findViewById(R.id.tv_tip_content1);
        visitorContentLayout = (LinearLayout) findViewById(R.id.ll_visitor_content);
        if (showSecondary) {
            contentTextSecond.setVisibility(View.VISIBLE);
            visitorContentLayout.setVisibility(View.GONE);
        } else {
            contentTextSecond.setVisibility(View.GONE);
            visitorContentLayout.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(content))
            contentText.setText(content);
        if (!TextUtils.isEmpty(title))
            titleText.setText(title);

        // The channel id decides which login rows show. An id starting with 20 or 25, e.g. 25123,
        // shows QQ. Any other id hides QQ and shows Weibo only when it starts with 28, so 28001
        // shows Weibo and 31000 hides both. An empty id hides QQ only.
        String channelId = UtilManager.getInstance().getChannelInfo(context).getChannelId();
        if (!TextUtils.isEmpty(channelId)) {
            if (channelId.startsWith("20") || channelId.startsWith("25")) {
                if (channelId.startsWith("20") && channelId.equalsIgnoreCase("29099")) {
                    findViewById(R.id.ll_qq_login).setVisibility(View.GONE);
                } else
                    findViewById(R.id.ll_qq_login).setVisibility(View.VISIBLE);

            } else {
                findViewById(R.id.ll_qq_login).setVisibility(View.GONE);

                if (channelId.startsWith("28"))
                    findViewById(R.id.ll_weibo_login).setVisibility(View.VISIBLE);
                else
                    findViewById(R.id.ll_weibo_login).setVisibility(View.GONE);
            }
        } else
            findViewById(R.id.ll_qq_login).setVisibility(View.GONE);

        protocolWrap = new ProtecalWrap(findViewById(R.id.ll_user_protecal));

        findViewById(R.id.ll_weixin_login).setOnClickListener(this);
        findViewById(R.id.ll_qq_login).setOnClickListener(this);
        findViewById(R.id.ll_phone_login).setOnClickListener(this);
        findViewById(R.id.ll_weibo_login).setOnClickListener(this);
        protocolCheckBox = (CheckBox) findViewById(R.id.chb_protocol);
        if (protocolCheckBox != null) {
            protocolCheckBox.setVisibility(View.VISIBLE);
            // The box starts unticked on every creation. The listener is attached after this
            // reset, so the reset does not overwrite the saved agreement.
            protocolCheckBox.setChecked(false);
            protocolCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    sharedPrefs.setAgreeProtocol(b);
                }
            });
        }
        if (isDialogShowing()) {
            if (showSecondary) {
                contentTextSecond.setVisibility(View.VISIBLE);
                visitorContentLayout.setVisibility(View.GONE);
            } else {
                contentTextSecond.setVisibility(View.GONE);
                visitorContentLayout.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(content))
                contentText.setText(content);
            if (!TextUtils.isEmpty(title))
                titleText.setText(title);
        }

        setCanceledOnTouchOutside(true);
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setWindowAnimations(R.style.mystyle);
        // Width comes from the host activity's default display, so the prompt spans the app area's
        // width.
        android.view.Display d = ((Activity) context).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        p.width = d.getWidth();
        dialogWindow.setAttributes(p);
    }

    public ThreedLoginUtil getLoginUtil() {
        return loginUtil;
    }

    /**
     * Also closes the progress dialog so it does not outlive the prompt. progressDialog stays null
     * until onCreate has run.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public boolean isDialogShowing() {
        return isShowing();
    }


    public void setContent(String content) {
        this.content = content;
    }

    public void setTitleText(String title) {
        this.title = title;
    }

    public void setShowSecondary(boolean showSecondary) {
        this.showSecondary = showSecondary;
    }

    /**
     * Shows the prompt only when it is not already showing, so repeated calls do not stack.
     */
    public void showTip(FragmentManager fragmentManager, String fragmentTag) {
        if (!isDialogShowing())
            super.show();
    }

    @Override
    public void onClick(View view) {
        // isSearch is set for third-party rows. For those rows an unticked box shows the protocol
        // dialog and stops; otherwise the progress dialog appears before login starts.
        boolean isSearch = false;
        for (int i = 0; i < ICONS.length; i++) {
            if (ICONS[i] == view.getId()) {
                isSearch = true;
            }
        }
        if (isSearch){
            if (protocolCheckBox != null && !protocolCheckBox.isChecked()) {
                AgreeProtocolUtil.showProtocolDialog(getContext());
                return;
            }
            progressDialog.show();
        }
        switch (view.getId()) {
            // WeChat is the one third-party case that does not dismiss here, so the prompt and its
            // progress dialog stay up.
            case R.id.ll_weixin_login: //微信登录
                loginUtil.loginWithWechat();
                break;
            case R.id.ll_qq_login:
                loginUtil.loginWithQQ();
                dismiss();
                break;
            case R.id.ll_phone_login://手机号登录
                // Opens OtherLoginActivity for a result with request code 102 and slide
                // animations, then closes the prompt.
                Intent intent = new Intent(getContext(), OtherLoginActivity.class);
                ZhiboUIUtils.startActivityForResultWithAnim((Activity) context, 102, intent,
                        R.anim.slide_from_right, R.anim.slide_to_left);
                dismiss();
                break;
            case R.id.ll_weibo_login:
                loginUtil.loginWithWeibo();
                dismiss();
                break;

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_guest_register_tip);
        // The login helper is tagged with invite code "2". It exists only after onCreate, so
        // getLoginUtil returns null before the first show.
        loginUtil = new ThreedLoginUtil((Activity) context); //初始化微信。qq登录
        loginUtil.setInviteCode("2");
        progressDialog = new LiveProgressDialog((Activity) context);
        // The preferences must exist before initViews, because the checkbox listener writes
        // through them.
        sharedPrefs = new UtilSharedP(getContext());
        initViews();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        super.setOnDismissListener(listener);
    }
}
