// Stand-in for the Zhima credit identity-certification SDK wrapper: a real-name verification
// service is not served by any registry here and is not rebuilt. Starting a certification opens
// nothing, so the listener hears no result and the user stays uncertified. Called members only.
package com.brirovio.compatlibrary.ZMCertification;

import android.app.Activity;

public class ZMCertificationCompat {
    private ZMCertificationListenerCompat listener;

    public void setListener(ZMCertificationListenerCompat listener) {
        this.listener = listener;
    }

    /** Starts the certification of the server's business number bizNo. */
    public void start(Activity activity, String bizNo) {
    }
}
