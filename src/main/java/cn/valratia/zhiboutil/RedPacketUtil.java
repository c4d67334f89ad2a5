/*
 * Red-packet flows for the live room. sendRedPacketNotice, showRedPacketResult and
 * showRedPacketEndDialog each register a listener with the LogicCenter callback manager. These
 * listeners handle the send response, the grab result and the end message by adding chat entries,
 * showing toasts or opening dialogs. showRedPacketSendDialog checks the send form and sends a JSON
 * CRSRedPacketRQ through the JNI adapter. showToast shows text in a ToastTextDialog rather than a
 * system toast, and ClipboardMgr uses it as well. Every registering call adds a new listener
 * object, and this class removes none of them.
 */
package cn.valratia.zhiboutil;

import android.content.Context;
import android.view.View;

import cn.valratia.activity.custom.MyApplication;
import cn.valratia.zhiboui.RedbagEndDialog;
import cn.valratia.zhiboui.RedbagMoneyHaveDialog;
import cn.valratia.zhiboui.RedbagMoneyNoDialog;
import cn.valratia.zhiboui.RedbagSendDialog;
import cn.valratia.zhiboui.ToastTextDialog;
import cn.valratia.zhiboui.ZhiboChatView;

import com.talnevia.live.R;
import com.google.gson.Gson;
import com.brirovio.sina.libcommon.crs.CrsRedPacketEndRS;
import com.brirovio.sina.libcommon.crs.CrsRedPacketRS;
import com.brirovio.sina.libcommon.crs.CrsRedPacketResultRS;
import com.brirovio.sina.libcommon.crs.req.CRSRedPacketRQ;
import com.brirovio.sina.libcommon.info.InfoMsg;
import com.brirovio.sina.libcommon.info.UserSet;
import com.brirovio.sina.libcommon.logic.JNICallBackManager;
import com.brirovio.sina.libcommon.logic.LogicCenter;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.UtilLog;

/**
 * 红包
 */

public class RedPacketUtil {

    //结束
    static public void showRedPacketEndDialog(final Context context) {

        // The listener is keyed by CrsRedPacketEndRS.CRS_MSG and casts its object to that type, so
        // the key and the cast must stay in step.
        LogicCenter.getInstance().getCallbackManager().addListener(CrsRedPacketEndRS.CRS_MSG, new JNICallBackManager.IJNIListner() {
            @Override
            public void onCallback(boolean rec, Object e) {
                final CrsRedPacketEndRS rs = (CrsRedPacketEndRS) e;
                // Only the user who sent the packet gets the end dialog; for everyone else the
                // message is ignored.
                if (rs.redPacketSenderId != AppKernelManager.currentUser.getAiUserId())
                    return;

                RedbagEndDialog endDialog = new RedbagEndDialog(context, R.style.MyDialog2, rs);
                endDialog.setResult(rs);
                endDialog.show();
            }
        });
    }

    static public void showRedPacketResult(final Context context, final Object chatTarget) {
        LogicCenter.getInstance().getCallbackManager().addListener(CrsRedPacketResultRS.CRS_MSG, new JNICallBackManager.IJNIListner() {
            @Override
            public void onCallback(boolean rec, Object e) {

                // chatTarget is a plain Object, and here and below only a ZhiboChatView is
                // refreshed or given messages. Any other value, including null, is skipped.
                if (chatTarget instanceof ZhiboChatView) {

                    ((ZhiboChatView) chatTarget).refreshAdapter();
                }

                final CrsRedPacketResultRS rs = (CrsRedPacketResultRS) e;
                // err_code 0 opens the money-have dialog. -311 and -315 show the red7 and red8
                // toasts. Every other code opens the money-no dialog with the same response.
                switch (rs.err_code) {
                    case 0:
                        final RedbagMoneyHaveDialog moneyHaveDialog = new RedbagMoneyHaveDialog(context, R.style.MyDialog2, rs);

                        moneyHaveDialog.setListener(new RedbagMoneyHaveDialog.RedbagMoneyHaveListener() {

                            @Override
                            public void onClick(View v) {

                                switch (v.getId()) {
                                    // The thanks button formats a message from the sender name and
                                    // rs.robpoint and echoes it into the local chat view. It also
                                    // sends the same text as a chat message through the JNI
                                    // adapter and closes the dialog.
                                    case R.id.btn_red_thanks:

                                        String thanksInfo = String.format(context.getString(R.string.red456), moneyHaveDialog.getSenderName() + "", rs.robpoint + "");
                                        final InfoMsg info = new InfoMsg((byte) 0, AppKernelManager.currentUser.getAiUserId(), 0, "", "", thanksInfo);
                                        if (chatTarget instanceof ZhiboChatView) {
                                            ((ZhiboChatView) chatTarget).addMessage(info);
                                        }

                                        // The talk_to string is read from the application's
                                        // resources, not from the passed context.
                                        LogicCenter.getInstance().getJniAdapter().sendChatMessage((byte) 0, MyApplication.application.getResources().getString(R.string.talk_to), 0, "", thanksInfo);
                                        moneyHaveDialog.dismiss();
                                        break;
                                    case R.id.tv_red_cancelhave:
                                        moneyHaveDialog.dismiss();
                                        break;
                                }
                            }
                        });

                        moneyHaveDialog.setResult(rs);
                        moneyHaveDialog.show();
                        break;
                    case -311:
                        showToast(context.getString(R.string.red7), context);
                        break;
                    case -315:
                        showToast(context.getString(R.string.red8), context);
                        break;
                    default:
                        final RedbagMoneyNoDialog moneyNoDialog = new RedbagMoneyNoDialog(context, R.style.MyDialog2, rs);
                        moneyNoDialog.setResult(rs);
                        moneyNoDialog.show();
                        break;
                }
            }
        });
    }

