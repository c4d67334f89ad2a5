/*
 * Keeps one room's user list on a background HandlerThread and turns it into sorted snapshots for
 * the UI. Callers post add, update and delete messages. The worker applies each one under this
 * object's monitor, re-sorts the list with compareUsers and posts an EventRoomUser on EventBus
 * that holds up to totalCount users from index 0. setTotalCount starts the first delayed REFRESH,
 * and later count changes queue a short DISPATCH. reset and release clear the list and drop
 * pending dispatch messages.
 */
package cn.valratia.zhiboadapter;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;

import cn.valratia.eventbus.EventRoomUser;

import com.brirovio.sina.libcommon.mananger.AppKernelManager;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;

import norvitec.info.UserIdentityInfo;
import norvitec.info.UserLiveInRoom;

/**
 * Keeps the room's user list on one background HandlerThread. Public methods post messages to that
 * thread; only reset also clears the list on the caller's thread, holding the lock that the worker
 * holds while it handles a message. As a Comparator it orders users for display.
 */
public class RoomUserManager implements Handler.Callback, Comparator<UserLiveInRoom> {
    /**
     * All list changes except reset's immediate clear happen on this thread, because the handler
     * below is bound to its Looper.
     */
    private final HandlerThread workerThread = new HandlerThread("user", Process.THREAD_PRIORITY_BACKGROUND);
    private final Handler handler;
    /**
     * Sorted by compare before every dispatch and read by index in postUsers.
     */
    private final LinkedList<UserLiveInRoom> users;
    /**
     * Used as the number of users each dispatch copies into its event, so while it is 0 the events
     * are empty.
     */
    AtomicInteger totalCount = new AtomicInteger(0);

    /**
     * Becomes true once a refresh dispatch finds users; only reset sets it back to false.
     */
    private boolean refreshing;

    public RoomUserManager() {
        workerThread.start();
        handler = new Handler(workerThread.getLooper(), this);

        users = new LinkedList<>();
    }

    /**
     * Duplicates, as judged by equals, are skipped, so adding the same user twice keeps a single
     * entry.
     */
    private void insertUser(UserLiveInRoom user) {
        if (users == null) return;

        int index = users.indexOf(user);
        if (index == -1) {
            users.add(user);
        }
    }

    /**
     * Every dispatch path ends here, posting from index 0 with the current total count as the
     * length.
     */
    private void dispatchPage(int pos, int dispatchCount) {
        postUsers(false, 0, getTotalCount());
    }

    private void dispatchUsers() {
        postUsers(false, 0, getTotalCount());
    }

    private void dispatchUsersWithRefresh() {
        postUsers(true, 0, getTotalCount());
    }

    private void dispatchAllUsers() {
        dispatchFromStart();
    }

    /**
     * A REFRESH one second later runs postUsers with refreshing set; if the list is still empty,
     * postUsers schedules this again, so it retries each second until users arrive.
     */
    private void scheduleRefresh() {
        Message msg = handler.obtainMessage(MessageWhat.REFRESH);
        msg.arg1 = 1;
        handler.sendMessageDelayed(msg, 1000);
    }

    private void dispatchFromStart() {
        dispatchPage(0, 0);
    }

    private void sortAndDispatch() {
        Collections.sort(users, this);
        dispatchPage(0, 0);
    }

    /**
     * The 5 ms delay lets the count change take effect on the worker after any messages already
     * queued.
     */
    private void scheduleDispatch() {
        Message msg = handler.obtainMessage(MessageWhat.DISPATCH);
        handler.sendMessageDelayed(msg, 5);
    }

    /**
     * arg1 = 1 marks msg.obj as a list. The worker iterates it later, so the caller should not
     * change it after this call.
     */
    public void addUsers(List<UserLiveInRoom> users) {
        Message msg = handler.obtainMessage(MessageWhat.USER_RECEIVED);
        msg.obj = users;
        msg.arg1 = 1;
        handler.sendMessage(msg);
    }

    /**
     * arg1 = 0 marks msg.obj as a single user.
     */
    public void addUser(UserLiveInRoom user) {
        Message msg = handler.obtainMessage(MessageWhat.USER_RECEIVED);
        msg.obj = user;
        msg.arg1 = 0;
        handler.sendMessage(msg);
    }

