/*
 * Resource identifier constants holding identifiers for two layout resources in this package.
 */
package com.me.gif;

public final class R$layout {
    public static final int gif_layout2 = 2130903040;
    public static final int main = 2130903041;
}
