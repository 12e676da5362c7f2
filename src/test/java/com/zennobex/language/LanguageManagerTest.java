/*
 * Robolectric tests of how VertexInputMethodManager adds, orders, switches and removes languages,
 * groups them by layout for multi-typing, keeps layout changes and names them, and of the subtypes
 * it hands to RichInputMethodManager. setUp initialises the manager, reloads it and takes the
 * singleton. Robolectric clears preferences between tests, so each test starts with en_US as the
 * only language. addedLocales and added read the single added list, whose order the assertions
 * compare exactly.
 */
package com.zennobex.language;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;
import android.view.inputmethod.InputMethodSubtype;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class LanguageManagerTest {
    private Context context;
    private VertexInputMethodManager vimm;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        VertexInputMethodManager.init(context);
        VertexInputMethodManager.update();
        vimm = VertexInputMethodManager.getInstance();
    }

    /**
     * Locales of the added languages in the manager's own order, so a list comparison checks order
     * as well as membership.
     */
    private List<String> addedLocales() {
        List<String> locales = new ArrayList<>();
        for (IMELanguage language : vimm.getSingleAddedList()) {
            locales.add(language.getLocale());
        }
        return locales;
    }

    /**
     * First added language with that locale, or null when it was never added or was refused.
     */
    private IMELanguage added(String locale) {
        for (IMELanguage language : vimm.getSingleAddedList()) {
            if (language.getLocale().equals(locale)) {
                return language;
            }
        }
        return null;
    }

    @Test
    public void addReorderSwitchAndRemoveLanguages() {
        final List<InputMethodSubtype> heard = new ArrayList<>();
        // Collects every subtype the manager reports. heard's first entry is zh_CN after the
        // switch below, so adding and moving languages report nothing.
        vimm.addCallback(heard::add);
        assertEquals(Arrays.asList("en_US"), addedLocales());

        // New languages go to the front, and adding a locale that is already there changes
        // nothing: [en_US] becomes [zh_CN, en_US], then [vi_TELEX, zh_CN, en_US], and the repeated
        // zh_CN keeps that order and length.
        vimm.addSubtype("zh_CN");
        vimm.addSubtype("vi_TELEX");
        vimm.addSubtype("zh_CN");
        assertEquals(Arrays.asList("vi_TELEX", "zh_CN", "en_US"), addedLocales());

        // Moving the current language keeps it current.
        vimm.moveSubtype(2, 0);
        // moveSubtype(2, 0) takes en_US from index 2 to index 0 and shifts the other two down by
        // one.
        assertEquals(Arrays.asList("en_US", "vi_TELEX", "zh_CN"), addedLocales());
        assertEquals("en_US", vimm.getCurrentSubtype().getLocale());
        assertEquals(3, vimm.getSubtypeCount());
        assertEquals("vi_TELEX", vimm.getSubtypeAt(1).getLocale());

        // onSubtypeChanged is called here with a TYPE_SINGLE wrapper and later with an IMELanguage
        // and with an InputMethodSubtype; each of them switches the current language.
        IMELanguageWrapper chinese = new IMELanguageWrapper(IMELanguageWrapper.TYPE_SINGLE);
        chinese.setIMELanguage(added("zh_CN"));
        vimm.onSubtypeChanged(chinese);
        assertTrue(vimm.isCurrentSubtypeChineseLocale());
        assertEquals(Arrays.asList("zh_CN"), vimm.getCurrentLocaleString());
        assertEquals("zh_CN", heard.get(0).getLocale());
        // Chinese offers only the pinyin layout, where en_US offers five in
        // layoutChangesAreKeptForTheCharset.
        assertEquals(Arrays.asList("pinyin"), vimm.getCurrentLayoutList());

        // The list, its order and the current language are kept across a reload.
        VertexInputMethodManager.update();
        assertEquals(Arrays.asList("en_US", "vi_TELEX", "zh_CN"), addedLocales());
        assertEquals("zh_CN", vimm.getCurrentSubtypeIME().getLocale());

        // Removing the current language makes the first one current.
        vimm.removeSubtype(added("zh_CN"));
        assertEquals(Arrays.asList("en_US", "vi_TELEX"), addedLocales());
        assertEquals("en_US", vimm.getCurrentSubtype().getLocale());
        // The stored form joins the locales in list order, each followed by ';', so two languages
        // leave a trailing separator.
        assertEquals("en_US;vi_TELEX;", PreferenceManager.getDefaultSharedPreferences(context)
                .getString(VertexInputMethodManager.PREF_ADDED_LOCALES, ""));
    }

    @Test
    public void movingTheOnlyLanguageKeepsItOnceAndCurrent() {
        vimm.moveSubtype(0, 0);
        assertEquals(Arrays.asList("en_US"), addedLocales());
        assertEquals("en_US", vimm.getCurrentSubtype().getLocale());
    }

    @Test
    public void removingSeveralLanguagesTakesEachOutOfItsGroup() {
        vimm.addSubtype("vi_TELEX");
        vimm.addSubtype("zh_CN");
        vimm.removeSubtype(Arrays.asList(added("vi_TELEX"), added("zh_CN")));
        assertEquals(Arrays.asList("en_US"), addedLocales());
        // After both removals only the qwerty group is left, holding en_US alone: zh_CN's group
        // goes with its last member, and vi_TELEX leaves the group it shared with en_US.
        assertEquals(1, vimm.getMutilAddedMap().size());
        assertEquals(Arrays.asList(added("en_US")),
                vimm.getMutilAddedMap().get("qwerty").getSubtypeIMEList());
    }

    @Test
    public void unknownLocaleIsRefused() {
        // An unknown locale is dropped without an exception, so the call itself does not tell
        // whether it was added; isLocaleAdded does.
        vimm.addSubtype("xx_YY");
        assertEquals(Arrays.asList("en_US"), addedLocales());
        assertFalse(vimm.isLocaleAdded("xx_YY"));
    }

    @Test
    public void layoutChangesAreKeptForTheCharset() {
        vimm.onLayoutChangedAndUpdate("en_US", "dvorak");
        assertEquals("dvorak", added("en_US").getLayout());

        vimm.onLayoutChanged(added("en_US"), "azerty");
        assertEquals("azerty", added("en_US").getLayout());
        assertEquals("qwerty", added("en_US").getCharset());

        // A layout of another charset is not taken.
        vimm.onLayoutChanged(added("en_US"), "pinyin");
        assertEquals("azerty", added("en_US").getLayout());
        // The current language's layout list is its charset's layouts in this order; pinyin is not
        // among them, which is why it was refused.
        assertEquals(Arrays.asList("qwerty", "qwertz", "azerty", "dvorak", "colemak"),
                vimm.getCurrentLayoutList());
    }

    @Test
    public void multiTypingGroupsLanguagesByLayout() {
        vimm.addSubtype("vi_TELEX");
        vimm.addSubtype("zh_CN");
        // The first call turns multi-typing on and the second, at the end, turns it off.
        VertexInputMethodManager.updateMultiTypeMode();
        assertTrue(vimm.isMultiTypeMode());
        // With the mode on, en_US and vi_TELEX share a group and zh_CN has its own, giving two
        // groups and two enabled subtypes; with it off, each of the three languages is one
        // subtype.
        assertEquals(2, vimm.getMutilAddedMap().size());
        assertEquals(2, vimm.getEnabledInputMethodSubtypeList().size());

        vimm.onSubtypeChanged(added("en_US"));
        // In multi-typing mode the current locale string lists every language of the current
        // group, not just the one switched to.
        assertEquals(Arrays.asList("en_US", "vi_TELEX"), vimm.getCurrentLocaleString());
        assertTrue(vimm.isMultiTypeModeAndContainViTelexLocale());
        // The download string joins groups with ';' and the locales within a group with '~'; this
        // test does not fix the order of the groups, hence contains.
        List<String> groups = Arrays.asList(vimm.obtainLocaleStringForDownload().split(";"));
        assertTrue(groups.contains("en_US~vi_TELEX") && groups.contains("zh_CN"));

        // A subtype that was never added has no group: no Telex in it.
        vimm.onSubtypeChanged(VertexInputMethodManager.createSubtypeFromSubtypeIME(
                new IMELanguage("am_ET", "amharic", true, 0, "KeyboardLayoutSet=amharic")));
        assertFalse(vimm.isMultiTypeModeAndContainViTelexLocale());

        VertexInputMethodManager.updateMultiTypeMode();
        assertFalse(vimm.isMultiTypeMode());
        assertEquals(3, vimm.getEnabledInputMethodSubtypeList().size());
    }

    @Test
    public void subtypesHandedToTheSystemAreFoundByLayout() {
        vimm.addSubtype("zh_CN");
        RichInputMethodManager.init(context);
        RichInputMethodManager imm = RichInputMethodManager.getInstance();
        List<InputMethodSubtype> subtypes = vimm.getEnabledInputMethodSubtypeList();
        imm.setAdditionalInputMethodSubtypes(subtypes.toArray(new InputMethodSubtype[0]));

        InputMethodSubtype pinyin = imm.findSubtypeByLocaleAndKeyboardLayoutSet("zh_CN", "pinyin");
        assertNotNull(pinyin);
        assertEquals(R.string.subtype_zh_CN, pinyin.getNameResId());
        assertEquals("Chinese (Pinyin)", context.getString(pinyin.getNameResId()));
        assertEquals("zh_CN", VertexInputMethodManager.convertToSubtypeIME(pinyin).getLocale());

        assertEquals("en_US", imm.getCurrentSubtype().getRawSubtype().getLocale());
        imm.onSubtypeChanged(pinyin);
        assertEquals("zh", imm.getCurrentSubtypeLocale().getLanguage());
        assertFalse(imm.getCurrentSubtype().isRtlSubtype());
    }

    @Test
    public void namesComeFromTheTablesOrTheLocale() {
        vimm.addSubtype("hi!latin-devanagari");
        vimm.addSubtype("vi_TELEX");
        assertEquals("Hindi", added("hi!latin-devanagari").getDisplayName());
        assertEquals("Vietnamese (TELEX)", added("vi_TELEX").getDisplayName());
        assertEquals("Azerty", new IMELanguage("fr", "azerty", true, 0, "").getLayoutName());
        IMELanguage occitan = new IMELanguage("oc", "qwerty", true, 0, "");
        assertEquals("Occitan", occitan.getDisplayName());
        assertEquals("Occitan", occitan.getDisplayNameWithLocale());
        assertEquals("\u0915\u094b\u0902\u0915\u0923\u0940",
                new IMELanguage("kok", "qwerty", true, 0, "").getDisplayNameWithLocale());
        // Names from the tables follow the default Locale, here French's lower-case hindi; the
        // finally block restores the device's locale so that later tests do not run under French.
        Locale device = Locale.getDefault();
        try {
            Locale.setDefault(Locale.FRENCH);
            assertEquals("hindi", added("hi!latin-devanagari").getDisplayName());
        } finally {
            Locale.setDefault(device);
        }
    }
}
