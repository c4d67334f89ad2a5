// Stand-in for the EasyFloat floating-window library (com.lzf.easyfloat), which no registry serves.
// The app only closes the app-wide float window when the main screen goes; no window is ever
// shown here, so there is nothing to close. Called members only.
package com.lzf.easyfloat;

public class EasyFloat {

    /** Closes the app-wide floating window, if one is shown. */
    public static void dismissAppFloat() {
    }
}
