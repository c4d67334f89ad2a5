/*
 * Bottom-anchored dialog for choosing a ban length. A radio group maps each option to a number of
 * hours, and the confirm button passes that number to a ForbidListener. Back and close clicks are
 * forwarded the same way. None of the handlers dismiss the dialog, so the listener decides when it
 * closes.
 */
package cn.valratia.zhiboui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioGroup;

import com.talnevia.live.R;

public class ForbidTimeDialog extends Dialog {
    ForbidListener listener;
    private RadioGroup forbidTimeGroup;
    /**
     * Stays 1 until the radio group reports a change, so confirming with no change reports one
     * hour.
     */
    private int selectedHours = 1;

    public ForbidTimeDialog(Context context, ForbidListener listener) {
        super(context, R.style.Dialog);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_forbid_time);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        window.setWindowAnimations(R.style.mystyle);
        // The window attributes are edited in place to pin the dialog to the bottom at the full
        // screen width in pixels.
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width   = getContext().getResources().getDisplayMetrics().widthPixels;
        window.setGravity(Gravity.BOTTOM);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener != null) {
                    listener.onBack();
                }
            }
        });
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener != null) {
                    listener.onClose();
                }
            }
        });
        findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener != null) {
                    // selectedHours is read at click time, so the latest radio choice is sent.
                    listener.onConfirm(selectedHours);
                }
            }
        });

        forbidTimeGroup = (RadioGroup)findViewById(R.id.rdogp_forbid_time);
        forbidTimeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // An id not listed here leaves the previous value unchanged.
                switch(checkedId) {
                    case R.id.rdobtn_hour1:
                        selectedHours = 1;
                        break;
                    case R.id.rdobtn_hour3:
                        selectedHours = 3;
                        break;
                    case R.id.rdobtn_hour12:
                        selectedHours = 12;
                        break;
                    case R.id.rdobtn_hour24:
                        selectedHours = 24;
                        break;
                    case R.id.rdobtn_hour48:
                        selectedHours = 48;
                        break;
                    case R.id.rdobtn_forever:
                        // The forever option is encoded as 0 hours.
                        selectedHours = 0;
                        break;
                }
            }
        });
    }

    public interface ForbidListener {
        void onBack();
        void onClose();
        /**
         * time is in hours; 0 stands for the forever option.
         */
        void onConfirm(int time);
    }
}
