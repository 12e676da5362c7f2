/*
 * Keeps the pinyin typed so far in mTyped, and the parts already chosen from it in mChosenWords
 * and mChosenLengths. The sum of mChosenLengths is the length of mTyped that those parts use up.
 * onKeyInput and onChoiceTouched change those three. Every change ends in update(), which
 * re-splits the rest of the pinyin, builds a fresh ChineseSuggestionInfo with its candidates and
 * pushes it to the listener and the host; commit and resetState clear everything the same way.
 * onCreate must have loaded a dictionary first: with no syllables, split returns nothing and no
 * candidates appear.
 */
package com.zennobex.inputmethod.latin.inputlogic.chinese;

import android.util.Log;

import com.zennobex.common.constant.Constants;
import com.zennobex.inputlogic.ImsInterface;
import com.zennobex.inputmethod.latin.RichInputConnection;
import com.zennobex.keyboardview.keyboard.Key;
import com.zennobex.language.VertexInputMethodManager;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.TreeSet;
import java.util.Vector;

/**
 * The pinyin engine: the keys of the zh_CN alphabet page compose pinyin, which is split into
 * syllables and looked up in the zh_CN dictionary (engine 4); the candidates go to the listener
 * (the candidate window), a chosen one is committed to the editor.
 *
 * <p>Dictionary file (what the dictionary part stores for engine 4): UTF-8 text, one entry a line,
 * {@code PINYIN<TAB>WORD<TAB>FREQUENCY}, e.g. {@code ni'hao	你好	5000}. PINYIN is the word's
 * syllables, lowercase, one a character, joined by {@code '}; FREQUENCY a whole number (higher
 * ranks first). Blank lines and lines starting with {@code #} are skipped. The syllables that
 * the entries use are the ones that typed letters are split into.
 *
 * <p>Typing: letters append to the pinyin, the segmentation key (or {@code '}) marks a syllable
 * boundary. The pinyin is split into the fewest syllables; the last may be unfinished (a prefix
 * of a syllable). Candidates are the words whose syllables start the pinyin: those covering the
 * most syllables first, then an exact last syllable before a prefix match, then by frequency.
 * Picking a candidate that covers all the pinyin commits it (with the part chosen before); one
 * that covers less is kept as the chosen part and the rest of the pinyin stays composing. Delete
 * removes the last typed character (undoing a choice that it reaches into); space picks the
 * highlighted candidate; enter commits what is composed as typed; any other character key
 * commits it too and then goes to the editor; functional keys leave it as it is.
 */
public class ChineseInputLogic {
    private static final String TAG = "ChineseInputLogic";

    /**
     * IDLE: nothing composed; INPUT: pinyin only; COMPOSING: a part chosen, pinyin follows.
     */
    public enum ImeState {
        STATE_IDLE, STATE_INPUT, STATE_COMPOSING
    }

    /**
     * One dictionary line: the word, its syllables in order, and its frequency.
     */
    private static final class Entry {
        final String[] syllables;
        final String word;
        final int frequency;

        Entry(String[] syllables, String word, int frequency) {
            this.syllables = syllables;
            this.word = word;
            this.frequency = frequency;
        }
    }

    /**
     * The candidates of the current pinyin and how the strip has split them into pages: entry p
     * of the page starts is the index of page p's first candidate, entry p of mCnToPage the count
     * of characters on the pages before it. Both start with 0 and grow as pages are laid out.
     */
    public static class ChineseSuggestionInfo {
        /**
         * Filled in by the strip as it lays out pages; it starts with 0 characters before page 0.
         */
        public final Vector<Integer> mCnToPage = new Vector<>();
        private final Vector<Integer> mPageStart = new Vector<>();
        private final List<String> mCandidates = new ArrayList<>();
        /**
         * Runs in step with mCandidates: for each candidate, how many characters of the pinyin
         * after the chosen part it stands for, counting a ' that follows.
         */
        private final List<Integer> mCoveredLength = new ArrayList<>();
        private String mComposingText = "";

        ChineseSuggestionInfo() {
            mPageStart.add(0);
            mCnToPage.add(0);
        }

