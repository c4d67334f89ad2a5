package com.brirovio.sina.libcommon.shopping.Event;

/** Open the shop page (its address) over the room. */
public class EventOpenShopping {
    /**
     * The shop page address, fixed at creation.
     */
    private final String data;

    public EventOpenShopping(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
