/*
 * Runs the verification-code step of a withdrawal. It reads the requested and current amounts from
 * its arguments and shows a masked phone number. It requests an SMS code as soon as its view is
 * built. When the confirm button is pressed, it posts the typed code with both amounts. The resend
 * link and the title widgets live in the host activity, so the fragment changes them on create and
 * hides the link again in onDestroyView. A countdown timer bound to that link starts with every
 * code request and is cancelled when a request fails or the fragment pauses.
 */
package cn.valratia.zhibofragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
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
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;
import cn.valratia.zhiboui.TiXianDialog;
import cn.valratia.zhiboutil.MyCountTimer;
import cn.valratia.zhiboutil.SmsContentObserver;
import com.brirovio.sina.libcommon.utils.UtilLog;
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
    /**
     * maskedPhone stays empty when the user has no phone, so the notification then shows only the
     * prompt text.
     */
    private String maskedPhone = "", placeholder = "";
    private static int codeLength = 6;
    /**
     * money is sent as inputMoney and myMoney under its own name; both come from the fragment
     * arguments and are null if those keys are absent.
     */
    private String money, myMoney;
    private View view;

    /**
     * Must run after view and passwordView are assigned in onCreateView, because it looks up the
     * notification in view and clears passwordView; verifyCodeView is looked up in the activity,
     * not in the inflated layout.
     */
    private void initViews() {
        money = getArguments().getString("money");
        myMoney=getArguments().getString("myMoney");
        UtilLog.logInfo("money",myMoney);
        if (AppKernelManager.localUserInfo.getPhone() != null) {
            // Keeps the first three characters and everything from index 7, so 13812345678 becomes
            // 138xxxx5678; a phone shorter than seven characters makes substring throw.
            maskedPhone = AppKernelManager.localUserInfo.getPhone().substring(0, 3) + "xxxx" + AppKernelManager.localUserInfo.getPhone().substring(7, AppKernelManager.localUserInfo.getPhone().length());
        }
        notificationView = (TextView) view.findViewById(R.id.tv_send_notification);
        notificationView.setText(getString(R.string.send_notification) + maskedPhone);
        passwordView.clearPassword();

        confirmButton = (Button) view.findViewById(R.id.btn_zhibo_yan);
        confirmButton.setOnClickListener(this);
        ((TextView) getActivity().findViewById(R.id.tv_zhibo_money_title)).setText("");
        ((ImageView) getActivity().findViewById(R.id.iv_zhibo_ji_title)).setVisibility(View.GONE);
        verifyCodeView = (TextView) getActivity().findViewById(R.id.tv_yanzhengma);
        verifyCodeView.setVisibility(View.VISIBLE);
        // Resend restarts the countdown before the request so the link shows the timer at once;
        // countTimer is assigned in onCreateView right after initViews returns, before any click
        // can arrive.
        verifyCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final Handler handler = new Handler();/**验证获取验证码时是否成功 async */
                countTimer.start();
                SignInOut.instance().getWithDrawVerifyCode(AppKernelManager.localUserInfo.getPhone(), getContext(), new SignInOut.IonGetVeryfyListner() {
                    @Override
                    public void onFailed() {
                        // Same reset as in onCreateView: the posted runnable stops the countdown
                        // and leaves the link disabled, blank and gray.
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
        withdrawDialog = new TiXianDialog(getActivity());
        withdrawDialog.show();
    }

    @Override
    public void onAttach(Context context){
        super.onAttach(context);
        Log.d("fasfdas","onAttach");
    }
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        Log.d("fasfdas","onCreate");
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("fasfdas","onCreateView");
        view = inflater.inflate(R.layout.zhibo_yan_frag_pwd, container, false);
        passwordView = (GridPasswordView) view.findViewById(R.id.gpv_customUi);
        initViews();

        final Handler handler = new Handler();/**验证获取验证码时是否成功 async */
        // Created after initViews because verifyCodeView is only found there; the first code is
        // then requested immediately, without a click.
        countTimer = new MyCountTimer(verifyCodeView,0xffffff, 0xffffff);
        countTimer.start();
        SignInOut.instance().getWithDrawVerifyCode(AppKernelManager.localUserInfo.getPhone(), getContext(), new SignInOut.IonGetVeryfyListner() {
            @Override
            public void onFailed() {
                // The Handler is bound to the looper of the thread that ran onCreateView, so this
                // reset runs on that thread whichever thread calls onFailed.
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
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    /**
     * Sends the typed grid value as vcode together with the user's id, token and device MAC; the
     * logged line replaces the token and code with asterisks.
     */
    public void submitWithdraw() {
        String password = passwordView.getPassWord();
        RequestParams params = new RequestParams();
        params.addBodyParameter("user_id", String.valueOf(AppKernelManager.localUserInfo.getAiUserId()));
        params.addBodyParameter("token", AppKernelManager.localUserInfo.getToken());
        params.addBodyParameter("reg_mac", ZhiboContext.getMac());
        params.addBodyParameter("myMoney", myMoney);
        params.addBodyParameter("inputMoney",money);
        params.addBodyParameter("vcode", password);
        params.addBodyParameter("",""+Constant.pid);
        UtilLog.logInfo("money","https://api.live.example/paycenter/withdrawcom/success.html?user_id="+String.valueOf(AppKernelManager.localUserInfo.getAiUserId())+"&token="+ "***"+
                "&reg_mac="+ZhiboContext.getMac()+"&myMoney="+myMoney+"&inputMoney="+money+"&vcode="+"***");
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.live.example/paycenter/withdrawcom/success.html", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                UtilLog.logInfo("money",s);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                UtilLog.logInfo("money",responseInfo.result);
                // The response can arrive after the fragment is detached, when getActivity would
                // return null; this check keeps the dialog, toast and back-stack calls from
                // running then.
                if (!isAdded()) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    // getString throws JSONException when "code" or "msg" is missing; that lands
                    // in the catch and nothing is shown to the user.
                    String code = jsonObject.getString("code");
                    if (code.equals("1")) {
                        showWithdrawDialog();
                        // Flag 1 is FragmentManager.POP_BACK_STACK_INCLUSIVE, so the entry named
                        // "tiNum" and everything above it, this fragment included, are removed.
                        getActivity().getSupportFragmentManager().popBackStack("tiNum", 1);
                    } else {
                        ZhiboUIUtils.showToast(getActivity(), jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState){
        super.onViewCreated(view,savedInstanceState);
        Log.d("fasfdas","onViewCreated");
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_zhibo_yan:
                // The code must have exactly SmsContentObserver.codeLength characters; any other
                // length only shows a toast and sends nothing.
                if (passwordView.getPassWord().length() == SmsContentObserver.codeLength) {
                    submitWithdraw();
                } else {
                    ZhiboUIUtils.showToast(getActivity(), "您输入的验证码有误");
                }
                break;
        }
    }
    @Override
    public void onDetach(){
        super.onDetach();
        Log.d("fasfdas","onDetach");
    }
    @Override
    public void onResume(){
        super.onResume();
        Log.d("fasfdas","onResume");
    }
    @Override
    public void onPause(){
        super.onPause();
        Log.d("fasfdas","onPause");
        // Stops the countdown when the fragment leaves the foreground; onResume does not start it
        // again.
        countTimer.cancel();
    }
    @Override
    public void onDestroyView(){
        Log.d("fasfdas","onDestroyView");
        // The link belongs to the activity layout, so it would stay visible after this fragment is
        // gone unless hidden here.
        verifyCodeView.setVisibility(View.GONE);
        super.onDestroyView();
    }
    @Override
    public void onDestroy(){
        super.onDestroy();
        Log.d("fasfdas","onDestroy");
    }
}
