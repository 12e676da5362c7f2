/*
 * Builds the suggestion list for the word being typed or gestured by merging result sets from the
 * dictionary facilitator, then hands one SuggestedWords object to a callback. getSuggestedWords
 * sends gesture (batch) input and typing input down separate paths. For typing, candidates come
 * from one of two routes. One route maps candidates through the facilitator's parallel-word
 * lookups. The other merges DL results, main-locale results and, in a multi-type mode, vi_TELEX
 * results. Both paths then apply capitalization and trailing quotes, strip spaces for languages
 * not written with spaces, remove duplicates and drop any entry that still contains a space. The
 * auto-correction threshold must be set before typing requests are made, since isAutoCorrection
 * compares against it.
 */
package com.zennobex.inputmethod.latin;

import android.text.TextUtils;
import android.util.Pair;

import com.zennobex.common.constant.EngineConstants;
import com.zennobex.common.utils.LogUtil;
import com.zennobex.inputmethod.latin.SuggestedWords.SuggestedWordInfo;
import com.zennobex.inputmethod.latin.common.ComposedData;
import com.zennobex.inputmethod.latin.common.StringUtils;
import com.zennobex.inputmethod.latin.settings.Settings;
import com.zennobex.inputmethod.latin.settings.SettingsValues;
import com.zennobex.inputmethod.latin.settings.SettingsValuesForSuggestion;
import com.zennobex.inputmethod.latin.utils.AutoCorrectionUtils;
import com.zennobex.inputmethod.latin.utils.BinaryDictionaryUtils;
import com.zennobex.inputmethod.latin.utils.SuggestionResults;
import com.zennobex.language.VertexInputMethodManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Matcher;

import javax.annotation.Nonnull;

/**
 * Provides a list of suggestions for a given sequence of characters.
 * This includes corrections and completions.
 */
public final class Suggest {
    public static final String TAG = Suggest.class.getSimpleName();
    private static final boolean DBG = false;

    /**
     * Each of the two request paths calls this once, at its end, on the calling thread, with the
     * finished list.
     */
    public interface OnGetSuggestedWordsCallback {
        void onGetSuggestedWords(SuggestedWords suggestedWords);
    }

    // We are sharing the same ID between batch input and typing input, because they are
    // exclusive.
    public static final int SESSION_ID_TYPING = 0;
    public static final int SESSION_ID_GESTURE = 0;

    /**
     * Suppress a raw suggestion score below this value.
     */
    private final static int SUPPRESS_SUGGEST_THRESHOLD = -2000000000;

    /**
     * Supplies the locale, every dictionary lookup and the parallel-word mappings. The locale is
     * read again on each request, so a locale change takes effect on the next call.
     */
    private final DictionaryFacilitator mDictionaryFacilitator;
    /**
     * Compared in isAutoCorrection against the top raw suggestion via AutoCorrectionUtils. It
     * stays 0 until a caller sets it.
     */
    private float mAutoCorrectionThreshold;
    private float mPlausibilityThreshold;
    // Locale-dependent maximum length for auto-correcting to a word that contains a space.
    private static final int MAXIMUM_AUTO_CORRECT_LENGTH_FOR_GERMAN = 12;
    /**
     * Keyed by Locale.getLanguage() codes. A language absent from this map never auto-corrects to
     * a word containing a space.
     */
    private static final HashMap<String, Integer> sLanguageToMaximumAutoCorrectionWithSpaceLength =
            new HashMap<>();
    static {
        // German is the only entry, so only German suggestions with a space can pass the space
        // filter, and then only up to 12 characters.
        sLanguageToMaximumAutoCorrectionWithSpaceLength.put(
                Locale.GERMAN.getLanguage(), MAXIMUM_AUTO_CORRECT_LENGTH_FOR_GERMAN);
    }

    public Suggest(final DictionaryFacilitator dictionaryFacilitator) {
        mDictionaryFacilitator = dictionaryFacilitator;
    }

    /**
     * Set the normalized-score threshold for a suggestion to be eligible for auto-correction.
     */
    public void setAutoCorrectionThreshold(final float threshold) {
        mAutoCorrectionThreshold = threshold;
    }

    /**
     * Set the plausibility threshold.
     */
    public void setPlausibilityThreshold(final float threshold) {
        mPlausibilityThreshold = threshold;
    }

