/*
 * Streams a layout XML with XmlPullParser and fills the shared KeyboardParams as it goes; build
 * then wraps the params in a Keyboard. load must run before build. It sets the KeyboardId, reads
 * the root's sizes, puts the number row first when that row is on, and walks rows, includes and
 * key styles. Rows place keys left to right by advancing mCurrentX and stack downward by advancing
 * mCurrentY, so keys are placed in document order. Key styles must be declared before a key or
 * style names them. XML and IO failures surface as IllegalArgumentException naming the layout and
 * the id.
 */
package com.zennobex.keyboardview.keyboard.internal;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Xml;

import com.zennobex.common.constant.Constants;
import com.zennobex.inputmethod.latin.utils.ResourceUtils;
import com.zennobex.keyboardview.R;
import com.zennobex.keyboardview.keyboard.DeformableKey;
import com.zennobex.keyboardview.keyboard.Key;
import com.zennobex.keyboardview.keyboard.Keyboard;
import com.zennobex.keyboardview.keyboard.KeyboardId;
import com.zennobex.keyboardview.keyboard.custom.CustomKey;
import com.zennobex.keyboardview.keyboard.custom.CustomKeyData;
import com.zennobex.keyboardview.keyboard.custom.CustomKeyRegistry;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * Reads a keyboard layout XML into its params and builds the Keyboard. The format:
 * <pre>
 * &lt;Keyboard latin:keyWidth="10%p" latin:rowHeight="25%p" latin:horizontalGap="1%p"
 *     latin:verticalGap="2%p" latin:moreKeysTemplate="@xml/kbd_more_keys_template"&gt;
 *   &lt;key-style latin:styleName="functional" latin:backgroundType="functional"/&gt;
 *   &lt;Row latin:rowHeight="25%p"&gt;
 *     &lt;Key latin:keyLabel="q" latin:moreKeys="1" latin:keyHintLabel="1"/&gt;
 *     &lt;Key latin:keyStyle="functional" latin:code="!code/key_shift" latin:keyWidth="15%p"/&gt;
 *     &lt;Spacer latin:keyWidth="5%p"/&gt;
 *   &lt;/Row&gt;
 *   &lt;include latin:keyboardLayout="@xml/rows_bottom"/&gt;   (its root is &lt;merge&gt;)
 * &lt;/Keyboard&gt;
 * </pre>
 * Widths and gaps are fractions of the width less the side paddings, heights of the height less
 * the top and bottom paddings. A key with showIf="emojiKey" or "languageSwitchKey" is left out
 * unless the KeyboardId enables that key. The keys a host registers in CustomKeyRegistry stand
 * beside the space key (code 0x20, its keyWidth a fraction). &lt;DeformableKey&gt; takes
 * baseLabel and suffix, or variableSuffixes, and suffixes.
 */
public class KeyboardBuilder<KP extends KeyboardParams> {
    /**
     * Values of the showIf attribute; any other value, the default 0 included, always shows the
     * key.
     */
    private static final int SHOW_IF_EMOJI_KEY = 1;
    private static final int SHOW_IF_LANGUAGE_SWITCH_KEY = 2;
    private static final int SHOW_IF_VOICE_KEY = 3;
    // The left key counts of CustomKeyRegistry.getLayoutType() 0 to 7.
    private static final int[] CUSTOM_LEFT_KEY_COUNTS = {1, 0, 2, 1, 0, 2, 1, 2};

    protected final Context mContext;
    protected final Resources mResources;
    protected final KP mParams;
    private final KeyTextsSet mTextsSet;
    /**
     * Styles declared so far, by name; a later key-style with the same name replaces the earlier
     * one.
     */
    private final HashMap<String, KeyStyle> mKeyStyles = new HashMap<>();

    public KeyboardBuilder(final Context context, @Nonnull final KP params) {
        this(context, params, new KeyTextsSet());
    }

