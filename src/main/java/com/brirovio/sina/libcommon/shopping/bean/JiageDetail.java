package com.brirovio.sina.libcommon.shopping.bean;

/** One price tier of a goods item: how many days, the price and the price per day. */
public class JiageDetail {
    private int time;
    private String price;
    private float single;

    public int getTime() {
        return time;
    }


    public float getSingle() {
        return single;
    }

    /** The price without a zero fraction: "30.00" shows as "30", "12.50" as "12.5". */
    public String getJiageByCilp() {
        // A null price shows as an empty string.
        if (price == null) {
            return "";
        }
        String p = price.trim();
        // Zeros are stripped only after a dot, so "300" stays "300" and is not cut to "3".
        if (p.contains(".")) {
            p = p.replaceAll("0+$", "");
            if (p.endsWith(".")) {
                p = p.substring(0, p.length() - 1);
            }
        }
        return p;
    }
}
