/*
 * Adapts a native-backed BinaryDictionary to the Dictionary interface, and most methods simply
 * forward to the wrapped binaryDictionary built in the constructor. getSuggestions turns the
 * engine's NgramWordInfo results into SuggestedWordInfo, scaling each score by a locale multiplier
 * and tagging it with dictVersion. shouldAutoCommit converts the other way. migrateTo rewrites the
 * dictionary file to a new format through a side file and a marker directory, then reloads it in
 * place. The static block loads the native library when the class is initialised.
 */
package com.zennobex.engine;

import android.util.Log;

import com.zennobex.common.utils.LogUtil;
import com.zennobex.inputmethod.latin.BinaryDictionary;
import com.zennobex.inputmethod.latin.Dictionary;
import com.zennobex.inputmethod.latin.NgramContext;
import com.zennobex.inputmethod.latin.SuggestedWords;
import com.zennobex.inputmethod.latin.common.ComposedData;
import com.zennobex.inputmethod.latin.common.FileUtils;
import com.zennobex.inputmethod.latin.makedict.DictionaryHeader;
import com.zennobex.inputmethod.latin.makedict.UnsupportedFormatException;
import com.zennobex.inputmethod.latin.settings.SettingsValuesForSuggestion;
import com.zennobex.inputmethod.latin.utils.BinaryDictionaryUtils;
import com.zennobex.inputmethod.latin.utils.JniUtils;
import com.zennobex.inputmethod.latin.utils.WordInputEventForPersonalization;
import com.zennobex.language.TypingLocaleManager;
import com.zennobex.ngramengine.NgramWordInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

import javax.annotation.Nonnull;

public class NgramDictionary extends Dictionary {
    private int dictVersion;
    /**
     * The wrapped dictionary that every query and update method delegates to; it is assigned only
     * in the constructors.
     */
    private BinaryDictionary binaryDictionary;

    @Override
    public ArrayList<SuggestedWords.SuggestedWordInfo> getSuggestions(
            ComposedData composedData,
            NgramContext ngramContext, long proximityInfo,
            SettingsValuesForSuggestion settingsValuesForSuggestion,
            int sessionId, float correctionWeight, float[] cost
    ) {
        // All arguments are forwarded unchanged. A null result from the binary dictionary is
        // passed back as null, not as an empty list.
        ArrayList<NgramWordInfo> res = binaryDictionary.getSuggestions(composedData, ngramContext, proximityInfo, settingsValuesForSuggestion, sessionId, correctionWeight, cost);
        if (res == null) {
            return null;
        }
        // Sized to the result count because exactly one suggestion is built per engine entry, in
        // the same order.
        ArrayList<SuggestedWords.SuggestedWordInfo> suggestions = new ArrayList<>(res.size());
        for (int i = 0; i < res.size(); i++) {
            NgramWordInfo ngramWordInfo = res.get(i);
            // Scales the raw engine score by the locale multiplier, and the int cast below
            // truncates toward zero. For example, score 10 with multiplier 1.5 gives 15, and with
            // 0.25 it gives 2.
            float score = ngramWordInfo.mScore * TypingLocaleManager.getMultiple(this.mLocale);
            suggestions.add(new SuggestedWords.SuggestedWordInfo(ngramWordInfo.mWord, ngramWordInfo.mPrevWordsContext, (int) score, this.dictVersion, ngramWordInfo.mKindAndFlags, this.mLocale, ngramWordInfo.mIndexOfTouchPointOfSecondWord, ngramWordInfo.mAutoCommitFirstWordConfidence));
        }
        return suggestions;
    }

    @Override
    public boolean isInDictionary(String word) {
        return binaryDictionary.isInDictionary(word);
    }

    @Override
    public int getFrequency(String word) {
        return binaryDictionary.getFrequency(word);
    }

    @Override
    public int getMaxFrequencyOfExactMatches(String word) {
        return binaryDictionary.getMaxFrequencyOfExactMatches(word);
    }

    @Override
    public int getValidPrefixSize(String word) {
        return binaryDictionary.getValidPrefixSize(word);
    }

    @Override
    public boolean shouldAutoCommit(SuggestedWords.SuggestedWordInfo suggestion) {
        // Rebuilds an NgramWordInfo from the suggestion's fields. For a suggestion produced by
        // getSuggestions, the score passed on is the scaled value, not the raw engine score.
        return binaryDictionary.shouldAutoCommit(new NgramWordInfo(suggestion.mWord, suggestion.mPrevWordsContext, suggestion.getScore(), suggestion.mKindAndFlags, suggestion.mIndexOfTouchPointOfSecondWord, suggestion.mAutoCommitFirstWordConfidence));
    }

    /**
     * dictVersion is kept only to tag suggestions; the file range and the remaining flags go to
     * BinaryDictionary.
     */
    public NgramDictionary(String filePath, long offset, long length, boolean hasUpdate, Locale locale, String dictionaryType, int dictVersion, boolean isUseFullEditDistance) {
        super(dictionaryType, locale);
        this.dictVersion = dictVersion;
        this.binaryDictionary = new BinaryDictionary(filePath, offset, length, hasUpdate, locale, isUseFullEditDistance);
    }

    public NgramDictionary(String filePath, boolean hasUpdate, Locale locale, String dictionaryType, int dictVersion, long offset, Map<String, String> attributeMap) {
        super(dictionaryType, locale);
        this.dictVersion = dictVersion;
        this.binaryDictionary = new BinaryDictionary(filePath, hasUpdate, locale, offset, attributeMap);
    }

