/*
 * start() finds the launcher through the package manager's launch intent, builds it with
 * Robolectric, prints the content view's tree and saves a screenshot. keyboard() reuses
 * KeyboardServiceTest's create, startOn and type helpers on a plain activity's field. print()
 * walks the view tree depth-first, one line per visible view.
 */
package com.os13.emoji.ikeyboard;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.inputmethod.latin.KeyboardService;
import com.android.inputmethod.latin.KeyboardServiceTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command of the README: `mvn -B test -Dtest=AppStart`. Starts the app in Robolectric as
 * Android does, from the manifest's application and launcher activity, prints what the home
 * screen shows and writes its screenshot to target/start/home.png; then starts the keyboard
 * service on a text field, types on it, prints the text and writes target/start/keyboard.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The launch intent names the manifest's launcher activity; asSubclass throws
        // ClassCastException if that class is not an Activity.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // The intent is passed on so the activity starts with what a real launch would give it.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("Application: " + app.getClass().getName());
        System.out.println("Launcher activity: " + launcher.getName());
        System.out.println("Home screen (sizes in dp):");
        View root = activity.getWindow().getDecorView();
        // Starts from the content view, leaving out the window decor around it.
        print(root.findViewById(android.R.id.content), "  ");

        screenshot(root, "target/start/home.png");
    }

    @Test
    public void keyboard() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EditText field = new EditText(activity);
        field.setInputType(InputType.TYPE_CLASS_TEXT);
        activity.setContentView(field);
        field.requestFocus();
        KeyboardService service = KeyboardServiceTest.create(activity);
        View inputView = KeyboardServiceTest.startOn(service, field);
        KeyboardServiceTest.type("Hello world");

        System.out.println("Keyboard service: " + service.getClass().getName());
        System.out.println("Typed into the field: \"" + field.getText() + "\"");
        System.out.println("Input view (sizes in dp):");
        print(inputView, "  ");
        screenshot(inputView, "target/start/keyboard.png");
    }

    private static void screenshot(View view, String path) throws Exception {
        // Sized from the laid-out view; a view with zero width or height makes createBitmap throw.
        Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        File file = new File(path);
        // Creates target/start under the working directory if it is missing.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }

    private static void print(View view, String indent) {
        // A hidden or gone view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        float density = view.getResources().getDisplayMetrics().density;
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
        }
        // Pixels are divided by density to give dp: 720 px at density 2 prints 360.
        line.append(' ').append(Math.round(view.getWidth() / density))
                .append('x').append(Math.round(view.getHeight() / density));
        // Text views show their text; other views show their content description if they have one.
        if (view instanceof TextView) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        } else if (view.getContentDescription() != null) {
            line.append(" (").append(view.getContentDescription()).append(')');
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
