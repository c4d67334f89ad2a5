/*
 * Wires the two agreement links to web pages and reports whether the links are visible. Both
 * public constructors end in the private one, which stores the view used for the visibility check
 * and sets a click listener on each non-null link. Every URL comes from getProtocolUrl, which adds
 * the app's label as the name parameter, and the privacy and recharge URLs each append a type
 * parameter to it.
 */
package cn.valratia.util;

import android.content.Context;
import android.view.View;

import com.brirovio.sina.libcommon.web.WebActivity;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;
import com.talnevia.live.R;

import java.net.URLEncoder;

/**
 * The user-agreement links under a login or register form: the user agreement (tv_user_protecal)
 * and the privacy policy (tv_user_protecal2) each open their page in WebActivity.
 */
public class ProtecalWrap {
    private final View protocolView;

    /**
     * @param protocolView the layout that holds both links (ll_user_protecal)
     */
    public ProtecalWrap(View protocolView) {
        // A null layout gives null links and a null protocolView, so no listener is set and
        // isShowing returns false.
        this(protocolView == null ? null : protocolView.findViewById(R.id.tv_user_protecal),
                protocolView == null ? null : protocolView.findViewById(R.id.tv_user_protecal2), protocolView);
    }

    public ProtecalWrap(View agreementView, View privacyView) {
        // Here the agreement link itself stands in for the whole layout when isShowing checks
        // visibility.
        this(agreementView, privacyView, agreementView);
    }

    private ProtecalWrap(View agreementView, View privacyView, View protocolView) {
        this.protocolView = protocolView;
        if (agreementView != null) {
            agreementView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebActivity.start(v.getContext(), getAgreementUrl(v.getContext()));
                }
            });
        }
        if (privacyView != null) {
            privacyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebActivity.start(v.getContext(), getPrivacyUrl(v.getContext()));
                }
            });
        }
    }

    /**
     * Whether the agreement links are on screen; an unchecked agreement box only blocks a login
     * while they are.
     */
    public boolean isShowing() {
        // isShown is true only when the view and all of its ancestors are visible and the view is
        // attached to a window.
        return protocolView != null && protocolView.isShown();
    }

    public boolean isProtocolShown() {
        return isShowing();
    }

    public static String getProtocolUrl(Context context) {
        // Example: an app labelled My Live gives URL_PROTECAL followed by ?name=My+Live, because
        // URLEncoder turns spaces into plus signs.
        return ZhiboContext.URL_PROTECAL + "?name=" + URLEncoder.encode(appName(context));
    }

    public static String getAgreementUrl(Context context) {
        return getProtocolUrl(context);
    }

    public static String getUserAgreementUrl(Context context) {
        return getProtocolUrl(context);
    }

    public static String getPrivacyUrl(Context context) {
        return getProtocolUrl(context) + "&type=privacy";
    }

    public static String getRechargeProtocolUrl(Context context) {
        return getProtocolUrl(context) + "&type=recharge";
    }

    private static String appName(Context context) {
        return context == null ? "" : String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }
}
