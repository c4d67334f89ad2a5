/*
 * Shows the sender's avatar and name and the points grabbed after a successful red-packet grab. If
 * the result carries a header image value, setResult takes the avatar and name from it directly.
 * Otherwise it asks UserSet for the sender's user info; the callback stores it and posts message
 * 0, and handler then builds avatarUrl and senderName. refreshViews runs in initViews and on every
 * show and reads those fields, so a lookup that finishes after show shows up on the next show.
 * Clicks on the thanks button and the cancel text both go to the listener, which must be set
 * before either is clicked.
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
import android.widget.TextView;

import com.talnevia.live.R;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brirovio.sina.libcommon.crs.CrsRedPacketResultRS;
import com.brirovio.sina.libcommon.info.UserSet;
import com.brirovio.sina.libcommon.utils.BitmapUtil;
import com.brirovio.sina.libcommon.widget.RoundImageView;
import com.brirovio.sina.libcommon.widget.TextViewEx;
import cn.valratia.zhiboentity.UserInfo;

public class RedbagMoneyHaveDialog extends Dialog implements View.OnClickListener {
    private final Context context;
    private RoundImageView avatarView;
    /**
     * Null until setResult or the lookup fills it, and handed to ImageLoader as is.
     */
    String avatarUrl;
    private CrsRedPacketResultRS result;
    private TextViewEx fromText;
    private Button thanksButton;
    private TextView cancelText;
    private RedbagMoneyHaveListener listener;
    private TextView udianText;
    private Gson gson;
    /**
     * Set only on the lookup path of setResult; it stays 0 when the result already carries a
     * header image.
     */
    private long userId;
    private UserInfo userInfo;
    private String senderName;
    /**
     * The no-argument Handler delivers messages on the looper of the thread that built the dialog,
     * so the lookup result is applied there. Only what 0 is handled.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                // Uses the userId field, which setResult sets to the sender whose info was
                // requested.
                avatarUrl = BitmapUtil.getSmallImageUrl(userId,Integer.valueOf(userInfo.data.photo_num));
                // photo_num goes through Integer.valueOf just before this line, so a non-numeric
                // value throws NumberFormatException here.
                senderName = userInfo.data.nick_nm;
            }
        }
    };

    public RedbagMoneyHaveDialog(Context context, int theme, CrsRedPacketResultRS result) {
        super(context, theme);
        this.context = context;
        this.result = result;
        gson = new Gson();
    }

    /**
     * Errors are ignored, so if the lookup fails, avatarUrl and senderName keep their previous
     * values, which are null on a first lookup.
     */
    private void loadUserInfo(String userId) {
        UserSet.instatnce().getUserInfo(context.getApplicationContext(), userId, false, new UserSet.IUserlisnter() {
            @Override
            public void onStateError(String msg) {
            }

            @Override
            public void onSuc(UserInfo userinfo) {
                userInfo = userinfo;
                // userInfo is assigned before the message is posted, so handleMessage always finds
                // it set.
                handler.sendEmptyMessage(0);
            }
        });
    }

    private void initViews() {
        avatarView = (RoundImageView) findViewById(R.id.iv_red_touhave);
        thanksButton = (Button) findViewById(R.id.btn_red_thanks);
        fromText = (TextViewEx) findViewById(R.id.tv_red_fromhave);
        cancelText = (TextView) findViewById(R.id.tv_red_cancelhave);
        udianText = (TextView) findViewById(R.id.tv_red_udian);
        // The first fill happens before the click listeners are attached. It reads
        // result.robpoint, so the result passed to the constructor must be non-null.
        refreshViews();
        thanksButton.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        setCanceledOnTouchOutside(true);
        Window dialogWindow = this.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setWindowAnimations(R.style.mystyleforred);
        WindowManager m = dialogWindow.getWindowManager();
        Display d = m.getDefaultDisplay();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        p.width = d.getWidth();
        dialogWindow.setAttributes(p);
    }

    private void refreshViews() {
        // Without user info (the image came in the result, or the lookup has not returned), the
        // URL is loaded directly. With user info, an avatar whose audit failed is replaced by a
        // local drawable.
        if (userInfo==null) {
            ImageLoader.getInstance().displayImage(avatarUrl, avatarView);
        }else{
            if(userInfo.data.isAvatarAuditFailed()){//判断头像是否审核未审核
                avatarView.setImageResource(R.drawable.avatar_lose1);
            }else {
                ImageLoader.getInstance().displayImage(avatarUrl, avatarView);
            }
        }
        String text = context.getString(R.string.red_text_from, senderName);
        fromText.setText(text);
        // robpoint is turned into a string to fill the get_upoints placeholder.
        String ustr = context.getString(R.string.get_upoints, result.robpoint + "");
        udianText.setText(ustr);
    }

    public String getSenderName() {
        return senderName;
    }

    public void setListener(RedbagMoneyHaveListener listener) {
        this.listener = listener;
    }

    public void setResult(CrsRedPacketResultRS result) {
        this.result = result;
        // Asks the server when the header image is null or empty and the sender id is not 0;
        // otherwise the header image must parse as an integer or valueOf throws.
        if (result.senderHeaderImage == null || "".equals(result.senderHeaderImage)) {
            // A sender id of 0 skips the lookup, leaving avatarUrl, senderName and userId as they
            // were.
            if (result.redPacketSenderId != 0) {
                userId = result.redPacketSenderId;
                loadUserInfo(String.valueOf(result.redPacketSenderId));
            }
        }else {
            // For example, header image "3" and sender 42 give getSmallImageUrl(42, 3).
            avatarUrl = BitmapUtil.getSmallImageUrl(result.redPacketSenderId,Integer.valueOf(result.senderHeaderImage));
            senderName = result.redPacketSenderName;
        }

    }

    @Override
    public void onClick(View view) {
        // Both thanks and cancel arrive here, so the listener tells them apart by the view it
        // receives.
        listener.onClick(view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zhibo_redbag_moneyhave);
        initViews();
    }

    @Override
    public void show() {
        super.show();

        // Refreshes after super.show, whose first call runs onCreate, so the views are bound
        // before refreshViews reads them.
        refreshViews();
    }

    public interface RedbagMoneyHaveListener {
        void onClick(View v);
    }
}
