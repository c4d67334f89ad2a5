/*
 * Mutable holder for a duobao record that pairs an id with an author id and a count. The id has a
 * setter and package-private access but no getter, and toString prints all three fields with the
 * id labelled duobaoId_102.
 */
package com.brirovio.sina.libcommon.crs.duobaoentity;

public class DuobaoInfo_102 {
    int duobaoId;
    long authorId;
    long num;

    public long getAuthorId() {
        return authorId;
    }

    public long getNum() {
        return num;
    }

    public void setAuthorId(long authorId) {
        this.authorId = authorId;
    }

    public void setDuobaoId(int duobaoId) {
        this.duobaoId = duobaoId;
    }

    public void setNum(long num) {
        this.num = num;
    }

    @Override
    public String toString() {
        return "DuobaoInfo_102{" +
                "duobaoId_102=" + duobaoId +
                ", authorId=" + authorId +
                ", num=" + num +
                '}';
    }
}
