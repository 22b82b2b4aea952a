package com.sydavan.whatappstatusdownloader;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.content.res.Resources;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.VideoView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared steps of the app's tests: one storage folder for every test, cleared before each, and
 * the app's screens opened and driven as a user and the host would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {
    static final File STORAGE = new File("target/storage").getAbsoluteFile();
    static final String STATUSES = "WhatsApp/Media/.Statuses/";
    static final String[] STORAGE_PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    Application app;

    @Before
    public void clearStorage() throws IOException {
        if (STORAGE.exists()) {
            try (Stream<java.nio.file.Path> paths = Files.walk(STORAGE.toPath())) {
                paths.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
            }
        }
        STORAGE.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(STORAGE.toPath());
        MainActivity.fileFlag = 0;
        MySaved.fileFlag = 0;
        app = RuntimeEnvironment.getApplication();
    }

    static File file(String path) throws IOException {
        File f = new File(STORAGE, path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), ("bytes of " + path).getBytes(StandardCharsets.UTF_8));
        return f;
    }

    static Set<String> paths(File... files) {
        Set<String> paths = new HashSet<>();
        for (File f : files) {
            paths.add(f.getPath());
        }
        return paths;
    }

    static byte[] bytes(File f) throws IOException {
        return Files.readAllBytes(f.toPath());
    }

    Intent launcherIntent() {
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    /** Starts the app from its launcher with both storage permissions already allowed. */
    MainActivity startMain() {
        shadowOf(app).grantPermissions(STORAGE_PERMISSIONS);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launcherIntent()).setup().get();
        idle();
        return main;
    }

    /** Opens the screen that the given one asked the host to start, with the intent it sent. */
    static <T extends Activity> T open(Activity from, Class<T> screen) {
        Intent sent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), sent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, sent).setup().get();
        idle();
        return activity;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a view, which a user can do only where it is shown. */
    static void click(View view) {
        assertTrue(view.isShown());
        view.performClick();
        idle();
    }

    static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    static GridView grid(Activity activity) {
        return activity.findViewById(R.id.gridmedia);
    }

    static List<String> items(Activity activity) {
        Adapter adapter = grid(activity).getAdapter();
        List<String> items = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            items.add((String) adapter.getItem(i));
        }
        return items;
    }

    static void tick(Activity activity, int position) {
        idle();
        click(grid(activity).getChildAt(position).findViewById(R.id.btncheck));
    }

    static void tap(Activity activity, int position) {
        shadowOf(grid(activity)).performItemClick(position);
    }

    MySaved openMySaved() {
        MainActivity main = startMain();
        click(main, R.id.btnmysaved);
        return open(main, MySaved.class);
    }

    GalleyMain openGallery() {
        MainActivity main = startMain();
        click(main, R.id.btngallery);
        return open(main, GalleyMain.class);
    }

    /** Opens the gallery entry at the given position and the grid screen it starts. */
    <T extends Activity> T openGalleryEntry(int position, Class<T> screen) {
        GalleyMain gallery = openGallery();
        shadowOf((ListView) gallery.findViewById(R.id.lsfolders)).performItemClick(position);
        return open(gallery, screen);
    }

    /** A button of the media controller that the player gave its VideoView. */
    static View controllerButton(VideoView video, String name) {
        MediaController controller = ReflectionHelpers.getField(video, "mMediaController");
        // A VideoView anchors its controller once its player exists, which the host has not made.
        controller.setAnchorView(video);
        return controller.findViewById(Resources.getSystem().getIdentifier(name, "id", "android"));
    }

    static String playing(VideoView video) {
        return shadowOf(video).getVideoURIString();
    }

    /** Copies that a save wrote into the folder: one, named by the pattern, with the source's bytes. */
    static void assertSaved(String folder, String pattern, String source) throws IOException {
        File[] saved = new File(STORAGE, folder).listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName(), saved[0].getName().matches(pattern));
        assertArrayEquals(bytes(new File(source)), bytes(saved[0]));
    }

    /** Waits, a bounded time, for Glide to show its image. */
    static void assertShowsImage(ImageView view) throws InterruptedException {
        for (int i = 0; i < 200 && view.getDrawable() == null; i++) {
            Thread.sleep(10);
            idle();
        }
        assertNotNull(view.getDrawable());
    }

    /** The share to the messaging app that the screen asked the host for: the file, readable through the app's provider. */
    static void assertShared(Activity activity, String path, String type) throws IOException {
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.whatsapp", share.getPackage());
        assertEquals(type, share.getType());
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        try (InputStream in = activity.getContentResolver().openInputStream(stream)) {
            assertArrayEquals(bytes(new File(path)), in.readAllBytes());
        }
    }
}
