/*
 * Keeps one shared switcher that owns the keyboard views inside the input method window and
 * decides which keyboard is on screen. init wires in the service, the action listener and the
 * switcher listener, creates the KeyboardState and builds the theme context. onCreateKeyboardView
 * then inflates the container, the suggestion strip, the main keyboard view and the emoji palette,
 * and loadKeyboard builds a KeyboardLayoutSet from the editor info and settings. KeyboardState
 * calls back into the set*Keyboard methods, which all end in setKeyboard, and that swaps in a
 * keyboard from the layout set. The floating keyboard, the touchable range and the Chinese
 * candidate window follow from these same shared view fields, so views must exist before any
 * keyboard is set.
 */
package com.zennobex.keyboardview.keyboard;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.Region;
import android.inputmethodservice.InputMethodService;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;

import com.zennobex.common.constant.Constants;
import com.zennobex.common.domain.DictionaryItem;
import com.zennobex.common.domain.DictionaryItems;
import com.zennobex.common.utils.LogUtil;
import com.zennobex.common.utils.PrefUtil;
import com.zennobex.function.callback.IKeyboardActionCallback;
import com.zennobex.function.dictionary.DictionaryDownloadManager;
import com.zennobex.function.theme.keyboard_preview.KeyboardPreviewSwitcher;
import com.zennobex.inputmethod.compat.InputMethodServiceCompatUtils;
import com.zennobex.inputmethod.event.Event;
import com.zennobex.inputmethod.keyboard.ProximityInfo;
import com.zennobex.inputmethod.latin.inputlogic.chinese.ChineseInputLogic;
import com.zennobex.inputmethod.latin.settings.Settings;
import com.zennobex.inputmethod.latin.settings.SettingsValues;
import com.zennobex.inputmethod.latin.utils.InputTypeUtils;
import com.zennobex.inputmethod.latin.utils.ResourceUtils;
import com.zennobex.keyboard.cache.KeyboardSwitcher2;
import com.zennobex.keyboardview.R;
import com.zennobex.keyboardview.floatingkeyboard.FloatingKeyboard;
import com.zennobex.keyboardview.floatingkeyboard.FloatingKeyboardHelper;
import com.zennobex.keyboardview.keyboard.chinese.ChineseCandidateWindowController;
import com.zennobex.keyboardview.keyboard.emoji.EmojiViewContainer;
import com.zennobex.keyboardview.keyboard.internal.KeyboardBackgroundLayout;
import com.zennobex.keyboardview.keyboard.internal.KeyboardState;
import com.zennobex.keyboardview.keyboard.internal.KeyboardTextsSet;
import com.zennobex.keyboardview.theme.KeyboardTheme;
import com.zennobex.keyboardview.theme.KeyboardThemeManager;
import com.zennobex.language.RichInputMethodManager;
import com.zennobex.language.VertexInputMethodManager;
import com.zennobex.language.utils.LanguageOnSpacebarUtils;

import javax.annotation.Nonnull;

/**
 * This class is responsible for managing reference to the keyboard in use.
 */
