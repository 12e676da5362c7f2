/*
 * Runs a keyboard switcher as one shared instance that shows either a main keyboard view or an
 * emoji palette container, both inflated from one themed layout. initialize stores the service and
 * listeners, rebuilds the KeyboardState and makes the theme context, and onCreateKeyboardView then
 * inflates the views with that context and wires the action listener into them. Requests to switch
 * keyboards (the set methods, onToggleKeyboard, setNextAlphabetKeyboard) go through applyKeyboard,
 * which builds a keyboard for an element id and puts it on the main view, or through
 * setEmojiKeyboard, which hides the main view and loads the palettes. Key press, release and event
 * calls are handed to the KeyboardState, which is built with this object as its listener. Many
 * interface members here do nothing or return fixed values, so floating, fullscreen and theme
 * updates have no effect.
 */
package com.zennobex.keyboard.cache;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Region;
import android.inputmethodservice.InputMethodService;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;

import com.zennobex.common.constant.Constants;
import com.zennobex.common.utils.LogUtil;
import com.zennobex.function.callback.IKeyboardActionCallback;
import com.zennobex.inputmethod.compat.InputMethodServiceCompatUtils;
import com.zennobex.inputmethod.event.Event;
import com.zennobex.inputmethod.keyboard.ProximityInfo;
import com.zennobex.inputmethod.latin.inputlogic.chinese.ChineseInputLogic;
import com.zennobex.inputmethod.latin.settings.Settings;
import com.zennobex.inputmethod.latin.settings.SettingsValues;
import com.zennobex.keyboardview.R;
import com.zennobex.keyboardview.keyboard.IKeyboardSwitcher;
import com.zennobex.keyboardview.keyboard.Keyboard;
import com.zennobex.keyboardview.keyboard.KeyboardActionListener;
import com.zennobex.keyboardview.keyboard.KeyboardId;
import com.zennobex.keyboardview.keyboard.KeyboardSwitcherListener;
import com.zennobex.keyboardview.keyboard.MainKeyboardView;
import com.zennobex.keyboardview.keyboard.KeyboardBaseView;
import com.zennobex.keyboardview.keyboard.emoji.EmojiViewContainer;
import com.zennobex.keyboardview.keyboard.internal.KeyboardBackgroundLayout;
import com.zennobex.keyboardview.keyboard.internal.KeyboardState;
import com.zennobex.keyboardview.keyboard.internal.KeyboardTextsSet;
import com.zennobex.keyboardview.theme.KeyboardTheme;
import com.zennobex.keyboardview.theme.KeyboardThemeManager;
import com.zennobex.language.RichInputMethodManager;
import com.zennobex.language.utils.LanguageOnSpacebarUtils;

import javax.annotation.Nonnull;

/**
 * Acts both as the switcher the input method talks to and as the listener its own KeyboardState
 * reports to.
 */
public final class KeyboardSwitcher2 implements IKeyboardSwitcher, KeyboardState.KeyboardStateListener {
    private static final String LOG_TAG;
    /**
     * Created in the static block behind a private constructor, so initialize configures this one
     * object instead of making a new one.
     */
    private static final KeyboardSwitcher2 INSTANCE;
    private KeyboardBackgroundLayout backgroundLayout;
    /**
     * Read only by setEmojiKeyboard, to get the label text for the palette key that goes back to
     * the alphabet.
     */
    private final KeyboardTextsSet keyLabelResolver = new KeyboardTextsSet();
    private InputMethodService inputMethodService;
    private KeyboardActionListener actionListener;
    private KeyboardSwitcherListener switcherListener;
    private MainKeyboardView mainKeyboardView;
    public int pageIndex = 0;
    public int sequenceIndex = 0;
    private EmojiViewContainer emojiPalettesView;
    private KeyboardState keyboardState;
    /**
     * Its null check decides whether getKeyboardSwitchState can report the main keyboard as shown,
     * and getCurrentKeyboardScriptId returns its size.
     */
    private KeyboardCache keyboardCache;
    private RichInputMethodManager inputMethodManager;
    private Context themeContext;
    /**
     * Holds the result of enabling hardware acceleration on the service; view drawing instead uses
     * the flag passed to onCreateKeyboardView.
     */
    private boolean hardwareAccelerated;
    private KeyboardTheme keyboardTheme;
    /**
     * Frame around the main keyboard view; each visibility change sets it and the main view to the
     * same value.
     */
    private View mainKeyboardFrame;

