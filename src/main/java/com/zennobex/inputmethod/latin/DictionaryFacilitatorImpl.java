/*
 * Owns the dictionaries of one locale and account that the keyboard queries. resetDictionaries, or
 * its test variant, closes everything and rebuilds: the main n-gram collection, the fuel
 * dictionaries for engine types 1 and 2 over every fuel category, the parallel-word table and, if
 * asked, the user history. closeDictionaries tears all of these down and flushes the history.
 * Between those calls, suggestion queries merge main and history words, DL queries join the fuels'
 * output, and commits update history counts that reach disk on onFinishInput or close.
 */
package com.zennobex.inputmethod.latin;

import android.content.Context;
import android.util.LruCache;

import com.zennobex.common.domain.DictionaryItem;
import com.zennobex.engine.FuelDictionary;
import com.zennobex.engine.NgramDictionary;
import com.zennobex.engine.TabMappingFuel;
import com.zennobex.inputmethod.latin.SuggestedWords.SuggestedWordInfo;
import com.zennobex.inputmethod.latin.common.ComposedData;
import com.zennobex.inputmethod.latin.settings.SettingsValuesForSuggestion;
import com.zennobex.inputmethod.latin.utils.SuggestionResults;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * The dictionaries of one locale: the "main" n-gram collection and the DL fuels ("s2w", "s2s")
 * built from the fuel list, the "parallel_word" table, and the user history, a writable n-gram
 * file in the app's files that learns the words the user commits. Dictionaries load when
 * resetDictionaries is called.
 */
public class DictionaryFacilitatorImpl implements DictionaryFacilitator {
    private static final int MAX_RESULTS = 18;
    /**
     * Serves both as the user history's dictionary type and as the stem of its file name, e.g.
     * history.en_US.
     */
    private static final String HISTORY = "history";

    /**
     * Null means nothing is loaded: closeDictionaries clears it, isActive tests it, and a null
     * locale makes the next reset rebuild.
     */
    private Locale mLocale;
    private String mAccount;
    private DictionaryCollection mMainDictionary;
    private final List<FuelDictionary> mFuelDictionaries = new ArrayList<>();
    private FuelDictionary mParallelWordDictionary;
    private NgramDictionary mUserHistoryDictionary;
    private File mUserHistoryFile;
    /**
     * Read and write caches are supplied separately by the caller; either may be null, which turns
     * that side of caching off.
     */
    private LruCache<String, Boolean> mValidSpellingWordReadCache;
    private LruCache<String, Boolean> mValidSpellingWordWriteCache;

    @Override
    public boolean isActive() {
        return mLocale != null;
    }

    @Override
    public boolean isForAccount(@Nullable final String account) {
        // Null matches only null, so switching between no account and any account counts as a
        // change in resetDictionaries.
        return mAccount == null ? account == null : mAccount.equals(account);
    }

    @Override
    public Locale getLocale() {
        return mLocale;
    }

    @Override
    public boolean isForLocale(final Locale locale) {
        return mLocale != null && mLocale.equals(locale);
    }

    /**
     * The history here is an n-gram file, not an ExpandableBinaryDictionary: there is none to give.
     */
    @Override
    public ExpandableBinaryDictionary getSubDictForTesting(final String dictName) {
        return null;
    }

    @Override
    public boolean clearUserHistoryDictionary(final Context context) {
        // Without a loaded history there is nothing to clear and the file is left alone.
        if (mUserHistoryDictionary == null) {
            return false;
        }
        mUserHistoryDictionary.close();
        // Closed first, then deleted, so the reopen below finds no file and builds a history
        // afresh at the same path.
        mUserHistoryFile.delete();
        mUserHistoryDictionary = openUserHistory(mUserHistoryFile, mLocale);
        return true;
    }

    @Override
    public void setValidSpellingWordReadCache(final LruCache<String, Boolean> cache) {
        mValidSpellingWordReadCache = cache;
    }

