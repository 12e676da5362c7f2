/*
 * Sits between the input method and the editor. onCodeInput sorts each key into delete, enter,
 * editor actions, the language switch or a code point. Letters and digits grow the WordComposer
 * and are shown as composing text; any other character first auto-corrects and commits the word.
 * commitTyped is the single exit for a word: it learns the word into user history, tells the
 * IUserInputCallback and refreshes the strip. Suggest fills the strip from the shared
 * DictionaryFacilitator, using an ngram context read back from the field. Gesture strokes run
 * onStartBatchInput, then onUpdateBatchInput, then onEndBatchInput; the first call captures the
 * proximity handle that the later strip updates pass to Suggest.
 */
package com.zennobex.inputmethod.latin.inputlogic;

import android.text.InputType;
import android.text.TextUtils;
import android.view.inputmethod.EditorInfo;

import com.zennobex.IUserInputCallback;
import com.zennobex.common.constant.Constants;
import com.zennobex.function.dictionary.DictionaryDownloadManager;
import com.zennobex.inputlogic.ImsInterface;
import com.zennobex.inputlogic.InputAgent;
import com.zennobex.inputlogic.customfunctionalkey.CustomFunctionalKeyCallbackManager;
import com.zennobex.inputmethod.event.Event;
import com.zennobex.inputmethod.latin.DictionaryFacilitator;
import com.zennobex.inputmethod.latin.DictionaryFacilitatorProvider;
import com.zennobex.inputmethod.latin.NgramContext;
import com.zennobex.inputmethod.latin.RichInputConnection;
import com.zennobex.inputmethod.latin.Suggest;
import com.zennobex.inputmethod.latin.SuggestedWords;
import com.zennobex.inputmethod.latin.SuggestedWords.SuggestedWordInfo;
import com.zennobex.inputmethod.latin.WordComposer;
import com.zennobex.inputmethod.latin.common.InputPointers;
import com.zennobex.inputmethod.latin.inputlogic.chinese.ChineseInputLogic;
import com.zennobex.inputmethod.latin.inputlogic.telex.TelexKeyHandler;
import com.zennobex.inputmethod.latin.settings.Settings;
import com.zennobex.inputmethod.latin.settings.SettingsValues;
import com.zennobex.inputmethod.latin.settings.SpacingAndPunctuations;
import com.zennobex.keyboardview.keyboard.IKeyboardSwitcher;
import com.zennobex.language.IMELanguage;
import com.zennobex.language.RichInputMethodManager;
import com.zennobex.language.VertexInputMethodManager;
import com.zennobex.language.utils.SubtypeLocaleUtils;

/**
 * Turns the keyboard's events into edits of the field: letters and digits build the composing
 * word (rewritten by Telex for vi_TELEX), a gesture stroke composes the word it stands for, space,
 * punctuation, enter and delete commit or remove text through the RichInputConnection.
 */
public class InputLogic {
    private final ImsInterface mIms;
    private final RichInputConnection mConnection;
    private final WordComposer mWordComposer = new WordComposer();
    private final SpacingAndPunctuations mSpacingAndPunctuations = new SpacingAndPunctuations();
    private final ChineseInputLogic mPinyinInputLogic;
    /**
     * How many characters before the cursor getNgramContext reads to find the previous word.
     */
    private static final int NGRAM_CONTEXT_LENGTH = 64;
    /**
     * Set by the host through setSuggestedWords; autoCorrect reads it when a separator arrives.
     */
    private SuggestedWords mSuggestedWords = SuggestedWords.getEmptyInstance();
    private IUserInputCallback mUserInputCallback;
    /**
     * One facilitator serves both Suggest's lookups and learn's user-history writes.
     */
    private final DictionaryFacilitator mDictionaryFacilitator =
            DictionaryFacilitatorProvider.getDictionaryFacilitator(false);
    private final Suggest mSuggest = new Suggest(mDictionaryFacilitator);
    /**
     * The last dictionary download time seen; resetDictionaries reloads when the manager reports a
     * different one.
     */
    private long mDictionaryDownloadTime;
    /**
     * Captured at each stroke start from the keyboard and passed to every Suggest call after it.
     */
    private long mProximityInfoHandle;

