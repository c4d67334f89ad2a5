/*
 * A dialog fragment that binds a phone number to the signed-in user in two steps. The send button
 * checks the number, starts a MyCountTimer on itself and asks SignInOut for a verification code,
 * undoing the countdown if that request fails. The confirm button posts the user id, the reg_mac
 * value, the token, the phone and the code to the bind endpoint, then maps the reply's code to a
 * toast. On success it stores the phone on the current user, rewrites the local user record and
 * closes.
 */
package com.brirovio.sina.libcommon.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.lzy.okgo.model.Response;
import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.dao.DaoManager;
import com.brirovio.sina.libcommon.logic.SignInOut;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.PhoneUtils;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;
import com.brirovio.sina.libcommon.utils.web.IHttpClient;
import com.brirovio.sina.libcommon.utils.web.URLListner;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;

import org.json.JSONObject;

/**
 * 手机号绑定对话框
 */
public class PhoneBindDialog extends DialogFragment implements View.OnClickListener {

    private static final String TAG ="PhoneBindDialog";
    private EditText phoneInput;
    private EditText codeInput;
    private TextView confirmButton;
    private TextView sendButton;
    /**
     * The trimmed phone text, updated on each edit of the phone field and re-read on send; confirm
     * validates this value.
     */
    private String phone;
    /**
     * Created in onViewCreated; shown while the bind request runs and dismissed by both of its
     * callbacks.
     */
    private LiveProgressDialog progressDialog;

