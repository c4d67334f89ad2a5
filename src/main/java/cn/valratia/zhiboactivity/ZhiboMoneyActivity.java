/*
 * Hosts the recharge screens in the fl_zhibo_money container under a shared title bar, starting
 * with a ZhiboChongFragment. Fragments can swap the content with initFragment, which keeps no
 * history, or with initFragmentAddback, which pushes onto the back stack. The back arrow pops that
 * stack and finishes the activity only once it is empty. A back-stack listener calls onResume on
 * whichever fragment is showing and resets the title.
 */
package cn.valratia.zhiboactivity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import cn.valratia.zhibofragment.ChongMainFragment;
import cn.valratia.zhibofragment.ZhiboChongFragment;

import com.talnevia.live.R;
import com.brirovio.sina.libcommon.mananger.FragmentActivityEx;
import com.brirovio.sina.libcommon.utils.FitStatusBar;
import com.brirovio.sina.libcommon.utils.statusBar.ImmerseStatusBar;

public class ZhiboMoneyActivity extends FragmentActivityEx implements View.OnClickListener {

    private FrameLayout flContainer;
    private TextView tvTitle;
    private ImageView ivBack;
    private TextView tvVerifyCode;
    private ZhiboChongFragment chongFragment;
    private Activity activity;
    /**
     * Public, and hidden at start; nothing in this class shows it again.
     */
    public TextView tv_id_error;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        ImmerseStatusBar.setStatusBarColor(this, R.color.transparent);
        setContentView(R.layout.zhibo_activity_money);
        FitStatusBar.applyStatusBarHeight(findViewById(R.id.rly_title), this, 49);
        initVars();
        initFragment(chongFragment);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // tvTitle is assigned only in initVars, so this override must not run before it.
        tvTitle.setText(title);
    }

    private void initVars() {
        tvTitle = (TextView) findViewById(R.id.tv_zhibo_money_title);
        tvVerifyCode = (TextView) findViewById((R.id.tv_yanzhengma));
        tvVerifyCode.setVisibility(View.GONE);
        tv_id_error = (TextView) findViewById(R.id.tv_id_error);
        tv_id_error.setVisibility(View.GONE);
        flContainer = (FrameLayout) findViewById(R.id.fl_zhibo_money);
        ivBack = (ImageView) findViewById(R.id.iv_zhibo_money_back);
        ivBack.setOnClickListener(this);
        // On a fresh onCreate the field is always null, so each new activity instance creates its
        // own first fragment.
        if (chongFragment == null)
            chongFragment = new ZhiboChongFragment();
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {

            @Override
            public void onBackStackChanged() {
                FragmentManager manager = getSupportFragmentManager();
                if (manager != null) {
                    Fragment currFrag = manager.findFragmentById(R.id.fl_zhibo_money);
                    if (null != currFrag) {
                        // Calls onResume directly on the fragment now in the container after every
                        // push or pop, on top of any lifecycle calls the FragmentManager makes.
                        currFrag.onResume();
                    }
                    // Both known fragment types get the same title; any other fragment keeps the
                    // current one.
                    if (currFrag instanceof ChongMainFragment) {
                        tvTitle.setText(R.string.gift_recharge);
                    } else if (currFrag instanceof ZhiboChongFragment) {
                        tvTitle.setText(R.string.gift_recharge);
                    }
                }
            }
        });

    }

    public ZhiboChongFragment getChFragment() {
        ZhiboChongFragment chongFragment = null;
        Fragment currFrag = getSupportFragmentManager().findFragmentById(R.id.fl_zhibo_money);
        if (currFrag instanceof ZhiboChongFragment) {
            chongFragment = (ZhiboChongFragment) currFrag;
        }
        // Returns null when the container is empty or holds another fragment type, so callers must
        // check.
        return chongFragment;
    }

    public void initFragment(Fragment fragment) {
        // Without addToBackStack the replaced fragment cannot be restored, and the back arrow
        // finishes the activity when the stack is empty.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_zhibo_money, fragment).commit();
    }

    public void initFragmentAddback(Fragment fragment, String name) {
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_zhibo_money, fragment).addToBackStack(name).commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_zhibo_money_back:
                // A count of 0 means the first fragment is showing, so back closes the screen.
                // Otherwise one level is popped, which fires the title listener.
                if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    getSupportFragmentManager().popBackStack();
                } else {
                    this.finish();
                }
                break;
            default:
                break;
        }
    }
}
