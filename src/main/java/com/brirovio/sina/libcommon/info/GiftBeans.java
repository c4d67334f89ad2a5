package com.brirovio.sina.libcommon.info;

import java.util.List;

/** The gifts of one page of the gift dialog. */
public class GiftBeans {
    /**
     * Null until setGifts is called or Gson fills it.
     */
    private List<Gift> gifts;

    public List<Gift> getGifts() {
        return gifts;
    }

    public void setGifts(List<Gift> gifts) {
        this.gifts = gifts;
    }
}
