/*
 * Runs a search screen with a text field and two radio tabs that switch one container between an
 * ID-search fragment and a nickname-search fragment. Submitting from the search icon or from the
 * keyboard's search/Enter action reads the field. A non-empty keyword is posted as a SearchEvent
 * on the default EventBus, and an empty field shows a toast instead. A TextWatcher shows or hides
 * the clear icon and sets keywordChanged when the text drifts from the last submitted keyword.
 * showFragment looks both fragments up by tag on every tab switch, hides them, then shows the
 * chosen one or adds it if absent.
 */
package cn.valratia.zhiboactivity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.valratia.activity.custom.MyApplication;
import cn.valratia.eventbus.SearchEvent;
import cn.valratia.zhibofragment.SearchIDFragment;
import cn.valratia.zhibofragment.SearchNickameFragment;

import com.talnevia.live.R;
import com.brirovio.sina.libcommon.mananger.FragmentActivityEx;
import com.brirovio.sina.libcommon.utils.FitStatusBar;
import com.brirovio.sina.libcommon.utils.UtilLog;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;
import com.brirovio.sina.libcommon.utils.statusBar.ImmerseStatusBar;

import org.greenrobot.eventbus.EventBus;

public class SearchActivity extends FragmentActivityEx implements View.OnClickListener{

    private ImageView searchButton;//搜索图标
    private ImageView backButton;//返回
    private ImageView clearButton;
    private TextView cancelButton;
    private EditText searchInput;//输入

    protected FragmentManager fragmentManager;
    /**
     * These are constant ints, so they can serve as case labels in showFragment. The radio
     * listener maps rbtn_id to 0 and rbtn_nickname to 1.
     */
    private final int idTab = 0;//fragment tab 1
    private final int nicknameTab = 1;//fragment tab 2

    private SearchIDFragment idFragment;
    private SearchNickameFragment nicknameFragment;

