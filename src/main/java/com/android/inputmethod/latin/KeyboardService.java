/*
 * Runs the soft keyboard as an input method service: onCreate wires Agent, the KeyboardSwitcher
 * singleton and one InputLogic together. Each key, text, gesture or suggestion callback then goes
 * first to InputLogic, which edits the text, and then to the switcher with the auto-caps state
 * read back from the edited text. mInputViewStarted records whether an input view is open, and a
 * language change reloads anything only while it is. After key and text input the deformable keys
 * are refreshed from the text before the cursor.
 */
package com.android.inputmethod.latin;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodSubtype;
import android.widget.FrameLayout;

import com.zennobex.Agent;
import com.zennobex.ZengineInputMethodService;
import com.zennobex.common.constant.Constants;
import com.zennobex.inputmethod.event.Event;
import com.zennobex.inputmethod.latin.SuggestedWords.SuggestedWordInfo;
import com.zennobex.inputmethod.latin.common.InputPointers;
import com.zennobex.inputmethod.latin.inputlogic.InputLogic;
import com.zennobex.inputmethod.latin.settings.Settings;
import com.zennobex.keyboardview.floatingkeyboard.FloatingKeyboard;
import com.zennobex.keyboardview.keyboard.IKeyboardSwitcher;
import com.zennobex.keyboardview.keyboard.KeyboardActionListener;
import com.zennobex.keyboardview.keyboard.KeyboardSwitcher;
import com.zennobex.language.LanguageCallback;
import com.zennobex.language.VertexInputMethodManager;

/**
 * The app's keyboard: the input method service that the system binds (see the manifest and
 * res/xml/method.xml). It starts the engine through Agent, hands the keyboard's keys to the input
 * logic and keeps the keyboard's shift state in step with the editor.
 */
