/*
 * Resource identifier constants; holds the identifier for one drawable resource.
 */
package com.me.gif;

public final class R$drawable {
    public static final int ic_launcher = 2130837504;
}