    /**
     * Holds the field's text as read on the last submit attempt, including an empty attempt.
     */
    private String keyword;
    /**
     * Cleared on every non-empty submit and set by the watcher once the field holds different
     * non-empty text.
     */
    private boolean keywordChanged;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zhibo_activity_search);
        ImmerseStatusBar.setStatusBarColor(this,R.color.transparent);
        fragmentManager = getSupportFragmentManager();
        // Must run after setContentView, because initVars looks up views in that layout.
        initVars();
    }

    private void initVars() {
        FitStatusBar.applyStatusBarHeight(findViewById(R.id.rela_sear),this,44);
        searchButton = (ImageView) findViewById(R.id.iv_search);
        searchInput = (EditText) findViewById(R.id.et_search);
        backButton = (ImageView) findViewById(R.id.iv_main_back);
        cancelButton = (TextView) findViewById(R.id.tv_cancel);
        clearButton = (ImageView) findViewById(R.id.iv_search_delete);

        searchButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);

        searchInput.addTextChangedListener(searchWatcher);
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // A soft-keyboard action arrives with a null keyEvent, so the null check lets
                // IME_ACTION_SEARCH through. Returning true consumes the action, and any other
                // action falls through with false.
                if ((actionId == EditorInfo.IME_ACTION_SEARCH || (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
                    keyword = searchInput.getText().toString();

                    // Only a zero-length string counts as empty here, so a keyword of spaces is
                    // still posted.
                    if (keyword.length() == 0) {
                        ZhiboUIUtils.showShortToast(MyApplication.application, getResources().getString(R.string.search_info));
                    } else {
                        keywordChanged = false;
                        EventBus.getDefault().post(new SearchEvent(keyword));
                    }
                    return true;
                }
                return false;
            }
        });

        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.rg_search);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rbtn_id:
                        showFragment(idTab);
                        searchInput.setHint(R.string.main_search_hint_id);
                        break;
                    case R.id.rbtn_nickname:
                        showFragment(nicknameTab);
                        searchInput.setHint(R.string.main_search_hint_nickname);
                        break;
                }
            }
        });

        // Checking the default button fires the listener registered just above. That shows the ID
        // fragment and sets its hint, so the listener has to be attached first.
        RadioButton defaultRadioButton = (RadioButton) findViewById(R.id.rbtn_id);
        defaultRadioButton.setChecked(true);
    }

    private TextWatcher searchWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            UtilLog.d("watcher", "onTextChanged&CharSequence=" + s + "&start="
                    + start + "&before=" + before + "&count=" + count);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            UtilLog.d("watcher", "beforeTextChanged&CharSequence=" + s + "&start="
                    + start + "&count=" + count + "&after=" + after);
        }

        @Override
        public void afterTextChanged(Editable s) {
            UtilLog.d("watcher", "afterTextChanged");

            // The clear icon is visible exactly while the field has text. Emptying it through the
            // clear button lands here and hides the icon.
            if (s.length() > 0)
                clearButton.setVisibility(View.VISIBLE);
            else
                clearButton.setVisibility(View.GONE);
            // All three conditions must hold. Example: after submitting "abc", typing "abcd" sets
            // the flag, but clearing the field or retyping "abc" leaves it unchanged.
            if (!TextUtils.isEmpty(s)
                    && !TextUtils.isEmpty(keyword)
                    && !s.toString().equals(keyword)) {
                keywordChanged = true;
            }
        }
    };

    private void showFragment(int index) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // Both references are refreshed from the FragmentManager by tag on each call, so a
        // fragment already added under its tag is reused rather than added a second time.
        idFragment = (SearchIDFragment) fragmentManager.findFragmentByTag("SearchIDFragment");
        nicknameFragment = (SearchNickameFragment) fragmentManager.findFragmentByTag("SearchNickameFragment");
        // Both fragments are hidden first and only the chosen one is then shown. On the first call
        // both are null and nothing is hidden.
        hideFragments(ft);
        switch (index) {
            case idTab:
                if (idFragment != null) {
                    // The ID tab slides in from the left and the nickname tab from the right.
                    ft.setCustomAnimations(R.anim.slide_from_left, R.anim.slide_to_left).show(idFragment);
                } else {
                    idFragment = SearchIDFragment.newInstance();
                    ft.setCustomAnimations(R.anim.slide_from_left, R.anim.slide_to_left).add(R.id.fly_content, idFragment
                            , "SearchIDFragment");
                }
                break;
            case nicknameTab:
                if (nicknameFragment != null) {
                    ft.setCustomAnimations(R.anim.slide_from_right, R.anim.slide_to_right).show(nicknameFragment);
                } else {
                    nicknameFragment = SearchNickameFragment.newInstance();
                    ft.setCustomAnimations(R.anim.slide_from_right, R.anim.slide_to_right).add(R.id.fly_content, nicknameFragment
                            , "SearchNickameFragment");
                }
                break;

        }
        // commit schedules the transaction rather than running it immediately. The tags added
        // above are what the next showFragment call finds.
        ft.commit();  //提交事务
    }

    /**
     * Hides each of the two fragments that is currently non-null within the caller's transaction.
     */
    public void hideFragments(FragmentTransaction ft) {
        if (idFragment != null) {
            ft.hide(idFragment);
        }
        if (nicknameFragment != null) {
            ft.hide(nicknameFragment);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_search:
                // Same submit path as the keyboard action in initVars.
                keyword = searchInput.getText().toString();
                if (keyword.length() == 0) {
                    ZhiboUIUtils.showShortToast(MyApplication.application, getResources().getString(R.string.search_info));
                } else {
                    keywordChanged = false;
                    EventBus.getDefault().post(new SearchEvent(keyword));
                }
                break;
            case R.id.iv_search_delete:
                // Setting empty text triggers the watcher, which hides the clear icon.
                searchInput.setText(new String());
                break;
            // Cancel and back both just close the screen.
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.iv_main_back:
                this.finish();
                break;
        }
    }
}
