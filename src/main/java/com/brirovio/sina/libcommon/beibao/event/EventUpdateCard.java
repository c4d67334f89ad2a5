package com.brirovio.sina.libcommon.beibao.event;

/** A card in the backpack was used or sent: how many of it are left. */
public class EventUpdateCard {
    private final int cardId;
    private final int giftNum;

    public EventUpdateCard(int cardId, int giftNum) {
        this.cardId = cardId;
        // giftNum is how many are left after the use, not how many were used.
        this.giftNum = giftNum;
    }

    public int getCardId() {
        return cardId;
    }

    public int getGiftNum() {
        return giftNum;
    }
}
