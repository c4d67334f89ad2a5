package cn.valratia.cusactlayout.entity;

/**
 * One treasure-hunt (duobao) round shown in the room's activity panel: its prize, picture, state
 * ("pass", "now" or "next"), progress in percent and page link. An empty slot has no content.
 */
public class DuoBaoEntity {

    private String id;
    private String title;
    private String image;
    /**
     * One of "pass", "now" or "next".
     */
    private String status;
    /**
     * Percent kept as text; nothing here parses it.
     */
    private String progress;
    private String url;
    /**
     * transient, so Gson parsing leaves it false; set it after parsing to mark a filled slot.
     */
    private transient boolean hasContent;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The field, and so the key a field-based JSON mapper uses, is image, not imageUrl.
     */
    public String getImageUrl() {
        return image;
    }

    public void setImageUrl(String image) {
        this.image = image;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getProgress() {
        return progress;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }

    /**
     * Likewise the field behind this getter is url.
     */
    public String getLinkUrl() {
        return url;
    }

    public void setLinkUrl(String url) {
        this.url = url;
    }

    public boolean hasContent() {
        return hasContent;
    }

    public void setHasContent(boolean hasContent) {
        this.hasContent = hasContent;
    }
}
