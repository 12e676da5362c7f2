/*
 * Drives KeyboardService through Robolectric as the platform would. create() prepares the input
 * method manager and builds the service, startOn() hands it a field's connection by reflection and
 * runs the start-input calls, and tap() and type() turn characters into touches on the current
 * keyboard's view. Keyboard state is read through getInstance() accessors (KeyboardSwitcher,
 * Agent, VertexInputMethodManager), so taps land on whichever keyboard the last start put up, and
 * language changes made through Agent reach the running service. Every test calls start() or
 * create() before anything else; AppStart reuses the static helpers.
 */
package com.android.inputmethod.latin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.inputmethodservice.InputMethodService;
import android.os.Looper;
import android.os.SystemClock;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.zennobex.Agent;
import com.zennobex.IUserInputCallback;
import com.zennobex.common.constant.Constants;
import com.zennobex.inputmethod.latin.RichInputConnection;
import com.zennobex.inputmethod.latin.inputlogic.InputLogic;
import com.zennobex.keyboard.cache.KeyboardSwitcher2;
import com.zennobex.keyboardview.R;
import com.zennobex.keyboardview.keyboard.DeformableKey;
import com.zennobex.keyboardview.keyboard.Key;
import com.zennobex.keyboardview.keyboard.KeyboardId;
import com.zennobex.keyboardview.keyboard.KeyboardSwitcher;
import com.zennobex.keyboardview.keyboard.MainKeyboardView;
import com.zennobex.keyboardview.keyboard.emoji.EmojiPaletteTest;
import com.zennobex.language.IMELanguage;
import com.zennobex.language.VertexInputMethodManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The keyboard service started as the system starts it, on a text field of an activity, typed
 * on with taps on its keyboard view.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class KeyboardServiceTest {
    /**
     * Set by start(); a second start() in the same test replaces all three with a fresh activity,
     * field and service.
     */
    private KeyboardService service;
    private EditText editText;
    private View inputView;

    /**
     * Does the host's part for a service before its creation: an input method manager whose list
     * of enabled input methods can be sorted (Robolectric's can't, and the framework sorts it to
     * find the shortcut input method). Then creates it.
     */
    public static KeyboardService create(Context context) {
        shadowOf(context.getSystemService(InputMethodManager.class))
                .setEnabledInputMethodInfoList(new ArrayList<>());
        // create() runs onCreate, so the manager's list must already be replaced; the service has
        // no input view until startOn().
        return Robolectric.buildService(KeyboardService.class).create().get();
    }

    /**
     * Does the host's part for a created service: binds the field's input connection, starts
     * input and lays the input view out.
     */
    public static View startOn(KeyboardService service, EditText editText) throws Exception {
        EditorInfo editorInfo = new EditorInfo();
        // onCreateInputConnection fills the EditorInfo from the field's input type and IME
        // options, so those settings reach the service through it.
        InputConnection connection = editText.onCreateInputConnection(editorInfo);
        // The package name is set by hand, the way the host would give it when input starts.
        editorInfo.packageName = editText.getContext().getPackageName();
        set(service, "mStartedInputConnection", connection);
        set(service, "mInputEditorInfo", editorInfo);
        // The view is created and installed before input starts; layout runs last so the keys have
        // the sizes and positions that tap() reads.
        View inputView = service.onCreateInputView();
        service.setInputView(inputView);
        service.onStartInput(editorInfo, false);
        service.onStartInputView(editorInfo, false);
        // With the test qualifier w360dp at xhdpi (density 2) this width is 720 px.
        layout(inputView, editText.getResources().getDisplayMetrics().widthPixels);
        return inputView;
    }

    public static void layout(View view, int width) {
        // Width is exact and height unspecified, so the view takes the height it asks for itself.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        // Runs messages posted while measuring and laying out, so the keyboard is settled before
        // the first tap.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void set(Object target, String name, Object value) throws Exception {
        // The field is looked up on InputMethodService itself, where these private fields are
        // declared; a misspelt name throws NoSuchFieldException.
        Field field = InputMethodService.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    /**
     * A touch down and up at the middle of the key with this code on the keyboard shown.
     */
    public static void tap(int code) {
        // A char passed in widens to its code. If the shown keyboard has no such key (for example
        // 'h' while capitals are shown), the assert fails and names the code.
        Key key = KeyboardSwitcher.getInstance().getKeyboard().getKey(code);
        assertNotNull("no key for " + code, key);
        tap(key);
    }

    public static void tap(Key key) {
        MainKeyboardView view = KeyboardSwitcher.getInstance().getMainKeyboardView();
        // Key coordinates are relative to the keyboard, so the view's padding is added; a key at x
        // 0 with width 72 and no padding is touched at x 36.
        float x = view.getPaddingLeft() + key.getX() + key.getWidth() / 2f;
        float y = view.getPaddingTop() + key.getY() + key.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Both events share the down time; the up comes 20 ms later, making a short press at one
        // point with no meta state.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, x, y, 0));
        // Idling after each tap lets everything the tap posted run before the next key is looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Taps each character's key; a capital letter is typed with shift first.
     */
    public static void type(String text) {
        for (char c : text.toCharArray()) {
            // Shift is tapped first, then the capital's own code, which exists only on the shifted
            // keyboard: "Hi" becomes shift, 'H', 'i'. A space needs a key with code 32.
            if (Character.isUpperCase(c)) {
                tap(Constants.CODE_SHIFT);
            }
            tap(c);
        }
    }

    private void start(int inputType, int imeOptions) throws Exception {
        // A new activity and field each time, so calling start() twice in one test never reuses
        // the old field.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        editText = new EditText(activity);
        editText.setInputType(inputType);
        editText.setImeOptions(imeOptions);
        activity.setContentView(editText);
        editText.requestFocus();
        service = create(activity);
        inputView = startOn(service, editText);
    }

    private View strip() {
        return inputView.findViewById(R.id.suggestion_strip_view_zegine);
    }

    @Test
    public void tapsOnTheKeysTypeIntoTheField() throws Exception {
        // Checks shift, space and lower-case letters end up in the field exactly as typed.
        start(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_NONE);
        type("Hi there");
        assertEquals("Hi there", editText.getText().toString());
    }

    @Test
    public void aCursorMoveBeforeTheKeyboardViewExistsIsTakenQuietly() throws Exception {
        service = create(Robolectric.buildActivity(Activity.class).setup().get());
        // Passes if no exception is thrown, since onCreateInputView was never called.
        service.onUpdateSelection(0, 0, 1, 1, -1, -1);
    }

    @Test
    public void theSecondSwitcherStartedWithTheServiceCreatesItsKeyboardView() throws Exception {
        service = create(Robolectric.buildActivity(Activity.class).setup().get());
        // INSTANCE is a private static field, so it is read with a null target.
        Field field = KeyboardSwitcher2.class.getDeclaredField("INSTANCE");
        field.setAccessible(true);
        KeyboardSwitcher2 switcher = (KeyboardSwitcher2) field.get(null);
        switcher.onCreateKeyboardView(new FrameLayout(service), null, false);
        assertNotNull(switcher.getMainKeyboardView());
    }

    @Test
    public void shiftOnAFieldThatStartsCapitalisedGivesALowerCaseLetter() throws Exception {
        // CAP_SENTENCES starts the keyboard shifted, so the first shift tap turns capitals off.
        start(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES, EditorInfo.IME_ACTION_NONE);
        tap(Constants.CODE_SHIFT);
        // The lookup of 'h' itself checks that the lower-case keyboard is shown.
        tap('h');
        type("i. ");
        // after a sentence the keyboard shows capitals again
        tap('H');
        assertEquals("hi. H", editText.getText().toString());
    }

    @Test
    public void deleteRemovesOneCharacterAndNothingOnAnEmptyField() throws Exception {
        start(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_NONE);
        // Delete on an empty field must leave it empty and not throw.
        tap(Constants.CODE_DELETE);
        assertEquals("", editText.getText().toString());
        // in the word being typed, then in text already committed
        type("ab");
        tap(Constants.CODE_DELETE);
        assertEquals("a", editText.getText().toString());
        // The field holds "ac d"; the two deletes remove 'd' and then the space, giving "ac".
        type("c d");
        tap(Constants.CODE_DELETE);
        tap(Constants.CODE_DELETE);
        assertEquals("ac", editText.getText().toString());
        // Two deletes clear "ac"; the third hits an empty field again.
        tap(Constants.CODE_DELETE);
        tap(Constants.CODE_DELETE);
        tap(Constants.CODE_DELETE);
        assertEquals("", editText.getText().toString());
    }

    @Test
    public void enterSendsTheEditorsActionOrANewLine() throws Exception {
        // With IME_ACTION_SEARCH, enter must fire the action once and add no text.
        start(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_SEARCH);
        List<Integer> actions = new ArrayList<>();
        editText.setOnEditorActionListener((v, actionId, event) -> actions.add(actionId));
        type("go");
        tap(Constants.CODE_ENTER);
        assertEquals(List.of(EditorInfo.IME_ACTION_SEARCH), actions);
        assertEquals("go", editText.getText().toString());

        // NO_ENTER_ACTION on a multi-line field makes enter type a newline instead of sending
        // SEND.
        start(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE,
                EditorInfo.IME_FLAG_NO_ENTER_ACTION | EditorInfo.IME_ACTION_SEND);
        type("a");
        tap(Constants.CODE_ENTER);
        assertEquals("a\n", editText.getText().toString());
    }

    @Test
    public void afterARedirectToAnEditTextOfTheKeyboardKeysTypeIntoTheFieldStartedSince() throws Exception {
        start(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_NONE);
        // mInputLogic is private to KeyboardService, so its connection is reached by reflection.
        Field logic = KeyboardService.class.getDeclaredField("mInputLogic");
        logic.setAccessible(true);
        RichInputConnection connection = ((InputLogic) logic.get(service)).getConnection();
        EditText inner = new EditText(editText.getContext());
        // Points the connection at a second editor, then clears it again.
        connection.setImeEditTextICAndEI(inner.onCreateInputConnection(new EditorInfo()), new EditorInfo());
        connection.setImeEditTextICAndEI(null, null);
        EditText next = new EditText(editText.getContext());
        next.setInputType(InputType.TYPE_CLASS_TEXT);
        // A new field is started while the redirect is off, and the redirect is cleared once more
        // afterwards; the asserts require keys to reach this latest field and never the first one.
        startOn(service, next);
        connection.setImeEditTextICAndEI(null, null);
        type("ab");
        assertEquals("ab", next.getText().toString());
        assertEquals("", editText.getText().toString());
    }

    @Test
    public void vietnameseTelexTurnsKeysIntoMarks() throws Exception {
        start(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_NONE);
        IMELanguage telex = null;
        // Keeps the last entry whose locale string is "vi_TELEX".
        for (IMELanguage language : Agent.getInstance().getAvailableIMELanguageList()) {
            if ("vi_TELEX".equals(language.getLocale())) {
                telex = language;
            }
        }
        Agent.getInstance().addIMELanguage(telex);
        Agent.getInstance().onIMELanguageChanged(telex);
        shadowOf(Looper.getMainLooper()).idle();
        // In Telex "ee" gives ê and the trailing j adds the dot below, so "vieetj" becomes việt.
        type("vieetj");
        assertEquals("vi\u1ec7t", editText.getText().toString());
    }

    /**
     * Returns the first available language with this exact locale string, or null.
     */
    private static IMELanguage available(String locale) {
        for (IMELanguage language : Agent.getInstance().getAvailableIMELanguageList()) {
            if (locale.equals(language.getLocale())) {
                return language;
            }
        }
        return null;
    }

    @Test
    public void theLanguageKeySwitchesToTheNextLanguageAndItsKeyboard() throws Exception {
        // Added before start, so the service begins with zh_CN already in its list.
        Agent.getInstance().addIMELanguage(available("zh_CN"));
        start(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_NONE);
        type("ab");
        // From en_US, the last added, to zh_CN, the first; the word typed is committed first.
        tap(Constants.CODE_LANGUAGE_SWITCH);
        assertEquals("zh_CN", VertexInputMethodManager.getInstance().getCurrentSubtype().getLocale());
        assertEquals("pinyin", KeyboardSwitcher.getInstance().getKeyboard().mId.mLayoutName);
        // -1 means no composing span is left: "ab" was committed before the switch.
        assertEquals(-1, BaseInputConnection.getComposingSpanStart(editText.getText()));
        // A second switch wraps back to en_US and its qwerty layout.
        tap(Constants.CODE_LANGUAGE_SWITCH);
        assertEquals("qwerty", KeyboardSwitcher.getInstance().getKeyboard().mId.mLayoutName);
        service.onDestroy();
    }

    @Test
    public void aRemovedCurrentLanguageLeavesTheKeyboard() throws Exception {
        IMELanguage chinese = available("zh_CN");
        Agent.getInstance().addIMELanguage(chinese);
        start(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_NONE);
        // zh_CN is made current and then removed; restarting input must fall back to a qwerty
        // keyboard.
        Agent.getInstance().onIMELanguageChanged(chinese);
        Agent.getInstance().removeIMELanguage(chinese);
        startOn(service, editText);
        assertEquals("qwerty", KeyboardSwitcher.getInstance().getKeyboard().mId.mLayoutName);
        service.onDestroy();
    }

    @Test
    public void theLayoutChosenForTheLanguageIsTheKeyboards() throws Exception {
        // Chosen before start so the first keyboard built already uses it; azerty's first sorted
        // key is 'a' where qwerty's would be 'q'.
        Agent.getInstance().onLayoutChanged(available("en_US"), "azerty");
        start(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_NONE);
        assertEquals('a', KeyboardSwitcher.getInstance().getKeyboard().getSortedKeys().get(0).getCode());
    }

    private static List<Key> deformableKeys() {
        // DeformableKey instances in the keyboard's sorted order, which the label lists below rely
        // on.
        List<Key> keys = new ArrayList<>();
        for (Key key : KeyboardSwitcher.getInstance().getKeyboard().getSortedKeys()) {
            if (key instanceof DeformableKey) {
                keys.add(key);
            }
        }
        return keys;
    }

    private static List<String> deformableLabels() {
        return deformableKeys().stream().map(Key::getLabel).toList();
    }

    @Test
    public void amharicShowsTheTypedConsonantsSyllablesAndPagesToItsSecondPageAndBack() throws Exception {
        IMELanguage amharic = available("am_ET");
        Agent.getInstance().addIMELanguage(amharic);
        start(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_NONE);
        Agent.getInstance().onIMELanguageChanged(amharic);
        shadowOf(Looper.getMainLooper()).idle();
        type("\u1260"); // be
        // the vowel orders u, i, a, e, schwa, o, then the gemination mark on it
        assertEquals(List.of("\u1261", "\u1262", "\u1263", "\u1264", "\u1265", "\u1266", "\u1260\u135f"),
                deformableLabels());
        // The first deformable key carries the u-order form, which takes the place of the
        // consonant just typed.
        tap(deformableKeys().get(0));
        assertEquals("\u1261", editText.getText().toString()); // bu in be's place
        type("\u1208"); // le
        assertEquals(List.of("\u1209", "\u120a", "\u120b", "\u120c", "\u120d", "\u120e", "\u1208\u135f"),
                deformableLabels());
        tap(deformableKeys().get(0));
        assertEquals("\u1261\u1209", editText.getText().toString()); // lu in le's place

        // Ethiopic punctuation lives on the second alphabet page.
        tap(Constants.CODE_SWITCH_TO_NEXT_ALPHABET_PAGE);
        assertEquals(KeyboardId.ELEMENT_ALPHABET_PAGE_2, KeyboardSwitcher.getInstance().getKeyboard().mId.mElementId);
        tap('\u1363'); // Ethiopic comma
        assertEquals("\u1261\u1209\u1363", editText.getText().toString());
        // From the second page two more taps lead back to the first, so paging cycles rather than
        // stopping.
        tap(Constants.CODE_SWITCH_TO_NEXT_ALPHABET_PAGE);
        tap(Constants.CODE_SWITCH_TO_NEXT_ALPHABET_PAGE);
        assertEquals(KeyboardId.ELEMENT_ALPHABET, KeyboardSwitcher.getInstance().getKeyboard().mId.mElementId);
    }

    @Test
    public void aPasswordFieldHidesTheStrip() throws Exception {
        start(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_NONE);
        // The same field type with and without the password variation, so only that flag differs.
        assertEquals(View.VISIBLE, strip().getVisibility());
        start(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, EditorInfo.IME_ACTION_NONE);
        assertNotEquals(View.VISIBLE, strip().getVisibility());
    }

    @Test
    @Config(shadows = {EmojiPaletteTest.PlainTabHost.class, EmojiPaletteTest.PlainTabSpec.class})
    public void theInsetsOfTheShownKeyboardTakeInTheStrip() throws Exception {
        start(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_NONE);
        // shown in a window, as the keyboard's window shows it (the emoji palette it sets up then
        // needs the emoji test's plain TabHost)
        ((ViewGroup) inputView.getParent()).removeView(inputView);
        ((Activity) editText.getContext()).setContentView(inputView);
        shadowOf(Looper.getMainLooper()).idle();
        // onComputeInsets fills this Insets the way the window would ask for it.
        InputMethodService.Insets insets = new InputMethodService.Insets();
        service.onComputeInsets(insets);
        int[] input = new int[2];
        int[] strip = new int[2];
        inputView.getLocationInWindow(input);
        strip().getLocationInWindow(strip);
        // The strip's top relative to the input view: strip at window y 800 and input view at 700
        // gives 100.
        int stripTop = strip[1] - input[1];
        assertEquals(stripTop, insets.contentTopInsets);
        // A point at x 10 on the strip's top row must be touchable.
        assertTrue(insets.touchableRegion.contains(10, stripTop));
    }

    @Test
    public void theUserInputCallbackHearsTheTypedWord() throws Exception {
        start(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_NONE);
        List<String> typed = new ArrayList<>();
        // Only onUserTyped records anything; the other two callbacks are ignored.
        Agent.getInstance().setUserInputCallback(new IUserInputCallback() {
            @Override
            public void onUserTyped(String currentWord) {
                typed.add(currentWord);
            }

            @Override
            public void onTextChanged() {
            }

            @Override
            public void onUserTyping(String currentWord) {
            }
        });
        // Each finished word is reported once; the trailing space is what finishes "you".
        type("hello you ");
        assertEquals(List.of("hello", "you"), typed);
    }
}