    @Override
    public void setValidSpellingWordWriteCache(final LruCache<String, Boolean> cache) {
        mValidSpellingWordWriteCache = cache;
    }

    @Override
    public boolean isValidSpellingWord(final String word) {
        // A hit in the read cache returns at once; a miss, or no cache, falls through to the
        // dictionaries, and the answer, true or false, is stored in the write cache.
        if (mValidSpellingWordReadCache != null) {
            final Boolean cached = mValidSpellingWordReadCache.get(word);
            if (cached != null) {
                return cached;
            }
        }
        final boolean valid = isValidSuggestionWord(word);
        if (mValidSpellingWordWriteCache != null) {
            mValidSpellingWordWriteCache.put(word, valid);
        }
        return valid;
    }

    @Override
    public boolean isValidSuggestionWord(final String word) {
        // Null or empty text is never valid; otherwise a word counts if the main collection or the
        // user history holds it.
        if (word == null || word.isEmpty()) {
            return false;
        }
        return (mMainDictionary != null && mMainDictionary.isInDictionary(word))
                || (mUserHistoryDictionary != null && mUserHistoryDictionary.isInDictionary(word));
    }

    @Override
    public int getValidPrefixSize(final String text) {
        // Zero when no main collection is loaded, the same answer the collection gives for an
        // unknown word.
        return mMainDictionary == null ? 0 : mMainDictionary.getValidPrefixSize(text);
    }

    @Override
    public void resetDictionariesForTesting(final Context context, final Locale locale,
                                            final ArrayList<String> dictionaryTypes, final HashMap<String, File> dictionaryFiles,
                                            final Map<String, Map<String, String>> additionalDictAttributes,
                                            @Nullable final String account, @Nonnull final FuelGetter fuelGetter) {
        // Only main and history are loaded here; fuel and parallel-word dictionaries stay empty
        // after this close.
        closeDictionaries();
        mLocale = locale;
        mAccount = account;
        // A listed main type without a file, or no main type at all, still gives a collection, but
        // an empty one, so hasAtLeastOneInitializedMainDictionary reports false.
        final File mainFile = dictionaryTypes.contains("main") ? dictionaryFiles.get("main") : null;
        mMainDictionary = new DictionaryCollection("main", locale, mainFile == null ? null
                : new ReadOnlyBinaryDictionary(mainFile.getPath(), 0, mainFile.length(), false,
                locale, "main", 0));
        // History needs both its type listed and a file; the path is kept so
        // clearUserHistoryDictionary can delete and recreate it.
        if (dictionaryTypes.contains(HISTORY) && dictionaryFiles.get(HISTORY) != null) {
            mUserHistoryFile = dictionaryFiles.get(HISTORY);
            mUserHistoryDictionary = openUserHistory(mUserHistoryFile, locale);
        }
    }

    @Override
    public void onStartInput() {
    }

    /**
     * What was learned while typing in the field is written to the history file.
     */
    @Override
    public void onFinishInput(final Context context) {
        if (mUserHistoryDictionary != null) {
            // Persisting here rather than in addToUserHistory keeps each commit an in-memory
            // update and writes once per field.
            mUserHistoryDictionary.flushWithGCIfHasUpdated();
        }
    }

