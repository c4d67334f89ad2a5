/*
 * Keeps a running count per gift, sender and receiver so that repeated sends show a growing combo
 * number. recordGift adds to the stored count while the last counted send is at most 30 seconds
 * old and starts over after that. Stale entries of other keys are pruned whenever a new entry is
 * created.
 */
package com.brirovio.sina.libcommon.widget.ownerdraw;

import com.brirovio.sina.libcommon.info.InfoGiftCount;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;

public class GiftCountMgr {

    private final int timeoutMillis = 30 * 1000;

    static class GiftKey {
        int giftId;
        long fromUser;
        long toUser;

        public GiftKey(int giftId, long fromUser, long toUser) {
            this.giftId = giftId;
            this.fromUser = fromUser;
            this.toUser = toUser;
        }

        @Override
        public boolean equals(Object o) {
            if (o == null) { return false; }
            GiftKey other = (GiftKey) o;
            return other.giftId == this.giftId
                    && other.fromUser == this.fromUser
                    && other.toUser == this.toUser;
        }

        @Override
        public int hashCode() {
            // Equal keys give equal codes; example: gift 5 from user 10 to user 12 gives 5 + (12 −
            // 10) × 1000 = 2005.
            return (int) (giftId + (toUser - fromUser) * 1000);
        }
    }

    private final Map<GiftKey, InfoGiftCount> gifts = new HashMap<>();

    private void purgeExpired() {
        Iterator<Map.Entry<GiftKey, InfoGiftCount>> itor = gifts.entrySet().iterator();
        long curTime = System.currentTimeMillis();
        // Errors while pruning are swallowed, leaving any entries not yet reached in the map.
        try {
            while (itor.hasNext()) {
                if (curTime - itor.next().getValue().getGiftTime() > timeoutMillis) {
                    itor.remove();
                }
            }
        } catch (Exception e) {
        }
    }

    public void clear() {
        if (timer != null) {
            timer.cancel();
        }
        gifts.clear();
    }

    /**
     * 累计礼物个数
     * @param giftId 礼物id
     * @param fromUser 赠送者
     * @param toUser 被赠送者
     * @param count 本次赠送数量
     * @param accumulate 是否累计
     * @return 累计后的礼物数量
     */
    public int recordGift(int giftId, long fromUser, long toUser, int count, boolean accumulate) {
        long curTime = System.currentTimeMillis();
        GiftKey giftKey = new GiftKey(giftId, fromUser, toUser);
        InfoGiftCount giftCount = gifts.get(giftKey);
        // Example: 3 sent, then 2 sent 10 seconds later with accumulate true, turns the entry into
        // 5 with a fresh time and returns 5; with accumulate false, 5 is returned unchanged, so a
        // queued retry does not add its count twice.
        if (giftCount != null) {
            // Over 30 seconds since the last counted send: the old entry is dropped and the code
            // falls through to start a new one holding just this count.
            if (curTime - giftCount.getGiftTime() > timeoutMillis) {
                gifts.remove(giftKey);
                // 超时，丢弃之前数据
            } else {
                if (accumulate) {
                    giftCount.setGiftCout(count + giftCount.getiGiftCount());
                    giftCount.setGiftTime(curTime);
                }
                return (int) giftCount.getiGiftCount();
            }
        }
        gifts.put(giftKey, new InfoGiftCount(giftId, fromUser, toUser, curTime, count));
        purgeExpired();
        return count;
    }

    public GiftCountMgr() {

    }

    private final Timer timer = null;

}