    public static PhoneBindDialog newInstance(){
        return new PhoneBindDialog();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_phone_bind,container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        progressDialog = new LiveProgressDialog(getContext());
        sendButton = (TextView) view.findViewById(R.id.tv_send);
        phoneInput = (EditText) view.findViewById(R.id.edt_phone);
        codeInput = (EditText) view.findViewById(R.id.edt_verify_code);
        confirmButton = (TextView) view.findViewById(R.id.tv_confirm);
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps phone in step with the field, so confirm sees the current text even if
                // send was never pressed.
                phone = s.toString().trim();
            }
        });
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Confirm is enabled only when both phone and code are non-empty. This runs on
                // code edits only, so phone edits alone leave the button's state as it was.
                confirmButton.setEnabled(!(TextUtils.isEmpty(phone) || TextUtils.isEmpty(s.toString())));
            }
        });
        sendButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        view.findViewById(R.id.iv_bind_close).setOnClickListener(this);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getActivity(), R.style.DialogShareAnchor);
        dialog.setCanceledOnTouchOutside(false);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.windowAnimations = R.style.mystyleforred;//定义动画效果
        window.setGravity(Gravity.CENTER);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Keeps the window's current height and fixes the width at 270 dp converted to pixels.
        // This is done in onStart, after super has set up the dialog window.
        int height = getDialog().getWindow().getAttributes().height;
        getDialog().getWindow().setLayout(ZhiboUIUtils.dp2px(getContext(),270), height);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_bind_close){
            dismiss();
        }else if (v.getId()==R.id.tv_send){
            // Reads the field directly, then rejects an empty or malformed number before any timer
            // or request starts.
            phone = phoneInput.getText().toString().trim();
            if (TextUtils.isEmpty(phone)){
                ZhiboUIUtils.showShortToast(getContext(),getString(R.string.zbrz_tv_ed_phone_hint));
                return;
            }
            if (!PhoneUtils.isPhoneNumber(phone)){
                ZhiboUIUtils.showShortToast(getContext(),getString(R.string.please_input_correct_phone));
                return;
            }

            // The third argument is the finish text resource. The finish color 0xFFFDFDFD and the
            // tick color 0xFF666666 are opaque ARGB, so both are non-zero and applied. While the
            // countdown runs, the button stays disabled, which blocks repeat sends.
            final MyCountTimer timer = new MyCountTimer(sendButton,R.string.send,0xFFFDFDFD,0xFF666666);
            timer.start();
            // Handler() binds to the looper of the thread running onClick, the main thread here.
            // The failure callback's view updates therefore run on that thread, whichever thread
            // calls onFailed.
            final Handler handler = new Handler();
            SignInOut.getInstance().requestVerifyCode(phone, getContext(), new SignInOut.IonGetVeryfyListner() {
                @Override
                public void onFailed() {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Cancelling stops further ticks and the finish call, so the button is
                            // re-enabled and its text reset here by hand.
                            timer.cancel();
                            sendButton.setEnabled(true);
                            sendButton.setText(R.string.send);
                        }
                    },1);
                }
            });
        }else if (v.getId() == R.id.tv_confirm){
            // Validates phone as last set by the watcher or by send; the code is checked only
            // through the button's enabled state.
            if (!PhoneUtils.isPhoneNumber(phone)){
                ZhiboUIUtils.showShortToast(getContext(),getString(R.string.please_input_correct_phone));
                return;
            }
            progressDialog.show();
            IHttpClient.Params params = new IHttpClient.Params();
            // Reads the id and token from AppKernelManager.currentUser, which must be set when
            // confirm is pressed.
            params.add("user_id", "" + AppKernelManager.currentUser.getAiUserId());
            params.add("reg_mac", ZhiboContext.getMac1());
            params.add("token", AppKernelManager.currentUser.getToken());
            params.add("phone", phone);
            params.add("code", codeInput.getText().toString().trim());
            IHttpClient.create().setUrl(ZhiboContext.URL_PHONE_BIND_SET)
                    .setListener(new URLListner<String>() {
                        @Override
                        public void onData(String response) {
                            Log.i(TAG, "onData:"+response);
                            progressDialog.dismiss();
                            try {
                                JSONObject jo = new JSONObject(response);
                                // A reply without a numeric code gets -10, which falls to the
                                // generic error toast. Any code other than 0, 1020, 1021, 1030 or
                                // 1031 does the same.
                                int code = jo.optInt("code",-10);
                                if(code==0){
                                    ZhiboUIUtils.showShortToast(getContext(),getString(R.string.bing_phone_suc));
                                    //客户端写入手机号
                                    AppKernelManager.currentUser.setBindPhone(phone);
                                    // Clears the user table and then inserts the updated current
                                    // user, so the stored record carries the bound phone.
                                    DaoManager.getInstance().daoUser.clearAll();
                                    DaoManager.getInstance().daoUser.insert(AppKernelManager.currentUser);
                                    // The dialog stays open for every non-zero code, so the user
                                    // can retry.
                                    dismiss();
                                }else if(code==1020){
                                    ZhiboUIUtils.showShortToast(getContext(),getString(R.string.bing_phone_binded));
                                }else if(code==1021){
                                    ZhiboUIUtils.showShortToast(getContext(),getString(R.string.bing_phone_used));
                                }else if(code==1030){
                                    ZhiboUIUtils.showShortToast(getContext(),getString(R.string.bing_phone_vercode_err));
                                }else if(code==1031){
                                    ZhiboUIUtils.showShortToast(getContext(),getString(R.string.bing_phone_vercode_overdue));
                                }else{
                                    ZhiboUIUtils.showShortToast(getContext(),getString(R.string.bing_phone_err));
                                }
                            } catch (Exception e) {
                                // A malformed body is only printed; the progress dialog was
                                // already dismissed above.
                                e.printStackTrace();
                            }
                        }

                        // super.onError runs first. Then the exception message is logged when
                        // present and the progress dialog closed, with no toast shown.
                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            if (response.getException() != null) {
                                Log.i(TAG, "onFailure:" + response.getException().getMessage());
                            }
                            progressDialog.dismiss();
                        }

                        // Passes the body through unchanged, so onData receives the raw response
                        // string.
                        @Override
                        public String parse(String response) {
                            return response;
                        }
                    }).execute2();
        }
    }
}