    /**
     * Batch input receives only the offensive-word blocking flag, wrapped in a fresh
     * SettingsValuesForSuggestion, and never reads the input connection. Typing input receives the
     * full settings and the connection, because it needs the text before the cursor and the
     * auto-correction setting.
     */
    public void getSuggestedWords(final WordComposer wordComposer,
                                  final RichInputConnection ric,
                                  final NgramContext ngramContext,
                                  final long proximityInfoHandle,
                                  final SettingsValues settingsValues,
                                  final int inputStyle, final int sequenceNumber,
                                  final OnGetSuggestedWordsCallback callback) {
        if (wordComposer.isBatchMode()) {
            getSuggestedWordsForBatchInput(wordComposer, ngramContext, proximityInfoHandle,
                    new SettingsValuesForSuggestion(settingsValues.mBlockPotentiallyOffensive),
                    inputStyle, sequenceNumber, callback);
        } else {
            getSuggestedWordsForNonBatchInput(wordComposer, ric, ngramContext, proximityInfoHandle,
                    settingsValues, inputStyle, sequenceNumber, callback);
        }
    }

    /**
     * Returns a new list in the iteration order of SuggestionResults. Entries that need changing
     * are replaced with new SuggestedWordInfo objects, not edited in place, and each replacement
     * keeps the original's score list and flags.
     */
    private static ArrayList<SuggestedWordInfo> getTransformedSuggestedWordInfoList(
            final SuggestionResults suggestionResults, final boolean shouldMakeTheFirstCharUpper,
            final boolean shouldCapitalizeFully,
            final int numberOfJustAppliedSingleQuotes,
            final Locale defaultLocale, final boolean shouldSegmentBySpaces) {
        final ArrayList<SuggestedWordInfo> sourceSuggestions =
                new ArrayList<>(suggestionResults);
        final int size = sourceSuggestions.size();

        // The whole pass is skipped when no capitalization is asked for and no quotes were typed.
        // In that case entries keep their identity.
        if (shouldMakeTheFirstCharUpper || shouldCapitalizeFully || numberOfJustAppliedSingleQuotes != 0) {
            // Apply capitalization and trailing single quotes to every suggestion.
            for (int i = 0; i < size; ++i) {
                SuggestedWordInfo suggestedWordInfo = sourceSuggestions.get(i);
                Locale locale = suggestedWordInfo.mLocale;
                // Suggestions without their own locale are capitalized with the facilitator's
                // current locale.
                if (locale == null) {
                    locale = defaultLocale;
                }
                sourceSuggestions.set(i, getTransformedSuggestedWordInfo(suggestedWordInfo,
                        locale, shouldCapitalizeFully, shouldMakeTheFirstCharUpper,
                        numberOfJustAppliedSingleQuotes));
            }
        }

        // Only words that contain an ASCII space are rebuilt, with every REGEX_SPACE match
        // removed. This runs before the callers drop spaced entries, so for such languages a
        // multi-word candidate survives in joined form.
        if (!shouldSegmentBySpaces) {
            for (int i = 0; i < size; ++i) {
                SuggestedWordInfo suggestedWordInfo = sourceSuggestions.get(i);
                if (suggestedWordInfo.mWord.contains(" ")) {
                    String word = suggestedWordInfo.mWord;
                    Matcher m = EngineConstants.REGEX_SPACE.matcher(word);
                    word = m.replaceAll("");
                    sourceSuggestions.set(i, new SuggestedWordInfo(word, suggestedWordInfo.mPrevWordsContext,
                            suggestedWordInfo.mSourceAndScoreList,
                            suggestedWordInfo.mKindAndFlags,
                            suggestedWordInfo.mLocale,
                            suggestedWordInfo.mIndexOfTouchPointOfSecondWord,
                            suggestedWordInfo.mAutoCommitFirstWordConfidence));
                }
            }
        }
        return sourceSuggestions;
    }

    /**
     * Returns the top suggestion only when it is of the whitelist kind. Returns null for an empty
     * list or for any other kind.
     */
    private static SuggestedWordInfo getWhitelistedWordInfoOrNull(
            final ArrayList<SuggestedWordInfo> suggestions) {
        if (suggestions.isEmpty()) {
            return null;
        }
        final SuggestedWordInfo firstSuggestion = suggestions.get(0);
        if (!firstSuggestion.isKindOf(SuggestedWordInfo.KIND_WHITELIST)) {
            return null;
        }
        return firstSuggestion;
    }

