/*
 * Exercises three things: how KeyboardThemeManager chooses a theme from shared preferences and the
 * dark mode setting, how the external theme registry behaves, and how the running keyboard draws a
 * theme. Drawing is checked by rendering MainKeyboardView into a bitmap and sampling pixels inside
 * key q. The manager and the external registry are singletons shared by every test, so tests that
 * add external themes remove them before they end. Drawing tests use native graphics mode so
 * sampled pixels hold real colours, and the last test checks BitmapUtils' centre crop directly on
 * a bitmap.
 */
package com.zennobex.keyboardview.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.airbnb.lottie.LottieCompositionFactory;
import com.android.inputmethod.latin.KeyboardService;
import com.android.inputmethod.latin.KeyboardServiceTest;
import com.android.inputmethod.latin.settings.SettingsActivity;

import com.zennobex.common.api.RequestManager;
import com.zennobex.common.utils.BitmapUtils;
import com.zennobex.inputmethod.latin.settings.Settings;
import com.zennobex.keyboardview.R;
import com.zennobex.keyboardview.keyboard.Key;
import com.zennobex.keyboardview.keyboard.KeyboardSwitcher;
import com.zennobex.keyboardview.keyboard.MainKeyboardView;
import com.zennobex.keyboardview.theme.external.ExternalThemeInfo;
import com.zennobex.keyboardview.theme.external.ExternalThemeManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ThemeManagerTest {
    private Context context;
    private SharedPreferences prefs;
    /**
     * A singleton, so saved choices and registered themes last for the whole process; prefs is
     * where a choice is saved and read from.
     */
    private final KeyboardThemeManager themes = KeyboardThemeManager.getInstance();

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Initialised with the application context before each test, ahead of any theme call.
        RequestManager.init(context);
    }

    private void setDarkMode(boolean on) {
        prefs.edit().putBoolean(Settings.PREF_DARK_MODE, on).commit();
    }

    @Test
    public void chosenThemeIsReadBackAndFollowsDarkMode() {
        // With nothing saved, the light theme comes back. Once the dark id is saved with dark mode
        // on, toggling dark mode alone switches between the light and dark ids.
        assertEquals(KeyboardTheme.ThemeId.LXX_LIGHT, themes.getLastUsedKeyboardTheme(context).getThemeId());
        setDarkMode(true);
        themes.saveLastUsedKeyboardThemeId(KeyboardTheme.ThemeId.LXX_DARK, prefs);
        KeyboardTheme dark = themes.getLastUsedKeyboardTheme(context);
        assertEquals(KeyboardTheme.ThemeId.LXX_DARK, dark.getThemeId());
        assertEquals(R.style.KeyboardTheme_LXX_Dark, dark.getStyleId());

        setDarkMode(false);
        assertEquals(KeyboardTheme.ThemeId.LXX_LIGHT, themes.getLastUsedKeyboardTheme(context).getThemeId());
        setDarkMode(true);
        assertEquals(KeyboardTheme.ThemeId.LXX_DARK, themes.getLastUsedKeyboardTheme(context).getThemeId());
    }

    @Test
    public void externalPairSwitchesWithDarkModeAndFallsBackWhenDeleted() {
        ExternalThemeInfo light = new ExternalThemeInfo.Builder(context, "sky", "Sky").build();
        ExternalThemeInfo dark = new ExternalThemeInfo.Builder(context, "sky.dark", "Sky night").build();
        ExternalThemeManager.getInstance().addThemePair(context, light, dark);
        KeyboardTheme lightTheme = ExternalThemeManager.getInstance().getThemes(context).get(0);
        KeyboardTheme darkTheme = ExternalThemeManager.getInstance().getThemes(context).get(1);
        assertNotEquals(lightTheme.getThemeId(), darkTheme.getThemeId());
        // The total list counts the external pair together with the themes the manager already
        // had, four in all.
        assertEquals(4, themes.getTotalThemeArray(context).size());

        themes.saveLastUsedKeyboardThemeId(lightTheme.getThemeId(), prefs);
        assertEquals(lightTheme.getThemeId(), themes.getLastUsedKeyboardTheme(context).getThemeId());
        setDarkMode(true);
        // Saving the light external id and then turning dark mode on gives its dark partner, as
        // happens with the built-in pair.
        assertEquals(darkTheme.getThemeId(), themes.getLastUsedKeyboardTheme(context).getThemeId());

        ExternalThemeManager.getInstance().removeThemes(context, light, dark);
        // Once the pair is removed the saved id no longer resolves, so with dark mode still on the
        // manager falls back to the built-in dark theme, and getKeyboardTheme returns null for the
        // removed id.
        assertEquals(KeyboardTheme.ThemeId.LXX_DARK, themes.getLastUsedKeyboardTheme(context).getThemeId());
        assertNull(themes.getKeyboardTheme(context, darkTheme.getThemeId()));
        // Re-adding the same external theme keeps its id.
        ExternalThemeManager.getInstance().addThemes(context, dark);
        // The dark theme is added back alone, so it sits at index 0. It is removed again so later
        // tests start without it.
        assertEquals(darkTheme.getThemeId(), ExternalThemeManager.getInstance().getThemes(context).get(0).getThemeId());
        ExternalThemeManager.getInstance().removeThemes(context, dark);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void darkModeSwitchedOnBetweenFieldsDrawsTheKeyboardDark() throws Exception {
        // The dark id is saved before the service starts, but dark mode is only switched on after
        // the first input view, so the change reaches a keyboard that is already running.
        themes.saveLastUsedKeyboardThemeId(KeyboardTheme.ThemeId.LXX_DARK, prefs);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        KeyboardService service = KeyboardServiceTest.create(activity);
        View inputView = KeyboardServiceTest.startOn(service, new EditText(activity));
        setDarkMode(true);
        // the next field starts on the running keyboard, whose input view stays
        service.onStartInputView(new EditorInfo(), false);
        // The sample is taken 2 pixels into key q, inside its background.
        assertEquals(context.getColor(R.color.keyboard_key_dark), pixelOfKeyQ(inputView, 2));
        // the strip's words are light too
        TextView word = inputView.findViewById(R.id.suggestion_word_0);
        assertEquals(context.getColor(R.color.keyboard_key_text_dark), word.getCurrentTextColor());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anExternalThemesKeyBackgroundsAreDrawn() throws Exception {
        // the letters' background has padding, which the key's rectangle takes in; the
        // functional keys are animated
        ExternalThemeInfo.LottieDrawableInfo animation = new ExternalThemeInfo.LottieDrawableInfo(() ->
                LottieCompositionFactory.fromJsonString("{\"v\":\"5.5.0\",\"fr\":30,\"ip\":0,"
                        + "\"op\":30,\"w\":10,\"h\":10,\"layers\":[]}", "key"), 1f);
        // The background is red with a 6-pixel inset. The check samples 2 pixels into q, inside
        // that inset, so reading red there shows the drawable was drawn over the key rectangle
        // grown by its padding. The same minimal layerless animation serves as both function key
        // backgrounds.
        ExternalThemeInfo info = new ExternalThemeInfo.Builder(context, "inset", "Inset")
                .setKeyBackground(new InsetDrawable(new ColorDrawable(Color.RED), 6))
                .setFunctionKeyLottieBackground(animation, animation).build();
        ExternalThemeManager.getInstance().addThemes(context, info);
        // The finally block removes the external theme even when the pixel check fails, leaving
        // the shared registry as it was.
        try {
            // The newly added theme is first in the external list, and its id is saved as the last
            // used theme before the service starts.
            themes.saveLastUsedKeyboardThemeId(
                    ExternalThemeManager.getInstance().getThemes(context).get(0).getThemeId(), prefs);
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            View inputView = KeyboardServiceTest.startOn(KeyboardServiceTest.create(activity), new EditText(activity));
            assertEquals(Color.RED, pixelOfKeyQ(inputView, 2));
        } finally {
            ExternalThemeManager.getInstance().removeThemes(context, info);
        }
    }

    /** The colour the keyboard draws inset pixels into key q from its top left corner. */
    private int pixelOfKeyQ(View inputView, int inset) {
        // The input view is laid out at the screen's pixel width first, so the keyboard view has a
        // size to draw into.
        KeyboardServiceTest.layout(inputView, context.getResources().getDisplayMetrics().widthPixels);
        MainKeyboardView view = KeyboardSwitcher.getInstance().getMainKeyboardView();
        Key q = view.getKeyboard().getKey('q');
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // Key coordinates are relative to the keyboard, so the view's left padding is added to x
        // while y is used as it is. With inset 2, q at x 0 and y 10, and a left padding of 5, the
        // pixel read is (7, 12).
        return bitmap.getPixel(view.getPaddingLeft() + q.getX() + inset, q.getY() + inset);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theKeyBorderRowDrawsTheKeysInABorderFromTheNextField() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        KeyboardService service = KeyboardServiceTest.create(activity);
        View inputView = KeyboardServiceTest.startOn(service, new EditText(activity));
        // With default settings the pixel 1 pixel into q has the plain key colour.
        assertEquals(context.getColor(R.color.keyboard_key), pixelOfKeyQ(inputView, 1));

        // The key border setting is toggled through the real settings screen, by clicking the list
        // row whose item is the key border preference.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        PreferenceFragment fragment = (PreferenceFragment)
                settings.getFragmentManager().findFragmentById(android.R.id.content);
        ListView list = fragment.getView().findViewById(android.R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) == fragment.findPreference(Settings.PREF_KEY_BORDER)) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            }
        }
        // Restarting input on the running service picks up the setting. Afterwards 1 pixel into q
        // is the border colour and 4 pixels in is the key colour again, so the border is at least
        // two and at most four pixels wide.
        service.onStartInputView(new EditorInfo(), false);
        assertEquals(context.getColor(R.color.keyboard_key_border), pixelOfKeyQ(inputView, 1));
        assertEquals(context.getColor(R.color.keyboard_key), pixelOfKeyQ(inputView, 4));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aWideBackgroundIsCroppedToItsCentreAndTheKeyboardsSize() {
        // A 400 by 100 bitmap, red, with blue filling its middle half from x 100 to 300.
        Bitmap wide = Bitmap.createBitmap(400, 100, Bitmap.Config.ARGB_8888);
        wide.eraseColor(Color.RED);
        Paint blue = new Paint();
        blue.setColor(Color.BLUE);
        new Canvas(wide).drawRect(100, 0, 300, 100, blue);
        // Cropping to 200 by 100 at the same height keeps the centre 200 columns, x 100 to 300,
        // which are all blue. Both the first and the last column of the result are therefore blue,
        // whereas a crop from the left edge would start red.
        Drawable cropped = BitmapUtils.cropAndResizeBitmapDrawable(context.getResources(),
                new BitmapDrawable(context.getResources(), wide), 200, 100);
        Bitmap bitmap = ((BitmapDrawable) cropped).getBitmap();
        assertEquals(200, bitmap.getWidth());
        assertEquals(100, bitmap.getHeight());
        assertEquals(Color.BLUE, bitmap.getPixel(0, 50));
        assertEquals(Color.BLUE, bitmap.getPixel(199, 50));
    }
}
