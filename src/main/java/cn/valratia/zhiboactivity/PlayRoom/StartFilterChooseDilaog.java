/*
 * A dialog that asks which filter pipeline the video room should use. New and old each start the
 * play room in video mode, with the flag set to match, and close dismisses. Every click dismisses
 * the dialog.
 */
package cn.valratia.zhiboactivity.PlayRoom;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import cn.valratia.zhiboactivity.PlayRoomActivity;

import com.talnevia.live.R;
import com.brirovio.sina.libcommon.base.BaseShowDialog;

public class StartFilterChooseDilaog extends BaseShowDialog implements View.OnClickListener {
    Activity activity;

    public StartFilterChooseDilaog(Context context) {
        super(context);
        // The context is cast to Activity here, so it must be one; it is needed later to set the
        // transition animations.
        activity = (Activity) context;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_filter_choose;
    }

    @Override
    protected void initView() {
        findViewById(R.id.filter_new).setOnClickListener(this);
        findViewById(R.id.filter_old).setOnClickListener(this);
        findViewById(R.id.iv_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.filter_new: {
                startPlayRoom(true);
            }
            break;
            case R.id.filter_old: {
                startPlayRoom(false);
            }
            break;
            default:
                break;
        }
        // Runs for every click, including close and any other id, so the dialog always goes away.
        dismiss();
    }

    private void startPlayRoom(boolean isNew) {
        PlayRoomActivity.start(getContext(), false, isNew);
        activity.overridePendingTransition(R.anim.dialog_enter, R.anim.dialog_exit);
    }
}
