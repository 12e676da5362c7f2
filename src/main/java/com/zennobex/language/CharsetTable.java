/*
 * Maps keyboard charsets to the layouts that can render them, using two parallel static arrays
 * where the charset at index i owns the layout row at the same index. One shared instance answers
 * lookups in both directions: charset to layout row, matched without case, and layout to its
 * charset or sibling layouts, matched exactly. The list methods copy rows into fresh ArrayLists,
 * while the array getters hand back the table's own rows. Every lookup scans linearly and stops at
 * the first match. An unknown or empty key yields null, an empty list or false, except that a
 * charset lookup by layout returns the layout string itself.
 */
package com.zennobex.language;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Charset and layout relationship map table. Each charset corresponding to one or more
 * layouts.
 *
 */
public class CharsetTable {

  /**
   * Created eagerly when the class loads, so getInstance needs no locking.
   */
  private static CharsetTable instance = new CharsetTable();

  /**
   * Charset names, where entry i pairs with LAYOUT_SET[i]. Both arrays must keep the same length
   * and order, and inserting a name here without a matching row there shifts every later pairing.
   * Because lookups return the first match, a name listed twice, such as kurdish or hausa, only
   * ever resolves to its earlier index.
   */
  private static final String[] CHARSET = {
      "qwerty",                   // Latin script
      "arabic",                   // Arabic
      "assamese",                 // Assamese
      "bengali",                  // Bengali
      "bokmal",                   // Norwegian
      "burmeseunicode",           // Burmese
      "burmesezg",                // Burmese
      "cangjie",                  // Chinese
      "catalan",                  // Catalan
      "croatian",                 // Croatian
      "cyrillic",
      "czech",                    // Czech
      "hindi",                    // Hindi
      "maithili",                 // Maithili
      "marathi",                  // Marathi
      "nepali",                   // Nepali
      "sanskrit",                 // Sanskrit
      "frenchdiacritics",         // French
      "german",                   // German
      "greek",                    // Greek
      "gujarati",                 // Gujarati
      "hangul",                   // Korean
      "hungarian",                // Hungarian
      "kana",                     // Japanese
      "kannada",                  // Kannada
      "khmer",                    // Khmer
      "lao",                      // Lao
      "latvian",                  // Latvian
      "lithuanian",               // Lithuanian
      "luxembourgish",            // Luxembourgish
      "malayalam",                // Malayalam
      "maltese",                  // Maltese
      "odia",                     // Odia
      "persian",                  // Persian
      "pinyin",                   // Chinese
      "punjab",                   // Punjabi
      "qwertye",
      "qwertyn",
      "romaji",                   // Japanese
      "sinhala",                  // Sinhala
      "swedish",                  // Swedish
      "tamil",                    // Tamil
      "telugu",                   // Telugu
      "thai",                     // Thai
      "tibetan",                  // Tibetan
      "turkish",                  // Turkish
      "urdu",                     // Urdu
      "zhuyin",                   // Chinese
      "qwertydiacritics",
      "hausa",
      "kinyarwanda",              // Kinyarwanda
      "rundi",                    // Rundi
      "oromo",                    // Oromo
      "quechua",                  // Quechua
      "aymara",                   // Aymara
      "hebrew",                   // Hebrew
      "yiddish",                  // Yiddish
      "akan",                     // Akan
      "albanian",                 // Albanian
      "armenian",                 // Armenian
      "azerbaijani",              // Azerbaijani
      "bosnian",                  // Bosnian
      "nyanja",                   // Nyanja
      "danish",                   // Danish
      "estonian",                 // Estonian
      "finnish",                  // Finnish
      "georgian",                 // Georgian
      "kashmiri",                 // Kashmiri
      "kurdish",                  // Kurdish
      "lingala",                  // Lingala
      "macedonian",               // Macedonian
      "mongolian",                // Mongolian
      "pashto",                   // Pashto
      "olchiki",                  // Santali
      "serbian",                  // Serbian
      "sindhi",                   // Sindhi
      "tswana",                   // Tswana
      "turkmen",                  // Turkmen
      "twi",                      // Twi
      "uyghur",                   // Uyghur
      "ukrainian",                // Ukrainian
      "bambara",                  // Bambara
      "chuvash",                  // Chuvash
      "dhivehi",                  // Dhivehi
      "dogri",                    // Dogri
      "esperanto",                // Esperanto
      "ewe",                      // Ewe
      "faroese",                  // Faroese
      "icelandic",                // Icelandic
      "inuktitut",                // Inuktitut
      "kalaallisut",              // Kalaallisut
      "kurdish",                  // Kurdish
      "limburgish",               // Limburgish
      "navajo",                   // Navajo
      "northernsami",             // Northern Sami
      "sango",                    // Sango
      "wolof",                    // Wolof
      "amharic",                  // Amharic
      "bhojpuri",                 // Bhojpuri
      "bodobenga",                // Bodo
      "dogrideva",                // Dogri Devanagari
      "kokdeva",                  // Konkani Devanagari
      "kokka",                    // Konkani Kannada
      "manipuri",                 // Manipuri
      "bododeva",                 // Bodo Devanagari
      "tigrayan",                 // Tigrayan
      "hausa",                    // Hausa
      "igbo",                     // Igbo
      "guarani",                  // Guarani
      "aragonese",                // Aragonese
      "afrikaans",                // Afrikaans
      "tajik",                    // Tajik
      "uzbek",                    // Uzbek
      "venda",                    // Venda
  };