    /**
     * Make a {@link SuggestedWords} object containing suggestions computed using the
     * speller for the typing input.
     */
    private void getSuggestedWordsForNonBatchInput(final WordComposer wordComposer,
                                                   final RichInputConnection ric,
                                                   final NgramContext ngramContext, final long proximityInfoHandle,
                                                   final SettingsValues settingsValues,
                                                   final int inputStyle, final int sequenceNumber, final OnGetSuggestedWordsCallback callback) {
        LogUtil.i("xthkb", "Suggest.getSuggestedWordsForNonBatchInput()");
        // One accumulator collects candidates from whichever route runs below. Its
        // beginning-of-sentence flag later selects the prediction input style.
        final SuggestionResults suggestionResults = new SuggestionResults(
                18, ngramContext.isBeginningOfSentenceContext(),
                false /* firstSpaceStartsNewComposingWord */);
        final Locale locale = mDictionaryFacilitator.getLocale();
        final boolean shouldSegmentBySpaces = isSegmentBySpaces(locale);
        // The text before the cursor is only consumed by the DL lookups inside the two routes.
        CharSequence textBeforeCursor = ric.getTextBeforeCursor(EngineConstants.DL_NUM_CHARS_TO_GET_BEFORE_CURSOR,0);
        // The subtype decides the route: the parallel-word route, or the normal DL, main-locale
        // and optional vi_TELEX route.
        if(VertexInputMethodManager.getInstance().isCurrentSubtypeSupportLish2LanSuggestion()){
            getLish2LanSuggestedWordsForNonBatchInput(suggestionResults,wordComposer, ngramContext, proximityInfoHandle,
                    settingsValues, inputStyle,textBeforeCursor,shouldSegmentBySpaces);
        }else{
            getNormalSuggestedWordsForNonBatchInput(suggestionResults,wordComposer, ngramContext, proximityInfoHandle,
                    settingsValues, inputStyle,textBeforeCursor,shouldSegmentBySpaces);
        }
        final String typedWordString = wordComposer.getTypedWord();
        // Quotes are counted on the raw typed word. The count is then applied to every suggestion
        // in getTransformedSuggestedWordInfo.
        final int numberOfJustAppliedSingleQuotes =
                StringUtils.getTrailingSingleQuotesCount(typedWordString);
        // A word resumed from existing text is never treated as fully capitalized, even if all its
        // letters are upper case.
        final boolean isFullyCapitalizedTypedWord = wordComposer.isAllUpperCase()
                && !wordComposer.isResumed();
        final ArrayList<SuggestedWordInfo> suggestionsList =
                getTransformedSuggestedWordInfoList(suggestionResults,
                        wordComposer.isOrWillBeOnlyFirstCharCapitalized(), isFullyCapitalizedTypedWord,
                        numberOfJustAppliedSingleQuotes, locale, shouldSegmentBySpaces);
        // Deduplication runs after the transformations, so it compares the final capitalized and
        // quoted forms.
        SuggestedWordInfo.removeDups(suggestionsList);
        // The loop walks backwards so that removing index i does not shift entries not yet
        // visited. Empty words are kept, and any word containing a space is removed.
        for (int i = suggestionsList.size() - 1; i >= 0; --i) {
            SuggestedWordInfo suggestedWordInfo = suggestionsList.get(i);
            if (!TextUtils.isEmpty(suggestedWordInfo.mWord) && suggestedWordInfo.mWord.contains(" ")) {
                suggestionsList.remove(i);
            }
        }

        // First, search "typedWordString" in the suggestions list, and if it is contained, set
        // "foundInDictionary" to true.
        String whatYouTypedOverruledByDictionary = typedWordString;
        SuggestedWordInfo dictionaryFoundTypedWord = null;
        boolean foundInDictionary = false;
        // The match is exact and case-sensitive against the transformed words, and the first match
        // wins. For example, typed "Hello" matches a suggestion capitalized to "Hello", but typed
        // "hello" does not match "Hello".
        for (final SuggestedWordInfo info : suggestionsList) {
            if (whatYouTypedOverruledByDictionary.equals(info.mWord)) {
                dictionaryFoundTypedWord = info;
                foundInDictionary = true;
                break;
            }
        }

        // Build the info for the typed word; if it was found among the suggestions, reuse the
        // found suggestion's data with the typed source prepended.
        final SuggestedWordInfo typedWordInfo;
        if (!foundInDictionary) {
            // A typed word not found in the list gets the maximum score and the typed kind, with
            // -1 for the touch-point index and the commit confidence.
            typedWordInfo = new SuggestedWordInfo(whatYouTypedOverruledByDictionary, "",
                    Integer.MAX_VALUE, EngineConstants.SRC_TYPED, SuggestedWordInfo.KIND_TYPED, null, -1, -1);
        } else {
            // This adds the entry to the list held by the matching suggestion, which typedWordInfo
            // built below shares, so it starts with the (-4, Integer.MAX_VALUE) pair.
            dictionaryFoundTypedWord.mSourceAndScoreList.add(0, new Pair(EngineConstants.SRC_TYPED, Integer.MAX_VALUE));
            // Kind and flags are reset to 0, while the score list, context and locale come from
            // the matched suggestion.
            typedWordInfo = new SuggestedWordInfo(whatYouTypedOverruledByDictionary,
                    dictionaryFoundTypedWord.mPrevWordsContext,
                    dictionaryFoundTypedWord.mSourceAndScoreList, 0 /* kindAndFlags */,
                    dictionaryFoundTypedWord.mLocale,
                    dictionaryFoundTypedWord.mIndexOfTouchPointOfSecondWord,
                    dictionaryFoundTypedWord.mAutoCommitFirstWordConfidence);
        }

        // With no word being composed, the list is treated as next-word predictions rather than
        // corrections.
        final boolean resultsArePredictions = !wordComposer.isComposingWord();
        // The decision is made on the raw accumulator, not on the transformed list. It therefore
        // sees the top entry before capitalization, deduplication and removal of spaced words.
        final boolean willAutoCorrect = isAutoCorrection(wordComposer, suggestionResults,
                        settingsValues.mAutoCorrectionEnabledPerUserSettings, foundInDictionary);
        final int suggestedWordsInputStyle;
        if (resultsArePredictions) {
            if (suggestionResults.mIsBeginningOfSentence) {
                suggestedWordsInputStyle = SuggestedWords.INPUT_STYLE_BEGINNING_OF_SENTENCE_PREDICTION;
            } else {
                suggestedWordsInputStyle = SuggestedWords.INPUT_STYLE_PREDICTION;
            }
        } else {
            // While a word is being composed, the caller's input style passes through unchanged.
            suggestedWordsInputStyle = inputStyle;
        }
        // The typed word is listed once, at index 0: a dictionary entry for it leaves its own
        // position. An empty typed word is still passed as typedWordInfo but is not listed.
        if(!TextUtils.isEmpty(typedWordString)){
            // When a dictionary entry matched, it is taken out here so that the typed entry placed
            // at index 0 is its only appearance.
            suggestionsList.remove(dictionaryFoundTypedWord);
            suggestionsList.add(0, typedWordInfo);
        }
        // The typed word counts as valid exactly when it matched a suggestion.
        callback.onGetSuggestedWords(new SuggestedWords(suggestionsList, typedWordInfo,
                foundInDictionary, willAutoCorrect, false /* isObsoleteSuggestions */,
                suggestedWordsInputStyle, sequenceNumber));
    }

