package cn.valratia.eventbus;

import com.brirovio.sina.libcommon.crs.CrsLevelChangeNotify;

/**
 * Both fields are final and have no getters here, so subscribers cannot read them.
 */
public class LevelExpChangeNotifyEvent {

    private final boolean expChanged;
    private final CrsLevelChangeNotify notify;

    public LevelExpChangeNotifyEvent(boolean expChanged,
            CrsLevelChangeNotify notify) {
        this.expChanged = expChanged;
        this.notify = notify;
    }

}
