/*
 * Login screen that hosts the login and change-password fragments in R.id.fl_zhibo_log, under a
 * title bar. initFragment pushes a title onto titleStack and replaces the fragment. Only the first
 * commit skips the back stack, so the stack of titles stays one entry ahead of the fragment back
 * stack. back() pops both together until only the root remains; after that the caller finishes the
 * activity. The AUTHORIZATION extra is passed to both fragments, and the islogin extra chooses
 * which one is shown first.
 */
package cn.valratia.zhiboactivity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Arrays;

import androidx.fragment.app.Fragment;

import cn.valratia.zhibofragment.ChangePasswordFragment;
import cn.valratia.zhibofragment.ZhiboVerifLoginFragment;

import com.talnevia.live.R;
import com.brirovio.sina.libcommon.mananger.FragmentActivityEx;
import com.brirovio.sina.libcommon.utils.FitStatusBar;

public class OtherLoginActivity extends FragmentActivityEx implements View.OnClickListener{

	private TextView registerText;
	private FrameLayout loginLayout;
	private ZhiboVerifLoginFragment loginFragment;
	private ChangePasswordFragment changePasswordFragment;
	private ImageView backButton;
	private boolean authorization;
	private FrameLayout titleRoot;

	/**
	 * Must run after setContentView because it looks up views from the layout.
	 */
	private void initVars() {
		Intent intent = this.getIntent();
		if (intent != null) {
			authorization = intent.getBooleanExtra("AUTHORIZATION", false);
		}
		titleRoot= (FrameLayout) findViewById(R.id.fly_title_root);
		titleRoot.setBackgroundColor(Color.WHITE);
		FitStatusBar.applyStatusBarPadding(titleRoot,this);
		loginLayout = (FrameLayout) findViewById(R.id.fl_zhibo_log);
		backButton = (ImageView) findViewById(R.id.iv_zhibo_back);
		registerText = (TextView) findViewById(R.id.tv_zhibo_register);
		registerText.setOnClickListener(this);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// back() returns false once only the root title is left, so Back then closes the
				// activity.
				if(!OtherLoginActivity.this.back())
				  finish();
			}
		});

		Bundle bundle=new Bundle();
		bundle.putBoolean("AUTHORIZATION",authorization);

		if (loginFragment == null) {
			loginFragment = new ZhiboVerifLoginFragment();
			loginFragment.setArguments(bundle);
            // Works only because backButton was found earlier in this method; moving this call
            // above that lookup would throw.
            setBackButtonVisible(true);
		}

		if (changePasswordFragment == null) {
			changePasswordFragment = new ChangePasswordFragment();
			changePasswordFragment.setArguments(bundle);
		}
	}
	/**
	 * This stack starts with 5 entries and grows when initFragment needs more room.
	 */
	private String[] titleStack = new String[5];
	/**
	 * Index of the current title; -1 means nothing has been shown yet.
	 */
	private int stackIndex = -1;

	public boolean back() {
		// Entry 0 is the root fragment, committed without a back-stack entry, so it is never
		// popped. Example: login then change password gives stackIndex 1, and Back pops to 0 and
		// shows the login title again.
		if (stackIndex > 0) {
			stackIndex--;
			getSupportFragmentManager().popBackStack();
			updateTitle(titleStack[stackIndex]);
			return true;
		}
		return false;
	}

	/**
	 * 切换标题
	 * @param str 标题文字
	 */
	void updateTitle(String str) {
		((TextView) findViewById(R.id.tv_zhibo_log_title)).setText(str);

		// The whole title bar is hidden when the title equals the R.string.ziliao text.
		titleRoot.setVisibility(getString(R.string.ziliao).equals(str)?View.GONE:View.VISIBLE);
	}
    void setBackButtonVisible(boolean isVisible){
		backButton.setVisibility(isVisible?View.VISIBLE:View.INVISIBLE);
	}

	boolean hasFragment = false;

	public void initFragment(Fragment mFragment, String title) {
		updateTitle(title);
		// Grows by doubling: with 5 slots, the sixth push (stackIndex 4) makes room for 10.
		if (stackIndex + 1 >= titleStack.length) {
			titleStack = Arrays.copyOf(titleStack, titleStack.length * 2);
		}
		titleStack[++stackIndex] = title;
		// Later fragments get a back-stack entry so that back() can pop them in step with the
		// titles.
		if(hasFragment){
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.fl_zhibo_log, mFragment)
					.addToBackStack(null)
					.commit();
		}else {
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.fl_zhibo_log, mFragment)
					.commit();
			hasFragment = true;
		}
	}
	@Override
	public void onBackPressed() {
		if (!back())
		super.onBackPressed();
	}
	@Override
	public void onClick(View v) {
		// Each tap pushes the change-password fragment and its title again.
		if (v.getId() == R.id.tv_zhibo_register) {{
			initFragment(changePasswordFragment, getResources().getString(R.string.pwd1));
		}

		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhibo_login);
		initVars();
		// initVars leaves the title text alone, so the login fragment takes the layout's default
		// title.
		TextView titleText = (TextView) findViewById(R.id.tv_zhibo_log_title);
		String title = titleText.getText().toString();
		boolean islogin = getIntent().getBooleanExtra("islogin", true);
		if (islogin) {
			initFragment(loginFragment, title);
		} else {
			initFragment(changePasswordFragment,
					getResources().getString(R.string.pwd1));
		}
		ImageView backIcon = (ImageView) findViewById(R.id.iv_zhibo_back);
		backIcon.setImageResource(R.drawable.iv_back);
		// The register text is relabelled as a forgot-password link; its click, handled in
		// onClick, opens the change-password fragment.
		TextView textView = (TextView) findViewById(R.id.tv_zhibo_register);
		textView.setTextColor(getResources().getColor(R.color.title));
		textView.setText("忘记密码？");
	}

}