    public boolean isValidDictionary() {
        return binaryDictionary.isValidDictionary();
    }

    public int getFormatVersion() {
        return binaryDictionary.getFormatVersion();
    }

    public DictionaryHeader getHeader() throws UnsupportedFormatException {
        return binaryDictionary.getHeader();
    }

    @Override
    public void close() {
        binaryDictionary.close();
    }

    public BinaryDictionary.GetNextWordPropertyResult getNextWordProperty(int token) {
        return binaryDictionary.getNextWordProperty(token);
    }

    public boolean isCorrupted() {
        return binaryDictionary.isCorrupted();
    }

    @Override
    protected void finalize() throws Throwable {
        binaryDictionary.finalize();
    }

    public void updateEntriesForInputEvents(WordInputEventForPersonalization[] events) {
        binaryDictionary.updateEntriesForInputEvents(events);
    }

    public boolean flush() {
        return binaryDictionary.flush();
    }

    public boolean updateEntriesForWordWithNgramContext(@Nonnull NgramContext ngramContext, String word,
                                                        boolean isValidWord, int count, int timestamp) {
        return binaryDictionary.updateEntriesForWordWithNgramContext(ngramContext, word, isValidWord, count, timestamp);
    }

    public boolean removeUnigramEntry(String word) {
        return binaryDictionary.removeUnigramEntry(word);
    }

    public boolean addUnigramEntry(String word, int frequency, boolean isNotAWord, boolean isBlacklisted, boolean isPossiblyOffensive, int timestamp) {
        return binaryDictionary.addUnigramEntry(word, frequency, isNotAWord, isBlacklisted, isPossiblyOffensive, timestamp);
    }

    public boolean needsToRunGC(boolean blocking) {
        return binaryDictionary.needsToRunGC(blocking);
    }

    public boolean addNgramEntry(NgramContext ngramContext, String word, int frequency, int timestamp) {
        return binaryDictionary.addNgramEntry(ngramContext, word, frequency, timestamp);
    }

    public boolean flushWithGC() {
        return binaryDictionary.flushWithGC();
    }

    /**
     * The steps must run in this order: create the marker directory, write the migrated copy,
     * close the open dictionary, delete the old file, rename the copy onto the old path, then
     * reload. The finally block removes the marker whatever the outcome.
     */
    public boolean migrateTo(int newFormatVersion) {
        LogUtil.i("xthkb", "BinaryDictionary.migrateTo() newFormatVersion = " + newFormatVersion + "; mDictFilePath = " + binaryDictionary.getDictFilePath());
        // An invalid dictionary is never migrated, and no marker is created for it.
        if (!isValidDictionary()) {
            return false;
        }
        // The marker is a directory beside the dictionary file with a .migrating suffix. Finding
        // it already present on entry means an earlier attempt exited without reaching the finally
        // block below.
        File markerFileForOngoingMigration = new File(binaryDictionary.getDictFilePath() + ".migrating");
        if (!markerFileForOngoingMigration.exists()) {
            // If the marker cannot be created, migration stops before any dictionary file is
            // touched.
            if (!markerFileForOngoingMigration.mkdir()) {
                Log.e("NgramDictionaryWrap", "Cannot create a dir (" + markerFileForOngoingMigration.getAbsolutePath() + ") to record migration.");
                return false;
            }
            try {
                // The new-format copy is written beside the original with a .migrate suffix, so
                // the old file stays intact until the copy succeeds.
                String migratedFilePath = binaryDictionary.getDictFilePath() + ".migrate";
                if (!binaryDictionary.migrateDictionary(migratedFilePath, newFormatVersion)) {
                    return false;
                }
                // The dictionary is closed before its file is deleted. Its path is still read from
                // the closed object on the following lines.
                close();
                File oldDictFile = new File(binaryDictionary.getDictFilePath());
                File migratedDictFile = new File(migratedFilePath);
                // A failed delete or rename returns false and leaves the dictionary closed and not
                // reloaded.
                if (!FileUtils.deleteRecursively(oldDictFile)) {
                    return false;
                }
                if (!BinaryDictionaryUtils.renameDict(migratedDictFile, oldDictFile)) {
                    return false;
                }
                // Reloads from offset 0 over the full length of the renamed file, keeping the
                // previous updatable flag.
                binaryDictionary.loadDictionary(oldDictFile.getAbsolutePath(), 0, oldDictFile.length(), binaryDictionary.isUpdatable());
                return true;
            } finally {
                // Runs on every exit from the try, including exceptions, so a marker left behind
                // comes from an exit that skipped this block.
                markerFileForOngoingMigration.delete();
            }
        } else {
            // A marker found on entry is deleted and this call refuses to migrate, so the next
            // call starts a fresh attempt.
            markerFileForOngoingMigration.delete();
            Log.e("NgramDictionaryWrap", "Previous migration attempt failed probably due to a crash. Giving up using the old dictionary (" + binaryDictionary.getDictFilePath() + ").");
            return false;
        }
    }

    public boolean flushWithGCIfHasUpdated() {
        return binaryDictionary.flushWithGCIfHasUpdated();
    }

    static {
        // Loads the native library once, when the class is initialised and before any instance is
        // built.
        JniUtils.loadNativeLibrary();
    }
}
