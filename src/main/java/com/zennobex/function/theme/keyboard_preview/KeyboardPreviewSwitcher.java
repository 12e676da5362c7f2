/*
 * A singleton keyboard switcher that draws a keyboard for previewing themes and is not wired to a
 * text field. init stores the application context and creates a KeyboardState that reports back to
 * this switcher. updateKeyboardTheme(ViewGroup, KeyboardTheme) then builds a themed context and
 * inflates a fresh keyboard container into the given view group. loadKeyboard builds the layout
 * set from that themed context, and setAlphabetKeyboard puts the alphabet keyboard into the
 * inflated view, so the theme, inflate, load, set order matters. Key events are forwarded to the
 * KeyboardState, many switching operations do nothing, and dark-mode or key-border changes ask
 * Agent to show the preview again.
 */
package com.zennobex.function.theme.keyboard_preview;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.Region;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;

import com.zennobex.Agent;
import com.zennobex.common.constant.Constants;
import com.zennobex.common.utils.PrefUtil;
import com.zennobex.function.callback.IKeyboardActionCallback;
import com.zennobex.inputmethod.event.Event;
import com.zennobex.inputmethod.keyboard.ProximityInfo;
import com.zennobex.inputmethod.latin.inputlogic.chinese.ChineseInputLogic;
import com.zennobex.inputmethod.latin.settings.Settings;
import com.zennobex.inputmethod.latin.settings.SettingsValues;
import com.zennobex.inputmethod.latin.utils.ResourceUtils;
import com.zennobex.keyboardview.R;
import com.zennobex.keyboardview.keyboard.IKeyboardSwitcher;
import com.zennobex.keyboardview.keyboard.Keyboard;
import com.zennobex.keyboardview.keyboard.KeyboardActionListener;
import com.zennobex.keyboardview.keyboard.KeyboardId;
import com.zennobex.keyboardview.keyboard.KeyboardLayoutSet;
import com.zennobex.keyboardview.keyboard.KeyboardSwitcher;
import com.zennobex.keyboardview.keyboard.KeyboardSwitcherListener;
import com.zennobex.keyboardview.keyboard.MainKeyboardView;
import com.zennobex.keyboardview.keyboard.emoji.EmojiViewContainer;
import com.zennobex.keyboardview.keyboard.internal.KeyboardBackgroundLayout;
import com.zennobex.keyboardview.keyboard.internal.KeyboardState;
import com.zennobex.keyboardview.keyboard.internal.KeyboardTextsSet;
import com.zennobex.keyboardview.suggestions.SuggestionStripView2;
import com.zennobex.keyboardview.theme.KeyboardTheme;
import com.zennobex.keyboardview.theme.KeyboardThemeManager;
import com.zennobex.language.RichInputMethodManager;
import com.zennobex.language.utils.LanguageOnSpacebarUtils;

import javax.annotation.Nonnull;

/**
 * Acts both as the switcher and as the listener of its own KeyboardState. Of the keyboard setters,
 * only setAlphabetKeyboard changes what the view shows.
 */
