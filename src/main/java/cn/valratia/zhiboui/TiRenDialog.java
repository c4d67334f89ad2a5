/*
 * A full-width dialog, placed at the top, where a manager picks one of six preset reasons or types
 * a custom one, then sends a user-management command for targetId through the JNI adapter.
 * onCreate inflates the layout and calls initViews. initViews wires seven selectable rows, the six
 * presets plus the text box, to selectReason, selects the first preset and sizes the window.
 * selectReason keeps one indicator selected. It stores either the preset text or, for the custom
 * slot, an empty string, so the submit handler can choose between selectedReason and customReason.
 * actionCode picks the command: 36 sends byte 36, or byte 38 with a duration in seconds when
 * muteMinutes is positive, 15 is sent as is, and other codes send nothing.
 */
package cn.valratia.zhiboui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valratia.activity.custom.MyApplication;
import cn.valratia.zhiboutil.RedPacketUtil;

import com.talnevia.live.R;
import com.brirovio.sina.libcommon.logic.LogicCenter;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;

/**
 * 选择理由并执行管理操作的对话框
 *
 */
public class TiRenDialog extends Dialog {


    /**
     * Passed to manageUser as the user the action applies to.
     */
    long targetId;
    /**
     * When true, submitting shows a not-enough-power toast and dismisses without sending anything.
     */
    boolean lacksPower;
    int actionCode;
    /**
     * Read only for action 36; the four-argument constructor leaves it at 0, which sends the plain
     * command.
     */
    int muteMinutes;

    private final int reportType = 0;
    // 举报理由
    private String[] reasons;

    // 上下文参数
    private final Context context;

    // 内容布局
    private LinearLayout contentLayout;

    // 选中的举报理由
    private String selectedReason = "";

    // 自定义举报理由
    private String customReason = "";

    /**
     * Indexes 0 to 5 pair with reasons[0..5], and index 6 is the custom text slot.
     */
    private View[] reasonViews;