    public KeyboardBuilder(final Context context, @Nonnull final KP params,
                           @Nonnull final KeyTextsSet textsSet) {
        mContext = context;
        mResources = context.getResources();
        mParams = params;
        mTextsSet = textsSet;
    }

    public KeyboardBuilder<KP> load(final int xmlId, @Nonnull final KeyboardId id) {
        // Set first, because parseKeyboardAttributes and isShown read the id from the params.
        mParams.mId = id;
        try (XmlResourceParser parser = mResources.getXml(xmlId)) {
            int event;
            while ((event = parser.next()) != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    // Only the first start tag is examined, and it must be Keyboard; parsing stops
                    // after its end tag, so anything after it is ignored.
                    if (!"Keyboard".equals(parser.getName())) {
                        throw new XmlPullParserException("Keyboard expected, not " + parser.getName());
                    }
                    parseKeyboardAttributes(parser);
                    // The number row is parsed before the layout's own rows, so it becomes the top
                    // row and gets the top-edge marking.
                    if (id.mNumberRowEnabled && id.isAlphabetKeyboard()) {
                        parseNumberRow();
                    }
                    parseContent(parser, "Keyboard");
                    break;
                }
            }
        } catch (XmlPullParserException | IOException e) {
            // XML and IO errors, those of included layouts among them, are wrapped with the layout
            // id and KeyboardId; an unknown style name throws IllegalArgumentException directly.
            throw new IllegalArgumentException("Bad keyboard layout " + xmlId + " for " + id, e);
        }
        return this;
    }

    private void parseKeyboardAttributes(final XmlPullParser parser) {
        final KP p = mParams;
        final AttributeSet attrs = Xml.asAttributeSet(parser);
        final TypedArray a = mResources.obtainAttributes(attrs, R.styleable.Keyboard);
        final TypedArray keyAttrs = mResources.obtainAttributes(attrs, R.styleable.Keyboard_Key);
        try {
            final int width = p.mId.mWidth;
            final int height = p.mId.mHeight;
            // The occupied size starts as the requested size; build may replace the height.
            p.mOccupiedWidth = width;
            p.mOccupiedHeight = height;
            p.mTopPadding = ResourceUtils.getDimensionOrFraction(a, R.styleable.Keyboard_keyboardTopPadding, height, 0);
            p.mBottomPadding = ResourceUtils.getDimensionOrFraction(a, R.styleable.Keyboard_keyboardBottomPadding, height, 0);
            // Side paddings set on the params before load are added to the layout's own, narrowing
            // the base width.
            p.mLeftPadding = ResourceUtils.getDimensionOrFraction(a, R.styleable.Keyboard_keyboardLeftPadding, width, 0)
                    + p.mResizedLeftPadding;
            p.mRightPadding = ResourceUtils.getDimensionOrFraction(a, R.styleable.Keyboard_keyboardRightPadding, width, 0)
                    + p.mResizedRightPadding;
            // Example: width 1080 with 40 px of padding on each side gives a base width of 1000,
            // so the default key width is 100 and keyWidth fractions are of 1000.
            p.mBaseWidth = width - p.mLeftPadding - p.mRightPadding;
            p.mBaseHeight = height - p.mTopPadding - p.mBottomPadding;
            if (p.mId.mNumberRowEnabled && p.mId.isAlphabetKeyboard()) {
                // The layout's rows share four fifths; the number row takes the rest.
                p.mBaseHeight = p.mBaseHeight * 4 / 5;
            }
            // Defaults when the attributes are absent are a tenth of the base width and a quarter
            // of the base height; with a number row, a base height of 500 becomes 400, so a row is
            // 100.
            p.mDefaultKeyWidth = ResourceUtils.getDimensionOrFraction(a, R.styleable.Keyboard_keyWidth, p.mBaseWidth, p.mBaseWidth / 10f);
            p.mDefaultRowHeight = ResourceUtils.getDimensionOrFraction(a, R.styleable.Keyboard_rowHeight, p.mBaseHeight, p.mBaseHeight / 4f);
            p.mHorizontalGap = ResourceUtils.getDimensionOrFraction(a, R.styleable.Keyboard_horizontalGap, p.mBaseWidth, 0);
            p.mVerticalGap = ResourceUtils.getDimensionOrFraction(a, R.styleable.Keyboard_verticalGap, p.mBaseHeight, 0);
            p.mMoreKeysTemplate = a.getResourceId(R.styleable.Keyboard_moreKeysTemplate, 0);
            p.mMaxMoreKeysColumn = a.getInt(R.styleable.Keyboard_maxMoreKeysColumn, p.mMaxMoreKeysColumn);
            // The most common key size is taken from the defaults, not measured from the keys.
            p.mMostCommonKeyHeight = p.mDefaultRowHeight;
            p.mMostCommonKeyWidth = p.mDefaultKeyWidth;
            // Keyboard-wide text attributes; null when the root element gives none.
            p.mKeyVisualAttributes = KeyDrawContext.fromTypedArray(keyAttrs);
            // Rows start under the top padding, and each row adds its height to mCurrentY.
            p.mCurrentY = p.mTopPadding;
        } finally {
            // Recycled in finally, so the TypedArrays go back to the pool even when a read throws.
            a.recycle();
            keyAttrs.recycle();
        }
    }

    private void parseContent(final XmlPullParser parser, final String endTag)
            throws XmlPullParserException, IOException {
        int event;
        while ((event = parser.next()) != XmlPullParser.END_DOCUMENT) {
            // Stops at the end tag matching the element that opened this level; for an include,
            // that is the included file's root name.
            if (event == XmlPullParser.END_TAG && endTag.equals(parser.getName())) {
                return;
            }
            if (event != XmlPullParser.START_TAG) {
                continue;
            }
            final String tag = parser.getName();
            if ("Row".equals(tag)) {
                parseRow(parser);
            } else if ("include".equals(tag)) {
                parseInclude(parser, null);
            } else if ("key-style".equals(tag)) {
                parseKeyStyle(parser);
            } else {
                // Key and Spacer are allowed only inside a Row; at this level they fail here.
                throw new XmlPullParserException("Unknown tag " + tag + " in " + endTag);
            }
        }
    }

    private void parseRow(final XmlPullParser parser) throws XmlPullParserException, IOException {
        final KP p = mParams;
        final AttributeSet attrs = Xml.asAttributeSet(parser);
        final TypedArray a = mResources.obtainAttributes(attrs, R.styleable.Keyboard);
        final TypedArray keyAttrs = mResources.obtainAttributes(attrs, R.styleable.Keyboard_Key);
        // A row's keyWidth overrides the default only for this row; the saved value is put back
        // after it.
        final int savedKeyWidth = p.mDefaultKeyWidth;
        // The row height falls back to the keyboard's default row height.
        p.mCurrentRowHeight = ResourceUtils.getDimensionOrFraction(a, R.styleable.Keyboard_rowHeight, p.mBaseHeight, p.mDefaultRowHeight);
        p.mDefaultKeyWidth = ResourceUtils.getDimensionOrFraction(a, R.styleable.Keyboard_keyWidth, p.mBaseWidth, savedKeyWidth);
        // Row label flags apply to the row's keys and to custom keys added beside the space, then
        // reset to 0.
        p.mKeyLabelFlagsOfRow = keyAttrs.getInt(R.styleable.Keyboard_Key_keyLabelFlags, 0);
        a.recycle();
        keyAttrs.recycle();
        // Only keys of the first row parsed get the top edge, and that row is the number row when
        // one is present.
        final boolean topRow = p.mRowCount == 0;
        final int firstKey = p.mSortedKeys.size();
        p.mCurrentX = p.mLeftPadding;
        parseRowContent(parser, "Row");
        for (int i = firstKey; i < p.mSortedKeys.size(); i++) {
            if (topRow) {
                p.mSortedKeys.get(i).markAsTopEdge(p);
            }
        }
        // Remembers where this row's keys begin; after the last row, build marks these keys as the
        // bottom edge.
        p.mLastRowFirstKey = firstKey;
        p.mCurrentY += p.mCurrentRowHeight;
        p.mRowCount++;
        p.mDefaultKeyWidth = savedKeyWidth;
        p.mKeyLabelFlagsOfRow = 0;
    }

    private void parseRowContent(final XmlPullParser parser, final String endTag)
            throws XmlPullParserException, IOException {
        int event;
        while ((event = parser.next()) != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.END_TAG && endTag.equals(parser.getName())) {
                return;
            }
            if (event != XmlPullParser.START_TAG) {
                continue;
            }
            final String tag = parser.getName();
            if ("Key".equals(tag) || "DeformableKey".equals(tag)) {
                parseKey(parser, "DeformableKey".equals(tag));
            } else if ("Spacer".equals(tag)) {
                final TypedArray keyAttrs = mResources.obtainAttributes(
                        Xml.asAttributeSet(parser), R.styleable.Keyboard_Key);
                // A Spacer only moves the x position by its width, the default key width if none
                // is given, and adds no key.
                mParams.mCurrentX += ResourceUtils.getDimensionOrFraction(keyAttrs, R.styleable.Keyboard_Key_keyWidth, mParams.mBaseWidth, mParams.mDefaultKeyWidth);
                keyAttrs.recycle();
            } else if ("include".equals(tag)) {
                // An include inside a row must hold row content, keys and spacers, not rows.
                parseInclude(parser, endTag);
            } else if ("key-style".equals(tag)) {
                parseKeyStyle(parser);
            } else {
                throw new XmlPullParserException("Unknown tag " + tag + " in " + endTag);
            }
        }
    }

    private void parseKey(final XmlPullParser parser, final boolean deformable) {
        final KP p = mParams;
        final TypedArray keyAttrs = mResources.obtainAttributes(Xml.asAttributeSet(parser),
                R.styleable.Keyboard_Key);
        try {
            // The style is resolved first because showIf may come from it.
            final KeyStyle style = getStyle(keyAttrs.getString(R.styleable.Keyboard_Key_keyStyle));
            if (!isShown(style.getInt(keyAttrs, R.styleable.Keyboard_Key_showIf, 0))) {
                return;
            }
            final Key key;
            // With custom keys registered (layout type 0 or more), a plain key whose code resolves
            // to the space code becomes the space key plus its neighbours; deformable keys never
            // take this path.
            if (!deformable && CustomKeyRegistry.getInstance().getLayoutType() >= 0
                    && KeyCodeMapper.labelToCode(style.getString(keyAttrs,
                    R.styleable.Keyboard_Key_code)) == Constants.CODE_SPACE) {
                addSpaceWithCustomKeys(keyAttrs, style);
                return;
            } else if (!deformable) {
                key = new Key(mContext, null, keyAttrs, style, p, mTextsSet);
            } else if (keyAttrs.hasValue(R.styleable.Keyboard_Key_variableSuffixes)) {
                key = new DeformableKey(mContext,
                        keyAttrs.getString(R.styleable.Keyboard_Key_variableSuffixes),
                        keyAttrs, style, p, mTextsSet);
            } else {
                // A missing baseLabel becomes an empty base label.
                final String base = keyAttrs.getString(R.styleable.Keyboard_Key_baseLabel);
                final DeformableKey deformableKey = new DeformableKey(mContext,
                        base == null ? "" : base,
                        keyAttrs.getString(R.styleable.Keyboard_Key_suffix),
                        keyAttrs, style, p, mTextsSet);
                final String suffixes = keyAttrs.getString(R.styleable.Keyboard_Key_suffixes);
                // suffixes is a plain comma-separated list with no escape; an empty or missing
                // value gives an empty list.
                deformableKey.setSuffixes(new java.util.ArrayList<>(TextUtils.isEmpty(suffixes)
                        ? java.util.Collections.<String>emptyList()
                        : Arrays.asList(suffixes.split(","))));
                key = deformableKey;
            }
            p.onAddKey(key);
        } finally {
            keyAttrs.recycle();
        }
    }

    /**
     * The space key with the host's keys of CustomKeyRegistry beside it, each as wide as a key
     * (less when four share the space) and taken out of the space key's width.
     */
    private void addSpaceWithCustomKeys(final TypedArray keyAttrs, final KeyStyle style) {
        final KP p = mParams;
        final CustomKeyRegistry registry = CustomKeyRegistry.getInstance();
        final ArrayList<CustomKeyData> keys = registry.getAllKeys();
        // The layout type picks how many registered keys go left of the space; the rest go right.
        final int leftCount = CUSTOM_LEFT_KEY_COUNTS[registry.getLayoutType()];
        final int baseWidth = p.mBaseWidth;
        final int spaceWidth = ResourceUtils.getDimensionOrFraction(keyAttrs,
                R.styleable.Keyboard_Key_keyWidth, baseWidth, p.mDefaultKeyWidth);
        // Each custom key gets the default key width, capped at the space width over the key count
        // plus two. Example: a 400 px space with 2 keys caps at 400 / 4 = 100, so a default of 80
        // gives 80.
        final int width = Math.min(p.mDefaultKeyWidth, spaceWidth / (keys.size() + 2));
        addCustomKeys(keys.subList(0, leftCount), width);
        // The space key's width is a share of the base width: a smaller base narrows it.
        p.mBaseWidth = baseWidth * (spaceWidth - keys.size() * width) / spaceWidth;
        // Example: base 1000 and space keyWidth 40% make 400 px; two keys of 80 turn the base into
        // 1000 × 240 / 400 = 600, so the space key is 40% of 600 = 240 px.
        p.onAddKey(new Key(mContext, null, keyAttrs, style, p, mTextsSet));
        // Restored at once, so keys after the space use the real base width.
        p.mBaseWidth = baseWidth;
        addCustomKeys(keys.subList(leftCount, keys.size()), width);
    }

    private void addCustomKeys(final List<CustomKeyData> keys, final int width) {
        final KP p = mParams;
        for (final CustomKeyData data : keys) {
            // An icon id of 0 means no icon; otherwise the drawable is registered before the key
            // is made.
            if (data.getIconResId() != 0) {
                // CustomKey.getIcon looks its drawable up in the icons set under the resource id
                p.mIconsSet.setIconDrawable(data.getIconResId(), mContext.getDrawable(data.getIconResId()));
            }
            p.onAddKey(new CustomKey(data, p.mKeyLabelFlagsOfRow, Key.BACKGROUND_TYPE_FUNCTIONAL,
                    p.mCurrentX, p.mCurrentY, width, p.mCurrentRowHeight, p.mHorizontalGap,
                    p.mVerticalGap));
            // Custom keys advance x themselves, by the capped width.
            p.mCurrentX += width;
        }
    }

    private void parseNumberRow() throws XmlPullParserException, IOException {
        // The number row XML is read with its own parser and ends at its root's end tag; fractions
        // in it are of the base height already cut to four fifths.
        try (XmlResourceParser rows = mResources.getXml(R.xml.rows_number_row)) {
            int event;
            while ((event = rows.next()) != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    parseContent(rows, rows.getName());
                    break;
                }
            }
        }
    }

    private boolean isShown(final int showIf) {
        final KeyboardId id = mParams.mId;
        switch (showIf) {
            case SHOW_IF_EMOJI_KEY:
                return id.mEmojiKeyEnabled;
            case SHOW_IF_LANGUAGE_SWITCH_KEY:
                return id.mLanguageSwitchKeyEnabled;
            case SHOW_IF_VOICE_KEY:
                return id.mVoiceKeyEnabled;
            default:
                return true;
        }
    }

    private void parseInclude(final XmlPullParser parser, final String rowTag)
            throws XmlPullParserException, IOException {
        // Only keyboardLayout is read; any other attribute on the include is ignored.
        final TypedArray a = mResources.obtainAttributes(Xml.asAttributeSet(parser),
                R.styleable.Keyboard_Include);
        final int layoutId = a.getResourceId(R.styleable.Keyboard_Include_keyboardLayout, 0);
        a.recycle();
        if (layoutId == 0) {
            throw new XmlPullParserException("include without keyboardLayout");
        }
        try (XmlResourceParser included = mResources.getXml(layoutId)) {
            int event;
            while ((event = included.next()) != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    // Outside a row, the included root holds rows and styles; inside a row, keys
                    // and spacers. The root's name, such as merge, serves as the end tag.
                    if (rowTag == null) {
                        parseContent(included, included.getName());
                    } else {
                        parseRowContent(included, included.getName());
                    }
                    break;
                }
            }
        }
    }

    /**
     * A style may name a parent declared earlier; naming one not yet declared throws through
     * getStyle.
     */
    private void parseKeyStyle(final XmlPullParser parser) throws XmlPullParserException {
        final AttributeSet attrs = Xml.asAttributeSet(parser);
        final TypedArray styleAttrs = mResources.obtainAttributes(attrs, R.styleable.Keyboard_KeyStyle);
        final String name = styleAttrs.getString(R.styleable.Keyboard_KeyStyle_styleName);
        final String parent = styleAttrs.getString(R.styleable.Keyboard_KeyStyle_parentStyle);
        styleAttrs.recycle();
        if (name == null) {
            throw new XmlPullParserException("key-style without styleName");
        }
        final KeyStyle style = new KeyStyle(parent == null ? null : getStyle(parent));
        final TypedArray keyAttrs = mResources.obtainAttributes(attrs, R.styleable.Keyboard_Key);
        // Only these attributes can come from a style; sizes, widths and other key attributes must
        // be set on each key.
        style.readFrom(keyAttrs, new int[]{R.styleable.Keyboard_Key_keyLabel,
                        R.styleable.Keyboard_Key_code, R.styleable.Keyboard_Key_keyOutputText,
                        R.styleable.Keyboard_Key_keyHintLabel, R.styleable.Keyboard_Key_moreKeys,
                        R.styleable.Keyboard_Key_keyIcon},
                new int[]{R.styleable.Keyboard_Key_keyLabelFlags,
                        R.styleable.Keyboard_Key_keyActionFlags, R.styleable.Keyboard_Key_backgroundType,
                        R.styleable.Keyboard_Key_maxMoreKeysColumn,
                        R.styleable.Keyboard_Key_moreKeysFlags, R.styleable.Keyboard_Key_showIf});
        keyAttrs.recycle();
        mKeyStyles.put(name, style);
    }

    @Nonnull
    private KeyStyle getStyle(final String name) {
        // A key without keyStyle shares the empty style, so lookups fall straight through to its
        // own attributes.
        if (name == null) {
            return KeyStyle.EMPTY;
        }
        final KeyStyle style = mKeyStyles.get(name);
        if (style == null) {
            throw new IllegalArgumentException("Unknown key style " + name);
        }
        return style;
    }

    /**
     * The keys of the last row reach the bottom edge. The keyboard keeps the height asked for,
     * which its rows, each rounded, may miss by a pixel or two; without one it takes what the rows
     * took.
     */
    @Nonnull
    public Keyboard build() {
        final KP p = mParams;
        // With no rows, no key gets the bottom edge, and the occupied height stays the requested
        // one.
        if (p.mRowCount > 0) {
            for (int i = p.mLastRowFirstKey; i < p.mSortedKeys.size(); i++) {
                p.mSortedKeys.get(i).markAsBottomEdge(p);
            }
            // Example with no requested height: top padding 10, four rows of 100 and bottom
            // padding 10 give 10 + 400 + 10 = 420.
            p.mOccupiedHeight = p.mId.mHeight > 0 ? p.mId.mHeight : p.mCurrentY + p.mBottomPadding;
        }
        return new Keyboard(p);
    }
}