    public InputLogic(final ImsInterface ims) {
        mIms = ims;
        mConnection = new RichInputConnection(ims.getIME());
        // The pinyin engine writes through this same connection, so both engines edit one view of
        // the field.
        mPinyinInputLogic = new ChineseInputLogic(ims, mConnection);
    }

    public ChineseInputLogic getPinyinInputLogic() {
        return mPinyinInputLogic;
    }

    public SpacingAndPunctuations getSpacingAndPunctuations() {
        return mSpacingAndPunctuations;
    }

    public RichInputConnection getConnection() {
        return mConnection;
    }

    public void setSuggestedWords(final SuggestedWords suggestedWords) {
        mSuggestedWords = suggestedWords;
    }

    public SuggestedWords getSuggestedWords() {
        return mSuggestedWords;
    }

    public void setUserInputCallback(final IUserInputCallback callback) {
        mUserInputCallback = callback;
    }

    /**
     * A new field: its connection is taken and nothing is being composed.
     */
    public void startInput() {
        mConnection.onStartInput();
        // The composer is reset without committing anything, so a word left over from the previous
        // field is not written into the new one.
        mWordComposer.reset();
        mPinyinInputLogic.resetState();
        resetDictionaries();
    }

    /**
     * The dictionaries of the current language, loaded again while its main dictionary is missing
     * (it may have been downloaded or unpacked since) or after a download has completed.
     */
    private void resetDictionaries() {
        final IMELanguage language = VertexInputMethodManager.getInstance().getCurrentSubtype();
        final long downloadTime = DictionaryDownloadManager.getInstance().getLastDictionaryDownloadTime();
        // Any change in the time counts as a new download, so the first reset after a download
        // reloads even when a main dictionary is already loaded.
        final boolean downloaded = downloadTime != mDictionaryDownloadTime;
        mDictionaryDownloadTime = downloadTime;
        mDictionaryFacilitator.resetDictionaries(mIms.getIME(), language == null ? null
                        : SubtypeLocaleUtils.getDisplayLocaleOfSubtypeLocale(language.getLocale()), false, true,
                downloaded || !mDictionaryFacilitator.hasAtLeastOneInitializedMainDictionary(), null, "", null,
                InputAgent.getInstance().obtainFuelGetter());
        mDictionaryFacilitator.onStartInput();
    }

    /**
     * Another language: the composing word is committed and the pinyin dropped, then that
     * language's dictionaries load.
     */
    public void onLanguageChanged() {
        // The word is committed, and so learned, before the dictionaries switch, so it goes into
        // the old language's history.
        commitTyped();
        mPinyinInputLogic.resetState();
        resetDictionaries();
    }

    /**
     * The field is left: the composing word stays in it as typed.
     */
    public void finishInput() {
        // Committing first lets learn reach the dictionaries before the facilitator is told that
        // input has finished.
        commitTyped();
        mDictionaryFacilitator.onFinishInput(mIms.getIME());
    }

    /**
     * A cursor moved away from the end of the word being typed (by a tap in the field, or a
     * selection) leaves that word as it is: the next key starts a new word at the cursor.
     */
    public void onUpdateSelection(final int newSelStart, final int newSelEnd) {
        if (!mWordComposer.isComposingWord()) {
            return;
        }
        final String word = mWordComposer.getTypedWord();
        // Two cases end the word: a non-empty selection, or a field whose text just before the
        // cursor is no longer the typed word. For example, after typing "hel" and tapping where
        // "wor" precedes the cursor, "hel" is committed.
        if (newSelStart != newSelEnd
                || !word.contentEquals(mConnection.getTextBeforeCursor(word.length(), 0))) {
            commitTyped();
        }
    }