        public List<String> getSuggestionsList() {
            return mCandidates;
        }

        /**
         * The candidates from index {@code from} on (empty when there are no more).
         */
        public List<String> getMoreSuggestions(int from) {
            // The returned list is a view of the candidates, not a copy.
            return from >= mCandidates.size() ? new ArrayList<>() : mCandidates.subList(from, mCandidates.size());
        }

        public boolean ismSuggestionsListEmpty() {
            return mCandidates.isEmpty();
        }

        /**
         * A page not laid out yet starts past the last candidate.
         */
        public int getPageStartIndex(int page) {
            // With starts [0, 8] and 20 candidates, page 1 starts at 8 and page 2 at 20.
            return page < mPageStart.size() ? mPageStart.get(page) : mCandidates.size();
        }

        public int getPageStartIndexListSize() {
            return mPageStart.size();
        }

        public void addPageStartIndex(int index) {
            mPageStart.add(index);
        }

        /**
         * Whether the page's bounds are known.
         */
        public boolean pageReady(int page) {
            // A page's bounds are known once the next page's start is. With starts [0, 8], page 0
            // is ready and page 1 is not.
            return page + 1 < mPageStart.size();
        }

        /**
         * Whether the page has candidates; a page past the laid-out ones is judged by the last
         * known start.
         */
        public boolean preparePage(int page) {
            // With starts [0, 8] and 8 candidates, page 1 or any later page is judged by start 8
            // and has none.
            return getPageStartIndex(Math.min(page, mPageStart.size() - 1)) < mCandidates.size();
        }

        /**
         * The chosen part followed by the pinyin, its syllables joined by '.
         */
        public String getComposingText() {
            return mComposingText;
        }
    }

    private final ImsInterface mIms;
    private final RichInputConnection mConnection;
    private ChineseInputLogicListener mListener;
    /**
     * Set only after a complete read, so after a failure the next onCreate with the same path
     * reads the file again.
     */
    private String mDictionaryPath;
    /** Entries by their first syllable. */
    private final HashMap<String, List<Entry>> mEntries = new HashMap<>();
    /**
     * Every syllable used in any entry. Kept sorted so that prefix lookups can use ceiling and
     * subSet.
     */
    private final TreeSet<String> mSyllables = new TreeSet<>();

    /** Letters and ' as typed, the chosen parts' included. */
    private final StringBuilder mTyped = new StringBuilder();
    /**
     * Runs in step with mChosenLengths, in the order the parts were chosen.
     */
    private final ArrayList<String> mChosenWords = new ArrayList<>();
    /** For each chosen word, how much of mTyped it stands for. */
    private final ArrayList<Integer> mChosenLengths = new ArrayList<>();
    private ChineseSuggestionInfo mInfo = new ChineseSuggestionInfo();
    private ImeState mState = ImeState.STATE_IDLE;
    /**
     * The last state sent to the host, so the host is told only when it changes.
     */
    private boolean mCandidatesShown;

    public ChineseInputLogic(final ImsInterface ims, final RichInputConnection connection) {
        mIms = ims;
        mConnection = connection;
    }

    public void setListener(final ChineseInputLogicListener listener) {
        mListener = listener;
    }

