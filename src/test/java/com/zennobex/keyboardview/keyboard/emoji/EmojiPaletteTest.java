/*
 * Drives the real KeyboardService in a Robolectric activity. Each test builds an input view,
 * attaches it under an EditText inside a FrameLayout and starts input on the field. It then taps
 * the letters' emoji key and works the palette's pager, cells, variant popup and function keys
 * through dispatched touches. startInputView can be called again in the middle of a test to stand
 * for a new input view after a reload, so checks made after it show what the palette kept across
 * views. Pages are measured and laid out by hand wherever a test reads their cells, and the main
 * looper is idled after each gesture so posted work has run before any check.
 */
package com.zennobex.keyboardview.keyboard.emoji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.inputmethodservice.InputMethodService;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.inputmethod.latin.KeyboardService;
import com.zennobex.common.constant.Constants;
import com.zennobex.keyboardview.R;
import com.zennobex.keyboardview.keyboard.Key;
import com.zennobex.keyboardview.keyboard.KeyboardSwitcher;
import com.zennobex.keyboardview.keyboard.MainKeyboardView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * The emoji palette as the keyboard service shows it: the emoji key of the letters opens it, its
 * keys type into the field.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp-mdpi", shadows = {EmojiPaletteTest.PlainTabHost.class, EmojiPaletteTest.PlainTabSpec.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EmojiPaletteTest {
    /** Robolectric's own TabHost finds its tabs only in an activity; the palette's live in the service's view. */
    @Implements(TabHost.class)
    public static class PlainTabHost extends ShadowViewGroup {
    }

    // Declaring no methods lets TabSpec run its real framework code instead of Robolectric's
    // shadowed version, just as the TabHost shadow does for TabHost.
    @Implements(TabHost.TabSpec.class)
    public static class PlainTabSpec {
    }

    private Activity activity;
    private EditText editText;
    private KeyboardService ime;
    // root holds the field at child 0 and the current input view at child 1.
    private FrameLayout root;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        editText = new EditText(activity);
        root = new FrameLayout(activity);
        root.addView(editText, new FrameLayout.LayoutParams(400, 100));
        activity.setContentView(root);
        // Robolectric's own list of enabled input methods can't be sorted, as the framework does
        Shadows.shadowOf(activity.getSystemService(InputMethodManager.class))
                .setEnabledInputMethodInfoList(new ArrayList<>());
        // The service is only created here; input starts in startInputView, which every test calls
        // first.
        ime = Robolectric.buildService(KeyboardService.class).create().get();
    }

    /** A new input view, as the system asks for after a reload, started on the field. */
    private void startInputView() throws Exception {
        // The new input view replaces whatever sits at index 1, so root never holds two keyboards
        // and the field stays at index 0.
        View input = ime.onCreateInputView();
        if (root.getChildCount() > 1) {
            root.removeViewAt(1);
        }
        // A width of 400 equals the qualifier's 400dp at mdpi, and the top margin of 100 puts the
        // keyboard just below the field's 100-pixel height.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(400, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.topMargin = 100;
        root.addView(input, lp);
        // InputMethodService keeps the started connection and the editor info in private fields.
        // They are set directly, so onStartInput and onStartInputView treat this field as the
        // current editor.
        EditorInfo editorInfo = new EditorInfo();
        set("mStartedInputConnection", editText.onCreateInputConnection(editorInfo));
        set("mInputEditorInfo", editorInfo);
        ime.onStartInput(editorInfo, false);
        ime.onStartInputView(editorInfo, false);
        // Runs whatever the start posted to the main looper before any check.
        ShadowLooper.idleMainLooper();
    }

    // Reflects on InputMethodService's own declared fields, so the name must be a field of that
    // class or getDeclaredField throws NoSuchFieldException.
    private void set(String name, Object value) throws Exception {
        Field field = InputMethodService.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(ime, value);
    }

    // The down time and event time are the same instant and the meta state is 0. Each event goes
    // straight to the view's dispatchTouchEvent.
    private static void touch(View view, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    // Both events land at 1,1, inside the view's top left corner; cells and buttons react anywhere
    // on their area, so the corner is enough.
    private static void tap(View view) {
        touch(view, MotionEvent.ACTION_DOWN, 1, 1);
        touch(view, MotionEvent.ACTION_UP, 1, 1);
        ShadowLooper.idleMainLooper();
    }

    // Presses the centre of the main keyboard's emoji key, found as x plus half the width and y
    // plus half the height; a key at x 300 with width 40 is hit at x 320. The assert makes every
    // caller stop here if the switch to the palette did not happen.
    private EmojiViewContainer openPalette() {
        MainKeyboardView keyboardView = KeyboardSwitcher.getInstance().getMainKeyboardView();
        Key emoji = keyboardView.getKeyboard().getKey(Constants.CODE_EMOJI);
        float x = emoji.getX() + emoji.getWidth() / 2f;
        float y = emoji.getY() + emoji.getHeight() / 2f;
        touch(keyboardView, MotionEvent.ACTION_DOWN, x, y);
        touch(keyboardView, MotionEvent.ACTION_UP, x, y);
        ShadowLooper.idleMainLooper();
        assertTrue(KeyboardSwitcher.getInstance().isShowingEmojiPalettes());
        return KeyboardSwitcher.getInstance().getEmojiPalettesView();
    }

    private static ViewPager pager(EmojiViewContainer palette) {
        return palette.findViewById(R.id.emoji_keyboard_pager);
    }

    /** The key cells of the pager's current page. */
    private static RecyclerView page(EmojiViewContainer palette) {
        ViewPager pager = pager(palette);
        // The lookup depends on each page's RecyclerView carrying its own position as its tag;
        // findViewWithTag returns null when no attached view has that tag.
        return pager.findViewWithTag(pager.getCurrentItem());
    }

    // Scrolling alone does not place the view holder, so the page is measured and laid out at 400
    // by 400 before the holder is looked up. Its TextView with id tv holds the emoji text.
    private static TextView cell(RecyclerView page, int position) {
        page.scrollToPosition(position);
        page.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        page.layout(0, 0, 400, 400);
        return page.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv);
    }

    // The page is set without a smooth scroll and the looper is then idled, so the page at
    // position is current and attached before page() looks it up.
    private EmojiViewContainer showPage(int position) {
        EmojiViewContainer palette = openPalette();
        pager(palette).setCurrentItem(position, false);
        ShadowLooper.idleMainLooper();
        return palette;
    }

    @Test
    public void emojiKeyOpensThePaletteAtTheLastCategory() throws Exception {
        startInputView();
        // Page 3 is opened and its first cell typed before a new input view is built. The palette
        // opened from that new view must come back on page 3, with the tab host on the same tab.
        EmojiViewContainer palette = showPage(3);
        tap(cell(page(palette), 0));

        startInputView();
        palette = openPalette();
        assertEquals(View.VISIBLE, palette.getVisibility());
        assertEquals(3, pager(palette).getCurrentItem());
        assertEquals(3, ((TabHost) palette.findViewById(R.id.emoji_category_tabhost)).getCurrentTab());
        assertEquals("🍏", cell(page(palette), 0).getText().toString());
    }

    @Test
    public void typedEmojiAreCommittedAndComeFirstInRecentsAfterAReload() throws Exception {
        startInputView();
        // Two cells of page 2 are typed in order, and the field must hold both, first then second.
        RecyclerView page = page(showPage(2));
        String first = cell(page, 0).getText().toString();
        String second = cell(page, 1).getText().toString();
        tap(cell(page, 0));
        tap(cell(page, 1));
        assertEquals(first + second, editText.getText().toString());

        // After a new input view, the recent page, page 0, lists the emoji typed last at the
        // front.
        startInputView();
        page = page(showPage(0));
        assertEquals(second, cell(page, 0).getText().toString());
        assertEquals(first, cell(page, 1).getText().toString());
    }

    @Test
    public void aChosenSkinToneIsUsedNextTime() throws Exception {
        startInputView();
        RecyclerView page = page(showPage(1));
        // Walks the cells of page 1 until one shows 👍. thumb holds its position and is reused
        // after the reload to find the same cell.
        int thumb = 0;
        while (!"👍".equals(cell(page, thumb).getText().toString())) {
            thumb++;
        }
        // A long click opens the variants popup, which moreKeys reads from the palette by
        // reflection. The popup must have five children, and the third one is clicked.
        cell(page, thumb).performLongClick();
        ShadowLooper.idleMainLooper();
        EmojiMoreKeysContainer variants = moreKeys();
        assertEquals(5, variants.getChildCount());
        variants.getChildAt(2).performClick();
        ShadowLooper.idleMainLooper();
        // Only the chosen variant is committed, so the field holds that emoji alone.
        assertEquals("👍🏽", editText.getText().toString());

        startInputView();
        page = page(showPage(1));
        TextView cell = cell(page, thumb);
        // After the reload the cell shows the chosen variant, and a plain tap types it again
        // without opening the popup.
        assertEquals("👍🏽", cell.getText().toString());
        tap(cell);
        assertEquals("👍🏽👍🏽", editText.getText().toString());
    }

    private static EmojiMoreKeysContainer moreKeys() throws Exception {
        Field field = EmojiViewContainer.class.getDeclaredField("moreKeysContainer");
        field.setAccessible(true);
        return (EmojiMoreKeysContainer) field.get(KeyboardSwitcher.getInstance().getEmojiPalettesView());
    }

    @Test
    public void holdingDeleteRepeats() throws Exception {
        startInputView();
        // Eight characters with the cursor at the end, so each delete removes the last remaining
        // one.
        editText.setText("abcdefgh");
        editText.setSelection(8);
        EmojiViewContainer palette = openPalette();
        View delete = palette.findViewById(R.id.emoji_keyboard_delete);
        touch(delete, MotionEvent.ACTION_DOWN, 1, 1);
        // The touch is held for 300 + 2 * 50 + 5 = 405 ms of main looper time before release. The
        // check expects four of the eight characters gone by then, leaving abcd.
        ShadowLooper.idleMainLooper(300 + 2 * 50 + 5, TimeUnit.MILLISECONDS);
        touch(delete, MotionEvent.ACTION_UP, 1, 1);
        ShadowLooper.idleMainLooper();
        assertEquals("abcd", editText.getText().toString());
    }

    @Test
    public void alphabetKeyReturnsToTheLetters() throws Exception {
        startInputView();
        EmojiViewContainer palette = openPalette();
        // The left alphabet key hides the palette with GONE and makes the main keyboard view
        // visible again.
        tap(palette.findViewById(R.id.emoji_keyboard_alphabet_left));
        assertFalse(KeyboardSwitcher.getInstance().isShowingEmojiPalettes());
        assertEquals(View.GONE, palette.getVisibility());
        assertEquals(View.VISIBLE, KeyboardSwitcher.getInstance().getMainKeyboardView().getVisibility());
    }
}
