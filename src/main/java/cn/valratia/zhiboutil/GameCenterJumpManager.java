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
     * Lazily created. The second check inside the lock keeps concurrent first calls from building
     * two instances.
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

    public void clear(){
        if (items != null){
            items.clear();
        }
    }
}
