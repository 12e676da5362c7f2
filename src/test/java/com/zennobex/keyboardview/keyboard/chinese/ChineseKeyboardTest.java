/*
 * Runs the real KeyboardService on zh_CN pinyin against an EditText and checks typing, candidate
 * commits, deletion and the clearing of the composition. setUp writes a small pinyin dictionary,
 * downloads it through HostDownloads, creates the service, selects zh_CN, builds the input view
 * under the field and starts input on the field. Taps go through the keyboard view's touch
 * dispatch and then idle the main looper, so each assertion sees the work that taps post.
 * composing() reads the composing popup through reflection and returns null while it is closed,
 * and strip() finds the candidate strip in the input view. The last two tests build their own
 * ChineseCandidateWindowController on the input view to check attaching and hiding.
 */
package com.zennobex.keyboardview.keyboard.chinese;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.inputmethodservice.InputMethodService;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.android.inputmethod.latin.KeyboardService;
import com.zennobex.common.constant.Constants;
import com.zennobex.inputmethod.latin.inputlogic.chinese.ChineseInputLogic;
import com.zennobex.inputmethod.latin.settings.Settings;
import com.zennobex.keyboardview.R;
import com.zennobex.keyboardview.keyboard.Key;
import com.zennobex.keyboardview.keyboard.KeyboardSwitcher;
import com.zennobex.keyboardview.keyboard.MainKeyboardView;
import com.zennobex.keyboardview.keyboard.chinese.defaultviews.ChineseDefaultSuggestMorePage;
import com.zennobex.keyboardview.keyboard.chinese.defaultviews.ChineseDefaultSuggestStripView;
import com.zennobex.keyboardview.keyboard.emoji.EmojiPaletteTest;
import com.zennobex.language.IMELanguage;
import com.zennobex.language.VertexInputMethodManager;
import com.zennobex.stubs.DictionaryServer;
import com.zennobex.testing.HostDownloads;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;