    /**
     * Runs on the caller's thread. It clears the list under the worker's lock and also queues
     * RESET, so the worker clears again after any USER_RECEIVED messages that were already queued.
     * Those queued messages are not removed and can still refill the list before RESET runs.
     */
    public synchronized void reset() {
        totalCount.set(0);
        users.clear();
        refreshing = false;
        // Removing queued dispatches keeps a snapshot taken before the clear from being posted
        // after it.
        if (handler.hasMessages(MessageWhat.REFRESH)) {
            handler.removeMessages(MessageWhat.REFRESH);
        }
        if (handler.hasMessages(MessageWhat.DISPATCH_ALL)) {
            handler.removeMessages(MessageWhat.DISPATCH_ALL);
        }
        if (handler.hasMessages(MessageWhat.DISPATCH)) {
            handler.removeMessages(MessageWhat.DISPATCH);
        }
        handler.sendEmptyMessage(MessageWhat.RESET);
    }

    @Override
    public int compare(UserLiveInRoom o1, UserLiveInRoom o2) {
        return compareUsers(o1, o2);
    }

    /**
     * Negative means o1 is shown first; null users sort last. The keys run in this order, and each
     * later key is used only on a tie: manage level, consume rank, GuiZu level, experimental
     * GuiZu, XiaoShou, LiangHao, base level, user level, then user id.
     */
    public int compareUsers(UserLiveInRoom o1, UserLiveInRoom o2) {

        if (o1 == null && o2 == null) return 0;
        if (o1 == null) return 1;
        if (o2 == null) return -1;

        if (o1.getUserId() == o2.getUserId()) return 0;

        int diff = 0;

        int m1 = o2.getMiManageLevel();
        int m2 = o1.getMiManageLevel();

        // Manage levels only decide the order when at least one reaches 230, and then the higher
        // level comes first. For example, 240 against 100 gives diff 100 - 240 = -140, so o1 at
        // 240 goes first.
        if (m2 < 230 && m1 < 230) {
            diff = 0;
        } else {
            diff = m1 - m2;
        }

        if (diff != 0) return diff;

        // When both users have a positive rank, the smaller rank comes first (rank 1 before rank
        // 2); a ranked user always precedes an unranked one.
        if (o1.getConsumerank() > 0 && o2.getConsumerank() > 0) {
            diff = o1.getConsumerank() - o2.getConsumerank();
        } else if (o1.getConsumerank() > 0) {
            return -1;
        } else if (o2.getConsumerank() > 0) {
            return 1;
        }

        if (diff != 0) return diff;

        diff = o2.getGuiZuLevel() - o1.getGuiZuLevel();

        if (diff != 0) return diff;

        // A user who is not experimental GuiZu scores 1 and goes ahead of an experimental one. If
        // only o1 is experimental, diff = 1 - 0 = 1, so o1 goes after o2.
        int ai1 = o2.isExperiGuiZu() ? 0 : 1;
        int ai2 = o1.isExperiGuiZu() ? 0 : 1;
        diff = ai1 - ai2;

        if (diff != 0) return diff;

        diff = (o2.isXiaoShou() ? 1 : 0) - (o1.isXiaoShou() ? 1 : 0);
        if (diff != 0) return diff;



        //比较靓号
        ai1 = 0;
        // A real number scores 2, an experimental one 1 and none 0, and the higher score comes
        // first.
        if (o2.isLiangHao()) {
            ai1 = 2;
        } else if (o2.isExperiLiangHao()) {
            ai1 = 1;
        }

        ai2 = 0;
        if (o1.isLiangHao()) {
            ai2 = 2;
        } else if (o1.isExperiLiangHao()) {
            ai2 = 1;
        }

        diff = ai1 - ai2;

        if (diff != 0) return diff;

        diff = o2.getUserBaseLevel() - o1.getUserBaseLevel();

        if (diff != 0) return diff;

        diff = o2.getUserLevel() - o1.getUserLevel();

        if (diff != 0) return diff;

        // The last tiebreak puts the smaller user id first, using the long difference cast to int.
        diff = (int) (o1.getUserId() - o2.getUserId());

        return diff;
    }

    public synchronized int getTotalCount() {
        return totalCount.get();
    }

