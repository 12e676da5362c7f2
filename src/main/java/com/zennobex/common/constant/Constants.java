package com.zennobex.common.constant;

import java.util.HashMap;

import javax.annotation.Nonnull;

/**
 * Key codes and other keyboard constants.
 */
public final class Constants {

    /**
     * The code representing that no valid code is associated with this key.
     */
    public static final int NOT_A_CODE = -1;

    /**
     * The coordinate used for keys coming from an external keyboard.
     */
    public static final int EXTERNAL_KEYBOARD_COORDINATE = -4;

    /**
     * The coordinate used for input coming from the suggestion strip.
     */
    public static final int SUGGESTION_STRIP_COORDINATE = -2;

    /**
     * The code representing that no valid coordinate is associated with this key.
     */
    public static final int NOT_A_COORDINATE = -1;

    /**
     * The code representing that the code is not unspecified for the key. This is usually for
     * auxiliary keys that do not have specific functional meaning.
     */
    public static final int CODE_NOT_UNSPECIFIED = -999999;

    public static final class TextUtils {
        /**
         * Capitalize mode: Capitalize no chars.
         */
        public static final int CAP_MODE_OFF = 0;

        private TextUtils() {
            // This utility class is not publicly instantiable.
        }
    }

    /**
     * Key code representing an output text (keyOutputText).
     */
    public static final int CODE_OUTPUT_TEXT = -4;

    /**
     * Anything at or above CODE_SPACE (32) counts, so space itself is a letter code. Tab (9),
     * enter (10) and every negative functional code are not.
     */
    public static boolean isLetterCode(final int code) {
        return code >= Constants.CODE_SPACE;
    }

    /**
     * Key code representing specified code is unspecified.
     */
    public static final int CODE_UNSPECIFIED = -15;

    /**
     * Key code that opens the Burmese number keyboard.
     */
    public static final int CODE_OPEN_BURMESE_NUMBER_KEYBOARD = -20;

    /**
     * Key code representing alphabet mode from emoji layout.
     */
    public static final int CODE_ALPHA_FROM_EMOJI = -14;

    /**
     * Key code representing a symbol shift key.
     */
    public static final int CODE_SYMBOL_SHIFT = -13;

    /**
     * Key code representing a pinyin segmentation key.
     */
    public static final int CODE_PINYIN_SEGMENTATION = -21;

    /**
     * Key code representing a shift + enter key.
     */
    public static final int CODE_SHIFT_ENTER = -12;

    /**
     * Key code representing an language switch key(default label is language symbols).
     */
    public static final int CODE_LANGUAGE_SWITCH = -10;

    /**
     * Key code representing an emoji key.
     */
    public static final int CODE_EMOJI = -11;

    /**
     * every keyboard (withsymbol) to symbols from symbol switch;
     */
    public static final int CODE_SWITCH_TO_SYMBOL=-19;

    /**
     * every keyboard (withsymbol) to alphabet numbers from symbol;
     */
    public static final int CODE_SWITCH_TO_ALPHABET_NUMBER=-18;

    /**
     * every keyboard (withsymbol) to alphabet symbol from number;
     */
    public static final int CODE_SWITCH_TO_NEXT_ALPHABET_PAGE=-17;


    //key code for word selection
    public static final int CODE_SELECTION = -16;

    public static final int CODE_VERTICAL_BAR = 124; //|
    public static final int CODE_OPEN_SQUARE_BRACKET = 91; //[
    public static final int CODE_OPEN_CURLY_BRACKET = 123; //{
    public static final int CODE_OPEN_PARENTHESIS = 40; //(
    public static final int CODE_OPEN_ANGLE_BRACKET=60; //<
    public static final int CODE_TILDE='~'; //~

    public static final int CODE_AND = 38; //&
    public static final int CODE_CIRCUMFLEX_ACCENT = 94; //^
    public static final int CODE_BACKSLASH = 92; //\