    /**
     * The caps mode the editor asks for at the cursor (TextUtils.CAP_MODE_*), 0 inside a word,
     * without auto-caps in the settings or outside text fields.
     */
    public int getCurrentAutoCapsState(final SettingsValues settingsValues) {
        final EditorInfo editorInfo = mConnection.getEditorInfo();
        // Inside a word the result is always off, so shift is not turned on again in the middle of
        // it.
        if (!settingsValues.mAutoCap || editorInfo == null || mWordComposer.isComposingWord()) {
            return Constants.TextUtils.CAP_MODE_OFF;
        }
        final int inputType = editorInfo.inputType;
        // Only the text class gets caps; number, phone and date-time fields get off.
        if ((inputType & InputType.TYPE_MASK_CLASS) != InputType.TYPE_CLASS_TEXT) {
            return Constants.TextUtils.CAP_MODE_OFF;
        }
        return mConnection.getCursorCapsMode(inputType);
    }

    /**
     * Handles one key: a code point in mCodePoint, or a functional key in mKeyCode.
     */
    public void onCodeInput(final Event event) {
        // The key code wins over the code point, so functional keys such as delete are matched by
        // their key code.
        final int code = event.mKeyCode != Event.NOT_A_KEY_CODE ? event.mKeyCode : event.mCodePoint;
        // A registered custom handler that takes the code ends the handling; none of the cases
        // below run.
        if (CustomFunctionalKeyCallbackManager.getInstance().dispatch(code)) {
            return;
        }
        switch (code) {
            case Constants.CODE_DELETE:
                handleBackspace();
                break;
            case Constants.CODE_ENTER:
                // Each non-character case commits the composing word first, so it is not left
                // composing behind a new line or an editor action.
                commitTyped();
                performEnter();
                break;
            case Constants.CODE_SHIFT_ENTER:
                commitTyped();
                commitText("\n");
                break;
            case Constants.CODE_ACTION_NEXT:
                commitTyped();
                mConnection.performEditorAction(EditorInfo.IME_ACTION_NEXT);
                break;
            case Constants.CODE_ACTION_PREVIOUS:
                commitTyped();
                mConnection.performEditorAction(EditorInfo.IME_ACTION_PREVIOUS);
                break;
            case Constants.CODE_SHORTCUT:
                RichInputMethodManager.getInstance().switchToShortcutIme(mIms.getIME());
                break;
            case Constants.CODE_LANGUAGE_SWITCH:
                switchToNextLanguage();
                break;
            default:
                // Only positive codes are characters; functional keys are negative or zero and
                // fall through with no edit.
                if (code > 0) {
                    handleCodePoint(code);
                }
                // other functional keys (shift, symbols, emoji...) only change the keyboard
                break;
        }
    }

    /**
     * The language key: the added language after the current one (the first after the last)
     * becomes current, as a language chosen through Agent does.
     */
    private void switchToNextLanguage() {
        final VertexInputMethodManager manager = VertexInputMethodManager.getInstance();
        final String current = manager.getCurrentSubtype().getLocale();
        final int count = manager.getSubtypeCount();
        // The loop keeps the last match, and when the current locale is not found, next stays 0
        // and the first language is chosen. With three languages and the current one at index 2,
        // next is (2+1)%3 = 0.
        int next = 0;
        for (int i = 0; i < count; i++) {
            if (manager.getSubtypeAt(i).getLocale().equals(current)) {
                next = (i + 1) % count;
            }
        }
        InputAgent.getInstance().onSubtypeChanged(
                VertexInputMethodManager.convertToSubtypeIME(manager.getSubtypeAt(next)));
    }

    /**
     * A text key (CODE_OUTPUT_TEXT): committed after the composing word, in place of the character
     * before the cursor when it replaces that one (a syllable key's new form of it).
     */
    public void onTextInput(final CharSequence text, final boolean replacesCharacterBeforeCursor) {
        commitTyped();
        // One character before the cursor goes first, so the text takes its place.
        if (replacesCharacterBeforeCursor) {
            mConnection.deleteTextBeforeCursor(1);
        }
        commitText(text);
    }