    /**
     * Builds every dictionary of newLocale from the fuel list, and the user history when
     * usePersonalizedDicts is set. A locale already loaded is kept unless forceReloadMainDictionary.
     */
    @Override
    public void resetDictionaries(final Context context, final Locale newLocale,
                                  final boolean useContactsDict, final boolean usePersonalizedDicts,
                                  final boolean forceReloadMainDictionary, @Nullable final String account,
                                  final String dictNamePrefix, @Nullable final DictionaryInitializationListener listener,
                                  @Nonnull final FuelGetter fuelGetter) {
        // Nothing is rebuilt when locale, account and whether a history is wanted all match what
        // is loaded; turning personalised dictionaries on for the same locale still forces a full
        // reload, because history presence changes.
        if (!forceReloadMainDictionary && isForLocale(newLocale) && isForAccount(account)
                && (mUserHistoryDictionary != null) == usePersonalizedDicts) {
            return;
        }
        closeDictionaries();
        mLocale = newLocale;
        mAccount = account;
        // A null locale leaves everything closed and inactive, and the listener is not told.
        if (newLocale == null) {
            return;
        }
        mMainDictionary = DictionaryFactory.createMainDictionaryFromManager(context, newLocale, fuelGetter);
        // LinkedHashSet drops repeated categories while keeping the order they first appear in the
        // fuel list; null items are skipped.
        final Set<Integer> categories = new LinkedHashSet<>();
        for (DictionaryItem item : fuelGetter.getFuelFiles(context, true)) {
            if (item != null) {
                categories.add(item.category);
            }
        }
        // Every engine type is paired with every category, engine type 1 first: categories [2, 5,
        // 2] give builds for (1,2), (1,5), (2,2), (2,5), and getDLSuggestionResults walks the
        // fuels in this order.
        for (int engineType = 1; engineType <= 2; engineType++) {
            for (int category : categories) {
                mFuelDictionaries.addAll(DictionaryFactory.createFuelWrapFromManager(context,
                        newLocale, fuelGetter, engineType, category));
            }
        }
        mParallelWordDictionary = DictionaryFactory.createFuelWrapFromManager(context, newLocale,
                fuelGetter, 3);
        if (usePersonalizedDicts) {
            // Kept in the app files directory as prefix plus history. plus locale; with no prefix
            // and en_US this is history.en_US.
            mUserHistoryFile = new File(context.getFilesDir(),
                    (dictNamePrefix == null ? "" : dictNamePrefix) + HISTORY + "." + newLocale);
            mUserHistoryDictionary = openUserHistory(mUserHistoryFile, newLocale);
        }
        if (listener != null) {
            // Reported only after all building is done, and from the main collection's state
            // alone.
            listener.onUpdateMainDictionaryAvailability(hasAtLeastOneInitializedMainDictionary());
        }
    }

    /**
     * An existing file is returned only when it reads as a valid dictionary, and is otherwise
     * closed. Then its parent directory is created if missing, and a history is built at the same
     * path with the current binary format version.
     */
    private static NgramDictionary openUserHistory(final File file, final Locale locale) {
        if (file.isFile()) {
            final NgramDictionary dictionary = new NgramDictionary(file.getPath(), 0, file.length(),
                    true, locale, HISTORY, 0, false);
            if (dictionary.isValidDictionary()) {
                return dictionary;
            }
            dictionary.close();
        }
        file.getParentFile().mkdirs();
        return new NgramDictionary(file.getPath(), false, locale, HISTORY, 0,
                BinaryDictionary.FORMAT_VERSION, null);
    }

    @Override
    public void closeDictionaries() {
        // Each dictionary is closed before its reference is dropped, so a later reset starts from
        // nothing.
        if (mMainDictionary != null) {
            mMainDictionary.close();
            mMainDictionary = null;
        }
        for (FuelDictionary fuelDictionary : mFuelDictionaries) {
            fuelDictionary.close();
        }
        mFuelDictionaries.clear();
        mParallelWordDictionary = null;
        if (mUserHistoryDictionary != null) {
            // Flushed before close so entries learned since the last onFinishInput reach the file.
            mUserHistoryDictionary.flushWithGCIfHasUpdated();
            mUserHistoryDictionary.close();
            mUserHistoryDictionary = null;
        }
        mLocale = null;
    }

    @Override
    public boolean hasAtLeastOneInitializedMainDictionary() {
        // Both checks depend on the main collection holding at least one member, not on any
        // loading state of the members.
        return mMainDictionary != null && mMainDictionary.isInitialized();
    }

    @Override
    public boolean hasAtLeastOneUninitializedMainDictionary() {
        return mMainDictionary == null || !mMainDictionary.isInitialized();
    }