  /**
   * Layout rows indexed like CHARSET. Row 0 lists five Latin layouts and the turkish row three, so
   * those charsets offer a choice; every other row holds one layout whose name equals its charset.
   * Layout-to-charset lookups stop at the first row containing the layout, so a layout name placed
   * in two rows only ever reports the earlier charset.
   */
  private static final String[][] LAYOUT_SET = {
      { "qwerty", "qwertz", "azerty", "dvorak", "colemak" },  // 0
      { "arabic" },
      { "assamese" },
      { "bengali" },                              // 3
      { "bokmal" },
      { "burmeseunicode" },
      { "burmesezg" },
      { "cangjie" },
      { "catalan" },
      { "croatian" },
      { "cyrillic" },                               // 10
      { "czech" },
      { "hindi" },
      { "maithili" },
      { "marathi" },
      { "nepali" },
      { "sanskrit" },
      { "frenchdiacritics" },
      { "german" },
      { "greek" },
      { "gujarati" },
      { "hangul" },
      { "hungarian" },
      { "kana" },
      { "kannada" },
      { "khmer" },
      { "lao" },
      { "latvian" },
      { "lithuanian" },
      { "luxembourgish" },
      { "malayalam" },
      { "maltese" },
      { "odia" },
      { "persian" },
      { "pinyin" },
      { "punjab" },
      { "qwertye" },
      { "qwertyn" },
      { "romaji" },
      { "sinhala" },
      { "swedish" },
      { "tamil" },
      { "telugu" },
      { "thai" },
      { "tibetan" },
      { "turkish", "turkishq", "turkishf" },
      { "urdu" },
      { "zhuyin" },
      { "qwertydiacritics" },
      { "hausa" },
      { "kinyarwanda" },
      { "rundi" },
      { "oromo" },
      { "quechua" },
      { "aymara" },
      { "hebrew" },
      { "yiddish" },
      { "akan" },
      { "albanian" },
      { "armenian" },
      { "azerbaijani" },
      { "bosnian" },
      { "nyanja" },
      { "danish" },
      { "estonian" },
      { "finnish" },
      { "georgian" },
      { "kashmiri" },
      { "kurdish" },
      { "lingala" },
      { "macedonian" },
      { "mongolian" },
      { "pashto" },
      { "olchiki" },
      { "serbian" },
      { "sindhi" },
      { "tswana" },
      { "turkmen" },
      { "twi" },
      { "uyghur" },
      { "ukrainian" },
      { "bambara" },
      { "chuvash" },
      { "dhivehi" },
      { "dogri" },
      { "esperanto" },
      { "ewe" },
      { "faroese" },
      { "icelandic" },
      { "inuktitut" },
      { "kalaallisut" },
      { "kurdish" },
      { "limburgish" },
      { "navajo" },
      { "northernsami" },
      { "sango" },
      { "wolof" },
      { "amharic" },
      { "bhojpuri" },
      { "bodobenga" },
      { "dogrideva" },
      { "kokdeva" },
      { "kokka" },
      { "manipuri" },
      { "bododeva" },
      { "tigrayan" },
      { "hausa" },
      { "igbo" },
      { "guarani" },
      { "aragonese" },
      { "afrikaans" },
      { "tajik" },
      { "uzbek" },
      { "venda" },
  };


  /**
   * Returns the one shared instance created at class load.
   */
  public static CharsetTable getInstance() {
    return instance;
  }

