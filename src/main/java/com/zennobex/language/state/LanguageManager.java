/*
 * Keeps the keyboard's added languages, the current language and layout, and the multi-language
 * typing flag in static fields shared behind one instance, and persists them to preferences.
 * reload() rebuilds the language list from the semicolon-separated locale string under
 * "pref_language_selected", matching each entry against the IMELanguageCreator catalogue. It then
 * groups the languages by layout into multiLanguages and picks the current selection through
 * applyCurrentMode(). addedSubtypes and multiSubtypes are lazily built InputMethodSubtype caches:
 * mutators clear them and getters refill them. init(Context) must run first, since getInstance()
 * and every PrefUtil call use the stored context.
 */
package com.zennobex.language.state;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodSubtype;

import com.zennobex.common.utils.LogUtil;
import com.zennobex.common.utils.PrefUtil;
import com.zennobex.keyboardtrace.KeyboardTrace;
import com.zennobex.language.CharsetTable;
import com.zennobex.language.IMELanguage;
import com.zennobex.language.IMELanguageCreator;
import com.zennobex.language.IMELanguageWrapper;
import com.zennobex.language.LanguageCallback;
import com.zennobex.language.MultiIMELanguage;
import com.zennobex.language.R;
import com.zennobex.language.TypingLocaleManager;
import com.zennobex.language.VertexInputMethodManager;
import com.zennobex.language.utils.SubtypeLocaleUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class LanguageManager {

	/**
	 * Exact locale strings counted as transliterated. For these, getCurrentLocales and
	 * serializeLocales also report the part before the first "-", so "hi!latin-devanagari" also
	 * yields "hi!latin".
	 */
	private static final String[] transliteratedLocales = {
		"bn!latin-bengali",
		"gu!latin-gujarati",
		"hi!latin-devanagari",
		"kn!latin-kannada",
		"ml!latin-malayalam",
		"mr!latin-devanagari",
		"pa!latin-gurmukhi",
		"ta!latin-tamil",
		"te!latin-telugu",
		"ur!latin-arabic"
	};

	/**
	 * If the catalogue has an entry whose locale is exactly the system language (e.g. "fr") or
	 * language_COUNTRY (e.g. "fr_FR"), that value becomes defaultLocale. The first matching entry
	 * in catalogue order wins; with no match, defaultLocale keeps its value.
	 */
	private static void updateDefaultLocale() {
		String def = Locale.getDefault().getLanguage();
		String defCountry = def + "_" + Locale.getDefault().getCountry();

		if (defaultLocale.equals(def) || defaultLocale.equals(defCountry)) {
			return;
		}

		// startsWith only pre-filters; an entry such as "fr_CA" passes it but is not chosen unless
		// it equals one of the two exact forms.
		for (IMELanguage item : IMELanguageCreator.createInputMethodSubtype()) {
			if (item.getLocale().startsWith(def)) {
				if (item.getLocale().equals(def)) {
					defaultLocale = def;
					return;
				} else if (item.getLocale().equals(defCountry)) {
					defaultLocale = defCountry;
					return;
				}
			}
		}

	}

	/**
	 * Created eagerly. All state is static, so this object only gives callers access to it and
	 * owns the callback list.
	 */
	private static final LanguageManager instance = new LanguageManager();
	/**
	 * Order matches the saved locale string. Index 0 is the fallback whenever a current language
	 * is needed.
	 */
	private static List<IMELanguage> addedLanguages = new ArrayList<IMELanguage>();
	/**
	 * Cache of one subtype per added language; an empty list means it must be rebuilt.
	 */
	private static List<InputMethodSubtype> addedSubtypes = new ArrayList<InputMethodSubtype>();
	/**
	 * Keyed by layout, or by layout-and-locale for languages that arrive after their layout group
	 * is full.
	 */
	private static Map<String, MultiIMELanguage> multiLanguages = new HashMap<String, MultiIMELanguage>();
	/**
	 * Cache of one subtype per group in multiLanguages; getMultiSubtypes rebuilds it when the
	 * counts differ.
	 */
	private static List<InputMethodSubtype> multiSubtypes = new ArrayList<InputMethodSubtype>();
	private static Context context;
	private static IMELanguage currentLanguage;
	/**
	 * Empty in single-language mode; in multi mode it is the key of the active group in
	 * multiLanguages.
	 */
	private static String currentLayout;
	private static boolean multiTyping;
	private static InputMethodSubtype[] extraSubtypes;
	/**
	 * Written to preferences when nothing is saved, and returned by serializeLocales when it has
	 * nothing to report.
	 */
	public static String defaultLocale = "en_US";
	/**
	 * Notification loops iterate over a snapshot, so callbacks may be added or cleared during a
	 * notification.
	 */
	private CopyOnWriteArrayList<LanguageCallback> callbacks = new CopyOnWriteArrayList<LanguageCallback>();

	/**
	 * Throws until init() has stored a context. The first call, or any call made while the list is
	 * empty, loads everything from preferences; synchronized keeps two threads from reloading at
	 * once.
	 */
	public static synchronized LanguageManager getInstance() {
		if (context == null) {
			throw new RuntimeException("Missing context. Do you forget to call Agent.init() ?");
		}
		if (addedLanguages.size() == 0) {
			reload();
		}

		return instance;
	}

	/**
	 * The ASCII-capable flag comes from whether the extra value has an "AsciiCapable" key, not
	 * from the key's value.
	 */
	public static IMELanguage toLanguage(InputMethodSubtype subtype) {
		return new IMELanguage(
			subtype.getLocale(),
			SubtypeLocaleUtils.getKeyboardLayoutSetName(subtype),
			subtype.containsExtraValueKey("AsciiCapable"),
			subtype.getNameResId(), subtype.getExtraValue()
		);
	}

	public static void init(Context context_) {
		context = context_;
	}

	public static InputMethodSubtype toSubtype(IMELanguage language) {
		// API 19 and later use the builder. Both paths create a non-auxiliary "keyboard" subtype
		// that overrides implicitly enabled ones. Its layout set is the language's chosen layout.
		String extraValue = language.getExtraValue().replaceAll("KeyboardLayoutSet=[^,]*",
			"KeyboardLayoutSet=" + language.getLayout());
		// The replaceAll above swaps any KeyboardLayoutSet value for the language's layout:
		// "KeyboardLayoutSet=qwerty,AsciiCapable" with layout "azerty" becomes
		// "KeyboardLayoutSet=azerty,AsciiCapable". An extra value without that key is left
		// unchanged.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			return new InputMethodSubtype.InputMethodSubtypeBuilder()
				.setSubtypeNameResId(language.getNameResId())
				.setSubtypeIconResId(R.drawable.ic_ime_switcher_dark)
				.setSubtypeLocale(language.getLocale())
				.setSubtypeMode("keyboard")
				.setSubtypeExtraValue(extraValue)
				.setIsAuxiliary(false)
				.setOverridesImplicitlyEnabledSubtype(true)
				.setIsAsciiCapable(language.isAsciiCapable())
				.build();
		} else {
			// This constructor takes no ASCII-capable argument; the last two arguments are
			// auxiliary = false and overridesImplicitlyEnabledSubtype = true.
			return new InputMethodSubtype(
				language.getNameResId(),
				R.drawable.ic_ime_switcher_dark,
				language.getLocale(), "keyboard",
				extraValue, false, true
			);
		}
	}

	/**
	 * Remove the languages at a certain index and resort them according to a
	 * new arrangement.
	 */
	public void moveLanguage(int index, int insertAt) {
		// An out-of-range index throws here, before any state is touched.
		IMELanguage moving = addedLanguages.get(index);

		// A move to the same place changes nothing. Taking out the only language would empty the
		// list, and getInstance() reloads an empty list from disk, so it would come back twice.
		if (moving == null || index == insertAt) {
			return;
		}
		// Saved first, because removeLanguage() calls fallbackIfCurrent(), which can replace the
		// current language.
		IMELanguage current = currentLanguage;
		String layout = currentLayout;

		// insertAt refers to the list after removal. For [A, B, C] and moveLanguage(0, 2): removal
		// gives [B, C], and insertion at 2 gives [B, C, A]. The saved locale string is updated the
		// same way.
		removeLanguage(moving);

		addLanguageAt(moving, insertAt);
		// Removing the moved language may have made another one current; the move keeps it.
		currentLanguage = current;
		currentLayout = layout;
		// Persists the restored selection, overwriting whatever the fallback saved.
		saveCurrentSubtype();
	}

	/**
	 * Both caches are cleared before registerMultiLanguage appends to multiSubtypes. The in-memory
	 * list and the saved string get the language at the same index.
	 */
	private void addLanguageAt(IMELanguage language, int index) {
		addedSubtypes.clear();
		multiSubtypes.clear();
		addedLanguages.add(index, language);
		registerMultiLanguage(language);
		saveLocaleAt(language, index);
	}

	/**
	 * Rebuilds the saved string with the locale at the given index and any earlier copy dropped.
	 * With saved "a;b;c;", index 1 and locale "d", the result is "a;d;b;c;". Index 3 falls through
	 * to the trailing append, giving "a;b;c;d;".
	 */
	private void saveLocaleAt(IMELanguage language, int index) {
		String locales = loadSelectedLocales();
		String[] splits = locales.split(";");
		String locale = language.getLocale();
		StringBuilder builder = new StringBuilder();
	
		for (int i = 0; i < splits.length; ++i) {
			if (i == index) {
				builder.append(locale).append(";");
			}
			String now = splits[i];
			// Skips empty entries and any existing copy of the locale, so the locale appears once
			// in the result.
			if (!now.equals("") && !locale.equals(now)) {
				builder.append(now).append(";");
			}
		}

		if (splits.length == index) {
			builder.append(locale + ";");
		}

		LogUtil.i("xthkb", "VertexInputMethodManager.saveDisk() str = " + locales);

		saveSelectedLocales(builder.toString());
	}

	/**
	 * 添加一种语言。
	 */
	public void addLanguage(IMELanguage language) {
		// New languages go to the front, so they become the fallback at index 0.
		addLanguageAt(language, 0);
	}

	/**
	 * 删除一些语言。
	 */
	public void removeLanguages(List<IMELanguage> languages) {
		// Caches are cleared even when the list is empty, so the next getters rebuild them.
		addedSubtypes.clear();
		multiSubtypes.clear();
		if (languages.size() == 0) {
			return;
		}

		// After removeAll, each removeLanguage call finds nothing left in the list, but it still
		// updates the groups, the saved string and the current selection.
		addedLanguages.removeAll(languages);
		// Each language leaves its own group; the first remaining language is the fallback.
		for (IMELanguage language : languages) {
			removeLanguage(language);
		}
	}

	/**
	 * 删除一种语言。
	 */
	public void removeLanguage(IMELanguage language) {
		addedSubtypes.clear();
		multiSubtypes.clear();
		addedLanguages.remove(language);
		// The layout-and-locale key is tried first, because registerMultiLanguage files overflow
		// languages there. A group left empty is dropped, which keeps get(0) on a group's language
		// list from meeting an empty list.
		if (multiLanguages.containsKey(language.getLayoutAndLocale())) {

			multiLanguages.get(language.getLayoutAndLocale()).removeIMELanguage(language);
			if (multiLanguages.get(language.getLayoutAndLocale()).getIMELanguageWrappers().size() == 0) {
				multiLanguages.remove(language.getLayoutAndLocale());
			}

		} else if (multiLanguages.containsKey(language.getLayout())) {

			multiLanguages.get(language.getLayout()).removeIMELanguage(language);
			if (multiLanguages.get(language.getLayout()).getIMELanguageWrappers().size() == 0) {
				multiLanguages.remove(language.getLayout());
			}

		}

		// The disk update runs before the fallback, so the saved list no longer holds the removed
		// locale when the fallback is saved.
		removeLocaleFromDisk(language);
		fallbackIfCurrent(language);
	}

	/**
	 * Only when the removed language equals the current one: the first remaining language becomes
	 * current, its layout becomes currentLayout, and both are saved. With an empty list, get(0)
	 * throws.
	 */
	private void fallbackIfCurrent(IMELanguage language) {
		if (language.equals(currentLanguage)) {
			currentLanguage = addedLanguages.get(0);
			currentLayout = currentLanguage.getLayout();
			saveCurrentSubtype();
		}
	}

	/**
	 * 是否含有这种语言。
	 */
	public boolean containsLanguage(IMELanguage language) {
		// Uses IMELanguage.equals, not a locale comparison; containsLocale compares locales.
		return addedLanguages.contains(language);
	}

	// Groups languages by layout; once a layout group holds 5 languages,
	// further ones go into a group keyed by layout and locale.
	private static void registerMultiLanguage(IMELanguage language) {
		if (multiLanguages.containsKey(language.getLayout())) {

			if (multiLanguages.get(language.getLayout()).getSubtypeIMEList().size() < VertexInputMethodManager.LAYOUT_TO_LOCALE_LIMIT) {
				IMELanguageWrapper wrapper = new IMELanguageWrapper(IMELanguageWrapper.TYPE_MULTI_CHILD);
				wrapper.setIMELanguage(language);
				multiLanguages.get(language.getLayout()).addSubtypeWrapper(wrapper);
				return;
			} else {
				MultiIMELanguage multiSpecLanguage = new MultiIMELanguage();
				IMELanguageWrapper wrapper = new IMELanguageWrapper(IMELanguageWrapper.TYPE_MULTI_CHILD);
				wrapper.setIMELanguage(language);
				multiSpecLanguage.addSubtypeWrapper(wrapper);
				multiLanguages.put(language.getLayoutAndLocale(), multiSpecLanguage);
			}

		} else {
			MultiIMELanguage multiSpecLanguage = new MultiIMELanguage();
			IMELanguageWrapper wrapper = new IMELanguageWrapper(IMELanguageWrapper.TYPE_MULTI_CHILD);
			wrapper.setIMELanguage(language);
			multiSpecLanguage.addSubtypeWrapper(wrapper);
			multiLanguages.put(language.getLayout(), multiSpecLanguage);
		}

		// Only the two new-group paths reach this line; joining an existing layout group returns
		// early. multiSubtypes therefore gains one entry per new group, matching the count
		// getMultiSubtypes checks.
		multiSubtypes.add(toSubtype(language));
	}

	/**
	 * Returns the layout sets shared by every language, in the first language's order. [qwerty,
	 * azerty] and [azerty, dvorak] give [azerty]; null or empty input gives an empty list.
	 */
	private List<String> commonLayoutSets(List<IMELanguage> languages) {
		List<String> common = new ArrayList<String>();
		if (languages == null) {
			return common;
		}
		if (languages.size() < 1) {
			return common;
		}

		common = languages.get(0).getLayoutSetList();

		for (int i = 1; i < languages.size(); ++i) {
			Iterator<String> iter = common.iterator();
			while (iter.hasNext()) {
				String layoutSet = iter.next();
				if (!languages.get(i).getLayoutSetList().contains(layoutSet)) {
					iter.remove();
				}
			}
		}

		return common;
	}

	/**
	 * Indexes the per-language list even when multi-typing is on.
	 */
	public InputMethodSubtype getSubtype(int index) {
		return getAddedSubtypes().get(index);
	}

	// 得到当前已经加载的语言。
	public List<InputMethodSubtype> getSubtypes() {
		// Multi mode gives one subtype per group; otherwise one per added language.
		if (multiTyping) {
			return getMultiSubtypes();
		}

		return getAddedSubtypes();
	}

	private List<InputMethodSubtype> getMultiSubtypes() {
		// Rebuilt when empty or when the group count has changed. Each group is represented by its
		// first language, in HashMap key order.
		if (multiSubtypes.size() == 0 || multiSubtypes.size() != multiLanguages.size()) {
			multiSubtypes.clear();

			for (String layout : multiLanguages.keySet()) {
				IMELanguage subtype = multiLanguages.get(layout).getSubtypeIMEList().get(0);
				multiSubtypes.add(toSubtype(subtype));
			}
		}

		return multiSubtypes;
	}

	private List<InputMethodSubtype> getAddedSubtypes() {
		// Filled only when empty; with no added languages it stays empty and is re-checked on
		// every call.
		if (addedSubtypes.size() == 0) {
			for (IMELanguage entity : addedLanguages) {
				addedSubtypes.add(toSubtype(entity));
			}
		}

		return addedSubtypes;
	}

	// 得到所有可供选择的语言。
	public List<IMELanguage> getAllLanguages() {
		return IMELanguageCreator.createInputMethodSubtype();
	}

	public Map<String, MultiIMELanguage> getMultiLanguages() {
		// Returns the live map, so changes made by the caller alter this manager's state.
		return multiLanguages;
	}

	private static String loadSelectedLocales() {
		// An empty preference is replaced by defaultLocale, which is also written back, so callers
		// never get an empty string.
		String locales = PrefUtil.getString(context, "pref_language_selected", "");

		if (TextUtils.isEmpty(locales)) {
			saveSelectedLocales(defaultLocale);

			locales = defaultLocale;
		}

		LogUtil.i("xthkb", "VertexInputMethodManager.getAddedLangFromDisk() str = " + locales);

		return locales;
	}

	private static void saveSelectedLocales(String locales) {
		// Empty input is ignored, so the saved list cannot be cleared through this method.
		if (TextUtils.isEmpty(locales)) {
			return;
		}

		PrefUtil.putString(context, "pref_language_selected", locales);
	}

	private void removeLocaleFromDisk(IMELanguage language) {
		String locales = loadSelectedLocales();
		String[] splits = locales.split(";");
		String locale = language.getLocale();
		StringBuilder builder = new StringBuilder();

		// Drops every entry equal to the locale: "a;b;c;" without "b" becomes "a;c;". If nothing
		// remains, defaultLocale is saved instead.
		for (String s : splits) {
			if (!locale.equals(s))
				builder.append(s).append(";");
		}

		locales = builder.toString();

		if (TextUtils.isEmpty(locales)) {
			locales = defaultLocale;
		}

		LogUtil.i("xthkb", "VertexInputMethodManager.removeLocale() str = " + locales);

		saveSelectedLocales(locales);

		// Resets TypingLocaleManager when the removed locale is its current multi-mode typing
		// locale.
		if (locale.equals(TypingLocaleManager.getCurrentTypingLocaleInMultiMode())) {
			TypingLocaleManager.reset();
		}
	}

	/**
	 * 重新载入资源。
	 */
	public static void reload() {
		addedLanguages.clear();
		addedSubtypes.clear();
		multiLanguages.clear();
		multiSubtypes.clear();
		// Runs before loadSelectedLocales, which falls back to defaultLocale when nothing is
		// saved.
		updateDefaultLocale();
		String locales = loadSelectedLocales();
		String[] splits = locales.split(";");

		String currentLocale = PrefUtil.getString(context, "pref_current_subtype", defaultLocale);
		boolean isSet = false;
		// Saved locales are matched case-insensitively against the catalogue; entries with no
		// match are left out of memory but stay in the saved string. The current language is the
		// first catalogue entry matching the saved current locale that is reached before a break.
		// If none is reached, currentLanguage keeps its previous value.
		for (String split : splits) {
			for (IMELanguage item : IMELanguageCreator.createInputMethodSubtype()) {
				if (!isSet && currentLocale.equalsIgnoreCase(item.getLocale())) {
					currentLanguage = item;
					isSet = true;
				}

				if (split.equalsIgnoreCase(item.getLocale())) {
					addedLanguages.add(item);
					addedSubtypes.add(toSubtype(item));
					break;
				}
			}
		}

		// Grouping runs after the list is complete and in list order, so earlier languages fill
		// their layout group before later ones overflow.
		for (IMELanguage language : addedLanguages) {
			registerMultiLanguage(language);
		}

		// The saved mode is restored and passed to TypingLocaleManager before applyCurrentMode
		// picks the current selection from it.
		multiTyping = PrefUtil.getBoolean(context, "pref_multi_typing", false);
		TypingLocaleManager.updateMultiTypeMode(multiTyping);
		applyCurrentMode();
	}

	/**
	 * Persists the new mode and reselects, but does not notify callbacks or KeyboardTrace.
	 */
	public static void toggleMultiTyping() {
		multiTyping = !multiTyping;
		TypingLocaleManager.updateMultiTypeMode(multiTyping);
		PrefUtil.putBoolean(context, "pref_multi_typing", multiTyping);
		applyCurrentMode();
	}

	/**
	 * After the selection, KeyboardTrace receives the current locales, and each callback receives
	 * a new subtype built from the current language.
	 */
	@SuppressWarnings("deprecation")
	public void selectLanguage(IMELanguageWrapper wrapper) {
		// TYPE_MULTI wraps a language group; other types wrap a single language.
		if (wrapper.getType() == IMELanguageWrapper.TYPE_MULTI) {
			selectMultiLanguage(wrapper.getMultiIMELanguage());
		} else {
			selectSingleLanguage(wrapper.getIMELanguage());
		}

		KeyboardTrace.onSubtypeChangeEvent(getCurrentLocales());

		for (LanguageCallback callback : callbacks) {
			callback.onIMELanguageChanged(getCurrentSubtype());
		}
	}

	/**
	 * In multi mode, the saved layout is used if it is still a group key; otherwise the group
	 * keyed by the first added language's layout is used. In single mode, the current language is
	 * used, or index 0 when none is set. Both fallbacks read index 0, which throws on an empty
	 * list.
	 */
	private static void applyCurrentMode() {
		if (multiTyping) {
			String layout = PrefUtil.getString(context, "pref_current_layout", "");
			if (!multiLanguages.containsKey(layout)) {
				String firstLayout = addedLanguages.get(0).getLayout();
				selectMultiLanguage(multiLanguages.get(firstLayout));
			} else {
				selectMultiLanguage(multiLanguages.get(layout));
			}
		} else {
			if (currentLanguage == null) {
				currentLanguage = addedLanguages.get(0);
			}

			selectSingleLanguage(currentLanguage);
		}
	}

	/**
	 * Single mode has no active group, so the layout is saved as an empty string.
	 */
	private static void selectSingleLanguage(IMELanguage language) {
		currentLanguage = language;
		currentLayout = "";
		saveCurrentSubtype();
	}

	/**
	 * The group's first language becomes current. The layout-and-locale key is used when it is in
	 * the map, otherwise the layout set. getCurrentLocales and getCurrentLayouts later look the
	 * group up under this value.
	 */
	private static void selectMultiLanguage(MultiIMELanguage multiLanguage) {
		currentLanguage = multiLanguage.getSubtypeIMEList().get(0);
		currentLayout = multiLanguages.containsKey(multiLanguage.getLayoutAndLocale()) ? multiLanguage.getLayoutAndLocale() : multiLanguage.getLayoutSet();
		saveCurrentSubtype();
	}

	/**
	 * Returns the text before the first "-", or the whole string when there is none.
	 */
	private String getLocaleBase(String locale) {
		String[] localeParts = locale.split("-");
		return localeParts[0];
	}

	/**
	 * A locale without "-" is rejected before the table scan.
	 */
	private boolean isTransliterated(String locale) {
		if (locale.contains("-") == false) {
			return false;
		}

		for (String item : transliteratedLocales) {
			if (item.equals(locale)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Returns the locales of the current multi-language layout, or the current
	 * locale (plus its base locale when transliterated).
	 * 
	 * @return list of current available locales
	 */
	public List<String> getCurrentLocales() {
		// Multi mode returns every locale in the active group, or an empty list when currentLayout
		// is not a group key. Single mode returns the current locale, plus its base when
		// transliterated: "ta!latin-tamil" gives ["ta!latin-tamil", "ta!latin"].
		List<String> ret = new ArrayList<String>();

		if (isMultiTyping()) {
			MultiIMELanguage lang = multiLanguages.get(currentLayout);

			if (lang == null) {
				return ret;
			}

			for (IMELanguage language : lang.getSubtypeIMEList()) {
				ret.add(language.getLocale());
			}
		} else {
			ret.add(currentLanguage.getLocale());

			if (isTransliterated(currentLanguage.getLocale())) {
				ret.add(getLocaleBase(currentLanguage.getLocale()));
			}
		}

		return ret;
	}

	// 按给定顺序设置已添加的语言，并存起来
	public void setLanguages(List<IMELanguageWrapper> languageWrappers) {
		addedSubtypes.clear();
		multiSubtypes.clear();
		addedLanguages.clear();
		for (IMELanguageWrapper wrapper : languageWrappers) {
			addedLanguages.addAll(wrapper.getMultiIMELanguage().getSubtypeIMEList());
		}
		saveLanguages(addedLanguages);
	}

	// 保存顺序的改变。
	private void saveLanguages(List<IMELanguage> languages) {
		// Writes "a;b;" with a trailing separator. An empty list gives "", which
		// saveSelectedLocales ignores, so the old value stays.
		StringBuilder builder = new StringBuilder();
		for (IMELanguage item : languages) {
			builder.append(item.getLocale() + ";");
		}

		saveSelectedLocales(builder.toString());
	}

	/**
	 *
	 * @return get all addedLanguages
	 */
	public List<IMELanguage> getAddedLanguages() {
		// Live list; a caller that changes it bypasses the caches and the saved string.
		return addedLanguages;
	}

	/**
	 * 获取当前语言。
	 */
	public IMELanguage getCurrentLanguage() {
		return currentLanguage;
	}

	public InputMethodSubtype getCurrentSubtype() {
		return toSubtype(currentLanguage);
	}

	public String getCurrentLayout() {
		return currentLayout;
	}

	/**
	 * Multi mode returns the layouts shared by all languages of the active group; single mode
	 * returns the layouts for the current language's charsets.
	 */
	public List<String> getCurrentLayouts() {
		List<String> layouts = new ArrayList<String>();
		if (isMultiTyping()) {
			MultiIMELanguage multiLanguage = multiLanguages.get(currentLayout);
			layouts = getLayoutList(multiLanguage);
		} else {
			layouts = CharsetTable.getInstance().obtainLayoutListFromCharset(currentLanguage.getCharsets());
		}
		return layouts;
	}

	public List<String> getLayoutList(MultiIMELanguage multiLanguage) {

		List<String> layoutList = new ArrayList<String>();
		if (multiLanguage == null) {
			return layoutList;
		}

		List<String> layoutSets = commonLayoutSets(multiLanguage.getSubtypeIMEList());
		return CharsetTable.getInstance().obtainLayoutListFromCharset(layoutSets);
	}

	/**
	 * 设置当前的布局
	 * @param subtype
	 * @param layoutSet
	 */
	public void setLayout(IMELanguage subtype, String layoutSet) {
		// The layout set must map to a charset valid for the language. The language-to-charset and
		// charset-to-layout-set pairs are then stored, and reload() rebuilds the lists and the
		// selection.
		if (subtype == null) {
			return;
		}
		String targetCharset = CharsetTable.getInstance().obtainCharsetFromLayout(layoutSet);
		if (!subtype.isValidCharset(targetCharset)) {
			return; // target layout doesn't match the language's charsets
		}

		// if the target layout is valid, continue
		PrefUtil.putString(context, "pref_locale_charset_" + subtype.getLocale(),
						   targetCharset);
		PrefUtil.putString(context, "pref_layout_set_" + targetCharset,
						   layoutSet);

		reload();
	}

	public void setWrapperLayout(IMELanguageWrapper wrapper, String targetLayoutSet) {
		if (wrapper == null) {
			return;
		}
		IMELanguage subtype;
		// For a group, the first language's charsets decide whether the layout is allowed.
		if (wrapper.getType() == IMELanguageWrapper.TYPE_MULTI) {
			subtype = wrapper.getMultiIMELanguage().getSubtypeIMEList().get(0);
		} else {
			subtype = wrapper.getIMELanguage();
		}
		String targetCharset = CharsetTable.getInstance().obtainCharsetFromLayout(targetLayoutSet);
		if (!subtype.isValidCharset(targetCharset)) {
			return; // target layout doesn't match the language's charsets
		}

		// if the target layout is valid, continue
		PrefUtil.putString(context, "pref_locale_charset_" + subtype.getLocale(),
						   targetCharset);
		PrefUtil.putString(context, "pref_layout_set_" + targetCharset,
						   targetLayoutSet);

		// Selecting first saves the current subtype and layout, so the reload that follows reads
		// this choice back.
		selectLanguage(wrapper);
		reload();
	}

	private static void saveCurrentSubtype() {
		// reload() reads the saved subtype, and applyCurrentMode() reads the saved layout.
		PrefUtil.putString(context, "pref_current_subtype", currentLanguage.getLocale());
		PrefUtil.putString(context, "pref_current_layout", currentLayout);
	}

	/**
	 * 选择一种语言。
	 */
	public void selectLanguage(IMELanguage language) {
		// In multi mode the language's layout becomes currentLayout; it names a group only when
		// that group is keyed by layout.
		currentLanguage = language;
		currentLayout = "";

		if (multiTyping) {
			currentLayout = currentLanguage.getLayout();
		}

		saveCurrentSubtype();
		KeyboardTrace.onSubtypeChangeEvent(getCurrentLocales());

		for (LanguageCallback callback : callbacks) {
			callback.onIMELanguageChanged(getCurrentSubtype());
		}
	}

	/**
	 * 添加用户指定的locale对应的语言（若尚未添加）。
	 */
	public void selectLocale(String locale) {
		// No-op when already added. Otherwise the first catalogue entry with exactly this locale
		// (case-sensitive) is added at the front; an unknown locale changes nothing.
		if (containsLocale(locale)) {
			return;
		}

		for (IMELanguage item : IMELanguageCreator.createInputMethodSubtype()) {
			if (item.getLocale().equals(locale)) {
				addLanguage(item);
				break;
			}
		}
	}

	public boolean containsLocale(String locale) {
		for (IMELanguage item : addedLanguages) {
			if (item.getLocale().equals(locale)) {
				return true;
			}
		}

		return false;
	}

	public String getLayoutForLocale(String locale) {
		// Case-insensitive match against the whole catalogue, not only added languages; returns ""
		// when nothing matches.
		for (IMELanguage subtype : IMELanguageCreator.createInputMethodSubtype()) {
			if (locale.equalsIgnoreCase(subtype.getLocale())) {
				return subtype.getLayout();
			}
		}

		return "";
	}

	/**
	 * 选择用户指定的locale对应的布局
	 */
	public void setLayoutSet(String locale, String layoutSet) {
		// Stores the layout set under its charset key without checking it against any language,
		// then reloads.
		PrefUtil.putString(context, "pref_layout_set_"
				+ CharsetTable.getInstance().obtainCharsetFromLayout(layoutSet), layoutSet);

		reload();
	}

	/**
	 * 添加一个回调。
	 */
	public void addCallback(LanguageCallback callback) {
		// Duplicates are kept, so a callback registered twice is notified twice.
		callbacks.add(callback);
	}

	/**
	 * 清除所有的回调。
	 */
	public void clearCallbacks() {
		callbacks.clear();
	}

	public int getSubtypeCount() {
		// The count of added languages, reduced by the number of extra subtypes when they are set.
		int count = getAddedSubtypes().size();

		if (extraSubtypes != null) {
			count -= extraSubtypes.length;
		}

		return count;
	}

	public boolean isChinese() {
		if (currentLanguage == null) {
			return false;
		}

		return "zh_CN".equals(currentLanguage.getLocale());
	}

	public boolean isTransliterationActive() {
		// Transliteration is never active in multi mode, even if the current locale is in the
		// table.
		if (multiTyping) {
			return false;
		}

		if (currentLanguage == null) {
			return false;
		}

		for (String item : transliteratedLocales) {
			if (item.equals(currentLanguage.getLocale())) {
				return true;
			}
		}

		return false;
	}

	public boolean isVietnameseTelex() {
		if (currentLanguage == null) {
			return false;
		}

		return "vi_TELEX".equals(currentLanguage.getLocale());
	}

	public boolean isMultiTyping() {
		return multiTyping;
	}

	public boolean hasTelexInMultiLayout() {
		if (!multiTyping) {
			return false;
		}

		// No group registered under the current layout has no Telex.
		MultiIMELanguage lang = multiLanguages.get(currentLayout);
		if (lang == null) {
			return false;
		}

		// Exact, case-sensitive locale match across every language in the active group.
		for (IMELanguage language : lang.getSubtypeIMEList()) {
			if ("vi_TELEX".equals(language.getLocale())) {
				return true;
			}
		}

		return false;
	}

	/**
	 * serialize all locales information.
	 */
	public String serializeLocales() {
		// Multi mode writes each group's locales joined by "~" and ends each group with ";":
		// groups [a, b] and [c] give "a~b;c", in HashMap key order. Single mode lists each locale,
		// followed by its base when transliterated.
		StringBuilder builder = new StringBuilder();

		if (isMultiTyping()) {
			for (String key : multiLanguages.keySet()) {
				MultiIMELanguage multi = multiLanguages.get(key);
				for (int i = 0; i < multi.getSubtypeIMEList().size(); ++i) {
					builder.append(multi.getSubtypeIMEList().get(i).getLocale());

					if (i < multi.getSubtypeIMEList().size() - 1) {
						builder.append("~");
					}
				}

				builder.append(";");
			}
		} else {
			for (IMELanguage language : addedLanguages) {
				builder.append(language.getLocale()).append(";");

				if (isTransliterated(language.getLocale())) {
					builder.append(getLocaleBase(language.getLocale())).append(";");
				}
			}
		}

		String ret = builder.toString();

		// A result of one character or less, such as a lone ";", falls back to defaultLocale.
		if (TextUtils.isEmpty(ret) || ret.length() <= 1) {
			return defaultLocale;
		}

		if (ret.endsWith(";")) {
			return ret.substring(0, ret.length() - 1);
		}

		return ret;
	}

	public void setExtraSubtypes(InputMethodSubtype[] subtypes) {
	}

	public Context getContext() {
		return context;
	}

	/**
	 * Builds a new IMELanguage from the platform subtype, then follows the same save, trace and
	 * notify steps as selectLanguage(IMELanguage).
	 */
	public void selectSubtype(InputMethodSubtype currentSubtypeInfo) {
		currentLanguage = toLanguage(currentSubtypeInfo);
		currentLayout = "";
		if (multiTyping) {
			currentLayout = currentLanguage.getLayout();
		}
		saveCurrentSubtype();

		KeyboardTrace.onSubtypeChangeEvent(getCurrentLocales());

		for (LanguageCallback callback : callbacks) {
			callback.onIMELanguageChanged(getCurrentSubtype());
		}
	}

}