    private void getNormalSuggestedWordsForNonBatchInput(final SuggestionResults suggestionResults,
                                                         final WordComposer wordComposer,
                                                         final NgramContext ngramContext, final long proximityInfoHandle,
                                                         final SettingsValues settingsValues,
                                                         final int inputStyle,
                                                         CharSequence textBeforeCursor, boolean shouldSegmentBySpaces) {
        // Candidates are appended in a fixed order: DL results, then main-locale results, then
        // vi_TELEX results. Any ranking is left to SuggestionResults.
        final Locale locale = mDictionaryFacilitator.getLocale();
        ComposedData composedData = wordComposer.getComposedDataSnapshot();
        final SuggestionResults DLSuggestionResult = mDictionaryFacilitator.getDLSuggestionResults(
                composedData,textBeforeCursor,shouldSegmentBySpaces);
        suggestionResults.addAll(DLSuggestionResult);
        final SuggestionResults suggestionResultsForMainLan = mDictionaryFacilitator.getSuggestionResults(
                composedData, ngramContext,
                proximityInfoHandle, new SettingsValuesForSuggestion(
                        settingsValues.mBlockPotentiallyOffensive),
                SESSION_ID_TYPING, inputStyle);
        suggestionResults.addAll(suggestionResultsForMainLan);
        // The locale is compared by its toString form, so a main locale of vi_TELEX does not query
        // itself a second time.
        if(VertexInputMethodManager.getInstance().isMultiTypeModeAndContainViTelexLocale()
                && !("vi_TELEX").equals(locale.toString())){
            String secondLanguage = "vi_TELEX";
            // The second-language query uses a snapshot built with an extra composing word for
            // vi_TELEX, not the plain snapshot used for the main locale.
            ComposedData composedDataWithSecondLanguage = wordComposer.getComposedDataSnapshotWithAdditionalComposingWord(secondLanguage);
            final SuggestionResults suggestionResultsForSecondLan = mDictionaryFacilitator.getSuggestionResultsWithSpecificLocale(secondLanguage,
                    composedDataWithSecondLanguage, ngramContext,
                    proximityInfoHandle, new SettingsValuesForSuggestion(
                            settingsValues.mBlockPotentiallyOffensive),
                    SESSION_ID_TYPING, inputStyle);
            suggestionResults.addAll(suggestionResultsForSecondLan);
        }
    }

