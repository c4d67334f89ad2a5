/*
 * Screen for real-name authentication that swaps two fragments inside the fl_zhibo_set container.
 * onCreate sets up the title bar and the fragment instances, then shows RZFirstFragment. That
 * fragment calls initFragmentAddback to push the content fragment onto the back stack. The back
 * arrow pops the back stack if an entry exists and otherwise finishes the activity.
 */
package cn.valratia.zhiboshimingrz;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.talnevia.live.R;
import com.brirovio.sina.libcommon.mananger.FragmentActivityEx;
import com.brirovio.sina.libcommon.utils.FitStatusBar;
import com.brirovio.sina.libcommon.utils.statusBar.ImmerseStatusBar;

public class RZActivity extends FragmentActivityEx implements View.OnClickListener {

    private TextView titleView;
    private ImageView backButton;
    private RZFirstFragment firstFragment;
    private RZContentFragment contentFragment;

    /**
     * Position 1 shows the content fragment, and every other value falls back to the first
     * fragment; these replacements are not added to the back stack.
     */
    private void showFragment(int position) {
        switch (position) {
            case 0:
                getSupportFragmentManager().beginTransaction().replace(R.id.fl_zhibo_set, firstFragment).commit();
                break;
            case 1:
                getSupportFragmentManager().beginTransaction().replace(R.id.fl_zhibo_set, contentFragment).commit();
                break;
            default:
                getSupportFragmentManager().beginTransaction().replace(R.id.fl_zhibo_set, firstFragment).commit();
                break;
        }
    }

    private void initVars() {
        FitStatusBar.applyStatusBarPadding(findViewById(R.id.fly_title), this);
        backButton = findViewById(R.id.iv_zhibo_set_back);
        titleView = findViewById(R.id.tv_zhibo_set_title);
        titleView.setText(R.string.moresetting_txt_auth);
        // Each fragment is created once per activity instance and reused by later showFragment
        // calls.
        if (firstFragment == null) {
            firstFragment = new RZFirstFragment();
        }
        if (contentFragment == null) {
            contentFragment = new RZContentFragment();
        }
        backButton.setOnClickListener(this);
    }

    /**
     * Adding to the back stack lets the back arrow return to the fragment that was replaced
     * instead of closing the screen.
     */
    public void initFragmentAddback(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_zhibo_set, fragment).addToBackStack(null).commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_zhibo_set_back:
            // Both ids share one handler; in this class only the back arrow is given this
            // listener.
            case R.id.tv_cancle:
                // With pushed fragments present, back returns one step; only an empty stack
                // finishes the activity.
                if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    getSupportFragmentManager().popBackStack();
                } else {
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //status bar transparent
        ImmerseStatusBar.setStatusBarColor(this, R.color.transparent);
        setContentView(R.layout.activity_zhibo_set);
        initVars();
        // Starts on the first fragment; initVars must run first so that firstFragment is not null
        // here.
        showFragment(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
