/*
 * Runs network ping tests and shows each output line as its own row in a scrolling list. The
 * self-test downloads a host list and pings the hosts one after another, while the start button
 * pings one typed address. Each ping is started through toPing, whose finish callback starts the
 * next index, so hosts never overlap. The hosts array from the last self-test is shared with
 * maskHostParts, which hides parts of those host names in every row. On creation the screen also
 * fetches the user's IP from an external endpoint and appends it to the user info line.
 */
package cn.valratia.zhiboactivity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.valratia.activity.custom.ActivityEx;
import cn.valratia.zhibofragment.pk.PingNet;
import cn.valratia.zhibofragment.pk.PingNetEntity;

import com.talnevia.live.R;
import com.brirovio.compatlibrary.utils.ToastUtil;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.DomainCheck;
import com.brirovio.sina.libcommon.utils.FitStatusBar;
import com.brirovio.sina.libcommon.utils.statusBar.ImmerseStatusBar;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZhiboPingActivity extends ActivityEx implements View.OnClickListener
{
    private ScrollView pingScroll;

    private LinearLayout resultLayout;

    private Button selfTestButton;
    private Button startButton;
    private Button clearButton;
    private EditText addressEdit;
    /**
     * Stays null until a self-test response parses, so pings started before that are shown
     * unmasked.
     */
    private String[] hosts;
    private TextView userInfoText;
    // Hides the first two dot-separated parts of every known host found in the text
    private String maskHostParts(String content) {
        if (hosts == null) return content;
        for (int i = 0; i < hosts.length; i++) {
            String h = hosts[i];
            if (content.contains(h)) {
                // Each host needs at least one dot, since parts[1] is read. Example: host
                // "live.example.com" turns every "live" and "example" in the row into "***",
                // including occurrences outside the host itself.
                String[] parts = h.split("\\.");
                content = content.replace(parts[0], "***").replace(parts[1], "***");
            }
        }
        return content;
    }
    private void initViews()
    {
        FitStatusBar.applyStatusBarPadding(findViewById(R.id.fly_title), this);
        selfTestButton = (Button) findViewById(R.id.self_test);
        selfTestButton.setOnClickListener(this);
        startButton = (Button) findViewById(R.id.bt_start);
        startButton.setOnClickListener(this);
        clearButton = (Button) findViewById(R.id.clearPing);
        clearButton.setOnClickListener(this);
        addressEdit = (EditText) findViewById(R.id.tv_address);
        resultLayout = (LinearLayout) findViewById(R.id.showLayout);
        pingScroll = (ScrollView) findViewById(R.id.pingScroll);
        findViewById(R.id.iv_zhibo_ping_back).setOnClickListener(this);
        userInfoText = (TextView) findViewById(R.id.currUserInfo);
        String userInfo = "User ID: " + AppKernelManager.currentUser.getAiUserId();
        userInfoText.setText(userInfo);
        // Runs after every layout pass, so each added result row scrolls the list to the bottom;
        // the post waits until the current layout has finished before scrolling.
        pingScroll.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                pingScroll.post(new Runnable() {
                    @Override
                    public void run() {
                        pingScroll.fullScroll(ScrollView.FOCUS_DOWN);
                    }
                });
            }
        });

        // Either callback ends in exactly one appendUserIp call, with the IP or the unknown-IP
        // text.
        ZhiboContext.request(getBaseContext(), "http://pv.sohu.com/cityjson?ie=utf-8",null,false, new ZhiboContext.ISUrlLisnter() {
            @Override
            public void onSuc(boolean isValidateParam, String response, String url) {
                try {
                    // The response is cut from the first "{" to the first "}", so only a flat JSON
                    // object is read; a response with no braces throws
                    // StringIndexOutOfBoundsException, which is caught below.
                    String jsonStr = response.substring(response.indexOf("{"), response.indexOf("}") + 1);
                    JSONObject object = new JSONObject(jsonStr);
                    // optString returns an empty string when "cip" is missing, so the line then
                    // shows a blank IP.
                    String cIp = object.optString("cip");
                    appendUserIp(cIp);
                } catch (JSONException | StringIndexOutOfBoundsException e) {
                    e.printStackTrace();
                    ToastUtil.showToast(getBaseContext(), getString(R.string.net_getmyip_error));
                    appendUserIp(getBaseContext().getString(R.string.net_unknown_ip));
                }
            }

            @Override
            public void onFailed(String url) {
                ToastUtil.showToast(getBaseContext(), getString(R.string.net_getmyip_error));
                appendUserIp(getBaseContext().getString(R.string.net_unknown_ip));
            }
        });
    }
    /**
     * Appends to whatever text is already shown, so each call adds another "User IP" segment.
     */
    private void appendUserIp(String ip) {
        CharSequence old = userInfoText.getText();
        userInfoText.setText(old + "  User IP: " + ip);

    }
    /**
     * Also disables the address field, so a typed address can't change while a ping runs.
     */
    private void setButtonsEnabled(boolean enable) {
        selfTestButton.setEnabled(enable);
        startButton.setEnabled(enable);
        clearButton.setEnabled(enable);
        addressEdit.setEnabled(enable);
    }
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.self_test:
                setButtonsEnabled(false);
                // The buttons stay disabled until the host list request answers; success stores
                // the list in hosts and starts the chain at index 0.
                ZhiboContext.request(getBaseContext(), DomainCheck.onBaseHost("https://live" + DomainCheck.domainSuffix + "/test/network.json"),null,false, new ZhiboContext.ISUrlLisnter() {
                    @Override
                    public void onSuc(boolean isValidateParam, String response, String url) {
                        try {
                            JSONObject result = new JSONObject(response);
                            JSONArray hostArr = result.getJSONArray("ping");
                            // If "ping" is absent, getJSONArray throws a JSONException, which is
                            // caught below.
                            String[] arr = new String[hostArr.length()];
                            for (int i = 0; i<hostArr.length(); i++) {
                                arr[i] = (String) hostArr.get(i);
                            }
                            hosts = arr;
                            toPing(0, hosts);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Reached after a successful start and also after a parse failure, so both
                        // paths re-enable the buttons.
                        setButtonsEnabled(true);
                    }

                    @Override
                    public void onFailed(String url) {
                        setButtonsEnabled(true);
                        ToastUtil.showToast(getBaseContext(), getString(R.string.net_getip_error));
                    }
                });
                break;
            case R.id.bt_start:
                String address = addressEdit.getText().toString().trim();

                // An empty string ends only with another empty string, so this is true only when
                // the trimmed input is empty.
                if ("".endsWith(address))
                {
                    ToastUtil.showToast(getBaseContext(), getString(R.string.net_inputed_tip));
                    return;
                }
                ((InputMethodManager)getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(addressEdit.getWindowToken(), 0);
                toPing(0, address);
                break;
            case R.id.clearPing:
                // Removes only the result rows; hosts and the user info line are kept.
                resultLayout.removeAllViews();
                break;

            case R.id.iv_zhibo_ping_back:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        ImmerseStatusBar.setStatusBarColor(this,R.color.transparent);
        setContentView(R.layout.activity_zhibo_ping);
        initViews();
    }
    /**
     * Pings address[i], adding a start row, one row per output line and a finish row; onFinish
     * calls this method again with i + 1, which walks the varargs array in order.
     */
    public void toPing(int i, String... address) {
        setButtonsEnabled(false);
        final PingNetEntity netEntity = new PingNetEntity(address[i], 5, 500, new StringBuffer());
        PingNet netPing = new PingNet();
        netPing.setCallback(new PingNet.PingProcessCallback()
        {
            @Override
            public void onStart()
            {
                TextView textView = new TextView(getBaseContext());
                textView.setText(maskHostParts(getResources().getString(R.string.net_start_urltest) + "\r" + address[i] + "\n"));
                resultLayout.addView(textView);
            }

            @Override
            public void onFinish(boolean isSuccess, PingNetEntity netEntity)
            {
                TextView textView = new TextView(getBaseContext());
                textView.setText(maskHostParts("\n" + getResources().getString(R.string.net_stop_urltest) + "\r" + address[i] + "\n"));
                resultLayout.addView(textView);
                // The last index ends the chain; any earlier index launches the next host from
                // inside this callback.
                if (i < address.length-1)
                    toPing(i + 1, address);
                setButtonsEnabled(true);
            }

            @Override
            public void onOutput(String content)
            {
                TextView textView = new TextView(getBaseContext());
                textView.setText(maskHostParts(content));
                resultLayout.addView(textView);
                // The number is read between "time=" and the first "ms". Example: "time=23.4 ms"
                // gives "23.4 ", which parses as 23.4 and is green. Bands: up to 100 green, up to
                // 300 blue, up to 500 yellow, above that red.
                if (content.contains("time=")) {
                    Float time = new Float(content.substring(content.indexOf("time=") + 5, content.indexOf("ms")));
                    if (time <= 100)
                        textView.setTextColor(Color.GREEN);
                    else if (time > 100 && time <= 300)
                        textView.setTextColor(Color.BLUE);
                    else if (time > 300 && time <= 500)
                        textView.setTextColor(Color.YELLOW);
                    else
                        textView.setTextColor(Color.RED);
                }
            }
        }).start2(netEntity);
    }

}