    /**
     * Candidates come from lookups on a parallel form of the text, and are then mapped back to the
     * subtype's language. In both branches, a looked-up word that has no mapping back is dropped.
     */
    private void getLish2LanSuggestedWordsForNonBatchInput(final SuggestionResults suggestionResults,
                                                           final WordComposer wordComposer,
                                                           final NgramContext ngramContext, final long proximityInfoHandle,
                                                           final SettingsValues settingsValues,
                                                           final int inputStyle,
                                                           CharSequence textBeforeCursor,
                                                           boolean shouldSegmentBySpaces) {
        ComposedData composedData = wordComposer.getComposedDataSnapshot();
        String currentWordText = composedData.mTypedWord;
        String preWordString = ngramContext.getLastPrevWord();
        // With input style NONE, the lookup uses only the parallel form of the previous word as
        // its composed text, and no DL results are added. If the previous word is null or has no
        // parallel form, this branch adds nothing.
        if(inputStyle == SuggestedWords.INPUT_STYLE_NONE){
            if(preWordString != null){
                String preWordStringInLish = mDictionaryFacilitator.getLan2LishParallelWordString(preWordString);
                if(preWordStringInLish != null){
                    ComposedData composedDataInLish = wordComposer.getComposedDataSnapshot(preWordStringInLish);
                    final SuggestionResults currentWordSuggestionResultsInLish = mDictionaryFacilitator.getSuggestionResults(
                            composedDataInLish, ngramContext,
                            proximityInfoHandle, new SettingsValuesForSuggestion(
                                    settingsValues.mBlockPotentiallyOffensive),
                            SESSION_ID_TYPING, inputStyle);
                    ArrayList<SuggestedWordInfo> suggestedWordInfoArrayListInLish = new ArrayList<>(currentWordSuggestionResultsInLish);
                    ArrayList<SuggestedWordInfo> suggestedWordInfoArrayListInOriginLan = new ArrayList<>();
                    for(SuggestedWordInfo suggestedWordInfo : suggestedWordInfoArrayListInLish){
                        String sourceWordInLish = suggestedWordInfo.mWord;
                        String sourceWordInLan = mDictionaryFacilitator.getLish2LanParallelWordString(sourceWordInLish);
                        if(sourceWordInLan != null){
                            // The returned SuggestedWordInfo is edited in place, so its score and
                            // flags stay those of the parallel-form word.
                            suggestedWordInfo.mWord = sourceWordInLan;
                            suggestedWordInfoArrayListInOriginLan.add(suggestedWordInfo);
                        }
                    }
                    if(suggestedWordInfoArrayListInOriginLan.size() > 0){
                        suggestionResults.addAll(suggestedWordInfoArrayListInOriginLan);
                    }
                }
            }
        }else{
            // In every other input style, DL results are added first, even when there is no
            // previous word.
            final SuggestionResults DLSuggestionResult = mDictionaryFacilitator.getDLSuggestionResults(
                    composedData,textBeforeCursor,shouldSegmentBySpaces);
            suggestionResults.addAll(DLSuggestionResult);
            // With no previous word, only the DL results above are collected.
            if(preWordString != null) {
                String preWordStringInLish = mDictionaryFacilitator.getLan2LishParallelWordString(preWordString);
                String wordTextForSuggestionInLish = null;
                if (preWordStringInLish != null) {
                    // The parallel previous word and the current typed text are joined with no
                    // separator. For example, a previous word mapping to "ab" and typed text "cd"
                    // query "abcd". Without a mapping, the query is just "cd".
                    wordTextForSuggestionInLish = preWordStringInLish + currentWordText;
                } else {
                    wordTextForSuggestionInLish = currentWordText;
                }
                ComposedData composedDataInLish = wordComposer.getComposedDataSnapshot(wordTextForSuggestionInLish);
                final SuggestionResults currentWordSuggestionResultsInLish = mDictionaryFacilitator.getSuggestionResults(
                        composedDataInLish, ngramContext,
                        proximityInfoHandle, new SettingsValuesForSuggestion(
                                settingsValues.mBlockPotentiallyOffensive),
                        SESSION_ID_TYPING, inputStyle);
                ArrayList<SuggestedWordInfo> suggestedWordInfoArrayListInLish = new ArrayList<>(currentWordSuggestionResultsInLish);
                ArrayList<SuggestedWordInfo> suggestedWordInfoArrayListInOriginLan = new ArrayList<>();
                for (SuggestedWordInfo suggestedWordInfo : suggestedWordInfoArrayListInLish) {
                    String sourceWordInLish = suggestedWordInfo.mWord;
                    String sourceWordInLan = mDictionaryFacilitator.getLish2LanParallelWordString(sourceWordInLish);
                    if (sourceWordInLan != null) {
                        suggestedWordInfo.mWord = sourceWordInLan;
                        suggestedWordInfoArrayListInOriginLan.add(suggestedWordInfo);
                    }
                }
                if (suggestedWordInfoArrayListInOriginLan.size() > 0) {
                    suggestionResults.addAll(suggestedWordInfoArrayListInOriginLan);
                }
            }
        }
    }

