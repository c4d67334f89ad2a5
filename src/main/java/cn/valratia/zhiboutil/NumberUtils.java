/*
 * Returns counts below 10000 as plain digits and larger ones as ten-thousands with at most one
 * decimal and a "w" suffix.
 */
package cn.valratia.zhiboutil;

import java.text.DecimalFormat;

/**
 * 数字格式化
 */
public class NumberUtils {
    public static String formatCount(int origin) {
        String result = String.valueOf(origin);
        if (origin >= 10000) {//超过w级别

            // 12345 becomes 1.2345 and formats as "1.2w"; 20000 gives "2w", because "#.#" drops a
            // zero decimal.
            result = new DecimalFormat("#.#").format((double) origin / 10000) + "w";
        }
        return result;
    }
}
