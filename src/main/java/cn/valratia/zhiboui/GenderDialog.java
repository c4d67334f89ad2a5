package cn.valratia.zhiboui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnevia.live.R;

public class GenderDialog extends Dialog implements View.OnClickListener {

    private final Context context;
    private LinearLayout genderLayout;
    private TextView nanText, nvText,cancelText;

    //性别选项的点击回调
    public GenderListener listener;

    public GenderDialog(Context context, int theme, GenderDialog.GenderListener listener) {
        super(context, theme);
        this.context = context;
        this.listener = listener;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gender_dialog);
        initViews();


    }

    private void initViews() {
        genderLayout=(LinearLayout) findViewById(R.id.ll_gender);
        nanText=(TextView) findViewById(R.id.tv_gender_nan);
        nvText=(TextView) findViewById(R.id.tv_gender_nv);
        cancelText=(TextView) findViewById(R.id.tv_gender_cancel);

        nanText.setOnClickListener(this);
        nvText.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        this.setCanceledOnTouchOutside(true);
        Window window = this.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.mystyle);
        Display display = ((Activity) context)
                .getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = display.getWidth();
        window.setAttributes(lp);


    }


    @Override
    public void onClick(View v) {
        listener.onGenderSelected(v);
    }

    public static interface GenderListener {
        public void onGenderSelected(View v);
    }

}