    @Override
    public synchronized boolean handleMessage(Message msg) {
        try {
            switch (msg.what) {
                case MessageWhat.USER_RECEIVED:
                    // arg1 = 0 means a single user and any other value means a list, as set by
                    // addUser and addUsers.
                    if (msg.arg1 == 0) {
                        insertUser((UserLiveInRoom) msg.obj);
                    } else {
                        for (UserLiveInRoom user : (List<UserLiveInRoom>) msg.obj) {
                            insertUser(user);
                        }
                    }
                    sortAndDispatch();
                    break;
                case MessageWhat.USER_UPDATE:
                    UserLiveInRoom user = (UserLiveInRoom) msg.obj;
                    // A null update is dropped without sorting. The changed fields are already on
                    // the shared user object, so re-sorting is enough to move it.
                    if (user == null) return false;
                    sortAndDispatch();
                    break;
                case MessageWhat.DISPATCH:
                    dispatchUsers();
                    break;
                case MessageWhat.REFRESH:
                    dispatchUsersWithRefresh();
                    break;
                // Removal uses equals, then the list is posted again from the start.
                case MessageWhat.USER_DELETE:
                    user = (UserLiveInRoom) msg.obj;
                    users.remove(user);
                    dispatchAllUsers();
                    break;
                case MessageWhat.DISPATCH_ALL:
                    dispatchAllUsers();
                    break;
                // Queued by reset, this clears again any users that earlier USER_RECEIVED messages
                // added after reset's own clear.
                case MessageWhat.RESET:
                    users.clear();
                    break;
            }
        } catch (Exception e) {
        }
        return false;
    }

    //修改用户身份
    public void updateIdentity(long userId, List<UserIdentityInfo> identties) {
        // The user is found in the current user's room map. If the id is missing, null is passed
        // on and the worker ignores it.
        UserLiveInRoom user = AppKernelManager.currentUser.getInfoRoom().getUserLiveMap().get(userId);
        if (user != null) {
            user.setIdentty(identties);
        }
        updateUser(user);
    }

    /**
     * quitSafely still delivers messages that are already due, such as the RESET that reset just
     * queued, then stops the looper.
     */
    public void release() {
        reset();
        workerThread.quitSafely();
    }

    public void removeUser(UserLiveInRoom user) {
        Message msg = handler.obtainMessage(MessageWhat.USER_DELETE);
        msg.obj = user;
        msg.arg1 = 1;
        handler.sendMessage(msg);
    }

    /**
     * Copies users from fromPos up to count entries, stopping at the end of the list. For example,
     * with 5 users, fromPos 0 and count 3, the event holds positions 0 to 2.
     */
    public void postUsers(boolean refreshing, int fromPos, int count) {
        int sz = users.size();
        // An empty list posts nothing. A refresh request is instead retried one second later.
        if (sz <= fromPos) {
            if (refreshing) {
                scheduleRefresh();
            }
            return;
        }
        if (refreshing) {
            this.refreshing = true;
        }

        EventRoomUser event = new EventRoomUser(EventRoomUser.USER_UPDATE);
        event.setUpdated(true);

        for (int i = 0; i < count; ++i) {
            int pos = i + fromPos;

            if (pos >= sz) break;

            UserLiveInRoom user = users.get(pos);

            event.addUser(pos, user);
        }

        EventBus.getDefault().post(event);
    }

    /**
     * Non-positive counts and an unchanged count are ignored. Going from 0 to a count schedules
     * the one-second REFRESH, and any other change schedules a 5 ms DISPATCH.
     */
    public synchronized void setTotalCount(int count) {
        if (count <= 0) return;
        int origin = totalCount.getAndSet(count);
        if (origin == count) return;

        if (origin == 0) {
            scheduleRefresh();
        } else {
            scheduleDispatch();
        }
    }

    public void updateUser(UserLiveInRoom user) {
        Message msg = handler.obtainMessage(MessageWhat.USER_UPDATE);
        msg.obj = user;
        handler.sendMessage(msg);
    }

    private static class MessageWhat {
        public static final int REFRESH = 10;
        public static final int DISPATCH_ALL = 11;
        public static final int DISPATCH = 12;
        public static final int RESET = 13;

        public static final int USER_RECEIVED = 0;
        public static final int USER_UPDATE = 1;
        public static final int USER_DELETE = 2;
    }
}
