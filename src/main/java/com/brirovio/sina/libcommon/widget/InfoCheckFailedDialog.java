/*
 * Centered dialog reporting that the avatar, the nickname, or both failed a check, built from the
 * two flags passed to the constructor. onCreate sets the layout before calling initViews, which
 * looks up the views, so that order must stay. The change-info and close buttons dismiss the
 * dialog.
 */
package com.brirovio.sina.libcommon.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.brirovio.sina.libcommon.R;

public class InfoCheckFailedDialog extends Dialog implements View.OnClickListener {
    public ChongDialogListener listener;
    private final Context context;
    private TextView failedTypeView;
    private boolean hasAvatarIllegal;
    private boolean hasNicknameIllegal;

    public InfoCheckFailedDialog(Context context, boolean hasAvatarIllegal, boolean hasNicknameIllegal, ChongDialogListener listener) {
        super(context, R.style.MyDialog2);
        this.context = context;
        this.hasAvatarIllegal = hasAvatarIllegal;
        this.hasNicknameIllegal = hasNicknameIllegal;
        this.listener = listener;
    }

    private void initViews() {
        findViewById(R.id.cv_change_info).setOnClickListener(this);
        findViewById(R.id.cv_continue).setOnClickListener(this);
        findViewById(R.id.iv_close).setOnClickListener(this);

        failedTypeView = findViewById(R.id.tv_failed_type);

        // The two messages are joined with a newline only when both flags are set. Both true gives
        // the avatar text, a line break, then the nickname text; neither gives an empty string.
        String avatarDes = hasAvatarIllegal ? getContext().getString(R.string.avatar_illegal) : "";
        String connectStr = (hasAvatarIllegal && hasNicknameIllegal) ? "\n" : "";
        String nicknameDes = hasNicknameIllegal ? getContext().getString(R.string.nickname_illegal) : "";
        failedTypeView.setText(avatarDes + connectStr + nicknameDes);
        setCanceledOnTouchOutside(true);

        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        // The same MyDialog2 style serves both as the dialog theme and as the window animation
        // style.
        window.setWindowAnimations(R.style.MyDialog2);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.cv_change_info) {
            dismiss();
        } else if (view.getId() == R.id.cv_continue) {

        } else if (view.getId() == R.id.iv_close) {
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_info_check_failed);

        initViews();
    }


    public interface ChongDialogListener {
    }
}
