/*
 * Collects the room users for one event, each paired with its list position, along with a total
 * count given at construction. The list starts empty and grows through addUser in call order.
 */
package cn.valratia.eventbus;

import java.util.ArrayList;
import java.util.List;

import norvitec.info.UserLiveInRoom;

public class EventRoomUser {

    public static final int USER_UPDATE = 0x01;
    boolean updated;
    int count;
    List<Pair> users;

    public EventRoomUser(int count) {
        this.count = count;
        users = new ArrayList<>();
    }

    /**
     * Appends without checking position, so duplicate or out-of-order indexes are kept as given.
     */
    public void addUser(int position, UserLiveInRoom data) {
        users.add(new Pair(position, data));
    }

    public List<Pair> getUsers() {
        return users;
    }

    public int getCount() {
        return count;
    }

    public void setUpdated(boolean updated) {
        this.updated = updated;
    }

    /**
     * Couples a list index with the user shown at that index.
     */
    public static class Pair {
        int index;
        UserLiveInRoom room;

        public Pair(int index, UserLiveInRoom room) {
            this.index = index;
            this.room = room;
        }

        public int getIndex() {
            return index;
        }

        public UserLiveInRoom getRoom() {
            return room;
        }
    }
}