    /**
     * Make a {@link SuggestedWords} object containing suggestions for the gesture input.
     */
    private void getSuggestedWordsForBatchInput(final WordComposer wordComposer,
                                                final NgramContext ngramContext, final long proximityInfoHandle,
                                                final SettingsValuesForSuggestion settingsValuesForSuggestion,
                                                final int inputStyle, final int sequenceNumber, final OnGetSuggestedWordsCallback callback) {
        LogUtil.i("xthkb", "Suggest.getSuggestedWordsForBatchInput()");
        // Gesture lookups use the gesture session ID and pass the settings through unchanged.
        final SuggestionResults suggestionResults = mDictionaryFacilitator.getSuggestionResults(
                wordComposer.getComposedDataSnapshot(), ngramContext, proximityInfoHandle,
                settingsValuesForSuggestion, SESSION_ID_GESTURE, inputStyle);
        final Locale locale = mDictionaryFacilitator.getLocale();
        // The same vi_TELEX rule as in typing applies, except that results are appended to the
        // main-locale set itself.
        if(VertexInputMethodManager.getInstance().isMultiTypeModeAndContainViTelexLocale()
                && !("vi_TELEX").equals(locale.toString())){
            String secondLanguage = "vi_TELEX";
            ComposedData composedDataWithSecondLanguage = wordComposer.getComposedDataSnapshotWithAdditionalComposingWord(secondLanguage);
            final SuggestionResults suggestionResultsForSecondLan = mDictionaryFacilitator.getSuggestionResultsWithSpecificLocale(secondLanguage,
                    composedDataWithSecondLanguage, ngramContext,
                    proximityInfoHandle, settingsValuesForSuggestion,
                    SESSION_ID_GESTURE, inputStyle);
            suggestionResults.addAll(suggestionResultsForSecondLan);
        }
        boolean isCurrentSubtypeSupportLish2LanSuggestion = VertexInputMethodManager.getInstance().isCurrentSubtypeSupportLish2LanSuggestion();
        final SuggestionResults suggestionResultsInNativeLan = new SuggestionResults(18, ngramContext.isBeginningOfSentenceContext(),false);
        // When the subtype uses parallel words, every collected result, including vi_TELEX ones,
        // is mapped back. Unmapped results are dropped, and only the mapped set is used below.
        if(isCurrentSubtypeSupportLish2LanSuggestion){
            final ArrayList<SuggestedWordInfo> resultsInLish = new ArrayList<>(suggestionResults);
            for (SuggestedWordInfo suggestedWordInfo : resultsInLish) {
                String sourceWordInLish = suggestedWordInfo.mWord;
                String sourceWordInLan = mDictionaryFacilitator.getLish2LanParallelWordString(sourceWordInLish);
                if (sourceWordInLan != null) {
                    suggestedWordInfo.mWord = sourceWordInLan;
                    suggestionResultsInNativeLan.add(suggestedWordInfo);
                }
            }
        }
        // Gesture capitalization follows the shift state rather than the typed text. Full capitals
        // do not check for a resumed word here.
        final boolean shouldMakeTheFirstCharUpper = wordComposer.wasShiftedNoLock();
        final boolean isFullyCapitalizedTypedWord = wordComposer.isAllUpperCase();
        Locale currentLocale = mDictionaryFacilitator.getLocale();
        // Trailing quotes are never applied to gesture results.
        final ArrayList<SuggestedWordInfo> suggestionsList = getTransformedSuggestedWordInfoList(isCurrentSubtypeSupportLish2LanSuggestion?suggestionResultsInNativeLan:suggestionResults,
                shouldMakeTheFirstCharUpper, isFullyCapitalizedTypedWord, 0 /* numberOfJustAppliedSingleQuotes */,
                currentLocale, isSegmentBySpaces(currentLocale));
        // If the top result equals the suggestion the user last rejected for this gesture, the
        // first two entries swap, for example [a, b, c] becomes [a, b, c] → [b, a, c]. A
        // single-entry list is left as is.
        if(suggestionsList.size() > 1) {
            String rejectedBatchModeSuggestion = wordComposer.getRejectedBatchModeSuggestion();
            String currentBestSuggestion = suggestionsList.get(0).mWord;
            if (TextUtils.equals(currentBestSuggestion, rejectedBatchModeSuggestion)) {
                suggestionsList.add(1, suggestionsList.remove(0));
            }
        }
        SuggestedWordInfo.removeDups(suggestionsList);
        // The loop walks backwards so removals do not skip entries. Entries scoring below the
        // suppression threshold are dropped, and so is any non-empty word containing a space.
        for (int i = suggestionsList.size()-1; i >= 0; --i) {
            SuggestedWordInfo suggestedWordInfo = suggestionsList.get(i);
            if(suggestedWordInfo.getScore() < SUPPRESS_SUGGEST_THRESHOLD){
                suggestionsList.remove(i);
            }else{
                if (!TextUtils.isEmpty(suggestedWordInfo.mWord)) {
                    if(suggestedWordInfo.mWord.contains(" ")){
                        suggestionsList.remove(i);
                    }
                }
            }
        }
        // The first remaining gesture result stands in as the typed word, or null when nothing
        // survived.
        SuggestedWordInfo typedWordInfo = (suggestionsList.isEmpty()) ? null : suggestionsList.get(0);
        // Gesture lists are always marked as valid and never auto-correct.
        callback.onGetSuggestedWords(new SuggestedWords(suggestionsList,  typedWordInfo,
                true /* typedWordValid */,
                false /* willAutoCorrect */,
                false /* isObsoleteSuggestions */,
                inputStyle, sequenceNumber));
    }

