/*
 * Edits the user's nickname inside ZhiboSetActivity and uses that activity's save, cancel and back
 * views as its toolbar. onCreateView reads the gender argument, turns it into a code, builds the
 * views and fills the field with the current nickname. onResume then shows save and cancel and
 * hides back. Pressing save checks the trimmed text and sends the gender code, nickname, birthday,
 * signature and token through UserSet.editUserInfo. A reply state of 1 or -3 pops this fragment
 * off the back stack.
 */
package cn.valratia.zhibofragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cn.valratia.activity.custom.MyApplication;
import cn.valratia.zhiboactivity.ZhiboSetActivity;

import com.talnevia.live.R;
import com.brirovio.compatlibrary.utils.HMTAgentUtil;
import com.brirovio.sina.libcommon.info.InfoLocalUser;
import com.brirovio.sina.libcommon.info.UserSet;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;
import cn.valratia.zhiboentity.ShowLoginInfo;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;

import java.util.regex.Pattern;

public class ZhiboNiNameFragment extends Fragment implements View.OnClickListener {
    private View rootView;
    private EditText nameInput;
    private ImageView clearButton;
    private ZhiboSetActivity setActivity;
    private  TextView saveView;
    private  TextView cancelView;
    private  ImageView backView;
    /**
     * gender is the raw argument text; genderCode is derived from it in onCreateView and is the
     * value the save request sends.
     */
    private String gender,nickname;
    private String genderCode;

    /**
     * The toolbar views belong to the host activity. onResume uses them without a null check, so
     * this lookup must succeed before the fragment resumes.
     */
    private void initViews() {
        if (setActivity != null) {
            saveView = setActivity.findViewById(R.id.tv_baocun);
            cancelView = setActivity.findViewById(R.id.tv_cancle);
            backView = setActivity.findViewById(R.id.iv_zhibo_set_back);
            saveView.setOnClickListener(this);
        }

        nameInput = (EditText) rootView.findViewById(R.id.et_name);
        // Focus is requested at once so the field is active when the screen opens.
        nameInput.setFocusableInTouchMode(true);
        nameInput.requestFocus();

        clearButton = (ImageView) rootView.findViewById(R.id.iv_cancel);
        clearButton.setOnClickListener(this);
        nameInput.setOnClickListener(this);
        nameInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
                // The clear button shows only while the field has text; INVISIBLE keeps its layout
                // space when hidden.
                if (nameInput.getText().length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    // Rejects input that contains Arabic-script characters
    private   final InputFilter nameFilter=new InputFilter() {
        final Pattern pattern = Pattern.compile("[\\u0600-\\u06FF]", Pattern.CASE_INSENSITIVE|Pattern.UNICODE_CASE);

        // Returning an empty string drops the whole inserted chunk, so pasting five letters that
        // include one matching character inserts none of them. Returning null keeps the input
        // unchanged.
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            if(pattern.matcher(source).find()){
                return "";
            }
            return null;
        }
    };

    /**
     * If there is no current user, nickname keeps its previous value. The cursor is placed after
     * the text so typing appends.
     */
    private void loadNickname() {
        InfoLocalUser user = AppKernelManager.currentUser;
        if (user != null) {
            nickname = user.getApszNickName();
        }
        nameInput.setText(nickname);
        nameInput.requestFocus();
        nameInput.setSelection(nameInput.getText().length());
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_baocun:
                // The trimmed nickname must be 1 to 20 characters: an all-space entry fails as
                // empty, and 21 characters fail as too long.
                final String newNickname = nameInput.getText().toString().trim();
                if (newNickname.length() <= 0) {
                    Activity activity = getActivity();
                    if(activity != null && !activity.isFinishing())
                    ZhiboUIUtils.showShortToast(MyApplication.application, getActivity().getResources().getString(R.string.niname1));
                    return;
                } else if (newNickname.length() > 20) {
                    Activity activity = getActivity();
                    if(activity != null && !activity.isFinishing())
                    ZhiboUIUtils.showShortToast(MyApplication.application, getActivity().getResources().getString(R.string.niname_long));
                    return;
                }
                // Text flagged by the sensitive-content check is refused before any request is
                // sent.
                if (ZhiboContext.minganContentResult(newNickname)) {
                    ZhiboUIUtils.showShortToast(MyApplication.application, getResources().getString(R.string.mingan));
                    return;
                }
                if (AppKernelManager.currentUser == null) {
                    return;
                }
                // An empty signature is replaced by the default string, so the request always
                // carries one.
                String signature = AppKernelManager.currentUser.getQianMing();
                if (TextUtils.isEmpty(signature)) {
                    signature = getActivity().getResources().getString(R.string.defualt_signature);
                }
                UserSet.editUserInfo(genderCode, newNickname, AppKernelManager.currentUser.getBirthdayDay(), signature, getActivity(), new UserSet.IOnEditSuc() {
                    @Override
                    public void onSuc(int state, String statusWorld, ShowLoginInfo errBack) {
                        // States 1 and -3 both close the screen, and -3 first sets the user's
                        // examine nk to 3. Any other state leaves the screen open with no message.
                        if (state == 1 || state == -3) {
                            if (-3 == state) {
                                AppKernelManager.currentUser.getExamine().nk = 3;
                            }
                            FragmentActivity activity = getActivity();
                            if (activity != null && !activity.isFinishing()) {
                                activity.getSupportFragmentManager().popBackStack();
                            }
                        }
                    }
                },AppKernelManager.currentUser.getToken());
                break;
            case R.id.iv_cancel:
                nameInput.setText("");
                break;
            case R.id.et_name:
                // Tapping the field opens the keyboard explicitly.
                InputMethodManager manager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                manager.showSoftInput(nameInput, 0);
                break;


        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setActivity = (ZhiboSetActivity) getActivity();
        rootView = inflater.inflate(R.layout.zhibo_niname_frag, container, false);
        // Arguments must be present. genderCode is "0" only when gender equals the localized male
        // string, so any other value, including a missing one, becomes "1".
        gender = getArguments().getString("gender");
        genderCode = getString(R.string.male).equals(gender) ? "0" : "1";
        initViews();
        loadNickname();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        HMTAgentUtil.onResume(getContext());
        // Adjusts the host toolbar each time the fragment resumes: back is hidden, and save and
        // cancel are shown.
        backView.setVisibility(View.GONE);
        saveView.setVisibility(View.VISIBLE);
        cancelView.setVisibility(View.VISIBLE);
    }
}
