/*
 * Declares one callback, onDrawFrame, that takes no arguments and returns nothing.
 */
package syvavan.senseme.com.effects.listener;

public interface CamerDisplayListener {
    void onDrawFrame();
}