    /**
     * A word tapped in the strip replaces the composing word, followed by a space; a punctuation
     * mark of the neutral strip is typed as such.
     */
    public void onPickSuggestionManually(final SuggestedWordInfo suggestion) {
        // A hardcoded entry such as a punctuation mark leaves the typed word as it was and is
        // neither learned nor followed by a space.
        if (suggestion.isKindOf(SuggestedWordInfo.KIND_HARDCODED)) {
            commitTyped();
            commitText(suggestion.mWord);
            return;
        }
        // learn runs while the composer still holds the typed word, so getNgramContext can strip
        // that word from the field's text and find the word before it.
        learn(suggestion.mWord);
        // Committed straight through the connection, so the host's onTextChanged fires only once,
        // for the space that follows.
        mConnection.commitText(suggestion.mWord);
        mWordComposer.reset();
        if (mUserInputCallback != null) {
            mUserInputCallback.onUserTyped(suggestion.mWord);
        }
        commitText(" ");
        // The composer is empty by now, so the strip shows next-word predictions, or the neutral
        // strip when those are off.
        updateSuggestionStrip();
    }

    /**
     * A gesture stroke starts on the keyboard: the word being typed is committed, and the stroke's
     * word takes the keyboard's shift state and its keys.
     */
    public void onStartBatchInput(final IKeyboardSwitcher keyboardSwitcher) {
        commitTyped();
        // The shift state is read once, at stroke start, and the stroke's word keeps it.
        mWordComposer.setCapitalizedModeAtStartComposingTime(keyboardSwitcher.getKeyboardShiftMode());
        mProximityInfoHandle = keyboardSwitcher.getNativeProximityInfoHandle();
    }

    /**
     * The stroke so far: the strip shows the words it may stand for. Returns the first of them,
     * "" for none.
     */
    public String onUpdateBatchInput(final InputPointers batchPointers) {
        mWordComposer.setBatchInputPointers(batchPointers);
        final SuggestedWords suggestedWords = updateSuggestionStrip();
        // Index 0 is the first word Suggest returned for the stroke.
        return suggestedWords.isEmpty() ? "" : suggestedWords.getWord(0);
    }

    /**
     * The stroke ends: the first word it stands for is composed, after a space when it follows a
     * word, and the strip offers the others. Returns that word, "" for none.
     */
    public String onEndBatchInput(final InputPointers batchPointers) {
        // One last update runs with the complete stroke before the word is chosen.
        final String word = onUpdateBatchInput(batchPointers);
        if (word.isEmpty()) {
            onCancelBatchInput();
            return word;
        }
        final CharSequence before = mConnection.getTextBeforeCursor(1, 0);
        // A space is added only after a letter or digit. "hello|" followed by a stroke for "world"
        // gives "hello world"; at the start of the field, or after a space or punctuation, nothing
        // is added.
        if (before.length() > 0 && Character.isLetterOrDigit(before.charAt(0))) {
            commitText(" ");
        }
        // The word stays composing and the composer stays in batch mode. A following key then
        // commits it whole (handleCodePoint), and delete removes it whole (handleBackspace).
        mWordComposer.setTypedWord(word);
        mConnection.setComposingText(word);
        if (mUserInputCallback != null) {
            mUserInputCallback.onUserTyping(word);
            mUserInputCallback.onTextChanged();
        }
        return word;
    }

    public void onCancelBatchInput() {
        mWordComposer.reset();
        updateSuggestionStrip();
    }

