/*
 * Runs the keyboard service end to end on en_US. start() serves dictionary files over HTTP and has
 * the host download them. It then puts a focused text field in an activity, creates the service,
 * makes en_US the current subtype and starts input on the field. Tests type through
 * KeyboardServiceTest, tap the strip's word views or slide touch events across keys, then read the
 * strip and the field. A settings change is written to the default preferences and only applies
 * after onStartInputView restarts the input view. tearDown destroys the service and stops the
 * server, so every test begins from a fresh start() call.
 */
package com.zennobex.inputmethod.latin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import android.os.SystemClock;
import android.text.InputType;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.android.inputmethod.latin.KeyboardService;
import com.android.inputmethod.latin.KeyboardServiceTest;
import com.zennobex.common.constant.Constants;
import com.zennobex.inputmethod.latin.settings.Settings;
import com.zennobex.keyboardview.R;
import com.zennobex.keyboardview.keyboard.Key;
import com.zennobex.keyboardview.keyboard.KeyboardSwitcher;
import com.zennobex.keyboardview.keyboard.MainKeyboardView;
import com.zennobex.keyboardview.suggestions.SuggestionStripView;
import com.zennobex.language.IMELanguage;
import com.zennobex.language.VertexInputMethodManager;
import com.zennobex.stubs.DictionaryServer;
import com.zennobex.testing.DictionaryFiles;
import com.zennobex.testing.HostDownloads;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The keyboard service on en_US with the dictionaries the stand-in server offers, typing into a
 * field of an activity and reading the suggestion strip.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SuggestionsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * One test replaces this mid-run with a second server, so tearDown stops whichever is current.
     */
    private DictionaryServer server;
    private KeyboardService service;
    private EditText editText;
    private ViewGroup inputView;
    /** The host's downloads done so far. */
    private final Set<Long> fetched = new HashSet<>();

    /** Starts the keyboard on en_US after the given dictionaries (engine, file) are downloaded. */
    private void start(Object... dictionaries) throws Exception {
        HostDownloads.reset();
        server = new DictionaryServer(0);
        // Arguments come in pairs of engine then file, so i steps by two and the count must be
        // even. With no arguments no dictionary is offered, which
        // withNoDictionaryTheStripHasOnlyTheTypedWord relies on.
        for (int i = 0; i < dictionaries.length; i += 2) {
            server.addDictionary((File) dictionaries[i + 1], (Integer) dictionaries[i], 0, 1, "en_US");
        }
        HostDownloads.download(server.getBaseUrl(), "en_US", fetched);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        editText = new EditText(activity);
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        activity.setContentView(editText);
        editText.requestFocus();
        service = KeyboardServiceTest.create(activity);
        VertexInputMethodManager vimm = VertexInputMethodManager.getInstance();
        vimm.addSubtype("en_US");
        // addSubtype puts en_US in the added list. The loop finds that entry and makes it the
        // current subtype, so the keyboard loads for en_US.
        for (IMELanguage language : vimm.getSingleAddedList()) {
            if ("en_US".equals(language.getLocale())) {
                vimm.onSubtypeChanged(language);
            }
        }
        // The returned input view is the root in which strip() looks up the suggestion strip.
        inputView = (ViewGroup) KeyboardServiceTest.startOn(service, editText);
    }

    @After
    public void tearDown() {
        // A test that failed inside start() may leave either field null.
        if (service != null) {
            service.onDestroy();
        }
        if (server != null) {
            server.stop();
        }
    }

    private SuggestionStripView strip() {
        return inputView.findViewById(R.id.suggestion_strip_view_zegine);
    }

    /**
     * Reads the strip's words in display order. When a typed word is shown it sits at index 0, as
     * the tests assert.
     */
    private List<String> words() {
        SuggestedWords suggestedWords = strip().getSuggestions();
        List<String> words = new ArrayList<>();
        for (int i = 0; i < suggestedWords.size(); i++) {
            words.add(suggestedWords.getWord(i));
        }
        return words;
    }

    /** Taps the strip's word view that shows the word. */
    private void pick(String word) {
        // Only the first three words have views. A word at index 3 or above, or an absent one
        // (index -1), throws ArrayIndexOutOfBoundsException.
        int index = words().indexOf(word);
        int[] ids = {R.id.suggestion_word_0, R.id.suggestion_word_1, R.id.suggestion_word_2};
        strip().findViewById(ids[index]).performClick();
        // Idling the main looper runs the work the click posted, so the field and strip are
        // current when the caller reads them.
        ShadowLooper.idleMainLooper();
    }

    /**
     * A touch down on the first letter's key, moves in steps through the middle of each next
     * letter's key, and up on the last one.
     */
    private static void slide(String letters) {
        MainKeyboardView view = KeyboardSwitcher.getInstance().getMainKeyboardView();
        long time = SystemClock.uptimeMillis();
        float[] from = null;
        for (char c : letters.toCharArray()) {
            Key key = KeyboardSwitcher.getInstance().getKeyboard().getKey(c);
            // Key positions are relative to the keyboard, so the view's padding is added to reach
            // the key's centre in view coordinates.
            float x = view.getPaddingLeft() + key.getX() + key.getWidth() / 2f;
            float y = view.getPaddingTop() + key.getY() + key.getHeight() / 2f;
            // The first letter gets one DOWN at its key centre, because step starts at 4. Each
            // later letter gets four MOVEs at quarter points from the previous centre. From x=100
            // to x=200, for example, they land at 125, 150, 175 and 200.
            for (int step = from == null ? 4 : 1; step <= 4; step++) {
                // Arguments are evaluated left to right, so each event's first time is the
                // previous event's time and its second is 10 ms later.
                view.dispatchTouchEvent(MotionEvent.obtain(time, time += 10,
                        from == null ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE,
                        from == null ? x : from[0] + (x - from[0]) * step / 4,
                        from == null ? y : from[1] + (y - from[1]) * step / 4, 0));
            }
            from = new float[]{x, y};
        }
        // The stroke ends with UP at the last key's centre, 10 ms after the last move. The looper
        // is then idled so the stroke's word is committed before the caller reads it.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_UP, from[0], from[1], 0));
        ShadowLooper.idleMainLooper();
    }

    /** The test dictionary with "hero", whose keys lie near a slide over h, e, l, o. */
    private File heroDictionary() throws Exception {
        File main = DictionaryFiles.binaryDictionary(tmp.newFile("main"));
        // Appending keeps the file's header first, so the line reads as one more word entry: hero
        // with frequency 120.
        Files.write(main.toPath(), "w\thero\t120\n".getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);
        return main;
    }

    @Test
    public void aSlideAcrossTheLettersTypesAWordAndTheStripOffersTheOthersNearIt() throws Exception {
        start(0, heroDictionary());
        slide("helo");
        assertEquals("hello", editText.getText().toString());
        assertEquals("hello", words().get(0));
        assertTrue(words().toString(), words().contains("hero"));
        pick("hero");
        assertEquals("hero ", editText.getText().toString());
        // the next stroke follows the word after a space
        KeyboardServiceTest.tap(Constants.CODE_DELETE);
        slide("helo");
        assertEquals("hero hello", editText.getText().toString());
    }

    @Test
    public void deleteAfterAStrokeRejectsItsWordAndGestureInputOffTypesOneLetter() throws Exception {
        start(0, heroDictionary());
        slide("helo");
        // One delete right after a stroke removes the whole stroked word, not just its last
        // letter.
        KeyboardServiceTest.tap(Constants.CODE_DELETE);
        assertEquals("", editText.getText().toString());
        // the same stroke puts the deleted word second
        slide("helo");
        // The rejected hello moves to second place, and the new first word is the one written into
        // the field.
        assertEquals("hello", words().get(1));
        assertEquals(words().get(0), editText.getText().toString());

        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean(Settings.PREF_GESTURE_INPUT, false).commit();
        // Restarting the input view applies the preference just committed.
        service.onStartInputView(service.getCurrentInputEditorInfo(), true);
        KeyboardServiceTest.type(" ");
        slide("helo");
        // With gestures off, the slide does not type a word. The field ends with a space and then
        // only o.
        assertTrue(editText.getText().toString(), editText.getText().toString().endsWith(" o"));
    }

    @Test
    public void typingShowsDictionaryWordsAndAPickCommitsThemAndPredictsTheNext() throws Exception {
        start(0, DictionaryFiles.binaryDictionary(tmp.newFile("main")));
        KeyboardServiceTest.type("hel");
        assertEquals(View.VISIBLE, strip().getVisibility());
        // the typed word first, then the dictionary's words by frequency; "held" is marked as no
        // word and "hell" as offensive, which the default settings block
        assertEquals(Arrays.asList("hel", "hello", "help"), words());

        pick("hello");
        assertEquals("hello ", editText.getText().toString());

        KeyboardServiceTest.type("good");
        // a typed word that the dictionary holds shows once
        assertEquals(Arrays.asList("good", "goods"), words());
        pick("good");
        assertEquals("hello good ", editText.getText().toString());
        // after "good" the n-gram predicts its next words, the most frequent first
        assertEquals("morning", words().get(0));
        assertTrue(words().contains("night"));

        // with next-word prediction off, a committed word leaves no predictions
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean(Settings.PREF_BIGRAM_PREDICTIONS, false).commit();
        service.onStartInputView(service.getCurrentInputEditorInfo(), true);
        // A typed space commits good here, rather than a pick from the strip.
        KeyboardServiceTest.type("good ");
        assertFalse(words().contains("morning"));
    }

    @Test
    public void aSpaceAutoCorrectsAWordThatIsNoWordUnlessTheSettingIsOff() throws Exception {
        start(0, DictionaryFiles.binaryDictionary(tmp.newFile("main")));
        // a word one letter longer that starts with the typed one, or the best word for it
        KeyboardServiceTest.type("goo ");
        // On space, goo becomes good and helo becomes hello.
        assertEquals("good ", editText.getText().toString());
        KeyboardServiceTest.type("helo ");
        assertEquals("good hello ", editText.getText().toString());

        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean(Settings.PREF_AUTO_CORRECTION, false).commit();
        service.onStartInputView(service.getCurrentInputEditorInfo(), true);
        KeyboardServiceTest.type("goo ");
        // With auto-correction off, the same goo is kept as typed.
        assertEquals("good hello goo ", editText.getText().toString());
    }

    @Test
    public void aDictionaryDownloadedLaterServesTheNextField() throws Exception {
        start(0, DictionaryFiles.binaryDictionary(tmp.newFile("main")));
        // another server (a new address) offers a new version
        DictionaryServer first = server;
        HostDownloads.reset();
        server = new DictionaryServer(0);
        server.addDictionary(DictionaryFiles.write(tmp.newFile("main2"),
                "ZDICT\t2\nh\tlocale\ten_US\nw\tzebra\t200\n"), 0, 0, 2, "en_US");
        HostDownloads.download(server.getBaseUrl(), "en_US", fetched);
        // The first server is stopped only after the second download has finished.
        first.stop();
        service.onFinishInput();
        // Ending and restarting input begins a new field session. zebra appears only if that
        // session uses the newly downloaded file.
        service.onStartInput(service.getCurrentInputEditorInfo(), false);
        KeyboardServiceTest.type("zeb");
        assertEquals(Arrays.asList("zeb", "zebra"), words());
    }

    @Test
    public void aCapitalisedWordGetsCapitalisedWords() throws Exception {
        start(0, DictionaryFiles.binaryDictionary(tmp.newFile("main")));
        KeyboardServiceTest.type("Hel");
        assertEquals(Arrays.asList("Hel", "Hello", "Help"), words());
    }

    @Test
    public void aWordPickedTwiceRisesInTheUserHistory() throws Exception {
        start(0, DictionaryFiles.binaryDictionary(tmp.newFile("main")));
        // The history file for en_US in the app's files directory. The assertions look for a
        // tab-separated line of w, the word and its pick count.
        File history = new File(RuntimeEnvironment.getApplication().getFilesDir(), "history.en_US");
        KeyboardServiceTest.type("har");
        assertEquals(Arrays.asList("har", "harbor", "harvest"), words());
        pick("harvest");
        // onFinishInput has to come before the read, because the file is checked right after it.
        service.onFinishInput();
        assertTrue(new String(Files.readAllBytes(history.toPath()), StandardCharsets.UTF_8).contains("w\tharvest\t1\t"));
        service.onStartInput(service.getCurrentInputEditorInfo(), false);
        KeyboardServiceTest.type("har");
        pick("harvest");
        service.onFinishInput();
        assertTrue(new String(Files.readAllBytes(history.toPath()), StandardCharsets.UTF_8).contains("w\tharvest\t2\t"));
        // the learnt word now comes before "harbor", of the same dictionary frequency
        service.onStartInput(service.getCurrentInputEditorInfo(), false);
        KeyboardServiceTest.type("har");
        // harvest, picked twice, now ranks above harbor.
        assertEquals(Arrays.asList("har", "harvest", "harbor"), words());
    }

    @Test
    public void withNoDictionaryTheStripHasOnlyTheTypedWord() throws Exception {
        // Calling start with no pairs offers no dictionary.
        start();
        KeyboardServiceTest.type("hel");
        assertEquals("hel", editText.getText().toString());
        // The strip may be empty or hold only the typed word; the loop passes in both cases.
        for (String word : words()) {
            assertEquals("hel", word);
        }
    }

    @Test
    public void aSplitModelFuelAddsItsWords() throws Exception {
        // Engine 1 is given a model folder rather than a single file.
        start(1, DictionaryFiles.splitModel(tmp.newFolder("model")));
        KeyboardServiceTest.type("mo");
        List<String> words = words();
        assertEquals("mo", words.get(0));
        assertTrue(words.toString(), words.contains("mother"));
        assertTrue(words.toString(), words.contains("morning"));
    }
}
