package cn.valratia.zhibofragment;

import android.view.View;

import com.talnevia.live.R;

/**
 * 登录页的设置弹框
 */
public class LoginSetDF extends BaseDialogFragment {

    @Override
    public int getLayoutResId() {
        return R.layout.df_login_set;
    }

    @Override
    protected void initView(View root) {
        root.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
    }
}
