/*
 * Lets the user edit a signature and save it with the rest of the profile. onCreate caches
 * birthday, sex and nickname from the current user, and initVars loads the current signature into
 * the input. On commit, the trimmed text must be non-empty, at most 25 characters and not flagged
 * by ZhiboContext.minganContentResult. UpdateUserInfo then sends it through UserSet.editUserInfo
 * with the cached fields. The screen closes only when the server answers with code 1 or -3.
 */
package cn.valratia.zhiboactivity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valratia.activity.custom.ActivityEx;
import cn.valratia.activity.custom.MyApplication;

import com.talnevia.live.R;
import com.brirovio.sina.libcommon.info.UserSet;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.FitStatusBar;
import com.brirovio.sina.libcommon.utils.UtilLog;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;
import com.brirovio.sina.libcommon.utils.statusBar.ImmerseStatusBar;
import cn.valratia.zhiboentity.ShowLoginInfo;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;

public class ZhiboQianActivity extends ActivityEx implements View.OnClickListener
{
    private TextView backView;
    private TextView commitView;
    private EditText signatureInput;
    private ImageView clearIcon;
    /**
     * These four fields are set in onCreate and commit; the other three are sent back unchanged,
     * so a save changes only the signature.
     */
    String signature;
    String birthday;
    String sex;
    String nickName;
    private void initVars()
    {
        FitStatusBar.applyStatusBarPadding(findViewById(R.id.fly_title), this);
        backView = (TextView) findViewById(R.id.tv_qian_back);
        commitView = (TextView) findViewById(R.id.tv_qian_commit);
        clearIcon = (ImageView) findViewById(R.id.iv_kong);
        signatureInput = (EditText) findViewById(R.id.et_qian);
        // Focuses the input and puts the cursor after the existing signature so the user can keep
        // typing.
        signatureInput.setFocusableInTouchMode(true);
        signatureInput.requestFocus();
        signatureInput.setText(AppKernelManager.currentUser.getQianMing());
        signatureInput.setSelection(signatureInput.getText().length());
        backView.setOnClickListener(this);
        commitView.setOnClickListener(this);
        clearIcon.setOnClickListener(this);
        signatureInput.setOnClickListener(this);
        // The watcher is added after the initial setText, so the clear icon's first visibility
        // comes from the layout; after that it shows only while there is text. INVISIBLE keeps its
        // layout space.
        signatureInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (signatureInput.getText().length() > 0){
                    clearIcon.setVisibility(View.VISIBLE);
                } else {
                    clearIcon.setVisibility(View.INVISIBLE);
                }
            }
        });
    }
    public void UpdateUserInfo(Context context)
    {
        // Maps any sex value other than "0" to "1"; onCreate only stores "1" or "0", so the value
        // passes through unchanged.
        UserSet.editUserInfo(!"0".equals(sex) ? "1" : "0", nickName, birthday, signature, this, new UserSet.IOnEditSuc() {
            @Override
            public void onSuc(int error, String errorMsg, ShowLoginInfo showLoginInfo) {
                // Any other code leaves the screen open and shows nothing here; code -3 also sets
                // the user's examine.intro to 3 before closing.
                if (error == 1 || error == -3) {
                    if (error == -3) {
                        AppKernelManager.currentUser.getExamine().intro = 3;
                    }
                    finish();
                }
            }
        }, AppKernelManager.currentUser.getToken());
    }
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.et_qian: //获取焦点
                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(signatureInput, 0);
                break;
            case R.id.iv_kong: //清空输入
                signatureInput.setText("");
                break;
            case R.id.tv_qian_back: //返回
                finish();
                break;
            case R.id.tv_qian_commit: //保存
                signature = signatureInput.getText().toString().trim();
                // Checked on the trimmed text before the length tests, but its result is used only
                // when the length is 1 to 25.
                boolean mingan = ZhiboContext.minganContentResult(signature);
                if (signature.length() == 0) {
                    ZhiboUIUtils.showShortToast(MyApplication.application,
                            getResources().getString(R.string.qianming1));

                } else {
                    // The length counts UTF-16 chars after trimming, so 25 is the largest accepted
                    // value and 26 shows the neirong25 toast.
                    if (signature.length() <= 25)
                    {
                        if (mingan)
                        {
                            ZhiboUIUtils.showShortToast(MyApplication.application,
                                    getResources().getString(R.string.mingan));
                        } else {
                            UpdateUserInfo(this);
                        }
                    }
                    else
                    {
                        ZhiboUIUtils.showShortToast(MyApplication.application,
                                getResources().getString(R.string.neirong25));
                    }
                }
                break;
            default:
                break;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        ImmerseStatusBar.setStatusBarColor(this,R.color.transparent);
        setContentView(R.layout.zhibo_activity_qian);
        birthday = AppKernelManager.currentUser.getBirthdayDay();
        sex = AppKernelManager.currentUser.isMbSex() ? "1" : "0"; // false为男
        nickName = AppKernelManager.currentUser.getApszNickName();
        // Logs the cached sex, birthday and nickname under the "content" tag.
        UtilLog.d("content", sex + "__" + birthday + "__" + nickName);
        initVars();
    }
}
