/*
 * Drives InputLogic directly, with no keyboard view. start() puts an EditText in an activity,
 * initialises InputAgent and builds a bare InputMethodService. It injects the field's input
 * connection and editor info into the service's private fields by reflection, then wraps the
 * service in an ImsInterface whose strip callbacks do nothing. Keys go in as software key-press
 * events through onCodeInput, and results are read from the field's text. start() may run again
 * within a test to restart on a new field with different input flags.
 */
package com.zennobex.inputmethod.latin.inputlogic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.inputmethodservice.InputMethodService;
import android.text.InputType;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import com.zennobex.inputlogic.ImsInterface;
import com.zennobex.inputlogic.InputAgent;
import com.zennobex.inputlogic.customfunctionalkey.CustomFunctionalKeyCallbackManager;
import com.zennobex.inputmethod.event.Event;
import com.zennobex.inputmethod.latin.SuggestedWords;
import com.zennobex.inputmethod.latin.settings.Settings;
import com.zennobex.inputmethod.latin.settings.SettingsValues;
import com.zennobex.language.VertexInputMethodManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Rules of the input logic behind the keyboard service's typing (KeyboardServiceTest): keys
 * handed to it as the service hands them, written into a field through its input connection.
 */
@RunWith(RobolectricTestRunner.class)
public class InputLogicTest {
    private EditText editText;
    private InputLogic inputLogic;

    private void start(int inputType, int imeOptions) throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        editText = new EditText(activity);
        editText.setInputType(inputType);
        editText.setImeOptions(imeOptions);
        activity.setContentView(editText);
        // the languages of this test's preferences and the dictionaries (Agent.init does this in the app)
        InputAgent.getInstance().init(activity.getApplicationContext());
        // The service is built without running its lifecycle. The two fields set below are what
        // tie it to the EditText.
        InputMethodService ime = Robolectric.buildService(InputMethodService.class).get();
        EditorInfo editorInfo = new EditorInfo();
        InputConnection connection = editText.onCreateInputConnection(editorInfo);
        set(ime, "mStartedInputConnection", connection);
        set(ime, "mInputEditorInfo", editorInfo);
        inputLogic = new InputLogic(new ImsInterface() {
            @Override
            public InputMethodService getIME() {
                return ime;
            }

            @Override
            public void onHandleChineseSuggestionStrip(boolean isEmpty, boolean showSuggestions) {
            }

            @Override
            public void setNeutralSuggestionStrip() {
            }

            @Override
            public void showSuggestionStrip(SuggestedWords suggestedWords) {
            }
        });
        inputLogic.startInput();
    }

    private static void set(Object target, String name, Object value) throws Exception {
        // The field is looked up on InputMethodService itself, because getDeclaredField sees
        // neither superclass nor subclass fields. A name the platform class lacks throws
        // NoSuchFieldException.
        Field field = InputMethodService.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    private void key(int code) {
        // A positive code is a character, sent as a code point with no key code. Zero or a
        // negative code is sent the other way round, as a key code with no code point.
        inputLogic.onCodeInput(code > 0
                ? Event.createSoftwareKeypressEvent(code, Event.NOT_A_KEY_CODE, 0, 0, false)
                : Event.createSoftwareKeypressEvent(Event.NOT_A_CODE_POINT, code, 0, 0, false));
    }

    private void type(String text) {
        // Using code points rather than chars keeps a character outside the basic plane as a
        // single key.
        text.codePoints().forEach(this::key);
    }

    private String text() {
        return editText.getText().toString();
    }

    @Test
    public void aWordLeftByTheCursorStaysAsTyped() throws Exception {
        start(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_NONE);
        type("ab");
        editText.setSelection(0);
        // The cursor moves to 0, away from where typing left it. The word ab is left as is, and c
        // starts at the front.
        inputLogic.onUpdateSelection(0, 0);
        type("c");
        assertEquals("cab", text());
        // the cursor's own move after a key keeps the word going
        inputLogic.onUpdateSelection(1, 1);
        type("d");
        assertEquals("cdab", text());
    }

    @Test
    public void aCustomKeyCallsItsCallbackInsteadOfTyping() throws Exception {
        start(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_NONE);
        List<Integer> clicked = new ArrayList<>();
        CustomFunctionalKeyCallbackManager.getInstance().getCustomFunctionalKeyCallbackCache()
                .put((int) 'x', clicked::add);
        try {
            type("axb");
        } finally {
            CustomFunctionalKeyCallbackManager.getInstance().getCustomFunctionalKeyCallbackCache().clear();
        }
        // The callback receives x's code once, and x itself is never written to the field.
        assertEquals(List.of((int) 'x'), clicked);
        assertEquals("ab", text());
    }

    @Test
    public void capitalsAreAskedForAtASentenceStartOnly() throws Exception {
        // The cap-sentences flag is what makes auto-caps apply at all.
        start(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES, EditorInfo.IME_ACTION_NONE);
        SettingsValues settings = Settings.getInstance().getCurrent();
        // A nonzero state means capitals are asked for, and an empty field counts as a sentence
        // start.
        assertNotEquals(0, inputLogic.getCurrentAutoCapsState(settings));
        type("hi");
        assertEquals(0, inputLogic.getCurrentAutoCapsState(settings));
        type(" you ");
        assertEquals(0, inputLogic.getCurrentAutoCapsState(settings));
        type(". ");
        // After a period and a space, capitals are asked for again.
        assertNotEquals(0, inputLogic.getCurrentAutoCapsState(settings));

        start(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_NONE);
        // The new field lacks the cap-sentences flag, so the state is zero even at the start of an
        // empty field. The settings object fetched earlier is reused.
        assertEquals(0, inputLogic.getCurrentAutoCapsState(settings));
    }
}
