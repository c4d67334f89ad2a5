/*
 * Callback notified with the new frame width and height of the preview.
 */
package syvavan.senseme.com.effects.display;

public interface ChangePreviewSizeListener {
    void onChangePreviewSize(int frameWidth, int frameHeight);
}
