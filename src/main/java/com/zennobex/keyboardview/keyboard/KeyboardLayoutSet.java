/*
 * Resolves and caches the keyboard pages of one layout. A Builder collects editor, subtype, size
 * and key options, and build fills in the defaults. getKeyboard turns an element id into a
 * KeyboardId and returns the cached page if it is still held. Otherwise it finds the page's XML
 * resource by name, builds the page with KeyboardBuilder and stores it. The cache is static and
 * keyed by the full KeyboardId, so sets with the same options share pages, and anything that
 * changes how pages look must go through one of the clearing methods.
 */
package com.zennobex.keyboardview.keyboard;

import android.content.Context;
import android.preference.PreferenceManager;
import android.view.inputmethod.EditorInfo;

import com.zennobex.inputmethod.latin.settings.Settings;
import com.zennobex.inputmethod.latin.utils.ResourceUtils;
import com.zennobex.keyboardview.keyboard.internal.KeyboardBuilder;
import com.zennobex.keyboardview.keyboard.internal.KeyboardParams;
import com.zennobex.keyboardview.keyboard.internal.KeyboardTextsSet;
import com.zennobex.language.RichInputMethodSubtype;

import java.lang.ref.SoftReference;
import java.util.HashMap;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * All pages of one keyboard layout for a subtype, editor and size. Each page is built from the
 * layout XML res/xml/kbd_&lt;name&gt; on first use and kept in a cache shared by all sets, which the
 * static on...Changed methods clear. The pages: alphabet kbd_&lt;layout&gt; (shifted pages are the
 * same XML in upper case), extra alphabet pages kbd_&lt;layout&gt;_page2..4 (a page the layout lacks is
 * its first page, so the next-page key goes round), symbols kbd_symbols,
 * shifted symbols kbd_symbols_shift, numbers kbd_number, emoji kbd_emoji. With the number row
 * setting on, the alphabet pages get rows_number_row on top, in a fifth of their height.
 */
public final class KeyboardLayoutSet {
    public static final String DEFAULT_LAYOUT = "qwerty";

    /**
     * Values are soft references, so pages may be dropped under memory pressure and are rebuilt on
     * the next request. Every access is synchronized on the map itself.
     */
    private static final HashMap<KeyboardId, SoftReference<Keyboard>> sKeyboardCache = new HashMap<>();

    private final Context mContext;
    private final Params mParams;
    /**
     * Loaded once, when the set is constructed, and handed to every page this set builds.
     */
    private final KeyboardTextsSet mTextsSet = new KeyboardTextsSet();

    /**
     * The set keeps the Builder's Params object itself, so all its pages read the same values
     * until forceChangeKeyboardHeight changes one.
     */
    private static final class Params {
        EditorInfo mEditorInfo;
        RichInputMethodSubtype mSubtype;
        String mLayoutName = DEFAULT_LAYOUT;
        int mWidth;
        int mHeight;
        int mResizedLeftPadding;
        int mResizedRightPadding;
        boolean mVoiceInputKeyEnabled;
        boolean mLanguageSwitchKeyEnabled;
        boolean mEmojiKeyEnabled;
        boolean mNumberRowShown;
    }

    /**
     * Thrown when a page of the set cannot be built; it names the page.
     */
    public static final class KeyboardLayoutSetException extends RuntimeException {
        /**
         * The id of the page whose build failed.
         */
        public final KeyboardId mKeyboardId;

        public KeyboardLayoutSetException(final Throwable cause, final KeyboardId keyboardId) {
            super(cause);
            mKeyboardId = keyboardId;
        }
    }

    private KeyboardLayoutSet(final Context context, final Params params) {
        mContext = context;
        mParams = params;
        // A null subtype loads the texts with a null locale.
        mTextsSet.load(params.mSubtype == null ? null : params.mSubtype.getLocale(), context);
    }

    public static void onKeyboardReloaded() {
        clearKeyboardCache();
    }

