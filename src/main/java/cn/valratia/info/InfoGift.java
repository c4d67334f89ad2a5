package cn.valratia.info;

/**
 * A gift of the room's gift list, as the used-gift store keeps it.
 */
public class InfoGift {
    /**
     * Both fields stay 0 until their setters run.
     */
    private int gift_id;
    private int gift_price;

    public int getGift_id() {
        return gift_id;
    }

    public void setGift_id(int gift_id) {
        this.gift_id = gift_id;
    }

    public int getGift_price() {
        return gift_price;
    }

    public void setGift_price(int gift_price) {
        this.gift_price = gift_price;
    }
}
