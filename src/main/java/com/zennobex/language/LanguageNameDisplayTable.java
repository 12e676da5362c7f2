package com.zennobex.language;

import android.text.TextUtils;

import com.zennobex.language.utils.SubtypeLocaleUtils;

import java.util.Locale;

/**
 * [Language Name List Of system language on EN-locale]
 * Some language display is weird, replaced with specific language name.
 *
 * If you find some language name not display well on system, Plz add here. like :
 *
 * LOCALE: zh_CN, xxx,............
 * LANGUAGE_DISPLAY_NAME: Mandarin, ???????,.............
 */
public class LanguageNameDisplayTable {
    /**
     * Created eagerly when the class loads, and the constructor is private, so this is the only
     * instance. It holds no state of its own, so every caller works from the same static tables.
     */
    private static LanguageNameDisplayTable mInstance = new LanguageNameDisplayTable();
    /**
     * Keys for obtainLanguageName, used only while the device language is English. Entry i here
     * pairs with entry i of LANGUAGE_DISPLAY_NAME, so both arrays must keep the same length (54
     * now) and the same order. An insert here without one at the same place there moves every
     * later name onto the wrong key. A key whose index is past the end of the other array throws
     * ArrayIndexOutOfBoundsException. Keys are compared with equals, so case and the full text
     * after '!' must match exactly: "hi!latin" and "hi!latin-devanagari" are separate entries.
     */
    private static final String[] LOCALE = {
            "hi!latin-devanagari",
            "bn!latin",
            "gu!latin",
            "hi!latin",
            "kn!latin",
            "mr!latin",
            "pa!latin",
            "ta!latin",
            "te!latin",
            "ny",
            "ki",
            "ps",
            "ug",
            "ug!arabic",
            "ug!latin",
            "dv",  //Divehi(Maldives):
            "doi!arabic",//Dogri(Jammu & Kashmir):
            "ks!latin",//Kashmir(Jammu & Kashmir):
            "li",//Limburgish:
            "ms!arabic",//Malay(Malaysia):
            "doi!devanagari",//Dogri Devanagari:
            "doi!latin",//Dogri Latin:
            "ks!arabic",//Kashmiri Arabic:
            "sat!oichi",//Santali Ol Chiki:
            "sd!arabic",//Sindhi Arabic:
            "tk",//Turkmen Latin:
            "ml!latin",//Malayalam Latin:
            "mni!latin",//Manipuri Latin:
            "kok!devanagari",//Konknni Devanagari:
            "mni_MANIP",//Manipuri Manipuri:
            "ms!arabic",//Malay Arabic:
            "brx!devanagari",//Bodo Devanagari:
            "brx!latin",//Bodo Latin:
            "bn",//Bengali:
            "sd!latin",//Sindhi Latin:
            "mni!manipuri",//Monipuri Monipuri:
            "brx!bengali",//Bodo Bengali:
            "oc",//Occitan:
            "lg",//Luganda:
            "bn_IN",//Bengali :
            "ti",//Tigrinya:
            "my_MM",//Burmese Unicode:
            "my_ZG",//Burmese ZG:
            "se",//Northern S\u00e1mi:
            "zh_CN",//Chinese:
            "ur!latin-arabic",
            "bn!latin-bengali",
            "gu!latin-gujarati",
            "kn!latin-kannada",
            "ml!latin-malayalam",
            "mr!latin-devanagari",
            "pa!latin-gurmukhi",
            "ta!latin-tamil",
            "te!latin-telugu",
    };