    public static void onKeyboardThemeChanged() {
        clearKeyboardCache();
    }

    public static void onKeyboardAdditionalNumberRowChanged() {
        clearKeyboardCache();
    }

    public static void onCustomKeysChanged() {
        clearKeyboardCache();
    }

    private static void clearKeyboardCache() {
        synchronized (sKeyboardCache) {
            sKeyboardCache.clear();
        }
    }

    public int getKeyboardHeight() {
        return mParams.mHeight;
    }

    /**
     * Used by the emoji palette, whose pages take its own height.
     */
    public void forceChangeKeyboardHeight(final int height) {
        // Only the height in later KeyboardIds changes, so pages of the new height are cached
        // apart from those already built.
        mParams.mHeight = height;
    }

    /**
     * The Unicode script (as Character.UnicodeScript ordinal) of the first letter of the alphabet
     * page, -1 when it has none.
     */
    public int getScriptId() {
        // Keys come in row order, so the first letter found is the top-left one.
        for (final Key key : getKeyboard(KeyboardId.ELEMENT_ALPHABET).getSortedKeys()) {
            if (Character.isLetter(key.getCode())) {
                // For example, a page whose first letter is Latin gives the ordinal of
                // Character.UnicodeScript.LATIN.
                return Character.UnicodeScript.of(key.getCode()).ordinal();
            }
        }
        return -1;
    }

    @Nonnull
    public Keyboard getKeyboard(final int elementId) {
        final Params p = mParams;
        // Recurses with ELEMENT_ALPHABET, so the returned page carries the alphabet id, not the
        // requested one.
        if (KeyboardId.isOtherPageAlphabetKeyboard(elementId) && findXml(getPageXmlName(elementId)) == 0) {
            return getKeyboard(KeyboardId.ELEMENT_ALPHABET);
        }
        final KeyboardId id = new KeyboardId(elementId, p.mSubtype, p.mLayoutName, p.mWidth,
                p.mHeight, p.mEditorInfo, p.mEmojiKeyEnabled, p.mLanguageSwitchKeyEnabled,
                p.mVoiceInputKeyEnabled, p.mNumberRowShown);
        // The lock is released while the page builds, so two callers may both build the same
        // missing page; the later put replaces the earlier entry.
        synchronized (sKeyboardCache) {
            final SoftReference<Keyboard> ref = sKeyboardCache.get(id);
            final Keyboard cached = ref == null ? null : ref.get();
            if (cached != null) {
                return cached;
            }
        }
        // Any RuntimeException from finding the XML or from building, including getXmlId's
        // IllegalArgumentException, is wrapped together with the id.
        try {
            final KeyboardParams params = new KeyboardParams();
            params.mResizedLeftPadding = p.mResizedLeftPadding;
            params.mResizedRightPadding = p.mResizedRightPadding;
            final KeyboardBuilder<KeyboardParams> builder =
                    new KeyboardBuilder<>(mContext, params, mTextsSet);
            builder.load(getXmlId(elementId), id);
            final Keyboard keyboard = builder.build();
            synchronized (sKeyboardCache) {
                sKeyboardCache.put(id, new SoftReference<>(keyboard));
            }
            return keyboard;
        } catch (RuntimeException e) {
            throw new KeyboardLayoutSetException(e, id);
        }
    }

    private int getXmlId(final int elementId) {
        final String layout = mParams.mLayoutName;
        final String name;
        switch (elementId) {
            case KeyboardId.ELEMENT_SYMBOLS:
                name = "kbd_symbols";
                break;
            case KeyboardId.ELEMENT_SYMBOLS_SHIFTED:
                name = "kbd_symbols_shift";
                break;
            case KeyboardId.ELEMENT_ALPHABET_NUMBER:
                name = "kbd_number";
                break;
            case KeyboardId.ELEMENT_EMOJI:
                name = "kbd_emoji";
                break;
            case KeyboardId.ELEMENT_ALPHABET_PAGE_2:
            case KeyboardId.ELEMENT_ALPHABET_PAGE_3:
            case KeyboardId.ELEMENT_ALPHABET_PAGE_4:
                name = getPageXmlName(elementId);
                break;
            // The alphabet ids 0 to 4, and any id not listed, use the layout's own XML, such as
            // kbd_qwerty for the default layout.
            default:
                name = "kbd_" + layout;
                break;
        }
        final int id = findXml(name);
        // getIdentifier returns 0 when no xml resource has that name.
        if (id == 0) {
            throw new IllegalArgumentException("No keyboard layout XML " + name);
        }
        return id;
    }

