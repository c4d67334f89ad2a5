package com.brirovio.sina.libcommon.zhiboentity;

import java.util.List;

/** The sign-in task: how often the user signed in, what each day gives and the time left. */
public class SignTaskInfo {
    public String ret;
    public String msg;
    public int signCount;
    public int signStatus;
    public int sign_type;
    /**
     * remain_day, remain_hours and server_time arrive as strings and must be parsed before any
     * arithmetic.
     */
    public String remain_day;
    public String remain_hours;
    public String server_time;
    public List<Prize> prize;

    public static class Prize {
        public String gift_name;
        public String gift_pic;
        public int gift_num;
        public int gift_type;
        public int i_type;
        public int level;
    }
}