    /**
     * English display names for LOCALE, matched by position. The lookup stops at the first
     * matching key, so for a key listed more than once only the name at its first index is ever
     * returned.
     */
    private static final String[] LANGUAGE_DISPLAY_NAME = {
            /*Hindi Devanagari*/"Hindi",
            /*Bengali (Latin)*/"Bengali (Latin)",
            /*Gujarati (Latin)*/"Gujarati (Latin)",
            /*Hindi (Latin)*/"Hindi (Latin)",
            /*Kannada (Latin)*/"Kannada (Latin)",
            /*Marathi (Latin)*/"Marathi (Latin)",
            /*Punjabi (Latin)*/"Punjabi (Latin)",
            /*Tamil (Latin)*/"Tamil (Latin)",
            /*Telugu (Latin)*/"Telugu (Latin)",
            /*Chichewa*/"Chichewa (Nyanja)",
            /*Kikyuyu*/"Kikyuy",
            /*Pashto*/"Pashto",
            /*Uyghur Cyrillic*/"Uyghur (Cyrillic)",
            /*Uyghur (Arabic)*/"Uyghur (Arabic)",
            /*Uyghur (Latin)*/"Uyghur (Latin)",
            /*Divehi*/"Divehi",//Maldives
            /*Dogri*/"Dogri (Arabic)",//Jammu & Kashmir
            /*Kashmiri*/"Kashmiri (Latin)",//Jammu & Kashmir
            /*Limburgish*/"Limburgish",
            /*Malay*/"Malay (Arabic)",//Malaysia
            /*Dogri*/"Dogri",//Jammu & Kashmir
            /*Dogri*/"Dogri (Latin)",//Jammu & Kashmir
            /*Kashmiri*/"Kashmiri (Arabic)",//Jammu & Kashmir
            /*Santali*/"Santali (Ol Chiki)",
            /*Sindhi*/"Sindhi",
            /*Turkmen*/"Turkmen",
            /*Malayalam*/"Malayalam (Latin)",
            /*Meitei*/"Manipuri(Latin)",
            /*Konkani*/"Konkani",
            /*Manipuri*/"Manipuri",
            /*Malay*/"Malay (Arabic)",
            /*Bodo*/"Bodo (Devanagari)",
            /*Bodo*/"Bodo (Latin)",
            /*Bengali*/"Bengali (Bangladesh)",/*Bangladesh*/
            /*Sindhi*/"Sindhi (Latin)",
            /*Meitei*/"Manipuri",/*India*/
            /*Bodo*/"Bodo",
            /*Occitan*/"Occitan",
            /*Luganda*/"Luganda",
            /*Bengali*/"Bengali (India)",
            /*Tigrinya*/"Tigrinya (Ethiopia)",
            /*Burmese Unicode*/"Burmese (Unicode)",
            /*Burmese ZG*/"Burmese (Zawgyi)",
            /*Northern S\u00e1mi*/"Northern S\u00e1mi",
            /*Chinese Mandarin*/"Chinese (Pinyin)",
            "Urdu",
            "Bengali",
            "Gujarati",
            "Kannada",
            "Malayalam",
            "Marathi",
            "Punjabi (Gurmukhi)",
            "Tamil",
            "Telugu",
    };