    /**
     * Key code representing a shift key.
     */
    public static final int CODE_SHIFT = -1;
    /**
     * Key code representing a capslock key.
     */
    public static final int CODE_CAPSLOCK = -2;
    /**
     * Key code representing a switch alphabet-symbol key.
     */
    public static final int CODE_SWITCH_ALPHA_SYMBOL = -3;
    /**
     * Key code representing a delete key.
     */
    public static final int CODE_DELETE = -5;
    /**
     * Key code representing a settings key.
     */
    public static final int CODE_SETTINGS = -6;
    /**
     * Key code representing a shortcut key.
     */
    public static final int CODE_SHORTCUT = -7;
    /**
     * Key code representing action of next. (Default label is "Next")
     */
    public static final int CODE_ACTION_NEXT = -8;
    /**
     * Key code representing action of previous. (Default label is "Previous")
     */
    public static final int CODE_ACTION_PREVIOUS = -9;
    /**
     * Key code representing a tab key.
     */
    public static final int CODE_TAB = '\t';
    /**
     * Key code representing a space key.
     */
    public static final int CODE_SPACE = ' ';
    /**
     * Key code representing a double quote.
     */
    public static final int CODE_DOUBLE_QUOTE = '"';
    /**
     * Key code representing a single quote.
     */
    public static final int CODE_SINGLE_QUOTE = '\'';
    /**
     * Key code representing a comma.
     */
    public static final int CODE_COMMA = ',';
    /**
     * Key code representing a dash.
     */
    public static final int CODE_DASH = '-';
    /**
     * Key code representing a period.
     */
    public static final int CODE_PERIOD = '.';
    /**
     * Key code representing a slash.
     */
    public static final int CODE_SLASH = '/';
    /**
     * Key code representing a question mark.
     */
    public static final int CODE_QUESTION = '?';
    /**
     * Key code representing an inverted question mark.
     */
    public static final int CODE_INVERTED_QUESTION_MARK = 191;
    /**
     * Key code representing an inverted exclamation mark.
     */
    public static final int CODE_INVERTED_EXCLAMATION_MARK = 161;
    public static final int CODE_EXCLAMATION = '!';
    /**
     * Key code representing a closing parenthesis.
     */
    public static final int CODE_CLOSING_PARENTHESIS = ')';

    public static final int CODE_CLOSING_CURLY_BRACKET = '}';
    public static final int CODE_CLOSING_ANGLE_BRACKET = '>';
    /**
     * Key code representing a closing square bracket.
     */
    public static final int CODE_CLOSING_SQUARE_BRACKET = ']';
    /**
     * Key code representing an at sign.
     */
    public static final int CODE_COMMERCIAL_AT = '@';
    /**
     * Key code representing a semicolon.
     */
    public static final int CODE_SEMICOLON = ';';
    /**
     * Key code representing a plus sign.
     */
    public static final int CODE_PLUS = '+';
    /**
     * Key code representing a percent sign.
     */
    public static final int CODE_PERCENT = '%';
    /**
     * Key code representing a star.
     */
    public static final int CODE_STAR = '*';
    /**
     * Key code representing a colon.
     */
    public static final int CODE_COLON = ':';
    /**
     * Key code representing a grave accent.
     */
    public static final int CODE_GRAVE_ACCENT = 96;
    /**
     * Key code representing an enter key.
     */
    public static final int CODE_ENTER = '\n';
    /**
     * Custom code for showing the input method picker.
     */
    public static final int CUSTOM_CODE_SHOW_INPUT_METHOD_PICKER = 1;

    public static final String PREFIX_ICON = "!icon/";
    public static final String PREFIX_CODE = "!code/";
    public static final String PREFIX_HEX = "0x";
    public static final String STRING_EMPTY = "";
    public static final String STRING_SPACE = " ";
    public static final String REGEXP_PERIOD = "\\.";
    public static final String WORD_SEPARATOR = " ";
    public static final int LONG_PRESS_MILLISECONDS = 200;
    /* Constant value meaning the cursor position is unknown or invalid */
    public static final int NOT_A_CURSOR_POSITION = -1;
    /**
     * Equals 1000 × DECODER_SCORE_SCALAR (1,000,000), and it still fits in an int, whose limit is
     * about 2.1 billion.
     */
    public static final int DECODER_MAX_SCORE = 1000000000;

    public static final int MAX_IME_DECODER_RESULTS = 20;

    public static final int DEFAULT_GESTURE_POINTS_CAPACITY = 128;

    public static final int GET_SUGGESTED_WORDS_TIMEOUT = 200;

    private Constants() {
        // This utility class is not publicly instantiable.
    }

    /**
     * Maps a key name in {@link #ID_TO_NAME} to its index.
     */
    public static final HashMap<String, Integer> sNameToIdMap = new HashMap<>();

    /**
     * Parallel to DEFAULT: the name at index i belongs to the code DEFAULT[i], e.g.
     * "key_output_text" at index 6 pairs with -4 (CODE_OUTPUT_TEXT). Both arrays hold 22 entries,
     * so add, remove or reorder entries in both together.
     */
    public static final String[] ID_TO_NAME = {
            // IDs of popup characters.
            "key_tab", "key_enter", "key_space",

            // IDs of functional keys.
            "key_shift", "key_capslock", "key_switch_alpha_symbol", "key_output_text",
            "key_delete", "key_settings", "key_shortcut",
            "key_action_next", "key_action_previous",

            "key_shift_enter", "key_language_switch", "key_emoji", "key_alpha_from_emoji",

            "key_unspecified",

            "key_switch_alphabet_to_next_page",

            "key_switch_to_alphabet_number",
            "switch_to_symbol",

            "open_burmese_number_keyboard",
            "key_pinyin_segmentation"
    };

