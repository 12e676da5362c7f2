/*
 * Registers two custom functional keys through the Agent singleton, one left of space with a text
 * label and one right of space with a drawable, then starts the keyboard service on a focused
 * EditText and checks the layout and the tap. Registration must come before
 * KeyboardServiceTest.create and startOn, because the keyboard searched for the keys is the one
 * built when input starts. Both keys report into one shared list, so the check on that list also
 * shows that only the tapped key fired. tearDown undoes the process-wide state the test leaves
 * behind.
 */
package com.zennobex.keyboardview.keyboard.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.android.inputmethod.latin.KeyboardService;
import com.android.inputmethod.latin.KeyboardServiceTest;
import com.zennobex.Agent;
import com.zennobex.common.constant.Constants;
import com.zennobex.inputlogic.customfunctionalkey.CustomFunctionalKeyCallbackManager;
import com.zennobex.keyboardview.R;
import com.zennobex.keyboardview.keyboard.Key;
import com.zennobex.keyboardview.keyboard.Keyboard;
import com.zennobex.keyboardview.keyboard.KeyboardLayoutSet;
import com.zennobex.keyboardview.keyboard.KeyboardSwitcher;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * A host's key beside the space bar, registered through Agent before the keyboard service starts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CustomKeyTest {
    /**
     * Both key codes come from this value: the left key uses -2001 and the right key -2002, so
     * keyboard.getKey can tell them apart.
     */
    private static final int CODE = -2001;
    /**
     * Kept in a field so tearDown can destroy the instance this test started.
     */
    private KeyboardService service;

    /**
     * The service's language callback goes with it; the registry lives for the process, so later
     * tests get keyboards without the keys.
     */
    @After
    public void tearDown() throws Exception {
        service.onDestroy();
        // The registry's two side lists are private, so they are reached by reflection and cleared
        // in place on the shared instance.
        for (String name : new String[]{"mLeftKeys", "mRightKeys"}) {
            Field field = CustomKeyRegistry.class.getDeclaredField(name);
            field.setAccessible(true);
            ((List<?>) field.get(CustomKeyRegistry.getInstance())).clear();
        }
        // The key callbacks are cached apart from the registry, so they are dropped too; otherwise
        // a later tap on the same code could still reach this test's list.
        CustomFunctionalKeyCallbackManager.getInstance().getCustomFunctionalKeyCallbackCache().clear();
        // Signalled only after both lists are empty, so anything the layout set rebuilds carries
        // no custom keys.
        KeyboardLayoutSet.onCustomKeysChanged();
    }

    @Test
    public void aTapOnTheKeyLeftOfSpaceCallsItsCallbackAndTypesNothing() throws Exception {
        // clicked::add takes the Integer code each callback is handed, so the list records which
        // key fired and how often.
        final List<Integer> clicked = new ArrayList<>();
        Agent.getInstance().addCustomFunctionalKeyToLeftOfSpace(
                new CustomKeyData(CODE, "GO", null, 0, clicked::add, null));
        Agent.getInstance().addCustomFunctionalKeyToRightOfSpace(new CustomKeyData(CODE - 1, null,
                null, R.drawable.ic_emoji_delete, clicked::add, null));

        // The field must be in a set-up activity and focused before the service starts, so startOn
        // has an editor to attach to.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EditText editText = new EditText(activity);
        activity.setContentView(editText);
        editText.requestFocus();
        service = KeyboardServiceTest.create(activity);
        KeyboardServiceTest.startOn(service, editText);

        Keyboard keyboard = KeyboardSwitcher.getInstance().getKeyboard();
        Key key = keyboard.getKey(CODE);
        Key space = keyboard.getKey(Constants.CODE_SPACE);
        assertNotNull(key);
        assertEquals("GO", key.getLabel());
        // The same y as the space key puts the custom key in the space row.
        assertEquals(space.getY(), key.getY());
        // right beside the space key, nothing between
        int between = space.getX() - (key.getX() + key.getWidth());
        // between is the gap from the key's right edge to the space key's left edge. For example,
        // a key at x 40 with width 60 beside space at x 100 gives 0 and passes, while a gap of
        // half the key's width or more fails. A negative value means overlap, or a key standing to
        // the right of space.
        assertTrue(between >= 0 && between < key.getWidth() / 2);

        // the right key shows the drawable of its resource id
        assertNotNull(keyboard.getKey(CODE - 1).getIcon(keyboard.mIconsSet, 255));

        // The empty field shows the key's code was not typed as text, and a list holding only CODE
        // shows the right key's callback did not run.
        KeyboardServiceTest.tap(CODE);
        assertEquals(List.of(CODE), clicked);
        assertEquals("", editText.getText().toString());
    }
}
