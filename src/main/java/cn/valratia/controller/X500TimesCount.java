/*
 * Counts repeated hits per id within a two-minute window and returns the running combo number for
 * each hit.
 */
package cn.valratia.controller;

import java.util.HashMap;
import java.util.Map;

public class X500TimesCount {
    private static final int COUNT_LAST_TIME = 60 * 2 * 1000;    // 保存最近两分钟的点击数
    private Map<Long, Addition> mMapLastTimes; // [ID,连击记录]

    public X500TimesCount() {
        mMapLastTimes = new HashMap<>();
    }

    public static class Addition {
        private long nLastTime;// 上一次心跳的时间
        private int nAdditionCount;// 连击数量

        public Addition(long nLastTime) {
            this.nLastTime = nLastTime;
            this.nAdditionCount = 1;
        }

        /**
         * Returns the value before the increment; getAddtionaltimes reads getnAdditionCount
         * afterwards for the new count.
         */
        public int add(){
            return nAdditionCount++;
        }

        public int getnAdditionCount() {
            return nAdditionCount;
        }

        public long getnLastTime() {
            return nLastTime;
        }

        public void setnLastTime(long nLastTime) {
            this.nLastTime = nLastTime;
        }

    }

    /**
     * The window runs from when the record was created, because nLastTime is not updated on a hit:
     * hits at 0 s, 30 s and 90 s return 1, 2 and 3, while one at 130 s passes 120000 ms, drops the
     * record and returns 1 with a fresh record.
     */
    public int getAddtionaltimes(long id){
        int addtional = 1;
        long currentTime = System.currentTimeMillis();
        Addition addition = null;
        if (mMapLastTimes.containsKey(id)) {
            addition = mMapLastTimes.get(id);
            // 判断两次心跳之间的时间间隔是否小于COUNT_LAST_TIME，如果大于，则需要重新计数
            if (currentTime - addition.getnLastTime() < COUNT_LAST_TIME ) {
                addition.add();
                addtional = addition.getnAdditionCount();
            } else {
                mMapLastTimes.remove(id);
                addition = null;
            }
        }
        if (addition == null) {
            Addition huaddition = new Addition(currentTime);
            mMapLastTimes.put(id, huaddition);
        }
        return addtional;
    }



}
