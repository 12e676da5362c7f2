/*
 * Tests the pinyin engine that InputLogic exposes, with its candidate window replaced by the inner
 * Window listener. Window records what the engine shows in test fields: the latest
 * ChineseSuggestionInfo, whether composing text and candidates are visible, and the active
 * candidate. setUp initialises the language manager and selects zh_CN. It ties a bare
 * InputMethodService to an EditText by reflection, records the host's strip calls and loads a
 * small tab-separated dictionary of pinyin, word and frequency. Keys go straight to onKeyInput,
 * and committed text is read from the field. Tests cover syllable splitting, partial choices,
 * deletion, commits on other keys, reset and a non-Chinese language.
 */
package com.zennobex.inputmethod.latin.inputlogic.chinese;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.inputmethodservice.InputMethodService;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.zennobex.common.constant.Constants;
import com.zennobex.inputlogic.ImsInterface;
import com.zennobex.inputmethod.latin.SuggestedWords;
import com.zennobex.inputmethod.latin.inputlogic.InputLogic;
import com.zennobex.inputmethod.latin.inputlogic.chinese.ChineseInputLogic.ChineseSuggestionInfo;
import com.zennobex.inputmethod.latin.inputlogic.chinese.ChineseInputLogic.ImeState;
import com.zennobex.language.IMELanguage;
import com.zennobex.language.VertexInputMethodManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The pinyin engine as InputLogic makes it, on a zh_CN dictionary file, writing into a field of an
 * activity; the candidate window is a listener that records what it is shown.
 */
