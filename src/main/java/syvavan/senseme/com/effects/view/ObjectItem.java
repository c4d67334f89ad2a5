/*
 * Pairs a display name with an integer drawable resource ID.
 */
package syvavan.senseme.com.effects.view;

public class ObjectItem {

    public String name;
    public int drawableID;

    public ObjectItem(String name, int drawableID) {
        this.name = name;
        this.drawableID = drawableID;
    }
}
