/*
 * A dialog that asks for the user id a gift card should be used on. It checks that id through
 * UserSet and, when the lookup succeeds, posts EventUseExperienceCard with the card and the parsed
 * id. For a ride card the field holds the current user's id and is locked. The confirm label
 * changes depending on whether the typed id equals userId.
 */
package com.brirovio.sina.libcommon.shopping;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.base.BaseShowDialog;
import com.brirovio.sina.libcommon.info.UserSet;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.shopping.Event.EventUseExperienceCard;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;
import com.brirovio.sina.libcommon.zhiboentity.GiftCardBean;
import cn.valratia.zhiboentity.UserInfo;

import org.greenrobot.eventbus.EventBus;

public class ExperienceCardUseDialog extends BaseShowDialog
        implements View.OnClickListener, UserSet.IUserlisnter {

    TextView confirmButton;

    EditText input;

    GiftCardBean card;

    /**
     * Starts as the current user's id. onClick overwrites it with the submitted input, so after a
     * confirm the text watcher compares against that last submitted id.
     */
    String userId;

    public ExperienceCardUseDialog(Context context, GiftCardBean card) {
        super(context);
        this.card = card;
        userId = "" + AppKernelManager.currentUser.getAiUserId();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_experiencecard_use;
    }

    @Override
    public int getGravity() {
        return Gravity.CENTER;
    }

    @Override
    protected void initView() {
        findViewById(R.id.tv_cancle).setOnClickListener(this);
        findViewById(R.id.tv_confirm).setOnClickListener(this);
        findViewById(R.id.tv_use_self_id).setOnClickListener(this);
        input =   findViewById(R.id.et_input_id);
        confirmButton =   findViewById(R.id.tv_confirm);
        findViewById(R.id.iv_close).setOnClickListener(this);
        // For ride cards the id is fixed to the current user's and the field is disabled.
        if(card.isRide()){
            input.setText( userId);
            input.setEnabled(false);
        }
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Compares the whole text to userId, ignoring case. Example: typing the user's own
                // id shows un_using, and any other text shows gift_send_btn.
                String inputid = input.getText().toString();
                if (inputid.compareToIgnoreCase(userId)==0){
                    confirmButton.setText(R.string.un_using);
                }else{
                    confirmButton.setText(R.string.gift_send_btn);
                }

            }
        });
    }



    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.tv_cancle){
            dismiss();
        }else if(v.getId() == R.id.tv_confirm){
            // Spaces are removed before the check, so input made only of spaces counts as empty
            // and shows the error toast.
            userId = input.getText().toString().replace(" ","");
            if(TextUtils.isEmpty(userId)){
                ZhiboUIUtils.showShortToastRes(getContext(),R.string.input_id_error);
                return;
            }
            // The lookup result comes back through onSuc or onStateError on this dialog.
            UserSet.instatnce().getUserInfo(getContext(), userId, false, this);
        }else if(v.getId() == R.id.tv_use_self_id){
            // setText fires the watcher first, and the next line then sets beibao_use, so that
            // label is the one shown.
            input.setText(""+AppKernelManager.currentUser.getAiUserId());
            confirmButton.setText(R.string.beibao_use);
        }else if(R.id.iv_close == v.getId()){
            dismiss();
        }
    }

    @Override
    public void onStateError(String stateerror) {
        ZhiboUIUtils.showShortToastRes(getContext(),R.string.input_id_error);
    }

    @Override
    public void onSuc(UserInfo data) {

        try{

            // userId still holds the submitted input. If it is not a number, parseLong throws and
            // no event is posted, but the dialog still closes.
            long userId = Long.parseLong(this.userId);
            EventBus.getDefault().post(new EventUseExperienceCard(card,userId));
        }catch (Exception e){
        }
        dismiss();
    }
}
