package com.zennobex.language;

import android.content.Context;
import android.text.TextUtils;

import com.zennobex.common.utils.PrefUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * The language entry for input method.
 */
public final class IMELanguage {

  /**
   * Locale of the language entry.
   */
  private String mLocale;

  /**
   * The name of locale to display.
   */
  private String mLangName;

  /**
   * Using layout of the language entry.
   */
  private String mLayout;

  /**
   * The name of layout to display.
   */
  private String mLayoutName;

  /**
   * Layout set of the language entry.
   */
  private String[] mCharsets;

  /**
   * Extra value for the language entry.
   */
  private String mExtraValue;

  /**
   * Lazily parsed map of the extra value.
   */
  private volatile HashMap<String, String> mExtraValueMap;

  /**
   * Whether the language is ASCII capable.
   */
  private boolean mAsciiCapable;

  /**
   * String resource ID.
   */
  private int mNameResId;


  // Constructor
  public IMELanguage(String locale, String layout, boolean asciiCapable, int nameResId, String extraValue) {
    mLocale = locale;
    mLayout = layout;
    // By default the charset list holds only the initial layout.
    mCharsets = new String[] { layout };
    mExtraValue = extraValue;
    mAsciiCapable = asciiCapable;
    mNameResId = nameResId;
  }

  public IMELanguage(String locale, String layout, String[] charsets, boolean asciiCapable,
      int nameResId, String extraValue) {
    this(locale, layout, asciiCapable, nameResId, extraValue);
    // The given array replaces the single-layout default and is stored as passed.
    mCharsets= charsets;
  }

  /**
   * Constructs a Locale from String expression.
   */
  private Locale constructLocaleFromString(String localeString) {
    if (TextUtils.isEmpty(localeString)) {
      return null;
    }
    String delimiter = "_";
    // A limit of 3 keeps extra underscores in the variant. For example, "en_US" gives Locale("en",
    // "US"), and "a_b_c_d" gives the variant "c_d".
    String[] result = localeString.split(delimiter, 3);
    if (result.length == 1) {
      return new Locale(result[0]);
    } else if (result.length == 2) {
      return new Locale(result[0], result[1]);
    } else if (result.length == 3) {
      return new Locale(result[0], result[1], result[2]);
    }
    return null;
  }

  /**
   * Gets extra value hashmap.
   */
  private HashMap<String, String> getExtraValueHashMap() {
    // The map is parsed once, on first use, from comma-separated "key" or "key=value" items. For
    // example, "a=1,b" gives {a: "1", b: null}, and in "k=v=w" only "v" is kept as the value.
    if (mExtraValueMap == null) {
      synchronized (this) {
        if (mExtraValueMap == null) {
          // Filled before it is published, so another thread never sees a partial map.
          HashMap<String, String> map = new HashMap<>();
          String[] extras = mExtraValue.split(",");
          for (String extra : extras) {
            String[] result = extra.split("=");
            if (result.length == 1) {
              // A key with no value maps to null. containValueOf then returns true while
              // getExtraValueOf returns null.
              map.put(result[0], null);
            } else if (result.length > 1) {
              map.put(result[0], result[1]);
            }
          }
          mExtraValueMap = map;
        }
      }
    }
    return mExtraValueMap;
  }

  /**
   * Determines whether the given key is the extra value key or not.
   */
  public boolean containValueOf(String key) {
    return getExtraValueHashMap().containsKey(key);
  }

  /**
   * Determines whether two instances of IMELanguage are equal depending on value or not.
   */
  @Override
  public boolean equals(Object object) {
    if (this == object) {
      return true;
    }
    // Equality depends only on the locale, matching hashCode. Two entries with the same locale but
    // different layouts are equal.
    if (object == null || IMELanguage.class != object.getClass()) {
      return false;
    }
    IMELanguage anotherIMELanguage = (IMELanguage) object;
    String locale = getLocale();
    String anotherLocale = anotherIMELanguage.getLocale();
    return TextUtils.equals(locale, anotherLocale);
  }

