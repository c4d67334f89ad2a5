/*
 * Keeps one process-wide list of user ids applying for a mic slot, with no duplicates and in order
 * of application. Each add or remove that changes the list posts an EventUpdateApplySortMicList
 * with the id and true or false.
 */
package cn.valratia.zhiboactivity.connectmic.videolib.logic;

import cn.valratia.zhiboactivity.connectmic.videolib.EventUpdateApplySortMicList;

import com.brirovio.sina.libcommon.mananger.AppKernelManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ApplySortMicListManager {
    private static ApplySortMicListManager instance;
    private final List<Long> applyList = new ArrayList<>();

    private ApplySortMicListManager() {
    }

    public static synchronized ApplySortMicListManager getInstance() {
        if (null == instance) instance = new ApplySortMicListManager();
        return instance;
    }

    /**
     * An id already in the list is ignored and posts no event.
     */
    public void addApplicant(Long userId) {
        if (!this.applyList.contains(userId)) {
            this.applyList.add(userId);
            EventBus.getDefault().post(new EventUpdateApplySortMicList(userId, true));
        }
    }

    /**
     * Empties the list without posting any event.
     */
    public void clear() {
        this.applyList.clear();
    }

    public boolean isApplied(Long userId) {
        return this.applyList.contains(userId);
    }

    /**
     * Drops ids that are no longer in the room's live user map, then returns the internal list
     * itself, so callers see and share later changes.
     */
    public synchronized List<Long> getApplicants() {
        Iterator<Long> iterator = this.applyList.iterator();
        while (iterator.hasNext()) {
            if (!AppKernelManager.currentUser.getInfoRoom().getUserLiveMap().containsKey(iterator.next()))
                iterator.remove();
        }
        return this.applyList;
    }

    public void removeApplicant(Long userId) {
        if (this.applyList.contains(userId)) {
            this.applyList.remove(userId);
            EventBus.getDefault().post(new EventUpdateApplySortMicList(userId, false));
        }
    }
}
