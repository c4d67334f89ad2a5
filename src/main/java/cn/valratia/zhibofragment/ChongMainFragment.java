/*
 * Builds the top-up screen. onCreateView inflates the layout and runs initViews, which wires the
 * pay rows, shows up to three customer-service WeChat IDs read from a JSON switch value, and
 * colors and links the agreement text. onResume calls refreshBalance to show the account balance,
 * and the balance lookup can call back into it later. A tap on the main pay row first passes an
 * optional phone-binding check and a one-second tap filter. showFragment then stacks
 * ZhiboChongFragment into fl_zhibo_money, passing along the room id taken from this fragment's
 * arguments.
 */
package cn.valratia.zhibofragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.valratia.activity.custom.MyApplication;
import cn.valratia.util.ProtecalWrap;
import cn.valratia.zhiboactivity.ZhiboWebActivity;

import com.talnevia.live.R;
import com.brirovio.compatlibrary.utils.HMTAgentUtil;
import com.brirovio.sina.libcommon.info.UserSet;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.AppUtils;
import com.brirovio.sina.libcommon.utils.UtilNet;
import com.brirovio.sina.libcommon.utils.UtilSwitch;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;
import com.brirovio.sina.libcommon.widget.PhoneBindDialog;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChongMainFragment extends Fragment implements View.OnClickListener {
    /**
     * Tap window in milliseconds used by onClick. A tap opens the pay screen only if more than
     * this has passed since the last recorded tap.
     */
    public static final int MIN_CLICK_DELAY_TIME = 1000;
    private View rootView;
    /**
     * Read from the "roomid" argument in onCreateView, or -1 if the key is absent. It is only
     * forwarded to the pushed fragment in showFragment.
     */
    private int roomId;
    private TextView userAcountView, gameAcountView;
    /**
     * Created on the first accepted tap and reused for later ones.
     */
    private ZhiboChongFragment zhiboChongFragment;
    /**
     * Read once in initViews. With its false start value the game area is INVISIBLE, so it keeps
     * its space in the layout.
     */
    private boolean gameRootVisible = false;
    private long lastClickTime = 0;
    /**
     * Created lazily on the first failed binding check and reused after that.
     */
    private PhoneBindDialog phoneBindDialog;

    private LinearLayout chongFuLayout;
    private LinearLayout kefu1Layout;
    private LinearLayout kefu2Layout;
    private LinearLayout kefu3Layout;
    private TextView kefu1TextView, kefu2TextView, kefu3TextView;
    private TextView agreementView;
    /**
     * Parallel to kefuTextViews: index i pairs a row with its text view, and the rows are filled
     * in that order.
     */
    LinearLayout[] kefuLayouts;

    TextView[] kefuTextViews;

    private void initViews(View rootView) {
        userAcountView = rootView.findViewById(R.id.tv_user_acount);
        rootView.findViewById(R.id.ll_pay_main).setOnClickListener(this);
        rootView.findViewById(R.id.ll_pay_udian).setOnClickListener(this);

        gameAcountView = rootView.findViewById(R.id.tv_game_acount);
        rootView.findViewById(R.id.ll_pay_game).setOnClickListener(this);

        rootView.findViewById(R.id.rl_game_root).setVisibility(gameRootVisible ? View.VISIBLE : View.INVISIBLE);
        chongFuLayout = rootView.findViewById(R.id.ll_chong_fu);
        kefu1TextView = rootView.findViewById(R.id.tv_weikefu1);
        kefu2TextView = rootView.findViewById(R.id.tv_weikefu2);
        kefu3TextView = rootView.findViewById(R.id.tv_weikefu3);
        agreementView = rootView.findViewById(R.id.tv_xieyi);

        kefu1Layout = rootView.findViewById(R.id.ll_kefu1);
        kefu2Layout = rootView.findViewById(R.id.ll_kefu2);
        kefu3Layout = rootView.findViewById(R.id.ll_kefu3);
        // All rows start hidden, so any row beyond the number of IDs stays hidden.
        kefu1Layout.setVisibility(View.GONE);
        kefu2Layout.setVisibility(View.GONE);
        kefu3Layout.setVisibility(View.GONE);
        kefuLayouts = new LinearLayout[]{kefu1Layout, kefu2Layout, kefu3Layout};
        kefuTextViews = new TextView[]{kefu1TextView, kefu2TextView, kefu3TextView};

        boolean isShowKefu = UtilSwitch.getInstance().isCustomerServiceInfo();
        String kefuString = UtilSwitch.getInstance().getCustomerServiceInfoText();
        try {
            // Expects an array of objects, each with a "wechat" string. If the text does not
            // parse, wechatIds stays null and the whole block is hidden. If an entry lacks the
            // key, the loop stops there and the later slots stay null.
            JSONArray jsonArray = new JSONArray(kefuString);
            wechatIds = new String[jsonArray.length()];
            for (int i = 0; i < jsonArray.length(); i ++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                wechatIds[i] = jsonObject.getString("wechat");
            }
        }catch (Exception ex) {
            ex.printStackTrace();
        }

        if (isShowKefu && wechatIds != null) {
            // Shows at most three rows. For example, 5 IDs fill all three rows, while 2 IDs fill
            // rows one and two and leave row three hidden. An empty array still shows the block,
            // with no rows.
            int maxItemNum = kefuTextViews.length < wechatIds.length ? kefuTextViews.length : wechatIds.length;
            for (int i = 0; i < maxItemNum; i++) {
                kefuLayouts[i].setVisibility(View.VISIBLE);
                kefuTextViews[i].setText(wechatIds[i]);
            }
            chongFuLayout.setVisibility(View.VISIBLE);
        }
        else chongFuLayout.setVisibility(View.GONE);

        String appName = AppUtils.getAppName(getContext());
        if (getContext() != null) {
            String content = String.format(getContext().getString(R.string.chongzhixieyi), appName);
            // Both brackets must be present, with 《 before 》, because a missing one gives -1 and
            // setSpan rejects the range. If 《 is at index 4 and 》 at 9, indices 5 to 8 are
            // colored, which is only the text between the brackets.
            int start = content.indexOf("《");
            int end = content.indexOf("》");
            SpannableStringBuilder spanBuilder = new SpannableStringBuilder(content);
            spanBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#c653fe")), start + 1, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            agreementView.setText(spanBuilder);
            agreementView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), ZhiboWebActivity.class);
                    intent.putExtra("href", ProtecalWrap.getProtocolUrl(getContext()));
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * The lookup returns a string that is shown at once and also takes a Runnable. When that
     * Runnable fires, this method runs again with false instead of the true that onResume passes.
     * Any exception is printed and swallowed, so the label keeps its old text.
     */
    private void refreshBalance(boolean abRefreshWeb) {
        try {
           if (UtilNet.isNetworkAvailable(getActivity())) {
                String content = UserSet.instatnce().getCurUserAcount()
                        .getTotalVitualRemain(getActivity(), new Runnable() {
                            @Override
                            public void run() {
                                refreshBalance(false);
                            }
                        }, abRefreshWeb);
                userAcountView.setText(content);
            }
           else {
               // This null check only guards against a detached fragment. The toast itself is
               // shown with the application context.
               Context activity = getActivity();
               if (activity != null)
                   ZhiboUIUtils.showShortToast(MyApplication.application, activity.getResources().getString(R.string.network_out));
           }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Fragments need a public no-argument constructor so the framework can re-create them. Data
     * arrives through arguments instead.
     */
    public ChongMainFragment() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_pay_main: {
                String phone = AppKernelManager.currentUser.getBindPhone();
                if (UtilSwitch.getInstance().isCheckPhoneBind()) {
                    // A null, empty or "0" bound phone counts as unbound when the switch requires
                    // binding. The method returns before the tap filter, so lastClickTime is left
                    // unchanged.
                    if (phone == null || phone.isEmpty() || phone.compareToIgnoreCase("0") == 0) {
                        if (phoneBindDialog == null) phoneBindDialog = PhoneBindDialog.newInstance();
                        phoneBindDialog.show(getFragmentManager(),"ExchangeBeansTipDialog");
                        return;
                    }
                }
                long curTime = Calendar.getInstance().getTimeInMillis();
                // Every tap updates lastClickTime, even a rejected one, so taps spaced under 1000
                // ms keep being rejected. For example, with taps at 5000, 5600 and 6400, only the
                // first opens the screen, because the gaps are 600 and 800.
                if (curTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
                    lastClickTime = curTime;

                    if (zhiboChongFragment == null) {
                        zhiboChongFragment = new ZhiboChongFragment();
                    }
                    showFragment("U", true, zhiboChongFragment, getResources().getString(R.string.roomgift_btn_addvalue));
                }
                else lastClickTime = curTime;
            }
            break;

            default:
                break;
        }
    }

    String[] wechatIds;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_chong_main, container, false);
        initViews(rootView);
        // getArguments() must be non-null here. The fragment has to be created with a Bundle.
        roomId = getArguments().getInt("roomid", -1);
        this.rootView = rootView;
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The balance is re-read each time the fragment resumes.
        refreshBalance(true);
        HMTAgentUtil.onResume(getContext());
    }

    /**
     * getActivity() must be non-null. The target's arguments are replaced with a Bundle holding
     * only "roomid". With addToBackStack, the target is added on top of fl_zhibo_money with the
     * enter and exit animations, under the given tag as back stack name, so Back pops it.
     * Otherwise it replaces the container's content with no back stack entry.
     */
    private void showFragment(String tag, boolean addToBackStack, Fragment gotoFragment, String title) {
        Bundle bundle = new Bundle();
        bundle.putInt("roomid", roomId);
        gotoFragment.setArguments(bundle);
        getActivity().setTitle(title);

        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (addToBackStack) {
            fragmentTransaction.setCustomAnimations(R.anim.dialog_enter, R.anim.dialog_exit);
            fragmentTransaction.add(R.id.fl_zhibo_money, gotoFragment,tag);
            fragmentTransaction.addToBackStack(tag);
        }
        else {
            fragmentTransaction.replace(R.id.fl_zhibo_money, gotoFragment, tag);
        }
        fragmentTransaction.commit();
    }
}
