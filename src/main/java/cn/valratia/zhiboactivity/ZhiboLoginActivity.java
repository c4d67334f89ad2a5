/*
 * Hosts the phone login and registration fragments in one container and keeps the header title in
 * step with fragment navigation. onCreate inflates the layout and runs initViews, which reads the
 * AUTHORIZATION extra and builds both fragments with it as their arguments. The islogin extra then
 * decides which fragment initFragment shows first. initFragment pushes a title onto titleStack and
 * replaces the container, and back pops both the fragment back stack and the title stack. The
 * header back button and the system back key both call back, and they close the activity once
 * nothing is left to pop.
 */
package cn.valratia.zhiboactivity;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirovio.sina.libcommon.mananger.FragmentActivityEx;
import cn.valratia.zhibofragment.ZhiboLogFragment;
import cn.valratia.zhibofragment.ZhiboRegisterFragment;

import com.talnevia.live.R;
import com.brirovio.sina.libcommon.utils.statusBar.ImmerseStatusBar;

/**
 * 登录注册界面
 */
public class ZhiboLoginActivity extends FragmentActivityEx
        implements View.OnClickListener {
    /**
     * Set after the first transaction, so only later fragments go onto the back stack and the
     * first one stays as the base.
     */
    boolean fragmentAdded = false;
    private ZhiboLogFragment logFragment;
    private ZhiboRegisterFragment registerFragment;
    private TextView registerText;
    private ImageView backButton;
    private FrameLayout logContainer;

    private boolean authorization;// 是否是授权前的登录
    /**
     * Titles of the fragments shown so far; stackIndex points at the current title and stays -1
     * until the first initFragment call.
     */
    private String[] titleStack = new String[5];
    private int stackIndex = -1;


    private void initViews() {
        Intent intent = getIntent();
        if (null != intent) {
            authorization = intent.getBooleanExtra("AUTHORIZATION", false);
        }
        // 获得组件实例
        logContainer = (FrameLayout) findViewById(R.id.fl_zhibo_log);
        backButton = (ImageView) findViewById(R.id.iv_zhibo_back);
        registerText = (TextView) findViewById(R.id.tv_zhibo_register);
        // 设置监听
        registerText.setOnClickListener(this);
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // back returns false when only the base fragment is left, so the activity closes
                // instead.
                if (!back())
                    finish();
            }
        });
        Bundle params = new Bundle();
        params.putBoolean("AUTHORIZATION", authorization);
        // The null checks keep any existing fragment instances, and both new fragments receive the
        // same arguments bundle.
        if (null == logFragment) {
            logFragment = new ZhiboLogFragment();
            logFragment.setArguments(params);
            setBackVisible(true);
        }
        if (null == registerFragment) {
            registerFragment = new ZhiboRegisterFragment();
            registerFragment.setArguments(params);
        }
    }

    void setTitle(String text) {
        TextView title = (TextView) findViewById(R.id.tv_zhibo_log_title);
        title.setText(text);
    }

    void setBackVisible(boolean visible) {

        backButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);

    }

    public boolean back() {
        // Index 0 is the base fragment, which was committed without addToBackStack, so popping
        // only happens above it. Example: login sits at 0 and register is pushed to 1; back pops
        // to 0 and restores the login title, and a second back returns false.
        if (stackIndex > 0) {
            stackIndex--;
            getSupportFragmentManager().popBackStack();
            setTitle(titleStack[stackIndex]);
            return true;
        }
        return false;
    }

    public void initFragment(Fragment fragment, String title) {
        // A fragment that is already attached is ignored, so neither stack gains a duplicate
        // entry.
        if (fragment.isAdded()) {
            return;
        }
        setTitle(title);
        stackIndex++;
        titleStack[stackIndex] = title;
        if(fragmentAdded){
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_zhibo_log, fragment).addToBackStack((String) null).commit();
        }else {
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_zhibo_log, fragment).commit();
            fragmentAdded = true;
        }
    }

    @Override
    public void onBackPressed() {
        if (!back()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_zhibo_register:
                String title = getResources().getString(R.string.zhuce);
                initFragment(registerFragment, title);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmerseStatusBar.setStatusBarColor(this, R.color.title);
        setContentView(R.layout.zhibo_login);
        initViews();
        // The first title is whatever text the layout's title view already holds, and the login
        // fragment's titleStack entry takes that text.
        String title = ((TextView) findViewById(R.id.tv_zhibo_log_title)).getText().toString();
        // A missing islogin extra counts as true and opens the login fragment.
        boolean islogin = getIntent().getBooleanExtra("islogin", true);
        if (islogin) {
            initFragment(logFragment, title);
        } else {
            title = getResources().getString(R.string.zhuce);
            initFragment(registerFragment, title);
        }


    }


}