public class KeyboardService extends ZengineInputMethodService
        implements KeyboardActionListener, LanguageCallback {
    private InputLogic mInputLogic;
    /**
     * True from onStartInputView until onFinishInputView; only onIMELanguageChanged reads it.
     */
    private boolean mInputViewStarted;

    @Override
    public void onCreate() {
        super.onCreate();
        Agent.getInstance().init(this);
        KeyboardSwitcher.init(this, this, this);
        // mInputLogic must exist before Agent.onCreate receives it, and every callback below
        // dereferences it.
        mInputLogic = new InputLogic(this);
        Agent.getInstance().onCreate(this, mInputLogic, this);
    }

    @Override
    public View onCreateInputView() {
        // The keyboard goes into a FloatingKeyboard, which the switcher fills and can float.
        final FrameLayout container = new FrameLayout(this);
        final FloatingKeyboard keyboard = new FloatingKeyboard(this);
        container.addView(keyboard);
        // The same FloatingKeyboard fills both of Agent's view arguments, and the container is
        // what the system gets.
        Agent.getInstance().onCreateInputView(keyboard, keyboard, true);
        return container;
    }

    @Override
    public void onStartInputView(final EditorInfo editorInfo, final boolean restarting) {
        super.onStartInputView(editorInfo, restarting);
        // Set after super returns, so it is still false while the superclass handles the start.
        mInputViewStarted = true;
    }

    @Override
    public void onFinishInputView(final boolean finishingInput) {
        // Cleared before super, so a language change during the superclass's finish reloads
        // nothing.
        mInputViewStarted = false;
        super.onFinishInputView(finishingInput);
    }

    private int getCurrentAutoCapsState() {
        // Callers read this after InputLogic has applied their edit, so shift follows the new
        // text.
        return mInputLogic.getCurrentAutoCapsState(Settings.getInstance().getCurrent());
    }

    // KeyboardSwitcherListener

    @Override
    public boolean shouldShowLanguageSwitchKey() {
        // One subtype gives false; two or more give true.
        return VertexInputMethodManager.getInstance().getSubtypeCount() > 1;
    }

    @Override
    public void startShowingInputView(final boolean fullscreenApplicable) {
        // fullscreenApplicable is ignored.
        showWindow(true);
    }

    /**
     * The switcher hides the window itself right after.
     */
    @Override
    public void stopShowingInputView() {
    }

    // SuggestionStripViewListener

    @Override
    public void pickSuggestionManually(final SuggestedWordInfo word) {
        mInputLogic.onPickSuggestionManually(word);
        // The suggestion is committed first, then shift is recomputed from the text it leaves.
        KeyboardSwitcher.getInstance().requestUpdatingShiftState(getCurrentAutoCapsState(), -1);
    }

    // KeyboardActionListener

    @Override
    public void onPressKey(final int primaryCode, final int repeatCount, final boolean isSinglePointer) {
        KeyboardSwitcher.getInstance().onPressKey(primaryCode, isSinglePointer, getCurrentAutoCapsState(), -1);
    }

    @Override
    public void onReleaseKey(final int primaryCode, final boolean withSliding) {
        KeyboardSwitcher.getInstance().onReleaseKey(primaryCode, withSliding, getCurrentAutoCapsState(), -1);
    }

    @Override
    public void onCodeInput(final int primaryCode, final int x, final int y, final boolean isKeyRepeat) {
        // Positive codes are characters: 'a' (97) becomes code point 97 with NOT_A_KEY_CODE. Zero
        // and negative codes go in as key codes with NOT_A_CODE_POINT.
        final Event event = primaryCode > 0
                ? Event.createSoftwareKeypressEvent(primaryCode, Event.NOT_A_KEY_CODE, x, y, isKeyRepeat)
                : Event.createSoftwareKeypressEvent(Event.NOT_A_CODE_POINT, primaryCode, x, y, isKeyRepeat);
        mInputLogic.onCodeInput(event);
        // The switcher sees the event after InputLogic has edited the text, so the caps state it
        // gets is the new one.
        KeyboardSwitcher.getInstance().onEvent(event, getCurrentAutoCapsState(), -1);
        // Every key except the next-alphabet-page key returns the keyboard to its first page;
        // without this test that key would undo its own page change.
        if (primaryCode != Constants.CODE_SWITCH_TO_NEXT_ALPHABET_PAGE) {
            KeyboardSwitcher.getInstance().requestUpdatingKeyboardToFirstPage();
        }
        updateDeformableKeyState();
    }

    /**
     * The deformable keys follow the text before the cursor.
     */
    private void updateDeformableKeyState() {
        // Reads up to DEFORMABLE_KEY_CHECK_TEXT_COUNT_BEFORE_CURSOR characters; flags 0 means
        // plain text without styles.
        KeyboardSwitcher.getInstance().requestUpdatingDeformableKeyState(mInputLogic.getConnection()
                .getTextBeforeCursor(Constants.DEFORMABLE_KEY_CHECK_TEXT_COUNT_BEFORE_CURSOR, 0).toString());
    }

    @Override
    public void onTextInput(final String text) {
        onTextInput(text, false);
    }

    @Override
    public void onTextInput(final String text, final boolean replacesCharacterBeforeCursor) {
        mInputLogic.onTextInput(text, replacesCharacterBeforeCursor);
        // The switcher gets one text event tagged CODE_OUTPUT_TEXT for the whole string, not one
        // per character.
        KeyboardSwitcher.getInstance().onEvent(Event.createSoftwareTextEvent(text, Constants.CODE_OUTPUT_TEXT),
                getCurrentAutoCapsState(), -1);
        updateDeformableKeyState();
    }

    @Override
    public void onFinishSlidingInput() {
        KeyboardSwitcher.getInstance().onFinishSlidingInput(getCurrentAutoCapsState(), -1);
    }

    // gesture (batch) input: a stroke across the letters types the word it stands for

    @Override
    public void onStartBatchInput() {
        mInputLogic.onStartBatchInput(KeyboardSwitcher.getInstance());
    }

    /**
     * The stroke's first word shows above it while it goes on.
     */
    @Override
    public void onUpdateBatchInput(final InputPointers batchPointers) {
        KeyboardSwitcher.getInstance().getMainKeyboardView().showGestureFloatingPreviewText(
                mInputLogic.onUpdateBatchInput(batchPointers));
    }

    /**
     * The stroke's word counts as letters typed: a shifted keyboard returns to lower case.
     */
    @Override
    public void onEndBatchInput(final InputPointers batchPointers) {
        final String word = mInputLogic.onEndBatchInput(batchPointers);
        // For "Hello" the switcher gets 'H' (72) as a non-repeating keypress at -1, -1; an empty
        // word sends nothing.
        if (!word.isEmpty()) {
            KeyboardSwitcher.getInstance().onEvent(Event.createSoftwareKeypressEvent(word.codePointAt(0),
                    Event.NOT_A_KEY_CODE, -1, -1, false), getCurrentAutoCapsState(), -1);
        }
    }

    @Override
    public void onCancelBatchInput() {
        mInputLogic.onCancelBatchInput();
    }

    @Override
    public void onCancelInput() {
    }

    @Override
    public boolean onCustomRequest(final int requestCode) {
        // No custom request codes are handled; false reports the request as unhandled.
        return false;
    }

    // LanguageCallback

    /**
     * A language chosen through Agent: the keyboard and the dictionaries of the new language are
     * loaded. The keyboard reads the current language from the language manager, so a language
     * made current without this callback (the removed current one's successor) shows as well.
     */
    @Override
    public void onIMELanguageChanged(final InputMethodSubtype subtype) {
        final IKeyboardSwitcher switcher = KeyboardSwitcher.getInstance();
        // Without an open input view nothing happens; with one, InputLogic changes language before
        // the keyboard reloads.
        if (mInputViewStarted) {
            mInputLogic.onLanguageChanged();
            switcher.reLoadKeyboard();
        }
    }
}
