/*
 * Gives the keyboard one entry point to language and subtype state by forwarding calls to
 * LanguageManager, with no logic of its own. Apart from getInstance, the static methods reach
 * LanguageManager's static init, reload, toggle and conversion helpers. Every instance method
 * calls LanguageManager.getInstance() and returns its result unchanged. This class itself only
 * adds the eager singleton and the locale and preference-key constants.
 */
package com.zennobex.language;

import android.content.Context;
import android.view.inputmethod.InputMethodSubtype;

import com.zennobex.language.state.LanguageManager;

import java.util.List;
import java.util.Map;

/**
 * The Vertex IME manager which implements a managing IME added language.
 */
public class VertexInputMethodManager {
    /**
     * Unlike the other constants, this field is not final, so any code can reassign it.
     */
    public static String DEFAULT_LOCALE = "en_US";
    public static final String PINYIN_LOCALE = "zh_CN";

    /**
     * Preference key names; the two ending in an underscore are named as prefixes rather than
     * whole keys.
     */
    public static final String PREF_ADDED_LOCALES = "pref_language_selected";
    public static final String PREF_CHARSET_TO_LAYOUT_PREFIX = "pref_layout_set_";
    public static final String PREF_LOCALE_TO_CHARSET_PREFIX = "pref_locale_charset_";
    public static final String PREF_CURRENT_LOCALE = "pref_current_subtype";
    public static final String PREF_CURRENT_LAYOUT = "pref_current_layout";
    public static final String PREF_MULTI_TYPING = "pref_multi_typing";

    public static final int LAYOUT_TO_LOCALE_LIMIT = 5;

    /**
     * Created eagerly when the class loads, so getInstance never returns null and needs no
     * locking.
     */
    private static VertexInputMethodManager instance = new VertexInputMethodManager();

    public static VertexInputMethodManager getInstance() {
        return instance;
    }

    /**
     * Only hands the context to LanguageManager's static init; the instance methods below reach
     * LanguageManager through its getInstance.
     */
    public static void init(Context context) {
        LanguageManager.init(context);
    }

    public static void update() {
        LanguageManager.reload();
    }
    /**
     * Takes no flag and calls toggleMultiTyping, whereas TypingLocaleManager.updateMultiTypeMode
     * takes a boolean and resets its typing state when given false.
     */
    public static void updateMultiTypeMode() {
        LanguageManager.toggleMultiTyping();
    }

    // convert an IMELanguage to an Android InputMethodSubtype
    public static InputMethodSubtype createSubtypeFromSubtypeIME(IMELanguage subtypeIme) {
        return LanguageManager.toSubtype(subtypeIme);
    }

    // convert from Android InputMethodSubtype to an IMELanguage
    public static IMELanguage convertToSubtypeIME(InputMethodSubtype subtype) {
        return LanguageManager.toLanguage(subtype);
    }

    /**
     * Private, so the eager instance is the only one.
     */
    private VertexInputMethodManager() {
    }

    /**
     * Return the currently enabled InputMethodSubtypes.
     */
    public List<InputMethodSubtype> getEnabledInputMethodSubtypeList() {
        return LanguageManager.getInstance().getSubtypes();
    }

    /**
     * set additional InputMethodSubtypes.
     */
    public void setAdditionalInputMethodSubtype(InputMethodSubtype[] additionalSubtypes) {
        LanguageManager.getInstance().setExtraSubtypes(additionalSubtypes);
    }

    public String getCurrentLayoutset() {
        return LanguageManager.getInstance().getCurrentLayout();
    }

    public List<String> getCurrentLayoutList() {
        return LanguageManager.getInstance().getCurrentLayouts();
    }

    public int getSubtypeCount() {
        return LanguageManager.getInstance().getSubtypeCount();
    }

    public InputMethodSubtype getSubtypeAt(int index) {
        return LanguageManager.getInstance().getSubtype(index);
    }

    public void addSubtype(IMELanguage language) {
        LanguageManager.getInstance().addLanguage(language);
    }

    /**
     * Unlike the IMELanguage overload above, this String overload forwards to selectLocale, not
     * addLanguage.
     */
    public void addSubtype(String localeStr) {
        LanguageManager.getInstance().selectLocale(localeStr);
    }

    public void moveSubtype(int srcPos, int dstPos) {
        LanguageManager.getInstance().moveLanguage(srcPos, dstPos);
    }

    public void removeSubtype(IMELanguage language) {
        LanguageManager.getInstance().removeLanguage(language);
    }

    /**
     * Forwards the whole list in one call to removeLanguages instead of removing the languages one
     * at a time.
     */
    public void removeSubtype(List<IMELanguage> langs) {
        LanguageManager.getInstance().removeLanguages(langs);
    }

