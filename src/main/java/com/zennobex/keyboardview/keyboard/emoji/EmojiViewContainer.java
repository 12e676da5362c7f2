/*
 * Shows the emoji palette: a row of category tabs kept in step with a ViewPager of emoji pages, a
 * long-press popup of emoji variants, a delete button that repeats while held, and an alphabet
 * button. Setup runs in a fixed order. The constructor only stores the style inputs. loadStyle
 * reads theme colors, builds EmojiCategories and its layout, and then runs initViews.
 * loadKeyboard, reloadKeyboard and releaseResources do nothing until emojiCategories exists. The
 * variant chosen for each emoji is kept in a map, saved as JSON in the default shared preferences
 * and applied again on each loadKeyboard. All key input goes out through the
 * KeyboardActionListener.
 */
package com.zennobex.keyboardview.keyboard.emoji;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.zennobex.common.constant.Constants;
import com.zennobex.common.utils.JsonUtils;
import com.zennobex.inputmethod.latin.settings.Settings;
import com.zennobex.inputmethod.latin.utils.ResourceUtils;
import com.zennobex.keyboardtrace.KeyboardTrace;
import com.zennobex.keyboardview.R;
import com.zennobex.keyboardview.keyboard.Key;
import com.zennobex.keyboardview.keyboard.Keyboard;
import com.zennobex.keyboardview.keyboard.KeyboardActionListener;
import com.zennobex.keyboardview.keyboard.KeyboardLayoutSet;
import com.zennobex.keyboardview.keyboard.KeyboardSwitcher;
import com.zennobex.keyboardview.keyboard.ThemeDrawableResolver;
import com.zennobex.keyboardview.keyboard.internal.KeyDrawContext;
import com.zennobex.keyboardview.keyboard.internal.KeyDrawParams;
import com.zennobex.keyboardview.keyboard.internal.KeyboardIconsSet;
import com.zennobex.keyboardview.keyboard.internal.EmojiMoreKey;
import com.zennobex.keyboardview.theme.KeyboardThemeManager;
import com.zennobex.language.RichInputMethodSubtype;

import java.util.HashMap;
import java.util.List;

/**
 * Acts as its own tab, pager, click, touch, emoji-key and variant-change listener. Tab and page
 * callbacks both go through selectCategory.
 */