    // Note: World languages
    private static final String[] LOCALE_WITH_LOCAL = {
            "km",      // Khmer
            "en_GB",   // English (United Kingdom)
            "en_US",   // English (United States)
            "in",      // Bahasa Indonesia
            "jv",
            "kk",
            "ms_MY",   // Bahasa Melayu (Malaysia)
            "ml",
            "ne_IN",   // Nepali (India)
            "pt_PT",   // Portugal
            "pt_BR",   // Brazil
            "sa",      // Sanskrit
            "su",      // Bahasa Sunda (Indonesia)
            "ur_IN",   // Urdu_IN
            "bn!latin",    // Bengali (Latin)
            "gu!latin",    // Gujarati (Latin)
            "hi!latin",    // Hindi (Latin)
            "kn!latin",    // Kannada (Latin)
            "mr!latin",    // Marathi (Latin)
            "pa!latin",    // Punjabi (Latin)
            "ta!latin",    // Tamil (Latin)
            "te!latin",    // Telugu (Latin)
            "mai",     // Maithili
            "ug",      // Uyghur Cyrillic
            "ug!arabic",//Uyghur (Arabic)
            "ug!latin",//Uyghur (Latin)
            "ks!latin", //Kashmiri Latin
            "li",       // Limburgish
            "doi!devanagari",// Dogri
            "doi!arabic",// Dogri
            "doi!latin", // Dogri
            "ks!arabic", // Kashmiri
            "sd!arabic",// Sindhi
            "tk",       // Turkmen
            "ml!latin", // Malayalam
            "mni!latin", // Meitei
            "mni_MANIP", // Manipuri
            "ms!arabic", // Malay
            "brx!devanagari",// Bodo Devanagari:
            "brx!latin", // Bodo
            "sd!latin", // Sindhi Latin
            "mni!manipuri", // Manipuri (Manipuri)
            "brx!bengali",// Bodo
            "oc",       // Occitan
            "lg",       // Luganda
            "qu",       // Quechua
            "xh",       // Xhosa / isiXhosa
            "yo",       // Yoruba
            "zu",       // Zulu / isiZulu
            "rn",       // Kirundi
            "ba",       // Bashkir
            "an",       // Aragonese
            "ay",       // Aymara
            "ba",       // Bashkir
            "my_MM",    // Burmese Unicode
            "my_ZG",    // Burmese ZG
            "bho",      // Bhojpuri
            "bm",       // Bambara
            "cv",       // Chuvash
            "dv",       // Dhivehi / Divehi
            "fj",       // Fijian
            "gn",       // Guarani
            "aln",      // Gheg Albanian
            "ht",       // Haitian Creole
            "kg",       // Kikongo
            "ki",       // Gikuyu / Kikuyu
            "kj",       // Kuanyama / Oshikwanyama
            "kok",      // Konkani
            "kok!devanagari",// Konkani Devanagari:
            "ku",       // Kurdish
            "kv",       // Komi
            "ky",       // Kyrgyz
            "lu",       // Luba-Katanga / Kiluba
            "nd",       // isiNdebele
            "nr",       // isiNdebele
            "nv",       // Navajo
            "ny",       // Chichewa
            "om",       // Oromo
            "rw",       // Kinyarwanda
            "sat!oichi",    // Santali (Ol Chiki)
            "sc",       // Sardinian
            "sg",       // Sango
            "sn",       // chiShona
            "ss",       // siSwati
            "st",       // Sesotho
            "tn",       // Setswana
            "ts",       // Tsonga / Xitsonga
            "tt",       // Tatar
            "ty",       // Tahitian
            "uz",       // Uzbek
            "ve",       // Venda
            "war",      // Waray
            "yo",       // Yoruba
            "es_419",   // Spanish_Latinoamerica
            "es_US",    // Spanish_United States
            "es_AR",    // Spanish_Argentina
            "pt_BR",    // Portugu\u00eas (Brasil)
            /** Hindi (Latin) */
            "hi!latin-devanagari",
            /** Bengali (Latin) */
            "bn!latin-bengali",
            /** Urdu (Latin) */
            "ur!latin-arabic",
            /** Gujarati (Latin) */
            "gu!latin-gujarati",
            /** Kannada (Latin) */
            "kn!latin-kannada",
            /** Malayalam (Latin) */
            "ml!latin-malayalam",
            /** Marathi (Latin) */
            "mr!latin-devanagari",
            /** Punjabi (Latin) */
            "pa!latin-gurmukhi",
            /** Tamil (Latin) */
            "ta!latin-tamil",
            /** Telugu (Latin) */
            "te!latin-telugu",
    };