    static {
        LOG_TAG = "b";
        INSTANCE = new KeyboardSwitcher2();
    }

    /**
     * attachServices builds the manager and KeyboardState again, so the state made here is
     * replaced once initialize runs.
     */
    private KeyboardSwitcher2() {
        this.inputMethodManager = RichInputMethodManager.getInstance();
        this.keyboardState = new KeyboardState(this);
    }

    /**
     * Needs the views from onCreateKeyboardView, because the main view, frame and palettes are
     * used without null checks. It first sets visibility from the current settings, then swaps in
     * a new keyboard for the element id and applies the key preview and shortcut settings to the
     * view.
     */
    private void applyKeyboard(final int keyboardId, @Nonnull final KeyboardSwitchState keyboardSwitchState) {
        final SettingsValues current = Settings.getInstance().getCurrent();
        this.updateViewVisibility(current, keyboardSwitchState);
        final MainKeyboardView mainKeyboardView = this.mainKeyboardView;
        // The old keyboard has to be read before setKeyboard replaces it, since the spacebar check
        // below compares its subtype with the new one.
        final Keyboard keyboard = mainKeyboardView.getKeyboard();
        final Keyboard newKeyboard = KeyboardBaseView.createKeyboard(keyboardId);
        mainKeyboardView.setKeyboard(newKeyboard);
        mainKeyboardView.setKeyPreviewPopupEnabled(current.mKeyPreviewPopupOn, current.mKeyPreviewPopupDismissDelay);
        mainKeyboardView.setKeyPreviewAnimationParams(current.mHasCustomKeyPreviewAnimationParams, current.mKeyPreviewShowUpStartXScale, current.mKeyPreviewShowUpStartYScale, current.mKeyPreviewShowUpDuration, current.mKeyPreviewDismissEndXScale, current.mKeyPreviewDismissEndYScale, current.mKeyPreviewDismissDuration);
        mainKeyboardView.updateShortcutKey(this.inputMethodManager.isShortcutImeReady());
        // The language is shown on the spacebar when there was no keyboard before or the subtype changed
        final boolean subtypeChanged = keyboard == null || !newKeyboard.mId.mSubtype.equals(keyboard.mId.mSubtype);
        mainKeyboardView.startDisplayLanguageOnSpacebar(subtypeChanged, LanguageOnSpacebarUtils.getLanguageOnSpacebarFormatType(newKeyboard.mId.mSubtype), this.inputMethodManager.hasMultipleEnabledIMEsOrSubtypes(true));
    }

    @Override
    public boolean isImeSuppressedByHardwareKeyboard(@Nonnull final SettingsValues settingsValues, @Nonnull final KeyboardSwitchState keyboardSwitchState) {
        // Example: with a hardware keyboard and state HIDDEN this returns true; with the same
        // keyboard and state EMOJI or OTHER it returns false.
        return settingsValues.mHasHardwareKeyboard && keyboardSwitchState == KeyboardSwitchState.HIDDEN;
    }

    /**
     * Must run before onCreateKeyboardView, which inflates with the theme context and attaches the
     * action listener stored here.
     */
    public static void initialize(final InputMethodService inputMethodService, final KeyboardActionListener keyboardActionListener, final KeyboardSwitcherListener keyboardSwitcherListener) {
        KeyboardSwitcher2.INSTANCE.attachServices(inputMethodService, keyboardActionListener, keyboardSwitcherListener);
    }

    @Override
    public boolean isShowingEmojiPalettes() {
        final EmojiViewContainer emojiPalettesView = this.emojiPalettesView;
        return emojiPalettesView != null && emojiPalettesView.isShown();
    }

    /**
     * Only the HIDDEN state combined with a hardware keyboard hides the main view; GONE also
     * removes it from layout space. The palettes are hidden and released in every case, so each
     * applyKeyboard leaves the emoji view off screen.
     */
    private void updateViewVisibility(@Nonnull final SettingsValues settingsValues, @Nonnull final KeyboardSwitchState keyboardSwitchState) {
        final int visibility = this.isImeSuppressedByHardwareKeyboard(settingsValues, keyboardSwitchState) ? View.GONE : View.VISIBLE;
        this.mainKeyboardView.setVisibility(visibility);
        this.mainKeyboardFrame.setVisibility(visibility);
        this.emojiPalettesView.setVisibility(View.GONE);
        this.emojiPalettesView.releaseResources();
    }

