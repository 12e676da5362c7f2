/*
 * Drives the home activity under Robolectric and checks what it starts and shows. The first test
 * confirms the app launches this activity and sizes the banner's ad from dp by screen density. It
 * also checks that each home button starts its own screen, then builds every one of those screens.
 * The second test walks the Back flow: a rating dialog appears until its positive button is
 * tapped. That tap finishes the activity and opens the store, and after that Back closes a new
 * home screen at once. The third registers only an https handler and checks that rating then opens
 * the store's web page.
 */
package com.zennobex.function.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import com.android.inputmethod.TestApplication;
import com.android.inputmethod.latin.settings.SettingsActivity;
import com.example.mymy.ActivityAds;
import com.example.mymy.AdBanner;
import com.example.mymy.until.RateUntil;
import com.os13.emoji.ikeyboard.R;
import com.zennobex.function.languagesetting.langadded.LanguageAddedActivity;
import com.zennobex.function.theme.theme_manage.ThemeManageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MActivityTest {

    /**
     * Clicks the view with the given id and returns the next intent the activity started, or null
     * if it started none. Asserting performClick's result catches a view with no click listener,
     * because performClick returns false in that case.
     */
    private static Intent clickAndGetStarted(MActivity activity, int id) {
        assertTrue(activity.findViewById(id).performClick());
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void homeButtonsOpenTheirScreens() {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric must have created the application as TestApplication's instance. The launch
        // intent then shows the manifest names this activity as the launcher.
        assertSame(app, TestApplication.getInstance());
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MActivity.class.getName(), launch.getComponent().getClassName());

        MActivity activity = Robolectric.buildActivity(MActivity.class).setup().get();
        AdBanner banner = activity.findViewById(R.id.ad_banner);
        View ad = banner.getChildAt(0);
        float density = app.getResources().getDisplayMetrics().density;
        // The ad view is 300 by 250 dp, and pixels are dp times density, rounded. At density 2,
        // for example, that gives 600 by 500.
        assertEquals(Math.round(300 * density), ad.getLayoutParams().width);
        assertEquals(Math.round(250 * density), ad.getLayoutParams().height);

        Intent settings = clickAndGetStarted(activity, R.id.tv_set);
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals("app_icon", settings.getStringExtra("entry"));
        // The flags are compared as an exact set, so any flag added beyond clear-top and
        // reset-task-if-needed also fails.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED,
                settings.getFlags());
        assertEquals(LanguageAddedActivity.class.getName(),
                clickAndGetStarted(activity, R.id.tv_lan).getComponent().getClassName());
        assertEquals(ThemeManageActivity.class.getName(),
                clickAndGetStarted(activity, R.id.tv_the).getComponent().getClassName());
        assertEquals(ActivityAds.class.getName(),
                clickAndGetStarted(activity, R.id.im_gif).getComponent().getClassName());
        // Each opened screen is registered in the manifest, so Android can start it.
        for (Class<?> screen : new Class<?>[] {SettingsActivity.class, LanguageAddedActivity.class,
                ThemeManageActivity.class, ActivityAds.class}) {
            // setup() runs create, start and resume, so a screen that throws in any of them fails
            // this test.
            Robolectric.buildActivity(screen.asSubclass(android.app.Activity.class)).setup();
        }
    }

    @Test
    public void backAsksForRatingUntilRatedThenCloses() {
        MActivity activity = Robolectric.buildActivity(MActivity.class).setup().get();
        // The first Back must not finish the activity; it must show the rating dialog instead.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // Dismissing without rating leaves the app unrated, so the second Back shows the dialog
        // again.
        dialog.dismiss();
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        Button rate = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        rate.performClick();
        // AlertDialog delivers button clicks through a handler message, so the main looper is
        // idled before checking that the activity finishes.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store intent uses the market scheme with this app's own package id.
        assertEquals("market://details?id=com.os13.emoji.ikeyboard", store.getDataString());

        // Rated: Back on a new home screen closes it at once.
        MActivity again = Robolectric.buildActivity(MActivity.class).setup().get();
        // The latest dialog is saved before Back, so it can be compared after. This proves no new
        // dialog appears and that the rated state outlives the first activity instance.
        Dialog before = ShadowDialog.getLatestDialog();
        again.onBackPressed();
        assertTrue(again.isFinishing());
        assertSame(before, ShadowDialog.getLatestDialog());
    }

    @Test
    public void rateOpensTheStoreWebPageWithoutAStoreApp() {
        Application app = RuntimeEnvironment.getApplication();
        // With checkActivities on, startActivity throws when no activity resolves the intent. The
        // only handler registered here accepts VIEW intents with the https scheme.
        shadowOf(app).checkActivities(true);
        ComponentName browser = new ComponentName("com.browser", "com.browser.Web");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, web);

        MActivity activity = Robolectric.buildActivity(MActivity.class).setup().get();
        // The package passed in is unrelated to this app, so the URL must be built from the
        // argument.
        RateUntil.ratePkg(activity, "com.b");
        assertEquals("https://play.google.com/store/apps/details?id=com.b",
                shadowOf(activity).getNextStartedActivity().getDataString());
        // Exactly one intent is recorded, the web one.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
