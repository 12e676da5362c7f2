/*
 * Drives the settings, language and theme screens through Robolectric by clicking views as a user
 * would. Each test checks what the screens show and the state they change in Settings, Agent and
 * KeyboardThemeManager. Static helpers lay a RecyclerView out so its rows exist as children,
 * search a view tree for a text or a view type, and walk a context's wrappers looking for a theme
 * style. The main looper is paused, so the tests idle it after steps whose effects are posted. The
 * last test inflates a set of data-binding layouts and checks that each one gets its own generated
 * binding.
 */
package com.zennobex.function.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceFragment;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.latin.KeyboardServiceTest;
import com.android.inputmethod.latin.R;
import com.android.inputmethod.latin.databinding.ViewholderThemeBinding;
import com.android.inputmethod.latin.settings.SettingsActivity;
import com.zennobex.Agent;
import com.zennobex.common.constant.Constants;
import com.zennobex.function.languagesetting.langadded.LanguageAddedActivity;
import com.zennobex.function.languagesetting.langchoose.LanguageChooseActivity;
import com.zennobex.function.theme.custom_theme.CustomThemeSaveTask;
import com.zennobex.function.theme.theme_manage.ThemeManageActivity;
import com.zennobex.inputmethod.latin.settings.Settings;
import com.zennobex.keyboardview.keyboard.Key;
import com.zennobex.keyboardview.keyboard.MainKeyboardView;
import com.zennobex.keyboardview.theme.KeyboardTheme;
import com.zennobex.keyboardview.theme.KeyboardThemeManager;
import com.zennobex.keyboardview.theme.custom.CustomTheme;
import com.zennobex.language.IMELanguage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppScreensTest {

    /**
     * Runs everything queued on the main looper, such as posted callbacks, broadcasts and dialog
     * dismissals.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Measures and lays the list out at exactly 1080 by 20000 pixels, so it binds rows as
     * children. These tests rely on that height being enough for getChildCount to equal the number
     * of items in their lists.
     */
    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list;
    }

    /**
     * Returns the direct child of parent that is, or contains at any depth, a TextView whose text
     * equals text, so a hit deep inside a row yields the row itself. Returns null when no child
     * matches. contentEquals compares by characters, so styled CharSequence text still matches.
     */
    private static View rowWithText(ViewGroup parent, String text) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child instanceof TextView && text.contentEquals(((TextView) child).getText())) {
                return child;
            }
            if (child instanceof ViewGroup && rowWithText((ViewGroup) child, text) != null) {
                return child;
            }
        }
        return null;
    }

    /**
     * Depth-first and in child order, returns the first view under parent that is an instance of
     * type, or null if there is none.
     */
    private static <T extends View> T find(ViewGroup parent, Class<T> type) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (type.isInstance(child)) {
                return type.cast(child);
            }
            if (child instanceof ViewGroup) {
                T found = find((ViewGroup) child, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Checks the context and then each base context in turn, returning true when any
     * ContextThemeWrapper along the chain was built from styleId. The walk stops at the first
     * context that is not a ContextWrapper.
     */
    private static boolean drawnInStyle(Context context, int styleId) {
        while (context instanceof ContextWrapper) {
            if (context instanceof ContextThemeWrapper
                    && ((ContextThemeWrapper) context).getThemeResId() == styleId) {
                return true;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return false;
    }

    @Test
    public void settingsToggleIsReadBackBySettingsAndRowsOpenScreens() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        idle();
        // The settings screen puts its PreferenceFragment in android.R.id.content.
        PreferenceFragment fragment = (PreferenceFragment)
                activity.getFragmentManager().findFragmentById(android.R.id.content);
        ListView list = fragment.getView().findViewById(android.R.id.list);
        CheckBoxPreference suggestions =
                (CheckBoxPreference) fragment.findPreference(Settings.PREF_SHOW_SUGGESTIONS);
        assertTrue(suggestions.isChecked());
        // The suggestions preference is found by adapter item and clicked through the ListView,
        // the way a tap toggles it.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) == suggestions) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            }
        }
        assertFalse(suggestions.isChecked());
        // loadSettings rebuilds the current values from stored preferences, so the assertion shows
        // the unchecked state was saved and not merely drawn.
        Settings.getInstance().loadSettings(activity, new EditorInfo(), false);
        assertFalse(Settings.getInstance().getCurrent().mShowSuggestions);

        // The language row is a CustomPreference row: its title shows in custom_title and a
        // tap opens the language screen.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Languages", ((TextView) row.findViewById(R.id.custom_title)).getText());
        row.performClick();
        assertEquals(LanguageAddedActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void languageIsAddedFromTheChooseScreenShownAndRemoved() {
        ActivityController<LanguageAddedActivity> added =
                Robolectric.buildActivity(LanguageAddedActivity.class).setup();
        RecyclerView addedList = added.get().findViewById(R.id.language_added_rv);
        // With one row per added language, the laid-out child count equals the size of the added
        // list.
        int before = laidOut(addedList).getChildCount();
        assertEquals(Agent.getInstance().getAddedIMELanguageList().size(), before);
        // The only language can't be removed; the choose screen doesn't offer it again.
        IMELanguage only = Agent.getInstance().getAddedIMELanguageList().get(0);
        assertEquals(View.GONE, rowWithText(addedList, only.getDisplayName())
                .findViewById(R.id.added_remove_iv).getVisibility());

        added.get().findViewById(R.id.language_added_add_btn).performClick();
        // Robolectric records the started intent instead of launching the activity, so the chooser
        // is built from that same intent.
        Intent choose = shadowOf(added.get()).getNextStartedActivity();
        assertEquals(LanguageChooseActivity.class.getName(), choose.getComponent().getClassName());
        LanguageChooseActivity chooser =
                Robolectric.buildActivity(LanguageChooseActivity.class, choose).setup().get();
        // Takes the first available language not yet added. assertNotNull fails the test if every
        // language is already added.
        IMELanguage pick = null;
        for (IMELanguage language : Agent.getInstance().getAvailableIMELanguageList()) {
            if (!Agent.getInstance().getAddedIMELanguageList().contains(language)) {
                pick = language;
                break;
            }
        }
        assertNotNull(pick);
        RecyclerView chooseList = laidOut(chooser.findViewById(R.id.language_choose_rv));
        assertNull(rowWithText(chooseList, only.getDisplayName()));
        View pickRow = rowWithText(chooseList, pick.getDisplayName());
        assertNotNull(pickRow);
        pickRow.performClick();
        // Picking a row must add the language and finish the chooser.
        assertTrue(chooser.isFinishing());
        assertTrue(Agent.getInstance().getAddedIMELanguageList().contains(pick));

        // The added screen is paused and resumed, as when the user returns from the chooser, and
        // its list is then laid out again and read.
        added.pause().resume();
        View addedRow = rowWithText(laidOut(addedList), pick.getDisplayName());
        assertNotNull(addedRow);
        assertEquals(before + 1, addedList.getChildCount());
        addedRow.findViewById(R.id.added_remove_iv).performClick();
        assertFalse(Agent.getInstance().getAddedIMELanguageList().contains(pick));
        // Tapping the new row's remove icon takes the language out of Agent, and the list drops
        // back to its earlier row count.
        assertEquals(before, laidOut(addedList).getChildCount());
    }

    @Test
    public void themeTapShowsThePreviewInThatThemeApplyMarksItAndLeavingEndsThePreview() throws Exception {
        // A saved custom theme pair joins the built-in themes.
        CustomTheme[] pair = CustomTheme.createTheme(RuntimeEnvironment.getApplication());
        List<File> saved = new ArrayList<>();
        CustomThemeSaveTask.Listener listener = files -> saved.addAll(Arrays.asList(files));
        // get waits for the task's background work, and idle then runs its result on the main
        // looper, so saved holds the files when checked.
        new CustomThemeSaveTask(listener).execute(pair).get();
        idle();
        // Two files are expected, one for each theme of the pair.
        assertEquals(2, saved.size());
        ActivityController<ThemeManageActivity> screen =
                Robolectric.buildActivity(ThemeManageActivity.class).setup();
        ThemeManageActivity activity = screen.get();
        Context context = activity;
        RecyclerView grid = laidOut(activity.findViewById(R.id.theme_manage_rv));
        int current = Agent.getInstance().getLastUsedKeyboardTheme(context).getThemeId();
        // The first tile not marked is tapped.
        int index = 0;
        // A tile with a visible radio button is marked as the one in use. Stepping past such tiles
        // reaches an unmarked theme, which must differ from the current one.
        ViewholderThemeBinding tile = DataBindingUtil.getBinding(grid.getChildAt(index));
        while (tile.viewholderThemeRadioButton.getVisibility() == View.VISIBLE) {
            tile = DataBindingUtil.getBinding(grid.getChildAt(++index));
        }
        KeyboardTheme chosenTheme = tile.getThemeManageItem().getTheme();
        int chosen = chosenTheme.getThemeId();
        assertNotEquals(current, chosen);
        assertEquals(chosenTheme.themeName, tile.viewholderThemeNameTv.getText().toString());

        // Robolectric's own list of enabled input methods can't be sorted, as the framework does
        shadowOf(activity.getSystemService(InputMethodManager.class))
                .setEnabledInputMethodInfoList(new ArrayList<>());
        // Tapping a tile's top visual must show the preview sheet as the latest dialog and put the
        // theme manager in preview.
        tile.viewholderThemeTopVisual.performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        assertTrue(KeyboardThemeManager.getInstance().isInKeyboardThemePreview());
        MainKeyboardView keyboard = find(
                (ViewGroup) sheet.findViewById(R.id.theme_preview_keyboard), MainKeyboardView.class);
        assertNotNull(keyboard.getKeyboard());
        // Somewhere in the preview keyboard's context chain, a wrapper must carry the chosen
        // theme's style.
        assertTrue(drawnInStyle(keyboard.getContext(), chosenTheme.styleId));
        // a functional key of the preview (the switcher's keyboard now) is taken like a letter
        KeyboardServiceTest.tap(Constants.CODE_SHIFT);

        // Apply must close the sheet, end the preview and make the chosen theme the last used.
        // After idling and a fresh layout, the same tile index shows its radio button.
        sheet.findViewById(R.id.theme_preview_apply_btn).performClick();
        idle();
        assertFalse(sheet.isShowing());
        assertFalse(KeyboardThemeManager.getInstance().isInKeyboardThemePreview());
        assertEquals(chosen, Agent.getInstance().getLastUsedKeyboardTheme(context).getThemeId());
        tile = DataBindingUtil.getBinding(laidOut(grid).getChildAt(index));
        assertEquals(View.VISIBLE, tile.viewholderThemeRadioButton.getVisibility());

        // Leaving the screen with the preview open ends the preview.
        tile.viewholderThemeTopVisual.performClick();
        // The screen is paused and stopped but not destroyed, and the sheet opened again above
        // must already be closed by then.
        screen.pause().stop();
        idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(KeyboardThemeManager.getInstance().isInKeyboardThemePreview());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void thePreviewSheetShowsTheWholeKeyboard() {
        // The qualifiers fix a 360 by 640 dp screen for this test, and the first tile's preview is
        // opened on it.
        ThemeManageActivity activity = Robolectric.buildActivity(ThemeManageActivity.class).setup().get();
        RecyclerView grid = laidOut(activity.findViewById(R.id.theme_manage_rv));
        shadowOf(activity.getSystemService(InputMethodManager.class))
                .setEnabledInputMethodInfoList(new ArrayList<>());
        ViewholderThemeBinding tile = DataBindingUtil.getBinding(grid.getChildAt(0));
        tile.viewholderThemeTopVisual.performClick();
        idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        MainKeyboardView keyboard = find(
                (ViewGroup) sheet.findViewById(R.id.theme_preview_keyboard), MainKeyboardView.class);
        // the top row's last key, the farthest right, within what the sheet shows of the keyboard
        Key p = keyboard.getKeyboard().getKey('p');
        // getGlobalVisibleRect gives the part of the keyboard visible on screen, in screen
        // coordinates. The key's right edge is made comparable by adding the keyboard's screen x.
        // For example, with the keyboard at x 0 and p at x 972 with width 108, the edge at 1080
        // must not exceed shown.right.
        Rect shown = new Rect();
        keyboard.getGlobalVisibleRect(shown);
        int[] at = new int[2];
        keyboard.getLocationOnScreen(at);
        assertTrue(at[0] + p.getX() + p.getWidth() <= shown.right);
        sheet.dismiss();
        idle();
    }

    @Test
    public void dataBindingInflateGivesEachMappedLayoutsBinding() {
        LayoutInflater inflater = LayoutInflater.from(RuntimeEnvironment.getApplication());
        // Each name is a layout resource whose binding class is checked.
        String[] layouts = {"activity_language_added", "activity_language_choose",
                "fragment_theme_manage_preview_bottom_sheet", "gif_search", "gif_sending_gif_page",
                "gif_sending_gif_recyclerview_layout", "gif_sending_recent_page",
                "viewholder_added_child", "viewholder_added_multi", "viewholder_added_single",
                "viewholder_charset", "viewholder_choose_single", "viewholder_gif_search",
                "viewholder_subtype_switch_multi", "viewholder_subtype_switch_single",
                "viewholder_theme"};
        List<String> wrong = new ArrayList<>();
        for (String layout : layouts) {
            int id = RuntimeEnvironment.getApplication().getResources()
                    .getIdentifier(layout, "layout", RuntimeEnvironment.getApplication().getPackageName());
            ViewDataBinding binding = DataBindingUtil.inflate(inflater, id, null, false);
            StringBuilder name = new StringBuilder();
            // Builds the expected class name from the layout name: viewholder_theme becomes
            // ViewholderTheme, then ViewholderThemeBindingImpl once BindingImpl is appended.
            for (String part : layout.split("_")) {
                name.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
            }
            if (!binding.getClass().getSimpleName().equals(name + "BindingImpl")) {
                wrong.add(layout);
            }
            // getBinding on the root must return the same object, which is how the theme test
            // reaches a tile's binding from its view.
            assertSame(binding, DataBindingUtil.getBinding(binding.getRoot()));
        }
        // Mismatches are gathered first so that one failure lists every wrong layout rather than
        // stopping at the first.
        assertEquals(new ArrayList<String>(), wrong);
    }
}
