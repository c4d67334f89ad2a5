/*
 * Three checkboxes mirror the shared MsgShieldInfo singleton. show loads its flags into them, and
 * any change writes all three back at once through updateState. Each show pins the sheet to the
 * bottom at full screen width.
 */
package cn.valratia.zhiboui;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.talnevia.live.R;
import com.brirovio.sina.libcommon.zhiboentity.MsgShieldInfo;

/**
 * The viewer's room settings sheet: hide gift messages, danmaku (video rooms only) and system
 * messages, kept in MsgShieldInfo for the room.
 */
public class LookToolBarDialog extends Dialog implements CompoundButton.OnCheckedChangeListener {

    private final CheckBox giftBox;
    private final CheckBox danmuBox;
    private final CheckBox systemBox;

    public LookToolBarDialog(Activity activity, boolean audioRoom) {
        super(activity, R.style.TransDialog);
        setContentView(R.layout.ge_look_toolbar);
        setCanceledOnTouchOutside(true);
        giftBox = (CheckBox) findViewById(R.id.cb_look_shield_gift);
        danmuBox = (CheckBox) findViewById(R.id.cb_look_shield_danmu);
        systemBox = (CheckBox) findViewById(R.id.cb_look_shield_system);
        // When hidden, the danmaku box still holds the loaded flag and is written back unchanged
        // with the others.
        danmuBox.setVisibility(audioRoom ? View.GONE : View.VISIBLE);
    }

    public void show(Activity activity) {
        MsgShieldInfo shieldInfo = MsgShieldInfo.getInstance();
        // Listeners are detached while loading so that setChecked does not call updateState with a
        // half-loaded state, e.g. the gift flag new and the others left from the last showing.
        giftBox.setOnCheckedChangeListener(null);
        danmuBox.setOnCheckedChangeListener(null);
        systemBox.setOnCheckedChangeListener(null);
        giftBox.setChecked(shieldInfo.isShieldGiftMsg());
        danmuBox.setChecked(shieldInfo.isShieldDanmuMsg());
        systemBox.setChecked(shieldInfo.isShieldSystemMsg());
        giftBox.setOnCheckedChangeListener(this);
        danmuBox.setOnCheckedChangeListener(this);
        systemBox.setOnCheckedChangeListener(this);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.mystyle);
        WindowManager.LayoutParams lp = window.getAttributes();
        // Full display width in pixels, e.g. 1080 on a 1080-pixel-wide screen, so the sheet spans
        // edge to edge.
        lp.width = activity.getResources().getDisplayMetrics().widthPixels;
        window.setAttributes(lp);
        show();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        MsgShieldInfo.getInstance().updateState(giftBox.isChecked(), danmuBox.isChecked(), systemBox.isChecked());
    }
}