public final class EmojiViewContainer extends RelativeLayout
        implements TabHost.OnTabChangeListener, ViewPager.OnPageChangeListener, View.OnClickListener,
        View.OnTouchListener, EmojiKeyListener,
        EmojiMoreKeysContainer.EmojiKeyChangeListener {

    private TabHost categoryTabHost;
    private EmojiCategoryPageIndicatorView categoryPageIndicator;

    private ViewPager emojiPager;
    private EmojiPagerAdapter pagerAdapter;
    /**
     * Last page index reported by onPageSelected. loadKeyboard restores it and getKeyboard reads
     * it.
     */
    private int currentPage = 0;

    /**
     * Content of moreKeysPopup. Both are created in initViews and stay null until loadStyle has
     * run.
     */
    private EmojiMoreKeysContainer moreKeysContainer;
    private PopupWindow moreKeysPopup;

    private EmojiCategories emojiCategories;

    private ImageButton deleteButton;
    private ImageButton alphabetButton;
    private LinearLayout categoryContainer;
    private View functionContainer;
    private View separator1;
    private View separator2;
    private RepeatingDeleteTouchListener deleteTouchListener;

    /**
     * Recreated by loadStyle and reloadKeyboard. onMeasure and the apply* layout calls read its
     * heights.
     */
    private EmojiLayoutMetrics layoutMetrics;

    private int defStyleAttr;
    /**
     * Kept only until loadStyle has read the style; it is set to null at the end of loadStyle.
     */
    private AttributeSet attributes;

    /**
     * Set only when loadStyle finishes. It stays false when loadStyle returns early during a theme
     * preview.
     */
    private boolean initialized;

    /**
     * Starts as the empty listener, so events that arrive before setKeyboardActionListener go
     * nowhere instead of hitting a null.
     */
    private KeyboardActionListener keyboardActionListener =
            KeyboardActionListener.EMPTY_LISTENER;
    /**
     * Falls back to the keyBackground resource when the style has no functional background, and to
     * 0 when neither is set.
     */
    private int functionalKeyBackgroundRes;

    private boolean categoryIndicatorEnabled;
    private int categoryIndicatorDrawable;
    private int categoryIndicatorBackground;
    private int categoryPageIndicatorColor;
    private int categoryPageIndicatorBackgroundColor;
    private int categoryIconBackground;
    private int functionContainerBackground;
    private int separatorColor;

    /**
     * Keyboard from getEmojiKeyboard(0, 0) that is handed to the pager adapter. reloadKeyboard
     * copies its keys into the rebuilt one.
     */
    private EmojiKeyboard emojiKeyboard;

    // Emoji keys replaced by a variant chosen from their more keys
    private HashMap<Object, Object> modifiedEmojiKeys =
            new HashMap<Object, Object>();

    public EmojiViewContainer(Context context, AttributeSet attrs) {
        // Uses the emoji palette style attribute as the default style.
        this(context, attrs, R.attr.emojiPalettesViewStyle);
    }

    public EmojiViewContainer(
            Context context, AttributeSet attrs, int defStyle) {
        // No views are looked up here, because loadStyle and initViews do that later.
        super(context, attrs, defStyle);

        attributes = attrs;
        defStyleAttr = defStyle;

        deleteTouchListener = new RepeatingDeleteTouchListener();
    }

    /**
     * Gives one width to popup placement, loadStyle, reloadKeyboard and onMeasure. For a floating
     * keyboard, the default width is passed through KeyboardSwitcher's floating default.
     */
    private int computeKeyboardWidth(boolean isFloatingKey) {
        int keyboardWidth = ResourceUtils
                .getDefaultKeyboardWidth(getContext(), isFloatingKey);
        if (isFloatingKey) {
            keyboardWidth = KeyboardSwitcher.getInstance()
                    .getFloatingKeyboardDefaultKeyboardWidth(keyboardWidth);
        }
        return keyboardWidth;
    }

    /**
     * The no-argument Handler is bound to the Looper of the thread that builds this view, so
     * positioning runs on that thread.
     */
    private final MoreKeysPopupHandler moreKeysPositioner =
            new MoreKeysPopupHandler();

    /**
     * Sizes the popup from its content, then posts itself. When the post runs, run places the
     * popup above the anchor.
     */
    private class MoreKeysPopupHandler extends Handler implements Runnable {

        /**
         * Reused buffer for getLocationInWindow, in window coordinates.
         */
        private int[] anchorLocation = new int[2];
        private View anchorView;

        void dismissPopup() {
            if (moreKeysPopup != null && moreKeysPopup.isShowing()) {
                moreKeysPopup.dismiss();
            }
        }

        void showAnchoredPopup(View view) {
            // The anchor is stored so that the posted run can measure it later.
            anchorView = view;
            // wrap_content
            moreKeysContainer.measure(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            moreKeysPopup.setWidth(moreKeysContainer.getMeasuredWidth());
            moreKeysPopup.setHeight(moreKeysContainer.getMeasuredHeight());
            // Posting moves placement to a later message, after the current touch handling and
            // after the new size is set.
            post(this);
        }

        @Override
        public void run() {
            // The popup can be missing if this runs before initViews has created it.
            if (moreKeysPopup == null) {
                return;
            }
            anchorView.getLocationInWindow(anchorLocation);

            boolean isFloatingKey = KeyboardSwitcher.getInstance()
                    .isFloatingKeyboard();
            int floatingKeyboardLeftX = (int) KeyboardSwitcher.getInstance()
                    .getFloatingKeyboardX();
            int keyboardWidth = computeKeyboardWidth(isFloatingKey);
            // Horizontal bounds for the popup. A floating keyboard spans from its x to x plus
            // width. Otherwise the span is the left resize padding up to width minus the right
            // padding, e.g. width 1080 with paddings 20 and 20 gives 20 to 1060.
            int leftEdge = isFloatingKey ?
                    floatingKeyboardLeftX :
                    ResourceUtils.getKeyboardResizeLeftPadding(isFloatingKey);
            int rightEdge = isFloatingKey ?
                    (floatingKeyboardLeftX + keyboardWidth) :
                    (keyboardWidth - ResourceUtils
                            .getKeyboardResizeRightPadding(isFloatingKey));

            float anchorLeft;
            // When the anchor is at least as wide as the popup, centering alone keeps it over the
            // anchor, e.g. anchor x 300 width 100 and popup 80 give left 310.
            if (anchorView.getWidth() >= moreKeysPopup.getWidth()) {
                // Centering the popup horizontally above the anchorView
                anchorLeft = anchorLocation[0] + (anchorView.getWidth()
                        - moreKeysPopup.getWidth()) / 2;
            } else {
                // Centering the popup horizontally above the anchorView if
                // possible, kept inside the keyboard edges
                anchorLeft = anchorLocation[0] - (moreKeysPopup.getWidth()
                        - anchorView.getWidth()) / 2;
                // Only one edge is applied. Anchor x 10 width 100 with popup 300 gives -90, which
                // is moved to the left edge 20. Anchor x 1000 width 80 gives 890, and 890+300 >
                // 1060, so left becomes 760. If the popup is wider than the span, the left edge
                // wins.
                if (anchorLeft < leftEdge) {
                    anchorLeft = leftEdge;
                } else if (anchorLeft
                        + moreKeysPopup.getWidth() > rightEdge) {
                    anchorLeft = rightEdge - moreKeysPopup.getWidth();
                }
            }

            // Align the popup to the above of anchor view.
            float anchorTop =
                    anchorLocation[1] - moreKeysPopup.getHeight();

            // An open popup is not shown a second time here.
            if (!moreKeysPopup.isShowing()) {
                moreKeysPopup.showAtLocation(anchorView, Gravity.TOP
                        | Gravity.START, (int) anchorLeft, (int) anchorTop);
            }
        }
    }

    /**
     * Returns early when the category is unchanged and force is false. The tab and pager callbacks
     * re-enter here and stop at that check.
     */
    private void selectCategory(int newCategoryId, boolean force) {
        final int categoryId = emojiCategories.getCurrentCategory();
        if (categoryId == newCategoryId && !force) {
            return;
        }
        // When the category being left has id 0, the pager adapter is reset first.
        if (categoryId == 0) {
            pagerAdapter.reset();
        }
        // The new category is recorded before the pager and tab are moved. The callbacks those
        // moves trigger then see the same category and return at once.
        emojiCategories.setCurrentCategory(newCategoryId);
        final int newPagerId = emojiCategories.getPageForCategory(newCategoryId);
        // The jump is made without smooth scrolling. The tab is then set to the same index as the
        // page.
        if (force || emojiPager.getCurrentItem() != newPagerId) {
            emojiPager.setCurrentItem(newPagerId, false);
        }
        if (force || categoryTabHost.getCurrentTab() != newPagerId) {
            categoryTabHost.setCurrentTab(newPagerId);
        }

        onPagerChanged();
    }

    private void addCategoryTab(TabHost host, int emojiCategoryId) {
        // The tab tag is built from the category id, so onTabChanged can map the tag back with
        // getCategoryForTag.
        final TabHost.TabSpec emojiTabSpec = host.newTabSpec(
                EmojiCategories.getTabTag(emojiCategoryId, 0));
        // The tab content is only a placeholder view, because the emoji pages live in the
        // ViewPager.
        emojiTabSpec.setContent(R.id.emoji_keyboard_dummy);
        final ImageView iconView = (ImageView) LayoutInflater.from(getContext())
                .inflate(R.layout.emoji_keyboard_tab_icon, null);
        iconView.setBackgroundColor(categoryIconBackground);
        iconView.setImageResource(
                emojiCategories.getCategoryIcon(emojiCategoryId));
        iconView.setContentDescription(
                emojiCategories.getCategoryDescription(emojiCategoryId));
        KeyboardThemeManager.getInstance().colorFunctionEntryIcon(iconView);
        emojiTabSpec.setIndicator(iconView);
        host.addTab(emojiTabSpec);
    }

    private void putModifiedKey(String originText, String newText) {
        // Picking the base text again removes the entry, so the map holds only real substitutions.
        // For example, origin A to B stores A→B, and a later A to A removes it. The whole map is
        // saved after each change.
        if (originText.equals(newText)) {
            modifiedEmojiKeys.remove(originText);
        } else {
            modifiedEmojiKeys.put(originText, newText);
        }
        saveModifiedKeys();
    }

    private void initViews() {
        // setup must run before tabs are added.
        categoryTabHost = findViewById(R.id.emoji_category_tabhost);
        categoryTabHost.setup();
        final List<EmojiCategories.EmojiCategory> categories = emojiCategories.getCategories();
        for (final EmojiCategories.EmojiCategory category : categories) {
            addCategoryTab(categoryTabHost, category.index);
        }
        // The listener is attached after all tabs are added, so adding tabs does not go through
        // onTabChanged.
        categoryTabHost.setOnTabChangedListener(this);
        final TabWidget tabWidget = categoryTabHost.getTabWidget();
        tabWidget.setStripEnabled(categoryIndicatorEnabled);
        if (categoryIndicatorEnabled) {
            tabWidget.setBackgroundResource(categoryIndicatorDrawable);
            tabWidget.setLeftStripDrawable(categoryIndicatorBackground);
            tabWidget.setRightStripDrawable(categoryIndicatorBackground);
        }

        emojiKeyboard = emojiCategories
                .getEmojiKeyboard(0, 0);
        // The adapter reports key events back to this view and shares emojiKeyboard with it.
        pagerAdapter = new EmojiPagerAdapter(emojiCategories, this, emojiKeyboard);
        emojiPager = findViewById(R.id.emoji_keyboard_pager);
        emojiPager.setAdapter(pagerAdapter);
        emojiPager.setOnPageChangeListener(this);
        emojiPager.setOffscreenPageLimit(0);
        emojiPager.setPersistentDrawingCache(PERSISTENT_NO_CACHE);

        layoutMetrics.applyPagerLayout(emojiPager);

        categoryContainer = findViewById(R.id.emoji_category_container);
        layoutMetrics.applyCategoryContainerLayout(categoryContainer);

        categoryPageIndicator = findViewById(R.id.emoji_category_page_id_view);
        categoryPageIndicator.setColors(categoryPageIndicatorColor,
                categoryPageIndicatorBackgroundColor);
        categoryPageIndicator.setCategoryPageSize(
                emojiCategories.getCategories().size());
        layoutMetrics.applyPageIndicatorLayout(categoryPageIndicator);

        // Forced so the pager and tabs are set even when the stored category already matches. It
        // needs pagerAdapter and the tab host, both made above.
        selectCategory(emojiCategories.getCurrentCategory(), true);

        functionContainer = findViewById(R.id.emoji_function_container);
        functionContainer.setBackgroundColor(functionContainerBackground);
        layoutMetrics.applyFunctionContainerLayout(functionContainer);

        separator1 = findViewById(R.id.emoji_separator1);
        separator1.setBackgroundColor(separatorColor);
        layoutMetrics.applySeparatorLayout(separator1);

        separator2 = findViewById(R.id.emoji_separator2);
        separator2.setBackgroundColor(separatorColor);
        layoutMetrics.applySeparatorLayout(separator2);

        deleteButton = findViewById(R.id.emoji_keyboard_delete);
        // The view tags hold the key codes that onClick and onTouch read. Delete uses its own
        // repeating touch listener instead of a click.
        deleteButton.setTag(Constants.CODE_DELETE);
        deleteButton.setOnTouchListener(deleteTouchListener);

        alphabetButton = findViewById(R.id.emoji_keyboard_alphabet_left);
        alphabetButton.setTag(Constants.CODE_ALPHA_FROM_EMOJI);
        // The alphabet button sends a press on touch down, then the code and a release on click.
        alphabetButton.setOnTouchListener(this);
        alphabetButton.setOnClickListener(this);

        // Inflated with no parent, because it is used only as the content of the popup.
        moreKeysContainer = (EmojiMoreKeysContainer) LayoutInflater
                .from(getContext())
                .inflate(R.layout.emoji_morekeys_view_container, null);
        moreKeysContainer.setEmojiMoreKeysContainerListener(this);

        moreKeysPopup = new PopupWindow(getContext());
        // Clipping is off so the popup may sit above the window top when the anchor is near it,
        // since its top is anchor y minus its height.
        moreKeysPopup.setClippingEnabled(false);
        moreKeysPopup.setOutsideTouchable(true);
        moreKeysPopup.setFocusable(true);
        // The transparent background, with outside touch turned on, lets a touch outside the popup
        // dismiss it.
        moreKeysPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        moreKeysPopup.setInputMethodMode(
                PopupWindow.INPUT_METHOD_NOT_NEEDED);
        moreKeysPopup.setContentView(moreKeysContainer);
        // On dismiss, any pending positioning is dropped and the variant views are cleared.
        moreKeysPopup.setOnDismissListener(this::dismissMoreKeys);

        // A GONE view frees its bitmaps straight away, and a VISIBLE one tells KeyboardSwitcher
        // the emoji keyboard is active. INVISIBLE does neither.
        if (getVisibility() == GONE) {
            releaseResources();
        } else if (getVisibility() == VISIBLE) {
            KeyboardSwitcher.getInstance().setEmojiKeyboard();
        }
    }

    private void dismissMoreKeys() {
        removeCallbacks(moreKeysPositioner);
        moreKeysContainer.removeAllViews();
    }

    /**
     * Replaces the in-memory map with the stored JSON. This drops any changes that were never
     * saved.
     */
    private void loadModifiedKeys() {
        // Load
        modifiedEmojiKeys = JsonUtils
                .jsonStrToHashMap(Settings
                        .readEmojiModifiedKeys(PreferenceManager
                                .getDefaultSharedPreferences(getContext())));

        // A null parse result becomes an empty map, so the later put, remove and save calls still
        // work.
        if (modifiedEmojiKeys == null) {
            modifiedEmojiKeys = new HashMap<Object, Object>();
        }
    }

    /**
     * Writes the whole map each time, not only the changed entry.
     */
    private void saveModifiedKeys() {
        // Save
        String jsonString = JsonUtils.hashMapToJsonStr(modifiedEmojiKeys);

        Settings.writeEmojiModifiedKeys(PreferenceManager
                .getDefaultSharedPreferences(getContext()), jsonString);
    }

    private void onPagerChanged() {
    }

    // the indicator of emoji category
    private void syncCategoryIndicator() {
        if (categoryPageIndicator == null) {
            // The indicator members have not yet been ready. This method should
            // be
            // called later at the point where they will be ready.
            return;
        }
        // The page indicator position is the current tab index.
        categoryPageIndicator.setCategoryPageId(categoryTabHost.getCurrentTab());
    }

    public void loadStyle() {
        final Context context = getContext();
        final AttributeSet attrs = attributes;
        final int defStyle = defStyleAttr;

        // Nothing is built during a theme preview, and the emojiCategories null checks elsewhere
        // then turn the other public methods into no-ops.
        if (KeyboardThemeManager.getInstance().isInKeyboardThemePreview()) {
            return;
        }

        // basic function key style
        {
            // The KeyboardView styleable is read with the same attrs and default style as this
            // view.
            final TypedArray keyboardViewAttr = context.obtainStyledAttributes(
                    attrs, R.styleable.KeyboardView, defStyle, R.style.KeyboardView);
            final int keyBackground = keyboardViewAttr
                    .getResourceId(R.styleable.KeyboardView_keyBackground, 0);
            functionalKeyBackgroundRes = keyboardViewAttr
                    .getResourceId(R.styleable.KeyboardView_functionalKeyBackground,
                            keyBackground);
            // Recycled as soon as its two resource ids are read.
            keyboardViewAttr.recycle();
        }

        // emoji
        {
            final KeyboardLayoutSet.Builder builder = new KeyboardLayoutSet.Builder(
                    context, null);
            final Resources res = context.getResources();
            layoutMetrics = new EmojiLayoutMetrics(context);
            builder.setSubtype(RichInputMethodSubtype.getEmojiSubtype());

            boolean isFloatingKey = KeyboardSwitcher.getInstance()
                    .isFloatingKeyboard();
            int keyboardWidth = computeKeyboardWidth(isFloatingKey);
            int keyboardResizeLeftPadding = ResourceUtils
                    .getKeyboardResizeLeftPadding(isFloatingKey);
            int keyboardResizeRightPadding = ResourceUtils
                    .getKeyboardResizeRightPadding(isFloatingKey);
            // Height 0 is passed here, and the real height is forced from layoutMetrics right
            // after build.
            builder.setKeyboardGeometry(keyboardWidth, 0);
            builder.setKeyboardResizeWidthPadding(keyboardResizeLeftPadding,
                    keyboardResizeRightPadding);

            final KeyboardLayoutSet layoutSet = builder.build();
            layoutSet.forceChangeKeyboardHeight(layoutMetrics.keyboardHeight);

            final TypedArray emojiPalettesViewAttr = context.obtainStyledAttributes(
                    attrs, R.styleable.EmojiViewContainer, defStyle,
                    R.style.EmojiPalettesView);

            final ThemeDrawableResolver drawableResolver = new ThemeDrawableResolver();

            // EmojiCategories gets the TypedArray while it is still valid. Any reads from it must
            // finish before the recycle below.
            emojiCategories = new EmojiCategories(PreferenceManager
                    .getDefaultSharedPreferences(context), res, layoutSet,
                    emojiPalettesViewAttr);

            categoryIndicatorEnabled = emojiPalettesViewAttr.getBoolean(
                    R.styleable.EmojiViewContainer_categoryIndicatorEnabled, false);
            categoryIndicatorDrawable = emojiPalettesViewAttr.getResourceId(
                    R.styleable.EmojiViewContainer_categoryIndicatorDrawable, 0);
            categoryIndicatorBackground = emojiPalettesViewAttr.getResourceId(
                    R.styleable.EmojiViewContainer_categoryIndicatorBackground, 0);

            // Each color goes through ThemeDrawableResolver.getColor together with the value that
            // this style's TypedArray supplies for that color.
            categoryPageIndicatorColor = drawableResolver.getColor(
                    35,
                    emojiPalettesViewAttr.getColor(
                            R.styleable.EmojiViewContainer_categoryPageIndicatorColor,
                            0),
                    0
            );
            categoryPageIndicatorBackgroundColor = drawableResolver.getColor(
                    17,
                    emojiPalettesViewAttr.getColor(
                            R.styleable.EmojiViewContainer_categoryPageIndicatorBackground,
                            0),
                    0
            );

            separatorColor = drawableResolver.getColor(
                    34,
                    emojiPalettesViewAttr.getColor(
                            R.styleable.EmojiViewContainer_categoryPageIndicatorBackground,
                            0),
                    0
            );

            categoryIconBackground = drawableResolver.getColor(
                    32,
                    emojiPalettesViewAttr.getColor(
                            R.styleable.EmojiViewContainer_categoryIconBackground,
                            Color.TRANSPARENT),
                    0);

            functionContainerBackground = drawableResolver.getColor(
                    33,
                    emojiPalettesViewAttr.getColor(
                            R.styleable.EmojiViewContainer_functionContainerBackground,
                            Color.TRANSPARENT),
                    0);

            emojiPalettesViewAttr.recycle();
        }
        // initViews reads the colors and the emojiCategories set above, so it has to come last.
        initViews();
        initialized = true;
        attributes = null;
    }

    @Override
    public void onKeyPressed(Key key) {
        int code = key.getCode();
        keyboardActionListener.onPressKey(code, 0 /* repeatCount */,
                true /* isSinglePointer */);
    }

    @Override
    public void onKeyLongPressed(Key key, View view) {
        // Keys without variants ignore a long press. Otherwise the content is filled first, so
        // that showAnchoredPopup measures the right size.
        final EmojiMoreKey[] moreKeys = key.getEmojiMoreKeys();
        if (moreKeys == null) {
            return;
        }
        moreKeysContainer.setMoreKeys(key, moreKeys);
        moreKeysPositioner.showAnchoredPopup(view);
    }

    @Override
    public void onEmojiKeyChanged(Key key, String originText, String newText,
                                  int emojiCode) {
        // The chosen variant is committed as text, followed by a release for the key's emoji code.
        keyboardActionListener.onTextInput(newText);
        keyboardActionListener.onReleaseKey(emojiCode,
                false /* withSliding */);

        int pagerIndex = emojiPager.getCurrentItem();
        // Finds the page view whose tag equals the current item index and redraws its list, so the
        // key shows the new variant.
        View page = emojiPager.findViewWithTag(pagerIndex);
        RecyclerView emojiRecyclerView = (RecyclerView) page;
        if (emojiRecyclerView.getAdapter() != null) {
            emojiRecyclerView.getAdapter().notifyDataSetChanged();
        }

        moreKeysPositioner.dismissPopup();

        // Stores the choice keyed by the original text, so that loadKeyboard can apply it again.
        putModifiedKey(originText, newText);

        pagerAdapter.onKeySelected(key, false);
    }

    @Override
    public void onKeyReleased(Key key, boolean withSliding) {
        int emojiCode = key.getEmojiCode();
        if (!moreKeysPopup.isShowing()) {
            pagerAdapter.onKeySelected(key, withSliding);

            // Category state is reset after each selected key.
            emojiCategories.resetState();

            // -4 outputs the key's text instead of a code
            if (emojiCode == Constants.CODE_OUTPUT_TEXT) {
                keyboardActionListener.onTextInput(key.getEmojiOutputText());
            } else {
                KeyboardTrace.onEmojiKeyEntrance();
                // Keys with any other code send that code, with no coordinates.
                keyboardActionListener.onCodeInput(key.getEmojiCode(),
                        Constants.NOT_A_COORDINATE, Constants.NOT_A_COORDINATE,
                        false /* isKeyRepeat */);
            }
        }
        keyboardActionListener.onReleaseKey(emojiCode, false /* withSliding */);
    }

    public void loadKeyboard(String keyboardType, KeyDrawContext drawContext,
                             KeyboardIconsSet iconsSet) {
        if (emojiCategories == null) {
            return;
        }

        loadModifiedKeys();
        emojiCategories.applyModifiedKeys(modifiedEmojiKeys);

        // update delete key icons
        Drawable deleteIcon = new ThemeDrawableResolver().getIconDrawableOrDefault(
                "delete_key",
                getResources().getDrawable(R.drawable.ic_emoji_delete)
        );

        deleteButton.setImageDrawable(deleteIcon);
        KeyboardThemeManager.getInstance().colorFunctionEntryIcon(deleteButton);

        final KeyDrawParams keyDrawParams = new KeyDrawParams();
        keyDrawParams.updateParams(layoutMetrics.getKeyboardParams(), drawContext);

        KeyboardThemeManager.getInstance().colorFunctionEntryIcon(alphabetButton);

        // Setting the adapter again rebuilds the pages, and the saved page index is then restored.
        emojiPager.setAdapter(pagerAdapter);
        emojiPager.setCurrentItem(currentPage);
    }

    public boolean matchesEmojiSequence(CharSequence text) {
        // Returns false until loadStyle has built the categories.
        return emojiCategories != null && emojiCategories.matchesSequence(text);
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Does nothing before loadStyle. Otherwise it detaches the pager adapter and recycles every
     * cached key bitmap, skipping nulls and bitmaps already recycled. loadKeyboard attaches the
     * adapter again.
     */
    public void releaseResources() {
        if (emojiCategories == null) {
            return;
        }

        pagerAdapter.reset();
        emojiPager.setAdapter(null);

        for (Bitmap bitmap : EmojiKeyViewHolder.bitmapCache) {
            if (bitmap == null || bitmap.isRecycled()) {
                continue;
            }
            bitmap.recycle();
        }
        // The shared cache is emptied as well, so recycled bitmaps are not handed out again.
        EmojiKeyViewHolder.bitmapCache.clear();

        moreKeysContainer.recycleBitmaps();
    }

    public void reloadKeyboard() {
        // Rebuilds the layout for the current width and floating state with fresh metrics, then
        // applies the new sizes to every section.
        if (emojiCategories == null) {
            return;
        }

        Context context = getContext();
        emojiCategories.clearCache();

        KeyboardLayoutSet.Builder builder =
                new KeyboardLayoutSet.Builder(context, null);

        layoutMetrics = new EmojiLayoutMetrics(context);
        builder.setSubtype(RichInputMethodSubtype.getEmojiSubtype());

        boolean isFloatingKey = KeyboardSwitcher.getInstance()
                .isFloatingKeyboard();
        int keyboardWidth = computeKeyboardWidth(isFloatingKey);
        int keyboardResizeLeftPadding = ResourceUtils
                .getKeyboardResizeLeftPadding(isFloatingKey);
        int keyboardResizeRightPadding = ResourceUtils
                .getKeyboardResizeRightPadding(isFloatingKey);
        builder.setKeyboardGeometry(keyboardWidth, 0);
        builder.setKeyboardResizeWidthPadding(keyboardResizeLeftPadding,
                keyboardResizeRightPadding);

        final KeyboardLayoutSet layoutSet = builder.build();
        layoutSet.forceChangeKeyboardHeight(layoutMetrics.keyboardHeight);

        emojiCategories.updateKeyboardLayout(layoutSet);

        // The old keyboard's keys are read before it is replaced, then added to the keyboard that
        // getEmojiKeyboard(0, 0) returns.
        List<Key> keyList = emojiKeyboard.getSortedKeys();

        emojiKeyboard = emojiCategories
                .getEmojiKeyboard(0, 0);
        for (Key key : keyList) {
            emojiKeyboard.addKey(key);
        }

        // A new adapter is needed because the old one holds the replaced keyboard. currentPage is
        // not set again here.
        pagerAdapter = new EmojiPagerAdapter(emojiCategories, this, emojiKeyboard);
        layoutMetrics.applyCategoryContainerLayout(categoryContainer);

        layoutMetrics.applyPageIndicatorLayout(categoryPageIndicator);

        emojiPager.setAdapter(pagerAdapter);
        layoutMetrics.applyPagerLayout(emojiPager);

        layoutMetrics.applyFunctionContainerLayout(functionContainer);
        layoutMetrics.applySeparatorLayout(separator1);
        layoutMetrics.applySeparatorLayout(separator2);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    public Keyboard getKeyboard() {
        // Returns null before loadStyle. Otherwise it returns the keyboard for the last selected
        // page.
        if (emojiCategories == null) {
            return null;
        }
        return emojiCategories.getKeyboard(currentPage);
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (!(tag instanceof Integer)) {
            return;
        }
        int code = (Integer) tag;
        keyboardActionListener.onCodeInput(code, Constants.NOT_A_COORDINATE,
                Constants.NOT_A_COORDINATE, false /* isKeyRepeat */);
        keyboardActionListener.onReleaseKey(code, false /* withSliding */);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent measure still runs, then its result is overridden.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        Context context = getContext();
        Resources res = context.getResources();

        int keyboardWidth =
                computeKeyboardWidth(KeyboardSwitcher.getInstance().isFloatingKeyboard());

        // The width comes from computeKeyboardWidth, not the spec. The height adds pager, category
        // and function heights, the suggestion strip height and vertical padding, e.g.
        // 600+120+100+80+0 = 900.
        setMeasuredDimension(keyboardWidth,
                layoutMetrics.pagerHeight + layoutMetrics.categoryHeight
                        + layoutMetrics.functionHeight
                        + res.getDimensionPixelSize(
                        R.dimen.config_suggestions_strip_height) + getPaddingTop()
                        + getPaddingBottom());
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        selectCategory(emojiCategories.getCategoryForPage(position), false);
        syncCategoryIndicator();

        currentPage = position;
    }

    @Override
    public void onTabChanged(String tabId) {
        selectCategory(emojiCategories.getCategoryForTag(tabId), false);
        syncCategoryIndicator();
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getActionMasked() != MotionEvent.ACTION_DOWN) {
            return false;
        }
        Object tag = view.getTag();
        if (!(tag instanceof Integer)) {
            return false;
        }
        int code = (Integer) tag;
        keyboardActionListener.onPressKey(code, 0 /* repeatCount */, true
                /* isSinglePointer */);
        return false;
    }

    /**
     * Passing false leaves the layer type as it is.
     */
    public void setHardwareAcceleratedDrawingEnabled(boolean enabled) {
        if (!enabled) {
            return;
        }
        setLayerType(LAYER_TYPE_HARDWARE, null);
    }

    public void setKeyboardActionListener(KeyboardActionListener listener) {
        // The delete listener gets the same listener, because it sends its codes on its own.
        keyboardActionListener = listener;
        deleteTouchListener.setActionListener(listener);
    }

    // Sends delete on press and repeats it while the delete button is held
    private static class RepeatingDeleteTouchListener implements OnTouchListener {

        /**
         * The no-argument Handler is bound to the thread that creates this listener, where the
         * repeats then run.
         */
        private Handler handler;

        private KeyboardActionListener actionListener =
                KeyboardActionListener.EMPTY_LISTENER;
        private DeleteRepeatRunnable repeatRunnable;

        private RepeatingDeleteTouchListener() {
            super();

            this.handler = new Handler();
            this.repeatRunnable = new DeleteRepeatRunnable();
        }

        public void setActionListener(KeyboardActionListener listener) {
            actionListener = listener;
        }

        private class DeleteRepeatRunnable implements Runnable {
            @Override
            public void run() {
                KeyboardTrace.onEmojiDeleteEntrance();
                actionListener.onCodeInput(Constants.CODE_DELETE,
                        Constants.NOT_A_COORDINATE, Constants.NOT_A_COORDINATE,
                        true /* isKeyRepeat */);

                handler.postDelayed(this, 50);
            }
        }

        private void startRepeat() {
            // Removing first keeps a single repeat chain running. The first repeat comes 300 ms
            // after the press.
            handler.removeCallbacks(repeatRunnable);
            handler.postDelayed(repeatRunnable, 300);
        }

        private void cancelDeletePress(View deleteView) {
            // Leaving the button stops the repeats without a release. A later ACTION_UP or
            // ACTION_CANCEL still runs endDeletePress.
            deleteView.setBackgroundColor(Color.TRANSPARENT);
            stopRepeat();
        }

        private void stopRepeat() {
            handler.removeCallbacks(repeatRunnable);
        }

        private void startDeletePress(View deleteView) {
            // A press is reported and the button shows as pressed before the repeat timer starts.
            KeyboardTrace.onEmojiDeleteEntrance();
            actionListener.onPressKey(Constants.CODE_DELETE,
                    0 /* repeatCount */, true /* isSinglePointer */);
            deleteView.setPressed(true);
            startRepeat();
        }

        private void endDeletePress(View deleteView) {
            // Sends one plain delete on lift. A hold of 420 ms therefore gives repeats at 300, 350
            // and 400 ms plus this one, four deletes in all.
            KeyboardTrace.onEmojiDeleteEntrance();
            actionListener.onCodeInput(Constants.CODE_DELETE,
                    Constants.NOT_A_COORDINATE, Constants.NOT_A_COORDINATE,
                    false /* isKeyRepeat */);
            actionListener.onReleaseKey(Constants.CODE_DELETE,
                    false /* withSliding */);
            deleteView.setPressed(false);
            stopRepeat();
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // Down, up, cancel and move are all consumed. Other actions return false.
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    startDeletePress(view);
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    endDeletePress(view);
                    return true;
                case MotionEvent.ACTION_MOVE:
                    float x = event.getX();
                    float y = event.getY();
                    // Coordinates are relative to the view, so x equal to the width still counts
                    // as inside.
                    if (x < 0 || view.getWidth() < x || y < 0
                            || view.getHeight() < y) {
                        cancelDeletePress(view);
                    }
                    return true;
            }
            return false;
        }
    }
}
