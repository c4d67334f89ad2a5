/*
 * Defines the path, download state and package URL contract shared by filter and makeup items.
 */
package syvavan.senseme.com.effects.view;

public interface LinkageEntity {

    /**
     * 设置 path 路径
     */
    void setPath(String path);

    StickerState getState();

    void setState(StickerState state);
    /**
     * 获取包url
     */
    String getPkgUrl();

}
