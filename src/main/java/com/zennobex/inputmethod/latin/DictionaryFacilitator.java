/*
 * Declares the single interface through which the input method drives a group of dictionaries. It
 * covers locale and account binding, loading and closing, waiting for main dictionaries, learning
 * into and unlearning from user history, spelling validity checks with pluggable caches,
 * suggestion queries, and parallel-word lookups in both directions. The dictionary groups are
 * named by type strings, and dictionary files are supplied through the nested FuelGetter callback.
 */
package com.zennobex.inputmethod.latin;

import android.content.Context;
import android.util.LruCache;

import com.zennobex.common.domain.DictionaryItem;
import com.zennobex.inputmethod.latin.common.ComposedData;
import com.zennobex.inputmethod.latin.settings.SettingsValuesForSuggestion;
import com.zennobex.inputmethod.latin.utils.SuggestionResults;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * This class groups a collection of dictionaries and provides a unified interface for operating
 * them.
 */
public interface DictionaryFacilitator {
    /**
     * Type names for every dictionary the facilitator may hold; "main", "s2w", "s2s" and
     * "parallel_word" match the type strings DictionaryFactory gives the dictionaries it builds.
     */
    String[] ALL_DICTIONARY_TYPES =
            {"main", "s2w", "s2s", "contacts", "history", "user", "parallel_word"};

    /**
     * The subset of ALL_DICTIONARY_TYPES that is user-specific; the other four are built from fuel
     * files or resources.
     */
    String[] DYNAMIC_DICTIONARY_TYPES =
            {"contacts", "history", "user"};


    boolean isActive();

    boolean isForAccount(@Nullable final String account);

    Locale getLocale();

    boolean isForLocale(Locale locale);

    ExpandableBinaryDictionary getSubDictForTesting(String dictName);

    boolean clearUserHistoryDictionary(final Context context);

    /**
     * The read and write caches are set separately, so a lookup may read from one LruCache and
     * record its result in another.
     */
    void setValidSpellingWordReadCache(final LruCache<String, Boolean> cache);

    void setValidSpellingWordWriteCache(final LruCache<String, Boolean> cache);

    boolean isValidSpellingWord(String word);

    boolean isValidSuggestionWord(String word);
    /**
     * Paired with isValidSuggestionWord as a separate query over the same text the editor holds.
     */
    int getValidPrefixSize(String text);

    /**
     * Source of the dictionary files. DictionaryFactory always passes true for onDemand, then
     * keeps only the items whose engine, and sometimes category, match what it is building.
     */
    interface FuelGetter {
        ArrayList<DictionaryItem> getFuelFiles(final Context context, final boolean onDemand);
    }

    /**
     * Test entry point that takes explicit dictionary files and attributes, instead of the locale
     * and flag choices resetDictionaries takes.
     */
    void resetDictionariesForTesting(final Context context, final Locale locale, final ArrayList<String> dictionaryTypes,
                                     final HashMap<String, File> dictionaryFiles, final Map<String, Map<String, String>> additionalDictAttributes, @Nullable final String account,
                                     @Nonnull final FuelGetter fuelGetter);

    void onStartInput();

    void onFinishInput(final Context context);

    /**
     * Reports whether a main dictionary became available after a reset.
     */
    interface DictionaryInitializationListener {
        void onUpdateMainDictionaryAvailability(final boolean hasMainDictionary);
    }

    /**
     * The dictNamePrefix, account and fuelGetter together decide which dictionaries are loaded for
     * newLocale; listener may be null.
     */
    void resetDictionaries(final Context context, final Locale newLocale,
                           final boolean useContactsDict, final boolean usePersonalizedDicts, final boolean forceReloadMainDictionary,
                           @Nullable final String account, final String dictNamePrefix,
                           @Nullable final DictionaryInitializationListener listener, @Nonnull final FuelGetter fuelGetter);

    void closeDictionaries();

    boolean hasAtLeastOneInitializedMainDictionary();

    boolean hasAtLeastOneUninitializedMainDictionary();

    /**
     * Blocks the caller up to the given timeout, and throws if the waiting thread is interrupted.
     */
    void waitForLoadingMainDictionaries(final long timeout, final TimeUnit unit) throws InterruptedException;

    void waitForLoadingDictionariesForTesting(final long timeout, final TimeUnit unit) throws InterruptedException;

    /**
     * The timestamp is in seconds, matching the unlearnFromUserHistory parameter.
     */
    void addToUserHistory(final String suggestion, final boolean wasAutoCapitalized, @Nonnull final NgramContext ngramContext, final long timeStampInSeconds, final boolean blockPotentiallyOffensive);

    String dump(
                final Context context);

    void dumpDictionaryForDebug(final String dictName);

    @Nonnull
    List<DictionaryStats> getDictionaryStats(final Context context);

    void unlearnFromUserHistory(final String word,
                                @Nonnull final NgramContext ngramContext, final long timeStampInSeconds, final int mode);

    boolean usesContacts();

    @Nonnull
    SuggestionResults getSuggestionResults(final ComposedData composedData,
                                           final NgramContext ngramContext, final long proximityInfoHandle,
                                           final SettingsValuesForSuggestion settingsValuesForSuggestion, final int sessionId,
                                           final int inputStyle);

    /**
     * Takes raw text before the cursor rather than an NgramContext, and can split input on spaces.
     */
    @Nonnull
    SuggestionResults getDLSuggestionResults(final ComposedData composedData,
                                                      CharSequence textBeforeCursor, final boolean shouldSegmentBySpaces);

    /**
     * The locale comes as a string here, instead of being the facilitator's current locale.
     */
    SuggestionResults getSuggestionResultsWithSpecificLocale(final String specificLocale,
                                                             final ComposedData composedData, final NgramContext ngramContext, final long proximityInfoHandle,
                                                             final SettingsValuesForSuggestion settingsValuesForSuggestion, final int sessionId,
                                                             final int inputStyle);

    /**
     * Both parallel-word lookups map a keyword to a string, one per direction.
     */
    String getLish2LanParallelWordString(String keyword);

    String getLan2LishParallelWordString(String keyword);
}
