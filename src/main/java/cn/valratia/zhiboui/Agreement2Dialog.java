/*
 * Shows the second, centered agreement prompt: a non-cancelable dialog whose HTML text includes
 * the app name, with two buttons. "Disagree and exit" dismisses the dialog and posts
 * EventShowAgree.KILL_APP. "Let me think" dismisses it and posts SHOW_AGREE. Callers construct the
 * dialog and then call showCentered, which binds the text and listeners, sizes the window and
 * shows it.
 */
package cn.valratia.zhiboui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.valratia.eventbus.EventShowAgree;

import com.talnevia.live.R;
import com.brirovio.sina.libcommon.utils.ACache;
import com.brirovio.sina.libcommon.utils.AppUtils;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

/**
 * 中间弹框,用户不同意协议时
 */
public class Agreement2Dialog extends Dialog implements DialogInterface.OnDismissListener, View.OnClickListener {
    /**
     * Held weakly; bindContent and showCentered dereference it without a null check.
     */
    private final WeakReference<Context> contextRef;
    private View dialogView;
    private final ACache cache;
    public Agreement2Dialog(final Context context, int theme) {
        super(context, theme);
        contextRef = new WeakReference<>(context);
        // Always true in the constructor, so the layout is inflated every time.
        if (dialogView == null) {
            dialogView = View.inflate(contextRef.get(), R.layout.dialog_agreement2, null);
        }
        cache = ACache.get(contextRef.get());
        setContentView(dialogView);
    }

    private void bindContent() {
        TextView tv_content5 = findViewById(R.id.tv_content5);
        String appName = AppUtils.getAppName(getContext());
        // The app name fills the format argument of agreement_content8; Html.fromHtml then renders
        // any markup in that string.
        String content8 = contextRef.get().getResources().getString(R.string.agreement_content8,appName);
        tv_content5.setText(Html.fromHtml(content8));

        findViewById(R.id.tv_noexit).setOnClickListener(this);//不同意并退出
        findViewById(R.id.tv_think).setOnClickListener(this);//我再想想
    }

    public void showCentered() {
        bindContent();
        Window window = this.getWindow();
        window.setGravity(Gravity.CENTER);
        // 设置显示动画
        window.setWindowAnimations(R.style.mystyle_ad);
        // With both outside touches and the back key disabled, the two buttons are the only way to
        // close the dialog.
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);


        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ZhiboUIUtils.getDialogWidth(contextRef.get());
        lp.height = ZhiboUIUtils.getDialogHeight(contextRef.get());
        window.setAttributes(lp);
        // Registers the dialog as its own dismiss listener; the callback currently does nothing.
        this.setOnDismissListener(this);
        this.show();

    }


    @Override
    public void onDismiss(DialogInterface dialogInterface) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_noexit://不同意并退出
                // The dialog is dismissed before the event is posted, so subscribers that show
                // another dialog do not stack it on top of this one.
                dismiss();
                EventBus.getDefault().post(new EventShowAgree(EventShowAgree.KILL_APP));
                break;
            case R.id.tv_think://我再想想
                dismiss();
                EventBus.getDefault().post(new EventShowAgree(EventShowAgree.SHOW_AGREE));
                break;

            default:
                break;
        }
    }
}
