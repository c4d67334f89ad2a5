/*
 * Shows the result of a successful sign-in as a full-screen dialog: one or two reward lines chosen
 * from the server's times value, and a bundled money icon or a remote gift picture depending on
 * gift_type. SignDialog constructs it with the sign-in response and a listener; every click on the
 * OK button is forwarded to that listener, which must dismiss this dialog itself.
 */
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnevia.live.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;
import com.brirovio.sina.libcommon.zhiboentity.signedInfo;

public class SignedSucDialog extends Dialog implements android.view.View.OnClickListener {

    signedInfo signInfo;
    Context context;

    private TextView line1Text;
    private TextView line2Text;
    private ImageView photoImage;
    private FrameLayout okButton;
    /**
     * Receives every click on the OK button; the dialog never dismisses itself.
     */
    private final SignedClickListener clickListener;
    private ImageView moneyImage;
    private FrameLayout photoLayout;

    public SignedSucDialog(Context context, signedInfo info, int style, SignedClickListener listener) {
        super(context, style);
        this.context = context;
        this.clickListener = listener;
        this.signInfo = info;
    }

    /**
     * Runs from onCreate. Gift types 1 and 2 use localized names; type 3 uses the server's
     * gift_name. Any other type leaves gift_name null, and String.format then writes "null".
     */
    private void initViews() {
        line1Text = (TextView) findViewById(R.id.tv_signed1);
        line2Text = (TextView) findViewById(R.id.tv_signed2);
        photoImage = (ImageView) findViewById(R.id.iv_signed_photo);
        okButton = (FrameLayout) findViewById(R.id.fl_ok);
        photoLayout = (FrameLayout) findViewById(R.id.fl_sign_photo);
        moneyImage = (ImageView) findViewById(R.id.iv_sign_money);

        String gift_name = null;
        switch (signInfo.gift_type) {
            case 1:
                gift_name = this.getContext().getString(R.string.text_money);
                break;
            case 2:
                gift_name = this.getContext().getString(R.string.gold_money);
                break;
            case 3:
                gift_name = signInfo.gift_name;
                break;
        }

        // times 1 shows one line, times 2 adds a second line from sign_suc1, and any other value
        // hides both; for example, gift_name "Coins" with gift_num 5 fills both placeholders of
        // sign_suc.
        int times = signInfo.times;
        String s1 = null;
        if (1 == times) {
            s1 = String.format(context.getString(R.string.sign_suc), gift_name, "" + signInfo.gift_num);
            line1Text.setText(s1);
            line2Text.setVisibility(View.GONE);
        } else if (2 == times) {
            s1 = String.format(context.getString(R.string.sign_suc), gift_name, "" + signInfo.gift_num);
            line1Text.setText(s1);
            String s2 = String.format(context.getString(R.string.sign_suc1), gift_name, "" + signInfo.gift_num);
            line2Text.setText(s2);
            line2Text.setVisibility(View.VISIBLE);
        } else {
            line1Text.setVisibility(View.GONE);
            line2Text.setVisibility(View.GONE);
        }

        int gift_type = signInfo.gift_type;

        // Types 1 and 2 show the money frame with a bundled drawable; type 3 loads gift_pic into
        // the photo view and leaves the money frame invisible but still taking space.
        if (1 == gift_type) {
            photoImage.setVisibility(View.GONE);
            photoLayout.setVisibility(View.VISIBLE);
            moneyImage.setImageResource(R.drawable.zhibo_money_s);
        } else if (2 == gift_type) {
            photoImage.setVisibility(View.GONE);
            photoLayout.setVisibility(View.VISIBLE);
            moneyImage.setImageResource(R.drawable.sign_game_money);
        } else if (3 == gift_type) {
            photoImage.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(ZhiboContext.URL_SIGN_IMAGE + signInfo.gift_pic, photoImage);
            photoLayout.setVisibility(View.INVISIBLE);
        }
        okButton.setOnClickListener(this);


        // Sizes the window to the full display; the cast needs the dialog to be created with an
        // Activity context.
        Window windowUserlist = this.getWindow();
        windowUserlist.setGravity(Gravity.FILL);
        Display dUserlist = ((Activity) context).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = windowUserlist.getAttributes();
        lp.width = dUserlist.getWidth();
        lp.height = dUserlist.getHeight();
        windowUserlist.setAttributes(lp);
    }

    @Override
    public void onClick(View view) {
        // Passes the clicked view on unchanged so the listener can tell buttons apart by id.
        clickListener.onClick(view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.activity_everyday_signed);
        initViews();
    }

    public interface SignedClickListener {
        void onClick(View view);
    }
}
