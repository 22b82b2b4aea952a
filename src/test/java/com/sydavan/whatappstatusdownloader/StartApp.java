/*
 * Launches the app's launcher activity under Robolectric, treating a host folder as external
 * storage, and then reports what the first screen shows. The storage folder and both permissions
 * are set before the activity is created. The main looper is then pumped so that posted work can
 * run. After that, the grid adapter, the toasts shown and a rendered image of the window are read
 * out.
 */
package com.sydavan.whatappstatusdownloader;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.nio.file.Paths;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as the Android host does, on the storage folder given as -Dstorage=FOLDER:
 * mvn -B -ntp test -Dtest=StartApp -Dstorage=FOLDER
 * It prints what the first screen lists and saves target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // This must run before the activity is built so that the activity sees this folder as
        // external storage.
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(System.getProperty("storage")).toAbsolutePath());
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The user taps Allow on both storage requests.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The launcher class is loaded by name, so the test follows whichever activity the package
        // manager reports as the launcher.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Fifty rounds of 20 ms move the simulated clock forward about one second. The real sleep
        // gives work on other threads time to post back to the main looper.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            Thread.sleep(20);
        }

        GridView grid = activity.findViewById(R.id.gridmedia);
        System.out.println("Grid:");
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Each item prints through its own toString.
            System.out.println("  " + grid.getAdapter().getItem(i));
        }
        System.out.println("Toasts:");
        for (Toast toast : shadowOf(app).getShownToasts()) {
            // The toast text is read by reflection from the shadow's field named text.
            System.out.println("  " + ReflectionHelpers.getField(shadowOf(toast), "text"));
        }

        View screen = activity.getWindow().getDecorView();
        // The size comes from the decor view, which has already been laid out by setup().
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: target/start-screen.png");
    }
}
