package cn.valratia.sgame;

/** Posted by GameLoader when the game web view has finished loading a page. */
public class EventPageLoad {

    private final String url;

    /**
     * The address of the loaded page, so listeners can tell which page finished.
     */
    public EventPageLoad(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