    private void attachServices(final InputMethodService inputMethodService, final KeyboardActionListener actionListener, final KeyboardSwitcherListener switcherListener) {
        this.inputMethodService = inputMethodService;
        this.actionListener = actionListener;
        this.switcherListener = switcherListener;
        this.inputMethodManager = RichInputMethodManager.getInstance();
        this.keyboardState = new KeyboardState(this);
        this.hardwareAccelerated = InputMethodServiceCompatUtils.enableHardwareAcceleration(this.inputMethodService);
        // The views are inflated in the last used theme, as KeyboardSwitcher does.
        this.keyboardTheme = KeyboardThemeManager.getInstance().getLastUsedKeyboardTheme(inputMethodService);
        // Wrapping the service in the theme's style lets views inflated through this context
        // resolve that theme's attributes.
        this.themeContext = new ContextThemeWrapper(inputMethodService, this.keyboardTheme.getStyleId());
    }

    @Override
    public void cancelDoubleTapShiftKeyTimer() {
        final MainKeyboardView mainKeyboardView = this.getMainKeyboardView();
        if (mainKeyboardView != null) {
            mainKeyboardView.cancelDoubleTapShiftKeyTimer();
        }
    }

    @Override
    public void deallocateMemory() {
        // Both views are null-checked, so this can be called before any views are created; ongoing
        // touch events are cancelled before the view frees its memory.
        if (this.mainKeyboardView != null) {
            this.mainKeyboardView.cancelAllOngoingEvents();
            this.mainKeyboardView.deallocateMemory();
        }
        if (this.emojiPalettesView != null) {
            this.emojiPalettesView.releaseResources();
        }
    }

    @Override
    public int getCurrentKeyboardScriptId() {
        // Returns -1 when there is no cache, otherwise the number of entries it holds.
        if (this.keyboardCache == null) {
            return -1;
        }
        return this.keyboardCache.size();
    }

    @Override
    public EmojiViewContainer getEmojiPalettesView() {
        return this.emojiPalettesView;
    }

    /**
     * There is no floating mode here, so the default size is returned as is and the floating
     * height and position below are zero.
     */
    @Override
    public int getFloatingKeyboardDefaultKeyboardHeight(final int defaultHeight) {
        return defaultHeight;
    }

    @Override
    public int getFloatingKeyboardDefaultKeyboardWidth(final int defaultWidth) {
        return defaultWidth;
    }

    @Override
    public int getFloatingKeyboardHeight() {
        return 0;
    }

    @Override
    public float getFloatingKeyboardX() {
        return 0.0f;
    }

    @Override
    public Keyboard getKeyboard() {
        // The palette view is read before the null check on the main view, so this needs
        // onCreateKeyboardView to have run. A visible emoji palette takes priority over the main
        // keyboard.
        if (this.emojiPalettesView.getVisibility() == View.VISIBLE) {
            return this.emojiPalettesView.getKeyboard();
        }
        if (this.mainKeyboardView != null) {
            return this.mainKeyboardView.getKeyboard();
        }
        return null;
    }

    @Override
    public KeyboardBackgroundLayout getKeyboardBackgroundLayout() {
        return this.backgroundLayout;
    }

    @Override
    public int getKeyboardShiftMode() {
        final Keyboard keyboard = this.getKeyboard();
        if (keyboard == null) {
            return Constants.CAPS_MODE_OFF;
        }
        // Both shift-locked elements map to the locked mode; the plain alphabet, symbol pages and
        // any other element map to off.
        switch (keyboard.mId.mElementId) {
            default: {
                return Constants.CAPS_MODE_OFF;
            }
            case KeyboardId.ELEMENT_ALPHABET_SHIFT_LOCKED:
            case KeyboardId.ELEMENT_ALPHABET_SHIFT_LOCK_SHIFTED: {
                return Constants.CAPS_MODE_MANUAL_SHIFT_LOCKED;
            }
            case KeyboardId.ELEMENT_ALPHABET_MANUAL_SHIFTED: {
                return Constants.CAPS_MODE_MANUAL_SHIFTED;
            }
            case KeyboardId.ELEMENT_ALPHABET_AUTOMATIC_SHIFTED: {
                return Constants.CAPS_MODE_AUTO_SHIFTED;
            }
        }
    }