    /**
     * Loads the dictionary at the path (format above), unless it is the one already loaded.
     */
    public void onCreate(final String dictPath) {
        if (dictPath.equals(mDictionaryPath)) {
            return;
        }
        // The old dictionary is dropped before reading, even if the new file then fails.
        mEntries.clear();
        mSyllables.clear();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                new FileInputStream(dictPath), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                final String[] fields = line.split("\t");
                // A blank line splits into one field, so it is skipped along with comments and any
                // line that has fewer than three fields.
                if (line.startsWith("#") || fields.length < 3) {
                    continue;
                }
                final String[] syllables = fields[0].trim().split("'");
                final Entry entry = new Entry(syllables, fields[1].trim(), Integer.parseInt(fields[2].trim()));
                // Entries are indexed by their first syllable, which is how findCandidates looks
                // them up.
                List<Entry> list = mEntries.get(syllables[0]);
                if (list == null) {
                    list = new ArrayList<>();
                    mEntries.put(syllables[0], list);
                }
                list.add(entry);
                for (final String syllable : syllables) {
                    mSyllables.add(syllable);
                }
            }
            mDictionaryPath = dictPath;
        } catch (IOException | NumberFormatException e) {
            Log.e(TAG, "Could not read the pinyin dictionary " + dictPath, e);
        }
    }

    /**
     * Handles a key of the keyboard (key may be null when the call comes from elsewhere); false
     * when the key is not the engine's, and goes to the editor as usual.
     */
    public boolean onKeyInput(final Key key, final int code, final boolean isKeyRepeat) {
        final boolean composing = mTyped.length() > 0;
        // the symbols pages type as such, after the pinyin composed before them
        if (mListener == null || !(mListener.isAlphabetKeyboard() || composing)
                || !VertexInputMethodManager.getInstance().isCurrentSubtypeChineseLocale()) {
            return false;
        }
        if ((code >= 'a' && code <= 'z') || (code >= 'A' && code <= 'Z')) {
            mTyped.append(Character.toLowerCase((char) code));
        } else if (code == Constants.CODE_PINYIN_SEGMENTATION || code == Constants.CODE_SINGLE_QUOTE) {
            if (!composing) {
                // With nothing composed, the key simply types an apostrophe into the field.
                mConnection.commitText("'");
                return true;
            }
            // Separators are never doubled: "ni" followed by two segmentation keys keeps "ni'".
            if (mTyped.charAt(mTyped.length() - 1) != '\'') {
                mTyped.append('\'');
            }
        } else if (!composing || (code < 0 && code != Constants.CODE_DELETE)) {
            // nothing composed, or a functional key (shift, page or language switch): the
            // composition stays as it is
            return false;
        } else if (code == Constants.CODE_DELETE) {
            mTyped.setLength(mTyped.length() - 1);
            // Delete drops each chosen part whose typed span now reaches past the end. Suppose 你
            // covers "ni" (2) and mTyped is "nih": one delete leaves "ni" and 你 stays, because 2
            // is not greater than 2. A second delete leaves "n" and 你 is dropped.
            while (!mChosenLengths.isEmpty() && chosenLength() > mTyped.length()) {
                mChosenWords.remove(mChosenWords.size() - 1);
                mChosenLengths.remove(mChosenLengths.size() - 1);
            }
        } else if (code == Constants.CODE_SPACE && !mInfo.ismSuggestionsListEmpty()) {
            onChoiceTouched(mListener.getActiveSuggestionIndex());
            return true;
        } else {
            // Space and enter are consumed by the commit; digits and punctuation return false, so
            // they follow in the editor.
            commitComposing();
            return code == Constants.CODE_SPACE || code == Constants.CODE_ENTER;
        }
        update();
        return true;
    }

    /**
     * Picks the candidate at the index of the whole list.
     */
    public void onChoiceTouched(final int index) {
        if (index < 0 || index >= mInfo.mCandidates.size()) {
            return;
        }
        mChosenWords.add(mInfo.mCandidates.get(index));
        mChosenLengths.add(mInfo.mCoveredLength.get(index));
        // For mTyped "nihao" split as ni|hao (ends 2 and 5): 你好 covers 5 and is committed with any
        // earlier parts; 你 covers 2, so update composes "hao" after it.
        if (chosenLength() >= mTyped.length()) {
            commit(String.join("", mChosenWords));
        } else {
            update();
        }
    }

    /**
     * Drops what is composed, committing nothing.
     */
    public void resetState() {
        mTyped.setLength(0);
        mChosenWords.clear();
        mChosenLengths.clear();
        // The update with empty state hides the candidates and tells the host.
        update();
    }

    private int chosenLength() {
        int length = 0;
        for (final int chosen : mChosenLengths) {
            length += chosen;
        }
        return length;
    }

    private void commitComposing() {
        // Example: 你 is chosen over "ni'" (3 characters) in "ni'ha", which commits "你ha". The
        // unchosen rest loses its apostrophes.
        commit(String.join("", mChosenWords) + mTyped.substring(chosenLength()).replace("'", ""));
    }

    private void commit(final String text) {
        mConnection.commitText(text);
        resetState();
    }

    /**
     * Splits the pinyin after the chosen part, finds its candidates and shows them.
     */
    private void update() {
        // Only the pinyin after the chosen parts is split and matched.
        final String pinyin = mTyped.substring(chosenLength());
        final ChineseSuggestionInfo info = new ChineseSuggestionInfo();
        final List<Integer> ends = new ArrayList<>();
        final List<String> syllables = split(pinyin, ends);
        final StringBuilder composing = new StringBuilder(String.join("", mChosenWords));
        composing.append(String.join("'", syllables));
        // When the split stopped short, or covered nothing, the unsplit tail is appended with its
        // apostrophes removed, after a ' when syllables precede it.
        if (ends.isEmpty() || ends.get(ends.size() - 1) < pinyin.length()) {
            composing.append(syllables.isEmpty() ? "" : "'")
                    .append(pinyin.substring(ends.isEmpty() ? 0 : ends.get(ends.size() - 1)).replace("'", ""));
        }
        info.mComposingText = composing.toString();
        findCandidates(syllables, ends, pinyin, info);
        mInfo = info;
        // IDLE when nothing is typed; otherwise INPUT or COMPOSING, depending on whether a part
        // has been chosen.
        mState = mTyped.length() == 0 ? ImeState.STATE_IDLE
                : mChosenWords.isEmpty() ? ImeState.STATE_INPUT : ImeState.STATE_COMPOSING;
        if (mListener == null) {
            return;
        }
        final boolean show = mState != ImeState.STATE_IDLE;
        mListener.updateComposingText(show, info, mState);
        // The candidates are passed on even when the list is empty, so the listener can clear what
        // it showed.
        mListener.showCandidates(info, true);
        final boolean showCandidates = show && !info.ismSuggestionsListEmpty();
        if (showCandidates) {
            mListener.showCandidatesContainer();
        } else {
            mListener.hideCandidatesContainer();
        }
        if (showCandidates != mCandidatesShown) {
            mCandidatesShown = showCandidates;
            // the host's strip shares the place of the candidates: emptied while they show
            mIms.onHandleChineseSuggestionStrip(showCandidates, !showCandidates);
        }
    }

    /**
     * The fewest syllables that the pinyin splits into, the last one possibly unfinished; ends
     * gets where each ends in the pinyin (past a ' that follows it). Stops before a part that
     * splits into none.
     */
    private List<String> split(final String pinyin, final List<Integer> ends) {
        final int n = pinyin.length();
        // cost[i] is the fewest syllables covering the first i characters, and MAX_VALUE means i
        // cannot be reached. from[j] is where the syllable ending at j starts, or -1 when position
        // j was reached by skipping a '.
        final int[] cost = new int[n + 1];
        final int[] from = new int[n + 1];
        java.util.Arrays.fill(cost, Integer.MAX_VALUE);
        cost[0] = 0;
        for (int i = 0; i < n; i++) {
            if (cost[i] == Integer.MAX_VALUE) {
                continue;
            }
            if (pinyin.charAt(i) == '\'') {
                // A ' adds no syllable; it only passes its cost on to the next position.
                if (cost[i] < cost[i + 1]) {
                    cost[i + 1] = cost[i];
                    from[i + 1] = -1;
                }
                continue;
            }
            // j stops at a ', so no syllable ever spans one.
            for (int j = i + 1; j <= n && pinyin.charAt(j - 1) != '\''; j++) {
                final String part = pinyin.substring(i, j);
                // Only a part that reaches the end of the pinyin may be an unfinished syllable.
                // For "nih" with "ni" and "hao" in the dictionary: "ni" ends at 2 with cost 1,
                // then "h" ends at 3 with cost 2, giving [ni, h].
                final boolean valid = mSyllables.contains(part)
                        || (j == n && isSyllablePrefix(part));
                if (valid && cost[i] + 1 < cost[j]) {
                    cost[j] = cost[i] + 1;
                    from[j] = i;
                }
            }
        }
        int end = n;
        // The split ends at the farthest reachable position; cost[0] is 0, so this stops at 0 at
        // the latest, and empty pinyin gives an empty list.
        while (cost[end] == Integer.MAX_VALUE) {
            end--;
        }
        final ArrayList<String> syllables = new ArrayList<>();
        for (int j = end; j > 0; ) {
            if (from[j] == -1) {
                j--;
                continue;
            }
            syllables.add(0, pinyin.substring(from[j], j));
            // An end reaches past the ' after it, so covered lengths, once summed, line up with
            // positions in mTyped.
            ends.add(0, j < n && pinyin.charAt(j) == '\'' ? j + 1 : j);
            j = from[j];
        }
        return syllables;
    }

    private boolean isSyllablePrefix(final String part) {
        // The smallest syllable not below the part starts with it exactly when some syllable does;
        // "zh" finds, for example, "zha".
        final String next = mSyllables.ceiling(part);
        return next != null && next.startsWith(part);
    }

    private void findCandidates(final List<String> syllables, final List<Integer> ends,
                                final String pinyin, final ChineseSuggestionInfo info) {
        if (syllables.isEmpty()) {
            return;
        }
        // whole means the last syllable reaches the end of the pinyin, so it may be unfinished.
        final boolean whole = ends.get(ends.size() - 1) >= pinyin.length();
        final String first = syllables.get(0);
        final List<Entry> matches = new ArrayList<>();
        final List<String> firstSyllables = new ArrayList<>();
        if (syllables.size() == 1 && whole) {
            // A single syllable that reaches the end gathers every syllable starting with it, so
            // "n" also finds entries that begin with "ni" or "na".
            firstSyllables.addAll(mSyllables.subSet(first, first + Character.MAX_VALUE));
        } else {
            firstSyllables.add(first);
        }
        for (final String syllable : firstSyllables) {
            final List<Entry> entries = mEntries.get(syllable);
            if (entries == null) {
                continue;
            }
            for (final Entry entry : entries) {
                if (matches(entry, syllables, whole)) {
                    matches.add(entry);
                }
            }
        }
        matches.sort((a, b) -> {
            if (a.syllables.length != b.syllables.length) {
                return b.syllables.length - a.syllables.length;
            }
            // An entry's last syllable is compared with the typed syllable at the same position,
            // to rank exact matches before prefix matches.
            final boolean exactA = a.syllables[a.syllables.length - 1].equals(syllables.get(a.syllables.length - 1));
            final boolean exactB = b.syllables[b.syllables.length - 1].equals(syllables.get(b.syllables.length - 1));
            if (exactA != exactB) {
                return exactA ? -1 : 1;
            }
            return Integer.compare(b.frequency, a.frequency);
        });
        final HashSet<String> seen = new HashSet<>();
        for (final Entry entry : matches) {
            // A word listed under several entries keeps only its first, best-ranked place.
            if (seen.add(entry.word)) {
                info.mCandidates.add(entry.word);
                // The candidate covers the pinyin up to the end of the typed syllable that matches
                // its last one.
                info.mCoveredLength.add(ends.get(entry.syllables.length - 1));
            }
        }
    }

    /**
     * Whether the entry's syllables start the typed ones; only the last typed syllable of a
     * wholly split pinyin may be a prefix of the entry's.
     */
    private static boolean matches(final Entry entry, final List<String> syllables, final boolean whole) {
        if (entry.syllables.length > syllables.size()) {
            return false;
        }
        for (int i = 0; i < entry.syllables.length; i++) {
            // With typed [ni, h] and whole true, "ni'hao" matches because "hao" starts with "h",
            // and "ni" matches exactly. When the tail could not be split, every syllable must be
            // equal.
            final boolean lastTyped = whole && i == syllables.size() - 1;
            if (lastTyped ? !entry.syllables[i].startsWith(syllables.get(i))
                    : !entry.syllables[i].equals(syllables.get(i))) {
                return false;
            }
        }
        return true;
    }
}