    /**
     * The boolean isAutoCorrection parameter carries the user's auto-correction setting, not a
     * result.
     */
    private boolean isAutoCorrection(final WordComposer wordComposer,
                                     final SuggestionResults suggestionResults,
                                     final boolean isAutoCorrection, final boolean foundInDictionary) {
        // With no candidates there is nothing to correct to.
        if (suggestionResults.isEmpty()) {
            return false;
        }
        final String typedWord = wordComposer.getTypedWord();
        final int numberOfTrailingSingleQuotes = StringUtils.getTrailingSingleQuotesCount(typedWord);
        // Trailing quotes are stripped for the length and threshold checks: "abc''" becomes "abc".
        final String typedWordWithoutQuotes = numberOfTrailingSingleQuotes > 0 ?
                typedWord.substring(0, typedWord.length() - numberOfTrailingSingleQuotes) : typedWord;
        final SuggestedWordInfo firstSuggestionInfo = suggestionResults.first();
        // A whitelisted top entry always qualifies. Otherwise the stripped typed word must be
        // longer than one character and must not match any suggestion.
        final boolean hasAutoCorrection = firstSuggestionInfo.isKindOf(SuggestedWordInfo.KIND_WHITELIST)
                || typedWordWithoutQuotes.length() > 1 && !foundInDictionary;

        boolean result = false;
        // Every gate must hold: setting on, a word being composed, no digits, not mostly capitals,
        // not resumed, at least one main dictionary initialized, the top entry not of kind 7, and
        // the editor field not a URI.
        if(isAutoCorrection && hasAutoCorrection && wordComposer.isComposingWord()
                && !suggestionResults.isEmpty() && !wordComposer.hasDigits()
                && !wordComposer.isMostlyCaps() && !wordComposer.isResumed()
                && mDictionaryFacilitator.hasAtLeastOneInitializedMainDictionary()
                && !firstSuggestionInfo.isKindOf(7)
                && !Settings.getInstance().getCurrent().mInputAttributes.isUri()){
            if (AutoCorrectionUtils.suggestionExceedsThreshold(firstSuggestionInfo,
                    typedWordWithoutQuotes, mAutoCorrectionThreshold)) {
                // Passing the threshold still needs the space filter. Without a locale-specific
                // allowance, a top word containing a space is refused.
                result = isAllowedByAutoCorrectionWithSpaceFilter(firstSuggestionInfo);
            }
            // This path skips the threshold. The top word must be exactly one character longer
            // than the typed word, quotes included, and start with the typed word lowercased. For
            // example, typed "hel" and top "help" gives 3 + 1 == 4 and a prefix match, so the
            // method returns true.
            if(!foundInDictionary && !TextUtils.isEmpty(typedWord) && typedWord.length() + 1 == firstSuggestionInfo.mWord.length()
                    && firstSuggestionInfo.mWord.startsWith(typedWord.toLowerCase())){
                return true;
            }
        }
        return result;
    }

    /**
     * Needs a non-empty list, since index 0 is read unconditionally. Debug strings are set on the
     * input objects themselves, and the returned list holds those same objects.
     */
    private static ArrayList<SuggestedWordInfo> getSuggestionsInfoListWithDebugInfo(
            final String typedWord, final ArrayList<SuggestedWordInfo> suggestions) {
        final SuggestedWordInfo firstSuggestion = suggestions.get(0);
        firstSuggestion.setDebugString("+");
        final int size = suggestions.size();
        final ArrayList<SuggestedWordInfo> suggestionsList = new ArrayList<>(size);
        suggestionsList.add(firstSuggestion);
        for (int i = 0; i < size - 1; ++i) {
            final SuggestedWordInfo info = suggestions.get(i + 1);
            // Both values come from the first source/score pair: first and second, in that order.
            final int freq = info.mSourceAndScoreList.get(0).first;
            final int score = info.mSourceAndScoreList.get(0).second;
            final String scoreInfoString;
            final float normalizedScore =
                    BinaryDictionaryUtils.calcNormalizedScore(typedWord, info.toString(), score);
            // A positive normalized score prints as score, normalized score to two decimals, then
            // the pair's first value. Otherwise only getScore() is printed.
            if (normalizedScore > 0) {
                scoreInfoString = String.format(Locale.ROOT, "%d (%4.2f), %d", score, normalizedScore, freq);
            } else {
                scoreInfoString = Integer.toString(info.getScore());
            }
            info.setDebugString(scoreInfoString);
            suggestionsList.add(info);
        }
        return suggestionsList;
    }

