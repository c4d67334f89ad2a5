/*
 * Process-wide holder for chat-sending state and a spam check that repeats of a message. Sending
 * time, count and interval are simply stored and returned for callers. checkSpam compares new
 * content with up to three recent messages, where either text containing the other counts as a
 * match. Each stored entry counts rapid repeats of itself, and content not matching any entry is
 * stored as a new one.
 */
package com.brirovio.sina.libcommon.utils;

import java.util.ArrayList;
import java.util.List;

public class MsgCheckUtil {
    private static MsgCheckUtil instance;

    private MsgCheckUtil(){}

    public static MsgCheckUtil getInstance(){
        if(instance == null) instance = new MsgCheckUtil();
        return instance;
    }

    long lastTime;
    int count;
    long interval;

    public void updateLastTime(){
        this.lastTime = System.currentTimeMillis();
    }

    public long getLastSendTime(){
        return lastTime;
    }

    public void setLastSendTime(long lastTime){
        this.lastTime = lastTime;
    }

    public int getCount(){
        return count;
    }

    public long getInterval(){
        return interval;
    }

    /**
     * Holds at most three entries in arrival order; the oldest is removed when a fourth unmatched
     * message arrives.
     */
    List<LastMsg> recentMsgs = new ArrayList<>(3);

    /**
     * 聊天信息是否重复
     */
    public boolean checkSpam(String content){
        // Messages shorter than 6 characters are never flagged and never stored.
        if(content.length() < 6){
            return false;
        }
        LastMsg target = new LastMsg(content);

        boolean isSpam = false;
        boolean matched = false;

        for(LastMsg lm : recentMsgs){
            if(lm.getContent().contains(content) || content.contains(lm.getContent())){
                matched = true;
            }
            // Every entry reached is asked, so each matching entry updates its counter; the loop
            // stops at the first entry that reports spam.
            if(lm.isSpam(target)){
                isSpam = true;
                break;
            }
        }

        // Matched messages are not added, so a repeated message keeps raising the matched entry's
        // counter.
        if(!isSpam && !matched) {
            if (recentMsgs.size() == 3) {
                recentMsgs.remove(0);
            }
            recentMsgs.add(target);
        }

        return isSpam;
    }


    public static class LastMsg{
        String content;
        long lastTime;
        int repeatCount;

        public LastMsg(String content){
            this.content = content;
            this.repeatCount = 1;
            this.lastTime = System.currentTimeMillis();
        }

        public String getContent(){
            return content;
        }

        /**
         * On a match the counter rises when the gap is under 1 s, resets to 1 when it is over 10
         * s, and stays as it is for gaps in between. Example: one text sent six times less than a
         * second apart creates the entry at count 1, the next five sends raise it to 6, and the
         * sixth send is flagged because 6 > 5.
         */
        public boolean isSpam(LastMsg msg){
            long curTime = System.currentTimeMillis();
            if (content.contains(msg.getContent()) || msg.getContent().contains(content)){
                if(curTime - lastTime < 1000){
                    repeatCount ++;
                }
                if(curTime - lastTime > 10000){
                    repeatCount = 1;
                }
                lastTime = curTime;
            }
            return repeatCount > 5;
        }
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }
}
