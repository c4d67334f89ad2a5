/*
 * Install event that carries the url given to its constructor, which receivers read through
 * getUrl.
 */
package cn.valratia.eventbus;

/**
 * 安装App的事件，分辨回调
 */
public class EventInstallApk {
    private String path;
    private boolean installed;
    private String url;

    public EventInstallApk(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public String getPath() {
        return path;
    }

    public boolean isInstalled() {
        return installed;
    }

    /**
     * Leaves every field at its default, so getUrl returns null and isInstalled returns false.
     */
    public EventInstallApk() {
    }
}
