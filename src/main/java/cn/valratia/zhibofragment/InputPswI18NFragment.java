package cn.valratia.zhibofragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.talnevia.live.R;

/**
 * 国际版验证码通过后输入密码
 */
public class InputPswI18NFragment extends Fragment {

    public static InputPswI18NFragment newInstance(Bundle data) {
        InputPswI18NFragment fragment = new InputPswI18NFragment();
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_input_psw_i18n, container, false);
    }
}