@RunWith(RobolectricTestRunner.class)
public class ChineseInputLogicTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private EditText editText;
    private ChineseInputLogic engine;
    /**
     * Each entry is isEmpty,showSuggestions from one host strip call, in call order.
     */
    private final List<String> hostStrip = new ArrayList<>();
    /**
     * Stays null until the engine first shows or updates something; candidates() and
     * getCurrentComposingText throw while it is null.
     */
    private ChineseSuggestionInfo shown;
    private boolean composingShown;
    private boolean candidatesShown;
    /**
     * The engine reads this through getActiveSuggestionIndex. A test sets it before space to
     * choose which candidate is committed.
     */
    private int activeIndex;

    @Before
    public void setUp() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        editText = new EditText(activity);
        activity.setContentView(editText);
        VertexInputMethodManager.init(activity.getApplicationContext());
        VertexInputMethodManager.update();
        chooseLanguage("zh_CN");
        InputMethodService ime = Robolectric.buildService(InputMethodService.class).get();
        EditorInfo editorInfo = new EditorInfo();
        set(ime, "mStartedInputConnection", editText.onCreateInputConnection(editorInfo));
        set(ime, "mInputEditorInfo", editorInfo);
        InputLogic inputLogic = new InputLogic(new ImsInterface() {
            @Override
            public InputMethodService getIME() {
                return ime;
            }

            @Override
            public void onHandleChineseSuggestionStrip(boolean isEmpty, boolean showSuggestions) {
                hostStrip.add(isEmpty + "," + showSuggestions);
            }

            @Override
            public void setNeutralSuggestionStrip() {
            }

            @Override
            public void showSuggestionStrip(SuggestedWords suggestedWords) {
            }
        });
        inputLogic.startInput();
        engine = inputLogic.getPinyinInputLogic();
        engine.setListener(new Window());
        File dictionary = folder.newFile("zh_CN.dict");
        // Each line holds pinyin, word and frequency separated by tabs, with the syllables of a
        // phrase joined by apostrophes.
        Files.write(dictionary.toPath(), String.join("\n",
                "# pinyin, word, frequency",
                "ni\t你\t9000", "ni\t泥\t2000", "hao\t好\t8000", "nian\t年\t7000",
                "ni'hao\t你好\t5000", "ni'men\t你们\t4000", "men\t们\t3000", "hen\t很\t6000",
                "xian\t先\t5000", "xi\t西\t4000", "an\t安\t3000", "xi'an\t西安\t2000").getBytes(StandardCharsets.UTF_8));
        // The dictionary loads from this path, so the file must already be written.
        engine.onCreate(dictionary.getPath());
    }

    private static void chooseLanguage(String locale) {
        VertexInputMethodManager vimm = VertexInputMethodManager.getInstance();
        vimm.addSubtype(locale);
        for (IMELanguage language : vimm.getSingleAddedList()) {
            if (locale.equals(language.getLocale())) {
                vimm.onSubtypeChanged(language);
            }
        }
    }

    private static void set(Object target, String name, Object value) throws Exception {
        Field field = InputMethodService.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    private class Window implements ChineseInputLogicListener {
        @Override
        public int getActiveSuggestionIndex() {
            return activeIndex;
        }

        @Override
        public String getCurrentComposingText() {
            return shown.getComposingText();
        }

        @Override
        public void handleWindowHidden() {
        }

        @Override
        public void hideCandidatesContainer() {
            candidatesShown = false;
        }

        @Override
        public boolean isAlphabetKeyboard() {
            return true;
        }

        @Override
        public boolean isComposingStatusEditPinyin() {
            return false;
        }

        @Override
        public boolean isComposingStatusShowStringLowercase() {
            return false;
        }

        @Override
        public void showCandidates(ChineseSuggestionInfo decInfo, boolean enableActiveHighlight) {
            shown = decInfo;
        }

        @Override
        public void showCandidatesContainer() {
            candidatesShown = true;
        }

        @Override
        public void updateComposingText(boolean show, ChineseSuggestionInfo decInfo, ImeState imeState) {
            composingShown = show;
            shown = decInfo;
        }
    }

    private boolean key(int code) {
        // Sends the code with a null event and returns whether the engine consumed the key.
        return engine.onKeyInput(null, code, false);
    }

    private void type(String letters) {
        letters.chars().forEach(this::key);
    }

    private List<String> candidates() {
        return shown.getSuggestionsList();
    }

    @Test
    public void typingNihaoOffersNihaoAndATapCommitsIt() {
        type("nihao");
        assertEquals("ni'hao", shown.getComposingText());
        // The whole-input phrase 你好 leads. The ni words follow by frequency, 9000 before 2000.
        assertEquals(List.of("你好", "你", "泥"), candidates());
        assertTrue(composingShown);
        assertTrue(candidatesShown);
        engine.onChoiceTouched(candidates().indexOf("你好"));
        assertEquals("你好", editText.getText().toString());
        assertFalse(composingShown);
        assertFalse(candidatesShown);
        // the host's strip makes way for the candidates and comes back after
        assertEquals(List.of("true,false", "false,true"), hostStrip);
    }

    @Test
    public void anUnfinishedLastSyllableMatchesTheSyllablesItStarts() {
        type("nih");
        // The trailing h forms its own segment and matches hao, so 你好 ranks first.
        assertEquals("ni'h", shown.getComposingText());
        assertEquals("你好", candidates().get(0));
        type("e");
        // With he, no dictionary phrase spans both parts, so only the ni words remain.
        assertEquals(List.of("你", "泥"), candidates());
        type("n");
        assertEquals("ni'hen", shown.getComposingText());
        // a letter that no syllable takes stays as typed, and the pinyin before it still counts
        type("q");
        assertEquals("ni'hen'q", shown.getComposingText());
        assertEquals(List.of("你", "泥"), candidates());
    }

    @Test
    public void theSegmentationKeySplitsWhereTheFewestSyllablesWouldNot() {
        type("xian");
        // xian is read as the single syllable xian, the fewest possible, so only 先 matches.
        assertEquals(List.of("先"), candidates());
        for (int i = 0; i < 2; i++) {
            // Two deletes leave xi; the segmentation key then fixes a split before an.
            key(Constants.CODE_DELETE);
        }
        key(Constants.CODE_PINYIN_SEGMENTATION);
        type("an");
        assertEquals("xi'an", shown.getComposingText());
        // 西安 comes before 西 even though its frequency is 2000 against 4000, because the
        // whole-input phrase leads, as 你好 does above.
        assertEquals(List.of("西安", "西"), candidates());
    }

    @Test
    public void aPartChosenStaysAndTheRestOfThePinyinGoesOn() {
        type("nimen");
        // Choosing 你 keeps it in the composition and nothing reaches the field. The candidates
        // then cover only men.
        engine.onChoiceTouched(candidates().indexOf("你"));
        assertEquals("你men", shown.getComposingText());
        assertEquals(List.of("们"), candidates());
        assertEquals("", editText.getText().toString());
        // delete reaching into the chosen part undoes the choice
        for (int i = 0; i < 4; i++) {
            key(Constants.CODE_DELETE);
        }
        // Three deletes remove men, and the fourth reaches 你, leaving the composition at n.
        assertEquals("n", shown.getComposingText());
        type("imen");
        activeIndex = 0;
        // Space commits the candidate at activeIndex 0, here the phrase 你们.
        key(Constants.CODE_SPACE);
        assertEquals("你们", editText.getText().toString());
    }

    @Test
    public void otherKeysCommitThePinyinAsTypedAndFunctionalKeysKeepIt() {
        type("ni");
        // Shift is not consumed, and the composition is left unchanged.
        assertFalse(key(Constants.CODE_SHIFT));
        assertEquals("ni", shown.getComposingText());
        // Enter is consumed and commits the pinyin as typed, without apostrophes.
        assertTrue(key(Constants.CODE_ENTER));
        assertEquals("ni", editText.getText().toString());
        type("hao");
        // A period is not consumed. The engine commits nihao as typed, and nothing here hands the
        // period on, so the field holds no period.
        assertFalse(key('.'));
        assertEquals("nihao", editText.getText().toString());
        assertFalse(composingShown);
    }

    @Test
    public void resetDropsTheCompositionAndCommitsNothing() {
        type("nihao");
        engine.resetState();
        assertFalse(composingShown);
        assertFalse(candidatesShown);
        assertEquals("", editText.getText().toString());
        // With nothing composing, delete is left unconsumed.
        assertFalse(key(Constants.CODE_DELETE));
    }

    @Test
    public void keysOfAnotherLanguageAreLeftToTheInputLogic() {
        chooseLanguage("en_US");
        // With en_US current, the engine declines the letter and never calls the window.
        assertFalse(key('n'));
        assertEquals(null, shown);
    }
}
