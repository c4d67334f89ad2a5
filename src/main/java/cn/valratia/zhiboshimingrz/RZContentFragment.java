/*
 * Form where the user enters a real name and an ID number to start certification. On the first
 * view creation while a preference flag is set, a one-time tip dialog is shown. Submitting checks
 * that both fields are non-empty, encrypts and URL-encodes both values, and calls URL_ZM_ENTER.
 * The response is parsed into ZMinfo. Code "100" starts certification through
 * ZMCertificationCompat, with this fragment as its listener. Other codes show toasts. The
 * certification listener is cleared in onDestroy.
 */
package cn.valratia.zhiboshimingrz;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import cn.valratia.activity.custom.MyApplication;
import cn.valratia.zhiboutil.RedPacketUtil;

import com.talnevia.live.R;
import com.google.gson.Gson;
import com.brirovio.compatlibrary.ZMCertification.ZMCertificationCompat;
import com.brirovio.compatlibrary.ZMCertification.ZMCertificationListenerCompat;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.AgreeProtocolUtil;
import com.brirovio.sina.libcommon.utils.GsonTools;
import com.brirovio.sina.libcommon.utils.UtilLog;
import com.brirovio.sina.libcommon.utils.UtilSharedP;
import com.brirovio.sina.libcommon.utils.UtilSina;
import com.brirovio.sina.libcommon.utils.web.IHttpClient;
import com.brirovio.sina.libcommon.utils.web.URLListner;
import com.brirovio.sina.libcommon.zhiboentity.ZMinfo;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;

import java.net.URLEncoder;

public class RZContentFragment extends Fragment implements View.OnClickListener, ZMCertificationListenerCompat {

    private Gson gson;
    private Button submitButton;
    private View rootView;
    private EditText nameEdit;
    private EditText cardEdit;
    private UtilSharedP sharedPrefs;
    /**
     * Created in initViews; its listener is set just before each start and cleared in onDestroy.
     */
    private ZMCertificationCompat certification;

    /**
     * The listener is attached right before starting, so certification callbacks for this biz
     * number come back to this fragment.
     */
    private void startCertification(String bizNo) {
        certification.setListener(this);
        certification.start(getActivity(), bizNo);
    }

    private void initViews() {
        submitButton = rootView.findViewById(R.id.btn_tijiao);
        nameEdit = rootView.findViewById(R.id.et_rz_name);
        cardEdit = rootView.findViewById(R.id.et_rz_card);

        certification = new ZMCertificationCompat();
        submitButton.setOnClickListener(this);

        //认证提示
        sharedPrefs = new UtilSharedP(getContext());
        // The flag is keyed by this class's simple name and reset before the dialog is shown, so
        // the tip appears once per time the flag is set to true.
        if (sharedPrefs.getBoolean(this.getClass().getSimpleName())) {
            sharedPrefs.putBoolean(this.getClass().getSimpleName(), false);
            AgreeProtocolUtil.showProtocolDialogWithContent(getContext(), getString(R.string.authentication_tip));
        }
    }

    private void submitInfo() {
        String name = nameEdit.getText().toString();
        String card = cardEdit.getText().toString();

        // Only an exactly empty field is rejected; the name is checked first, and each empty field
        // shows its own toast and sends no request.
        if (name == null || "".equals(name)) {
            RedPacketUtil.showToast(getString(R.string.please_intput_real_name), getActivity());
            return;
        } else if (card == null || "".equals(card)) {
            RedPacketUtil.showToast(getString(R.string.please_input_real_identity), getActivity());
            return;
        }

        try {
            // The name is URL-encoded before encryption and encoded again afterwards so that the
            // ciphertext can travel in a query string; the card is encrypted and then encoded
            // once.
            String realname = URLEncoder.encode(name);
            realname = UtilSina.encrypt(MyApplication.application, realname);
            realname = URLEncoder.encode(realname);

            card = UtilSina.encrypt(MyApplication.application, card);// 加密
            card = URLEncoder.encode(card);

            // The values fill URL_ZM_ENTER's placeholders in this order: user id, token, MAC,
            // encoded name, encoded card.
            String url = String.format(ZhiboContext.URL_ZM_ENTER, AppKernelManager.currentUser.getAiUserId(), AppKernelManager.currentUser.getToken(), ZhiboContext.getMac1(), realname, card);
            UtilLog.d("zm", realname);
            UtilLog.d("zm", card);
            IHttpClient.create().setUrl(url).setListener(new URLListner<ZMinfo>() {
                @Override
                public void onData(ZMinfo minfo) {
                    // The response can arrive after the fragment has been detached; getString on a
                    // detached fragment throws, so such replies and null parses are dropped.
                    if (minfo == null || !isAdded()) {
                        return;
                    }
                    // Codes are compared as strings: "100" starts certification with the returned
                    // biz_no, "-101" and "-103" get their own toasts, and any other code is logged
                    // with its message and shown as a generic failure.
                    if ("100".equals(minfo.code)) {
                        //start
                        startCertification(minfo.biz_no);
                    } else if ("-101".equals(minfo.code)) {
                        RedPacketUtil.showToast(getString(R.string.identify_illegal), getActivity());
                    } else if ("-103".equals(minfo.code)) {
                        RedPacketUtil.showToast(getString(R.string.identity_had_be_check), getActivity());
                    } else {
                        UtilLog.d("zm", minfo.code + minfo.error_message);
                        RedPacketUtil.showToast(getString(R.string.chekc_failed), getActivity());
                    }
                }

                @Override
                public ZMinfo parse(String data) {
                    // Unparseable data yields null, which onData ignores.
                    ZMinfo value = null;
                    try {
                        value = GsonTools.fromJson3(data, ZMinfo.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return value;
                }
            }).execute2();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_tijiao:
                submitInfo();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.rz_content_frag, container, false);
        gson = new Gson();
        initViews();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the listener stops certification callbacks from reaching a destroyed fragment.
        certification.setListener(null);
    }
}
