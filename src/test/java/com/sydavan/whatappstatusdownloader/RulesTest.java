/*
 * Covers the edge cases under the jobs: MyUtils on absent folders and dotted names, a missing
 * messaging-app folder, refused permissions, and a document with no viewer. It also covers video
 * lists that wrap at both ends and close on error, a save that fails, a tap on the tab already
 * shown, and actions with nothing ticked. Each test writes its own files into the storage AppCase
 * resets, then reaches screens through the same helpers the job tests use.
 */
package com.sydavan.whatappstatusdownloader;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.VideoView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules, branches and error paths that the jobs rest on. */
public class RulesTest extends AppCase {

    @Test
    public void myUtilsListsNamesAndCopiesFiles() throws Exception {
        File top = file("media/a.jpg");
        File deep = file("media/sub/b.mp4");
        // The recursive helper includes the subfolder's file; getFolderfiles lists only the top
        // one.
        assertEquals(new HashSet<>(Arrays.asList(top, deep)), new HashSet<>(MyUtils.getListFiles(new File(STORAGE, "media"))));
        // For an absent folder listFiles returns null, and both helpers then give an empty list
        // instead of throwing.
        assertTrue(MyUtils.getListFiles(new File(STORAGE, "absent")).isEmpty());
        assertEquals(Arrays.asList(top.getPath()), MyUtils.getFolderfiles(STORAGE + "/media"));
        assertTrue(MyUtils.getFolderfiles(STORAGE + "/absent").isEmpty());

        assertEquals("", MyUtils.getFileExtension("/media/README"));
        // The dot in v1.2 is ignored because only the file name is searched.
        assertEquals("", MyUtils.getFileExtension("/media/v1.2/README"));
        // The extension keeps its case.
        assertEquals("MP4", MyUtils.getFileExtension("/media/v1.2/clip.MP4"));

        // No scan ran first, so this shows the copy makes its own Videos folder.
        MyUtils.copyFileUsingStream(deep, "Videos", "c.mp4");
        assertArrayEquals(bytes(deep), bytes(new File(MainActivity.mypath, "Videos/c.mp4")));
    }

    @Test
    public void missingMessagingAppFolderStillOpensAnEmptyGrid() {
        MainActivity main = startMain();
        // With no statuses folder, a toast asks to install the app. The scan still ends with Done
        // and an empty grid, and the save folder is still made.
        assertTrue(ShadowToast.showedToast("Install WhatsApp"));
        assertEquals("Done", ShadowToast.getTextOfLatestToast());
        assertEquals(0, grid(main).getAdapter().getCount());
        assertTrue(new File(MainActivity.mypath).isDirectory());
    }

