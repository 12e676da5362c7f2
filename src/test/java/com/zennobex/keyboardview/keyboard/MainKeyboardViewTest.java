/*
 * Drives a laid-out MainKeyboardView with synthetic touch events and checks what reaches its
 * KeyboardActionListener. setUp builds an en_US qwerty keyboard at 400×216, attaches the view to
 * an activity and records every listener callback in calls. Each test presses keys through the
 * view's touch dispatch, sometimes idling the main looper so timed work runs (long press, key
 * repeat, preview dismissal), then compares the recorded sequence with one string. One test routes
 * the callbacks into a KeyboardState so that shift and symbol presses swap the view's keyboard.
 */
package com.zennobex.keyboardview.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import com.android.inputmethod.latin.KeyboardService;

import com.zennobex.common.constant.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainKeyboardViewTest {
    /**
     * Each callback appends "press c", "code c", "release c" or "text t" in arrival order, so one
     * toString comparison checks both which events came and their order; JUnit makes a new
     * instance per test, so the list starts empty each time.
     */
    final List<String> calls = new ArrayList<>();
    MainKeyboardView view;
    Keyboard keyboard;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // the keyboard service starts the switcher and its theme, as on a device
        Shadows.shadowOf(activity.getSystemService(InputMethodManager.class))
                .setEnabledInputMethodInfoList(new ArrayList<>());
        // Created before any keyboard is built, because the layout set and the view rely on what
        // the service sets up.
        Robolectric.buildService(KeyboardService.class).create();
        // A geometry of 400 wide matches the view's width at w400dp mdpi, where one dp is one
        // pixel, so key coordinates and view coordinates are the same.
        KeyboardLayoutSet set = new KeyboardLayoutSet.Builder(activity, null)
                .setKeyboardGeometry(400, 216).setSubtype(KeyboardLayoutSetTest.subtype("en_US", "qwerty"))
                .setEmojiKeyEnabled(true).build();
        // Index 0 is the plain alphabet keyboard, the same one setAlphabetKeyboard selects in
        // shiftAndSymbolsThroughTheState.
        keyboard = set.getKeyboard(0);
        view = new MainKeyboardView(activity, null);
        view.setKeyboard(keyboard);
        view.setKeyboardActionListener(new KeyboardActionListener.Adapter() {
            @Override public void onPressKey(int c, int r, boolean s) { calls.add("press " + c); }
            @Override public void onReleaseKey(int c, boolean s) { calls.add("release " + c); }
            @Override public void onCodeInput(int c, int x, int y, boolean r) { calls.add("code " + c); }
            @Override public void onTextInput(String t) { calls.add("text " + t); }
        });
        // Without a parent in the activity's content view the view would never be measured, and
        // getWidth would stay 0.
        FrameLayout root = new FrameLayout(activity);
        root.addView(view);
        activity.setContentView(root);
        // Runs the pending layout pass so the view has its final size before any touch.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Aims at the key's centre plus an offset (dx, dy) in pixels; with a 40-pixel-high key, dy =
     * -40 lands one key height above the centre.
     */
    void touch(int action, Key key, int dx, int dy) {
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, key.getX() + key.getWidth() / 2f + dx,
                key.getY() + key.getHeight() / 2f + dy, 0);
        view.dispatchTouchEvent(e);
    }

    @Test
    public void touchSendsTheKeysCode() {
        // Checks the layout: 400dp at mdpi gives 400 pixels.
        assertEquals(400, view.getWidth());
        Key q = keyboard.getKey('q');
        touch(MotionEvent.ACTION_DOWN, q, 0, 0);
        assertTrue(q.isPressed());
        touch(MotionEvent.ACTION_UP, q, 0, 0);
        // 113 is 'q'; the code is sent on release, between the press and release callbacks.
        assertEquals("[press 113, code 113, release 113]", calls.toString());
        assertFalse(q.isPressed());
    }

    @Test
    public void shiftAndSymbolsThroughTheState() {
        // A second layout set, so the handler below can hand the view any of its element keyboards
        // by index.
        final KeyboardLayoutSet set = new KeyboardLayoutSet.Builder(view.getContext(), null)
                .setKeyboardGeometry(400, 216).setSubtype(KeyboardLayoutSetTest.subtype("en_US", "qwerty"))
                .setEmojiKeyEnabled(true).build();
        // A one-element array so the lambdas can refer to a KeyboardState that is only made after
        // them.
        final com.zennobex.keyboardview.keyboard.internal.KeyboardState[] state = new com.zennobex.keyboardview.keyboard.internal.KeyboardState[1];
        // Answers the KeyboardState's listener calls: each keyboard setter swaps the view's
        // keyboard to the element with the matching index, and the shift timer calls go to the
        // view's own timer.
        java.lang.reflect.InvocationHandler h = (proxy, m, args) -> {
            switch (m.getName()) {
                case "setAlphabetKeyboard": view.setKeyboard(set.getKeyboard(0)); break;
                case "setAlphabetManualShiftedKeyboard": view.setKeyboard(set.getKeyboard(1)); break;
                case "setAlphabetShiftLockedKeyboard": view.setKeyboard(set.getKeyboard(3)); break;
                case "setSymbolsKeyboard": view.setKeyboard(set.getKeyboard(5)); break;
                case "setSymbolsShiftedKeyboard": view.setKeyboard(set.getKeyboard(6)); break;
                case "isInDoubleTapShiftKeyTimeout": return view.isInDoubleTapShiftKeyTimeout();
                case "startDoubleTapShiftKeyTimer": view.startDoubleTapShiftKeyTimer(); break;
                case "cancelDoubleTapShiftKeyTimer": view.cancelDoubleTapShiftKeyTimer(); break;
            }
            // A proxy method with a primitive return type cannot return null without a
            // NullPointerException on unboxing, so unhandled calls get false, 0 or 0L.
            if (m.getReturnType() == boolean.class) return Boolean.FALSE;
            if (m.getReturnType() == int.class) return 0;
            if (m.getReturnType() == long.class) return 0L;
            return null;
        };
        state[0] = new com.zennobex.keyboardview.keyboard.internal.KeyboardState(
                (com.zennobex.keyboardview.keyboard.internal.KeyboardState.KeyboardStateListener) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
                        new Class[]{com.zennobex.keyboardview.keyboard.internal.KeyboardState.KeyboardStateListener.class}, h));
        view.setKeyboardActionListener(new KeyboardActionListener.Adapter() {
            // Each view callback is both recorded and passed on to the state, which is what drives
            // the keyboard switches.
            @Override public void onPressKey(int c, int r, boolean s) { calls.add("press " + c); state[0].onPressKey(c, s, 0, -1); }
            @Override public void onReleaseKey(int c, boolean s) { calls.add("release " + c); state[0].onReleaseKey(c, s, 0, -1); }
            @Override public void onCodeInput(int c, int x, int y, boolean r) { calls.add("code " + c);
                // Positive codes go in as code points with key code 0; zero or negative codes such
                // as shift (-1) go in as key codes with code point -1.
                state[0].onEvent(com.zennobex.inputmethod.event.Event.createSoftwareKeypressEvent(c > 0 ? c : -1, c > 0 ? 0 : c, view.getKeyX(x), view.getKeyY(y), r), 0, -1); }
        });
        // Puts the state on the alphabet keyboard, element 0, before any touch.
        state[0].loadState(0, -1);
        assertEquals(0, view.getKeyboard().mId.mElementId);
        // Keys are looked up on the view's current keyboard each time, since the state replaces it
        // as the test goes on.
        Key shift = view.getKeyboard().getKey(Constants.CODE_SHIFT);
        touch(MotionEvent.ACTION_DOWN, shift, 0, 0);
        // Shift switches to the shifted keyboard (element 1) as soon as it is pressed, before the
        // release.
        assertEquals(1, view.getKeyboard().mId.mElementId);
        touch(MotionEvent.ACTION_UP, shift, 0, 0);
        // 'Q' exists only on the shifted keyboard, so finding it shows the switch took place.
        Key bigQ = view.getKeyboard().getKey('Q');
        touch(MotionEvent.ACTION_DOWN, bigQ, 0, 0);
        touch(MotionEvent.ACTION_UP, bigQ, 0, 0);
        // After one shifted letter the state goes back to the unshifted alphabet, element 0.
        assertEquals(0, view.getKeyboard().mId.mElementId);
        Key symbols = view.getKeyboard().getKey(Constants.CODE_SWITCH_ALPHA_SYMBOL);
        touch(MotionEvent.ACTION_DOWN, symbols, 0, 0);
        touch(MotionEvent.ACTION_UP, symbols, 0, 0);
        // The symbols key moves to element 5, the one setSymbolsKeyboard selects.
        assertEquals(5, view.getKeyboard().mId.mElementId);
        // -1 is shift, 81 is 'Q' and -3 is the symbols switch; each key gives press, code,
        // release.
        assertEquals("[press -1, code -1, release -1, press 81, code 81, release 81, press -3, code -3, release -3]", calls.toString());
    }

    @Test
    public void keyPreviewWhilePressed() {
        // Turns key previews on, with 70 passed as the second argument.
        view.setKeyPreviewPopupEnabled(true, 70);
        Key q = keyboard.getKey('q');
        touch(MotionEvent.ACTION_DOWN, q, 0, 0);
        assertTrue(view.isShowingKeyPreview());
        touch(MotionEvent.ACTION_UP, q, 0, 0);
        // The preview is still up just after the release.
        assertTrue(view.isShowingKeyPreview());
        // 80 ms of idling, more than the 70 given above, after which the preview has closed.
        ShadowLooper.idleMainLooper(80, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertFalse(view.isShowingKeyPreview());
        Key shift = keyboard.getKey(Constants.CODE_SHIFT);
        touch(MotionEvent.ACTION_DOWN, shift, 0, 0);
        // Pressing shift shows no preview.
        assertFalse(view.isShowingKeyPreview());
    }

    @Test
    public void secondFingerSendsTheFirstKey() {
        Key q = keyboard.getKey('q');
        Key w = keyboard.getKey('w');
        long t = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        // Pointer ids 0 and 1 sit 5 pixels inside the top-left corners of q and w.
        for (int i = 0; i < 2; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            Key k = i == 0 ? q : w;
            coords[i].x = k.getX() + 5;
            coords[i].y = k.getY() + 5;
        }
        // The first finger goes down with only pointer 0, on q.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        // The pointer index bits mark pointer 1, on w, as the one going down.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        // No index bits means pointer index 0 lifts, so the q finger goes up while w stays down.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_POINTER_UP, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        // The last event carries only pointer 1, the w finger.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, new MotionEvent.PointerProperties[]{props[1]}, new MotionEvent.PointerCoords[]{coords[1]}, 0, 0, 1, 1, 0, 0, 0, 0));
        // All of q's callbacks come before w's press, so q has been sent before the second key
        // starts.
        assertEquals("[press 113, code 113, release 113, press 119, code 119, release 119]", calls.toString());
    }

    @Test
    public void slidingMovesThePress() {
        Key q = keyboard.getKey('q');
        Key w = keyboard.getKey('w');
        touch(MotionEvent.ACTION_DOWN, q, 0, 0);
        touch(MotionEvent.ACTION_MOVE, w, 0, 0);
        touch(MotionEvent.ACTION_UP, w, 0, 0);
        // Sliding off q releases it without a code, and only w, where the finger lifts, sends a
        // code.
        assertEquals("[press 113, release 113, press 119, code 119, release 119]", calls.toString());
    }

    @Test
    public void longPressOpensTheMoreKeys() {
        Key period = keyboard.getKey('.');
        touch(MotionEvent.ACTION_DOWN, period, 0, 0);
        // Idles 10 ms past the long-press time so the long-press timer has fired.
        ShadowLooper.idleMainLooper(Constants.LONG_PRESS_MILLISECONDS + 10, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertTrue(view.isShowingMoreKeysPanel());
        // The panel is above the key; the first more key "!" sits over the key.
        touch(MotionEvent.ACTION_MOVE, period, 0, -period.getHeight());
        touch(MotionEvent.ACTION_UP, period, 0, -period.getHeight());
        assertFalse(view.isShowingMoreKeysPanel());
        // The period (46) is released without a code once the panel opens, and the code comes from
        // "!" (33) under the finger.
        assertEquals("[press 46, release 46, press 33, code 33, release 33]", calls.toString());
    }

    @Test
    public void deleteRepeats() {
        Key delete = keyboard.getKey(Constants.CODE_DELETE);
        touch(MotionEvent.ACTION_DOWN, delete, 0, 0);
        // 355 ms of idling lets the key repeat twice, as the expected list shows.
        ShadowLooper.idleMainLooper(300 + 50 + 5, java.util.concurrent.TimeUnit.MILLISECONDS);
        touch(MotionEvent.ACTION_UP, delete, 0, 0);
        // The first press sends no code; each repeat sends a press and a code, and the release
        // after repeating sends no further code.
        assertEquals("[press -5, press -5, code -5, press -5, code -5, release -5]", calls.toString());
    }

    @Test
    public void drawnKeyboardShowsItsLabels() {
        // The bitmap is view-sized, which needs the non-zero size laid out in setUp.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        Key q = keyboard.getKey('q');
        int dark = 0;
        int white = 0;
        for (int x = q.getX(); x < q.getX() + q.getWidth(); x++) {
            for (int y = q.getY(); y < q.getY() + q.getHeight(); y++) {
                int p = bitmap.getPixel(x, y);
                // Dark means red and green both below 100; white means fully opaque pure white.
                if (Color.red(p) < 100 && Color.green(p) < 100) dark++;
                if (p == 0xFFFFFFFF) white++;
            }
        }
        // More than 20 dark pixels show that a label was drawn on the key.
        assertTrue(dark > 20);
        // More than half the key must be pure white; for a 36×54 key that is over 972 of its 1944
        // pixels.
        assertTrue(white > q.getWidth() * q.getHeight() / 2);
    }
}