    public static final int[] DEFAULT = {
            CODE_TAB, CODE_ENTER, CODE_SPACE,
            CODE_SHIFT, CODE_CAPSLOCK, CODE_SWITCH_ALPHA_SYMBOL, CODE_OUTPUT_TEXT, CODE_DELETE,
            CODE_SETTINGS, CODE_SHORTCUT, CODE_ACTION_NEXT, CODE_ACTION_PREVIOUS,
            CODE_SHIFT_ENTER, CODE_LANGUAGE_SWITCH, CODE_EMOJI, CODE_ALPHA_FROM_EMOJI,
            CODE_UNSPECIFIED,
            CODE_SWITCH_TO_NEXT_ALPHABET_PAGE,
            CODE_SWITCH_TO_ALPHABET_NUMBER,
            CODE_SWITCH_TO_SYMBOL,
            CODE_OPEN_BURMESE_NUMBER_KEYBOARD,
            CODE_PINYIN_SEGMENTATION
    };

    static {
        // Static initializers run in source order, so this loop must stay below both ID_TO_NAME
        // and sNameToIdMap. Moved above either, it would read a null field. A duplicated name
        // would keep its last index.
        for (int i = 0; i < ID_TO_NAME.length; i++) {
            sNameToIdMap.put(ID_TO_NAME[i], i);
        }
    }

    /**
     * Any size outside 0–3 makes both isPhone and isTablet return false.
     */
    public static boolean isPhone(int size) {
        return size == SCREEN_METRICS_SMALL_PHONE || size == SCREEN_METRICS_LARGE_PHONE;
    }

    public static boolean isTablet(int size) {
        return size == SCREEN_METRICS_LARGE_TABLET || size == SCREEN_METRICS_SMALL_TABLET;
    }

    public static final int DELETE_ACCELERATE_AT = 20;
    public static final int DEFORMABLE_KEY_CHECK_TEXT_COUNT_BEFORE_CURSOR = 3;

    /**
     * The tablet values run large before small: 2 is large and 3 is small.
     */
    public static final int SCREEN_METRICS_SMALL_PHONE = 0;
    public static final int SCREEN_METRICS_LARGE_PHONE = 1;
    public static final int SCREEN_METRICS_LARGE_TABLET = 2;
    public static final int SCREEN_METRICS_SMALL_TABLET = 3;

    public static final int DECODER_SCORE_SCALAR = 1000000;

    public static final int EVENT_BACKSPACE = 1;

    public static final int EVENT_REJECTION = 2;

    public static final int EVENT_REVERT = 3;

    public static final int EDITOR_CONTENTS_CACHE_SIZE = 1024;

    /**
     * 1024 × 100 = 102,400 characters.
     */
    public static final int MAX_CHARACTERS_FOR_RECAPITALIZATION = 1024 * 100;

    // Caps mode constants
    public static final int CAPS_MODE_OFF = 0x0;

    /**
     * The bits are 0x1 shifted, 0x2 locked and 0x4 automatic. Every mode except CAPS_MODE_OFF has
     * 0x1 set, e.g. AUTO_SHIFT_LOCKED 0x7 = shifted | locked | automatic.
     */
    public static final int CAPS_MODE_MANUAL_SHIFTED = 0x1;

    public static final int CAPS_MODE_MANUAL_SHIFT_LOCKED = 0x3;

    public static final int CAPS_MODE_AUTO_SHIFTED = 0x5;

    public static final int CAPS_MODE_AUTO_SHIFT_LOCKED = 0x7;


    public static final class Subtype {
        public static final String KEYBOARD_MODE = "keyboard";

        private Subtype() {
            // This utility class is not publicly instantiable.
        }

        public static final class ExtraValue {
            public static final String ASCII_CAPABLE = "AsciiCapable";

            public static final String COMBINING_RULES = "CombiningRules";

            public static final String EMOJI_CAPABLE = "EmojiCapable";

            public static final String ENABLED_WHEN_DEFAULT_IS_NOT_ASCII_CAPABLE =
                    "EnabledWhenDefaultIsNotAsciiCapable";

            public static final String IS_ADDITIONAL_SUBTYPE =
                    "isAdditionalSubtype";

