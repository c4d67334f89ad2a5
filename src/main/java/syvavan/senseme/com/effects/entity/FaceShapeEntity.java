/*
 * A face shape preset given by an int code and a description, with menus whose strength is kept as
 * a String.
 */
package syvavan.senseme.com.effects.entity;

import java.util.List;

public class FaceShapeEntity {
    public int face_shape;
    public String des;
    public List<Menu> menus;

    public static class Menu {
        public String des;
        public String strength;
    }
}
