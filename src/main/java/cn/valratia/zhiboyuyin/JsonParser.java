package cn.valratia.zhiboyuyin;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Turns one dictation result of the speech service into plain text: the result lists words
 * ("ws"), each with candidates ("cw"); the first candidate's text ("w") of every word is joined.
 */
public class JsonParser {

    /**
     * Returns "" when the result has no "ws" list; a word without candidates adds nothing to the
     * text.
     */
    public static String parseResult(String json) {
        StringBuilder text = new StringBuilder();
        try {
            JSONObject result = new JSONObject(json);
            JSONArray words = result.optJSONArray("ws");
            if (words == null) {
                return "";
            }
            for (int i = 0; i < words.length(); i++) {
                JSONArray candidates = words.getJSONObject(i).optJSONArray("cw");
                if (candidates != null && candidates.length() > 0) {
                    text.append(candidates.getJSONObject(0).optString("w"));
                }
            }
        } catch (Exception e) {
            // Malformed text is only logged: the words joined before the failure are still
            // returned, possibly "".
            e.printStackTrace();
        }
        return text.toString();
    }
}