    @Override
    public KeyboardState getKeyboardState() {
        return this.keyboardState;
    }

    @Override
    public KeyboardSwitchState getKeyboardSwitchState() {
        // Hidden unless the emoji palettes or the main keyboard view are on screen
        boolean hidden;
        // With keyboardCache null, only the emoji palettes can make this non-hidden. The main
        // keyboard view also has to be non-null and shown.
        if (!this.isShowingEmojiPalettes() && (this.keyboardCache == null || this.mainKeyboardView == null || !this.mainKeyboardView.isShown())) {
            hidden = true;
        } else {
            hidden = false;
        }
        if (hidden) {
            return KeyboardSwitchState.HIDDEN;
        }
        // Emoji is tested before the symbol page, so while the palettes are shown the result is
        // EMOJI whatever element the main view holds.
        if (this.isShowingEmojiPalettes()) {
            return KeyboardSwitchState.EMOJI;
        }
        if (this.isShowingKeyboardId(KeyboardId.ELEMENT_SYMBOLS_SHIFTED)) {
            return KeyboardSwitchState.SYMBOLS_SHIFTED;
        }
        return KeyboardSwitchState.OTHER;
    }

    @Override
    public KeyboardTheme getKeyboardTheme() {
        return this.keyboardTheme;
    }

    @Override
    public Rect getKeyboardTouchableRange(final int bottom) {
        // Example: bottom 1000 with a visible view 600 high gives top 400 and a rect from (0, 400)
        // to (width, 1100). While the more-keys panel is open, top is 0 so the whole area above
        // the keyboard also takes touches.
        final int keyboardTop = bottom - this.getVisibleKeyboardView().getHeight();
        int top;
        if (this.isShowingMoreKeysPanel()) {
            top = 0;
        } else {
            top = keyboardTop;
        }
        // The bottom is pushed 100 pixels past the given bottom edge.
        return new Rect(0, top, this.getVisibleKeyboardView().getWidth(), bottom + 100);
    }

    @Override
    public MainKeyboardView getMainKeyboardView() {
        return this.mainKeyboardView;
    }