    /**
     * Dictionaries load in resetDictionaries itself: nothing is left to wait for.
     */
    @Override
    public void waitForLoadingMainDictionaries(final long timeout, final TimeUnit unit) {
    }

    @Override
    public void waitForLoadingDictionariesForTesting(final long timeout, final TimeUnit unit) {
    }

    /**
     * The word and its pair with the previous word rise in the user history. A word capitalised
     * only because a sentence began is learned in lower case when that form is known.
     */
    @Override
    public void addToUserHistory(final String suggestion, final boolean wasAutoCapitalized,
                                 @Nonnull final NgramContext ngramContext, final long timeStampInSeconds,
                                 final boolean blockPotentiallyOffensive) {
        // Nothing is learned without a history or for null or empty text.
        if (mUserHistoryDictionary == null || suggestion == null || suggestion.isEmpty()) {
            return;
        }
        String word = suggestion;
        // Example: The, capitalised at a sentence start, is learned as the when main or history
        // knows the; otherwise The is kept.
        if (wasAutoCapitalized) {
            final String lower = suggestion.toLowerCase(mLocale);
            if (isValidSuggestionWord(lower)) {
                word = lower;
            }
        }
        // Each commit adds a count of 1 along with whether the word is valid; the timestamp is
        // narrowed to int seconds.
        mUserHistoryDictionary.updateEntriesForWordWithNgramContext(ngramContext, word,
                isValidSuggestionWord(word), 1, (int) timeStampInSeconds);
    }

    @Override
    public String dump(final Context context) {
        return "";
    }

    @Override
    public void dumpDictionaryForDebug(final String dictName) {
    }

    @Nonnull
    @Override
    public List<DictionaryStats> getDictionaryStats(final Context context) {
        // Listed as main, then every fuel in build order, then parallel word, then history; the
        // main and history entries use the loaded locale.
        final ArrayList<DictionaryStats> stats = new ArrayList<>();
        if (mMainDictionary != null) {
            stats.add(new DictionaryStats(mLocale, mMainDictionary.mDictType));
        }
        for (FuelDictionary fuelDictionary : mFuelDictionaries) {
            stats.add(new DictionaryStats(fuelDictionary.mLocale, fuelDictionary.mDictType));
        }
        if (mParallelWordDictionary != null) {
            stats.add(new DictionaryStats(mParallelWordDictionary.mLocale, mParallelWordDictionary.mDictType));
        }
        if (mUserHistoryDictionary != null) {
            stats.add(new DictionaryStats(mLocale, HISTORY));
        }
        return stats;
    }

    @Override
    public void unlearnFromUserHistory(final String word, @Nonnull final NgramContext ngramContext,
                                       final long timeStampInSeconds, final int mode) {
        if (mUserHistoryDictionary != null) {
            // Removes the word's unigram entry; with no history loaded nothing happens.
            mUserHistoryDictionary.removeUnigramEntry(word);
        }
    }

    @Override
    public boolean usesContacts() {
        return false;
    }

