/*
 * Collects sub-messages in the order addSubMsg receives them and turns them into one JSON string
 * on each call to buildMsg. The list keeps growing and is never cleared, so every build includes
 * every piece added so far.
 */
package cn.valratia.game;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A board message for the game: coloured text pieces, each with the sender's id, sent to the game
 * as JSON ({"msgs":[{"r","g","b","text","uid"}]}).
 */
public class BoradMsg {

    public static class SubMsg {
        public final int r;
        public final int g;
        public final int b;
        public final String text;
        public final long uid;

        public SubMsg(int r, int g, int b, String text, long uid) {
            this.r = r;
            this.g = g;
            this.b = b;
            this.text = text;
            this.uid = uid;
        }
    }

    private final List<SubMsg> subMsgs = new ArrayList<SubMsg>();

    public void addSubMsg(SubMsg subMsg) {
        subMsgs.add(subMsg);
    }

    public String buildMsg() {
        JSONArray msgs = new JSONArray();
        try {
            for (SubMsg sub : subMsgs) {
                JSONObject item = new JSONObject();
                item.put("r", sub.r);
                item.put("g", sub.g);
                item.put("b", sub.b);
                item.put("text", sub.text);
                item.put("uid", sub.uid);
                msgs.put(item);
            }
            // With no sub-messages added this gives {"msgs":[]}. A null text makes org.json drop
            // the "text" key from that item.
            return new JSONObject().put("msgs", msgs).toString();
        } catch (JSONException e) {
            // Any JSONException returns the empty message rather than a partial list.
            return "{\"msgs\":[]}";
        }
    }
}
