/*
 * Builds main dictionaries through DictionaryFactory and queries them through the Dictionary API.
 * The item lists come from a lambda in place of the dictionary manager. DictionaryFiles writes the
 * text-form dictionary files each case reads. The tests cover lookup and frequency, prefix
 * completions with offensive-word blocking, next-word predictions and one-letter correction. They
 * also cover refusing and deleting files that cannot be used, and a null locale. The last test
 * covers an NgramDictionary that learns a word pair, flushes, migrates its format and is reopened
 * read-only.
 */
package com.zennobex.inputmethod.latin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zennobex.common.domain.DictionaryItem;
import com.zennobex.engine.NgramDictionary;
import com.zennobex.inputmethod.latin.SuggestedWords.SuggestedWordInfo;
import com.zennobex.inputmethod.latin.common.ComposedData;
import com.zennobex.inputmethod.latin.settings.SettingsValuesForSuggestion;
import com.zennobex.testing.DictionaryFiles;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class BinaryDictionaryTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Describes a file as an engine-0 dictionary for en_US, the locale the factory is asked for in
     * mainDictionary.
     */
    private static DictionaryItem item(File file) {
        DictionaryItem item = new DictionaryItem();
        item.engine = 0;
        item.locales = Collections.singletonList("en_US");
        item.path = file.getAbsolutePath();
        return item;
    }

    /**
     * The lambda ignores its context and on-demand arguments. It returns a new mutable list on
     * every call, so the factory can change the list without touching the varargs array.
     */
    private DictionaryCollection mainDictionary(DictionaryItem... items) {
        return DictionaryFactory.createMainDictionaryFromManager(RuntimeEnvironment.getApplication(),
                Locale.US, (ctx, onDemand) -> new ArrayList<>(Arrays.asList(items)));
    }

    private static List<String> words(List<SuggestedWordInfo> infos) {
        List<String> words = new ArrayList<>();
        for (SuggestedWordInfo info : infos) {
            words.add(info.mWord);
        }
        return words;
    }

    private static List<SuggestedWordInfo> suggest(Dictionary dictionary, String typed,
                                                   NgramContext context, boolean blockOffensive) {
        // The whole typed string is composed with the cursor at its end. Only the offensive-word
        // flag varies between calls; the other arguments stay fixed.
        return dictionary.getSuggestions(new ComposedData(typed, false, typed.length()), context, 0,
                new SettingsValuesForSuggestion(blockOffensive), 0, 1f, new float[1]);
    }

    @Test
    public void mainDictionaryGivesWordsAndNextWords() throws Exception {
        Dictionary main = mainDictionary(item(DictionaryFiles.binaryDictionary(tmp.newFile("7"))));
        assertTrue(main.isInDictionary("morning"));
        assertEquals(200, main.getFrequency("hello"));

        // completions of a typed prefix, best first; a non-word is never offered
        List<SuggestedWordInfo> typed = suggest(main, "hel", NgramContext.EMPTY_PREV_WORDS_INFO, false);
        assertEquals(Arrays.asList("hello", "help", "hell"), words(typed));
        // The top completion's first recorded source is 7, the same number the dictionary file was
        // named with.
        assertEquals(7, typed.get(0).mSourceAndScoreList.get(0).first.intValue());
        // Blocking offensive words drops hell, which is otherwise the third completion.
        assertFalse(words(suggest(main, "hel", NgramContext.EMPTY_PREV_WORDS_INFO, true)).contains("hell"));
        assertFalse(main.isInDictionary("held"));

        // nothing typed after "good": the next words, the likelier first
        List<SuggestedWordInfo> next = suggest(main, "", new NgramContext("good"), false);
        // An empty typed word with a previous word yields predictions. Each one carries that
        // previous word as its context and is of the prediction kind.
        assertEquals(Arrays.asList("morning", "night"), words(next));
        assertEquals("good", next.get(0).mPrevWordsContext);
        assertEquals(SuggestedWordInfo.KIND_PREDICTION, next.get(0).getKind());
        // a typo one letter away is corrected
        assertEquals("night", suggest(main, "nigt", new NgramContext("good"), false).get(0).mWord);
    }

    @Test
    public void invalidDictionaryFileIsDeleted() throws Exception {
        File bad = DictionaryFiles.write(tmp.newFile("8"), "not a dictionary\n");
        File unsupported = DictionaryFiles.write(tmp.newFile("9"), "ZDICT\t9\nw\thello\t10\n");
        // The first file has no header, and the second declares a version that is refused.
        DictionaryCollection main = mainDictionary(item(bad), item(unsupported));
        assertFalse(main.isInitialized());
        // Neither file opens: the collection stays uninitialized and both files are removed from
        // disk.
        assertFalse(bad.exists());
        assertFalse(unsupported.exists());
    }

    @Test
    public void withoutALocaleTheMainDictionaryIsEmpty() {
        DictionaryCollection none = DictionaryFactory.createMainDictionaryFromManager(
                RuntimeEnvironment.getApplication(), null, (ctx, onDemand) -> new ArrayList<>());
        assertFalse(none.isInitialized());
    }

    @Test
    public void learntWordsAreWrittenAndSurviveMigration() throws Exception {
        File file = new File(tmp.getRoot(), "user");
        // The path does not exist yet. The dictionary is created writable at the minimum format
        // version, and its file is written on flush.
        NgramDictionary user = new NgramDictionary(file.getAbsolutePath(), true, Locale.US, "user", 1,
                BinaryDictionary.MIN_FORMAT_VERSION, new HashMap<>());
        assertTrue(user.isValidDictionary());
        assertTrue(user.updateEntriesForWordWithNgramContext(new NgramContext("good"), "evening", true, 5, 0));
        // This returns true because an update is pending. The reopen below reads file.length(), so
        // it must come after this flush and the migration.
        assertTrue(user.flushWithGCIfHasUpdated());
        assertTrue(user.migrateTo(BinaryDictionary.FORMAT_VERSION));
        assertEquals(BinaryDictionary.FORMAT_VERSION, user.getFormatVersion());
        assertEquals("en_US", user.getHeader().mAttributes.get("locale"));

        // Reopens the migrated file read-only over its whole extent, from offset 0 to the file's
        // length.
        NgramDictionary reopened = new NgramDictionary(file.getAbsolutePath(), 0, file.length(), false,
                Locale.US, "user", 1, false);
        assertEquals(5, reopened.getFrequency("evening"));
        assertEquals("evening", suggest(reopened, "", new NgramContext("good"), false).get(0).mWord);
        // a read-only dictionary learns nothing
        assertFalse(reopened.addUnigramEntry("night", 10, false, false, false, 0));
        // Migration leaves no .migrating file behind next to the dictionary.
        assertFalse(new File(file.getAbsolutePath() + ".migrating").exists());
    }
}
