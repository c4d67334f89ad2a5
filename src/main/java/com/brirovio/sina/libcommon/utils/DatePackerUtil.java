/*
 * Builds the text rows of a date picker: years, months and days of a fixed length, each number
 * followed by a localized suffix string. It also tests whether a year string is a leap year.
 */
package com.brirovio.sina.libcommon.utils;

import android.content.Context;

import com.brirovio.sina.libcommon.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** The lines of the birthday picker: the last 100 years up to this one, 12 months, 28 to 31 days. */
public class DatePackerUtil {

	public static List<String> getYears(Context context) {
		String suffix = context.getString(R.string.year);
		int thisYear = Calendar.getInstance().get(Calendar.YEAR);
		List<String> years = new ArrayList<String>();
		// Gives exactly 100 entries, oldest first. For current year Y the list runs from Y-99 up
		// to Y.
		for (int year = thisYear - 99; year <= thisYear; year++) {
			years.add(year + suffix);
		}
		return years;
	}

	public static List<String> getMonths(Context context) {
		return numbers(12, context.getString(R.string.month));
	}

	public static List<String> getDays31(Context context) {
		return numbers(31, context.getString(R.string.day));
	}

	public static List<String> getDays30(Context context) {
		return numbers(30, context.getString(R.string.day));
	}

	public static List<String> getDays29(Context context) {
		return numbers(29, context.getString(R.string.day));
	}

	public static List<String> getDays28(Context context) {
		return numbers(28, context.getString(R.string.day));
	}

	/**
	 * Counts from 1, so count 31 yields 1 through 31, each with the suffix appended.
	 */
	private static List<String> numbers(int count, String suffix) {
		List<String> list = new ArrayList<String>();
		for (int i = 1; i <= count; i++) {
			list.add(i + suffix);
		}
		return list;
	}

	public static boolean isLeapYear(String year) {
		int y;
		try {
			// Text that does not parse as a number, after trimming, counts as not a leap year.
			y = Integer.parseInt(year.trim());
		} catch (NumberFormatException e) {
			return false;
		}
		// Gregorian rule: 8 and 400 are leap years, but 100 is not, because it is divisible by 100
		// and not by 400.
		return (y % 4 == 0 && y % 100 != 0) || y % 400 == 0;
	}
}
