// Stand-in for the GeTui push SDK wrapper (com.brirovio.compatlibrary.getui): the push service is
// not served by any registry here and is not rebuilt, so binding the device to an alias sends
// nothing. Called members only.
package com.brirovio.compatlibrary.getui;

import android.content.Context;

public class GeTuiCompat {

    /** Binds this device to the user's alias (the user id). */
    public static void bindAlias(Context context, String alias) {
    }

    /** Sets the alias; an empty alias unbinds the device on log-out. */
    public static void setAlias(Context context, String alias) {
    }
}
