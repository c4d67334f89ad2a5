/*
 * Shows a prompt dialog with a transparent window background, moved off its default position and
 * closed by a touch outside it.
 */
package cn.valratia.zhiboui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.talnevia.live.R;

public class TiXianDialog extends Dialog  {
    private Context context;
    public TiXianDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        //去掉view的背景颜色
        window.setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.zhibo_dia_tisuc);
        WindowManager.LayoutParams params = window.getAttributes();
        // A negative y offset moves the window up from where its gravity places it.
        params.y=-100;
        window.setAttributes(params);
        this.setCanceledOnTouchOutside(true);
    }
    }
