/*
 * Form for sending a red packet: an amount field, a count field, a toggle that adds a base price
 * to the total, and a send button. initViews takes the first price from the current user's shared
 * DanmuMoney list and keeps 70% of it as price. If the list is empty, it requests the prices from
 * the server, and the callback refills the list and sets price. A TextWatcher on the amount keeps
 * the total text up to date. Clicks on the toggle and on send both call listener.onSend with the
 * clicked view and the current price. jdyChecked changes only through setJdyChecked and dismiss.
 */
package cn.valratia.zhiboui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnevia.live.R;
import com.google.gson.JsonSyntaxException;
import com.brirovio.sina.libcommon.info.DanmuMoney;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.GsonTools;
import com.brirovio.sina.libcommon.utils.UtilLog;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;

import java.util.List;

import org.json.JSONObject;

public class RedbagSendDialog extends Dialog implements View.OnClickListener {

    private final Context context;
    private EditText moneyEdit;
    private EditText numEdit;
    private TextView totalText;
    private ImageView jdyImage;
    private Button sendButton;
    private RedbagSendListener listener;
    /**
     * Read by the amount TextWatcher on every edit to decide whether the base is added.
     */
    private boolean jdyChecked = false;
    private TextView jdyText;
    private int theme;
    private List<DanmuMoney> danmuList;
    private DanmuMoney danmu;
    /**
     * Stays 0 until a price is known, either from the list in initViews or from the request
     * callback.
     */
    private int price;

    public RedbagSendDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        this.theme = theme;
    }

    private void initViews(){
        moneyEdit = (EditText) findViewById(R.id.et_redbag_u);
        numEdit = (EditText) findViewById(R.id.et_redbag_num);
        jdyImage = (ImageView) findViewById(R.id.iv_jdy);
        sendButton = (Button) findViewById(R.id.btn_red_send);
        totalText = (TextView) findViewById(R.id.tv_red_numcont);
        jdyText = (TextView) findViewById(R.id.tv_jdy);


        danmuList = AppKernelManager.currentUser.getDanmuList();
        // With no prices loaded yet, they are requested from the server.
        danmu = danmuList.isEmpty() ? null : danmuList.get(0);
        if (danmu!=null){
            // Throws NumberFormatException if the stored price is not numeric.
            int xstring = Integer.valueOf(danmu.getPrice());
            // Truncates toward zero: price "100" gives 70, and "15" gives 10.5, which becomes 10.
            price = (int) (xstring*0.7);
        }else{
            // The request is asynchronous, so price is still 0 when the label below is built.
            requestDanmuMoney(context);
        }
        jdyText.setText(context.getString(R.string.red_text_jdy)+price+context.getString(R.string.roomgiftsend_txt_u)+")");//设置金额

        // the base amount is taken once, when the views are set up
        final int basetoal = price;
        moneyEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (jdyChecked) {//如果已勾选，统计总额
                    // With the toggle on and the amount empty, the total is the base alone.
                    if ("".equals(moneyEdit.getText().toString())) {
                        totalText.setText(basetoal + "");
                    } else {
                        // Long.valueOf throws on non-numeric text. For example, base 70 and amount
                        // "30" give a total of "100".
                        long edittotal = Long.valueOf(moneyEdit.getText().toString());
                        totalText.setText(basetoal + edittotal + "");
                    }
                } else {//设置编辑框的值
                    // With the toggle off, the total copies the amount text as is, including an
                    // empty string.
                    totalText.setText(moneyEdit.getText().toString());
                }
            }
        });

        jdyImage.setOnClickListener(this);
        sendButton.setOnClickListener(this);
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

    private void requestDanmuMoney(Context context) {
        // The response is read from msg, not data, and only when state is true.
        ZhiboContext.request(context, ZhiboContext.URL_DANMU_MONEY_1, null, false, new ZhiboContext.ISUrlLisnter() {
            @Override
            public void onFailed(String msg) {
                UtilLog.error("ChatView", msg);
            }

            @Override
            public void onSuc(boolean state, String msg, String data) {
                if (state) {
                    UtilLog.debug("danmu", msg);
                    try {
                        JSONObject jsonObject = new JSONObject(msg);
                        // The price array is read as a string under that key; optString returns an
                        // empty string if the key is missing.
                        String money = jsonObject.optString("8");
                        List<DanmuMoney> list = AppKernelManager.currentUser.getDanmuList();
                        List<DanmuMoney> tempList = GsonTools.fromJsonArray(money, DanmuMoney.class);
                        // The shared list is cleared and refilled in place, so other holders of
                        // the same list see the new prices. If GsonTools throws first, the list is
                        // left untouched.
                        list.clear();
                        list.addAll(tempList);
                        // Here price takes the full first price, without the 0.7 factor used in
                        // initViews. The label and the TextWatcher's base were already fixed in
                        // initViews.
                        if (list.size() > 0)
                            price = Integer.valueOf(list.get(0).getPrice());
                    } catch (JsonSyntaxException e) {
                        UtilLog.error("URL_data_error", e.getMessage());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    UtilLog.debug("RedbagSendDialog", "requestDanmuMoney failed!");
                }
            }
        });
    }

    @Override
    public void dismiss() {
        // The views are reset after super.dismiss. Clearing the amount fires the TextWatcher while
        // jdyChecked may still be true, so the total briefly shows the base before it is set to
        // "0".
        super.dismiss();
        moneyEdit.setText("");
        numEdit.setText("");
        totalText.setText("0");
        jdyChecked = false;
        // Puts the toggle back to its off image to match jdyChecked being false.
        jdyImage.setBackground(context.getResources().getDrawable(R.drawable.hb_jdyoff));
    }

    public EditText getNumEdit() {
        return numEdit;
    }

    public EditText getMoneyEdit() {
        return moneyEdit;
    }

    public ImageView getJdyImage() {
        return jdyImage;
    }

    public TextView getTotalText() {
        return totalText;
    }

    public boolean isJdyChecked() {
        return jdyChecked;
    }

    public void setJdyChecked(boolean jdyChecked) {
        this.jdyChecked = jdyChecked;
    }

    public void setListener(RedbagSendListener listener) {
        this.listener = listener;
    }


    @Override
    public void onClick(View view) {
        // Both the toggle and send clicks arrive here, so the listener tells them apart by the
        // view. The listener must be set before either is clicked.
        listener.onSend(view,price);
    }

    public interface RedbagSendListener {
        public void onSend(View v,int price);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zhibo_redbag_send);
        initViews();
    }
}
