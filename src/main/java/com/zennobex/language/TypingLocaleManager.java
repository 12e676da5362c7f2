/*
 * Holds static state for multi-typing mode: the language currently being typed and the one before
 * it. getMultiple gives the current language a weight of 1.2. revertTypingLocale can undo one
 * switch. Leaving multi mode clears both values.
 */
package com.zennobex.language;

import android.text.TextUtils;

import java.util.Locale;

public class TypingLocaleManager {
	private static final float DEFAULT_MULTIPLE = 1.0F;
	private static final float CURRENT_MULTIPLE = 1.2F;

	private static String currentTypingLocaleInMultiMode = "";
	private static String lastTypingLocaleInMultiMode = "";

	/**
	 * multi typing only
	 */
	public static float getMultiple(Locale locale) {
		float ret = DEFAULT_MULTIPLE;
		if (locale == null) {
			return ret;
		}
		String lang = locale.getLanguage();
		if (TextUtils.isEmpty(lang)) {
			return ret;
		}
		// Only the language code is compared, so a Locale of "de","AT" gives "de". The current
		// value is never matched while it is empty, because lang is non-empty here.
		if (lang.equals(getCurrentTypingLocaleInMultiMode())) {
			ret = CURRENT_MULTIPLE;
		}
		return ret;
	}

	public static String getCurrentTypingLocaleInMultiMode() {
		return currentTypingLocaleInMultiMode;
	}

	public static String getLastTypingLocaleInMultiMode() {
		return lastTypingLocaleInMultiMode;
	}

	public static void reset() {
		currentTypingLocaleInMultiMode = "";
		lastTypingLocaleInMultiMode = "";
	}

	public static void revertTypingLocale() {
		if (TextUtils.isEmpty(lastTypingLocaleInMultiMode)) {
			return;
		}
		currentTypingLocaleInMultiMode = lastTypingLocaleInMultiMode;
		// Clearing the previous value makes a second revert do nothing until the next change.
		lastTypingLocaleInMultiMode = "";
	}

	public static boolean updateCurrentTypingLocaleInMultiMode(
			String typeLocale) {
		if (TextUtils.isEmpty(typeLocale)) {
			return false;
		}
		boolean ret = false;
		// Passing the same value returns false and keeps the previous value. A new value moves
		// current into last: for example, current "en" then "fr" leaves last as "en".
		if (!typeLocale.equals(currentTypingLocaleInMultiMode)) {
			lastTypingLocaleInMultiMode = currentTypingLocaleInMultiMode;
			ret = true;
		}

		currentTypingLocaleInMultiMode = typeLocale;
		return ret;
	}

	public static void updateMultiTypeMode(boolean multitype) {
		if (multitype) {
			return;
		}
		reset();
	}

}