    private void handleCodePoint(final int codePoint) {
        if (mWordComposer.isBatchMode()) {
            // a stroke's word is whole: a key after it starts anew
            commitTyped();
        }
        // A separator triggers three steps in order: auto-correct swaps in the chosen word,
        // commitTyped learns and commits that word, and only then is the separator itself
        // committed after it.
        if (!Character.isLetterOrDigit(codePoint)) {
            autoCorrect();
            commitTyped();
            commitText(new String(Character.toChars(codePoint)));
            updateSuggestionStrip();
            return;
        }
        if (VertexInputMethodManager.getInstance().isCurrentSubtypeViTelexLocale()) {
            // Telex receives the whole word rather than just the new letter, so the key may
            // rewrite letters typed earlier instead of appending.
            final StringBuilder word = new StringBuilder(mWordComposer.getTypedWord());
            TelexKeyHandler.Companion.handleKey(codePoint, word);
            mWordComposer.setTypedWord(word);
        } else {
            mWordComposer.addCodePoint(codePoint);
        }
        // The whole typed word is set as composing text each time, replacing the previous
        // composing region.
        mConnection.setComposingText(mWordComposer.getTypedWord());
        if (mUserInputCallback != null) {
            mUserInputCallback.onUserTyping(mWordComposer.getTypedWord());
            mUserInputCallback.onTextChanged();
        }
        updateSuggestionStrip();
    }

    /**
     * A separator puts the word that Suggest chose as the auto-correction in place of the typed one.
     */
    private void autoCorrect() {
        // Index 1 is used because Suggest puts the typed word at index 0, so there must be at
        // least two words for a correction to exist.
        if (mWordComposer.isComposingWord() && mSuggestedWords.mWillAutoCorrect && mSuggestedWords.size() > 1) {
            mWordComposer.setTypedWord(mSuggestedWords.getWord(1));
            mConnection.setComposingText(mWordComposer.getTypedWord());
        }
    }

    private void handleBackspace() {
        // A gesture word is treated as one unit and removed whole.
        if (mWordComposer.isBatchMode()) {
            // the stroke's whole word goes, and its next stroke puts that word second
            final String rejected = mWordComposer.getTypedWord();
            // The composing text is cleared, then finished, so no empty composing region is left
            // in the field.
            mConnection.setComposingText("");
            mConnection.finishComposingText();
            mWordComposer.reset();
            // The rejected word is recorded after the reset, because the reset would otherwise
            // drop it.
            mWordComposer.setRejectedBatchModeSuggestion(rejected);
            notifyTextChanged();
            updateSuggestionStrip();
            return;
        }
        if (mWordComposer.isComposingWord()) {
            mWordComposer.deleteLast();
            mConnection.setComposingText(mWordComposer.getTypedWord());
            // The last letter is gone, so the (now empty) composing region is closed.
            if (!mWordComposer.isComposingWord()) {
                mConnection.finishComposingText();
            }
            notifyTextChanged();
            updateSuggestionStrip();
            return;
        }
        if (!TextUtils.isEmpty(mConnection.getSelectedText(0))) {
            // A selection with no word being composed is removed by committing empty text over it.
            commitText("");
            return;
        }
        // Two characters are read so that a surrogate pair before the cursor can be detected.
        final CharSequence before = mConnection.getTextBeforeCursor(2, 0);
        if (before.length() == 0) {
            return;
        }
        // a surrogate pair goes as one character
        final int length = before.length() == 2 && Character.isSurrogatePair(before.charAt(0), before.charAt(1)) ? 2 : 1;
        mConnection.deleteTextBeforeCursor(length);
        notifyTextChanged();
    }

    /**
     * The editor's action (go, search, send...) unless it has none or asks for a new line.
     */
    private void performEnter() {
        final EditorInfo editorInfo = mConnection.getEditorInfo();
        final int action = editorInfo == null ? EditorInfo.IME_ACTION_UNSPECIFIED
                : editorInfo.imeOptions & EditorInfo.IME_MASK_ACTION;
        // For example, a field with IME_ACTION_SEARCH and no IME_FLAG_NO_ENTER_ACTION runs the
        // search. With the flag set, with no editor info, or with the action none or unspecified,
        // a new line is typed instead.
        if (editorInfo != null && (editorInfo.imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION) == 0
                && action != EditorInfo.IME_ACTION_NONE && action != EditorInfo.IME_ACTION_UNSPECIFIED) {
            mConnection.performEditorAction(action);
        } else {
            commitText("\n");
        }
    }

