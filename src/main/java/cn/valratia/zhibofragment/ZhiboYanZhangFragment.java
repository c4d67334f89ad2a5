package cn.valratia.zhibofragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valratia.manager.AppKernelManager;
import cn.valratia.util.Constant;
import cn.valratia.zhibo.SignInOut;
import cn.valratia.zhiboentity.ZhiboContext;
import cn.valratia.zhiboui.TiXianDialog;
import cn.valratia.zhiboutil.MyCountTimer;
import cn.valratia.zhiboutil.SmsContentObserver;
import cn.valratia.zhiboutil.UtilLog;
import cn.valratia.zhiboutil.ZhiboUIUtils;

import com.talnevia.live.R;
import com.jungly.gridpasswordview.GridPasswordView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class ZhiboYanZhangFragment extends Fragment implements View.OnClickListener, TextWatcher {
    private TextView verifyCodeView, notificationView;
    private Button confirmButton;
    private MyCountTimer countTimer;
    private TiXianDialog withdrawDialog;
    private GridPasswordView passwordView;
    private String maskedPhone = "", placeholder = "";
    private static int codeLength = 6;
    private String money, myMoney;
    private View view;

    private void initViews() {
        money = g().getString("money");
        myMoney=g().getString("myMoney");
        UtilLog.logInfo("money",myMoney);
        if (AppKernelManager.localUserInfo.getPhone() != null) {
            maskedPhone = AppKernelManager.localUserInfo.getPhone().substring(0, 3) + "xxxx" + AppKernelManager.localUserInfo.getPhone().substring(7, AppKernelManager.localUserInfo.getPhone().length());
        }
        notificationView = (TextView) view.findViewById(R.id.tv_send_notification);
        notificationView.setText(a(R.string.send_notification) + maskedPhone);
        passwordView.b();

        confirmButton = (Button) view.findViewById(R.id.btn_zhibo_yan);
        confirmButton.setOnClickListener(this);
        ((TextView) i().findViewById(R.id.tv_zhibo_money_title)).setText("");
        ((ImageView) i().findViewById(R.id.iv_zhibo_ji_title)).setVisibility(View.GONE);
        verifyCodeView = (TextView) i().findViewById(R.id.tv_yanzhengma);
        verifyCodeView.setVisibility(View.VISIBLE);
        verifyCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final Handler handler = new Handler();/**验证获取验证码时是否成功 async */
                countTimer.start();
                SignInOut.instance().getWithDrawVerifyCode(AppKernelManager.localUserInfo.getPhone(), h(), new SignInOut.IonGetVeryfyListner() {
                    @Override
                    public void onFailed() {
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                countTimer.cancel();
                                verifyCodeView.setEnabled(false);
                                verifyCodeView.setText("");
                                verifyCodeView.setTextColor(verifyCodeView.getResources().getColor(R.color.weak_gray));
                            }
                        }, 1);
                    }
                });
            }
        });
    }

    public void showWithdrawDialog() {
        withdrawDialog = new TiXianDialog(i());
        withdrawDialog.show();
    }

    @Override
    public void a(Context context){
        super.a(context);
        Log.d("fasfdas","onAttach");
    }
    @Override
    public void a(Bundle savedInstanceState){
        super.a(savedInstanceState);
        Log.d("fasfdas","onCreate");
    }
    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("fasfdas","onCreateView");
        view = inflater.inflate(R.layout.zhibo_yan_frag_pwd, container, false);
        passwordView = (GridPasswordView) view.findViewById(R.id.gpv_customUi);
        initViews();

        final Handler handler = new Handler();/**验证获取验证码时是否成功 async */
        countTimer = new MyCountTimer(verifyCodeView,0xffffff, 0xffffff);
        countTimer.start();
        SignInOut.instance().getWithDrawVerifyCode(AppKernelManager.localUserInfo.getPhone(), h(), new SignInOut.IonGetVeryfyListner() {
            @Override
            public void onFailed() {
                handler.postDelayed(new Runnable() {
                    public void run() {
                        countTimer.cancel();
                        verifyCodeView.setEnabled(false);
                        verifyCodeView.setText("");
                        verifyCodeView.setTextColor(verifyCodeView.getResources().getColor(R.color.weak_gray));

                    }
                }, 1);
            }
        });
        return view;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    public void submitWithdraw() {
        String password = passwordView.getPassWord();
        RequestParams params = new RequestParams();
        params.a("user_id", String.valueOf(AppKernelManager.localUserInfo.getAiUserId()));
        params.a("token", AppKernelManager.localUserInfo.getToken());
        params.a("reg_mac", ZhiboContext.getMac());
        params.a("myMoney", money);
        params.a("inputMoney",money);
        params.a("vcode", password);
        params.a("",""+Constant.pid);
        UtilLog.logInfo("money","https://api.live.example/paycenter/withdrawcom/success.html?user_id="+String.valueOf(AppKernelManager.localUserInfo.getAiUserId())+"&token="+ "***"+
                "&reg_mac="+ZhiboContext.getMac()+"&myMoney="+money+"&inputMoney="+money+"&vcode="+"***");
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.a(HttpRequest.HttpMethod.POST, "https://api.live.example/paycenter/withdrawcom/success.html", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                UtilLog.logInfo("money",s);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                UtilLog.logInfo("money",responseInfo.a);
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.a);
                    String code = jsonObject.getString("code");
                    if (code.equals("1")) {
                        showWithdrawDialog();
                        i().f().a("tiNum", 1);
                    } else {
                        ZhiboUIUtils.showToast(i(), jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    @Override
    public void a(View view, Bundle savedInstanceState){
        super.a(view,savedInstanceState);
        Log.d("fasfdas","onViewCreated");
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_zhibo_yan:
                if (passwordView.getPassWord().length() == SmsContentObserver.codeLength) {
                    submitWithdraw();
                } else {
                    ZhiboUIUtils.showToast(i(), "您输入的验证码有误");
                }
                break;
        }
    }
    @Override
    public void b(){
        super.b();
        Log.d("fasfdas","onDetach");
    }
    @Override
    public void q(){
        super.q();
        Log.d("fasfdas","onResume");
    }
    @Override
    public void r(){
        super.r();
        Log.d("fasfdas","onPause");
        countTimer.cancel();
    }
    @Override
    public void e(){
        Log.d("fasfdas","onDestroyView");
        verifyCodeView.setVisibility(View.GONE);
        super.e();
    }
    @Override
    public void s(){
        super.s();
        Log.d("fasfdas","onDestroy");
    }
}
