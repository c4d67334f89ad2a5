/*
 * Shows the first user-agreement dialog. The constructor inflates the layout. onCreate, which runs
 * on the first show, fills three intro lines, one of them with the app name. showCentered builds a
 * text from four string resources in which the second and third segments are links that open the
 * agreement and privacy URLs in WebActivity. It then shows the dialog centered, with cancelling
 * disabled. "Agree" stores "AGREEMENT_USER_AGREE" = "true" in ACache and posts AGREE_SURE.
 * "Disagree" posts SHOW_AGREE_TWICE. Both buttons dismiss the dialog first.
 */
package cn.valratia.zhiboui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.valratia.eventbus.EventShowAgree;
import cn.valratia.util.ProtecalWrap;

import com.talnevia.live.R;
import com.brirovio.sina.libcommon.utils.ACache;
import com.brirovio.sina.libcommon.utils.AppUtils;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;
import com.brirovio.sina.libcommon.utils.channel.ChannelUtil;
import com.brirovio.sina.libcommon.web.WebActivity;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

/**
 * 中间弹框,显示用户协议
 *
 */
public class AgreementDialog extends Dialog implements DialogInterface.OnDismissListener, View.OnClickListener {
    private final WeakReference<Context> contextRef;
    private View dialogView;
    private final ACache cache;
    /**
     * 自定义效果链接 ClickableSpan
     * @ClassName ClickableTextSpan
     *
     */
    public static class ClickableTextSpan extends ClickableSpan implements View.OnClickListener{

        private View.OnClickListener listener;
        private final Context context;
        /**
         * 点击后交给该类的实例
         * @param listener
         */
        public ClickableTextSpan(Context context, View.OnClickListener listener){
            this.context = context;
            this.listener = listener;
        }
        @Override
        public void onClick(View v) {
            listener.onClick(v);
        }
        @Override
        public void updateDrawState(TextPaint ds) {
            // Context.getColor(int) exists only from API 23. Older devices fall back to a
            // hard-coded color chosen by the channel check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ds.setColor(context.getColor(R.color.protocol_text));
            } else {
                ds.setColor(Color.parseColor(ChannelUtil.isAlternateChannel(context) ?
                        "#04c7b7" : "#9e55fc"));
            }
            ds.setUnderlineText(false);
        }

    }

    public AgreementDialog(final Context context, int theme) {
        super(context, theme);
        contextRef = new WeakReference<>(context);
        if (dialogView == null) {
            dialogView = View.inflate(contextRef.get(), R.layout.dialog_agreement, null);
        }
        cache = ACache.get(contextRef.get());
        setContentView(dialogView);
    }

    /**
     * Called from showCentered before show(). findViewById already works here because the
     * constructor set the content view.
     */
    private void setupAgreementText() {
        final TextView textView = findViewById(R.id.tv_content4);
        String content4 = contextRef.get().getResources().getString(R.string.agreement_content4);
        String content5 = contextRef.get().getResources().getString(R.string.agreement_content5);
        String content6 = contextRef.get().getResources().getString(R.string.agreement_content6);
        String content7 = contextRef.get().getResources().getString(R.string.agreement_content7);
        // Span offsets are cumulative lengths of the parts. For example, if content4 has 10 chars,
        // content5 6 and content6 8, the agreement link covers [10,16), the privacy link covers
        // [16,24), and content7 stays plain text.
        String content = content4 + content5 + content6 + content7;

        SpannableString span = new SpannableString(content);
        ClickableTextSpan clickableSpan5 = new ClickableTextSpan(contextRef.get(), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebActivity.start(contextRef.get(), ProtecalWrap.getAgreementUrl(contextRef.get()));
            }
        });
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of the link.
        span.setSpan(clickableSpan5, content4.length(), content4.length()+content5.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//可以点击

        ClickableTextSpan clickableSpan6 = new ClickableTextSpan(contextRef.get(), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebActivity.start(contextRef.get(), ProtecalWrap.getPrivacyUrl(contextRef.get()));
            }
        });
        span.setSpan(clickableSpan6, content4.length()+content5.length(), content4.length()+content5.length()+content6.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//可以点击

        textView.setText(span);
        // Without LinkMovementMethod, the ClickableSpans would not receive taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight hides the background flash that a tapped link would otherwise
        // show.
        textView.setHighlightColor(contextRef.get().getResources().getColor(android.R.color.transparent));

        findViewById(R.id.tv_no).setOnClickListener(this);//不同意并退出
        findViewById(R.id.tv_yes).setOnClickListener(this);//同意
    }

    /**
     * 居中显示协议弹框
     */
    public void showCentered() {
        setupAgreementText();
        Window window = this.getWindow();
        window.setGravity(Gravity.CENTER);
        // 设置显示动画
        window.setWindowAnimations(R.style.mystyle_ad);
        this.setCanceledOnTouchOutside(false);
        // Cancelling is disabled so the user has to choose one of the two buttons.
        this.setCancelable(false);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ZhiboUIUtils.getDialogWidth(contextRef.get());
        lp.height = ZhiboUIUtils.getDialogHeight(contextRef.get());
        window.setAttributes(lp);
        this.show();
    }


    @Override
    public void onDismiss(DialogInterface dialogInterface) {

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_no://不同意并退出
                dismiss();
                EventBus.getDefault().post(new EventShowAgree(EventShowAgree.SHOW_AGREE_TWICE));
                break;
            case R.id.tv_yes://同意
                dismiss();
                // The flag is written before the event is posted, so a subscriber that reads the
                // cache sees "true".
                cache.put("AGREEMENT_USER_AGREE", "true");
                EventBus.getDefault().post(new EventShowAgree(EventShowAgree.AGREE_SURE));
                break;

            default:
                break;
        }
    }


    /**
     * Runs on the first show(), after setupAgreementText has already set up the link text.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String appName = AppUtils.getAppName(getContext());
        TextView tv_content1 = findViewById(R.id.tv_content1);
        TextView tv_content2 = findViewById(R.id.tv_content2);
        TextView tv_content3 = findViewById(R.id.tv_content3);

        tv_content1.setText(getContext().getString(R.string.agreement_content1,appName));
        tv_content2.setText(getContext().getString(R.string.agreement_content2));
        tv_content3.setText(getContext().getString(R.string.agreement_content3));
    }
}
