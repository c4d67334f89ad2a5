/*
 * "About" screen shown inside ZhiboSetActivity. onCreateView stores the host and calls initViews,
 * which sets the shared title and shows the version line. initViews also hides some rows by
 * channel and wires the convention row and two qualification rows. The convention row pushes
 * LiveConventionFragment through the host, and the qualification rows open a web page whose
 * address buildQualificationUrl builds. onResume shows the host's back button and hides save and
 * cancel each time the screen returns.
 */
package cn.valratia.zhibofragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.valratia.util.ProtecalWrap;
import cn.valratia.zhiboactivity.ZhiboSetActivity;

import com.talnevia.live.R;
import com.brirovio.compatlibrary.utils.HMTAgentUtil;
import com.brirovio.sina.libcommon.utils.AppUtils;
import com.brirovio.sina.libcommon.utils.UtilManager;
import com.brirovio.sina.libcommon.utils.channel.ChannelUtil;
import com.brirovio.sina.libcommon.web.WebActivity;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;

/**
 * 直播页面设置“关于我们”
 */
public class ZhiboUsFragment extends Fragment implements View.OnClickListener {

    private View rootView;
    private ZhiboSetActivity setActivity;
    private TextView versionText, saveText, cancelText, nameText;
    private ImageView backImage;
    private LiveConventionFragment conventionFragment;
    private RelativeLayout conventionLayout;
    private LinearLayout licenseLayout;
    private LinearLayout techLayout;
    private ProtecalWrap protocolWrap;

    /**
     * Adds the app name and a qualification kind to ZhiboContext.URL_QUALIFICATION. For example,
     * isLicense true gives URL_QUALIFICATION + "?name=" + app name + "&qualific=license", and
     * false ends in "culture".
     */
    public static String buildQualificationUrl(Context context, boolean isLicense) {
        return ZhiboContext.URL_QUALIFICATION + "?name=" +
            AppUtils.getAppName(context) + "&qualific=" + (isLicense ? "license" : "culture");
    }

    private void initViews() {
        // The title view belongs to the host activity and is shared with ZhiboSetFragment, which
        // resets it in its own onResume.
        TextView titlexTextView = (TextView) getActivity().findViewById(R.id.tv_zhibo_set_title);
        titlexTextView.setText(getString(R.string.about_app_name));

        if (setActivity != null) {
            saveText = (TextView) setActivity.findViewById(R.id.tv_baocun);
            cancelText = (TextView) setActivity.findViewById(R.id.tv_cancle);
            backImage = (ImageView) setActivity.findViewById(R.id.iv_zhibo_set_back);
        }
        versionText = (TextView) rootView.findViewById(R.id.tv_appversion);
        conventionLayout = (RelativeLayout) rootView.findViewById(R.id.zhibo_convention);

        versionText.setText(getString(R.string.virsion) + "："
                + "V" + AppUtils.getVersionName(getActivity())
                + "." + UtilManager.getInstance().getAppInfo(getActivity()).getBuildNumber()
                + "." + AppUtils.getVersionCode(setActivity));

        conventionLayout.setOnClickListener(this);


        // For either channel the convention row is hidden; the xukezheng view is also hidden only
        // when isZhifu is true.
        if (ChannelUtil.isChao(getContext()) || ChannelUtil.isZhifu(getContext())) {
            conventionLayout.setVisibility(View.GONE);
            if (ChannelUtil.isZhifu(getContext())) {
                rootView.findViewById(R.id.xukezheng).setVisibility(View.GONE);
            }

        }

        licenseLayout = (LinearLayout) rootView.findViewById(R.id.linear_xukezheng);
        techLayout = (LinearLayout) rootView.findViewById(R.id.linear_jishu);
        nameText = (TextView) rootView.findViewById(R.id.tv_name);
        // The license and tech rows are always shown and the name text always hidden, whatever the
        // channel checks above.
        licenseLayout.setVisibility(View.VISIBLE);
        techLayout.setVisibility(View.VISIBLE);
        nameText.setVisibility(View.GONE);

        // Wraps the two user-protocol text views; the wrapper is kept in a field.
        protocolWrap = new ProtecalWrap(this.rootView.findViewById(R.id.tv_user_protecal),
            this.rootView.findViewById(R.id.tv_user_protecal2));

        rootView.findViewById(R.id.ly_about_license).setOnClickListener(this);
        rootView.findViewById(R.id.ly_about_culture).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //直播公约
            case R.id.zhibo_convention: {
                setActivity = (ZhiboSetActivity) getActivity();
                // The convention fragment is created on first click and reused after that.
                if (conventionFragment == null) {
                    conventionFragment = new LiveConventionFragment();
                }
                setActivity.initFragmentAddback(conventionFragment);
                break;
            }
            case R.id.ly_about_culture:
                WebActivity.start(getContext(), buildQualificationUrl(getContext(), false));
                break;
            case R.id.ly_about_license:
                WebActivity.start(getContext(), buildQualificationUrl(getContext(), true));
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.zhibo_us_frag, container, false);
        this.setActivity = (ZhiboSetActivity) getActivity();
        initViews();
        return rootView;
    }//end method

    @Override
    public void onResume() {
        super.onResume();
        HMTAgentUtil.onResume(getContext());
        // Restores the host's title bar buttons that child screens may change: back is shown, save
        // and cancel are hidden.
        backImage.setVisibility(View.VISIBLE);

        saveText.setVisibility(View.GONE);
        cancelText.setVisibility(View.GONE);
    }
}//end class