  /**
   * Obtains charset from currently used layout.
   */
  public String getCharset() {
    // This goes through getLayout, so it reflects the stored preferences and may update mLayout.
    return CharsetTable.getInstance().obtainCharsetFromLayout(getLayout());
  }

  /**
   * Obtains charsets.
   */
  public String[] getCharsets() {
    return mCharsets;
  }

  /**
   * Returns name of locale to display on UI.
   */
  public String getDisplayName() {
    LanguageNameDisplayTable table = LanguageNameDisplayTable.getInstance();
    return table.obtainLanguageName(mLocale);
  }

  /**
   * Returns name of locale in the given locale.
   */
  public String getDisplayNameWithLocale() {
    LanguageNameDisplayTable table = LanguageNameDisplayTable.getInstance();
    return table.obtainLanguageNameWithLocale(getLocale());
  }

  /**
   * Obtains extra value.
   */
  public String getExtraValue() {
    return mExtraValue;
  }

  /**
   * Obtains extra value of the given key, returns null if there is no corresponding value.
   */
  public String getExtraValueOf(String key) {
    return getExtraValueHashMap().get(key);
  }

  /**
   * Returns language name.
   */
  public String getLangName() {
    // The display name is cached on the first call and not recomputed afterwards.
    if (mLangName == null) {
      mLangName = getDisplayName();
    }
    return mLangName;
  }

  /**
   * Obtains layout to use.
   */
  public String getLayout() {
    // Resolution order: first the charset stored under "pref_locale_charset_<locale>", otherwise
    // the charset of mLayout. Then the layout stored under "pref_layout_set_<charset>". If that
    // layout is empty, the current mLayout is kept, and "qwerty" is the last resort. For example,
    // with mLayout "qwertz" and no stored prefs, the lookup reads "pref_layout_set_qwerty".
    Context context = VertexInputMethodManager.getInstance().getApplicationContext();
    String keyForCharset =  "pref_locale_charset_" + getLocale();
    String keyForLayout;
    String layout = PrefUtil.getString(context, keyForCharset, "");
    if (TextUtils.isEmpty(layout)) {
      layout = CharsetTable.getInstance().obtainCharsetFromLayout(mLayout);
    }
    keyForLayout = "pref_layout_set_" + layout;
    layout = PrefUtil.getString(context, keyForLayout, "");
    if (!TextUtils.isEmpty(layout)) {
      // A stored layout overwrites mLayout. Later calls keep it even if the preference is cleared.
      mLayout = layout;
    }
    if (TextUtils.isEmpty(mLayout)) {
      mLayout = "qwerty";
    }
    return mLayout;
  }

  /**
   * Obtains layout and locale to display.
   */
  public String getLayoutAndLocale() {
    // For example, "qwerty-en_US".
    return getLayout() + "-" + getLocale();
  }

  /**
   * Obtains layout name to display on UI.
   */
  public String getLayoutName() {
    LayoutDisplayTable table = LayoutDisplayTable.getInstance();
    return table.obtainDisplayLayout(getLayout());
  }

  /**
   * Obtains layout set.
   */
  public List<String> getLayoutSetList() {
    String[] layoutSet = getCharsets();
    // This returns a copy, so callers may modify the list freely.
    return new ArrayList<>(Arrays.asList(layoutSet));
  }

  /**
   * Returns the locale.
   */
  public String getLocale() {
    return mLocale;
  }

  /**
   * Obtains string resource ID.
   */
  public int getNameResId() {
    return mNameResId;
  }

  /**
   * Returns a hashcode for the language entry.
   */
  @Override
  public int hashCode() {
    return getLocale().hashCode();
  }

  /**
   * Determines whether the current language entry is ASCII capable
   */
  public boolean isAsciiCapable() {
    return mAsciiCapable;
  }

  /**
   * Returns whether the charset is valid or not.
   */
  public boolean isValidCharset(String charsetString) {
    if (TextUtils.isEmpty(charsetString)) {
      return false;
    }

    // Charsets are compared with exact case here, unlike the case-insensitive charset lookups in
    // CharsetTable.
    for (String charset : mCharsets) {
      if (TextUtils.equals(charset, charsetString)) {
        return true;
      }
    }
    return false;
  }
}