    /**
     * Names matched by position with LOCALE_WITH_LOCAL (107 entries each), and the comment before
     * each string gives the key it belongs to. The same rules apply as for the other pair: equal
     * length, same order, and the first index of a repeated key wins. Unlike
     * LANGUAGE_DISPLAY_NAME, these are returned whatever the device language is.
     */
    private static final String[] LANGUAGE_DISPLAY_NAME_WITH_LOCAL = {
            /* km */"\u1797\u17b6\u179f\u17b6\u1781\u17d2\u1798\u17c2\u179a",
            /* en_GB */"English (UK)",
            /* en_US */"English (US)",
            /* in */"Bahasa Indonesia",
            /* jv */"Basa Jawa",
            /* kk */"\u049a\u0430\u0437\u0430\u049b\u0448\u0430",
            /* ms_MY */"Bahasa Melayu",
            /* ml */"\u0d2e\u0d32\u0d2f\u0d3e\u0d33\u0d02",
            /* ne */"\u0928\u0947\u092a\u093e\u0932\u0940",
            /* pt_PT */"Portugu\u00eas",
            /* pt_BR */"Portugu\u00eas (Brasil)",
            /* sa */"\u0938\u0902\u0938\u094d\u0915\u0943\u0924\u092e\u094d",
            /* su */"Basa Sunda",
            /* ur_IN */"\ufe8d\ufead\ufea9\ufeed",
            /** Bengali (Latin) */
            /* bn */"\u09ac\u09be\u0982\u09b2\u09be (Latin)",
            /** Gujarati (Latin) */
            /* gu */"\u0a97\u0ac1\u0a9c\u0ab0\u0abe\u0aa4\u0ac0 (Latin)",
            /** Hindi (Latin) */
            /* hi */"\u0939\u093f\u0902\u0926\u0940 (Latin)",
            /** Kannada (Latin) */
            /* kn */"\u0c95\u0ca8\u0ccd\u0ca8\u0ca1 (Latin)",
            /** Marathi (Latin) */
            /* mr */"\u092e\u0930\u093e\u0920\u0940 (Latin)",
            /** Punjabi (Latin) */
            /* pa */"\u0a2a\u0a70\u0a1c\u0a3e\u0a2c\u0a40 (Latin)",
            /** Tamil (Latin) */
            /* ta */"\u0ba4\u0bae\u0bbf\u0bb4\u0bcd (Latin)",
            /** Telugu (Latin) */
            /* te */"\u0c24\u0c46\u0c32\u0c41\u0c17\u0c41 (Latin)",
            /** Maithili */
            /* mai */"\u092e\u0948\u0925\u093f\u0932\u0940",
            /** Uyghur (Cyrillic) */
            /* ug */"\u0423\u0439\u0493\u0443\u0440",
            /* ug!arabic */"Uyghur (Arabic)",
            /* ug!latin */  "Uyghur (Latin)",
            /* ks!latin */  "Kashmiri (Latin)",
            /* li */        "Limburgs",
            /** Dogri */
            /* doi!devanagari */ "\u0921\u094b\u0917\u0930\u0940",
            /* doi!arabic */ "Dogri (Arabic)",
            /* doi!latin */ "Dogri (Latin)",
            /* ks!arabic */ "Kashmiri",
            /** Sindhi */
            /* sd!arabic */ "\u0633\u0646\u068c\u064a",
            /** Turkemen */
            /* tk */ "T\u00fcrkmen\u00e7e",
            /** Malayalam */
            /* ml */ "Malayalam(Latin)",
            /** Meitei */
            /* mni!latin */ "Manipuri(Latin)",
            /** Manipuri */
            /* mni_MANIP */ "Manipuri",
            /** Malay */
            /* ms */ "Malay (Arabic)",
            /** Bodo */
            /* brx!devanagari */ "\u092c\u0921\u093c\u094b (Devanagari)",
            /* brx!latin */"Bodo (Latin)",
            /* sd!latin */ "Sindhi (Latin)",
            /* mni!manipuri */  "Manipuri",
            /* brx!bengali */  "\u092c\u0921\u093c\u094b",
            /* oc */    "Occitan",
            /** Luganda */
            /* lg */    "Oluganda",
            /** Quechua */
            /* qu */    "Runa Simi",
            /** isiXhosa */
            /* xh */    "isiXhosa",
            /** Yoruba */
            /* yo */    "\u00e8d\u00e8 Yor\u00f9b\u00e1",
            /** isiZulu */
            /* zu */    "isiZulu",
            /** Kirundi */
            /* rn */    "Kirundi",
            /** Bashkir */
            /* ba */"\u0411\u0430\u0448\u04a1\u043e\u0440\u0442",
            /** Aragonese */
            /* an */"Aragon\u00e9s",
            /** Aymara */
            /* ay */"Aymar",
            /* ba */"\u0411\u0430\u0448\u04a1\u043e\u0440\u0442",
            /** Myanmar */
            /* my_MM */ "\u1019\u103c\u1014\u103a\u1019\u102c (Unicode)",
            /* my_ZG */ "\u1019\u103c\u1014\u103a\u1019\u102c (ZG)",
            /** Bhojpuri */
            /* bho */ "\u092d\u094b\u091c\u092a\u0941\u0930\u0940",
            /** Bambara */
            /* bm */ "Bamanankan",
            /** Chuvash */
            /* cv */ "\u0427\u04d1\u0432\u0430\u0448",
            /** Maldivian */
            /* dv */ "\u078b\u07a8\u0788\u07ac\u0780\u07a8",
            /** Fijian */
            /* fj */ "vakaViti",
            /** Guaran\u00ed */
            /* gn */ "Ava\u00f1e'\u1ebd",
            /** Gheg */
            /* aln */ "Gegnisht",
            /** Haitian Krey\u00f2l */
            /* ht */ "Krey\u00f2l Ayisyen",
            /** Kongo */
            /* kg */ "Kikongo",
            /** Gikuyu / Kikuyu */
            /* ki */ "G\u0129k\u0169y\u0169",
            /** Kwanyama */
            /* kj */ "Oshikwanyama",
            /* kok */ "\u0915\u094b\u0902\u0915\u0923\u0940",
            /* kok!devanagari */ "Devanagari",
            /** Kurdish */
            /* ku */ "Kurd\u00ee",
            /** Komi */
            /* kv */ "\u041a\u043e\u043c\u0438",
            /** Kyrgyz */
            /* ky */ "\u041a\u044b\u0440\u0433\u044b\u0437",
            /** Luba-Katanga / Kiluba */
            /* lu */ "Kiluba",
            /** isiNdebele */
            /* nd */ "isiNdebele",
            /** isiNdebele */
            /* nr */ "isiNdebele",
            /** Navajo */
            /* nv */ "Din\u00e9 bizaad",
            /** Chichewa */
            /* ny */ "Chiche\u0175a",
            /** Oromo */
            /* om */ "Afaan Oromoo",
            /** Kinyarwanda */
            /* rw */ "Ikinyarwanda",
            /** Santali */
            /* sat!oichi */  "Ol Chiki",
            /** Sardinian */
            /* sc */ "Sardu",
            /** S\u00e4ng\u00f6 */
            /* sg */ "S\u00e4ng\u00f6",
            /** chiShona */
            /* sn */ "chiShona",
            /** siSwati */
            /* ss */ "siSwati",
            /** Sesotho */
            /* st */ "Sesotho",
            /** Setswana */
            /* tn */ "Setswana",
            /** Xitsonga */
            /* ts */ "Xitsonga",
            /** Tatar */
            /* tt */ "\u0422\u0430\u0442\u0430\u0440\u0447\u0430",
            /** Tahitian Reo Tahiti */
            /* ty */ "Reo Tahiti",
            /** Uzbek */
            /* uz */ "\u040e\u0437\u0431\u0435\u043a",
            /** Tshivenda */
            /* ve */ "Tshiven\u1e13a",
            /** Winaray */
            /* war */ "Winaray",
            /** Yoruba */
            /* yo */ "Yor\u00f9b\u00e1",
            /* es_419 */ "Latinoam\u00e9rica", // Spanish_Latinoamerica/es_419
            /* es_US */"Estados Unidos",// Spanish_United States/es_US
            /* es_AR */"Argentina",// Spanish_Argentina/es_AR
            /* pt_BR */"Brasil",   // Portugu\u00eas (Brasil)
            /** Hindi Latin */
            /* hi!latin-devanagari */  "abc\u2192\u0939\u093f\u0928\u094d\u0926\u0940",
            /** Bengali Latin */
            /* bn!latin-bengali */     "abc\u2192\u09ac\u09be\u0982\u09b2\u09be",
            /** Urdu Latin */
            /* ur!latin-arabic */      "abc\u2192\u0627\u0631\u062f\u0648",
            /** Gujarati Latin */
            /* gu!latin-gujarati */    "abc\u2192\u0a97\u0ac1\u0a9c\u0ab0\u0abe\u0aa4\u0ac0",
            /** Kannada Latin */
            /* kn!latin-kannada */     "abc\u2192\u0c95\u0ca8\u0ccd\u0ca8\u0ca1",
            /** Malayalam Latin */
            /* ml!latin-malayalam */   "abc\u2192\u0d2e\u0d32\u0d2f\u0d3e\u0d33\u0d02",
            /** Marathi Latin */
            /* mr!latin-devanagari */  "abc\u2192\u092e\u0930\u093e\u0920\u0940",
            /** Punjabi Latin */
            /* pa!latin-gurmukhi */    "abc\u2192\u0a2a\u0a70\u0a1c\u0a3e\u0a2c\u0a40",
            /** Tamil Latin */
            /* ta!latin-tamil */       "abc\u2192\u0ba4\u0bae\u0bbf\u0bb4\u0bcd",
            /** Telugu Latin */
            /* te!latin-telugu */      "abc\u2192\u0c24\u0c46\u0c32\u0c41\u0c17\u0c41",
    };

