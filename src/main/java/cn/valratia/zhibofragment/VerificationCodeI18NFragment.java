package cn.valratia.zhibofragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.valratia.eventbus.LoginEvent;

import com.talnevia.live.R;

import org.greenrobot.eventbus.EventBus;

/**
 * 登录/注册第2步: 输入发到手机的短信验证码, 带着验证码进入设置密码
 */
public class VerificationCodeI18NFragment extends BaseFragment implements View.OnClickListener {
    private EditText codeEdit;

    public static VerificationCodeI18NFragment newInstance(Bundle data) {
        VerificationCodeI18NFragment fragment = new VerificationCodeI18NFragment();
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_verification_code_i18n, container, false);
        ((TextView) view.findViewById(R.id.tv_phone)).setText(getArguments().getString("PARAMS_PHONE"));
        codeEdit = view.findViewById(R.id.edt_code);
        view.findViewById(R.id.btn_next).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        String code = codeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            return;
        }
        Bundle data = new Bundle(getArguments());
        data.putString("PARAMS_PHONE_CODE", code);
        EventBus.getDefault().post(new LoginEvent(LoginEvent.ACTION_INPUT_PWD, data));
    }
}
