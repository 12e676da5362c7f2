/*
 * Builds a KeyboardService under Robolectric, moves its input view into an activity window of 400
 * by 800 px, and drives the FloatingKeyboard through prefs, touches and frame handles, checking
 * sizes, positions, saved prefs and insets. setUp follows a fixed order: the enabled input method
 * list is set before the service is made, and onCreateInputView and setInputView run before the
 * view is moved. The start calls come before the switcher is read. The helpers share the service,
 * keyboard and switcher fields. floatAt writes the prefs that switchFloatingKeyboard reads. touch
 * idles the main looper after each event so posted work has run before the asserts.
 */
package com.zennobex.keyboardview.floatingkeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.inputmethodservice.InputMethodService;
import android.os.SystemClock;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;

import com.android.inputmethod.latin.KeyboardService;
import com.zennobex.common.utils.PrefUtil;
import com.zennobex.inputmethod.latin.settings.Settings;
import com.zennobex.inputmethod.latin.utils.ResourceUtils;
import com.zennobex.keyboardview.keyboard.IKeyboardSwitcher;
import com.zennobex.keyboardview.keyboard.KeyboardSwitcher;
import com.zennobex.keyboardview.keyboard.emoji.EmojiPaletteTest;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The floating keyboard as the keyboard service sets it up: switched on and off through the
 * switcher's public calls, moved, docked and resized through its frame. (The emoji palette in the
 * keyboard needs the emoji test's plain TabHost. Native graphics, as the other tests that start
 * the service have, keeps the switcher it leaves set up away from the tests that run without.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp-mdpi",
        shadows = {EmojiPaletteTest.PlainTabHost.class, EmojiPaletteTest.PlainTabSpec.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FloatingKeyboardTest {
    // Set fresh in setUp for every test; the last test replaces keyboard with the one in a newly
    // made input view.
    KeyboardService service;
    FloatingKeyboard keyboard;
    IKeyboardSwitcher switcher;

    @Before
    public void setUp() {
        // The activity supplies the InputMethodManager whose shadow is prepared and the window the
        // input view is moved into.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // a list the framework can sort, as the system's is
        shadowOf(activity.getSystemService(InputMethodManager.class))
                .setEnabledInputMethodInfoList(new ArrayList<>());
        // Only create runs here; onCreateInputView, setInputView and the start calls are made by
        // hand below.
        service = Robolectric.buildService(KeyboardService.class).create().get();
        // as the framework does when it shows the keyboard window
        View input = service.onCreateInputView();
        service.setInputView(input);
        // Searched for depth first, since the FloatingKeyboard sits somewhere inside the input
        // view's tree.
        keyboard = find((ViewGroup) input);
        // an activity's window stands for the keyboard window, over the whole 400 x 800 px screen
        ((ViewGroup) input.getParent()).removeView(input);
        activity.setContentView(input);
        EditorInfo editorInfo = new EditorInfo();
        editorInfo.inputType = InputType.TYPE_CLASS_TEXT;
        service.onStartInput(editorInfo, false);
        service.onStartInputView(editorInfo, false);
        switcher = KeyboardSwitcher.getInstance();
        // Lets layout and posted work finish so widths and heights are set before the tests read
        // them.
        ShadowLooper.idleMainLooper();
    }

    // Returns the first FloatingKeyboard in a depth-first walk of the children, or null if the
    // tree holds none.
    static FloatingKeyboard find(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof FloatingKeyboard) {
                return (FloatingKeyboard) child;
            }
            if (child instanceof ViewGroup) {
                FloatingKeyboard found = find((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    ViewGroup container() {
        // The grandparent moves as a whole: its X and Y are the floating position, and its child 1
        // is the move bar.
        return (ViewGroup) keyboard.getParent().getParent();
    }

    float pref(String key) {
        // Reads a saved float, or -1 if the key was never written, so a missing save fails the
        // equality asserts.
        return PrefUtil.getFloat(service, key, -1);
    }

    int width(float scale) {
        // The expected view width for a width scale, cut to int as the view's width is: by the
        // tests' own figure of 80% of 400, that is 320 px, and 0.875 gives 280.
        return (int) (ResourceUtils.getDefaultKeyboardWidth(service, true) * scale);
    }

    void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
        // Idling after each event runs what the view posts, so the position and pref asserts see
        // the result.
        ShadowLooper.idleMainLooper();
    }

    void floatAt(float x, float y, float widthScale) {
        // Position and width scale are saved before the switch, since the switcher places the
        // keyboard from them.
        PrefUtil.putFloat(service, FloatingKeyboard.getFloatingKeyboardXPrefKey(service), x);
        PrefUtil.putFloat(service, FloatingKeyboard.getFloatingKeyboardYPrefKey(service), y);
        PrefUtil.putFloat(service, "floating_keyboard_width_scale", widthScale);
        // Every test calls this once from docked mode, so it turns floating on.
        switcher.switchFloatingKeyboard(service);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void floatingOnPlacesTheKeyboardAtTheSavedPositionAndScale() {
        assertFalse(switcher.isFloatingKeyboard());
        assertEquals(400, keyboard.getWidth());
        // A Y of 790 puts most of the keyboard below the 800 px screen, which forces the clamp
        // checked below.
        floatAt(30, 790, 0.875f);
        assertTrue(switcher.isFloatingKeyboard());
        // 80% of the 400 px screen, times the saved scale
        assertEquals(width(0.875f), keyboard.getWidth());
        // the keys fit under the strip in the floating keyboard's smaller height
        assertEquals(keyboard.getHeight(), ResourceUtils.getSuggestionStripViewHeight(service)
                + switcher.getKeyboard().mOccupiedHeight);
        assertEquals(30f, container().getX(), 0);
        // too low: pulled up so that the 24 px move bar stays on the 800 px screen
        float y = 800 - 24 - keyboard.getHeight();
        assertEquals(y, container().getY(), 0);
        // The clamped Y is written back to the pref, not only applied to the view.
        assertEquals(y, pref(FloatingKeyboard.getFloatingKeyboardYPrefKey(service)), 0);
        // Child 1 of the container is the move bar, shown while floating and GONE once docked.
        assertEquals(View.VISIBLE, container().getChildAt(1).getVisibility());
    }

    @Test
    public void dragMovesTheKeyboardWithinTheScreenAndSavesThePosition() {
        floatAt(30, 300, 0.875f);
        View bar = container().getChildAt(1);
        touch(bar, MotionEvent.ACTION_DOWN, 100, 400);
        touch(bar, MotionEvent.ACTION_MOVE, 140, 350);
        // Moves follow the change from the down point: down at (100, 400) and move to (140, 350)
        // shift the keyboard from (30, 300) by +40 and -50.
        assertEquals(70f, container().getX(), 0);
        assertEquals(250f, container().getY(), 0);
        assertEquals(70f, pref(FloatingKeyboard.getFloatingKeyboardXPrefKey(service)), 0);
        assertEquals(250f, pref(FloatingKeyboard.getFloatingKeyboardYPrefKey(service)), 0);
        // far right: the frame's right stroke may leave the screen, no more
        touch(bar, MotionEvent.ACTION_MOVE, 1000, 350);
        // The clamp ignores how far the finger goes: X stops at 400 minus the container width,
        // plus the 4 px of stroke allowed off screen.
        assertEquals(400 - container().getWidth() + 4, container().getX(), 0);
        // Lifting away from the close area leaves the keyboard floating.
        touch(bar, MotionEvent.ACTION_UP, 1000, 350);
        assertTrue(switcher.isFloatingKeyboard());
    }

    @Test
    public void aDropOnTheCloseAreaDocksTheKeyboard() {
        floatAt(30, 300, 0.875f);
        View bar = container().getChildAt(1);
        ViewGroup root = (ViewGroup) container().getParent();
        // The close area is the root's last child, hidden until a drag reaches the bottom.
        View closeArea = root.getChildAt(root.getChildCount() - 1);
        assertTrue(closeArea instanceof CloseArea);
        touch(bar, MotionEvent.ACTION_DOWN, 100, 400);
        touch(bar, MotionEvent.ACTION_MOVE, 100, 1400);
        // Y stops at 800 minus the container height, so the keyboard rests on the bottom edge
        // while the finger is far below.
        assertEquals(800 - container().getHeight(), container().getY(), 0);
        assertEquals(View.VISIBLE, closeArea.getVisibility());
        // A drop there docks the keyboard: the floating setting is cleared too, the width goes
        // back to 400 and the container returns to Y 0.
        touch(bar, MotionEvent.ACTION_UP, 100, 1400);
        assertFalse(switcher.isFloatingKeyboard());
        assertFalse(Settings.getInstance().getCurrent().mFloatingMode);
        assertEquals(400, keyboard.getWidth());
        assertEquals(0f, container().getY(), 0);
        assertEquals(View.GONE, closeArea.getVisibility());
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void resizeStaysWithinTheLimitsAndDefaultRestoresTheScales() {
        floatAt(30, 300, 0.875f);
        // Resize mode shows the frame, child 1 of the keyboard's parent. Its handles are found by
        // id: 0 left, 1 right, 2 top, 3 closes the frame and 4 restores the defaults.
        switcher.switchFloatingKeyboardResizeMode(true);
        ViewGroup frame = (ViewGroup) ((ViewGroup) keyboard.getParent()).getChildAt(1);
        assertEquals(View.VISIBLE, frame.getVisibility());
        View right = frame.findViewById(1);
        touch(right, MotionEvent.ACTION_DOWN, 300, 400);
        // Dragging the right edge 100 px right would take 280 px to 380, a scale near 1.19, so the
        // width scale stops at its upper limit of 1.0.
        touch(right, MotionEvent.ACTION_MOVE, 400, 400);
        assertEquals(1.0f, pref("floating_keyboard_width_scale"), 0);
        assertEquals(width(1.0f), keyboard.getWidth());
        View left = frame.findViewById(0);
        touch(left, MotionEvent.ACTION_DOWN, 30, 400);
        // Moving the left edge 200 px right would take 320 px down to 120, so the scale stops at
        // its lower limit of 0.8.
        touch(left, MotionEvent.ACTION_MOVE, 230, 400);
        assertEquals(0.8f, pref("floating_keyboard_width_scale"), 0);
        assertEquals(width(0.8f), keyboard.getWidth());
        // the left handle keeps the right edge in place
        assertEquals(30 + width(1.0f) - width(0.8f), container().getX(), 0);
        // The defaults are 0.9 for both scales, not the 0.875 this test started from.
        frame.findViewById(4).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0.9f, pref("floating_keyboard_width_scale"), 0);
        assertEquals(0.9f, pref("floating_keyboard_height_scale"), 0);
        assertEquals(width(0.9f), keyboard.getWidth());
        frame.findViewById(3).performClick();
        // Closing hides the frame as INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, frame.getVisibility());
    }

    @Test
    public void theTopHandleSetsTheHeightAndDefaultRestoresIt() {
        floatAt(30, 300, 0.875f);
        switcher.switchFloatingKeyboardResizeMode(true);
        ViewGroup frame = (ViewGroup) ((ViewGroup) keyboard.getParent()).getChildAt(1);
        // The height at the default height scale of 0.9, which the later restore must give back.
        int height = keyboard.getHeight();
        View top = frame.findViewById(2);
        touch(top, MotionEvent.ACTION_DOWN, 200, 300);
        // Dragging the top handle up 100 px brings the height scale to 1.0.
        touch(top, MotionEvent.ACTION_MOVE, 200, 200);
        assertEquals(1.0f, pref("floating_keyboard_height_scale"), 0);
        // from 0.9 to 1.0 of the keyboard's height, its keys under the strip with it
        int strip = ResourceUtils.getSuggestionStripViewHeight(service);
        // Only the part below the strip scales: for example, 180 px of keys at 0.9 become 200 at
        // 1.0. The 1 px slack covers rounding.
        assertEquals((height - strip) / 0.9f, keyboard.getHeight() - strip, 1);
        assertEquals(keyboard.getHeight(), strip + switcher.getKeyboard().mOccupiedHeight);
        frame.findViewById(4).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(height, keyboard.getHeight());
    }

    @Test
    public void theInsetsFollowTheFrame() {
        InputMethodService.Insets insets = new InputMethodService.Insets();
        service.onComputeInsets(insets);
        // The input view's full height, three parents up from the keyboard.
        int inputHeight = ((View) keyboard.getParent().getParent().getParent()).getHeight();
        // docked: the keyboard at the bottom is touchable and pushes the app up
        int keyboardTop = inputHeight - switcher.getVisibleKeyboardView().getHeight();
        // Docked, the content inset stops at the top of the visible keyboard view, so the app lays
        // out above it.
        assertEquals(keyboardTop, insets.contentTopInsets);
        int[] location = new int[2];
        switcher.getVisibleKeyboardView().getLocationInWindow(location);
        assertEquals(inputHeight, location[1] + switcher.getVisibleKeyboardView().getHeight());
        assertTrue(insets.touchableRegion.contains(200, keyboardTop + 10));
        assertFalse(insets.touchableRegion.contains(200, keyboardTop - 10));

        floatAt(30, 300, 0.875f);
        insets = new InputMethodService.Insets();
        service.onComputeInsets(insets);
        // floating: the app keeps the whole screen; the frame and its move bar take touches
        assertEquals(inputHeight, insets.contentTopInsets);
        android.graphics.Rect bar = new android.graphics.Rect();
        container().getChildAt(1).getGlobalVisibleRect(bar);
        assertTrue(insets.touchableRegion.contains(bar.centerX(), bar.centerY()));
        // A point 100 px inside the keyboard placed at (30, 300) is touchable, while (10, 100)
        // lies outside the frame.
        assertTrue(insets.touchableRegion.contains(30 + 100, 300 + 100));
        assertFalse(insets.touchableRegion.contains(10, 100));
    }

    @Test
    public void aNewInputViewTakesTheFrameFromTheOldOne() {
        ViewGroup oldRoot = (ViewGroup) container().getParent();
        FloatingKeyboard oldKeyboard = keyboard;
        // A second input view takes the frame and the close area into its own tree, with a new
        // FloatingKeyboard.
        keyboard = find((ViewGroup) service.onCreateInputView());
        // the old input view gets its keyboard back, without the frame and the close area
        assertEquals(1, oldRoot.getChildCount());
        assertEquals(oldKeyboard, oldRoot.getChildAt(0));
        assertTrue(keyboard != oldKeyboard);
        // container() now follows the new keyboard, so its root is no longer the old input view.
        assertTrue(container().getParent() != oldRoot);
    }
}