    /**
     * The main n-gram collection's words and the user history's, best first. A word both hold is
     * listed once, with the main score plus the history's, so it rises as the user picks it.
     */
    @Nonnull
    @Override
    public SuggestionResults getSuggestionResults(final ComposedData composedData,
                                                  final NgramContext ngramContext, final long proximityInfoHandle,
                                                  final SettingsValuesForSuggestion settingsValuesForSuggestion,
                                                  final int sessionId, final int inputStyle) {
        // One result set is shared by both sources; the beginning-of-sentence flag comes from
        // ngramContext.
        final SuggestionResults results = new SuggestionResults(MAX_RESULTS,
                ngramContext.isBeginningOfSentenceContext(), false);
        // Remembers the first entry seen for each word text so a later history hit can be folded
        // into it.
        final Map<String, SuggestedWordInfo> listed = new HashMap<>();
        // Main is queried before history, which the merge below relies on: only a history word is
        // ever folded into an earlier entry.
        for (Dictionary dictionary : new Dictionary[] {mMainDictionary, mUserHistoryDictionary}) {
            if (dictionary == null) {
                continue;
            }
            // Locale weight 1 and a fresh one-element weight array per call, so a weight one
            // dictionary writes back does not reach the next.
            final ArrayList<SuggestedWordInfo> words = dictionary.getSuggestions(composedData,
                    ngramContext, proximityInfoHandle, settingsValuesForSuggestion, sessionId,
                    1f, new float[] {1f});
            if (words == null) {
                continue;
            }
            for (SuggestedWordInfo word : words) {
                final SuggestedWordInfo main = listed.get(word.mWord);
                // Example: main gives cat at 100 and history gives cat at 20; the main entry is
                // removed and replaced by one cat at 120, keeping main's context, flags, locale
                // and first source.
                if (dictionary == mUserHistoryDictionary && main != null) {
                    results.remove(main);
                    results.add(new SuggestedWordInfo(main.mWord, main.mPrevWordsContext,
                            main.getScore() + word.getScore(), main.mSourceAndScoreList.get(0).first,
                            main.mKindAndFlags, main.mLocale, main.mIndexOfTouchPointOfSecondWord,
                            main.mAutoCommitFirstWordConfidence));
                } else {
                    // A word new to this query is recorded and added unchanged.
                    listed.putIfAbsent(word.mWord, word);
                    results.add(word);
                }
            }
        }
        return results;
    }

    /**
     * The DL fuels' words for the word typed after textBeforeCursor.
     */
    @Nonnull
    @Override
    public SuggestionResults getDLSuggestionResults(final ComposedData composedData,
                                                    final CharSequence textBeforeCursor,
                                                    final boolean shouldSegmentBySpaces) {
        // The beginning-of-sentence flag is fixed to false here, unlike getSuggestionResults; fuel
        // outputs are added in fuel order.
        final SuggestionResults results = new SuggestionResults(MAX_RESULTS, false, false);
        for (FuelDictionary fuelDictionary : mFuelDictionaries) {
            // A null textBeforeCursor is passed as empty text.
            results.addAll(fuelDictionary.toSuggestions(composedData,
                    textBeforeCursor == null ? "" : textBeforeCursor, shouldSegmentBySpaces));
        }
        return results;
    }

    /**
     * Only the loaded locale has dictionaries here; another gives no words.
     */
    @Override
    public SuggestionResults getSuggestionResultsWithSpecificLocale(final String specificLocale,
                                                                    final ComposedData composedData, final NgramContext ngramContext,
                                                                    @Nonnull final long proximityInfoHandle,
                                                                    final SettingsValuesForSuggestion settingsValuesForSuggestion,
                                                                    final int sessionId, final int inputStyle) {
        // Matched against Locale.toString, e.g. en_US, so callers must use that form; any other
        // locale gets an empty result set.
        if (mLocale != null && mLocale.toString().equals(specificLocale)) {
            return getSuggestionResults(composedData, ngramContext, proximityInfoHandle,
                    settingsValuesForSuggestion, sessionId, inputStyle);
        }
        return new SuggestionResults(MAX_RESULTS, ngramContext.isBeginningOfSentenceContext(), false);
    }

    @Override
    public String getLish2LanParallelWordString(final String keyword) {
        // Null when no table is loaded; otherwise the table's fuel is cast to TabMappingFuel.
        return mParallelWordDictionary == null ? null
                : ((TabMappingFuel) mParallelWordDictionary.getFuel()).lookup(keyword);
    }

    @Override
    public String getLan2LishParallelWordString(final String keyword) {
        // Same table as getLish2LanParallelWordString, but queried through translate instead of
        // lookup.
        return mParallelWordDictionary == null ? null
                : ((TabMappingFuel) mParallelWordDictionary.getFuel()).translate(keyword);
    }
}
