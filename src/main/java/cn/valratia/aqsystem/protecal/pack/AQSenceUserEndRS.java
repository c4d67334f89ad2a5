package cn.valratia.aqsystem.protecal.pack;

import java.util.ArrayList;
import java.util.List;

/**
 * End of a scene (message 6408): how many players passed, the money each wins and a page of the
 * winners.
 */
public class AQSenceUserEndRS {
    private int answer_ok_num;
    /**
     * Kept as text, as the server sends it.
     */
    private String money;
    private List<Winner> winner_list;

    public int getAnswer_ok_num() {
        return answer_ok_num;
    }

    public String getMoney() {
        return money;
    }

    public List<Winner> getWinner_list() {
        // Never null; a reply without winner_list gives a new empty list each call, so changes to
        // it are lost.
        return winner_list != null ? winner_list : new ArrayList<Winner>();
    }

    /**
     * One winner; Gson fills the fields from the JSON keys uid, hid and name.
     */
    public static class Winner {
        private long uid;
        private int hid;
        private String name;

        public long getUid() {
            return uid;
        }

        public int getHid() {
            return hid;
        }

        public String getName() {
            return name;
        }
    }
}