    @Test
    public void refusedPermissionClosesTheScreen() throws Exception {
        // The answer has one denial out of two permissions, which is enough to close the screen.
        MainActivity refused = Robolectric.buildActivity(MainActivity.class, launcherIntent()).setup().get();
        refused.onRequestPermissionsResult(100, STORAGE_PERMISSIONS, new int[]{PERMISSION_GRANTED, PERMISSION_DENIED});
        assertTrue(refused.isFinishing());
        // The screen closes before the save folder is ever made.
        assertFalse(new File(MainActivity.mypath).exists());

        file("WhatsApp/Media/WhatsApp Documents/a.pdf");
        OtherDoc docs = openGalleryEntry(6, OtherDoc.class);
        // The permission is withdrawn after the screen opened, so the check happens at tap time.
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        tap(docs, 0);
        ShadowActivity.PermissionsRequest request = shadowOf(docs).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, request.requestedPermissions);
        docs.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PERMISSION_DENIED});
        assertTrue(docs.isFinishing());
        // Every started intent is drained to show that no viewer was launched.
        for (Intent sent; (sent = shadowOf(docs).getNextStartedActivity()) != null; ) {
            assertNotEquals(Intent.ACTION_VIEW, sent.getAction());
        }
    }

    @Test
    public void documentWithNoViewerCannotBeOpened() throws Exception {
        file("WhatsApp/Media/WhatsApp Documents/a.pdf");
        OtherDoc docs = openGalleryEntry(6, OtherDoc.class);
        // With this set, starting an intent that no activity resolves throws, as on a device with
        // no pdf viewer.
        shadowOf(app).checkActivities(true);
        tap(docs, 0);
        assertEquals("Can't Open File...", ShadowToast.getTextOfLatestToast());
    }

    /**
     * The helper expects three videos with the player at the first. Prev wraps 0 to 2, next wraps
     * 2 to 0, and any playback error closes the screen.
     */
    static void assertWrapsAndCloses(Activity player, List<String> videos) {
        VideoView video = player.findViewById(R.id.videoview);
        assertEquals(videos.get(0), playing(video));
        controllerButton(video, "prev").performClick();
        assertEquals(videos.get(2), playing(video));
        controllerButton(video, "next").performClick();
        assertEquals(videos.get(0), playing(video));
        shadowOf(video).getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertTrue(player.isFinishing());
    }

    @Test
    public void videoPlayersWrapAtBothEndsAndCloseOnError() throws Exception {
        // The same three names go into statuses and saved videos, so both players get three
        // entries.
        for (String name : new String[]{"a.mp4", "b.mp4", "c.mp4"}) {
            file(STATUSES + name);
            file("MyStatus/Videos/" + name);
        }
        MainActivity main = startMain();
        tap(main, 0);
        assertWrapsAndCloses(open(main, VideoViewPage.class), MainActivity.almp4);

        click(main, R.id.btnmysaved);
        MySaved saved = open(main, MySaved.class);
        tap(saved, 0);
        // MySaved keeps its own static list, apart from MainActivity's.
        assertWrapsAndCloses(open(saved, SavedVideoPlay.class), MySaved.almp4);
    }

    @Test
    public void videoSaveThatFailsShowsOnlyTheError() throws Exception {
        File video = file(STATUSES + "a.mp4");
        MainActivity main = startMain();
        tap(main, 0);
        VideoViewPage player = open(main, VideoViewPage.class);
        // The source is deleted after the player opened, so opening it for the copy fails.
        video.delete();
        click(player, R.id.btnsave);
        // The toast starts with the exception's class name, and no success message follows.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("java.io.FileNotFoundException"));
        assertFalse(ShadowToast.showedToast("Video Saved Successfully"));
        // The Videos folder is made before the source is opened, so it exists but stays empty.
        assertEquals(0, new File(MainActivity.mypath, "Videos").list().length);
    }

    @Test
    public void tapOnTheShownTabKeepsTheGridAndItsTicks() throws Exception {
        file(STATUSES + "a.mp4");
        file("MyStatus/Videos/b.mp4");
        MainActivity main = startMain();
        tick(main, 0);
        Adapter shown = grid(main).getAdapter();
        // Tapping the tab already shown keeps the same adapter instance, so its ticks survive.
        click(main, R.id.btnvideo);
        assertSame(shown, grid(main).getAdapter());
        assertTrue(main.adapter.getSelectedFlags()[0]);

        click(main, R.id.btnmysaved);
        MySaved saved = open(main, MySaved.class);
        tick(saved, 0);
        shown = grid(saved).getAdapter();
        click(saved, R.id.btnvideo);
        assertSame(shown, grid(saved).getAdapter());
        assertTrue(saved.adapterMultiSelGrid.getSelectedFlags()[0]);
    }

    static void assertAsksForATick(Activity screen, int button) {
        // Earlier toasts are cleared so the message checked comes from this click. The single item
        // still listed shows nothing was removed.
        ShadowToast.reset();
        click(screen, button);
        assertEquals("Select atleast one...", ShadowToast.getTextOfLatestToast());
        assertEquals(1, items(screen).size());
    }

    @Test
    public void nothingTickedSavesOrDeletesNothing() throws Exception {
        // There is one file for each screen with a tick action: statuses, saved videos, and three
        // gallery folders.
        File[] files = {file(STATUSES + "a.mp4"), file("MyStatus/Videos/b.mp4"),
                file("WhatsApp/Media/WhatsApp Animated Gifs/Sent/c.mp4"),
                file("WhatsApp/Media/WhatsApp Images/Sent/d.jpg"),
                file("WhatsApp/Media/WhatsApp Documents/e.pdf")};
        MainActivity main = startMain();
        assertAsksForATick(main, R.id.btnsave);
        // The save folder holds only its existing file, so nothing was copied.
        assertEquals(1, new File(MainActivity.mypath, "Videos").list().length);

        click(main, R.id.btnmysaved);
        assertAsksForATick(open(main, MySaved.class), R.id.btndelete);

        click(main, R.id.btngallery);
        GalleyMain gallery = open(main, GalleyMain.class);
        // These are the gallery positions of a video, a photo and a document folder.
        int[] entries = {0, 2, 6};
        Class<?>[] screens = {VideoGrid.class, PhotoGrid.class, OtherDoc.class};
        for (int i = 0; i < entries.length; i++) {
            shadowOf((ListView) gallery.findViewById(R.id.lsfolders)).performItemClick(entries[i]);
            assertAsksForATick(open(gallery, screens[i].asSubclass(Activity.class)), R.id.btndelete);
        }
        // No source file was touched.
        for (File f : files) {
            assertTrue(f.exists());
        }
    }
}