public final class KeyboardPreviewSwitcher implements
        IKeyboardSwitcher, KeyboardState.KeyboardStateListener {
    private static final String TAG = "KeyboardPreviewSwitcher";

    // Extra height added below the top of the keyboard in the touchable range
    private static final int EXTENDED_TOUCHABLE_REGION_HEIGHT = 100;

    /**
     * Created eagerly, but every context, view and state field stays null until init and the later
     * theme, inflate and load calls fill them in.
     */
    private static final KeyboardPreviewSwitcher sInstance = new KeyboardPreviewSwitcher();

    /**
     * Set once by initInternal. A non-null value also marks the singleton as initialized, so later
     * init calls are ignored.
     */
    private Context mApplicationContext;
    /**
     * Null until a theme is applied. getDefaultKeyboardWidth, loadKeyboard and
     * onCreateKeyboardView all read it without checking for null.
     */
    private Context mThemeContext;
    /**
     * Cached so that updateAdditionalNumberRowShown can report whether the stored setting flipped
     * since the last read.
     */
    private boolean mIsAdditionalNumberRowShown;

    /**
     * The views below are replaced on every onCreateKeyboardView call and stay null before the
     * first one.
     */
    private View mInputView;
    private View mMainKeyboardFrame;
    private MainKeyboardView mKeyboardView;
    private EmojiViewContainer mEmojiViewContainer;
    private KeyboardBackgroundLayout mKeyboardBackgroundLayout;
    private RichInputMethodManager mRichImm;
    private KeyboardState mState;

    private final KeyboardTextsSet mKeyboardTextsSet = new KeyboardTextsSet();
    /**
     * Built by loadKeyboard. getCurrentKeyboardScriptId and getKeyboardSwitchState treat null as
     * "nothing loaded yet".
     */
    private KeyboardLayoutSet mKeyboardPreviewLayoutSet;

    private KeyboardActionListener mKeyboardActionListener;
    private KeyboardSwitcherListener mKeyboardSwitcherListener;
    private KeyboardTheme mKeyboardTheme;
    /**
     * Set to true in initInternal and passed unchanged to onCreateKeyboardView by
     * updateKeyboardTheme.
     */
    private boolean mIsHardwareAcceleratedDrawingEnabled;

    private KeyboardPreviewSwitcher() {
        // Intentional empty constructor for singleton.
    }

    /**
     * Returns the singleton through the interface type even before init has run.
     */
    public static IKeyboardSwitcher getInstance() {
        return sInstance;
    }

    /**
     * Only the first call has an effect: initInternal returns early once an application context is
     * stored, so the first context given is kept.
     */
    public static void init(final Context context) {
        sInstance.initInternal(context);
    }

    /**
     * Derives the preview width by subtracting twice the vertical preview margin from the default
     * keyboard width. For example, a default width of 1080 and a margin of 16 give 1080 - 32 =
     * 1048. The floating flag comes from the live KeyboardSwitcher, not from this class, which
     * always reports false.
     */
    private int getDefaultKeyboardWidth() {
        final int screenWidth = ResourceUtils.getDefaultKeyboardWidth(mThemeContext,
                KeyboardSwitcher.getInstance().isFloatingKeyboard());
        // Keyboard view come with margin
        final int margin = 2 * mThemeContext.getResources().getDimensionPixelSize(
                R.dimen.theme_manage_preview_margin_vertical);

        return screenWidth - margin;
    }

    private void initInternal(final Context context) {
        if (mApplicationContext != null) {
            return;
        }
        mApplicationContext = context;

        mKeyboardActionListener = new KeyboardPreviewActionListener();
        mKeyboardSwitcherListener = new NullKeyboardSwitcherListener();

        mRichImm = RichInputMethodManager.getInstance();
        // Passing this switcher as the listener means the state machine's transitions call back
        // into the set*Keyboard methods of this class.
        mState = new KeyboardState(this);
        mIsHardwareAcceleratedDrawingEnabled = true;
    }

    /**
     * Requires onCreateKeyboardView and loadKeyboard to have run first: the main view, the frame,
     * the emoji container and the layout set are all used without null checks.
     */
    private void setKeyboard(final int keyboardId, @Nonnull final KeyboardSwitchState toggleState) {
        final SettingsValues currentSettingsValues = Settings.getInstance().getCurrent();
        setMainKeyboardFrame(currentSettingsValues, toggleState);
        final MainKeyboardView keyboardView = mKeyboardView;
        // The old keyboard is read before the swap so its subtype can be compared with the new one
        // below.
        final Keyboard oldKeyboard = keyboardView.getKeyboard();
        final Keyboard newKeyboard = mKeyboardPreviewLayoutSet.getKeyboard(keyboardId);
        keyboardView.setKeyboard(newKeyboard);
        keyboardView.setKeyPreviewPopupEnabled(
                currentSettingsValues.mKeyPreviewPopupOn,
                currentSettingsValues.mKeyPreviewPopupDismissDelay);
        keyboardView.setKeyPreviewAnimationParams(
                currentSettingsValues.mHasCustomKeyPreviewAnimationParams,
                currentSettingsValues.mKeyPreviewShowUpStartXScale,
                currentSettingsValues.mKeyPreviewShowUpStartYScale,
                currentSettingsValues.mKeyPreviewShowUpDuration,
                currentSettingsValues.mKeyPreviewDismissEndXScale,
                currentSettingsValues.mKeyPreviewDismissEndYScale,
                currentSettingsValues.mKeyPreviewDismissDuration);
        keyboardView.updateShortcutKey(mRichImm.isShortcutImeReady());

        // True on the first keyboard, when there is no old one, or when the subtype differs. This
        // flag is passed to startDisplayLanguageOnSpacebar.
        final boolean subtypeChanged = oldKeyboard == null
                || !newKeyboard.mId.mSubtype.equals(oldKeyboard.mId.mSubtype);
        final int languageOnSpacebarFormatType = LanguageOnSpacebarUtils
                .getLanguageOnSpacebarFormatType(newKeyboard.mId.mSubtype);
        final boolean hasMultipleEnabledIMEsOrSubtypes = mRichImm
                .hasMultipleEnabledIMEsOrSubtypes(true);
        keyboardView.startDisplayLanguageOnSpacebar(subtypeChanged, languageOnSpacebarFormatType,
                hasMultipleEnabledIMEsOrSubtypes);
    }

    private void setMainKeyboardFrame(
            @Nonnull final SettingsValues settingsValues,
            @Nonnull final KeyboardSwitchState toggleState) {
        // The main view and its frame are hidden only when a hardware keyboard is present and the
        // toggle is HIDDEN. setAlphabetKeyboard passes OTHER, so that path always keeps them
        // visible.
        final int visibility = isImeSuppressedByHardwareKeyboard(settingsValues, toggleState)
                ? View.GONE : View.VISIBLE;
        mKeyboardView.setVisibility(visibility);
        mMainKeyboardFrame.setVisibility(visibility);
        // The emoji palette is hidden and its resources released every time a keyboard is set, so
        // the main view always ends up as the visible one.
        mEmojiViewContainer.setVisibility(View.GONE);
        mEmojiViewContainer.releaseResources();
    }

    @Override
    public boolean isImeSuppressedByHardwareKeyboard(
            @Nonnull final SettingsValues settingsValues,
            @Nonnull final KeyboardSwitchState toggleState) {
        return settingsValues.mHasHardwareKeyboard
                && toggleState == KeyboardSwitchState.HIDDEN;
    }

    /**
     * Re-reads the additional number row setting from the default shared preferences and returns
     * whether it changed. For example, a cached false and a stored true give true, and the cache
     * becomes true.
     */
    private boolean updateAdditionalNumberRowShown() {
        final boolean previous = mIsAdditionalNumberRowShown;
        final SharedPreferences sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(mApplicationContext);
        mIsAdditionalNumberRowShown = Settings.readAdditionalNumberRowShown(sharedPreferences);
        return previous != mIsAdditionalNumberRowShown;
    }

    public void reLoadKeyboard() { }

    public void switchFloatingKeyboard(Context context){}

    public void switchFloatingKeyboardResizeMode(boolean isResizeMode){}

    public void refreshFloatingKeyboard(){}

    /**
     * This switcher reports itself as never floating, so the floating getters return 0, and the
     * default-size getters return their argument unchanged.
     */
    public float getFloatingKeyboardX(){
        return 0;
    }

    public int getFloatingKeyboardHeight(){
        return 0;
    }

    public int getFloatingKeyboardDefaultKeyboardWidth(int defaultWidth){
        return defaultWidth;
    }

    public int getFloatingKeyboardDefaultKeyboardHeight(int defaultHeight){
        return defaultHeight;
    }

    public void onFloatingKeyboardVisibilityChanged(boolean visibility){ }

    public void onFloatingKeyboardMoved(){ }

    public void updateKeyboardTheme(final boolean forceUpdate) {

    }

    /**
     * The themed context is replaced first, and the view is then inflated from it. The view is
     * inflated again even when the theme is equal to the current one.
     */
    public void updateKeyboardTheme(final ViewGroup inputView, final KeyboardTheme keyboardTheme) {
        updateKeyboardThemeAndContextThemeWrapper(mApplicationContext, keyboardTheme);
        onCreateKeyboardView(inputView, null, mIsHardwareAcceleratedDrawingEnabled);
    }

    /**
     * Returns true only when there was no themed context yet or the theme differs from the stored
     * one. An equal theme keeps the existing wrapper.
     */
    private boolean updateKeyboardThemeAndContextThemeWrapper(final Context context,
                                                              final KeyboardTheme keyboardTheme) {
        // 1. If the current themeContext is not set, treat as theme is changed
        // 2. If the keyboardTheme is not equal to the current theme, treat as theme is changed
        if (mThemeContext == null || !keyboardTheme.equals(mKeyboardTheme)) {
            mKeyboardTheme = keyboardTheme;
            // Create new theme with contextThemeWrapper.
            mThemeContext = new ContextThemeWrapper(context, keyboardTheme.getStyleId());
            // The static layout-set notification fires only on an actual theme change, not on
            // every call.
            KeyboardLayoutSet.onKeyboardThemeChanged();
            return true;
        }
        return false;
    }

    @Override
    public void deallocateMemory() {
        // Both views may still be null if no view has been inflated yet, so each one is checked
        // separately.
        if (mKeyboardView != null) {
            mKeyboardView.cancelAllOngoingEvents();
            mKeyboardView.deallocateMemory();
        }
        if (mEmojiViewContainer != null) {
            mEmojiViewContainer.releaseResources();
        }
    }

    @Override
    public int getCurrentKeyboardScriptId() {
        // Returns -1 before loadKeyboard has built a layout set.
        if (mKeyboardPreviewLayoutSet == null) {
            return -1;
        }
        return mKeyboardPreviewLayoutSet.getScriptId();
    }

    @Override
    public EmojiViewContainer getEmojiPalettesView() {
        return mEmojiViewContainer;
    }

    @Override
    public Keyboard getKeyboard() {
        // While the emoji palette is visible, its keyboard takes priority. Otherwise the main
        // view's keyboard is returned, or null if there is no view yet.
        if (mEmojiViewContainer != null && mEmojiViewContainer.getVisibility() == View.VISIBLE) {
            return mEmojiViewContainer.getKeyboard();
        }
        return mKeyboardView != null ? mKeyboardView.getKeyboard() : null;
    }

    @Override
    public KeyboardBackgroundLayout getKeyboardBackgroundLayout() {
        return mKeyboardBackgroundLayout;
    }

    /**
     * Maps the current keyboard's element id to a caps mode. Both shift-locked ids map to the
     * locked mode, and a missing keyboard or any other id maps to CAPS_MODE_OFF.
     */
    @Override
    public int getKeyboardShiftMode() {
        final Keyboard keyboard = getKeyboard();
        if (keyboard == null) {
            return Constants.CAPS_MODE_OFF;
        }
        switch (keyboard.mId.mElementId) {
            case KeyboardId.ELEMENT_ALPHABET_MANUAL_SHIFTED:
                return Constants.CAPS_MODE_MANUAL_SHIFTED;
            case KeyboardId.ELEMENT_ALPHABET_AUTOMATIC_SHIFTED:
                return Constants.CAPS_MODE_AUTO_SHIFTED;
            case KeyboardId.ELEMENT_ALPHABET_SHIFT_LOCKED:
            case KeyboardId.ELEMENT_ALPHABET_SHIFT_LOCK_SHIFTED:
                return Constants.CAPS_MODE_MANUAL_SHIFT_LOCKED;
            default:
                return Constants.CAPS_MODE_OFF;
        }
    }

    @Override
    public KeyboardState getKeyboardState() {
        return mState;
    }

    @Override
    public KeyboardSwitchState getKeyboardSwitchState() {
        // Hidden means no emoji palette is shown and either nothing is loaded, no view exists, or
        // the view is not shown. The checks run in order: hidden, then emoji, then shifted
        // symbols, then OTHER.
        final boolean hidden = !isShowingEmojiPalettes() && (mKeyboardPreviewLayoutSet == null ||
                mKeyboardView == null || !mKeyboardView.isShown());
        return hidden ? KeyboardSwitchState.HIDDEN
                : isShowingEmojiPalettes() ? KeyboardSwitchState.EMOJI
                : isShowingKeyboardId(KeyboardId.ELEMENT_SYMBOLS_SHIFTED)
                ? KeyboardSwitchState.SYMBOLS_SHIFTED : KeyboardSwitchState.OTHER;
    }

    public KeyboardTheme getKeyboardTheme() {
        return mKeyboardTheme;
    }

    @Override
    public Rect getKeyboardTouchableRange(final int topOfKeyboardRelativeToInputView) {
        final int topOfInputViewRelativeToThisView = topOfKeyboardRelativeToInputView
                - getVisibleKeyboardView().getHeight();
        final int top = isShowingMoreKeysPanel() ? 0 : topOfInputViewRelativeToThisView;
        return new Rect(0, top, getVisibleKeyboardView().getWidth(),
                topOfKeyboardRelativeToInputView + EXTENDED_TOUCHABLE_REGION_HEIGHT);
    }

    @Override
    public MainKeyboardView getMainKeyboardView() {
        return mKeyboardView;
    }

    @Override
    public long getNativeProximityInfoHandle() {
        // Returns 0 when there is no keyboard or it has no proximity info, so callers get 0
        // instead of an exception.
        final Keyboard keyboard = getKeyboard();
        if (keyboard == null) {
            return 0;
        }
        final ProximityInfo proximityInfo = keyboard.getProximityInfo();
        if (proximityInfo == null) {
            return 0;
        }
        return proximityInfo.getNativeProximityInfo();
    }

    @Override
    public Context getThemeContext() {
        return mThemeContext;
    }

    @Override
    public View getVisibleKeyboardView() {
        // Can return null when the emoji palette is not shown and no main view has been inflated
        // yet.
        return isShowingEmojiPalettes() ? mEmojiViewContainer : mKeyboardView;
    }

    @Override
    public void initializeEmojiViewContainer() {
        // Loads the emoji style only once per container: an already-initialized or absent
        // container is left alone.
        if (mEmojiViewContainer != null && !mEmojiViewContainer.isInitialized()) {
            mEmojiViewContainer.loadStyle();
        }
    }

    @Override
    public boolean isFloatingKeyboard() {
        return false;
    }

    @Override
    public boolean isFullscreenMode() {
        return false;
    }

    @Override
    public boolean isInDoubleTapShiftKeyTimeout() {
        final MainKeyboardView keyboardView = getMainKeyboardView();
        return keyboardView != null && keyboardView.isInDoubleTapShiftKeyTimeout();
    }

    public void startDoubleTapShiftKeyTimer() {

    }

    public void cancelDoubleTapShiftKeyTimer() {

    }

    @Override
    public boolean isShowingEmojiPalettes() {
        // isShown is true only when the view and all its ancestors are visible and attached to a
        // window, not just when its own visibility is VISIBLE.
        return mEmojiViewContainer != null && mEmojiViewContainer.isShown();
    }

    @Override
    public boolean isShowingKeyboardId(@Nonnull int... keyboardIds) {
        if (mKeyboardView == null || !mKeyboardView.isShown()) {
            return false;
        }
        final Keyboard keyboard = mKeyboardView.getKeyboard();
        if (keyboard == null) {
            return false;
        }

        final int elementId = keyboard.mId.mElementId;
        for (final int keyboardId : keyboardIds) {
            if (elementId == keyboardId) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isShowingMoreKeysPanel() {
        // With no emoji palette shown, the main view is used without a null check, so a view must
        // already be inflated.
        if (isShowingEmojiPalettes()) {
            return false;
        }
        return mKeyboardView.isShowingMoreKeysPanel();
    }

    @Override
    public void loadKeyboard(EditorInfo editorInfo, SettingsValues settingsValues,
                             int currentAutoCapsState, int currentRecapitalizeState) {
        // The builder uses mThemeContext, so a theme must be applied before loading.
        final KeyboardLayoutSet.Builder builder = new KeyboardLayoutSet.Builder(
                mThemeContext, editorInfo);
        final int keyboardWidth = getDefaultKeyboardWidth();
        builder.setKeyboardGeometry(keyboardWidth, 0);
        builder.setKeyboardResizeWidthPadding(settingsValues.mKeyboardResizedLeftPadding,
                settingsValues.mKeyboardResizedRightPadding);

        builder.setSubtype(mRichImm.getCurrentSubtype());
        builder.setVoiceInputKeyEnabled(settingsValues.mShowsVoiceInputKey);
        builder.setSplitLayoutEnabledByUser(settingsValues.mIsSplitKeyboardEnabled);

        mKeyboardPreviewLayoutSet = builder.build();
        // The built keyboard height is stored under this preference key through the themed
        // context.
        PrefUtil.putInt(mThemeContext, "pref_zengine_keyboard_height", mKeyboardPreviewLayoutSet.getKeyboardHeight());

        // These refreshes run after the build so they see the newly built layout set.
        if (mEmojiViewContainer != null) {
            mEmojiViewContainer.reloadKeyboard();
        }

        if (mKeyboardBackgroundLayout != null) {
            mKeyboardBackgroundLayout.updateHeight();
        }

        // A layout-set failure is logged with its keyboard id and cause, and is not rethrown. The
        // method still returns normally, with the new layout set already stored.
        try {
            mState.loadState(currentAutoCapsState, currentRecapitalizeState);
            mKeyboardTextsSet.load(mRichImm.getCurrentSubtypeLocale(), mThemeContext);
        } catch (KeyboardLayoutSet.KeyboardLayoutSetException e) {
            Log.w(TAG, "loading keyboard failed: " + e.mKeyboardId, e.getCause());
        }
    }

    @Override
    public boolean matchEmojiCombination(CharSequence combination) {
        return false;
    }

    @Override
    public void onCreateKeyboardView(ViewGroup inputView, View candidateView, boolean isHardwareAcceleratedDrawingEnabled) {
        if (mKeyboardView != null) {
            mKeyboardView.closing();
        }
        inputView.removeAllViews();
        // Refreshes the cached number-row flag at inflation time, so that a later
        // updateKeyboardAdditionalNumberRow compares against this value. The returned change flag
        // is not used here.
        updateAdditionalNumberRowShown();

        final LayoutInflater inflater = LayoutInflater.from(mThemeContext);
        final View keyboardContainerView = inflater.inflate(
                R.layout.main_keyboard_container_zengine, null);
        // Replace the suggestion strip in its container with a new one
        final FrameLayout stripContainer = (FrameLayout) keyboardContainerView
                .findViewById(R.id.main_keyboard_strip_container);
        // The old strip is removed and the new one gets the same id, so a later lookup by that id
        // finds the new strip.
        final View customSuggestionStrip = stripContainer.findViewById(R.id.suggestion_strip_view_zegine);
        if (customSuggestionStrip != null) {
            stripContainer.removeView(customSuggestionStrip);
        }
        SuggestionStripView2 suggestionStrip = new SuggestionStripView2(getThemeContext());
        suggestionStrip.setId(R.id.suggestion_strip_view_zegine);
        // The new strip is built from the themed context, so it follows the current theme.
        stripContainer.addView(suggestionStrip);

        mInputView = keyboardContainerView;
        mKeyboardBackgroundLayout = (KeyboardBackgroundLayout) keyboardContainerView
                .findViewById(R.id.keyboard_background_layout);
        mMainKeyboardFrame = keyboardContainerView.findViewById(R.id.main_keyboard_frame);
        mEmojiViewContainer = (EmojiViewContainer) keyboardContainerView.findViewById(R.id.emoji_palettes_view);
        mKeyboardView = (MainKeyboardView) keyboardContainerView.findViewById(R.id.keyboard_view);
        mKeyboardView.setHardwareAcceleratedDrawingEnabled(isHardwareAcceleratedDrawingEnabled);
        mKeyboardView.setKeyboardActionListener(mKeyboardActionListener);
        // A null listener is set here, so the preview view has no pinyin listener attached.
        mKeyboardView.setPinyinKeyboardActionListener(null);
        mEmojiViewContainer.setHardwareAcceleratedDrawingEnabled(isHardwareAcceleratedDrawingEnabled);
        mEmojiViewContainer.setKeyboardActionListener(mKeyboardActionListener);
        inputView.addView(keyboardContainerView);
    }

    @Override
    public void onDarkModeChanged(boolean isDark) {
        if (mThemeContext == null || mKeyboardTheme == null || mInputView == null) {
            return;
        }
        final int switchedModeThemeId = mKeyboardTheme.getSwitchedModeThemeId();
        if (switchedModeThemeId == KeyboardTheme.ThemeId.CAN_NOT_SWITCH) {
            return; /* No switched-mode theme specified. */
        }
        if (!(isDark && mKeyboardTheme.getThemeMode() == KeyboardTheme.ThemeMode.DARK) &&
                !(!isDark && mKeyboardTheme.getThemeMode() == KeyboardTheme.ThemeMode.LIGHT)) {
            // The preview is shown inside the container's current parent. If the container is
            // detached, nothing is saved or shown.
            final ViewGroup parent = (ViewGroup) mInputView.getParent();
            if (parent == null) {
                return;
            }
            final SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(
                    mThemeContext);
            KeyboardThemeManager.getInstance().saveLastUsedKeyboardThemeId(
                    switchedModeThemeId, sharedPrefs);

            Agent.getInstance().showThemePreview(parent, switchedModeThemeId);
        }
    }

    @Override
    public void onEvent(final Event event, final int currentAutoCapsState,
                        final int currentRecapitalizeState) {
        // The state machine decides any keyboard change and reports it back through the listener
        // methods of this class.
        mState.onEvent(event, currentAutoCapsState, currentRecapitalizeState);
    }

    @Override
    public void onFinishSlidingInput(int currentAutoCapsState, int currentRecapitalizeState) {
        mState.onFinishSlidingInput(currentAutoCapsState, currentRecapitalizeState);
    }

    @Override
    public void onHideWindow() {
        if (mKeyboardView != null) {
            mKeyboardView.onHideWindow();
        }
    }

    @Override
    public void onKeyBorderSwitchChanged(boolean isShow) {
        if (mThemeContext == null || mKeyboardTheme == null || mInputView == null) {
            return;
        }
        final ViewGroup parent = (ViewGroup) mInputView.getParent();
        if (parent == null) {
            return;
        }
        Agent.getInstance().showThemePreview(parent, mKeyboardTheme.getThemeId());
    }

    @Override
    public void onPressKey(final int code, final boolean isSinglePointer,
                           final int currentAutoCapsState, final int currentRecapitalizeState) {
        mState.onPressKey(code, isSinglePointer, currentAutoCapsState, currentRecapitalizeState);
    }

    @Override
    public void onReleaseKey(final int code, final boolean withSliding, final int currentAutoCapsState,
                             final int currentRecapitalizeState) {
        mState.onReleaseKey(code, withSliding, currentAutoCapsState, currentRecapitalizeState);
    }

    @Override
    public void onToggleKeyboard(@Nonnull final KeyboardSwitchState toggleState) {
        // Only logs the current and requested states and does not switch any keyboard.
        final KeyboardSwitchState currentState = getKeyboardSwitchState();
        Log.w(TAG, "onToggleKeyboard() : Current = " + currentState + " : Toggle = "
                + toggleState);
    }

    @Override
    public void requestUpdatingShiftState(int currentAutoCapsState, int currentRecapitalizeState) {

    }

    public void updateKeyboardDeformableKey(String popularTextKey){

    }

    public void requestUpdatingKeyboardToFirstPage(){

    }

    public void requestUpdatingDeformableKeyState(String text){

    }

    @Override
    public void resetKeyboardStateToAlphabet(int currentAutoCapsState, int currentRecapitalizeState) {
        mState.resetKeyboardStateToAlphabet(currentAutoCapsState, currentRecapitalizeState);
    }

    @Override
    public void saveKeyboardState() {
        // The state is saved only while a keyboard or the emoji palette is present, so an empty
        // preview does not overwrite the saved state.
        if (getKeyboard() != null || isShowingEmojiPalettes()) {
            mState.saveState();
        }
    }

    @Override
    public void opOtherTouchableRegions(Region touchableRegion) { }

    @Override
    public void setAlphabetAutomaticShiftedKeyboard() {

    }

    @Override
    public void setAlphabetManualShiftedKeyboard() {

    }

    @Override
    public void setAlphabetShiftLockedKeyboard() {

    }

    @Override
    public void setAlphabetShiftLockShiftedKeyboard() {

    }

    @Override
    public void setAlphabetNumberKeyboard() {

    }

    @Override
    public void setAlphabetKeyboard() {
        // Uses the OTHER toggle, so the hardware-keyboard check never hides the view on this path.
        setKeyboard(KeyboardId.ELEMENT_ALPHABET, KeyboardSwitchState.OTHER);
    }

    @Override
    public void setNextAlphabetKeyboard() {

    }

    @Override
    public void setSymbolsKeyboard() {

    }

    @Override
    public void setSymbolsShiftedKeyboard() {

    }

    @Override
    public void setEmojiKeyboard() {

    }

    @Override
    public void setKeyboardActionCallback(IKeyboardActionCallback keyboardActionCallback) {

    }

    public void setPinyinInputLogic(final ChineseInputLogic pinyinInputLogic) {

    }

    @Override
    public void showBurmeseNumberKeyboard() {

    }

    @Override
    public void updateKeyboardAdditionalNumberRow() {
        // The layout set is notified only when the stored setting actually flipped. An unchanged
        // setting returns early and costs only one preference read.
        final boolean changed = updateAdditionalNumberRowShown();
        if (!changed) return;
        KeyboardLayoutSet.onKeyboardAdditionalNumberRowChanged();
    }

    public void updateKeyboardBackgroundHeight(){

    }

}