    @Override
    public long getNativeProximityInfoHandle() {
        // Returns 0 when there is no keyboard or the keyboard has no proximity info.
        final Keyboard keyboard = this.getKeyboard();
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
    public Context getThemeContext() {
        return this.themeContext;
    }

    @Override
    public View getVisibleKeyboardView() {
        // The palettes win while shown; otherwise the main view is returned even if it is hidden
        // or null.
        if (this.isShowingEmojiPalettes()) {
            return this.emojiPalettesView;
        }
        return this.mainKeyboardView;
    }

    @Override
    public void initializeEmojiViewContainer() {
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
        final MainKeyboardView mainKeyboardView = this.getMainKeyboardView();
        return mainKeyboardView != null && mainKeyboardView.isInDoubleTapShiftKeyTimeout();
    }

    @Override
    public boolean isShowingKeyboardId(@Nonnull final int... keyboardIds) {
        // Returns false when the main view is missing or not on screen, so a hidden keyboard never
        // matches.
        if (this.mainKeyboardView == null || !this.mainKeyboardView.isShown()) {
            return false;
        }
        final int elementId = this.mainKeyboardView.getKeyboard().mId.mElementId;
        // Matches if any of the given ids equals the main view's element; an empty argument list
        // gives false. The emoji keyboard is not checked.
        for (int length = keyboardIds.length, i = 0; i < length; ++i) {
            if (elementId == keyboardIds[i]) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isShowingMoreKeysPanel() {
        // While the palettes are shown the main view is not asked; otherwise the main view must
        // exist.
        return !this.isShowingEmojiPalettes() && this.mainKeyboardView.isShowingMoreKeysPanel();
    }

    @Override
    public void loadKeyboard(final EditorInfo editorInfo, final SettingsValues settingsValues, final int autoCapsFlags, final int recapitalizeMode) {
    }

    @Override
    public boolean matchEmojiCombination(final CharSequence charSequence) {
        return false;
    }

    @Override
    public void onCreateKeyboardView(final ViewGroup viewGroup, final View view, final boolean hardwareAcceleratedDrawingEnabled) {
        // An earlier main view is closed before its container is removed, so calling this again
        // replaces the views cleanly.
        if (this.mainKeyboardView != null) {
            this.mainKeyboardView.closing();
        }
        viewGroup.removeAllViews();
        // Inflating with a null parent means the root's layout attributes are not applied; addView
        // below gives it the group's default layout params.
        final View keyboardContainer = LayoutInflater.from(this.themeContext).inflate(R.layout.main_keyboard_container_zengine, null);
        this.backgroundLayout = keyboardContainer.findViewById(R.id.keyboard_background_layout);
        this.mainKeyboardFrame = keyboardContainer.findViewById(R.id.main_keyboard_frame);
        this.emojiPalettesView = keyboardContainer.findViewById(R.id.emoji_palettes_view);
        this.mainKeyboardView = keyboardContainer.findViewById(R.id.keyboard_view);
        // All four view fields are rebound to the new container, and both keyboard views get the
        // same drawing flag and action listener.
        this.mainKeyboardView.setHardwareAcceleratedDrawingEnabled(hardwareAcceleratedDrawingEnabled);
        this.mainKeyboardView.setKeyboardActionListener(this.actionListener);
        this.mainKeyboardView.setPinyinKeyboardActionListener(null);
        this.emojiPalettesView.setHardwareAcceleratedDrawingEnabled(hardwareAcceleratedDrawingEnabled);
        this.emojiPalettesView.setKeyboardActionListener(this.actionListener);
        viewGroup.addView(keyboardContainer);
    }

    @Override
    public void onDarkModeChanged(final boolean darkMode) {
    }

    @Override
    public void onEvent(final Event event, final int autoCapsFlags, final int recapitalizeMode) {
        // The state machine was built with this object as its listener, so it can switch keyboards
        // through the set methods below.
        this.keyboardState.onEvent(event, autoCapsFlags, recapitalizeMode);
    }

    @Override
    public void onFinishSlidingInput(final int autoCapsFlags, final int recapitalizeMode) {
        this.keyboardState.onFinishSlidingInput(autoCapsFlags, recapitalizeMode);
    }

    @Override
    public void onFloatingKeyboardMoved() {
    }

    @Override
    public void onFloatingKeyboardVisibilityChanged(final boolean visible) {
    }

    @Override
    public void onHideWindow() {
        if (this.mainKeyboardView != null) {
            this.mainKeyboardView.onHideWindow();
        }
    }

    @Override
    public void onKeyBorderSwitchChanged(final boolean enabled) {
        // Only redraws while a theme preview is active and the main view exists.
        if (KeyboardThemeManager.getInstance().isInKeyboardThemePreview() && this.mainKeyboardView != null) {
            this.mainKeyboardView.invalidate();
        }
    }

    @Override
    public void onPressKey(final int code, final boolean isSinglePointer, final int autoCapsFlags, final int recapitalizeMode) {
        this.keyboardState.onPressKey(code, isSinglePointer, autoCapsFlags, recapitalizeMode);
    }

    @Override
    public void onReleaseKey(final int code, final boolean withSliding, final int autoCapsFlags, final int recapitalizeMode) {
        this.keyboardState.onReleaseKey(code, withSliding, autoCapsFlags, recapitalizeMode);
    }

    @Override
    public void onToggleKeyboard(@Nonnull final KeyboardSwitchState keyboardSwitchState) {
        final KeyboardSwitchState currentState = this.getKeyboardSwitchState();
        Log.w(KeyboardSwitcher2.LOG_TAG, "onToggleKeyboard() : Current = " + currentState + " : Toggle = " + keyboardSwitchState);
        // Toggling to the state already shown returns to the alphabet; for example, EMOJI shown
        // and EMOJI requested calls setAlphabetKeyboard, whose visibility update hides the
        // palettes.
        if (currentState == keyboardSwitchState) {
            this.setAlphabetKeyboard();
            return;
        }
        // The listener is told to start showing the input view before the target keyboard is
        // built.
        this.switcherListener.startShowingInputView(true);
        if (keyboardSwitchState == KeyboardSwitchState.EMOJI) {
            this.setEmojiKeyboard();
            return;
        }
        // Example: toggling to HIDDEN with a hardware keyboard first makes the main views visible
        // here, then applyKeyboard sets them to GONE again.
        this.emojiPalettesView.releaseResources();
        this.emojiPalettesView.setVisibility(View.GONE);
        this.mainKeyboardFrame.setVisibility(View.VISIBLE);
        this.mainKeyboardView.setVisibility(View.VISIBLE);
        // A keyboard id of -1 on the switch state means no specific element, so the plain alphabet
        // is used.
        this.applyKeyboard(keyboardSwitchState.mKeyboardId == -1 ? KeyboardId.ELEMENT_ALPHABET : keyboardSwitchState.mKeyboardId,
                keyboardSwitchState);
    }

    @Override
    public void opOtherTouchableRegions(final Region region) {
    }

    @Override
    public void reLoadKeyboard() {
    }

    @Override
    public void refreshFloatingKeyboard() {
    }

    @Override
    public void requestUpdatingDeformableKeyState(final String text) {
        this.keyboardState.requestUpdatingDeformableKeyState(text);
    }

    @Override
    public void requestUpdatingKeyboardToFirstPage() {
        final Keyboard keyboard = this.getKeyboard();
        // Only a keyboard on one of the later alphabet pages is reset to the first page; any other
        // keyboard is left as is.
        if (keyboard != null && KeyboardId.isOtherPageAlphabetKeyboard(keyboard.mId.mElementId)) {
            this.setAlphabetKeyboard();
        }
    }

    @Override
    public void requestUpdatingShiftState(final int autoCapsFlags, final int recapitalizeMode) {
        this.keyboardState.requestUpdatingShiftState(autoCapsFlags, recapitalizeMode);
    }

    @Override
    public void resetKeyboardStateToAlphabet(final int autoCapsFlags, final int recapitalizeMode) {
        this.keyboardState.resetKeyboardStateToAlphabet(autoCapsFlags, recapitalizeMode);
    }

    @Override
    public void saveKeyboardState() {
        // State is saved only while a keyboard or the emoji palettes exist to describe.
        if (this.getKeyboard() != null || this.isShowingEmojiPalettes()) {
            this.keyboardState.saveState();
        }
    }

    @Override
    public void setAlphabetAutomaticShiftedKeyboard() {
        // Each alphabet setter passes OTHER, which is never HIDDEN, so applyKeyboard makes the
        // main views visible even with a hardware keyboard.
        this.applyKeyboard(KeyboardId.ELEMENT_ALPHABET_AUTOMATIC_SHIFTED, KeyboardSwitchState.OTHER);
    }

    @Override
    public void setAlphabetKeyboard() {
        this.applyKeyboard(KeyboardId.ELEMENT_ALPHABET, KeyboardSwitchState.OTHER);
    }

    @Override
    public void setAlphabetManualShiftedKeyboard() {
        this.applyKeyboard(KeyboardId.ELEMENT_ALPHABET_MANUAL_SHIFTED, KeyboardSwitchState.OTHER);
    }

    @Override
    public void setAlphabetNumberKeyboard() {
        this.applyKeyboard(KeyboardId.ELEMENT_ALPHABET_NUMBER, KeyboardSwitchState.OTHER);
    }

    @Override
    public void setAlphabetShiftLockShiftedKeyboard() {
        this.applyKeyboard(KeyboardId.ELEMENT_ALPHABET_SHIFT_LOCK_SHIFTED, KeyboardSwitchState.OTHER);
    }

    @Override
    public void setAlphabetShiftLockedKeyboard() {
        this.applyKeyboard(KeyboardId.ELEMENT_ALPHABET_SHIFT_LOCKED, KeyboardSwitchState.OTHER);
    }

    @Override
    public void setEmojiKeyboard() {
        LogUtil.i("xthkb", "KeyboardPreviewSwitcher.onDisplayEmojiKeyboard()");
        // An alphabet keyboard is built only to supply its icon set to the palettes; it is not set
        // on any view.
        final Keyboard keyboard = KeyboardBaseView.createKeyboard(KeyboardId.ELEMENT_ALPHABET);
        // Unlike applyKeyboard, this hides the main views directly and does not release the
        // palettes before loading them.
        this.mainKeyboardFrame.setVisibility(View.GONE);
        this.mainKeyboardView.setVisibility(View.GONE);
        // Reads the key visual attributes from the main view, so that view must already exist.
        this.emojiPalettesView.loadKeyboard(this.keyLabelResolver.getText("keylabel_to_alpha"), this.mainKeyboardView.getKeyVisualAttribute(), keyboard.mIconsSet);
        this.emojiPalettesView.setVisibility(View.VISIBLE);
    }

    @Override
    public void setKeyboardActionCallback(final IKeyboardActionCallback keyboardActionCallback) {
    }

    @Override
    public void setNextAlphabetKeyboard() {
        final Keyboard keyboard = this.getKeyboard();
        // With no current keyboard the plain alphabet is applied.
        int nextElementId = KeyboardId.ELEMENT_ALPHABET;
        if (keyboard != null) {
            // Cycles through the alphabet pages 0 -> 27 -> 28 -> 29, anything else goes back to 0
            switch (keyboard.mId.mElementId) {
                case KeyboardId.ELEMENT_ALPHABET_MANUAL_SHIFTED:
                case KeyboardId.ELEMENT_ALPHABET_AUTOMATIC_SHIFTED:
                case KeyboardId.ELEMENT_ALPHABET_SHIFT_LOCKED:
                case KeyboardId.ELEMENT_ALPHABET_SHIFT_LOCK_SHIFTED:
                case KeyboardId.ELEMENT_SYMBOLS:
                case KeyboardId.ELEMENT_SYMBOLS_SHIFTED:
                default: {
                    nextElementId = KeyboardId.ELEMENT_ALPHABET;
                    break;
                }
                case KeyboardId.ELEMENT_ALPHABET: {
                    nextElementId = KeyboardId.ELEMENT_ALPHABET_PAGE_2;
                    break;
                }
                case KeyboardId.ELEMENT_ALPHABET_PAGE_2: {
                    nextElementId = KeyboardId.ELEMENT_ALPHABET_PAGE_3;
                    break;
                }
                case KeyboardId.ELEMENT_ALPHABET_PAGE_3: {
                    nextElementId = KeyboardId.ELEMENT_ALPHABET_PAGE_4;
                    break;
                }
            }
        }
        this.applyKeyboard(nextElementId, KeyboardSwitchState.OTHER);
    }

    @Override
    public void setPinyinInputLogic(final ChineseInputLogic chineseInputLogic) {
    }

    @Override
    public void setSymbolsKeyboard() {
        this.applyKeyboard(KeyboardId.ELEMENT_SYMBOLS, KeyboardSwitchState.OTHER);
    }

    @Override
    public void setSymbolsShiftedKeyboard() {
        // Passes SYMBOLS_SHIFTED instead of OTHER; the visibility result is the same, since only
        // HIDDEN can hide the views.
        this.applyKeyboard(KeyboardId.ELEMENT_SYMBOLS_SHIFTED, KeyboardSwitchState.SYMBOLS_SHIFTED);
    }

    @Override
    public void showBurmeseNumberKeyboard() {
    }

    @Override
    public void startDoubleTapShiftKeyTimer() {
        final MainKeyboardView mainKeyboardView = this.getMainKeyboardView();
        // Like the other shift-timer calls, this does nothing when the main view is missing.
        if (mainKeyboardView != null) {
            mainKeyboardView.startDoubleTapShiftKeyTimer();
        }
    }

    @Override
    public void switchFloatingKeyboard(final Context context) {
    }

    @Override
    public void switchFloatingKeyboardResizeMode(final boolean resizeMode) {
    }

    @Override
    public void updateKeyboardAdditionalNumberRow() {
    }

    @Override
    public void updateKeyboardBackgroundHeight() {
    }

    @Override
    public void updateKeyboardDeformableKey(final String deformableKey) {
        final Keyboard keyboard = this.getKeyboard();
        // When the update returns true, setAlphabetKeyboard builds a fresh plain alphabet, so a
        // shifted or later-page keyboard comes back on the first unshifted page.
        if (keyboard != null && keyboard.updateKeyboardDeformableKeyAndDeformableMoreKey(deformableKey)) {
            this.setAlphabetKeyboard();
        }
    }

    @Override
    public void updateKeyboardTheme(final boolean forceUpdate) {
    }
}
