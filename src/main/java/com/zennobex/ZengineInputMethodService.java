/*
 * Abstract Android input method service that owns the input view and its suggestion strip and
 * decides how much of the screen the keyboard claims. Lifecycle callbacks (start and finish input,
 * selection updates, window shown or hidden, destroy) are forwarded to the Agent singleton, while
 * layout questions go to the KeyboardSwitcher singleton. init must run before any suggestion is
 * shown, because setSuggestedWords and the neutral strip read the InputLogic and
 * RichInputMethodManager it stores. setInputView and onKeyboardThemeUpdated both look up the strip
 * by id and register this service as its listener, so later suggestion calls act on the strip in
 * the latest view. showSuggestionStrip picks between the neutral strip and real candidates.
 */
package com.zennobex;

import android.content.Context;
import android.graphics.Rect;
import android.inputmethodservice.InputMethodService;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.EditorInfo;

import com.zennobex.inputlogic.ImsInterface;
import com.zennobex.inputmethod.latin.SuggestedWords;
import com.zennobex.inputmethod.latin.inputlogic.InputLogic;
import com.zennobex.inputmethod.latin.settings.Settings;
import com.zennobex.inputmethod.latin.settings.SettingsValues;
import com.zennobex.keyboardview.R;
import com.zennobex.keyboardview.accessibility.AccessibilityUtils;
import com.zennobex.keyboardview.keyboard.IKeyboardSwitcher;
import com.zennobex.keyboardview.keyboard.KeyboardSwitcher;
import com.zennobex.keyboardview.keyboard.KeyboardSwitcherListener;
import com.zennobex.keyboardview.keyboard.chinese.ChineseComposingTextView;
import com.zennobex.keyboardview.keyboard.chinese.ChineseSuggestStripView;
import com.zennobex.keyboardview.suggestions.SuggestionStripView;
import com.zennobex.keyboardview.suggestions.SuggestionStripView2;
import com.zennobex.keyboardview.theme.KeyboardTheme;
import com.zennobex.keyboardview.theme.KeyboardThemeManager;
import com.zennobex.language.RichInputMethodManager;

/**
 * Zengine input method service class
 */
