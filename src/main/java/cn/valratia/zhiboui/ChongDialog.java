package cn.valratia.zhiboui;

import android.app.Dialog;
import android.content.Context;

import com.talnevia.live.R;

/** The recharge notice dialog slot of the recharge page. */
public class ChongDialog extends Dialog {

    public ChongDialog(Context context) {
        // Only the MyDialog2 theme is applied; no content view is set here.
        super(context, R.style.MyDialog2);
    }
}
