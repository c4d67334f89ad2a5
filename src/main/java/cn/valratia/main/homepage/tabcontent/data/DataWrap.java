package cn.valratia.main.homepage.tabcontent.data;

/** Events that DataService receives on EventBus. */
public class DataWrap {
    /** A request for anchor list data. */
    public static class DataLoad {
    }
}