            public static final String KEYBOARD_LAYOUT_SET = "KeyboardLayoutSet";

            public static final String REQ_NETWORK_CONNECTIVITY = "requireNetworkConnectivity";

            public static final String UNTRANSLATABLE_STRING_IN_SUBTYPE_NAME =
                    "UntranslatableReplacementStringInSubtypeName";

            private ExtraValue() {
                // This utility class is not publicly instantiable.
            }
        }
    }

    public static final class ImeOption {
        public static final String FORCE_ASCII = "forceAscii";

        public static final String NO_FLOATING_GESTURE_PREVIEW = "noGestureFloatingPreview";

        public static final String NO_MICROPHONE = "noMicrophoneKey";
        public static final String NO_MICROPHONE_COMPAT = "nm";

        public static final String NO_SETTINGS_KEY = "noSettingsKey";

        private ImeOption() {
            // This utility class is not publicly instantiable.
        }
    }

    public static final class Color {
        /**
         * 255 is the largest 8-bit alpha value, which is fully opaque.
         */
        public static final int ALPHA_OPAQUE = 255;
    }

    /**
     * Only the codes listed below get names. CODE_SWITCH_ALPHA_SYMBOL and CODE_SWITCH_TO_SYMBOL
     * both print "symbol". Codes such as CODE_SELECTION or CODE_SYMBOL_SHIFT fall through to the
     * numeric forms.
     */
    @Nonnull
    public static String printableCode(final int code) {
        switch (code) {
            case CODE_ALPHA_FROM_EMOJI:
                return "alpha";
            case CODE_CAPSLOCK:
                return "capslock";
            case CODE_DELETE:
                return "delete";
            case CODE_ENTER:
                return "enter";
            case CODE_LANGUAGE_SWITCH:
                return "languageSwitch";
            case CODE_SETTINGS:
                return "settings";
            case CODE_SHIFT:
                return "shift";
            case CODE_SHIFT_ENTER:
                return "shiftEnter";
            case CODE_SHORTCUT:
                return "shortcut";
            case CODE_ACTION_NEXT:
                return "actionNext";
            case CODE_ACTION_PREVIOUS:
                return "actionPrevious";
            case CODE_OUTPUT_TEXT:
                return "text";
            case CODE_SPACE:
                return "space";
            case CODE_SWITCH_ALPHA_SYMBOL:
                return "symbol";
            case CODE_TAB:
                return "tab";
            case CODE_UNSPECIFIED:
                return "unspec";
            case CODE_OPEN_BURMESE_NUMBER_KEYBOARD:
                return "open_burmese_number_keyboard";
            case CODE_EMOJI:
                return "emoji";
            case CODE_SWITCH_TO_ALPHABET_NUMBER:
                return "alphabet_number";
            case CODE_SWITCH_TO_NEXT_ALPHABET_PAGE:
                return "alphabet_next_page";
            case CODE_SWITCH_TO_SYMBOL:
                return "symbol";
            case CODE_PINYIN_SEGMENTATION:
                return "key_pinyin_segmentation";
            default: // Handle the printable code.
                // Negative codes land here too, and %X prints them as 32-bit unsigned hex, so -16
                // gets the hex part FFFFFFF0. Tab and enter are caught by their cases first. Other
                // control codes get two digits, so 27 gives the hex part 1B.
                if (code < 0x20) {
                    return String.format("\\u%02X", code);
                } else if (code < 0x100) {
                    // From 0x20 to 0xFF the character itself is printed, e.g. 65 gives "A".
                    return String.format("%c", code);
                } else if (code < 0x10000) {
                    // From 0x100 to 0xFFFF the output has four hex digits, e.g. 0x3042 gives the
                    // hex part 3042.
                    return String.format("\\u%04X", code);
                } else {
                    // Supplementary code points get at least five digits, e.g. 0x1F600 gives the
                    // hex part 1F600.
                    return String.format("\\U%05X", code);
                }
        }
    }

    /**
     * Joins the printableCode results with ", " inside brackets, e.g. {32, 65} gives "[space, A]".
     * An empty array gives "[]".
     */
    @Nonnull
    public static String printableCodes(@Nonnull final int[] codes) {
        final StringBuilder sb = new StringBuilder();
        boolean first = true;
        for (final int code : codes) {
            // Stops at the first NOT_A_CODE (-1). CODE_SHIFT is also -1, so a shift code ends the
            // list as well.
            if (code == NOT_A_CODE) {
                break;
            }
            if (first) {
                first = false;
            } else {
                sb.append(", ");
            }
            sb.append(printableCode(code));
        }
        return "[" + sb + "]";
    }

}
