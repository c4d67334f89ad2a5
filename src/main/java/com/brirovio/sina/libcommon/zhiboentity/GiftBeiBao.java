package com.brirovio.sina.libcommon.zhiboentity;

import java.util.List;

/** The user's backpack as the server answers it: the gifts in it and how many of each. */
public class GiftBeiBao {
    private int e_code;
    private int plamid;
    private long user_id;
    private List<GiftsBean> gifts;

    public int getE_code() {
        return e_code;
    }

    public int getPlamid() {
        return plamid;
    }

    public long getUser_id() {
        return user_id;
    }

    /**
     * Returns the list itself, not a copy, and null when the data held none.
     */
    public List<GiftsBean> getGifts() {
        return gifts;
    }

    public static class GiftsBean {
        private int gift_id;
        private int gift_num;

        public int getGift_id() {
            return gift_id;
        }

        public int getGift_num() {
            return gift_num;
        }
    }
}