public abstract class ZengineInputMethodService extends InputMethodService
        implements KeyboardSwitcherListener, ImsInterface, SuggestionStripView.SuggestionStripViewListener {
    /**
     * Stored by setInputView; onComputeInsets keeps the framework defaults while this is null.
     */
    private View mInputView;
    /**
     * Null when the current view has no strip with the expected id, so every use checks it first.
     */
    private SuggestionStripView mSuggestionStripView;
    private Settings mSettings = Settings.getInstance();
    /**
     * Package-private so ShortcutSwitchListener can reach it; null until init runs.
     */
    RichInputMethodManager mRichImm;
    private InputLogic mInputLogic;

    @Override
    public ChineseComposingTextView getChineseComposingTextView() {
        // Inflated through the themed context so the last used keyboard theme's styles apply; each
        // call returns a new view with no parent.
        return (ChineseComposingTextView) LayoutInflater.from(getThemeContext()).
                inflate(R.layout.chinese_default_composing_view, null);
    }

    @Override
    public ChineseSuggestStripView getChineseSuggestionView() {
        return (ChineseSuggestStripView) LayoutInflater.from(getThemeContext()).
                inflate(R.layout.chinese_default_suggest_view, null);
    }

    @Override
    public InputMethodService getIME() {
        return this;
    }

    @Override
    public SuggestionStripView getSuggestionView() {
        // Each call builds a new strip whose shortcut action goes through ShortcutSwitchListener
        // to this service's mRichImm.
        SuggestionStripView2 suggestionStripView2 = new SuggestionStripView2(getThemeContext());
        suggestionStripView2.setDefaultSuggestStripViewListener(new ShortcutSwitchListener(this));
        return suggestionStripView2;
    }

    public Context getThemeContext() {
        // A new wrapper is built on every call, so inflations made after a theme change pick up
        // the new style id.
        final KeyboardTheme keyboardTheme = KeyboardThemeManager.getInstance().getLastUsedKeyboardTheme(this);
        return new ContextThemeWrapper(this, keyboardTheme.getStyleId());
    }

    public boolean hasSuggestionStripView() {
        return mSuggestionStripView != null;
    }

    public void hideSuggestionView() {
        if (mSuggestionStripView != null) {
            mSuggestionStripView.setVisibility(View.GONE);
            // Also closes the more-suggestions panel so it does not stay open over a hidden strip.
            mSuggestionStripView.dismissMoreSuggestionsPanel();
        }
    }

    public void init(final InputLogic inputLogic) {
        mInputLogic = inputLogic;
        mRichImm = RichInputMethodManager.getInstance();
    }

    protected boolean isImeSuppressedByHardwareKeyboard() {
        final IKeyboardSwitcher switcher = KeyboardSwitcher.getInstance();
        // Suppression only counts when the framework says the input view should not be shown and
        // the switcher agrees for the current settings and switch state.
        return !onEvaluateInputViewShown()
                && switcher.isImeSuppressedByHardwareKeyboard(mSettings.getCurrent(), switcher.getKeyboardSwitchState());
    }

    public boolean isShowingEmojiView() {
        return KeyboardSwitcher.getInstance().isShowingEmojiPalettes();
    }

    @Override
    public void onComputeInsets(final Insets outInsets) {
        // Super fills in the defaults first; the code below only overrides them once both the
        // input view and a visible keyboard view exist.
        super.onComputeInsets(outInsets);
        if (mInputView == null) {
            return;
        }

        final View visibleKeyboardView = KeyboardSwitcher.getInstance().getVisibleKeyboardView();
        if (visibleKeyboardView == null) {
            return;
        }
        final int inputHeight = mInputView.getHeight();
        // Both top insets equal the full input view height, so none of the input window is counted
        // as covering the app; with an 800 px input view both insets become 800.
        if (isImeSuppressedByHardwareKeyboard() && !visibleKeyboardView.isShown()) {
            // If there is a hardware keyboard and a visible software keyboard view has been hidden,
            // no visual element will be shown on the screen.
            outInsets.contentTopInsets = inputHeight;
            outInsets.visibleTopInsets = inputHeight;
        } else {
            // Top of the keyboard inside the input view: a 900 px input view holding a 600 px
            // keyboard gives 300.
            final int visibleTopY = inputHeight - KeyboardSwitcher.getInstance().getVisibleKeyboardView().getHeight();
            // Need to set the touchable region only if input view is being shown.
            if (visibleKeyboardView.isShown()) {
                // Touches outside the keyboard's touchable rectangle fall through to the app
                // underneath.
                final Rect visibleKeysRect = KeyboardSwitcher.getInstance().getKeyboardTouchableRange(inputHeight);
                outInsets.touchableInsets = Insets.TOUCHABLE_INSETS_REGION;
                outInsets.touchableRegion.set(visibleKeysRect);
            }


            // Runs whether or not the touchable region was set above.
            KeyboardSwitcher.getInstance().opOtherTouchableRegions(outInsets.touchableRegion);

            // A floating keyboard reports the full input height so the app is not resized under
            // it; a docked one uses visibleTopY, e.g. 300 from the example above.
            final int contentTopY = KeyboardSwitcher.getInstance().isFloatingKeyboard() ?
                    inputHeight : visibleTopY;
            outInsets.contentTopInsets = contentTopY;
            outInsets.visibleTopInsets = contentTopY;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // Agent is torn down before the framework's own destroy.
        Agent.getInstance().onDestroy();
        super.onDestroy();
    }

    @Override
    public void onDisplayCompletions(final CompletionInfo[] completions) {
        Agent.getInstance().onDisplayCompletions(completions);
    }

    @Override
    public void onFinishInput() {
        Agent.getInstance().onFinishInput();
    }

    @Override
    public void onFinishInputView(final boolean finishingInput) {
        Agent.getInstance().onFinishInputView(finishingInput);
    }

    @Override
    public void onFloatingKeyboardMoved() {
        // The instanceof test is also false when no strip exists.
        if (mSuggestionStripView instanceof SuggestionStripView2) {
            ((SuggestionStripView2)mSuggestionStripView).dismissMoreSuggestionsPanel();
        }
    }

    @Override
    public void onFloatingKeyboardVisibilityChanged(boolean isFloating) {
        // Lets the framework re-evaluate fullscreen mode after the keyboard starts or stops
        // floating.
        updateFullscreenMode();
    }

    @Override
    public void onHandleChineseSuggestionStrip(boolean isEmpty, boolean showSuggestions) {
        // An empty candidate list hides the strip; otherwise onShowCustomizedNeutralStripView goes
        // through setSuggestedWords, which makes an existing strip visible whenever the input view
        // is shown, so showSuggestions only adds visibility when that path returns early.
        if (isEmpty) {
            hideSuggestionView();
            onHideCustomizedNeutralStripView();
        } else {
            if (showSuggestions) {
                showSuggestionView();
            }
            onShowCustomizedNeutralStripView();
        }
    }

    /**
     * Empty hook that subclasses can override; setSuggestedWords calls it each time it shows the
     * strip.
     */
    public void onHideCustomizedNeutralStripView() {

    }

    @Override
    public void onKeyboardThemeUpdated(View view) {
        // A theme change replaces the view tree, so the strip is looked up again and
        // re-registered; otherwise the field would keep pointing at the old strip.
        mSuggestionStripView = view.findViewById(R.id.suggestion_strip_view_zegine);
        if (hasSuggestionStripView()) {
            mSuggestionStripView.setSuggestionStripViewListener(this, view);
        }
    }

    public void onShowCustomizedNeutralStripView() {
        // Neutral contents: an empty list when bigram prediction is on, otherwise the punctuation
        // suggestions from InputLogic's spacing rules. Needs init to have run.
        setSuggestedWords(mSettings.getCurrent().mBigramPredictionEnabled ? SuggestedWords.getEmptyInstance() : mInputLogic.getSpacingAndPunctuations().mSuggestPuncList);
    }

    @Override
    public void onStartInput(final EditorInfo editorInfo, final boolean restarting) {
        Agent.getInstance().onStartInput(editorInfo, restarting);
    }

    @Override
    public void onStartInputView(final EditorInfo editorInfo, final boolean restarting) {
        Agent.getInstance().onStartInputView(editorInfo, restarting);
    }

    @Override
    public void onUpdateSelection(final int lastSelectionStart, final int lastSelectionEnd,
                                  final int newSelStart, final int newSelEnd,
                                  final int candidatesStart, final int candidatesEnd) {
        super.onUpdateSelection(lastSelectionStart, lastSelectionEnd, newSelStart, newSelEnd,
                candidatesStart, candidatesEnd);
        // Only the new selection bounds are passed on to Agent.
        Agent.getInstance().onUpdateSelection(newSelStart, newSelEnd);
    }

    @Override
    public void onWindowHidden() {
        super.onWindowHidden();
        Agent.getInstance().onWindowHidden();
    }

    @Override
    public void onWindowShown() {
        super.onWindowShown();
        Agent.getInstance().onWindowShown();
        // Runs after Agent has handled the window being shown.
        KeyboardSwitcher.getInstance().updateKeyboardBackgroundHeight();
    }

    @Override
    public void setInputView(View view) {
        super.setInputView(view);
        mInputView = view;
        mSuggestionStripView = view.findViewById(R.id.suggestion_strip_view_zegine);
        if (hasSuggestionStripView()) {
            mSuggestionStripView.setSuggestionStripViewListener(this, view);
        }
    }

    @Override
    public void setNeutralSuggestionStrip() {
        // While the emoji palette is showing, the strip is left as it is.
        if (isShowingEmojiView()) {
            return;
        }

        // Hides the strip first; the neutral contents then go through setSuggestedWords, which
        // shows it again when the input view is shown.
        hideSuggestionView();
        onShowCustomizedNeutralStripView();
    }

    public void setSuggestedWords(final SuggestedWords suggestedWords) {
        final SettingsValues currentSettings = mSettings.getCurrent();
        // InputLogic gets the words before any early return, so it holds them even when no strip
        // exists or the input view is hidden.
        mInputLogic.setSuggestedWords(suggestedWords);

        if (!hasSuggestionStripView()) {
            return;
        }
        if (!onEvaluateInputViewShown()) {
            return;
        }
        showSuggestionView();
        onHideCustomizedNeutralStripView();
        // True when the app's input attributes allow suggestions and the user has them enabled.
        final boolean shouldShowImportantNoticeInContextualMode =
                currentSettings.mInputAttributes.mShouldShowSuggestions
                        && currentSettings.isSuggestionsEnabledPerUserSettings();
        // Candidates are shown if the voice key is shown, suggestions apply in context, or the app
        // supplies its own completions.
        final boolean shouldShowSuggestionCandidates =
                currentSettings.mShowsVoiceInputKey
                        || shouldShowImportantNoticeInContextualMode
                        || currentSettings.isApplicationSpecifiedCompletionsOn();
        final boolean shouldShowSuggestionsStripUnlessPassword =
                shouldShowSuggestionCandidates && !currentSettings.mInputAttributes.mIsPasswordField;
        // Called with false as well, so the strip is hidden (for example in password fields)
        // before the method returns.
        mSuggestionStripView.updateVisibility(shouldShowSuggestionsStripUnlessPassword,
                isFullscreenMode());
        if (!shouldShowSuggestionsStripUnlessPassword) {
            return;
        }

        final boolean forceHintPunctuationsOnKeyboard =
                currentSettings.isApplicationSpecifiedCompletionsOn()
                        && suggestedWords.isEmpty();
        // A punctuation hint applies when the list is empty or is itself a punctuation list.
        final boolean shouldLetPunctuationHintOnKeyboard =
                suggestedWords.isEmpty()
                        || suggestedWords.isPunctuationSuggestions()
                        || forceHintPunctuationsOnKeyboard;
        // With suggestions disabled and no app completions, a non-empty list that isn't
        // punctuation is never pushed to the strip, although InputLogic already holds it.
        if (currentSettings.isSuggestionsEnabledPerUserSettings()
                || currentSettings.isApplicationSpecifiedCompletionsOn()
                || shouldLetPunctuationHintOnKeyboard) {
            // The current subtype's right-to-left flag sets the strip's text direction.
            mSuggestionStripView.setSuggestions(
                    suggestedWords, mRichImm.getCurrentSubtype().isRtlSubtype());
        }
    }

    @Override
    public void showSuggestionStrip(SuggestedWords suggestedWords) {
        if (isShowingEmojiView()) {
            return;
        }

        // Zero or one entries shows the neutral strip, so a single candidate is never listed on
        // its own.
        if (suggestedWords.size() <= 1) {
            setNeutralSuggestionStrip();
        } else {
            setSuggestedWords(suggestedWords);
        }
        // Runs after either branch, but not when the emoji view returned early.
        AccessibilityUtils.getInstance().setAutoCorrection(suggestedWords);
    }

    public void showSuggestionView() {
        if (mSuggestionStripView != null) {
            mSuggestionStripView.setVisibility(View.VISIBLE);
        }
    }
}
