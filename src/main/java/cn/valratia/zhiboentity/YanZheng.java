/*
 * Serializable response holder with top-level code and msg and a nested data record of code,
 * user_id and mobile strings.
 */
package cn.valratia.zhiboentity;

import java.io.Serializable;

public class YanZheng implements Serializable{

    /**
     * data : {"code":"","user_id":"","mobile":""}
     */

    public String code;
    public String msg;
    public Info data;

    public class Info{
        public String code;
        public String user_id;
        public String mobile;
    }
}