    /**
     * A null locale always passes. A word without a space always passes. A word with a space passes
     * only in a language with an entry in the map and only up to its length: for German, at most 12
     * characters, so "Donaudampfschiff" passes and "guten morgen hallo" does not.
     */
    private static boolean isAllowedByAutoCorrectionWithSpaceFilter(
            final SuggestedWordInfo firstSuggestedWordInfo) {
        final Locale locale = firstSuggestedWordInfo.mLocale;
        if (locale == null) {
            return true;
        }
        final Integer maximumAutoCorrectionLength = sLanguageToMaximumAutoCorrectionWithSpaceLength
                .get(locale.getLanguage());
        if (maximumAutoCorrectionLength == null) {
            // If maximumAutoCorrectionLength is not specified for the language,
            // auto-correction to a word with a space is not allowed.
            return -1 == firstSuggestedWordInfo.mWord.indexOf(' ');
        }
        // The length counts UTF-16 characters including spaces. For example, in German "guten tag"
        // is 9 characters and passes.
        return firstSuggestedWordInfo.mWord.length() <= maximumAutoCorrectionLength
                || -1 == firstSuggestedWordInfo.mWord.indexOf(' ');
    }

    /**
     * Apply transformations to a suggestion result string.
     *
     * The result is capitalized as requested and trailing single quotes are appended.
     *
     * @param wordInfo suggestion result to be transformed
     * @param locale locale to be used to capitalize
     * @param shouldCapitalizeFully capitalize the suggestion result fully?
     * @param shouldMakeTheFirstCharUpper capitalize the first character of the suggestion result?
     * @param numberOfJustAppliedSingleQuotes number of single quotes the user just typed
     * @return transformed suggestion result
     */
    static SuggestedWordInfo getTransformedSuggestedWordInfo(final SuggestedWordInfo wordInfo,
                                                             final Locale locale, final boolean shouldCapitalizeFully,
                                                             final boolean shouldMakeTheFirstCharUpper,
                                                             final int numberOfJustAppliedSingleQuotes) {
        final StringBuilder sb = new StringBuilder(wordInfo.mWord.length());
        // Full capitalization takes precedence over first-letter capitalization when both are
        // requested.
        if (shouldCapitalizeFully) {
            sb.append(wordInfo.mWord.toUpperCase(locale));
        } else if (shouldMakeTheFirstCharUpper) {
            sb.append(StringUtils.capitalizeFirstCodePoint(wordInfo.mWord, locale));
        } else {
            sb.append(wordInfo.mWord);
        }
        // A word that already contains an apostrophe gets one quote fewer. With 2 typed quotes,
        // "dont" becomes "dont''" and "don't" becomes "don't'". With 0 quotes the loop starts
        // below zero and appends nothing.
        for (int i = numberOfJustAppliedSingleQuotes
                - (-1 == wordInfo.mWord.indexOf('\'') ? 0 : 1) - 1; i >= 0; --i) {
            sb.appendCodePoint('\'');
        }
        // The new object shares the original's score list, so later additions to that list show
        // through both objects.
        return new SuggestedWordInfo(sb.toString(), wordInfo.mPrevWordsContext,
                wordInfo.mSourceAndScoreList, wordInfo.mKindAndFlags,
                wordInfo.mLocale,
                wordInfo.mIndexOfTouchPointOfSecondWord,
                wordInfo.mAutoCommitFirstWordConfidence);
    }

    public static boolean isSegmentBySpaces(@Nonnull Locale locale) {
        // A null locale is treated as space-separated, despite the annotation.
        if (locale == null) {
            return true;
        }
        boolean segmentBySpace = true;
        String language = locale.getLanguage();
        // Thai, Lao, Khmer and Burmese codes make the method return false. Callers then remove
        // spaces from suggestions instead of discarding spaced ones outright.
        if ("th".equals(language)
                || "lo".equals(language)
                || "km".equals(language)
                || "my".equals(language)) {
            // These languages are not segmented by spaces
            segmentBySpace = false;
        }
        return segmentBySpace;
    }
}
