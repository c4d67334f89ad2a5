/*
 * Resource identifier constants holding identifiers for two string resources in this package.
 */
package com.me.gif;

public final class R$string {
    public static final int app_name = 2130968577;
    public static final int hello = 2130968576;
}
