/*
 * Holds a text n-gram dictionary entirely in memory. loadDictionary parses a file, or a byte range
 * of one, into header attributes, words with a frequency and flags, and next-word frequencies
 * keyed by the previous words; writeTo writes the same maps back in the same record order.
 * getSuggestions ranks words against a typed word or, in batch mode, against a gesture stroke,
 * adding the next-word frequency of the longest previous-words key found. The update methods work
 * only on an updatable, valid dictionary, mark it as changed, and reach the file only on flush.
 */
package com.zennobex.inputmethod.latin;

import com.zennobex.inputmethod.keyboard.ProximityInfo;
import com.zennobex.inputmethod.latin.common.ComposedData;
import com.zennobex.inputmethod.latin.common.InputPointers;
import com.zennobex.inputmethod.latin.makedict.DictionaryHeader;
import com.zennobex.inputmethod.latin.makedict.UnsupportedFormatException;
import com.zennobex.inputmethod.latin.settings.SettingsValuesForSuggestion;
import com.zennobex.inputmethod.latin.utils.BinaryDictionaryUtils;
import com.zennobex.inputmethod.latin.utils.WordInputEventForPersonalization;
import com.zennobex.keyboardview.keyboard.Key;
import com.zennobex.ngramengine.NgramWordInfo;

import java.io.ByteArrayInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * An n-gram dictionary file, read and written in Java. The file (or its part from offset over
 * length bytes) is UTF-8 text, one record a line, fields split by tabs:
 * <pre>
 *   ZDICT  formatVersion             first line
 *   h      key     value             header attribute (locale, version, ...)
 *   w      word    frequency [flags] word with its frequency 0..255; flags: n not a word,
 *                                    b blacklisted, o possibly offensive
 *   n      prev words  word  frequency   next word after the previous words (nearest last,
 *                                    space separated)
 * </pre>
 */
public final class BinaryDictionary {
    public static final String MAGIC = "ZDICT";
    public static final int MIN_FORMAT_VERSION = 1;
    public static final int FORMAT_VERSION = 2;
    public static final int MAX_FREQUENCY = 255;
    /**
     * Suggestions are cut to this many after they are sorted by score.
     */
    private static final int MAX_RESULTS = 18;
    /**
     * Kinds stored in each NgramWordInfo: an exact or near match is a correction, a prefix match
     * is a completion, and a next word with nothing typed is a prediction.
     */
    private static final int KIND_CORRECTION = 1;
    private static final int KIND_COMPLETION = 2;
    private static final int KIND_PREDICTION = 8;

    /**
     * One word's entry; the file's flags n, b and o map onto these booleans.
     */
    private static final class Word {
        int frequency;
        boolean notAWord;
        boolean blacklisted;
        boolean offensive;
    }

    private String mDictFilePath;
    private boolean mIsUpdatable;
    private final boolean mUseFullEditDistance;
    private final Locale mLocale;
    /**
     * True only after a complete parse or a successful write on creation; close sets it false, and
     * every read and update checks it.
     */
    private boolean mValid;
    private boolean mCorrupted;
    /**
     * Set by every change and cleared by flush, so flushWithGCIfHasUpdated writes only when
     * something changed.
     */
    private boolean mHasUpdated;
    private int mFormatVersion;
    private final Map<String, String> mAttributes = new LinkedHashMap<>();
    /**
     * LinkedHashMap keeps the file's order, so a write gives the same order back, and the tokens
     * of getNextWordProperty stay the same while nothing is added or removed.
     */
    private final Map<String, Word> mWords = new LinkedHashMap<>();
    /**
     * The key is the previous words joined by single spaces, nearest last; the value maps each
     * next word to its frequency.
     */
    private final Map<String, Map<String, Integer>> mNgrams = new LinkedHashMap<>();

    public BinaryDictionary(String filename, long offset, long length, boolean isUpdatable,
                            Locale locale, boolean useFullEditDistance) {
        mLocale = locale;
        mUseFullEditDistance = useFullEditDistance;
        loadDictionary(filename, offset, length, isUpdatable);
    }

