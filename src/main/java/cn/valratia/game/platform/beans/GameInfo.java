/*
 * Game entry holding a name and an image url, exposed only through getters.
 */
package cn.valratia.game.platform.beans;

public class GameInfo {
    private String name;
    private String imageUrl;

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
