package com.brirovio.sina.libcommon.zhiboentity;

import java.util.List;

/** The feature switches the server sends: global ones and control ones. */
public class Switchs {
    /**
     * Either list may be null when the answer left it out. The getters return the parsed list
     * itself.
     */
    private List<SwitchsBean> switchs;
    private List<SwitchsBean> controlSwitchs;

    public List<SwitchsBean> getSwitchs() {
        return switchs;
    }

    public List<SwitchsBean> getControlSwitchs() {
        return controlSwitchs;
    }

    /**
     * One switch: i its key, t its text value, o its switch value; v and r limit it to app
     * versions (r: 1 at most v, 2 exactly v, 3 at least v), c to channels (comma separated).
     */
    public static class SwitchsBean {
        private String i;
        private String t;
        private String o;
        /**
         * v and r both arrive as text. Parse v before comparing it with the app's version.
         */
        private String v;
        private String r;
        /**
         * Split on commas before matching a channel, since a plain contains() would find "12"
         * inside "123".
         */
        private String c;

        public String getI() {
            return i;
        }

        public String getT() {
            return t;
        }

        public String getO() {
            return o;
        }

        public String getV() {
            return v;
        }

        public String getR() {
            return r;
        }

        public String getC() {
            return c;
        }
    }

    /** The state of an anchor's switch and the time it is on between (server times). */
    public static class AnchorSwitch {
        private int code;
        private Data data;

        public int getCode() {
            return code;
        }

        public Data getData() {
            return data;
        }

        public static class Data {
            private String state;
            /**
             * nowDt comes with the window, so startDt and endDt can be checked against the
             * server's clock rather than the device's. All three are strings.
             */
            private String nowDt;
            private String startDt;
            private String endDt;

            public String getState() {
                return state;
            }

            public String getNowDt() {
                return nowDt;
            }

            public String getStartDt() {
                return startDt;
            }

            public String getEndDt() {
                return endDt;
            }
        }
    }
}