    /** Creates an empty updatable dictionary file of the given format version and attributes. */
    public BinaryDictionary(String filename, boolean useFullEditDistance, Locale locale,
                            long formatVersion, Map<String, String> attributeMap) {
        mLocale = locale;
        mUseFullEditDistance = useFullEditDistance;
        mDictFilePath = filename;
        mIsUpdatable = true;
        // The long is narrowed to int, and the range check below uses the narrowed value.
        mFormatVersion = (int) formatVersion;
        if (attributeMap != null) {
            mAttributes.putAll(attributeMap);
        }
        // The given locale fills the locale attribute only when the map does not already have one.
        if (locale != null && !mAttributes.containsKey(DictionaryHeader.DICTIONARY_LOCALE_KEY)) {
            mAttributes.put(DictionaryHeader.DICTIONARY_LOCALE_KEY, locale.toString());
        }
        // The file is written at once; a version out of range, or a failed write, leaves the
        // dictionary invalid.
        mValid = mFormatVersion >= MIN_FORMAT_VERSION && mFormatVersion <= FORMAT_VERSION
                && writeTo(filename, mFormatVersion);
    }

    public void loadDictionary(String path, long offset, long length, boolean isUpdatable) {
        mDictFilePath = path;
        mIsUpdatable = isUpdatable;
        // Every call starts from empty maps and cleared flags, so a failed load leaves an invalid,
        // empty dictionary rather than the old contents.
        mValid = false;
        mCorrupted = false;
        mHasUpdated = false;
        mAttributes.clear();
        mWords.clear();
        mNgrams.clear();
        File file = new File(path);
        // A missing file, a negative offset, a zero length, or a range past the end returns with
        // mValid false but mCorrupted also false, unlike a parse failure.
        if (!file.isFile() || offset < 0 || length <= 0 || offset + length > file.length()) {
            return;
        }
        // The whole range is read into memory before any parsing.
        byte[] bytes = new byte[(int) length];
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            raf.seek(offset);
            raf.readFully(bytes);
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    new ByteArrayInputStream(bytes), StandardCharsets.UTF_8));
            // An empty first line gives no line at all, which split turns into no fields, so it
            // fails the magic check.
            String[] head = split(reader.readLine());
            if (head.length != 2 || !MAGIC.equals(head[0])) {
                mCorrupted = true;
                return;
            }
            // A version that is not a number throws, and the catch below records that as
            // corruption. The version's range is not checked here but in isValidDictionary.
            mFormatVersion = Integer.parseInt(head[1]);
            for (String line; (line = reader.readLine()) != null; ) {
                String[] f = split(line);
                // Extra fields after the expected ones are ignored on h and w lines, but an n line
                // needs exactly four fields.
                if (f.length >= 3 && "h".equals(f[0])) {
                    mAttributes.put(f[1], f[2]);
                } else if (f.length >= 3 && "w".equals(f[0])) {
                    // A repeated w line for the same word overwrites the earlier frequency and
                    // flags.
                    Word word = word(f[1]);
                    word.frequency = Integer.parseInt(f[2]);
                    String flags = f.length > 3 ? f[3] : "";
                    word.notAWord = flags.indexOf('n') >= 0;
                    word.blacklisted = flags.indexOf('b') >= 0;
                    word.offensive = flags.indexOf('o') >= 0;
                } else if (f.length == 4 && "n".equals(f[0])) {
                    ngrams(f[1]).put(f[2], Integer.parseInt(f[3]));
                } else if (!line.isEmpty()) {
                    mCorrupted = true;
                    return;
                }
            }
            mValid = true;
        } catch (IOException | RuntimeException e) {
            mCorrupted = true;
        }
    }

    private static String[] split(String line) {
        // The -1 limit keeps trailing empty fields. Example: a w line "w", "word", "5", then a tab
        // and no flags, splits into four fields with an empty fourth.
        return line == null ? new String[0] : line.split("\t", -1);
    }

    private Word word(String text) {
        Word word = mWords.get(text);
        if (word == null) {
            word = new Word();
            mWords.put(text, word);
        }
        return word;
    }

    private Map<String, Integer> ngrams(String prevWords) {
        Map<String, Integer> next = mNgrams.get(prevWords);
        if (next == null) {
            next = new LinkedHashMap<>();
            mNgrams.put(prevWords, next);
        }
        return next;
    }

    /** The previous words of the context as a key, the nearest last; null without any. */
    private static String contextKey(NgramContext ngramContext, int count) {
        // Null when count is below 1 or the context has fewer previous words than count.
        if (ngramContext == null || ngramContext.getPrevWordCount() < count || count < 1) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int n = count; n >= 1; n--) {
            // A missing word at any position drops the whole key rather than being skipped.
            if (ngramContext.getNthPrevWord(n) == null) {
                return null;
            }
            sb.append(ngramContext.getNthPrevWord(n)).append(n > 1 ? " " : "");
        }
        return sb.toString();
    }

    /** Next words after the longest known part of the context, and that part. */
    private Map<String, Integer> nextWords(NgramContext ngramContext, String[] usedKey) {
        int count = ngramContext == null ? 0 : ngramContext.getPrevWordCount();
        // Longest key first: with three previous words it tries the three-word key, then two, then
        // one, and stops at the first key that has entries.
        for (int n = count; n >= 1; n--) {
            String key = contextKey(ngramContext, n);
            if (key != null && mNgrams.containsKey(key)) {
                usedKey[0] = key;
                return mNgrams.get(key);
            }
        }
        // With no match, the key is empty and the map is empty, so no word gets a bonus.
        usedKey[0] = "";
        return new HashMap<>();
    }

    private boolean isShown(Word word, SettingsValuesForSuggestion settings) {
        // Not-a-word and blacklisted entries are always hidden; offensive ones are hidden only
        // when settings exist and ask for it.
        return !word.notAWord && !word.blacklisted
                && !(word.offensive && settings != null && settings.mBlockPotentiallyOffensive);
    }

    public ArrayList<NgramWordInfo> getSuggestions(ComposedData composedData,
            NgramContext ngramContext, long proximityInfoHandle,
            SettingsValuesForSuggestion settingsValuesForSuggestion, int sessionId,
            float weightForLocale, float[] inOutWeightOfLangModelVsSpatialModel) {
        if (!mValid) {
            // Returns null, not an empty list, for an invalid or closed dictionary.
            return null;
        }
        // A one-element array that nextWords fills with the matched key.
        String[] usedKey = new String[1];
        Map<String, Integer> next = nextWords(ngramContext, usedKey);
        if (composedData != null && composedData.mIsBatchMode) {
            return getBatchSuggestions(composedData.mInputPointers, proximityInfoHandle, next,
                    usedKey[0], settingsValuesForSuggestion);
        }
        // Matching ignores case: both sides are lowercased in the root locale, and each suggestion
        // keeps the word's own spelling.
        String typed = composedData == null || composedData.mTypedWord == null ? ""
                : composedData.mTypedWord.toLowerCase(Locale.ROOT);
        // Full edit distance allows two edits; otherwise one.
        int maxDistance = mUseFullEditDistance ? 2 : 1;
        List<NgramWordInfo> found = new ArrayList<>();
        for (Map.Entry<String, Word> entry : mWords.entrySet()) {
            String text = entry.getKey();
            Word word = entry.getValue();
            if (!isShown(word, settingsValuesForSuggestion)) {
                continue;
            }
            Integer ngramFrequency = next.get(text);
            int bonus = ngramFrequency == null ? 0 : ngramFrequency;
            String lower = text.toLowerCase(Locale.ROOT);
            int kind;
            int score;
            // With frequencies within 0..255, an exact match scores at least 510, which no
            // completion (at most 255 + 255) reaches. Example: typed "th", word "the" with
            // frequency 200 and next-word frequency 50 scores 250 as a completion.
            if (typed.isEmpty()) {
                // With nothing typed, only words that follow the context are offered, and their
                // next-word frequency counts twice.
                if (ngramFrequency == null) {
                    continue;
                }
                kind = KIND_PREDICTION;
                score = bonus * 2 + word.frequency;
            } else if (lower.equals(typed)) {
                kind = KIND_CORRECTION;
                score = MAX_FREQUENCY * 2 + word.frequency + bonus;
            } else if (lower.startsWith(typed)) {
                kind = KIND_COMPLETION;
                score = word.frequency + bonus;
            } else if (Math.abs(lower.length() - typed.length()) <= maxDistance
                    && BinaryDictionaryUtils.editDistance(lower, typed) <= maxDistance) {
                // The length test lets words whose length differs by more than the allowed edits
                // skip the edit distance. A near match gets only half its own frequency.
                kind = KIND_CORRECTION;
                score = word.frequency / 2 + bonus;
            } else {
                continue;
            }
            // The context key is attached only when the word got a bonus from it.
            found.add(new NgramWordInfo(text, bonus > 0 ? usedKey[0] : "", score, kind, -1, 0));
        }
        // Highest score first; List.sort is stable, so words with equal scores keep dictionary
        // order.
        found.sort((a, b) -> Integer.compare(b.mScore, a.mScore));
        // Copied out of the subList view, so the result is a list of its own.
        return new ArrayList<>(found.subList(0, Math.min(MAX_RESULTS, found.size())));
    }

    /**
     * The words a gesture stroke may stand for, on the keys that the proximity handle stands for:
     * the key of each letter lies near the stroke, in the word's order, the first near its start
     * and the last near its end, and the stroke keeps near the path between those keys. Ranked
     * by frequency less how far the stroke strays (MAX_FREQUENCY a key width).
     */
    private ArrayList<NgramWordInfo> getBatchSuggestions(InputPointers pointers,
            long proximityInfoHandle, Map<String, Integer> next, String usedKey,
            SettingsValuesForSuggestion settings) {
        // The keys behind the handle, indexed by lowercased code; when two keys share a code, the
        // later one wins.
        Map<Integer, Key> keys = new HashMap<>();
        for (Object key : ProximityInfo.getKeys(proximityInfoHandle)) {
            if (key instanceof Key) {
                keys.put(Character.toLowerCase(((Key) key).getCode()), (Key) key);
            }
        }
        // An empty stroke gives an empty list here, whereas an invalid dictionary gives null from
        // getSuggestions.
        if (pointers == null || pointers.getPointerSize() == 0) {
            return new ArrayList<>();
        }
        List<NgramWordInfo> found = new ArrayList<>();
        for (Map.Entry<String, Word> entry : mWords.entrySet()) {
            String text = entry.getKey();
            if (!isShown(entry.getValue(), settings)) {
                continue;
            }
            // A word with a letter that has no key, or a word too far from the stroke, is dropped.
            float distance = strokeDistance(text.toLowerCase(Locale.ROOT), keys, pointers);
            if (distance < 0) {
                continue;
            }
            Integer ngramFrequency = next.get(text);
            int bonus = ngramFrequency == null ? 0 : ngramFrequency;
            // Example: a word with frequency 120, no bonus, and a distance of 0.35 key widths
            // scores 120 − round(0.35 × 255) = 120 − 89 = 31. A score can go negative.
            int score = entry.getValue().frequency + bonus - Math.round(distance * MAX_FREQUENCY);
            found.add(new NgramWordInfo(text, bonus > 0 ? usedKey : "", score, KIND_CORRECTION, -1, 0));
        }
        found.sort((a, b) -> Integer.compare(b.mScore, a.mScore));
        return new ArrayList<>(found.subList(0, Math.min(MAX_RESULTS, found.size())));
    }

    /**
     * How far, in key widths, the stroke strays from the word's keys and the path between them;
     * -1 when a letter has no key or its key is more than a key width from the stroke.
     */
    private static float strokeDistance(String word, Map<Integer, Key> keys, InputPointers pointers) {
        // Counts code points, so a character outside the basic plane is still one letter with one
        // key.
        int count = word.codePointCount(0, word.length());
        float[] keyX = new float[count];
        float[] keyY = new float[count];
        float width = 0;
        for (int i = 0, offset = 0; i < count; i++, offset = word.offsetByCodePoints(offset, 1)) {
            Key key = keys.get(word.codePointAt(offset));
            if (key == null) {
                return -1;
            }
            keyX[i] = key.getX() + key.getWidth() / 2f;
            keyY[i] = key.getY() + key.getHeight() / 2f;
            // width ends up as the mean width of the word's keys, which is the yardstick for every
            // limit below.
            width += key.getWidth() / (float) count;
        }
        int[] xs = pointers.getXCoordinates();
        int[] ys = pointers.getYCoordinates();
        int last = pointers.getPointerSize() - 1;
        // The stroke's first and last points must each lie within a key width of the centres of
        // the first and last letters' keys.
        float start = (float) Math.hypot(keyX[0] - xs[0], keyY[0] - ys[0]);
        float end = (float) Math.hypot(keyX[count - 1] - xs[last], keyY[count - 1] - ys[last]);
        if (start > width || end > width) {
            return -1;
        }
        // For a one-letter word, start and end measure the same key, so its distance counts twice.
        float letters = start + end;
        // each letter between takes the first part of the stroke after the last letter's that
        // comes within a key width of it, followed while it comes nearer
        int part = 0;
        for (int i = 1; i < count - 1; i++) {
            int best = -1;
            float bestDistance = width;
            for (int p = part; p <= Math.max(0, last - 1); p++) {
                float d = segmentDistance(keyX[i], keyY[i], xs[p], ys[p], xs[Math.min(p + 1, last)],
                        ys[Math.min(p + 1, last)]);
                // With <=, a later segment at the same distance wins; the scan stops once the
                // distance grows again after a match.
                if (d <= bestDistance) {
                    best = p;
                    bestDistance = d;
                } else if (best >= 0) {
                    break;
                }
            }
            // A middle letter that no segment comes within a key width of rules the word out.
            if (best < 0) {
                return -1;
            }
            part = best;
            letters += bestDistance;
        }
        // path is the mean, over all stroke points, of each point's distance to the nearest
        // segment between consecutive keys, or to the first key's centre for a one-letter word.
        float path = 0;
        for (int p = 0; p <= last; p++) {
            float nearest = (float) Math.hypot(keyX[0] - xs[p], keyY[0] - ys[p]);
            for (int i = 1; i < count; i++) {
                nearest = Math.min(nearest, segmentDistance(xs[p], ys[p], keyX[i - 1], keyY[i - 1],
                        keyX[i], keyY[i]));
            }
            path += nearest / (last + 1);
        }
        // Example: letters 50 px for two letters, path 10 px and width 100 px give (25 + 10) / 100
        // = 0.35. A mean path above one key width rules the word out.
        return path > width ? -1 : (letters / count + path) / width;
    }

    /** The distance from the point (x, y) to the segment from a to b. */
    private static float segmentDistance(float x, float y, float ax, float ay, float bx, float by) {
        float dx = bx - ax;
        float dy = by - ay;
        float length = dx * dx + dy * dy;
        // t is the point's projection onto the segment, clamped to 0..1 so the nearest point stays
        // on the segment; a zero-length segment uses its start.
        float t = length == 0 ? 0 : Math.max(0, Math.min(1, ((x - ax) * dx + (y - ay) * dy) / length));
        return (float) Math.hypot(x - ax - t * dx, y - ay - t * dy);
    }

    public boolean isInDictionary(String word) {
        // A word that is stored but marked not-a-word or blacklisted therefore counts as not in
        // the dictionary.
        return getFrequency(word) != Dictionary.NOT_A_PROBABILITY;
    }

    public int getFrequency(String word) {
        Word entry = word == null ? null : mWords.get(word);
        return entry == null || entry.notAWord || entry.blacklisted
                ? Dictionary.NOT_A_PROBABILITY : entry.frequency;
    }

    public int getMaxFrequencyOfExactMatches(String word) {
        int max = Dictionary.NOT_A_PROBABILITY;
        for (String text : mWords.keySet()) {
            // Example: with "us" and "US" both stored, a query for "us" gets the higher of their
            // frequencies; with no match the result stays NOT_A_PROBABILITY.
            if (text.equalsIgnoreCase(word)) {
                max = Math.max(max, getFrequency(text));
            }
        }
        return max;
    }

    /** The length of the longest start of the word that some word of the dictionary starts with. */
    public int getValidPrefixSize(String word) {
        int best = 0;
        for (String text : mWords.keySet()) {
            int i = 0;
            // Compares char by char, with case, and counts hidden entries too. Example: "helo"
            // against a stored "hello" matches "hel", giving 3; an empty word gives 0.
            while (i < word.length() && i < text.length() && text.charAt(i) == word.charAt(i)) {
                i++;
            }
            best = Math.max(best, i);
        }
        return best;
    }

    public boolean shouldAutoCommit(NgramWordInfo candidate) {
        // Depends only on validity and the candidate's confidence, not on whether the candidate's
        // word is in this dictionary.
        return mValid && candidate.mAutoCommitFirstWordConfidence > 0;
    }

    public boolean isValidDictionary() {
        // Also checks the version read from the file, which loadDictionary left unchecked.
        return mValid && mFormatVersion >= MIN_FORMAT_VERSION && mFormatVersion <= FORMAT_VERSION;
    }

    public int getFormatVersion() {
        return mFormatVersion;
    }

    public DictionaryHeader getHeader() throws UnsupportedFormatException {
        if (!isValidDictionary()) {
            throw new UnsupportedFormatException("Cannot read the header of " + mDictFilePath);
        }
        // The header gets a copy of the attributes, so changes to it do not reach this dictionary.
        return new DictionaryHeader(mFormatVersion, new HashMap<>(mAttributes));
    }

    public static final class GetNextWordPropertyResult {
        public final String mWord;
        public final int mFrequency;
        public final int mNextToken;

        GetNextWordPropertyResult(String word, int frequency, int nextToken) {
            mWord = word;
            mFrequency = frequency;
            mNextToken = nextToken;
        }
    }

    /** The word at token (0 first); the next token is 0 after the last word. */
    public GetNextWordPropertyResult getNextWordProperty(int token) {
        // Tokens are indexes into the current word order, rebuilt on every call; a walk that
        // starts at 0 ends when the next token comes back as 0.
        List<String> words = new ArrayList<>(mWords.keySet());
        if (token < 0 || token >= words.size()) {
            // A token out of range returns no word, with next token 0.
            return new GetNextWordPropertyResult(null, Dictionary.NOT_A_PROBABILITY, 0);
        }
        String word = words.get(token);
        return new GetNextWordPropertyResult(word, mWords.get(word).frequency,
                token + 1 < words.size() ? token + 1 : 0);
    }

    public boolean isCorrupted() {
        return mCorrupted;
    }

    public void close() {
        // The attributes and the path are kept. Afterwards, reads find no words and every update
        // fails until loadDictionary runs again.
        mValid = false;
        mWords.clear();
        mNgrams.clear();
    }

    @Override
    public void finalize() {
        close();
    }

    public boolean isUpdatable() {
        return mIsUpdatable;
    }

    public String getDictFilePath() {
        return mDictFilePath;
    }

    private static int cap(int frequency) {
        // Clamps into 0..255. The update methods use it on every frequency they store, but
        // frequencies read from a file are not clamped.
        return Math.max(0, Math.min(MAX_FREQUENCY, frequency));
    }

    public boolean addUnigramEntry(String word, int frequency, boolean isNotAWord,
                                   boolean isBlacklisted, boolean isPossiblyOffensive,
                                   int timestamp) {
        if (!mIsUpdatable || !mValid || word == null || word.isEmpty()) {
            return false;
        }
        // An existing word is overwritten, frequency and flags alike, rather than added to.
        Word entry = word(word);
        entry.frequency = cap(frequency);
        entry.notAWord = isNotAWord;
        entry.blacklisted = isBlacklisted;
        entry.offensive = isPossiblyOffensive;
        mHasUpdated = true;
        return true;
    }

    public boolean removeUnigramEntry(String word) {
        if (!mIsUpdatable || !mValid || mWords.remove(word) == null) {
            return false;
        }
        // Also removes the word as a next word of every context.
        for (Map<String, Integer> next : mNgrams.values()) {
            next.remove(word);
        }
        mHasUpdated = true;
        return true;
    }

    public boolean addNgramEntry(NgramContext ngramContext, String word, int frequency,
                                 int timestamp) {
        // The key uses all of the context's previous words, and the word must already be a
        // unigram.
        String key = contextKey(ngramContext, ngramContext == null ? 0 : ngramContext.getPrevWordCount());
        if (!mIsUpdatable || !mValid || key == null || !mWords.containsKey(word)) {
            return false;
        }
        ngrams(key).put(word, cap(frequency));
        mHasUpdated = true;
        return true;
    }

    /** Learns a typed word: its frequency and that of its next-word pair rise by count. */
    public boolean updateEntriesForWordWithNgramContext(NgramContext ngramContext, String word,
                                                        boolean isValidWord, int count,
                                                        int timestamp) {
        if (!mIsUpdatable || !mValid || word == null || word.isEmpty()) {
            return false;
        }
        Word entry = mWords.get(word);
        // A new word starts at frequency 0 before count is added, and is marked not-a-word when
        // isValidWord is false. A valid sighting clears that mark on an existing word, but an
        // invalid one never sets it.
        if (entry == null) {
            entry = word(word);
            entry.notAWord = !isValidWord;
        } else if (isValidWord) {
            entry.notAWord = false;
        }
        // Example: frequency 250 plus a count of 10 is clamped to 255.
        entry.frequency = cap(entry.frequency + count);
        // Only the nearest previous word is learned as context, unlike addNgramEntry, which keys
        // on all of them.
        String key = contextKey(ngramContext, 1);
        if (key != null) {
            Map<String, Integer> next = ngrams(key);
            Integer old = next.get(word);
            next.put(word, cap((old == null ? 0 : old) + count));
        }
        mHasUpdated = true;
        return true;
    }

    public void updateEntriesForInputEvents(WordInputEventForPersonalization[] inputEvents) {
        for (WordInputEventForPersonalization event : inputEvents) {
            // Each event counts once.
            updateEntriesForWordWithNgramContext(event.mNgramContext, event.mTargetWord,
                    event.mIsValid, 1, event.mTimestamp);
        }
    }

    public boolean flush() {
        if (!mIsUpdatable || !mValid) {
            return false;
        }
        mHasUpdated = false;
        // Writes the whole dictionary again, not only the changes.
        return writeTo(mDictFilePath, mFormatVersion);
    }

    /** Nothing to compact in this format: the same as flush. */
    public boolean flushWithGC() {
        return flush();
    }

    public boolean flushWithGCIfHasUpdated() {
        // When nothing changed, it reports success without touching the file.
        return !mHasUpdated || flushWithGC();
    }

    public boolean needsToRunGC(boolean mindsBlockByGC) {
        return false;
    }

    /** Writes the dictionary to newPath in the given format version. */
    public boolean migrateDictionary(String newPath, int newFormatVersion) {
        // Writes a copy with the new version in its first line; this object keeps its own path and
        // version.
        return mValid && newFormatVersion >= MIN_FORMAT_VERSION
                && newFormatVersion <= FORMAT_VERSION && writeTo(newPath, newFormatVersion);
    }

    private boolean writeTo(String path, int formatVersion) {
        File file = new File(path);
        // Missing parent folders are created first; if they still do not exist, opening the file
        // fails and the method returns false.
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        // The file is truncated and written in place, so a failure part-way leaves a partial file
        // and returns false.
        try (Writer out = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            out.write(MAGIC + "\t" + formatVersion + "\n");
            for (Map.Entry<String, String> e : mAttributes.entrySet()) {
                out.write("h\t" + e.getKey() + "\t" + e.getValue() + "\n");
            }
            for (Map.Entry<String, Word> e : mWords.entrySet()) {
                Word w = e.getValue();
                // The flags field is always written after a tab, even when it is empty, and the -1
                // split reads it back as an empty fourth field.
                out.write("w\t" + e.getKey() + "\t" + w.frequency + "\t" + (w.notAWord ? "n" : "")
                        + (w.blacklisted ? "b" : "") + (w.offensive ? "o" : "") + "\n");
            }
            for (Map.Entry<String, Map<String, Integer>> e : mNgrams.entrySet()) {
                for (Map.Entry<String, Integer> n : e.getValue().entrySet()) {
                    out.write("n\t" + e.getKey() + "\t" + n.getKey() + "\t" + n.getValue() + "\n");
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
