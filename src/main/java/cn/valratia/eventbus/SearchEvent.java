package cn.valratia.eventbus;

/**
 * Search keyword typed on the search screen.
 */
public class SearchEvent {
    /**
     * The keyword as typed on the search screen.
     */
    private final String keyword;

    public SearchEvent(String keyword) {
        this.keyword = keyword;
    }

    public String getKeyword() {
        return keyword;
    }
}
