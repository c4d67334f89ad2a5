/*
 * Hosts the international login and sign-up fragments in R.id.cly_root, starting with
 * SignI18NFragment. It registers on EventBus in onCreate and unregisters in onDestroy.
 * LoginEvents, handled on the main thread, drive the flow: the password step replaces the
 * verification-code fragment with a back-stack entry, and the user-info step empties the back
 * stack and shows OnleFragment. The PARAMS_ constants are public key names.
 */
package cn.valratia.zhiboactivity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import cn.valratia.eventbus.LoginEvent;
import cn.valratia.zhibofragment.InputPswI18NFragment;
import cn.valratia.zhibofragment.OnleFragment;
import cn.valratia.zhibofragment.SignI18NFragment;

import com.talnevia.live.R;
import com.gyf.immersionbar.ImmersionBar;
import com.brirovio.sina.libcommon.mananger.FragmentActivityEx;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class I18NLoginActivity extends FragmentActivityEx {
   public static final String PARAMS_PHONE = "PARAMS_PHONE";
   public static final String PARAMS_PHONE_CODE = "PARAMS_PHONE_CODE";
   public static final String PARAMS_REGION = "PARAMS_REGION";
   public static final String PARAMS_GEETEST = "PARAMS_GEETEST";
   public static final String PARAMS_IS_SIGN_UP = "PARAMS_IS_SIGN_UP";

   /**
    * Replaces the fragment without a back-stack entry, so Back cannot return to the fragment it
    * replaced.
    */
   public void initFragment(Fragment mFragment, String tag) {
      FragmentManager manager = getSupportFragmentManager();
      manager.beginTransaction()
            .replace(R.id.cly_root, mFragment, tag)
            .commit();
   }

   /**
    * The tag is also the back-stack name, so popBackStack(tag) can later remove this entry and
    * anything above it.
    */
   public void initFragmentAddback(Fragment mFragment, String tag) {
      FragmentManager manager = getSupportFragmentManager();
      manager.beginTransaction()
            .replace(R.id.cly_root, mFragment, tag)
            .addToBackStack(tag)
            .commit();
   }

   @Override public void onBackPressed() {
      int count = getFragmentManager().getBackStackEntryCount();
      if (count > 0)
         getFragmentManager().popBackStack();
      else
         super.onBackPressed();
   }

   @Override protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Registered before the first fragment is shown so it gets that fragment's events;
      // registering the same object twice makes EventBus throw, and onDestroy's unregister keeps
      // the pair balanced.
      EventBus.getDefault().register(this);
      setContentView(R.layout.activity_login_i18n);
      ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .statusBarColor(R.color.transparent)
            .init();
      SignI18NFragment mFragment = SignI18NFragment.newInstance();
      initFragment(mFragment, "SignI18NFragment");
   }

   @Override protected void onDestroy() {
      EventBus.getDefault().unregister(this);
      super.onDestroy();
   }

   @Subscribe(threadMode = ThreadMode.MAIN) public void onEventUpdateGiftReceiver(LoginEvent event) {
      if (event == null) {
         return;
      }
      switch (event.getAction()) {
         case LoginEvent.ACTION_INPUT_PWD:
            // Inclusive pop removes the named verification-code entry and every entry above it
            // before the password fragment is pushed under its own name.
            popBackStack("VerificationCodeI18NFragment");
            initFragmentAddback(InputPswI18NFragment.newInstance(event.getData()),
                  "InputPswI18NFragment");
            break;
         case LoginEvent.ACTION_INIT_USER_INFO:
            Fragment onlefragment = new OnleFragment();
            onlefragment.setArguments(event.getData());
            // A null name with the inclusive flag pops every back-stack entry. Pops and commits
            // are queued in order, so the stack is empty before OnleFragment replaces the content.
            popBackStack(null);

            Bundle params = new Bundle();
            params.putString("fb_registration_method", "phone_registration");

            initFragment(onlefragment, "OnleFragment");
            break;
      }
   }

   public void popBackStack(final String name, final int flags) {
      getSupportFragmentManager().popBackStack(name, flags);
   }

   /**
    * Pops the named entry together with everything above it.
    */
   public void popBackStack(final String name) {
      getSupportFragmentManager().popBackStack(name, FragmentManager.POP_BACK_STACK_INCLUSIVE);
   }
}