    private LanguageNameDisplayTable(){}

    public static LanguageNameDisplayTable getInstance(){
        return mInstance;
    }

    /**
     * Maps a subtype locale string such as "hi!latin" or "zh_CN" to a display name. Null or empty
     * input gives "" without any lookup. The table below is used only when the device language is
     * English. For any other device language the name comes from SubtypeLocaleUtils and is
     * rendered in the device language.
     */
    public String obtainLanguageName(String subtype) {
        if (TextUtils.isEmpty(subtype)) {
            return "";
        }

        // Only the language part is compared, so every English default locale (en_US, en_GB, ...)
        // takes the table path.
        if (!"en".equals(Locale.getDefault().getLanguage())) {
            // Outside English the part after '!' is dropped, so "ug!latin" and "ug!arabic" both
            // show the same name as plain "ug".
            if (subtype.contains("!")) {
                // split takes a regex, but '!' has no special meaning in one. Only the text before
                // the first '!' is kept, e.g. "hi!latin-devanagari" gives "hi".
                String priName = subtype.split("!")[0];
                // getDisplayName() with no argument renders the name in the device's default
                // locale.
                return SubtypeLocaleUtils.getDisplayLocaleOfSubtypeLocale(priName).getDisplayName();
            }
            return SubtypeLocaleUtils.getDisplayLocaleOfSubtypeLocale(subtype).getDisplayName();
        }

        // Linear scan in which the first match wins. Keys not in the table fall through to the
        // system name below.
        for (int i = 0, count = LOCALE.length; i < count; i++) {
            if (subtype.equals(LOCALE[i])) {
                return LANGUAGE_DISPLAY_NAME[i];
            }
        }
        // Unlike the non-English path, the whole string, including any '!' suffix, is passed on.
        return SubtypeLocaleUtils.getDisplayLocaleOfSubtypeLocale(subtype).getDisplayName();
    }