/**
 * The keyboard service started as the system starts it, on zh_CN with its pinyin dictionary
 * downloaded from the stand-in server, typing into a field of an activity.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp-mdpi", shadows = {EmojiPaletteTest.PlainTabHost.class, EmojiPaletteTest.PlainTabSpec.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChineseKeyboardTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    // Started in downloadDictionary and stopped in tearDown.
    private DictionaryServer server;
    private ServiceController<KeyboardService> service;
    private EditText editText;
    private ViewGroup inputView;
    private MainKeyboardView keyboardView;

    @Before
    public void setUp() throws Exception {
        // singletons of an earlier test hold that test's context
        HostDownloads.reset();
        // Tab-separated lines of pinyin, word and frequency; "ni'hao" uses the same apostrophe
        // that composing() later shows between syllables.
        StringBuilder dictionary = new StringBuilder("ni\t你\t9000\nni\t泥\t2000\nhao\t好\t8000\nni'hao\t你好\t5000\n");
        // Adds 200 different characters under "ji" with frequencies from 1000 down to 801, enough
        // candidates for the more page to have more than one page.
        for (int i = 0; i < 200; i++) {
            dictionary.append("ji\t").append((char) (0x5000 + i)).append('\t').append(1000 - i).append('\n');
        }
        File file = tmp.newFile("pinyin");
        Files.write(file.toPath(), dictionary.toString().getBytes(StandardCharsets.UTF_8));
        // The dictionary is downloaded before the service is created.
        downloadDictionary(file);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Robolectric's own list of enabled input methods can't be sorted, as the framework does
        shadowOf((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                .setEnabledInputMethodInfoList(new ArrayList<>());
        // The service is created only after the input method list is set and the dictionary is in
        // place.
        service = Robolectric.buildService(KeyboardService.class).create();
        InputMethodService ime = service.get();
        VertexInputMethodManager vimm = VertexInputMethodManager.getInstance();
        vimm.addSubtype("zh_CN");
        // Only the zh_CN entry added just above is made the current subtype.
        for (IMELanguage language : vimm.getSingleAddedList()) {
            if ("zh_CN".equals(language.getLocale())) {
                vimm.onSubtypeChanged(language);
            }
        }
        editText = new EditText(activity);
        // The field starts as "ab" with the cursor at its end, so committed text is appended after
        // "ab".
        editText.setText("ab");
        editText.setSelection(2);
        inputView = (ViewGroup) ime.onCreateInputView();
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(editText);
        root.addView(inputView);
        activity.setContentView(root);
        EditorInfo editorInfo = new EditorInfo();
        set(ime, "mStartedInputConnection", editText.onCreateInputConnection(editorInfo));
        set(ime, "mInputEditorInfo", editorInfo);
        // The connection and editor info must be in place before onStartInput, because the service
        // works on the field through them.
        ime.onStartInput(editorInfo, false);
        ime.onStartInputView(editorInfo, false);
        // Runs the layout and the posted start-up work before keyboardView is looked up and
        // tapped.
        ShadowLooper.idleMainLooper();
        keyboardView = inputView.findViewById(R.id.keyboard_view);
    }

    @After
    public void tearDown() {
        // the service's language callback goes with it
        service.destroy();
        server.stop();
    }

    /** Asks the stand-in server for the zh_CN dictionaries and does the host's part of the download. */
    private void downloadDictionary(File file) throws Exception {
        server = new DictionaryServer(0);
        // Turns the emoji key on before the service builds its keyboards, so the emoji test can
        // find Constants.CODE_EMOJI.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean(Settings.PREF_SHOW_EMOJI_KEY, true).commit();
        server.addDictionary(file, 4, 0, 1, "zh_CN");
        HostDownloads.download(server.getBaseUrl(), "zh_CN", new HashSet<>());
    }

    // Writes one of InputMethodService's own private fields on the given service.
    private static void set(Object target, String name, Object value) throws Exception {
        Field field = InputMethodService.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    // Down and up at one point with the same timestamps, then an idle so that posted commits and
    // view updates finish before the caller asserts.
    private static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    private void type(String letters) {
        for (char c : letters.toCharArray()) {
            key(c);
        }
    }

    // Looks the code up on the keyboard shown right now, so after switching to symbols, '1' is
    // found on the symbols keyboard.
    private void key(int code) {
        Key key = keyboardView.getKeyboard().getKey(code);
        tap(keyboardView, key.getX() + key.getWidth() / 2f, key.getY() + key.getHeight() / 2f);
    }

    // Returns the first child of the strip container that is a ChineseDefaultSuggestStripView, and
    // fails the test if there is none.
    private ChineseDefaultSuggestStripView strip() {
        ViewGroup strips = inputView.findViewById(R.id.main_keyboard_strip_container);
        for (int i = 0; i < strips.getChildCount(); i++) {
            if (strips.getChildAt(i) instanceof ChineseDefaultSuggestStripView) {
                return (ChineseDefaultSuggestStripView) strips.getChildAt(i);
            }
        }
        throw new AssertionError("no candidate strip");
    }

    /** The composing text above the keyboard, null while its popup is closed. */
    private String composing() throws Exception {
        // Reaches the candidate window controller that the KeyboardSwitcher singleton holds, then
        // its composing popup.
        Field helper = KeyboardSwitcher.class.getDeclaredField("mChineseKeyboardHelper");
        helper.setAccessible(true);
        ChineseCandidateWindowController controller = (ChineseCandidateWindowController) helper.get(KeyboardSwitcher.getInstance());
        Field popup = ChineseCandidateWindowController.class.getDeclaredField("mComposingPopupWindow");
        popup.setAccessible(true);
        return ((PopupWindow) popup.get(controller)).isShowing() ? controller.getCurrentComposingText() : null;
    }

    private static void draw(View view) {
        // Draws into a view-sized bitmap; the view must already have a non-zero size.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void typingNihaoShowsNihaoAndATapCommitsIt() throws Exception {
        type("nihao");
        // Five letters are split into the two syllables of the "ni'hao" entry.
        assertEquals("ni'hao", composing());
        ChineseDefaultSuggestStripView strip = strip();
        assertEquals(View.VISIBLE, strip.getVisibility());
        // The top candidate is the word from the ni'hao line, not the single-syllable entries.
        assertEquals("你好", strip.getSuggestionsList().get(0));
        draw(strip);
        // the first candidate sits at the strip's left end
        tap(strip, 5, strip.getHeight() / 2f);
        // Tapping a candidate commits it at the cursor after "ab", then hides the strip and closes
        // the composing popup.
        assertEquals("ab你好", editText.getText().toString());
        assertEquals(View.GONE, strip.getVisibility());
        assertEquals(null, composing());
    }

    @Test
    public void theMorePagePagesForwardAndBackAndDeletes() throws Exception {
        // "jin" gives enough candidates that the strip shows its more button.
        type("jin");
        ChineseDefaultSuggestStripView strip = strip();
        View more = strip.findViewById(R.id.more_btn);
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        // Idles 200 ms after the click before the page is looked up.
        ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
        // The more page is found as the parent of its recycler view.
        ChineseDefaultSuggestMorePage page = (ChineseDefaultSuggestMorePage) inputView.findViewById(R.id.recyclerview).getParent();
        assertTrue(page.isShown());
        assertTrue(ChineseDefaultSuggestMorePage.getMorePageAdapter(page).getPageCount() > 1);
        page.findViewById(R.id.btn_down).performClick();
        ShadowLooper.idleMainLooper();
        // Page numbers start at 0, so one step down gives 1 and one step up gives 0 again.
        assertEquals(1, ChineseDefaultSuggestMorePage.getCurrentPage(page));
        page.findViewById(R.id.btn_up).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, ChineseDefaultSuggestMorePage.getCurrentPage(page));
        // its own backspace deletes from the pinyin
        tap(page.findViewById(R.id.btn_backspace), 1, 1);
        assertEquals("ji", composing());
    }

    @Test
    public void deleteShortensTheComposingTextThenDeletesInTheField() throws Exception {
        type("ni");
        key(Constants.CODE_DELETE);
        // While there is pinyin, delete shortens it and leaves the field alone.
        assertEquals("n", composing());
        assertEquals("ab", editText.getText().toString());
        key(Constants.CODE_DELETE);
        // Deleting the last letter closes the composition without touching the field.
        assertEquals(null, composing());
        assertEquals("ab", editText.getText().toString());
        key(Constants.CODE_DELETE);
        // With no composition, delete acts on the field and removes the 'b' before the cursor.
        assertEquals("a", editText.getText().toString());
    }

    @Test
    public void switchingToEmojiClearsTheComposition() throws Exception {
        type("ni");
        assertEquals(View.VISIBLE, strip().getVisibility());
        key(Constants.CODE_EMOJI);
        assertEquals(null, composing());
        // Switching to emoji both closes the composing popup and hides the strip.
        assertEquals(View.GONE, strip().getVisibility());
    }

    @Test
    public void aSymbolTypedFromTheSymbolsPageFollowsThePinyin() throws Exception {
        type("ni");
        key(Constants.CODE_SWITCH_ALPHA_SYMBOL);
        key('1');
        // The pinyin letters themselves are committed, not a candidate, and the symbol follows
        // them.
        assertEquals("abni1", editText.getText().toString());
        assertEquals(null, composing());
    }

    @Test
    public void switchingLanguageClearsTheComposition() throws Exception {
        type("ni");
        // the language key, which this keyboard shows in place of the emoji key without that setting
        service.get().onCodeInput(Constants.CODE_LANGUAGE_SWITCH, -1, -1, false);
        ShadowLooper.idleMainLooper();
        assertEquals(null, composing());
        assertEquals(View.GONE, strip().getVisibility());
    }

    @Test
    public void aNewFieldStartsWithoutTheComposition() throws Exception {
        type("ni");
        InputMethodService ime = service.get();
        EditText other = new EditText(editText.getContext());
        EditorInfo editorInfo = new EditorInfo();
        set(ime, "mStartedInputConnection", other.onCreateInputConnection(editorInfo));
        set(ime, "mInputEditorInfo", editorInfo);
        // Starting input on a second field, as when the user moves to another field, closes the
        // composition from the first.
        ime.onStartInput(editorInfo, false);
        ime.onStartInputView(editorInfo, false);
        ShadowLooper.idleMainLooper();
        assertEquals(null, composing());
    }

    /** A candidate window of its own on the input view, showing the given views. */
    private ChineseCandidateWindowController attach(ChineseSuggestStripView strip, ChineseComposingTextView composing) {
        // The container hands the controller the input view as its popup view and the views passed
        // in; adding and removing popup views does nothing.
        ChineseCandidateWindowController controller = new ChineseCandidateWindowController(
                inputView.getContext(), new ChineseInputLogic(service.get(), null), new ChineseSuggestContainer() {
            public View getPopupView() { return inputView; }
            public void removePopupView(View view) { }
            public void addPopupView(View view, ViewGroup.LayoutParams layoutParams) { }
            public ChineseSuggestStripView getSuggestStripView() { return strip; }
            public ChineseComposingTextView getChineseComposingTextView() { return composing; }
        });
        // The first attach; a test can call attachToView again on the returned controller.
        controller.attachToView(inputView);
        return controller;
    }

    @Test
    public void theCandidateWindowAttachesAgainWithTheSameViews() {
        ChineseComposingTextView composing = service.get().getChineseComposingTextView();
        ChineseCandidateWindowController controller = attach(service.get().getChineseSuggestionView(), composing);
        ViewGroup firstContainer = (ViewGroup) composing.getParent();
        // Attaching a second time with the same views moves them instead of copying them.
        controller.attachToView(inputView);
        // The container from the first attach is left empty.
        assertEquals(0, firstContainer.getChildCount());
        // The composing view's new parent holds only that view.
        assertEquals(1, ((ViewGroup) composing.getParent()).getChildCount());
    }

    @Test
    public void aStripWithoutTheMoreButtonHides() {
        // made as the more page makes the strips it lays its pages out with
        ChineseDefaultSuggestStripView strip = new ChineseDefaultSuggestStripView(inputView.getContext(), null);
        // A strip made straight from its constructor, with null attributes, has no more button.
        ChineseCandidateWindowController controller = attach(strip, service.get().getChineseComposingTextView());
        controller.showCandidatesContainer();
        controller.hideCandidatesContainer();
        // Showing, hiding and then handling the window being hidden leaves this strip GONE.
        controller.handleWindowHidden();
        assertEquals(View.GONE, strip.getVisibility());
    }
}
