/*
 * Runs the app on a desktop JVM with Robolectric as the device. main passes an optional activity
 * class name through a system property to a JUnit run of the single start test, which hosts the
 * app on a 360 by 640 dp xhdpi screen with native graphics. The test picks the activity, grants
 * every permission the manifest requests, builds it and lets the main looper settle. It then
 * prints each visible non-empty text and saves the drawn window as a PNG. The process exits with 0
 * only if the run succeeded, after printing any failure traces.
 */
package com.lanrovex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The app's start, with Robolectric as the host: starts the manifest's launcher activity, or the
 * activity named as the argument (as "am start -n" would), after granting the permissions the
 * manifest asks for as a user tapping Allow would. Prints the texts shown and writes the window
 * to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    public static void main(String[] args) {
        // An empty argument counts as no argument, so the launcher activity is used.
        if (args.length > 0 && !args[0].isEmpty())
            System.setProperty("start.activity", args[0]);
        // The system property is the only way the name reaches the test, because JUnit creates the
        // test class itself and passes it no arguments.
        Result result = JUnitCore.runClasses(Start.class);
        for (Failure failure : result.getFailures())
            System.err.println(failure.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageManager packages = app.getPackageManager();
        String name = System.getProperty("start.activity");
        // With no name given, the class comes from the package's launcher intent; a manifest
        // without a launcher makes this call fail.
        if (name == null)
            name = packages.getLaunchIntentForPackage(app.getPackageName()).getComponent().getClassName();
        // GET_PERMISSIONS fills requestedPermissions from the manifest, and granting them all up
        // front means permission checks pass as if the user had allowed each one.
        shadowOf(app).grantPermissions(packages.getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);

        // setup() takes the activity through create, start, resume and becoming visible. The cast
        // from Class.forName is unchecked, hence the suppression on the method.
        Activity activity = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(name), new Intent(Intent.ACTION_MAIN)).setup().get();
        // Idling runs what the activity posted while starting, so the printed texts and the
        // picture show the settled screen.
        shadowOf(Looper.getMainLooper()).idle();

        View window = activity.getWindow().getDecorView();
        System.out.println("Started " + name);
        printTexts(window);
        // The window has a real size only because of the configured qualifiers and native
        // graphics; a zero width or height would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target directory must already
        // exist or the stream cannot be opened.
        File screen = new File("target/screen.png");
        try (OutputStream out = new FileOutputStream(screen)) {
            // PNG is lossless, so the quality argument of 100 has no effect here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + screen.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // A view that is not VISIBLE is skipped together with its whole subtree, so texts inside
        // GONE or INVISIBLE parents are never printed.
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println("  " + ((TextView) view).getText());
        // Children are visited depth first, in child order, so texts print roughly top to bottom
        // as laid out.
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                printTexts(((ViewGroup) view).getChildAt(i));
    }
}
