/*
 * Introduction page of the authentication flow, hosted by RZActivity. The OK button asks the
 * activity to push this fragment's own RZContentFragment onto the back stack. The agreement link
 * opens FuwutiaokuanFragment through an Intent, but only when the network is available; otherwise
 * it shows a toast. A one-time tip dialog is controlled by a preference flag keyed by this class's
 * name.
 */
package cn.valratia.zhiboshimingrz;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.valratia.activity.custom.MyApplication;
import cn.valratia.zhibofragment.FuwutiaokuanFragment;

import com.talnevia.live.R;
import com.brirovio.sina.libcommon.utils.AgreeProtocolUtil;
import com.brirovio.sina.libcommon.utils.UtilNet;
import com.brirovio.sina.libcommon.utils.UtilSharedP;
import com.brirovio.sina.libcommon.utils.ZhiboUIUtils;

public class RZFirstFragment extends Fragment implements View.OnClickListener {

    private Button okButton;
    private View rootView;
    private TextView agreementView;
    /**
     * Created once per fragment instance, so repeated OK taps push the same content fragment
     * instance.
     */
    private RZContentFragment contentFragment;
    /**
     * Set in onCreateView by a cast, so this fragment must be hosted by RZActivity or the cast
     * throws ClassCastException.
     */
    private RZActivity activity;
    private UtilSharedP sharedPrefs;

    private void initViews() {
        okButton = rootView.findViewById(R.id.btn_ok);
        agreementView = rootView.findViewById(R.id.tv_xieyi);

        if (contentFragment == null) {
            contentFragment = new RZContentFragment();
        }

        okButton.setOnClickListener(this);
        agreementView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                activity.initFragmentAddback(contentFragment);
                break;
            case R.id.tv_xieyi:
                // The agreement screen is opened only when the network is available.
                if (UtilNet.isNetworkAvailable(getActivity())) {
                    startActivity(new Intent(getActivity(), FuwutiaokuanFragment.class));
                } else {
                    ZhiboUIUtils.showShortToast(MyApplication.application, getResources().getString(R.string.netword_error));
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.rz_first_frag, container, false);
        activity = (RZActivity) getActivity();

        //access agreement
        sharedPrefs = new UtilSharedP(getContext());
        // This flag is keyed by "RZFirstFragment", separately from the content fragment's flag, so
        // each page shows the tip once on its own.
        if (sharedPrefs.getBoolean(this.getClass().getSimpleName())) {
            sharedPrefs.putBoolean(this.getClass().getSimpleName(), false);
            AgreeProtocolUtil.showProtocolDialogWithContent(getContext(), getString(R.string.authentication_tip));
        }
        initViews();
        return rootView;
    }
}
