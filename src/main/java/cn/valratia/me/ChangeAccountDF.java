/*
 * A two-button dialog in which cancel only dismisses, while OK ends the session and the open
 * screens before it starts the login screen.
 */
package cn.valratia.me;

import android.content.Intent;
import android.view.View;

import com.brirovio.sina.libcommon.logic.LogicCenter;
import com.brirovio.sina.libcommon.utils.ActivityManagerEx;
import com.talnevia.live.R;

import cn.valratia.zhiboactivity.LoginActivity;
import cn.valratia.zhibofragment.BaseDialogFragment;

/** Asks whether to sign out of this account; "OK" logs out and opens the login screen. */
public class ChangeAccountDF extends BaseDialogFragment {

    @Override
    public int getLayoutResId() {
        return R.layout.df_change_account;
    }

    @Override
    protected void initView(View root) {
        root.findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        root.findViewById(R.id.tv_ok).setOnClickListener(v -> {
            // The steps run in order: the dialog closes, then logout runs, then the open screens
            // are finished, and only then is login started.
            dismiss();
            LogicCenter.getInstance().logout(mContext);
            ActivityManagerEx.finishAll();
            Intent intent = new Intent(mContext, LoginActivity.class);
            // This flag lets the start succeed even when mContext is not an Activity context,
            // which Android otherwise refuses.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        });
    }
}
