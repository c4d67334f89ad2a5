/*
 * Lazily created singleton holding a list of string-to-string maps. tryJump turns each map into a
 * "game.center.jump" broadcast, with every entry as a string extra, sends it through the
 * application object, then empties the list.
 */
package cn.valratia.zhiboutil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 数据存放单例管理控制类
 */
public class GameCenterJumpManager {
    private final ArrayList<HashMap<String, String>> items;

    private static GameCenterJumpManager instance = null;

    private GameCenterJumpManager() {
        items = new ArrayList<HashMap<String, String>>();
    }

    /**
     * Checks for null outside the class lock and again inside it, so only callers that find no
     * instance enter the synchronized block.
     */
    public static GameCenterJumpManager getInstance() {
        if (instance == null) {
            synchronized (GameCenterJumpManager.class) {
                if (instance == null) {
                    instance = new GameCenterJumpManager();
                }
            }
        }
        return instance;
    }

    /**
     * Sends the stored tab jumps ("game.center.jump" with their extras, e.g. jump=jumpto=A) now
     * that the home tabs are there, and forgets them.
     */
    public void tryJump() {
        for (HashMap<String, String> item : items) {
            android.content.Intent intent = new android.content.Intent("game.center.jump");
            for (java.util.Map.Entry<String, String> e : item.entrySet()) {
                intent.putExtra(e.getKey(), e.getValue());
            }
            cn.valratia.activity.custom.MyApplication.application.sendBroadcast(intent);
        }
        // Clearing after sending keeps the same jumps from being broadcast again on the next call.
        items.clear();
    }

    public void clear(){
        if (items != null){
            items.clear();
        }
    }
}
