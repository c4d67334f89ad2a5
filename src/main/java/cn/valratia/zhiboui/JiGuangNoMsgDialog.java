/*
 * Shows a message built around the given watchword and, when a popular anchor is found, offers a
 * button into that anchor's room. requestAnchorList fetches the anchor list and posts code 0 on
 * success or 1 on failure to handler. handler picks the anchor or clears the choice, then shows
 * the dialog. onCreate runs on that show, so initViews reads the selectedAnchor already set and
 * words the text and buttons to match.
 */
package cn.valratia.zhiboui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.valratia.zhiboactivity.LookRoomActivity;

import com.talnevia.live.R;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.ContextUtil;
import com.brirovio.sina.libcommon.utils.UtilLog;
import com.brirovio.sina.libcommon.utils.UtilManager;
import com.brirovio.sina.libcommon.zhiboentity.AnchorListInfo;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;
import com.brirovio.sina.libcommon.zhiboentity.ZhuboInfo;

import java.util.List;

public class JiGuangNoMsgDialog extends Dialog implements View.OnClickListener {
    private TextView contentText;
    private Button sureButton;
    private ImageButton closeButton;
    private final Context context;
    private String watchword;
    private Button goRoomButton;

    /**
     * Set by the success callback of requestAnchorList; it is null before that or when parsing
     * yields nothing.
     */
    List<ZhuboInfo.AnchorInfo> anchorList;
    /**
     * The anchor offered by the go-in-room button. When it is null, only the plain message and a
     * single confirm button show.
     */
    ZhuboInfo.AnchorInfo selectedAnchor;

    public JiGuangNoMsgDialog(Context context, int theme, String watchword) {
        super(context, theme);
        this.context = context;
        this.watchword = watchword;
    }

    private void initViews() {
        sureButton = (Button) findViewById(R.id.btn_watchword_sure);
        closeButton = (ImageButton) findViewById(R.id.ibtn_close_dialog);
        contentText = (TextView) findViewById(R.id.tv_content);
        goRoomButton = (Button) findViewById(R.id.btn_goinroom);
        // With an anchor, the text fills in both the watchword and the anchor's name, using a
        // single space when the name is null. Without one, only the watchword is filled in.
        if (selectedAnchor != null) {
            contentText.setText(String.format(
                    context.getResources().getString(R.string.watchword_deny_content1), watchword, selectedAnchor.name == null ? " " : selectedAnchor.name));

            goRoomButton.setVisibility(View.VISIBLE);
            sureButton.setText(context.getResources().getString(R.string.can));
        } else {

            contentText.setText(String.format(
                    context.getResources().getString(R.string.watchword_deny_content), watchword));
            goRoomButton.setVisibility(View.GONE);
            sureButton.setText(context.getResources().getString(R.string.know));


        }
        sureButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        goRoomButton.setOnClickListener(this);
        setCanceledOnTouchOutside(true);
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.CENTER);


        android.view.WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Offsets the centered window by -100 pixels on the vertical axis.
        lp.y = -100;
        dialogWindow.setAttributes(lp);
    }

    public void requestAnchorList() {
        String qid = UtilManager.getInstance().getChannelInfo(context).getChannelId();


        // The literal 1 is appended directly after URL_ZHUBO_LIST, followed by the channel,
        // device, session, version and fixed source and type parameters.
        String url = ZhiboContext.URL_ZHUBO_LIST + 1 + "&qid="
                + qid + "&reg_mac="
                + ZhiboContext.getMac1() + "&token="
                + AppKernelManager.currentUser.getToken() + "&user_id="
                + AppKernelManager.currentUser.getAiUserId() + "&version=" + ZhiboContext.getVersion(context)
                + "&source=live&type=1&pid=" + ZhiboContext.PID;
        // Both outcomes end in showDialog through handler, so the dialog appears even when the
        // request fails.
        ZhiboContext.request(context, url, null, false, new ZhiboContext.IUrlLisnter() {
            @Override
            public void onFailed(String error) {
                if (handler != null) {
                    Message message = new Message();
                    message.what = 1;
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onSuc(boolean isLastPage, String result, String error) {
                UtilLog.d("jiguang_request", result);
                anchorList = AnchorListInfo.parseAnchorList(result);
                if (handler != null) {
                    Message message = new Message();
                    message.what = 0;
                    handler.sendMessage(message);
                }
            }


        });
    }

    /**
     * A Handler built without a Looper binds to the thread that creates the dialog, so showDialog
     * runs there. Message 0 means the list arrived and 1 means the request failed.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0: {
                    // Scans from index 1 and keeps the first entry with the strictly largest aud,
                    // so aud values [90, 5, 12, 12] select index 2. If no aud from index 1 on is
                    // above 0, selectedAnchor keeps whatever it held before.
                    if (anchorList != null && anchorList.size() > 1) {
                        int audience = 0;
                        for (int i = 1; i < anchorList.size(); i++) {
                            if (anchorList.get(i).aud > audience) {
                                selectedAnchor = anchorList.get(i);
                                audience = anchorList.get(i).aud;
                            }
                        }
                    } else {
                        selectedAnchor = null;
                    }
                    showDialog();
                }
                break;
                case 1: {
                    selectedAnchor = null;
                    showDialog();
                }
                break;
            }

        }
    };

    public void showDialog() {
        JiGuangNoMsgDialog.this.show();
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_watchword_sure:
                dismiss();
                break;
            case R.id.btn_goinroom:
                // Opens the chosen anchor's room from the host activity's decor view, then closes
                // this dialog.
                LookRoomActivity.start(context, ContextUtil.getActivity(context).getWindow()
                        .getDecorView(), selectedAnchor, 0);
                dismiss();
                break;
            case R.id.ibtn_close_dialog:
                dismiss();
                break;

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A transparent window background lets the layout draw its own frame around the message.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.zhibo_jiguangno_dia);
        initViews();
    }
}