    /**
     * Commits the composing word as typed and tells the host.
     */
    private void commitTyped() {
        // This does nothing when no word is being composed, so callers may call it before any edit
        // without checking.
        if (!mWordComposer.isComposingWord()) {
            return;
        }
        final String word = mWordComposer.getTypedWord();
        // learn runs before the reset so the ngram context can still strip the typed word from the
        // field.
        learn(word);
        mConnection.finishComposingText();
        mWordComposer.reset();
        if (mUserInputCallback != null) {
            mUserInputCallback.onUserTyped(word);
        }
        updateSuggestionStrip();
    }

    private void commitText(final CharSequence text) {
        mConnection.commitText(text);
        notifyTextChanged();
    }

    private void notifyTextChanged() {
        if (mUserInputCallback != null) {
            mUserInputCallback.onTextChanged();
        }
    }

    /**
     * The committed word and its pair with the word before it rise in the user history.
     */
    private void learn(final String word) {
        // The time is passed in whole seconds, and the composer's shift-without-lock state goes
        // along with the word.
        mDictionaryFacilitator.addToUserHistory(word, mWordComposer.wasShiftedNoLock(),
                getNgramContext(), System.currentTimeMillis() / 1000,
                Settings.getInstance().getCurrent().mBlockPotentiallyOffensive);
    }

    /**
     * The word before the one being typed, read from the field: none after other punctuation,
     * the beginning of a sentence at the start of the field or after . ! ?
     */
    private NgramContext getNgramContext() {
        String text = mConnection.getTextBeforeCursor(NGRAM_CONTEXT_LENGTH, 0).toString();
        final String typed = mWordComposer.getTypedWord();
        if (mWordComposer.isComposingWord() && text.endsWith(typed)) {
            text = text.substring(0, text.length() - typed.length());
        }
        text = text.trim();
        if (text.isEmpty() || ".!?".indexOf(text.charAt(text.length() - 1)) >= 0) {
            return NgramContext.BEGINNING_OF_SENTENCE;
        }
        final String[] words = text.split("\\s+");
        final String prevWord = words[words.length - 1];
        if (!Character.isLetterOrDigit(prevWord.codePointBefore(prevWord.length()))) {
            return NgramContext.EMPTY_PREV_WORDS_INFO;
        }
        return new NgramContext(prevWord);
    }

    /**
     * The strip for the word being typed or the stroke, or the next-word predictions after a
     * committed word (the neutral strip when they are off): Suggest asks the dictionaries, with
     * the typed word first. Returns the words shown.
     */
    private SuggestedWords updateSuggestionStrip() {
        final SettingsValues settingsValues = Settings.getInstance().getCurrent();
        // Nothing composed, no stroke, and predictions off: the neutral strip is shown and an
        // empty list is returned.
        if (!mWordComposer.isComposingWord() && !mWordComposer.isBatchMode()
                && !settingsValues.mBigramPredictionEnabled) {
            mIms.setNeutralSuggestionStrip();
            return SuggestedWords.getEmptyInstance();
        }
        // A one-slot array lets the callback hand its words back out of the lambda. The method
        // returns whatever the callback has stored by the time getSuggestedWords returns.
        final SuggestedWords[] shown = new SuggestedWords[1];
        mSuggest.getSuggestedWords(mWordComposer, mConnection, getNgramContext(),
                mProximityInfoHandle, settingsValues, SuggestedWords.INPUT_STYLE_TYPING, -1,
                suggestedWords -> {
                    shown[0] = suggestedWords;
                    mIms.showSuggestionStrip(suggestedWords);
                });
        return shown[0];
    }
}
