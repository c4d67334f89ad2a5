package com.brirovio.sina.libcommon.shopping.Event;

import com.brirovio.sina.libcommon.zhiboentity.GiftCardBean;

/** Use an experience (VIP or ride) card from the backpack, for oneself or for another user. */
public class EventUseExperienceCard {
    /**
     * Both fixed at creation; the event carries them unchanged to the subscriber.
     */
    private final GiftCardBean card;
    private final long receiverId;

    public EventUseExperienceCard(GiftCardBean card, long receiverId) {
        this.card = card;
        this.receiverId = receiverId;
    }

    public GiftCardBean getCard() {
        return card;
    }

    public long getReceiverId() {
        return receiverId;
    }
}
