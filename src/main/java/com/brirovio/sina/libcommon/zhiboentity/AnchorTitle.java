/*
 * Holds an anchor's title data as read in: only last week's entry, with its title id and level id,
 * each exposed through a getter and never set here.
 */
package com.brirovio.sina.libcommon.zhiboentity;

import java.io.Serializable;

/** An anchor's competition titles; last_week is the one shown. */
public class AnchorTitle implements Serializable {
    private LastWeekTitle last_week;

    public LastWeekTitle getLast_week() {
        return last_week;
    }

    public static class LastWeekTitle implements Serializable {
        private int title_id;
        private int level_id;

        public int getTitle_id() {
            return title_id;
        }

        public int getLevel_id() {
            return level_id;
        }
    }
}