public final class KeyboardSwitcher implements IKeyboardSwitcher,
        KeyboardState.KeyboardStateListener {

    /**
     * Created eagerly when the class loads. init fills its fields, and getInstance hands it out
     * except while a theme preview is running.
     */
    private static final KeyboardSwitcher sInstance = new KeyboardSwitcher();
    private static final String TAG = KeyboardSwitcher.class.getSimpleName();
    /**
     * Pixels that the non-floating touchable region reaches below keyboardTopEdge.
     */
    private static final int EXTENDED_TOUCHABLE_REGION_HEIGHT = 100;
    /**
     * Board container from the inflated layout, reassigned on every onCreateKeyboardView call;
     * package-visible rather than private.
     */
    ViewGroup mBoardContainer;
    private MainKeyboardView mKeyboardView;
    /**
     * Emoji palette view set in onCreateKeyboardView. Its visibility decides whether getKeyboard,
     * getVisibleKeyboardView and the switch state report the emoji keyboard or the main one.
     */
    EmojiViewContainer mEmojiViewContainer;
    private InputMethodService mInputMethodService;
    private KeyboardLayoutSet mKeyboardLayoutSet;
    /**
     * Reloaded for the current subtype locale in loadKeyboard; setEmojiKeyboard takes the label of
     * the key that returns from emoji to the alphabet from it.
     */
    private final KeyboardTextsSet mKeyboardTextsSet = new KeyboardTextsSet();
    private KeyboardTheme mKeyboardTheme;
    /**
     * Computed once in initInternal and passed again when updateKeyboardTheme rebuilds the views.
     */
    private boolean mIsHardwareAcceleratedDrawingEnabled;

    /**
     * Created in initInternal with this switcher as its listener, so key events passed to it come
     * back as set*Keyboard calls. It stays null until init has run.
     */
    private KeyboardState mState;

    /**
     * Cached caps and recapitalize states from the last loadKeyboard, so reLoadKeyboard can repeat
     * that load with the same values.
     */
    private int mCurrentAutoCapsState;
    private int mCurrentRecapitalizeState;
    private RichInputMethodManager mRichImm;

    private KeyboardActionListener mKeyboardActionListener;
    /**
     * Supplies the suggestion strip, decides whether a language switch key is wanted, and is told
     * when the input view starts or stops and when the theme or floating keyboard changes.
     */
    KeyboardSwitcherListener mKeyboardSwitcherListener;
    /**
     * ContextThemeWrapper for the current theme. Layouts are inflated and built with it, and it is
     * replaced only when the theme changes.
     */
    private Context mThemeContext;
    /**
     * Built only when onCreateKeyboardView gets a FloatingKeyboard view together with a different
     * container; every floating-keyboard method checks it for null first.
     */
    private FloatingKeyboardHelper mFloatingKeyboardHelper;

    /**
     * Parent passed to onCreateKeyboardView. It is emptied and refilled on each call and stays
     * null before the first one.
     */
    private ViewGroup mContainer;
    private KeyboardBackgroundLayout mKeyboardBackgroundLayout;
    /**
     * Holds the suggestion strip supplied by the listener. Its left and right padding follow the
     * keyboard resize padding in loadKeyboard.
     */
    private FrameLayout mStripContainer;
    /**
     * The main keyboard frame layout.
     */
    View mMainKeyboardFrame;
    /**
     * Last value read from the number-row preference, kept so a change can be detected.
     */
    private boolean mIsAdditionalNumberRowShown;
    /**
     * Editor info from the last loadKeyboard; reLoadKeyboard passes it in again.
     */
    private EditorInfo mEditorInfo;
    private SettingsValues mSettingsValues;
    /**
     * Recreated on every onCreateKeyboardView call and null before the first one, which is why the
     * keyboard-setting code checks it.
     */
    private ChineseCandidateWindowController mChineseKeyboardHelper;
    /**
     * Set through setPinyinInputLogic. The value held when onCreateKeyboardView runs is the one
     * handed to the keyboard view and the candidate window controller.
     */
    private ChineseInputLogic mChineseInputLogic;
    /**
     * Optional. When set, it hears about alphabet, symbol and emoji type changes and may take over
     * showing the emoji keyboard.
     */
    private IKeyboardActionCallback keyboardActionCallback;

    /**
     * Private so that sInstance stays the only instance.
     */
    private KeyboardSwitcher() {
        // Intentional empty constructor for singleton.
    }

    /**
     * While a keyboard theme preview is active, callers get the preview switcher instead, so calls
     * made through getInstance, including the ones inside this class, then act on the preview
     * keyboard.
     */
    public static IKeyboardSwitcher getInstance() {
        if (KeyboardThemeManager.getInstance().isInKeyboardThemePreview()) {
            /* 当前切换键盘主题或者预览键盘主题 */
            return KeyboardPreviewSwitcher.getInstance();
        }

        return sInstance;
    }

    /**
     * Fills the singleton first, then initializes KeyboardSwitcher2 with the same three arguments.
     */
    public static void init(final InputMethodService ims, final KeyboardActionListener keyboardActionListener, KeyboardSwitcherListener callback) {
        sInstance.initInternal(ims, keyboardActionListener, callback);
        KeyboardSwitcher2.initialize(ims, keyboardActionListener, callback);
    }

    /**
     * Stores the collaborators, creates the keyboard state and sets up the theme. This must run
     * before loadKeyboard, which depends on mState, mRichImm and mThemeContext.
     */
    private void initInternal(final InputMethodService ims,
                              final KeyboardActionListener keyboardActionListener, KeyboardSwitcherListener callback) {
        mInputMethodService = ims;
        mKeyboardActionListener = keyboardActionListener;
        mKeyboardSwitcherListener = callback;
        mRichImm = RichInputMethodManager.getInstance();
        // Initialize the current state of the keyboard
        mState = new KeyboardState(this);
        // The returned flag is kept for later rebuilds of the keyboard view.
        mIsHardwareAcceleratedDrawingEnabled = InputMethodServiceCompatUtils.enableHardwareAcceleration(mInputMethodService);
        // mThemeContext is still null on the first call, so this always creates the theme wrapper
        // here.
        updateKeyboardThemeAndContextThemeWrapper(
                mInputMethodService, KeyboardThemeManager.getInstance().getLastUsedKeyboardTheme(mInputMethodService));
    }

    /**
     * Only runs when the current locale string contains zh_CN. It walks the downloaded dictionary
     * list and initializes the candidate window controller with the first dictionary whose first
     * locale is zh_CN and that has a non-empty path. For example, with items [en_US], [zh_CN
     * without a path] and [zh_CN with a path], only the third is used and the loop stops there. It
     * relies on the controller made in onCreateKeyboardView.
     */
    private void loadChineseDictIfNeeded() {
        if (!VertexInputMethodManager.getInstance().getCurrentLocaleString().contains("zh_CN"))
            return;
        DictionaryItems dictionaryItems = DictionaryDownloadManager.getInstance().findAll();
        // A null or empty dictionary list leaves the controller uninitialized.
        if (dictionaryItems.dictionaryItemList == null || dictionaryItems.dictionaryItemList.size() == 0)
            return;
        for (DictionaryItem item : dictionaryItems.dictionaryItemList) {
            // Only the first locale of each item is compared, so an item that lists zh_CN second
            // is skipped.
            if (!"zh_CN".equals(item.locales.get(0)))      // 选取第0号区域
                continue;
            if (TextUtils.isEmpty(item.path))              // 该区域下的词典可能并未下载
                continue;
            mChineseKeyboardHelper.initialize(item.path);  // 初始化词典
            break;                                         // 找到一个词典后立即返回
        }
    }

    /**
     * Load keyboard resources according to current state
     *
     * @param editorInfo      the editor infos
     * @param settingsValues  the current settings values
     * @param currentAutoCapsState the current auto caps state
     * @param currentRecapitalizeState the current recapitalize state
     */
    @Override
    public void loadKeyboard(final EditorInfo editorInfo, final SettingsValues settingsValues, final int currentAutoCapsState, final int currentRecapitalizeState) {
        LogUtil.i("xthkb", "KeyboardSwitcher.loadKeyboard()");
        // These four values are saved so reLoadKeyboard can rebuild the same keyboard later.
        mEditorInfo = editorInfo;
        mSettingsValues = settingsValues;
        mCurrentAutoCapsState = currentAutoCapsState;
        mCurrentRecapitalizeState = currentRecapitalizeState;

        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mInputMethodService);
        final KeyboardLayoutSet.Builder builder = new KeyboardLayoutSet.Builder(mThemeContext, editorInfo);
        mThemeContext.getResources();
        // Asked through getInstance, so during a theme preview the preview switcher decides the
        // floating mode. The default width is scaled by the floating helper only in floating mode,
        // and it comes back unchanged when no helper exists.
        final boolean isFloatingKeyboard = KeyboardSwitcher.getInstance().isFloatingKeyboard();
        int width = ResourceUtils.getDefaultKeyboardWidth(mThemeContext, isFloatingKeyboard);
        if (isFloatingKeyboard) {
            width = KeyboardSwitcher.getInstance().getFloatingKeyboardDefaultKeyboardWidth(width);
        }

        // The emoji key and the language switch key are never shown together, and one of them
        // always is. If the emoji preference is on, the language key is off. If it is off and the
        // listener wants a language key, only that key shows. If it is off and the listener says
        // no, the emoji key shows.
        boolean showEmojiKey = Settings.readShowsEmojiKey(prefs);
        final boolean showLanguageSwitchKey = mKeyboardSwitcherListener.shouldShowLanguageSwitchKey() && !showEmojiKey;
        showEmojiKey = showEmojiKey || !showLanguageSwitchKey;
        // Rewritten on every load: the additional number row is forced for password, visible
        // password and email fields and cleared for all others.
        Settings.writeForceAdditionalNumberRowShown(prefs, InputTypeUtils.isPasswordInputType(editorInfo.inputType) || InputTypeUtils.isVisiblePasswordInputType(editorInfo.inputType) || InputTypeUtils.isEmailInputType(editorInfo.inputType));
        builder.setKeyboardGeometry(width, 0);
        // In floating mode the resize padding is dropped to 0 on both sides; otherwise the user's
        // resize padding from settings applies.
        if (isFloatingKeyboard) {
            builder.setKeyboardResizeWidthPadding(0, 0);
        } else {
            builder.setKeyboardResizeWidthPadding(mSettingsValues.mKeyboardResizedLeftPadding, mSettingsValues.mKeyboardResizedRightPadding);
        }
        builder.setSubtype(mRichImm.getCurrentSubtype());
        builder.setVoiceInputKeyEnabled(settingsValues.mShowsVoiceInputKey);
        builder.setLanguageSwitchKeyEnabled(showLanguageSwitchKey);
        builder.setEmojiKeyEnabled(showEmojiKey);
        builder.setSplitLayoutEnabledByUser(settingsValues.mIsSplitKeyboardEnabled);
        // The height of the built layout set is stored in preferences right away, so it tracks
        // every rebuild.
        mKeyboardLayoutSet = builder.build();
        PrefUtil.putInt(mThemeContext, "pref_zengine_keyboard_height", mKeyboardLayoutSet.getKeyboardHeight());
        // Read into a local before the null check.
        EmojiViewContainer emojiViewContainer = mEmojiViewContainer;
        if (emojiViewContainer != null) {
            emojiViewContainer.reloadKeyboard();
        }

        if (mKeyboardBackgroundLayout != null) {
            mKeyboardBackgroundLayout.updateHeight();
        }
        // Keeps the strip's horizontal padding in line with the keyboard resize padding, using the
        // same floating-mode check. The vertical padding is left as it was.
        if (mStripContainer != null) {
            mStripContainer.setPadding(
                    ResourceUtils.getKeyboardResizeLeftPadding(getInstance().isFloatingKeyboard()),
                    mStripContainer.getPaddingTop(),
                    ResourceUtils.getKeyboardResizeRightPadding(getInstance().isFloatingKeyboard()),
                    mStripContainer.getPaddingBottom());
        }

        // If loadState throws a KeyboardLayoutSetException, the texts are not loaded either. The
        // failure is only logged, and the method goes on to the dictionary check.
        try {
            mState.loadState(currentAutoCapsState, currentRecapitalizeState);
            mKeyboardTextsSet.load(mRichImm.getCurrentSubtypeLocale(), mThemeContext);
        } catch (final KeyboardLayoutSet.KeyboardLayoutSetException e) {
            Log.w(TAG, "loading keyboard failed: " + e.mKeyboardId, e.getCause());
        }

        // After updated layout set, maybe need to update Dictionary
        loadChineseDictIfNeeded();
    }

    /**
     * Dark-mode changes cause no work in this switcher.
     */
    @Override
    public void onDarkModeChanged(final boolean isDarkMode) {
    }

    /**
     * Forwarded only while the current keyboard has shift keys, so a keyboard with no shift key,
     * or no keyboard at all, ignores auto-caps updates.
     */
    @Override
    public void requestUpdatingShiftState(final int autoCapsFlags, final int recapitalizeMode) {
        final Keyboard keyboard = getKeyboard();
        if (keyboard != null && keyboard.mShiftKeys.size() != 0) {
            mState.requestUpdatingShiftState(autoCapsFlags, recapitalizeMode);
        }
    }

    @Override
    public void startDoubleTapShiftKeyTimer() {
        // The double-tap shift timers live in the main keyboard view; this switcher only forwards
        // to it.
        final MainKeyboardView keyboard = getMainKeyboardView();
        // If the keyboard has been released, it may be null.
        if (keyboard != null) {
            keyboard.startDoubleTapShiftKeyTimer();
        }
    }

    @Override
    public void cancelDoubleTapShiftKeyTimer() {
        final MainKeyboardView keyboard = getMainKeyboardView();
        // If the keyboard has been released, it may be null.
        if (keyboard != null) {
            keyboard.cancelDoubleTapShiftKeyTimer();
        }
    }

    @Override
    public boolean isInDoubleTapShiftKeyTimeout() {
        final MainKeyboardView keyboard = getMainKeyboardView();
        // Reports false when there is no keyboard view.
        return keyboard != null && keyboard.isInDoubleTapShiftKeyTimeout();
    }

    /**
     * Ongoing touch events are cancelled before the view frees its memory. After that, the emoji
     * palette releases its resources.
     */
    @Override
    public void deallocateMemory() {
        if (mKeyboardView != null) {
            mKeyboardView.cancelAllOngoingEvents();
            mKeyboardView.deallocateMemory();
        }
        EmojiViewContainer emojiViewContainer = mEmojiViewContainer;
        if (emojiViewContainer != null) {
            emojiViewContainer.releaseResources();
        }
    }

    /**
     * Resets the Chinese candidate state and tells the callback about the change before anything
     * else. If the callback's onDisplayEmojiKeyboard returns true, nothing is shown here.
     * Otherwise the main frame and keyboard view are hidden, and the palette is loaded and shown.
     * This needs both loadKeyboard and onCreateKeyboardView to have run.
     */
    @Override
    public void setEmojiKeyboard() {

        if (mChineseKeyboardHelper != null) {
            mChineseKeyboardHelper.resetIfChineseLocale();
        }

        if (this.keyboardActionCallback != null) {
            this.keyboardActionCallback.onKeyboardTypeChange(IKeyboardActionCallback.EMOJI_KEYBOARD);

            /**
             * The callback may take over displaying the emoji keyboard,
             * in which case the emoji keyboard is not shown here.
             */
            if (this.keyboardActionCallback.onDisplayEmojiKeyboard()) {
                return;
            }
        }

        LogUtil.i("xthkb", "KeyboardSwitcher.onDisplayEmojiKeyboard()");
        // The alphabet keyboard is fetched only for its icon set, which the palette reuses.
        final Keyboard alphabetKeyboard = mKeyboardLayoutSet.getKeyboard(KeyboardId.ELEMENT_ALPHABET);
        mMainKeyboardFrame.setVisibility(View.GONE);
        mKeyboardView.setVisibility(View.GONE);
        mEmojiViewContainer.loadKeyboard(
                mKeyboardTextsSet.getText("keylabel_to_alpha"), mKeyboardView.getKeyVisualAttribute(),
                alphabetKeyboard.mIconsSet);
        mEmojiViewContainer.setVisibility(View.VISIBLE);
        // Posted so the task runs after the palette has been made visible in this pass.
        mEmojiViewContainer.post(new EmojiEnterTimeTask(this));
    }

    /**
     * The emoji palette's own visibility flag is checked first, without looking at its ancestors.
     * While it is VISIBLE its keyboard wins; otherwise the main view's keyboard is returned, or
     * null when no view exists yet.
     */
    @Override
    public Keyboard getKeyboard() {
        if (mEmojiViewContainer.getVisibility() == View.VISIBLE) {
            return mEmojiViewContainer.getKeyboard();
        }
        if (mKeyboardView != null) {
            return mKeyboardView.getKeyboard();
        }
        return null;
    }

    @Override
    public KeyboardBackgroundLayout getKeyboardBackgroundLayout() {
        return mKeyboardBackgroundLayout;
    }

    @Override
    public KeyboardTheme getKeyboardTheme() {
        return mKeyboardTheme;
    }


    @Override
    public int getKeyboardShiftMode() {
        // With no keyboard the mode is off. Any element id outside the four shifted alphabet ids,
        // such as plain alphabet, symbols or emoji, also gives CAPS_MODE_OFF.
        final Keyboard keyboard = getKeyboard();
        if (keyboard == null) {
            return Constants.CAPS_MODE_OFF;
        }
        final KeyboardId keyboardId = keyboard.mId;
        // Maps the shifted alphabet element ids to their caps modes.
        switch (keyboardId.mElementId) {
            case KeyboardId.ELEMENT_ALPHABET_MANUAL_SHIFTED:
                return Constants.CAPS_MODE_MANUAL_SHIFTED;
            case KeyboardId.ELEMENT_ALPHABET_AUTOMATIC_SHIFTED:
                return Constants.CAPS_MODE_AUTO_SHIFTED;
            case KeyboardId.ELEMENT_ALPHABET_SHIFT_LOCKED:
            case KeyboardId.ELEMENT_ALPHABET_SHIFT_LOCK_SHIFTED:
                return Constants.CAPS_MODE_MANUAL_SHIFT_LOCKED;
        }
        return Constants.CAPS_MODE_OFF;
    }

    @Override
    public IKeyboardSwitcher.KeyboardSwitchState getKeyboardSwitchState() {
        // Hidden only when the emoji palette is not shown and either no layout set exists, no
        // keyboard view exists, or the view is not shown. Emoji wins over every other state. Of
        // the main keyboards, only shifted symbols gets its own state; plain alphabet and plain
        // symbols both give OTHER.
        boolean hidden = !isShowingEmojiPalettes()
                && (mKeyboardLayoutSet == null || mKeyboardView == null || !mKeyboardView.isShown());
        if (hidden) {
            return IKeyboardSwitcher.KeyboardSwitchState.HIDDEN;
        }
        if (isShowingEmojiPalettes()) {
            return IKeyboardSwitcher.KeyboardSwitchState.EMOJI;
        }
        if (isShowingKeyboardId(KeyboardId.ELEMENT_SYMBOLS_SHIFTED)) {
            return IKeyboardSwitcher.KeyboardSwitchState.SYMBOLS_SHIFTED;
        }
        return IKeyboardSwitcher.KeyboardSwitchState.OTHER;
    }

    @Override
    public boolean isImeSuppressedByHardwareKeyboard(@Nonnull final SettingsValues settingsValues,
                                                     @Nonnull final IKeyboardSwitcher.KeyboardSwitchState theKeyboardSwitchState) {
        // True only when a hardware keyboard is present and the keyboard is hidden;
        // setMainKeyboardFrame uses this to keep the main frame GONE.
        return settingsValues.mHasHardwareKeyboard
                && theKeyboardSwitchState == IKeyboardSwitcher.KeyboardSwitchState.HIDDEN;
    }

    @Override
    public void onToggleKeyboard(@Nonnull final IKeyboardSwitcher.KeyboardSwitchState toggleState) {
        // Asking for the state that is already showing closes the input view, for example
        // SYMBOLS_SHIFTED while shifted symbols are up. Any other state opens the input view and
        // switches to it, either the emoji palette or a main keyboard.
        final IKeyboardSwitcher.KeyboardSwitchState currentState = getKeyboardSwitchState();
        Log.w(TAG, "onToggleKeyboard() : Current = " + currentState + " : Toggle = " + toggleState);
        if (currentState == toggleState) {
            mKeyboardSwitcherListener.stopShowingInputView();
            // Hiding the window alone leaves the last keyboard in place; setAlphabetKeyboard below
            // makes the next show start from the alphabet.
            mInputMethodService.hideWindow();
            // Revert original keyboard
            setAlphabetKeyboard();
        } else {
            mKeyboardSwitcherListener.startShowingInputView(true);
            if (toggleState == IKeyboardSwitcher.KeyboardSwitchState.EMOJI) {
                setEmojiKeyboard();
            } else {
                // Emoji resources are released and the main frame is shown before setKeyboard.
                // States tied to no keyboard (-1) show the alphabet.
                mEmojiViewContainer.releaseResources();
                mEmojiViewContainer.setVisibility(View.GONE);
                mMainKeyboardFrame.setVisibility(View.VISIBLE);
                mKeyboardView.setVisibility(View.VISIBLE);

                setKeyboard(toggleState.mKeyboardId == -1 ? KeyboardId.ELEMENT_ALPHABET : toggleState.mKeyboardId, toggleState);
            }
        }
    }

    @Override
    public void resetKeyboardStateToAlphabet(final int autoCapsFlags, final int recapitalizeMode) {
        // Forwarded to KeyboardState, which picks the alphabet keyboard through its callbacks.
        mState.resetKeyboardStateToAlphabet(autoCapsFlags, recapitalizeMode);
    }

    @Override
    public void saveKeyboardState() {
        // Saved only while a keyboard or the emoji palette exists, so a call before the first load
        // saves nothing.
        if (getKeyboard() != null || isShowingEmojiPalettes()) {
            mState.saveState();
        }
    }

    @Override
    public void setAlphabetKeyboard() {
        // The callback hears about the alphabet type before the keyboard is swapped.
        if (this.keyboardActionCallback != null) {
            this.keyboardActionCallback.onKeyboardTypeChange(IKeyboardActionCallback.ALPHA_KEYBOARD);
        }
        setKeyboard(KeyboardId.ELEMENT_ALPHABET, IKeyboardSwitcher.KeyboardSwitchState.OTHER);
    }

    @Override
    public void setSymbolsKeyboard() {
        // As with the alphabet, the callback is told about the symbol type before the swap.
        if (this.keyboardActionCallback != null) {
            this.keyboardActionCallback.onKeyboardTypeChange(IKeyboardActionCallback.SYMBOL_KEYBOARD);
        }
        setKeyboard(KeyboardId.ELEMENT_SYMBOLS, IKeyboardSwitcher.KeyboardSwitchState.OTHER);
    }

    @Override
    public void setAlphabetAutomaticShiftedKeyboard() {
        // The shifted, shift-locked and number variants below go straight to setKeyboard without
        // notifying the callback.
        setKeyboard(KeyboardId.ELEMENT_ALPHABET_AUTOMATIC_SHIFTED, IKeyboardSwitcher.KeyboardSwitchState.OTHER);
    }


    @Override
    public void setAlphabetManualShiftedKeyboard() {
        setKeyboard(KeyboardId.ELEMENT_ALPHABET_MANUAL_SHIFTED, IKeyboardSwitcher.KeyboardSwitchState.OTHER);
    }

    @Override
    public void setAlphabetShiftLockedKeyboard() {
        setKeyboard(KeyboardId.ELEMENT_ALPHABET_SHIFT_LOCKED, IKeyboardSwitcher.KeyboardSwitchState.OTHER);
    }

    @Override
    public void setAlphabetShiftLockShiftedKeyboard() {
        setKeyboard(KeyboardId.ELEMENT_ALPHABET_SHIFT_LOCK_SHIFTED, IKeyboardSwitcher.KeyboardSwitchState.OTHER);
    }

    @Override
    public void setSymbolsShiftedKeyboard() {
        // Passes SYMBOLS_SHIFTED as the toggle state. setMainKeyboardFrame only looks for HIDDEN,
        // so this keeps the view visible just as OTHER would.
        setKeyboard(KeyboardId.ELEMENT_SYMBOLS_SHIFTED, IKeyboardSwitcher.KeyboardSwitchState.SYMBOLS_SHIFTED);
    }

    @Override
    public void setAlphabetNumberKeyboard() {
        setKeyboard(KeyboardId.ELEMENT_ALPHABET_NUMBER, IKeyboardSwitcher.KeyboardSwitchState.OTHER);
    }

    @Override
    public void setNextAlphabetKeyboard() {
        if (this.keyboardActionCallback != null) {
            this.keyboardActionCallback.onKeyboardTypeChange(IKeyboardActionCallback.ALPHA_KEYBOARD);
        }
        final Keyboard currentKeyboard = getKeyboard();
        // With no keyboard yet, the current id counts as ELEMENT_ALPHABET, so the first call moves
        // to page 2.
        final int currentElementId = currentKeyboard == null ? KeyboardId.ELEMENT_ALPHABET : currentKeyboard.mId.mElementId;
        // Pages through the alphabet keyboards 0 -> 27 -> 28 -> 29, anything else goes back to 0.
        int toggleElementId = KeyboardId.ELEMENT_ALPHABET;
        switch (currentElementId) {
            case KeyboardId.ELEMENT_ALPHABET:
                toggleElementId = KeyboardId.ELEMENT_ALPHABET_PAGE_2;
                break;
            case KeyboardId.ELEMENT_ALPHABET_PAGE_2:
                toggleElementId = KeyboardId.ELEMENT_ALPHABET_PAGE_3;
                break;
            case KeyboardId.ELEMENT_ALPHABET_PAGE_3:
                toggleElementId = KeyboardId.ELEMENT_ALPHABET_PAGE_4;
                break;
            default:
                break;
        }
        setKeyboard(toggleElementId, IKeyboardSwitcher.KeyboardSwitchState.OTHER);
    }

    /**
     * Shows the main frame, swaps the view's keyboard for the element from the current layout set,
     * and applies the current preview, animation and shortcut settings. The spacebar language
     * display, the Chinese controller and the floating layout are updated last. The toggle state
     * is only used to decide hardware-keyboard suppression, and loadKeyboard must have built
     * mKeyboardLayoutSet before this runs.
     */
    private void setKeyboard(final int keyboardId, @Nonnull final IKeyboardSwitcher.KeyboardSwitchState toggleState) {
        // Make {@link MainKeyboardView} visible and hide the emoji view.
        final SettingsValues currentSettingsValues = Settings.getInstance().getCurrent();
        setMainKeyboardFrame(currentSettingsValues, toggleState);
        final MainKeyboardView keyboardView = mKeyboardView;
        // The old keyboard is read before the swap so its subtype can be compared afterwards.
        final Keyboard oldKeyboard = keyboardView.getKeyboard();
        final Keyboard newKeyboard = mKeyboardLayoutSet.getKeyboard(keyboardId);
        keyboardView.setKeyboard(newKeyboard);
        keyboardView.setKeyPreviewPopupEnabled(
                currentSettingsValues.mKeyPreviewPopupOn, currentSettingsValues.mKeyPreviewPopupDismissDelay);
        keyboardView.setKeyPreviewAnimationParams(currentSettingsValues.mHasCustomKeyPreviewAnimationParams, currentSettingsValues.mKeyPreviewShowUpStartXScale, currentSettingsValues.mKeyPreviewShowUpStartYScale, currentSettingsValues.mKeyPreviewShowUpDuration, currentSettingsValues.mKeyPreviewDismissEndXScale, currentSettingsValues.mKeyPreviewDismissEndYScale, currentSettingsValues.mKeyPreviewDismissDuration);
        keyboardView.updateShortcutKey(mRichImm.isShortcutImeReady());

        // The spacebar language animates only for the first keyboard or when the subtype changes.
        // Moving from alphabet to symbols in the same subtype does not animate.
        final boolean animate = oldKeyboard == null
                || !newKeyboard.mId.mSubtype.equals(oldKeyboard.mId.mSubtype);
        keyboardView.startDisplayLanguageOnSpacebar(animate,
                LanguageOnSpacebarUtils.getLanguageOnSpacebarFormatType(newKeyboard.mId.mSubtype),
                mRichImm.hasMultipleEnabledIMEsOrSubtypes(true /* include aux subtypes */));

        // The Chinese controller gets the new element id and the pinyin segmentation key of the
        // new keyboard; that key may be absent from the keyboard.
        if (mChineseKeyboardHelper != null) {
            mChineseKeyboardHelper.setKeyboardMode(keyboardId);
            mChineseKeyboardHelper.setLabelKey(newKeyboard.getKey(Constants.CODE_PINYIN_SEGMENTATION));
        }

        // Runs after every keyboard change, so the floating layout is opened or reset to match the
        // current setting.
        refreshFloatingKeyboard();
    }

    /**
     * The main view and frame share one visibility: GONE when a hardware keyboard suppresses the
     * input view, VISIBLE otherwise. The emoji palette is always hidden and its resources
     * released.
     */
    private void setMainKeyboardFrame(@Nonnull final SettingsValues settings, @Nonnull final IKeyboardSwitcher.KeyboardSwitchState toggleState) {
        final int visibility;
        if (isImeSuppressedByHardwareKeyboard(settings, toggleState)) {
            visibility = View.GONE;
        } else {
            visibility = View.VISIBLE;
        }
        mKeyboardView.setVisibility(visibility);
        // The visibility of {@link #mKeyboardView} must be aligned with {@link #mMainKeyboardFrame}.
        mMainKeyboardFrame.setVisibility(visibility);
        mEmojiViewContainer.setVisibility(View.GONE);
        mEmojiViewContainer.releaseResources();
    }

    @Override
    public void requestUpdatingKeyboardToFirstPage() {
        // Only the extra alphabet pages go back to the first alphabet page; any other keyboard,
        // and a null keyboard, are left as they are.
        final Keyboard keyboard = getKeyboard();
        if (keyboard == null) {
            return;
        }
        final int elementId = keyboard.mId.mElementId;
        if (KeyboardId.isOtherPageAlphabetKeyboard(elementId)) {
            setAlphabetKeyboard();
        }
    }

    @Override
    public MainKeyboardView getMainKeyboardView() {
        return mKeyboardView;
    }

    @Override
    public EmojiViewContainer getEmojiPalettesView() {
        return mEmojiViewContainer;
    }

    @Override
    public void initializeEmojiViewContainer() {
        // loadStyle runs only while the palette reports itself uninitialized, so repeated calls do
        // no more work.
        if (mEmojiViewContainer != null && !mEmojiViewContainer.isInitialized()) {
            mEmojiViewContainer.loadStyle();
        }
    }

    /**
     * Rebuilds the whole keyboard view tree inside the given container. The floating helper is
     * replaced only when the container changed and the given view is a FloatingKeyboard, releasing
     * the old helper first; otherwise the existing helper is kept. The theme and number-row flag
     * are refreshed before inflating, so the new views use the latest theme context.
     */
    @Override
    public void onCreateKeyboardView(final ViewGroup container, final View keyboardView, final boolean isHardwareAcceleratedDrawingEnabled) {
        if (mContainer != container && keyboardView instanceof FloatingKeyboard) {
            // If the container was changed, release latest FloatingKeyboardHelper.
            if (mFloatingKeyboardHelper != null) {
                mFloatingKeyboardHelper.release();
            }
            mFloatingKeyboardHelper = new FloatingKeyboardHelper((FloatingKeyboard) keyboardView);
        }
        mContainer = container;
        // The container is emptied so that only the newly inflated keyboard stays in it. The old
        // keyboard view is then closed before it is replaced.
        mContainer.removeAllViews();
        if (mKeyboardView != null) {
            mKeyboardView.closing();
        }

        //根据最近使用的键盘主题来更新当前键盘主题
        updateKeyboardThemeAndContextThemeWrapper(mInputMethodService,
                KeyboardThemeManager.getInstance().getLastUsedKeyboardTheme(mInputMethodService));
        // Only the cached flag is refreshed here. The layout-set notification for a change is sent
        // only from updateKeyboardAdditionalNumberRow.
        updateAdditionalNumberRowShown();

        final LayoutInflater inflater = LayoutInflater.from(mThemeContext);
        // Inflated without a parent; it is attached to mContainer explicitly further down, once
        // its children are wired.
        final View view = inflater.inflate(R.layout.main_keyboard_container_zengine, null);
        mKeyboardBackgroundLayout = (KeyboardBackgroundLayout) view;
        mMainKeyboardFrame = view.findViewById(R.id.main_keyboard_frame);
        mEmojiViewContainer = view.findViewById(R.id.emoji_palettes_view);
        mEmojiViewContainer.setVisibility(View.GONE);
        //加入外部提供的推荐区域
        mStripContainer = view.findViewById(R.id.main_keyboard_strip_container);
        // Any view already carrying the strip id is removed, so the listener's view is the only
        // one with that id.
        View oldStripView = mStripContainer.findViewById(R.id.suggestion_strip_view_zegine);
        if(oldStripView!=null){
            mStripContainer.removeView(oldStripView);
        }
        // The listener's view takes over the fixed strip id, so the next rebuild can find and
        // remove it by that id.
        View newStripView = mKeyboardSwitcherListener.getSuggestionView();
        newStripView.setId(R.id.suggestion_strip_view_zegine);
        mStripContainer.addView(newStripView);
        mKeyboardView = view.findViewById(R.id.keyboard_view);
        mKeyboardView.setHardwareAcceleratedDrawingEnabled(
                isHardwareAcceleratedDrawingEnabled);
        mKeyboardView.setKeyboardActionListener(mKeyboardActionListener);
        // Gets whatever setPinyinInputLogic stored before this call.
        mKeyboardView.setPinyinKeyboardActionListener(mChineseInputLogic);
        mEmojiViewContainer.setHardwareAcceleratedDrawingEnabled(isHardwareAcceleratedDrawingEnabled);
        mEmojiViewContainer.setKeyboardActionListener(mKeyboardActionListener);
        // The palette's style and pages are built once the keyboard view is on screen.
        mKeyboardView.post(new EmojiViewInitTask(mKeyboardView));

        mBoardContainer = view.findViewById(R.id.zengine_board_container);

        mContainer.addView(view);

        // A new controller is created for each rebuild, bound to the new theme context and
        // attached to the new view.
        mChineseKeyboardHelper = new ChineseCandidateWindowController(mThemeContext, mChineseInputLogic, new ChineseViewAdapter(this));
        mChineseKeyboardHelper.attachToView(view);

        // The floating layout is reset here; setKeyboard reopens it through
        // refreshFloatingKeyboard when floating mode is on.
        closeFloatingKeyboard();

    }

    /**
     * Update keyboard theme and {@link #mThemeContext} if needed.
     *
     * @param keyboardTheme the new keyboard theme.
     * @return whether the theme context was recreated.
     */
    private boolean updateKeyboardThemeAndContextThemeWrapper(final Context context, final KeyboardTheme keyboardTheme) {
        LogUtil.i("xthkb", "KeyboardSwitcher.updateKeyboardThemeAndContextThemeWrapper()");
        // Rebuilt when there is no context yet or when the theme differs by equals, and
        // KeyboardLayoutSet is told about the change. Asking twice for the same theme returns true
        // and then false.
        if (mThemeContext == null || !keyboardTheme.equals(mKeyboardTheme)) {
            //绑定当前键盘主题到该对象中
            mKeyboardTheme = keyboardTheme;
            //使用给定的style id创建一个上下文 mThemeContext
            mThemeContext = new ContextThemeWrapper(context, keyboardTheme.getStyleId());
            KeyboardLayoutSet.onKeyboardThemeChanged();
            return true;
        }
        return false;
    }

    @Override
    public void updateKeyboardAdditionalNumberRow() {
        // The layout set is notified only when the preference actually changed.
        if (updateAdditionalNumberRowShown()) {
            KeyboardLayoutSet.onKeyboardAdditionalNumberRowChanged();
        }
    }

    /**
     * Returns true only when the preference differs from the previous read. For example, with the
     * field false and the preference true it returns true and stores true, and the next call
     * returns false.
     */
    private boolean updateAdditionalNumberRowShown() {
        final boolean oldIsShown = mIsAdditionalNumberRowShown;
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mInputMethodService);
        mIsAdditionalNumberRowShown = Settings.readAdditionalNumberRowShown(prefs);
        return oldIsShown != mIsAdditionalNumberRowShown;
    }

    @Override
    public void updateKeyboardTheme(final boolean forceUpdate) {
        // The app's theme screen ends its preview through here also while the keyboard service has
        // not started: then there is no keyboard to update.
        if (mInputMethodService == null) {
            return;
        }
        // Views are rebuilt when the theme changed or a rebuild is forced, but only if they were
        // created before. Passing null as the view makes the instanceof check in
        // onCreateKeyboardView fail, so the current floating helper is kept.
        boolean themeUpdated = updateKeyboardThemeAndContextThemeWrapper(mInputMethodService, KeyboardThemeManager.getInstance().getLastUsedKeyboardTheme(mInputMethodService));
        if ((themeUpdated || forceUpdate) && mKeyboardView != null) {
            onCreateKeyboardView(mContainer, mFloatingKeyboardHelper == null ? null : mFloatingKeyboardHelper.getKeyboard(), mIsHardwareAcceleratedDrawingEnabled);
        }
        // The listener is told whenever a container exists, even when nothing was rebuilt.
        if (mContainer == null) {
            return;
        }

        mKeyboardSwitcherListener.onKeyboardThemeUpdated(mContainer);
    }

    @Override
    public void reLoadKeyboard() {
        // The layout set is told about the reload before anything else. The rest runs only once a
        // main keyboard view exists.
        KeyboardLayoutSet.onKeyboardReloaded();
        final MainKeyboardView mainKeyboardView = getMainKeyboardView();
        if (mainKeyboardView != null) {
            updateKeyboardAdditionalNumberRow();
            // Uses the saved editor info and caps states but the current settings, not the
            // settings saved by the last load.
            loadKeyboard(mEditorInfo, Settings.getInstance().getCurrent(), mCurrentAutoCapsState,
                    mCurrentRecapitalizeState);
            setAlphabetKeyboard();
            if (getEmojiPalettesView() != null) {
                // Posted so the palette refresh runs after this reload finishes.
                mKeyboardView.post(new EmojiContainerRefreshTask(this));
            }
            // Height, preview popup, sliding preview and gesture options are applied again from
            // the current settings after the rebuild.
            updateKeyboardBackgroundHeight();
            final SettingsValues currentSettingsValues = Settings.getInstance().getCurrent();
            mainKeyboardView.setKeyPreviewPopupEnabled(
                    currentSettingsValues.mKeyPreviewPopupOn, currentSettingsValues.mKeyPreviewPopupDismissDelay);
            mainKeyboardView.setSlidingKeyInputPreviewEnabled(currentSettingsValues.mSlidingKeyInputPreviewEnabled);
            mainKeyboardView.setGestureHandlingEnabledByUser(currentSettingsValues.mGestureInputEnabled,
                    currentSettingsValues.mGestureTrailEnabled,
                    currentSettingsValues.mGestureFloatingPreviewTextEnabled);
        }
    }


    /**
     * {@inheritDoc}.
     */
    @Override
    public void onPressKey(final int code, final boolean isSinglePointer, int autoCapsFlags, int recapitalizeMode) {
        // Key presses go straight to KeyboardState, which may call back into the set*Keyboard
        // methods of this switcher.
        mState.onPressKey(code, isSinglePointer, autoCapsFlags, recapitalizeMode);
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public void onReleaseKey(final int code, final boolean withSliding, int autoCapsFlags, int recapitalizeMode) {
        // Releases are forwarded the same way, with the sliding flag and current caps values.
        mState.onReleaseKey(code, withSliding, autoCapsFlags, recapitalizeMode);
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public void onFinishSlidingInput(int autoCapsFlags, int recapitalizeMode) {
        // Forwarded to KeyboardState with the current caps values.
        mState.onFinishSlidingInput(autoCapsFlags, recapitalizeMode);
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public void onEvent(final Event event, int autoCapsFlags, int recapitalizeMode) {
        // Forwarded to KeyboardState with the current caps values.
        mState.onEvent(event, autoCapsFlags, recapitalizeMode);
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public int getCurrentKeyboardScriptId() {
        // Returns -1 until loadKeyboard has built a layout set.
        if (mKeyboardLayoutSet == null) {
            return -1;
        }
        return mKeyboardLayoutSet.getScriptId();
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public Context getThemeContext() {
        return mThemeContext;
    }

    @Override
    public long getNativeProximityInfoHandle() {
        // Returns 0L when there is no keyboard or the keyboard has no proximity info.
        final Keyboard keyboard = getKeyboard();
        if (keyboard == null) {
            return 0L;
        }
        final ProximityInfo proximityInfo = keyboard.getProximityInfo();
        if (proximityInfo == null) {
            return 0L;
        }
        return proximityInfo.getNativeProximityInfo();
    }

    @Override
    public void onHideWindow() {
        // Nothing happens when no keyboard view exists yet.
        if (mKeyboardView != null) {
            mKeyboardView.onHideWindow();
        }
    }

    /**
     * Key border changes cause no work in this switcher.
     */
    @Override
    public void onKeyBorderSwitchChanged(final boolean on) {
    }

    @Override
    public void setKeyboardActionCallback(IKeyboardActionCallback callback) {
        // Replaces any earlier callback; null turns the notifications off.
        this.keyboardActionCallback = callback;
    }

    @Override
    public KeyboardState getKeyboardState() {
        return mState;
    }

    // === FloatingKeyboard ===
    /**
     * {@inheritDoc}.
     */
    @Override
    public boolean isFullscreenMode() {
        // Answered by the switcher listener.
        return mKeyboardSwitcherListener.isFullscreenMode();
    }

    @Override
    public boolean isFloatingKeyboard() {
        // Read from the current settings on every call, not cached.
        return Settings.getInstance().getCurrent().mFloatingMode;
    }

    @Override
    public float getFloatingKeyboardX() {
        // Returns 0 when not in floating mode or when there is no helper.
        if (isFloatingKeyboard() && mFloatingKeyboardHelper != null) {
            return mFloatingKeyboardHelper.getHorizontalPosition();
        }
        return 0;
    }

    @Override
    public int getFloatingKeyboardHeight() {
        // Unlike the x position, this does not check floating mode; it only needs a helper.
        if (mFloatingKeyboardHelper != null) {
            return mFloatingKeyboardHelper.getKeyboardHeight();
        }
        return 0;
    }

    @Override
    public void refreshFloatingKeyboard() {
        // Lays out the floating keyboard in floating mode and resets its layout otherwise; both
        // branches do nothing without a helper.
        if (isFloatingKeyboard()) {
            openAndSizeAndLocateFloatingKeyboard();
        } else {
            closeFloatingKeyboard();
        }
    }

    /* 打开浮动键盘并定位*/
    private void openAndSizeAndLocateFloatingKeyboard() {
        if (mFloatingKeyboardHelper != null) {
            mFloatingKeyboardHelper.layoutKeyboard();
        }
    }

    private void closeFloatingKeyboard() {
        if (mFloatingKeyboardHelper != null) {
            mFloatingKeyboardHelper.resetLayout();
        }
    }

    @Override
    public void switchFloatingKeyboardResizeMode(boolean isResizeMode) {
        // Ignored outside floating mode or without a helper.
        if (isFloatingKeyboard() && mFloatingKeyboardHelper != null) {
            mFloatingKeyboardHelper.setResizeMode(isResizeMode);
        }
    }

    @Override
    public void switchFloatingKeyboard(final Context context) {
        // Flips the stored floating mode, for example from off to on. The reload then goes through
        // getInstance, so during a theme preview the preview switcher reloads.
        Settings.writeFloatingMode(context, !isFloatingKeyboard());
        getInstance().reLoadKeyboard();
    }

    @Override
    public int getFloatingKeyboardDefaultKeyboardHeight(int keyboardHeight) {
        // Without a helper the height comes back unchanged.
        return mFloatingKeyboardHelper != null
                ? mFloatingKeyboardHelper.scaleHeight(keyboardHeight)
                : keyboardHeight;
    }

    @Override
    public int getFloatingKeyboardDefaultKeyboardWidth(int keyboardWidth) {
        // Without a helper the width comes back unchanged; loadKeyboard uses this for the floating
        // width.
        return mFloatingKeyboardHelper != null
                ? mFloatingKeyboardHelper.scaleWidth(keyboardWidth)
                : keyboardWidth;
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public void opOtherTouchableRegions(Region touchableRegion) {
        // The helper changes the given region in place; without a helper it is left as is.
        if (mFloatingKeyboardHelper != null) {
            mFloatingKeyboardHelper.updateTouchRegion(touchableRegion);
        }
    }

    @Override
    public void onFloatingKeyboardVisibilityChanged(boolean isVisible) {
        // Passed straight on to the switcher listener.
        mKeyboardSwitcherListener.onFloatingKeyboardVisibilityChanged(isVisible);
    }

    @Override
    public void onFloatingKeyboardMoved() {
        // After telling the listener, the Chinese input state is reset, which relies on
        // setPinyinInputLogic having been called.
        mKeyboardSwitcherListener.onFloatingKeyboardMoved();
        mChineseInputLogic.resetState();
    }

    @Override
    public boolean isShowingKeyboardId(@Nonnull int... keyboardIds) {
        // False when the view is missing or not shown. Otherwise true as soon as any given id
        // matches the shown keyboard, so isShowingKeyboardId(a, b) is true while b is up, and a
        // call with no ids is always false.
        View keyboardView = mKeyboardView;
        if (keyboardView != null && keyboardView.isShown()) {
            final int elementId = mKeyboardView.getKeyboard().mId.mElementId;
            for (int keyboardId : keyboardIds) {
                if (keyboardId == elementId) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean isShowingEmojiPalettes() {
        // isShown also looks at ancestors, so a palette inside a hidden parent counts as not
        // showing.
        return mEmojiViewContainer != null && mEmojiViewContainer.isShown();
    }

    @Override
    public boolean isShowingMoreKeysPanel() {
        // The more-keys panel is asked about only when the emoji palette is not showing.
        if (isShowingEmojiPalettes()) {
            return false;
        }
        return mKeyboardView.isShowingMoreKeysPanel();
    }

    @Override
    public View getVisibleKeyboardView() {
        // The view that getKeyboardTouchableRange measures for its height and width.
        return isShowingEmojiPalettes() ? mEmojiViewContainer : mMainKeyboardFrame;
    }

    @Override
    public void updateKeyboardBackgroundHeight() {
        // Does nothing before onCreateKeyboardView has set the background layout.
        if (mKeyboardBackgroundLayout != null) {
            mKeyboardBackgroundLayout.updateHeight();
        }
    }

    /**
     * Has no body here.
     */
    @Override
    public void showBurmeseNumberKeyboard() {

    }

    @Override
    public Rect getKeyboardTouchableRange(int keyboardTopEdge) {
        // In floating mode the helper's bounds are used. While the more-keys panel is open, top
        // becomes 0 so touches above the keyboard still reach it.
        if (isFloatingKeyboard() && mFloatingKeyboardHelper != null) {
            Rect touchableRange = mFloatingKeyboardHelper.getBounds();
            if (isShowingMoreKeysPanel()) {
                touchableRange.top = 0;
            }
            return touchableRange;
        }

        // Without a floating keyboard the range reaches from the visible view's height above
        // keyboardTopEdge down to EXTENDED_TOUCHABLE_REGION_HEIGHT pixels below it. With
        // keyboardTopEdge 1200 and a view 800 high, the result is (0, 400, width, 1300).
        int top = keyboardTopEdge - getVisibleKeyboardView().getHeight();
        // As in the floating branch, the more-keys panel stretches the range to the top of the
        // window.
        if (isShowingMoreKeysPanel()) {
            top = 0;
        }

        int right = getVisibleKeyboardView().getWidth();
        return new Rect(0, top, right, keyboardTopEdge + EXTENDED_TOUCHABLE_REGION_HEIGHT);
    }

    @Override
    public void setPinyinInputLogic(ChineseInputLogic chineseInputLogic) {
        // Should be set before onCreateKeyboardView, which hands this value to the views it
        // creates.
        mChineseInputLogic = chineseInputLogic;
    }

    @Override
    public void requestUpdatingDeformableKeyState(String text) {
        // Only alphabet keyboards are passed on to KeyboardState; with no keyboard or any other
        // kind of keyboard, nothing happens.
        final Keyboard keyboard = getKeyboard();
        if (keyboard == null) {
            return;
        }
        final KeyboardId keyboardId = keyboard.mId;
        if (!keyboardId.isAlphabetKeyboard()) {
            return;
        }
        mState.requestUpdatingDeformableKeyState(text);
    }

    @Override
    public void updateKeyboardDeformableKey(String newStartAlphabet) {
        final Keyboard keyboard = getKeyboard();
        // Nothing happens unless the keyboard reports that its deformable keys changed. Only then
        // is the callback told and setKeyboard run again with the same element id, so the view and
        // its settings are applied afresh.
        if (keyboard == null || !keyboard.updateKeyboardDeformableKeyAndDeformableMoreKey(newStartAlphabet)) {
            return;
        }
        if (this.keyboardActionCallback != null) {
            this.keyboardActionCallback.onKeyboardTypeChange(IKeyboardActionCallback.ALPHA_KEYBOARD);
        }
        setKeyboard(keyboard.mId.mElementId, IKeyboardSwitcher.KeyboardSwitchState.OTHER);
    }

    @Override
    public boolean matchEmojiCombination(CharSequence concatString) {
        // Matching is done entirely by the emoji palette.
        return mEmojiViewContainer.matchesEmojiSequence(concatString);
    }

}
