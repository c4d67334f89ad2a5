/*
 * Resource identifier constants holding three view ID values for this package.
 */
package com.me.gif;

public final class R$id {
    public static final int button = 2131034113;
    public static final int gif2 = 2131034114;
    public static final int tsxt = 2131034112;
}
