/*
 * Mutable holder for a duobao record with an id, a text message and a type2 value. type2 has a
 * setter but no getter, so it is only read back through toString, which prints all three fields on
 * one line and labels the id duobaoId_100.
 */
package com.brirovio.sina.libcommon.crs.duobaoentity;

public class DuobaoInfo_100 {
    private int duobaoId;
    private String msg;
    private int type2;

    public int getDuobaoId() {
        return duobaoId;
    }

    public String getMsg() {
        return msg;
    }

    public void setDuobaoId(int duobaoId) {
        this.duobaoId = duobaoId;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setType2(int type2) {
        this.type2 = type2;
    }

    @Override
    public String toString() {
        return "DuobaoInfo_100{" +
                "duobaoId_100=" + duobaoId +
                ", msg='" + msg + '\'' +
                ", type2=" + type2 +
                '}';
    }
}