  /**
   * Determines whether the given charset and layout are combined effectively.
   */
  public boolean isValidLayout(String charset, String layout) {
    // A null or empty charset or layout is rejected before any scan.
    if (TextUtils.isEmpty(charset) || TextUtils.isEmpty(layout)) {
      return false;
    }

    // Charset matching here ignores case, so "QWERTY" still finds row 0.
    String[] layoutSet = obtainLayoutSetFromCharset(charset);
    if (layoutSet == null) {
      return false;
    }

    // Layout comparison also ignores case: isValidLayout("qwerty", "Dvorak") returns true, while
    // ("greek", "qwerty") returns false because qwerty is not in the greek row.
    for (String s : layoutSet) {
      if (s.equalsIgnoreCase(layout)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Obtains charset from the specified layout.
   */
  public String obtainCharsetFromLayout(String layout) {
    // Walks rows in index order and, unlike the charset lookups, compares layout names exactly, so
    // case matters. The loop is bounded by CHARSET.length but reads LAYOUT_SET, which relies on
    // both arrays having equal length. For example, "dvorak" is found in row 0 and yields
    // "qwerty", "turkishf" yields "turkish", and an unknown name such as "xyz" comes back
    // unchanged.
    for (int i = 0; i < CHARSET.length; i++) {
      String[] layoutSet = LAYOUT_SET[i];
      for (String s : layoutSet) {
        // Table entries are never null, so a null layout matches nothing and falls through to
        // return null.
        if (s.equals(layout)) {
          return CHARSET[i];
        }
      }
    }
    // Falls back to the layout itself
    return layout;
  }

  /**
   * Obtains all layouts list from charset.
   */
  public List<String> obtainLayoutListFromCharset(String charset) {
    // Copies the row into a new ArrayList, so callers may change the result without touching the
    // table. An unknown, empty or null charset gives an empty list.
    List<String> result = new ArrayList<>();
    String[] layoutSet = obtainLayoutSetFromCharset(charset);
    if (layoutSet == null) {
      return result;
    }
    result.addAll(Arrays.asList(layoutSet));
    return result;
  }

  /**
   * Obtains all layouts list from charset.
   */
  public List<String> obtainLayoutListFromCharset(List<String> charsetList) {
    // Concatenates the rows of each charset in the order given, skipping names that have no row.
    // Nothing is deduplicated, so ["greek", "greek"] yields greek twice, and ["qwerty", "turkish"]
    // yields eight layouts.
    List<String> result = new ArrayList<>();
    if (charsetList == null) {
      return result;
    }

    for (String charset : charsetList) {
      String[] layoutSet = obtainLayoutSetFromCharset(charset);
      if (layoutSet == null) {
        continue;
      }
      result.addAll(Arrays.asList(layoutSet));
    }
    return result;
  }

  /**
   * Obtains all layouts list from charset.
   */
  public List<String> obtainLayoutListFromCharset(String[] charsetArray) {
    // Same as the List overload, but for an array, which is the form IMELanguage stores its
    // charsets in. A null array gives an empty list.
    List<String> result = new ArrayList<>();
    if (charsetArray == null) {
      return result;
    }

    for (String charset : charsetArray) {
      String[] layoutSet = obtainLayoutSetFromCharset(charset);
      if (layoutSet == null) {
        continue;
      }
      result.addAll(Arrays.asList(layoutSet));
    }
    return result;
  }

  /**
   * Obtains all layouts list from IME language.
   */
  public List<String> obtainLayoutListFromIMELanguage(IMELanguage imeLanguage) {
    // Delegates to the array overload with the language's charset array. A null language gives an
    // empty list.
    if (imeLanguage == null) {
      return new ArrayList<>();
    }
    return obtainLayoutListFromCharset(imeLanguage.getCharsets());
  }

  /**
   * Obtains all layouts list from the given layout which are in the same set.
   */
  public List<String> obtainLayoutListFromLayout(String layout) {
    // Returns every layout sharing a row with the given one, the given one included. For example,
    // "azerty" yields the five Latin layouts, and an unknown layout yields an empty list.
    List<String> result = new ArrayList<>();
    String[] layoutSet = obtainLayoutSetFromLayout(layout);
    if (layoutSet == null) {
      return result;
    }
    result.addAll(Arrays.asList(layoutSet));
    return result;
  }

  /**
   * Obtains layout set from the given charset.
   */
  public String[] obtainLayoutSetFromCharset(String charset) {
    // A null or empty charset returns null rather than scanning.
    if (TextUtils.isEmpty(charset)) {
      return null;
    }
    // Hands back the table's own row array rather than a copy; the list methods above wrap it in a
    // new ArrayList before returning it.
    for (int i = 0; i < CHARSET.length; i++) {
      if (charset.equalsIgnoreCase(CHARSET[i])) {
        return LAYOUT_SET[i];
      }
    }
    return null;
  }

  /**
   * Obtains layout set from the given layout.
   */
  public String[] obtainLayoutSetFromLayout(String layout) {
    // Scans every row with exact, case-sensitive matching and returns the first row holding the
    // layout. A null or unknown layout returns null.
    for (String[] layoutSet : LAYOUT_SET) {
      for (String s : layoutSet) {
        if (s.equals(layout)) {
          return layoutSet;
        }
      }
    }
    return null;
  }
}
