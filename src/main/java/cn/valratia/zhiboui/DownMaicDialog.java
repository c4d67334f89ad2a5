package cn.valratia.zhiboui;

import android.app.Dialog;
import android.content.Context;

import com.talnevia.live.R;

/** The leave-the-mic confirmation of the mic button, the counterpart of UpMaicDialog. */
public class DownMaicDialog extends Dialog {

    public DownMaicDialog(Context context) {
        // Only the MyDialog2 theme is applied; no content view is set here.
        super(context, R.style.MyDialog2);
    }
}
