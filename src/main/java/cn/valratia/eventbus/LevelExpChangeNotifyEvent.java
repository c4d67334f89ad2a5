/*
 * Immutable event that wraps a CrsLevelChangeNotify together with an expChanged flag, both fixed
 * at construction; receivers read the notification through getNotify.
 */
package cn.valratia.eventbus;

import com.brirovio.sina.libcommon.crs.CrsLevelChangeNotify;

public class LevelExpChangeNotifyEvent {

    private final boolean expChanged;
    private final CrsLevelChangeNotify notify;

    public LevelExpChangeNotifyEvent(boolean expChanged,
            CrsLevelChangeNotify notify) {
        this.expChanged = expChanged;
        this.notify = notify;
    }

    public CrsLevelChangeNotify getNotify() {
        return notify;
    }

}