    private String getPageXmlName(final int elementId) {
        // Page ids 27 to 29 minus 25 give page numbers 2 to 4; for example,
        // ELEMENT_ALPHABET_PAGE_3 maps to kbd_qwerty_page3.
        return "kbd_" + mParams.mLayoutName + "_page" + (elementId - 25);
    }

    private int findXml(final String name) {
        // Searches only the xml resources of the context's own package.
        return mContext.getResources().getIdentifier(name, "xml", mContext.getPackageName());
    }

    public static final class Builder {
        private final Context mContext;
        private final Params mParams = new Params();

        public Builder(final Context context, @Nullable final EditorInfo editorInfo) {
            mContext = context;
            mParams.mEditorInfo = editorInfo;
        }

        /**
         * A height of 0 takes the default keyboard height.
         */
        public Builder setKeyboardGeometry(final int width, final int height) {
            mParams.mWidth = width;
            mParams.mHeight = height;
            return this;
        }

        public Builder setKeyboardResizeWidthPadding(final int left, final int right) {
            mParams.mResizedLeftPadding = left;
            mParams.mResizedRightPadding = right;
            return this;
        }

        /**
         * The layout name is the subtype's; a subtype without one keeps the default layout.
         */
        public Builder setSubtype(@Nullable final RichInputMethodSubtype subtype) {
            mParams.mSubtype = subtype;
            final String layout = subtype == null ? null : subtype.getKeyboardLayoutSetName();
            // A null or empty name keeps qwerty. A null subtype also leaves mSubtype null, so the
            // pages' locale becomes Locale.ROOT.
            mParams.mLayoutName = layout == null || layout.isEmpty() ? DEFAULT_LAYOUT : layout;
            return this;
        }

        public Builder setVoiceInputKeyEnabled(final boolean enabled) {
            mParams.mVoiceInputKeyEnabled = enabled;
            return this;
        }

        public Builder setLanguageSwitchKeyEnabled(final boolean enabled) {
            mParams.mLanguageSwitchKeyEnabled = enabled;
            return this;
        }

        public Builder setEmojiKeyEnabled(final boolean enabled) {
            mParams.mEmojiKeyEnabled = enabled;
            return this;
        }

        /**
         * The layouts have no split form, so the keyboard stays whole.
         */
        public Builder setSplitLayoutEnabledByUser(final boolean enabled) {
            return this;
        }

        public KeyboardLayoutSet build() {
            // A width or height of 0 or less is replaced by the resource defaults. The height
            // depends on whether KeyboardSwitcher currently floats the keyboard.
            if (mParams.mWidth <= 0) {
                mParams.mWidth = ResourceUtils.getDefaultKeyboardWidth(mContext, false);
            }
            if (mParams.mHeight <= 0) {
                mParams.mHeight = ResourceUtils.getKeyboardHeight(mContext, KeyboardSwitcher.getInstance().isFloatingKeyboard());
            }
            // The number-row setting is read once, here, so a set keeps the value it was built
            // with. onKeyboardAdditionalNumberRowChanged only clears the cache.
            mParams.mNumberRowShown = Settings.readAdditionalNumberRowShown(
                    PreferenceManager.getDefaultSharedPreferences(mContext));
            // The same Params object goes to the set, so Builder setters called after build reach
            // the built set too.
            return new KeyboardLayoutSet(mContext, mParams);
        }
    }
}