    static public void sendRedPacketNotice(final Context context, final Object chatTarget) {
        LogicCenter.getInstance().getCallbackManager().addListener(CrsRedPacketRS.CRS_MSG, new JNICallBackManager.IJNIListner() {
            @Override
            public void onCallback(boolean rec, Object e) {

                final CrsRedPacketRS rs = (CrsRedPacketRS) e;
                // On success, every listener adds a TYPE_VIEW_RED entry with type byte -2 to the
                // chat, carrying the whole response as user data. On failure, only the packet's
                // sender sees the net1 toast.
                if (rs.err_code == 0) { //成功
                    InfoMsg infoMsg = new InfoMsg((byte) -2, rs.redPacketSenderId, 0, "", "", "");
                    infoMsg.setType(InfoMsg.TYPE_VIEW_RED);
                    infoMsg.setUserData(rs);
                    if (chatTarget instanceof ZhiboChatView) {
                        ((ZhiboChatView) chatTarget).addMessage(infoMsg);
                    }

                } else if (rs.err_code != 0 && rs.redPacketSenderId == AppKernelManager.currentUser.getAiUserId()) {
                    RedPacketUtil.showToast(context.getString(R.string.net1), context);
                }
            }
        });
    }

    public static void showRedPacketSendDialog(final Context context) {

        // One Gson instance both logs and serializes the request, so the logged JSON matches the
        // sent JSON.
        final Gson gson = new Gson();

        final RedbagSendDialog dialog = new RedbagSendDialog(context, R.style.MyDialog2);
        dialog.setListener(new RedbagSendDialog.RedbagSendListener() {

            @Override
            public void onSend(View v, int price) {

                switch (v.getId()) {
                    // Checks run in order: the amount must be present and at least 600000; the
                    // count must be present and between 10 and 1000 inclusive; the total must not
                    // exceed the balance. Each failure shows its own toast and leaves the dialog
                    // open. An amount of 600000 with a count of 5 gives the red_text_num1 toast.
                    case R.id.btn_red_send:
                        //点击发红包按钮
                        String totlePrice = dialog.getMoneyEdit().getText().toString();
                        String num = dialog.getTotalText().getText().toString();
                        // The balance text is parsed with Long.valueOf, which throws
                        // NumberFormatException on non-numeric text, as the later field parses do.
                        long remain = Long.valueOf(UserSet.instatnce().getCurUserAcount().getTotalVitualRemain(context, null, false));
                        String numText = dialog.getNumEdit().getText().toString();

                        if (!"".equals(totlePrice) && Long.valueOf(totlePrice) >= 600000) {
                            if ("".equals(numText) || Long.valueOf(numText) < 10) {
                                RedPacketUtil.showToast(context.getResources().getString(R.string.red_text_num1), context);

                            } else if (Long.valueOf(numText) > 1000) {

                                RedPacketUtil.showToast(context.getResources().getString(R.string.red_text_num3), context);
                            } else {

                                // The balance check uses the total text, which can include the
                                // lucky-option price, not the typed amount.
                                if (Long.valueOf(num) > remain) {
                                    RedPacketUtil.showToast(context.getResources().getString(R.string.red_text_num2), context);
                                } else {

                                    // lucky is 1 when the option is on. The request carries the
                                    // user id, amount, count and lucky, with 0 as the last
                                    // argument.
                                    int lucky =  dialog.isJdyChecked() ? 1 : 0;
                                    CRSRedPacketRQ rq = new CRSRedPacketRQ(AppKernelManager.currentUser.getAiUserId(), Long.valueOf(totlePrice), Integer.valueOf(numText), lucky, 0);
                                    UtilLog.d("rqString", gson.toJson(rq));
                                    LogicCenter.getInstance().getJniAdapter().sendRawRequest(CRSRedPacketRQ.CRS_MSG, gson.toJson(rq));
                                    dialog.dismiss();
                                }
                            }
                        } else {
                            RedPacketUtil.showToast(context.getResources().getString(R.string.red_text), context);

                        }

                        break;
                    // Turning the lucky option on adds price to the total, or sets it to "42000"
                    // when the total text is empty; turning it off subtracts price. With total
                    // 600000 and price 42000, on gives 642000 and off returns to 600000.
                    case R.id.iv_jdy:
                        //点击幸运值，计算
                        if (!dialog.isJdyChecked()) {
                            dialog.getJdyImage().setBackground(context.getResources().getDrawable(R.drawable.hb_jdyon));
                            dialog.setJdyChecked(true);
                            if ("".equals(dialog.getTotalText().getText().toString())) {
                                dialog.getTotalText().setText("42000");
                            } else {
                                long allMoney = Long.valueOf(dialog.getTotalText().getText().toString()) + price;
                                dialog.getTotalText().setText(allMoney + "");
                            }
                        } else {
                            dialog.getJdyImage().setBackground(context.getResources().getDrawable(R.drawable.hb_jdyoff));
                            dialog.setJdyChecked(false);
                            long allMoney = Long.valueOf(dialog.getTotalText().getText().toString()) - price;
                            dialog.getTotalText().setText(allMoney + "");
                        }
                        break;
                }

            }
        });

        dialog.show();
    }

    /**
     * Builds a new ToastTextDialog with the MyDialog2 style on each call.
     */
    public static void showToast(String text, Context context) {
        ToastTextDialog dialog = new ToastTextDialog(context, R.style.MyDialog2);
        dialog.setToastText(text);
        dialog.show();
    }

}
