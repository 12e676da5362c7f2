/*
 * Loads dictionary models through DictionaryFactory.createFuelWrapFromManager, from files that
 * DictionaryFiles writes into a temporary folder, and checks what each engine number yields.
 * Engine 1 gives an s2w split model that ranks words by the preceding context. Engine 2 gives an
 * s2s model whose conversions go on from saved state. Engine 3 gives a parallel_word table built
 * from two categories. The factory gets a lambda in place of the dictionary lookup, so it sees
 * exactly the items the test builds. A split model missing a file is checked to be refused.
 */
package com.zennobex.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.zennobex.common.domain.DictionaryItem;
import com.zennobex.inputmethod.latin.DictionaryFactory;
import com.zennobex.inputmethod.latin.SuggestedWords.SuggestedWordInfo;
import com.zennobex.inputmethod.latin.common.ComposedData;
import com.zennobex.testing.DictionaryFiles;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class DlFuelTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Builds one DictionaryItem for the given engine and en_US, hands it to the factory and
     * expects exactly one dictionary back.
     */
    private FuelDictionary load(int engine, File dir) {
        DictionaryItem item = new DictionaryItem();
        item.engine = engine;
        item.category = 0;
        // The id is parsed from the folder's name, so callers must name their folders by integers
        // such as 41 and 43; any other name throws NumberFormatException.
        item.id = Integer.parseInt(dir.getName());
        item.locales = Collections.singletonList("en_US");
        item.path = dir.getAbsolutePath();
        Context context = RuntimeEnvironment.getApplication();
        List<FuelDictionary> dictionaries = DictionaryFactory.createFuelWrapFromManager(context,
                Locale.US, (ctx, onDemand) -> new ArrayList<>(Collections.singletonList(item)), engine, 0);
        assertEquals(1, dictionaries.size());
        return dictionaries.get(0);
    }

    /**
     * Keeps just each suggestion's word, in ranking order, so results can be compared as plain
     * lists.
     */
    private static List<String> words(List<SuggestedWordInfo> infos) {
        List<String> words = new ArrayList<>();
        for (SuggestedWordInfo info : infos) {
            words.add(info.mWord);
        }
        return words;
    }

    @Test
    public void splitModelRanksTheVocabularyByContextAndTypedLetters() throws Exception {
        FuelDictionary dictionary = load(1, DictionaryFiles.splitModel(new File(tmp.getRoot(), "41")));
        assertEquals("s2w", dictionary.mDictType);

        // In every ComposedData here, the last argument equals the length of the typed text: 2 for
        // "mo", 5 for "nihao", 3 for "ni5".
        List<SuggestedWordInfo> afterGood = dictionary.toSuggestions(new ComposedData("mo", false, 2), "good mo", true);
        assertEquals("morning", afterGood.get(0).mWord);
        assertEquals("mother", afterGood.get(1).mWord);
        // The first source entry of the top suggestion carries 41, the id taken from the folder
        // name, which ties the suggestion to this dictionary.
        assertEquals(41, afterGood.get(0).mSourceAndScoreList.get(0).first.intValue());
        assertTrue(afterGood.get(0).getScore() > afterGood.get(1).getScore());
        // The vocabulary's <unk> entry must not surface as a suggestion.
        assertTrue(!words(afterGood).contains("<unk>"));

        // the same letters after another context: the LM state changes the ranking
        List<SuggestedWordInfo> afterBad = dictionary.toSuggestions(new ComposedData("mo", false, 2), "bad mo", true);
        assertEquals("mother", afterBad.get(0).mWord);

        // languages not segmented by spaces and batch input get nothing from this model
        assertTrue(dictionary.toSuggestions(new ComposedData("mo", false, 2), "good mo", false).isEmpty());
        assertTrue(dictionary.toSuggestions(new ComposedData("mo", true, 2), "good mo", true).isEmpty());
    }

    @Test
    public void seq2seqModelBeamSearchesTheConversions() throws Exception {
        FuelDictionary dictionary = load(2, DictionaryFiles.seq2seqModel(new File(tmp.getRoot(), "43")));
        assertEquals("s2s", dictionary.mDictType);
        List<String> ni = words(dictionary.toSuggestions(new ComposedData("ni", false, 2), "ni", true));
        // Only the first two conversions are compared, ni3 ahead of ni2; more may follow them.
        assertEquals(List.of("ni3", "ni2"), ni.subList(0, 2));
        // typed on from "ni": the encoder goes on from its saved state
        List<String> nihao = words(dictionary.toSuggestions(new ComposedData("nihao", false, 5), "nihao", true));
        assertEquals("ni3hao3", nihao.get(0));
        assertTrue(dictionary.toSuggestions(new ComposedData("ni5", false, 3), "ni5", true).isEmpty());
    }

    @Test
    public void parallelWordsNeedBothDirections() throws Exception {
        List<DictionaryItem> items = new ArrayList<>();
        // Category 0 maps namaste to namaskar and also holds a line with no tab, which must not
        // stop the load. Category 1 maps namaskar back. The ids 50 and 51 double as folder names.
        for (int category = 0; category < 2; category++) {
            DictionaryItem item = new DictionaryItem();
            item.engine = 3;
            item.category = category;
            item.id = 50 + category;
            item.locales = Collections.singletonList("hi_IN");
            item.path = DictionaryFiles.write(new File(tmp.getRoot(), String.valueOf(item.id)),
                    category == 0 ? "namaste\tnamaskar\nbad line\n" : "namaskar\tnamaste\n").getAbsolutePath();
            items.add(item);
        }
        Context context = RuntimeEnvironment.getApplication();
        // This overload takes no trailing 0 and returns a single dictionary, or null when it
        // cannot build one, rather than a list.
        FuelDictionary dictionary = DictionaryFactory.createFuelWrapFromManager(context, Locale.US,
                (ctx, onDemand) -> new ArrayList<>(items), 3);
        assertEquals("parallel_word", dictionary.mDictType);
        // getFuel exposes the loaded table. Each direction's entry answers through one of lookup
        // and translate.
        TabMappingFuel fuel = (TabMappingFuel) dictionary.getFuel();
        assertEquals("namaskar", fuel.lookup("namaste"));
        assertEquals("namaste", fuel.translate("namaskar"));
        // one direction alone is not loaded
        assertEquals(null, DictionaryFactory.createFuelWrapFromManager(context, Locale.US,
                (ctx, onDemand) -> new ArrayList<>(items.subList(0, 1)), 3));
    }

    @Test
    public void splitModelMissingAFileIsNotLoaded() throws Exception {
        // The item sets only engine and path. Once vocab_out_words is deleted, both the manager's
        // validity check and the fuel's own load must refuse the model.
        File dir = DictionaryFiles.splitModel(new File(tmp.getRoot(), "42"));
        new File(dir, "vocab_out_words").delete();
        DictionaryItem item = new DictionaryItem();
        item.engine = 1;
        item.path = dir.getAbsolutePath();
        assertTrue(!EngineManager.INSTANCE.isValidFuel(item));
        assertTrue(!new SplitModelFuel(item).isLoaded());
    }
}
