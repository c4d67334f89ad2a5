/*
 * Holds a display name for a beauty option, set through the constructor.
 */
package syvavan.senseme.com.effects.view;

public class BeautyOptionsItem {

    public String name;

    public BeautyOptionsItem(String name) {
        this.name = name;
    }
}
