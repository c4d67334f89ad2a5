/*
 * Dialog shown when the player is knocked out on a question. It shows the user's avatar, the
 * question's serial title and subject, and either the chosen answer with its count or an
 * unanswered marker. It also plays an error sound, and any of its controls closes it. setQuestion
 * must be called before the first show, because onCreate reads the question while building the
 * views.
 */
package cn.valratia.aqsystem.live.logic.playing.message;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import cn.valratia.aqsystem.bean.AQQuestion;
import cn.valratia.aqsystem.services.PlayingMusicServices;

import com.talnevia.live.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.BitmapUtil;
import com.brirovio.sina.libcommon.widget.RoundImageView;

public class AQFailedDialog extends Dialog implements View.OnClickListener {
    /**
     * Set by setQuestion before the first show and read only in initViews.
     */
    AQQuestion question;
    public AQFailedDialog(Context context) {
        // Defaults to the TransDialog theme.
        this(context, R.style.TransDialog);
    }
    public AQFailedDialog(Context context, int themedResId) {

        super(context, themedResId);
    }

    public void setQuestion(AQQuestion question){
        this.question = question;
    }
    private void initViews(){
        setupWindow();
        RoundImageView imageView = (RoundImageView) findViewById(R.id.riv_user_head);
        ImageLoader.getInstance().displayImage(BitmapUtil.getUserPhotoUrl(AppKernelManager.currentUser.getAiUserId(),
                AppKernelManager.currentUser.getAusPhotoNumber()), imageView);

        ((TextView)findViewById(R.id.tv_aq_fail_title)).setText(String.format(getContext().getString(R.string.aq_respond_result_title),question.getSerial_title_id()));
        ((TextView)findViewById(R.id.tv_aq_question)).setText(question.getSubject());
        TextView  tv_aq_content = (TextView) findViewById(R.id.tv_aq_content);
        TextView  tv_aq_count = (TextView) findViewById(R.id.tv_aq_count);
        // A negative selection means no option was chosen: the marker text is shown in red and the
        // count is hidden. Otherwise the answer text and its count are shown.
        if(question.getSelect() < 0){
            tv_aq_content.setText("未作答");
            tv_aq_content.setTextColor(Color.parseColor("#df4b6f"));
            tv_aq_count.setVisibility(View.GONE);
        }else {
            tv_aq_content.setText(question.getAnswerContent());
            tv_aq_count.setVisibility(View.VISIBLE);
            tv_aq_count.setText(question.getAnswerConnt()+"");
        }
        Button btn_aq_share = (Button) findViewById(R.id.btn_aq_share);
        TextView tv_keep_watch = (TextView) findViewById(R.id.tv_keep_watch);
        btn_aq_share.setOnClickListener(this);
        tv_keep_watch.setOnClickListener(this);
        // Plays once, when the views are built on the first show.
        PlayingMusicServices.playMusic(getContext(), R.raw.aq_error);
        findViewById(R.id.iv_aq_dialog_close).setOnClickListener(this);
    }
    /**
     * Centers the dialog, applies the window animation style and sets the width to the full
     * display width. A touch outside cancels it.
     */
    private void setupWindow(){
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        //设置显示动画
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.mystyle);
        WindowManager wm = window.getWindowManager();
        Display d= wm.getDefaultDisplay();
        WindowManager.LayoutParams p = window.getAttributes();
        p.width = d.getWidth();
        window.setAttributes(p);

    }
    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * The share button, the keep-watching text and the close icon all only dismiss the dialog.
     */
    @Override
    public void onClick(View v) {
        dismiss();
    }

    /**
     * Dialog runs onCreate once per instance, before the first show, so the layout is inflated and
     * bound only then.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_aq_failed_result);
        initViews();
    }

    /**
     * The first call triggers onCreate and therefore initViews.
     */
    @Override
    public void show() {
        super.show();
    }
}
