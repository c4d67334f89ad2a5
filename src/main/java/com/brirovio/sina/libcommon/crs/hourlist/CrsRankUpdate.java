/*
 * Message type 0x1640 holding a list of rank entries, which parse decodes from a JSON array
 * string. Each Rank entry carries a rank, a user id, a name, several int values, and lists of
 * identity and manager info. All of these are exposed through getters, and only rank and uid have
 * setters.
 */
package com.brirovio.sina.libcommon.crs.hourlist;

import com.brirovio.sina.libcommon.crs.CRSBase;
import com.brirovio.sina.libcommon.utils.GsonTools;

import java.util.List;

import norvitec.info.UserIdentityInfo;
import norvitec.info.UserManagerInfo;

public class CrsRankUpdate extends CRSBase {

    public final static int CRS_MSG = 0x1640;

    /**
     * Stays null until a parse call succeeds, and a failed parse leaves the earlier value in
     * place.
     */
    List<Rank> lstRank;

    @Override
    public int getMsg() {
        return CRS_MSG;
    }

    public List<Rank> getLstRank() {
        return lstRank;
    }

    public void parse(String result) {
        try {
            // GsonTools.fromJsonArray maps each array element to a Rank. If it throws, the
            // exception is only printed and the assignment is skipped, so callers must check
            // getLstRank for null.
            this.lstRank = GsonTools.fromJsonArray(result, Rank.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This is a non-static inner class, so each Rank instance belongs to an enclosing
     * CrsRankUpdate instance.
     */
    public class Rank {

        private int rank;

        private long uid;
        private String name;
        private int pl1;
        private int pl2;
        private int hl1;
        private int hl2;
        private int pnum;

        private List<UserIdentityInfo> identity;

        private List<UserManagerInfo> manage;

        public int getHl1() {
            return hl1;
        }

        public int getHl2() {
            return hl2;
        }

        /**
         * The list is returned typed as Object, so callers must cast it to List<UserIdentityInfo>
         * to use it. getManage does the same with UserManagerInfo.
         */
        public Object getIdentity() {
            return identity;
        }

        public Object getManage() {
            return manage;
        }

        public String getName() {
            return name;
        }

        public int getPl1() {
            return pl1;
        }

        public int getPl2() {
            return pl2;
        }

        public int getPnum() {
            return pnum;
        }

        public int getRank() {
            return rank;
        }

        public long getUid() {
            return uid;
        }

        public void setRank(int rank) {
            this.rank = rank;
        }

        /**
         * Takes an int and widens it into the long field, so an id beyond the int range cannot be
         * set through this method.
         */
        public void setUid(int uid) {
            this.uid = uid;
        }
    }
}