    /**
     * Returns LanguageManager's full language list from getAllLanguages; getSingleAddedList below
     * returns the added ones.
     */
    public List<IMELanguage> getSingleChooseList() {
        return LanguageManager.getInstance().getAllLanguages();
    }

    public Map<String, MultiIMELanguage> getMutilAddedMap() {
        return LanguageManager.getInstance().getMultiLanguages();
    }

    public List<IMELanguage> getSingleAddedList() {
        return LanguageManager.getInstance().getAddedLanguages();
    }

    /**
     * Despite sharing a name with the index overload, this one forwards the whole record list to
     * setLanguages rather than calling moveLanguage.
     */
    public void moveSubtype(List<IMELanguageWrapper> records) {
        LanguageManager.getInstance().setLanguages(records);
    }

    public List<String> getLayoutList(MultiIMELanguage multiLanguage) {
        return LanguageManager.getInstance().getLayoutList(multiLanguage);
    }

    public boolean inSingleAddedList(IMELanguage subtypeIme) {
        return LanguageManager.getInstance().containsLanguage(subtypeIme);
    }

    /**
     * Overloads are chosen at compile time by argument type: IMELanguage goes to setLayout,
     * IMELanguageWrapper to setWrapperLayout.
     */
    public void onLayoutChanged(IMELanguage record, String layout) {
        LanguageManager.getInstance().setLayout(record, layout);
    }
    public void onLayoutChanged(IMELanguageWrapper record, String layout) {
        LanguageManager.getInstance().setWrapperLayout(record, layout);
    }

    /**
     * Of the three overloads, the IMELanguage and IMELanguageWrapper ones both call
     * selectLanguage, and the InputMethodSubtype one calls selectSubtype.
     */
    public void onSubtypeChanged(IMELanguage record) {
        LanguageManager.getInstance().selectLanguage(record);
    }

    public void onSubtypeChanged(InputMethodSubtype subtype) {
        LanguageManager.getInstance().selectSubtype(subtype);
    }

    public void onSubtypeChanged(IMELanguageWrapper record) {
        LanguageManager.getInstance().selectLanguage(record);
    }

    /**
     * Returns the Android InputMethodSubtype; getCurrentSubtype below returns the IMELanguage, so
     * the names do not match the return types.
     */
    public InputMethodSubtype getCurrentSubtypeIME() {
        return LanguageManager.getInstance().getCurrentSubtype();
    }

    public IMELanguage getCurrentSubtype() {
        return LanguageManager.getInstance().getCurrentLanguage();
    }

    /**
     * Returns a list of locale strings from getCurrentLocales, even though the method name is
     * singular.
     */
    public List<String> getCurrentLocaleString() {
        return LanguageManager.getInstance().getCurrentLocales();
    }

    public Context getApplicationContext() {
        return LanguageManager.getInstance().getContext();
    }

    /**
     * Forwards to serializeLocales, so every current locale comes back in one String.
     */
    public String obtainLocaleStringForDownload() {
        return LanguageManager.getInstance().serializeLocales();
    }

    /**
     * get the layout set for a locale string.
     * @param locale which should be a single locale string
     */
    public String obtainLayoutSetFromLocale(String locale) {
        return LanguageManager.getInstance().getLayoutForLocale(locale);
    }

    /**
     * Add a language callback.
     */
    public void addCallback(LanguageCallback callback) {
        LanguageManager.getInstance().addCallback(callback);
    }

    /**
     * Only forwards to clearCallbacks; no language, layout or selection method is called.
     */
    public void clear() {
        LanguageManager.getInstance().clearCallbacks();
    }

    /**
     * change a locale's layout.
     */
    public void onLayoutChangedAndUpdate(String locale, String layout) {
        // Works from a locale string, while the onLayoutChanged overloads take an IMELanguage or
        // IMELanguageWrapper record.
        LanguageManager.getInstance().setLayoutSet(locale, layout);
    }

    public boolean isMultiTypeMode() {
        return LanguageManager.getInstance().isMultiTyping();
    }

    public boolean isLocaleAdded(String locale) {
        return LanguageManager.getInstance().containsLocale(locale);
    }

    public boolean isCurrentSubtypeViTelexLocale() {
        return LanguageManager.getInstance().isVietnameseTelex();
    }

    public boolean isCurrentSubtypeChineseLocale() {
        return LanguageManager.getInstance().isChinese();
    }

    /**
     * Forwards to hasTelexInMultiLayout and returns its answer unchanged.
     */
    public boolean isMultiTypeModeAndContainViTelexLocale() {
        return LanguageManager.getInstance().hasTelexInMultiLayout();
    }

    /**
     * Forwards to isTransliterationActive; like the other boolean queries here, it adds no check
     * of its own.
     */
    public boolean isCurrentSubtypeSupportLish2LanSuggestion() {
        return LanguageManager.getInstance().isTransliterationActive();
    }
}