    /**
     * Name meant to read in the locale's own language. It comes from the table first, whatever the
     * device language; otherwise it is the locale's name rendered in that same locale. Null or
     * empty input gives "".
     */
    public String obtainLanguageNameWithLocale(String localeStr) {
        if (TextUtils.isEmpty(localeStr))
            return "";

        for (int i = 0, count = LOCALE_WITH_LOCAL.length; i < count; i++) {
            if (localeStr.equals(LOCALE_WITH_LOCAL[i])) {
                return LANGUAGE_DISPLAY_NAME_WITH_LOCAL[i];
            }
        }

        Locale locale = SubtypeLocaleUtils.getDisplayLocaleOfSubtypeLocale(localeStr);
        // Renders the name in the locale it describes, e.g. a French locale gives "français"
        // rather than "French".
        String name = locale.getDisplayName(locale);
        // Show the name of the locale with the first letter capitalized.
        if (!TextUtils.isEmpty(name) && name.length() > 1) {
            // toUpperCase() with no argument follows the device's default locale, so the first
            // letter is cased by device rules (on a Turkish device "i" becomes a dotted capital
            // I). Example: "français" becomes "Français". Names of one character are returned
            // unchanged.
            name = name.substring(0, 1).toUpperCase() + name.substring(1);
        }
        return name;
    }
}