    public TiRenDialog(Context context, long targetId, boolean lacksPower, int actionCode) {
        super(context, R.style.FullScreenDialog);
        this.context = context;
        this.targetId = targetId;
        this.lacksPower = lacksPower;
        this.actionCode = actionCode;
    }
    public TiRenDialog(Context context, long targetId, boolean lacksPower, int actionCode, int muteMinutes) {
        super(context, R.style.FullScreenDialog);
        this.context = context;
        this.targetId = targetId;
        this.lacksPower = lacksPower;
        this.actionCode = actionCode;
        this.muteMinutes = muteMinutes;
    }
    // 初始化控件
    private void initViews() {

        // contentLayout must already be inflated, which onCreate does before calling this.
        setCanceledOnTouchOutside(true);
        reasons = new String[]{
                context.getString(R.string.jubao1),
                context.getString(R.string.jubao2),
                context.getString(R.string.jubao3),
                context.getString(R.string.jubao4),
                context.getString(R.string.jubao5),
                context.getString(R.string.jubao6),
        };
        RelativeLayout rl1 = (RelativeLayout) contentLayout.findViewById(R.id.rl_1);
        RelativeLayout rl2 = (RelativeLayout) contentLayout.findViewById(R.id.rl_2);
        RelativeLayout rl3 = (RelativeLayout) contentLayout.findViewById(R.id.rl_3);
        RelativeLayout rl4 = (RelativeLayout) contentLayout.findViewById(R.id.rl_4);
        RelativeLayout rl5 = (RelativeLayout) contentLayout.findViewById(R.id.rl_5);
        RelativeLayout rl6 = (RelativeLayout) contentLayout.findViewById(R.id.rl_6);

        ImageView iv1 = (ImageView)contentLayout.findViewById(R.id.imageView11);
        ImageView iv2 = (ImageView)contentLayout.findViewById(R.id.imageView12);
        ImageView iv3 = (ImageView)contentLayout.findViewById(R.id.imageView13);
        ImageView iv4 = (ImageView)contentLayout.findViewById(R.id.imageView14);
        ImageView iv5 = (ImageView)contentLayout.findViewById(R.id.imageView15);
        ImageView iv6 = (ImageView)contentLayout.findViewById(R.id.imageView16);
        ImageView iv7 = (ImageView)contentLayout.findViewById(R.id.imageView17);

        TextView tvTitle = (TextView) contentLayout.findViewById(R.id.tv_guanzhu_title);
        tvTitle.setText(R.string.reason);

        TextView tvUnfollow = (TextView) contentLayout.findViewById(R.id.tv_b);
        tvUnfollow.setText(R.string.choose_reason);

        //输入框
        final EditText et_Report = (EditText) contentLayout.findViewById(R.id.et_report);
        final TextView tv_count  = (TextView) contentLayout.findViewById(R.id.tv_count);



        // The order here fixes the index each row passes to selectReason.
        reasonViews = new View[]{iv1,iv2,iv3,iv4,iv5,iv6, iv7};
        rl1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectReason(0);
            }
        });

        rl2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectReason(1);
            }
        });

        rl3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectReason(2);
            }
        });

        rl4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectReason(3);
            }
        });

        rl5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectReason(4);
            }
        });

        rl6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectReason(5);
            }
        });

        et_Report.clearFocus();
        // Tapping the box selects the custom slot even before anything is typed.
        et_Report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectReason(6);
            }
        });
        et_Report.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter shows the current length followed by a suffix string; for example,
                // 12 characters shows "12" plus the suffix.
                tv_count.setText(et_Report.getText().length() + context.getString(R.string.zishu));
                // customReason follows the text even while a preset is selected. Typing at least
                // one character switches selection to the custom slot, and clearing the box leaves
                // the selection where it was.
                customReason = et_Report.getText().toString();
                if (s.length() > 0)
                    selectReason(6);
            }
        });
        // A simulated click selects the first preset on open; it runs after reasonViews is built,
        // which selectReason needs.
        rl1.performClick();

        // Looked up through the dialog rather than contentLayout; this works because onCreate has
        // already called setContentView.
        TextView tvGov = (TextView) findViewById(R.id.tv_gov_report);
        tvGov.setVisibility(View.GONE);

        ImageView iv_dimiss = (ImageView) findViewById(R.id.tv_dimiss);

        Button btnReport = (Button) contentLayout.findViewById(R.id.tv_report_view);
        btnReport.setText(R.string.faxiaoxi_ok);
        btnReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The length check runs first, so text over 40 characters blocks sending even with
                // a preset chosen; for example, 41 characters shows the too-long toast and
                // returns.
                if (et_Report.getText().length() > 40) {
                    ZhiboUIUtils.showShortToast(MyApplication.application, context.getString(R.string.jubao_long));
                    return;
                }
                // Choosing a preset sets selectedReason to its text, so with non-empty preset
                // strings this branch means the custom slot is chosen and the box is empty.
                if (selectedReason.isEmpty() && customReason.isEmpty())
                {
                    ZhiboUIUtils.showShortToast(MyApplication.application, context.getString(R.string.jubao7));
                    return;
                } else if (lacksPower) {
                    RedPacketUtil.showToast(context.getString(R.string.not_enough_power), context);
                    dismiss();
                    return;
                }
                String result = "";

                // The custom slot leaves selectedReason empty, so the typed text is sent;
                // otherwise the preset text is sent and any typed text is ignored.
                if (selectedReason == "")
                    result = customReason;
                else
                    result = selectedReason;
                if(actionCode == 36) {
                    // Minutes become seconds: 10 minutes sends byte 38 with 600, while zero or
                    // negative sends byte 36 with 0.
                    if (muteMinutes <= 0) {
                        LogicCenter.getInstance().getJniAdapter().manageUser(targetId, (byte) 36, 0, result);
                    } else {
                        LogicCenter.getInstance().getJniAdapter().manageUser(targetId, (byte) 38, muteMinutes * 60, result);
                    }
                }else if(actionCode == 15){
                    LogicCenter.getInstance().getJniAdapter().manageUser(targetId, (byte) 15, 0, result);
                }
                // This handler does not dismiss the dialog, so it stays open after the toast.
                ZhiboUIUtils.showShortToast(MyApplication.application,
                        context.getResources().getString(R.string.manager_success));
            }

        });

        iv_dimiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 取消
                TiRenDialog.this.dismiss();
            }
        });


        // Window setup comes last: top gravity, a custom show animation, and a width equal to the
        // display width.
        Window window = this.getWindow();
        // 设置显示动画
        window.setGravity(Gravity.TOP);
        window.setWindowAnimations(R.style.mystyle);
        // The context is cast to Activity, so the dialog must be built with an activity context or
        // this throws ClassCastException.
        WindowManager m = ((Activity) context).getWindowManager();
        Display d = m.getDefaultDisplay(); // 获取屏幕宽、高度
        WindowManager.LayoutParams p = window.getAttributes(); // 获取对话框当前的参数值
        p.width = d.getWidth(); // 宽度填充屏幕
        window.setAttributes(p);


    }

    /**
     * One pass over all seven indicators also clears the previous selection. Example: index 2
     * selects iv3 and sets selectedReason to reasons[2]; index 6 selects iv7 and empties
     * selectedReason so customReason is used.
     */
    public void selectReason(int index){
        for (int i = 0; i < reasonViews.length; i++) {
            if (i == index) {
                reasonViews[i].setSelected(true);

                if(index == reasonViews.length - 1)
                    selectedReason = "";
                else
                    selectedReason = reasons[i];
            }
            else
                reasonViews[i].setSelected(false);

        }
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout is inflated only once, so a later onCreate reuses the same view tree.
        if (contentLayout == null) {
            contentLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.zhibo_pop_tiren, null);
        }
        setContentView(contentLayout);
        initViews();
    }

}
