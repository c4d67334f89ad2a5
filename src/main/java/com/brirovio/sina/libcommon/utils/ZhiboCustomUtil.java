package com.brirovio.sina.libcommon.utils;

import android.content.Context;

import java.text.DecimalFormat;

/**
 * Number texts for coins, points, prices and counts: values of 10000 and up are shown in units of
 * ten thousand with one decimal ("12345" gives "1.2w"); anything that is no number is shown as is.
 */
public class ZhiboCustomUtil {

	public static String formatNumber(String number) {
		if (number == null) {
			return "0";
		}
		long value;
		try {
			// Surrounding spaces are ignored. "1.5" or "12k" fails to parse and is returned
			// unchanged.
			value = Long.parseLong(number.trim());
		} catch (NumberFormatException e) {
			return number;
		}
		return formatNumber(value);
	}

	public static String formatNumber(long value) {
		// Negative values get the same treatment: -12345 gives "-1.2w".
		if (Math.abs(value) >= 10000) {
			// "#.#" drops a zero decimal (10000 gives "1w") and rounds (19999 gives "2w"). It uses
			// the default locale, so the separator may be a comma.
			return new DecimalFormat("#.#").format((double) value / 10000) + "w";
		}
		return String.valueOf(value);
	}

	public static String formatNumber(Context context, String number) {
		return formatNumber(number);
	}

	public static String formatMoney(String money) {
		return formatNumber(money);
	}

	public static String formatMoney(long money) {
		return formatNumber(money);
	}

	public static String formatMoney(Context context, String money) {
		return formatNumber(money);
	}

	public static String formatCount(Context context, String count) {
		return formatNumber(count);
	}

	public static String formatUNum(Context context, String uNum) {
		return formatNumber(uNum);
	}

	public static String formatCoin(Context context, String coin) {
		return formatNumber(coin);
	}

	public static String formatPoint(Context context, long point) {
		return formatNumber(point);
	}

	public static String formatPrice(Context context, long price) {
		return formatNumber(price);
	}

	public static String formatAward(String award) {
		return formatNumber(award);
	}

	/** The glamour value as the room shows it. */
	public static String encrypt(String value) {
		return formatNumber(value);
	}
}
