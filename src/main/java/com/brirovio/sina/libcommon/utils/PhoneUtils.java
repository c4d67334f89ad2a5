/*
 * Extracts and checks 11-digit phone numbers that begin with 1; isValidPhone and isPhoneValid only
 * delegate to isPhoneNumber.
 */
package com.brirovio.sina.libcommon.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

public class PhoneUtils {
	
	public static String extractPhoneNumber(String phoneString) {
		String phone = "";
		// A null input throws here, while isPhoneNumber returns false for null or empty input.
		int length = phoneString.length();
		if (length >= 11) {
			// Example: "ab10000000000" yields "10000000000"; input shorter than 11, or a tail not
			// starting with 1, gives "".
			phone = phoneString.substring(length - 11, length);
			if (phone.startsWith("1")) {
				return phone;
			}
		}
		return "";
	}

	public static boolean isPhoneNumber(String phoneString) {
		boolean result = false;
		if (!TextUtils.isEmpty(phoneString)) {
			// matches() covers the whole string: exactly 11 digits, the first 1 and the second one
			// of 3, 5, 6, 7, 8.
			Pattern pattern = Pattern.compile("[1][35678]\\d{9}");
			result = pattern.matcher(phoneString).matches();
		}
		return result;
	}

	public static boolean isValidPhone(String phoneString) {
		return isPhoneNumber(phoneString);
	}

	public static boolean isPhoneValid(String phoneString) {
		return isPhoneNumber(phoneString);
	}

	/** The device's own number as the input shows it: its last 11 digits when they form one. */
	public static String formatPhoneNumber(String phoneString) {
		String phone = extractPhoneNumber(phoneString);
		// Falls back to the input unchanged when nothing can be extracted.
		return phone.length() == 0 ? phoneString : phone;
	}

}
