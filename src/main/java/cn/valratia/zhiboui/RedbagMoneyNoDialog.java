/*
 * Tells the user a red-packet grab came away empty, showing the sender's avatar and name above a
 * button that dismisses the dialog. setResult either takes the avatar and name from the result or
 * asks UserSet for the sender's info. The callback stores it and posts message 0, and the handler
 * builds avatarUrl and senderName and then calls refreshViews itself, so a lookup that finishes
 * while the dialog is showing updates it at once. show refreshes the views as well.
 */
package cn.valratia.zhiboui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.talnevia.live.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brirovio.sina.libcommon.crs.CrsRedPacketResultRS;
import com.brirovio.sina.libcommon.info.UserSet;
import com.brirovio.sina.libcommon.utils.BitmapUtil;
import com.brirovio.sina.libcommon.widget.RoundImageView;
import com.brirovio.sina.libcommon.widget.TextViewEx;
import cn.valratia.zhiboentity.UserInfo;

public class RedbagMoneyNoDialog extends Dialog  {

    private final Context context;
    private RoundImageView avatarView;
    String avatarUrl;
    private CrsRedPacketResultRS result;
    private TextViewEx fromText;
    /**
     * Null until setResult or the lookup fills it.
     */
    String senderName;
    private Button okButton;
    private UserInfo userInfo;
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                // Builds the avatar from the sender id.
                avatarUrl = BitmapUtil.getSmallImageUrl(result.redPacketSenderId,Integer.valueOf(userInfo.data.photo_num));
                // The avatar is built from the sender id of the current result, so a setResult
                // call made before this message arrives changes which id is used.
                senderName = userInfo.data.nick_nm;
                // Redraws right away, so the avatar and name appear without another show. This
                // relies on onCreate having bound the views.
                refreshViews();
            }
        }
    };

    public RedbagMoneyNoDialog(Context context, int theme, CrsRedPacketResultRS result) {
        super(context, theme);
        this.context = context;
        this.result = result;
    }

    private void loadUserInfo(String userId) {
        // Passes the dialog's own context to the lookup. A failed lookup is ignored, and the
        // fields keep their values.
        UserSet.instatnce().getUserInfo(context, userId, false, new UserSet.IUserlisnter() {
            @Override
            public void onStateError(String msg) {
            }

            @Override
            public void onSuc(UserInfo userinfo) {
                userInfo = userinfo;
                handler.sendEmptyMessage(0);
            }
        });
    }

    private void initViews(){
        avatarView = (RoundImageView) findViewById(R.id.iv_red_tou);
        okButton = (Button) findViewById(R.id.btn_red_moneyno);
        fromText = (TextViewEx) findViewById(R.id.tv_red_from);
        // First fill; avatarUrl and senderName may still be null here.
        refreshViews();
        okButton.setOnClickListener(new View.OnClickListener() {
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
        // Makes the window as wide as the display in pixels.
        p.width = d.getWidth();
        dialogWindow.setAttributes(p);
    }

    private void refreshViews() {
        // With no user info, the URL is loaded directly. Otherwise an avatar whose audit failed is
        // replaced by the local drawable.
        if (userInfo==null){
            ImageLoader.getInstance().displayImage(avatarUrl,avatarView);
        }else {
            if(userInfo.data.isAvatarAuditFailed()){//判断头像是否审核未审核
                avatarView.setImageResource(R.drawable.avatar_lose1);
            }else {
                ImageLoader.getInstance().displayImage(avatarUrl,avatarView);
            }
        }

        // senderName fills the red_text_from template through String.format.
        String fromeText = String.format(context.getString(R.string.red_text_from),senderName);
        fromText.setText(fromeText);
    }

    public void setResult(CrsRedPacketResultRS result) {
        this.result = result;
        // The lookup runs when the image is null or empty; otherwise the image must be
        // numeric.
        if (result.senderHeaderImage == null || result.senderHeaderImage.equals("")) {
            // Runs for any sender id, including 0.
            loadUserInfo(String.valueOf(result.redPacketSenderId));
        }else {
            avatarUrl = BitmapUtil.getSmallImageUrl(result.redPacketSenderId,Integer.valueOf(result.senderHeaderImage));
            // The header image must parse as an integer on the line above, or Integer.valueOf
            // throws before senderName is set.
            senderName = result.redPacketSenderName;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zhibo_redbag_moneyno);
        initViews();
    }

    @Override
    public void show() {
        super.show();
        // Runs after super.show, so the first show has bound the views through onCreate.
        refreshViews();
    }
}
