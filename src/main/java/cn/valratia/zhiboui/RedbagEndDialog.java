/*
 * Shows a full-width, centred summary of a finished red packet, with three lines: the total
 * amount, how many grabs were made and how much money they took, and the amount left. onCreate
 * inflates the layout and calls initViews, which binds the views and fills them once. show fills
 * them again after super.show, so a result passed to setResult after creation is picked up. The
 * button dismisses the dialog, and a touch outside cancels it.
 */
package cn.valratia.zhiboui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.talnevia.live.R;
import com.brirovio.sina.libcommon.crs.CrsRedPacketEndRS;

public class RedbagEndDialog extends Dialog {

    private final Context context;
    /**
     * Not final because setResult replaces it. refreshTexts dereferences it, so it must be
     * non-null by the time the dialog is first shown.
     */
    private CrsRedPacketEndRS endResult;
    private Button endButton;
    private TextView udianText;
    private TextView numCountText;
    private TextView residueText;

    public RedbagEndDialog(Context context, int theme,CrsRedPacketEndRS endResult) {
        super(context, theme);
        this.context = context;
        this.endResult = endResult;
    }

    private void initViews(){
        endButton = (Button) findViewById(R.id.btn_red_end);
        numCountText = (TextView) findViewById(R.id.tv_red_numcount);
        residueText = (TextView) findViewById(R.id.tv_red_sheng);
        udianText = (TextView) findViewById(R.id.tv_red_udiancount);
        // Must come after the findViewById calls above, because refreshTexts writes straight into
        // these fields.
        refreshTexts();
        endButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        setCanceledOnTouchOutside(true);
        Window dialogWindow = this.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setWindowAnimations(R.style.mystyleforred);
        WindowManager m = dialogWindow.getWindowManager();
        Display d = m.getDefaultDisplay();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        // Sets the window width to the full display width in pixels; the height is left as the
        // layout attributes give it.
        p.width = d.getWidth();
        dialogWindow.setAttributes(p);
    }

    public void refreshTexts() {
        // Each line is built as label + number + a space + unit string; for example, a sum of 100
        // gives the red_text1 text, then "100 ", then the unit.
        numCountText.setText(context.getResources().getString(R.string.red_text1)+endResult.redPacketSumMoney+" "+context.getResources().getString(R.string.roomgiftsend_txt_u));
        // The grab count fills the format argument as a string, and the grabbed money is appended
        // after the formatted text.
        String alreadyCon = context.getString(R.string.moresettingmywallet_list_item_txt_all, endResult.alreadyRobNum + "");
        udianText.setText(alreadyCon+endResult.alreadyRobMoney+" "+context.getResources().getString(R.string.roomgiftsend_txt_u));
        residueText.setText(context.getResources().getString(R.string.red_text3)+endResult.redPacketResidueSumMoney+" "+context.getResources().getString(R.string.roomgiftsend_txt_u));
    }

    public void setResult(CrsRedPacketEndRS endResult) {
        // Only stores the result; the texts change on the next show or an explicit refreshTexts
        // call.
        this.endResult = endResult;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zhibo_redbag_back);
        initViews();
    }

    @Override
    public void show() {
        super.show();

        // Runs after super.show, which triggers onCreate on the first show, so the text views are
        // bound before they are written.
        refreshTexts();
    }
}
