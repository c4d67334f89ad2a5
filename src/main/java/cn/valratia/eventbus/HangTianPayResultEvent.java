package cn.valratia.eventbus;

/**
 * Result text handed back by the WeChat mini program pay.
 */
public class HangTianPayResultEvent {
    /**
     * Kept as the raw text the pay step returned.
     */
    private final String result;

    public HangTianPayResultEvent(String result) {
        this.result = result;
    }

    public String getResult() {
        return result;
    }
}
