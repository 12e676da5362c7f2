/*
 * Shared constants for the suggestion engine: negative source ids, category and engine-type
 * integers, type-name strings and precompiled regular expressions for splitting and classifying
 * text. The Pattern fields are compiled once, when the class loads, and can be shared across
 * threads because Pattern is immutable.
 */
package com.zennobex.common.constant;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.regex.Pattern;

public class EngineConstants {

    public static final int DL_NUM_CHARS_TO_GET_BEFORE_CURSOR = 512;

    public static final int MAX_SCORE = 2000000;

    /* Source ids */

    public static final int SRC_CONTACTS = -1;

    public static final int SRC_HISTORY = -2;

    public static final int SRC_USER = -3;

    public static final int SRC_TYPED = -4;

    public static final int SRC_SHORTCUT = -5;

    public static final int SRC_APPLICATION_DEFINED = -6;

    public static final int SRC_HARDCODED = -7;

    public static final int SRC_RESUMED = -8;

    /* Category ids */

    public static final int CATEGORY_NATIVE = 0;

    public static final int CATEGORY_CONTACTS = 1;

    public static final int CATEGORY_HISTORY = 2;

    public static final int CATEGORY_USER = 3;

    public static final int CATEGORY_TRANSLITERATION = 4;

    /**
     * These share the values 0 and 1 with CATEGORY_NATIVE and CATEGORY_CONTACTS, so a category int
     * alone does not say which set it belongs to.
     */
    public static final int CATEGORY_PARALLEL_WORD_LISH2LAN = 0;

    public static final int CATEGORY_PARALLEL_WORD_LAN2LISH = 1;

    /* Engine types */
    public static final int S2S_ENGINE = 2;

    public static final int S2W_ENGINE = 1;

    public static final int NGRAM_ENGINE = 0;

    public static final int PARALLEL_WORD_ENGINE = 3;

    public static final int PINYIN_ENGINE = 4;

    public static final String TYPE_S2S = "s2s";

    public static final String TYPE_MAIN = "main";

    public static final String TYPE_USER = "user";

    public static final String TYPE_S2W = "s2w";

    public static final String TYPE_CONTACTS = "contacts";

    public static final String TYPE_USER_SHORTCUT = "user_shortcut";

    public static final String TYPE_USER_HISTORY = "history";

    public static final String TYPE_PARALLEL_WORD = "parallel_word";

    /* Regular expressions for parsing text */

    public static final Pattern REGEX_NEWLINE = Pattern.compile("[\\n\\r]+");

    /**
     * Used with matches(), it accepts "-3.14" and "42". It also accepts "+-7" and "12..5", because
     * signs and dots may repeat.
     */
    public static final Pattern REGEX_NUM = Pattern.compile("[+-]*[0-9]+\\.*[0-9]*");

    public static final Pattern REGEX_SPACE = Pattern.compile("\\s+");

    /**
     * Anchored at the end, so find() on "Hi!?" matches "!?", while "Hi. there" has no match.
     */
    public static final Pattern REGEX_SENTENCE_END = Pattern.compile("[.!?]+$");

    public static final Pattern REGEX_PUN = Pattern.compile("[,:;]+$");

    private EngineConstants(){

    }

    /**
     * SOURCE retention means the compiler discards these markers, so they cannot be read by
     * reflection at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface FuelCategory {}

    @Retention(RetentionPolicy.SOURCE)
    public @interface EngineType {

    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface SuggestionSource {

    }
}
