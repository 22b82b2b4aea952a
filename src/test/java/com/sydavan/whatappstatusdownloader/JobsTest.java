/*
 * Drives each job the app offers end to end under Robolectric, first writing files into the shared
 * test storage. Screens are reached from the launcher, or from the screen before them by replaying
 * the intent that screen sent. Taps, ticks and pager moves then stand in for the user. The checks
 * read the grid adapter's items, the files that saves and deletes leave on disk, the toasts, and
 * the intents handed to the host. MainActivity's static lists are read only after startMain has
 * run its scan, since a test's order of expected paths comes from them.
 */
package com.sydavan.whatappstatusdownloader;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** One test for each of the app's jobs, driven through its screens as a user would. */
public class JobsTest extends AppCase {

    /** The page that the pager has on screen. */
    static ImageView shownPage(ViewPager pager) {
        // The pager keeps neighbouring pages as children too, so the child index alone does not
        // say which page is shown. The shown page is the child whose left edge equals the
        // horizontal scroll: at item 1 with pages 100 wide, the scroll is 100 and the child laid
        // out at 100 is returned.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.getLeft() == pager.getScrollX()) {
                return (ImageView) page;
            }
        }
        // Fails the test rather than returning a neighbouring page.
        throw new AssertionError("no page on screen");
    }

    /** The screen's pager: it holds that many pages, is at the position and shows that page's image. */
    static ViewPager assertPagerAt(Activity screen, int count, int position) throws InterruptedException {
        ViewPager pager = screen.findViewById(R.id.viewpager);
        // The count comes from the adapter, so it checks how many paths the screen gave its pager,
        // not how many pages are laid out.
        assertEquals(count, pager.getAdapter().getCount());
        assertEquals(position, pager.getCurrentItem());
        // Glide loads off the main thread, so the helper polls until a drawable appears.
        assertShowsImage(shownPage(pager));
        return pager;
    }

    @Test
    public void scanListsStatusesOnceStorageIsAllowed() throws Exception {
        // The five files cover the type rules: jpg and mp4 in lower and upper case, one mp4 in a
        // subfolder, and a txt that fits neither.
        File jpg = file(STATUSES + "a.jpg");
        File upperJpg = file(STATUSES + "b.JPG");
        File mp4 = file(STATUSES + "c.mp4");
        // Being listed later shows the scan walks subfolders, not only the folder's top level.
        File upperMp4 = file(STATUSES + "old/d.MP4");
        File other = file(STATUSES + "e.txt");
        // Launching through the package manager's launch intent confirms that MainActivity is the
        // entry screen.
        Intent launch = launcherIntent();
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        // No permission is granted yet, so setup should only ask for both and list nothing.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertArrayEquals(STORAGE_PERMISSIONS, request.requestedPermissions);
        assertNull(grid(main).getAdapter());

        // Robolectric shows no dialog, so the grant is recorded on the application shadow and the
        // result callback is called by hand with both granted.
        shadowOf(app).grantPermissions(STORAGE_PERMISSIONS);
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PERMISSION_GRANTED, PERMISSION_GRANTED});
        idle();

        // The scan makes the MyStatus folder under storage.
        assertTrue(new File(STORAGE, "MyStatus").isDirectory());
        // Videos is the default tab, and both mp4 files count whatever their case. Sets are
        // compared because directory listing order is not fixed.
        assertEquals(paths(mp4, upperMp4), new HashSet<>(items(main)));
        assertEquals(paths(jpg, upperJpg), new HashSet<>(MainActivity.aljpg));
        // A file of neither type is reported by a toast of its path followed directly by the words
        // Other Files, with no separator.
        assertTrue(ShadowToast.showedToast(other.getPath() + "Other Files"));
        // Done is the latest toast, so it comes after every per-file report.
        assertEquals("Done", ShadowToast.getTextOfLatestToast());
        // This is the visibility pair on the videos tab; the photos tab reverses it.
        assertEquals(View.VISIBLE, main.findViewById(R.id.v1).getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.v2).getVisibility());
    }

    @Test
    public void tabsSwitchTheGridBetweenVideosAndPhotos() throws Exception {
        File jpg = file(STATUSES + "a.jpg");
        File mp4 = file(STATUSES + "b.mp4");
        MainActivity main = startMain();

        // With one file of each type, each tab's list can be compared exactly.
        click(main, R.id.btnphotos);
        assertEquals(Arrays.asList(jpg.getPath()), items(main));
        assertEquals(View.INVISIBLE, main.findViewById(R.id.v1).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.v2).getVisibility());

        click(main, R.id.btnvideo);
        assertEquals(Arrays.asList(mp4.getPath()), items(main));
        assertEquals(View.VISIBLE, main.findViewById(R.id.v1).getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.v2).getVisibility());
    }

    @Test
    public void saveCopiesTickedStatusesIntoMyStatus() throws Exception {
        file(STATUSES + "a.mp4");
        file(STATUSES + "b.mp4");
        file(STATUSES + "c.jpg");
        file(STATUSES + "d.jpg");
        MainActivity main = startMain();

        // This ticks position 1 of the two videos. The copy's name must be vd, two digits, an
        // underscore, two digits, an underscore, then that index 1 and .mp4.
        tick(main, 1);
        click(main, R.id.btnsave);
        // The source is almp4 entry 1 because tick positions follow the adapter's order, which is
        // that list.
        assertSaved("MyStatus/Videos", "vd\\d\\d_\\d\\d_1\\.mp4", MainActivity.almp4.get(1));
        assertTrue(ShadowToast.showedToast("Videos Saved Successfully..."));
        // Ticks are cleared once the save is done.
        assertFalse(main.adapter.getSelectedFlags()[1]);

        click(main, R.id.btnphotos);
        tick(main, 0);
        click(main, R.id.btnsave);
        // Photo copies have no vd prefix, only the two two-digit fields and the ticked index 0.
        assertSaved("MyStatus/Photos", "\\d\\d_\\d\\d_0\\.jpg", MainActivity.aljpg.get(0));
        assertTrue(ShadowToast.showedToast("Photos Saved Successfully..."));
        assertFalse(main.adapter.getSelectedFlags()[0]);
    }

    @Test
    public void statusPhotoPagesSavesSharesAndCloses() throws Exception {
        file(STATUSES + "a.jpg");
        file(STATUSES + "b.jpg");
        MainActivity main = startMain();
        click(main, R.id.btnphotos);
        // Tapping the second photo opens a pager holding every photo and starting on the tapped
        // one.
        tap(main, 1);
        DisplayPage page = open(main, DisplayPage.class);
        ViewPager pager = assertPagerAt(page, 2, 1);
        click(page, R.id.btnsave);
        assertSaved("MyStatus/Photos", "\\d\\d_\\d\\d_1\\.jpg", MainActivity.aljpg.get(1));
        assertTrue(ShadowToast.showedToast("Photo Saved Successfully"));

        // The pager is moved back to page 0, so the share must follow the current page and not the
        // one tapped.
        pager.setCurrentItem(0);
        idle();
        assertShowsImage(shownPage(pager));
        click(page, R.id.btnsharewhats);
        // The shared file must be page 0's photo, readable by the receiving app through the
        // content provider.
        assertShared(page, MainActivity.aljpg.get(0), "image/*");
        // Back only finishes the screen.
        click(page, R.id.btnback);
        assertTrue(page.isFinishing());
    }

    @Test
    public void statusVideoPlaysMovesSavesAndShares() throws Exception {
        file(STATUSES + "a.mp4");
        file(STATUSES + "b.mp4");
        file(STATUSES + "c.mp4");
        MainActivity main = startMain();
        List<String> videos = MainActivity.almp4;
        tap(main, 1);
        VideoViewPage player = open(main, VideoViewPage.class);
        VideoView video = player.findViewById(R.id.videoview);

        assertEquals(videos.get(1), playing(video));
        // Next moves the player from index 1 to index 2.
        controllerButton(video, "next").performClick();
        assertEquals(videos.get(2), playing(video));
        // Finishing the last video wraps to the first, so playback runs on through the list.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        assertEquals(videos.get(0), playing(video));

        // The save and share act on the video now playing, index 0 after the wrap, and the saved
        // name carries that index.
        click(player, R.id.btnsave);
        assertSaved("MyStatus/Videos", "vd\\d\\d_\\d\\d_0\\.mp4", videos.get(0));
        assertTrue(ShadowToast.showedToast("Video Saved Successfully"));
        click(player, R.id.btnsharewhats);
        assertShared(player, videos.get(0), "video/*");
        click(player, R.id.btnback);
        assertTrue(player.isFinishing());
    }

    @Test
    public void mySavedListsOpensAndDeletesSavedFiles() throws Exception {
        File photo = file("MyStatus/Photos/a.jpg");
        File photo2 = file("MyStatus/Photos/b.jpg");
        File video = file("MyStatus/Videos/c.mp4");
        // A file outside Photos and Videos is reported by toast but never listed.
        File other = file("MyStatus/d.txt");
        MySaved saved = openMySaved();

        // The videos tab lists only the Videos folder.
        assertEquals(Arrays.asList(video.getPath()), items(saved));
        assertTrue(ShadowToast.showedToast(other.getPath() + "Other Files"));
        tap(saved, 0);
        // Tapping a video hands the whole video list to SavedVideoPlay, not just the tapped path.
        Intent play = shadowOf(saved).getNextStartedActivity();
        assertEquals(SavedVideoPlay.class.getName(), play.getComponent().getClassName());
        assertEquals(Arrays.asList(video.getPath()), play.getStringArrayListExtra("almp4"));

        click(saved, R.id.btnphotos);
        // The list is copied because deleting changes the adapter's own list.
        List<String> photos = new ArrayList<>(items(saved));
        assertEquals(paths(photo, photo2), new HashSet<>(photos));
        tick(saved, 0);
        click(saved, R.id.btndelete);
        // Only the ticked photo leaves the disk and the grid; the other shifts to position 0.
        assertFalse(new File(photos.get(0)).exists());
        assertTrue(new File(photos.get(1)).exists());
        assertEquals(photos.subList(1, 2), items(saved));
        assertTrue(ShadowToast.showedToast("Selected Photos Removed..."));

        // Tapping position 0 after the delete must reach the remaining photo. This shows the photo
        // screen gets the updated list and pos 0.
        tap(saved, 0);
        Intent view = shadowOf(saved).getNextStartedActivity();
        assertEquals(SavedPhotosView.class.getName(), view.getComponent().getClassName());
        assertEquals(photos.subList(1, 2), view.getStringArrayListExtra("aljpg"));
        assertEquals(0, view.getIntExtra("pos", -1));
    }

    @Test
    public void savedPhotoPagesFromTheTappedOneAndShares() throws Exception {
        file("MyStatus/Photos/a.jpg");
        file("MyStatus/Photos/b.jpg");
        MySaved saved = openMySaved();
        click(saved, R.id.btnphotos);
        // The pager opens at the tapped position 1 of 2.
        tap(saved, 1);
        SavedPhotosView view = open(saved, SavedPhotosView.class);
        ViewPager pager = assertPagerAt(view, 2, 1);
        pager.setCurrentItem(0);
        idle();
        click(view, R.id.btnsharewhats);
        // The share follows page 0, which matches the grid's item 0.
        assertShared(view, items(saved).get(0), "image/*");
        click(view, R.id.btnback);
        assertTrue(view.isFinishing());
    }

    @Test
    public void savedVideoPlaysMovesAndShares() throws Exception {
        file("MyStatus/Videos/a.mp4");
        file("MyStatus/Videos/b.mp4");
        MySaved saved = openMySaved();
        List<String> videos = items(saved);
        tap(saved, 1);
        SavedVideoPlay player = open(saved, SavedVideoPlay.class);
        VideoView video = player.findViewById(R.id.videoview);

        // The player starts at tapped index 1. With two videos, completion wraps 1 to 0, and next
        // goes from 0 back to 1.
        assertEquals(videos.get(1), playing(video));
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        assertEquals(videos.get(0), playing(video));
        controllerButton(video, "next").performClick();
        assertEquals(videos.get(1), playing(video));
        click(player, R.id.btnsharewhats);
        assertShared(player, videos.get(1), "video/*");
        click(player, R.id.btnback);
        assertTrue(player.isFinishing());
    }

    @Test
    public void galleryOpensEachFolderWithTheFilesDirectlyInIt() throws Exception {
        // The three arrays line up by gallery list position. Each index pairs a folder with the
        // screen it opens and the extra that carries its files.
        String[] folders = {"WhatsApp Animated Gifs/Sent", "WhatsApp Animated Gifs", "WhatsApp Images/Sent",
                "WhatsApp Images", "WhatsApp Video/Sent", "WhatsApp Video", "WhatsApp Documents"};
        Class<?>[] screens = {VideoGrid.class, VideoGrid.class, PhotoGrid.class, PhotoGrid.class,
                VideoGrid.class, VideoGrid.class, OtherDoc.class};
        String[] keys = {"almp4", "almp4", "aljpg", "aljpg", "almp4", "almp4", "aldoc"};
        List<File> files = new ArrayList<>();
        for (String folder : folders) {
            // f.x has no known type, so its arrival shows the gallery passes a folder's files
            // without filtering by extension.
            files.add(file("WhatsApp/Media/" + folder + "/f.x"));
        }
        GalleyMain gallery = openGallery();
        ListView list = gallery.findViewById(R.id.lsfolders);

        assertEquals(7, list.getAdapter().getCount());
        for (int i = 0; i < 7; i++) {
            shadowOf(list).performItemClick(i);
            Intent sent = shadowOf(gallery).getNextStartedActivity();
            assertEquals(screens[i].getName(), sent.getComponent().getClassName());
            // Each Sent folder lies inside its parent, yet each parent passes exactly one path.
            // This shows only files directly in the folder are sent.
            assertEquals(Arrays.asList(files.get(i).getPath()), sent.getStringArrayListExtra(keys[i]));
        }
        click(gallery, R.id.btnback);
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void photoGridShowsOpensAndDeletesJpgs() throws Exception {
        String sent = "WhatsApp/Media/WhatsApp Images/Sent/";
        File a = file(sent + "a.jpg");
        File b = file(sent + "b.jpg");
        File c = file(sent + "c.jpg");
        // The grid drops an mp4 that sits in a photo folder.
        file(sent + "d.mp4");
        PhotoGrid grid = openGalleryEntry(2, PhotoGrid.class);
        List<String> shown = new ArrayList<>(items(grid));
        assertEquals(paths(a, b, c), new HashSet<>(shown));

        // Ticking the first and last leaves the middle photo as the only item.
        tick(grid, 0);
        tick(grid, 2);
        click(grid, R.id.btndelete);
        assertFalse(new File(shown.get(0)).exists());
        assertFalse(new File(shown.get(2)).exists());
        assertTrue(new File(shown.get(1)).exists());
        assertEquals(shown.subList(1, 2), items(grid));

        tap(grid, 0);
        // A photo tap opens SavedPhotosView with a one-page pager.
        assertPagerAt(open(grid, SavedPhotosView.class), 1, 0);
    }

    @Test
    public void videoGridShowsPlaysAndDeletesMp4s() throws Exception {
        String sent = "WhatsApp/Media/WhatsApp Animated Gifs/Sent/";
        File a = file(sent + "a.mp4");
        File b = file(sent + "b.mp4");
        // The gif is left out; only mp4s are listed.
        file(sent + "c.gif");
        VideoGrid grid = openGalleryEntry(0, VideoGrid.class);
        List<String> shown = new ArrayList<>(items(grid));
        assertEquals(paths(a, b), new HashSet<>(shown));

        tap(grid, 1);
        // The player opens on the tapped path.
        SavedVideoPlay player = open(grid, SavedVideoPlay.class);
        assertEquals(shown.get(1), playing((VideoView) player.findViewById(R.id.videoview)));

        tick(grid, 0);
        click(grid, R.id.btndelete);
        assertFalse(new File(shown.get(0)).exists());
        assertEquals(shown.subList(1, 2), items(grid));
    }

    @Test
    public void documentsShowPdfsByNameOpenAndDelete() throws Exception {
        String folder = "WhatsApp/Media/WhatsApp Documents/";
        File a = file(folder + "a.pdf");
        File b = file(folder + "b.pdf");
        // The doc is left out; only pdfs are listed.
        file(folder + "c.doc");
        OtherDoc docs = openGalleryEntry(6, OtherDoc.class);
        List<String> shown = new ArrayList<>(items(docs));
        assertEquals(paths(a, b), new HashSet<>(shown));
        GridView grid = grid(docs);
        // A tile shows the file's name rather than its full path.
        TextView title = grid.getChildAt(0).findViewById(R.id.settitle);
        assertEquals(new File(shown.get(0)).getName(), title.getText().toString());

        // A tap hands the pdf to any viewer as ACTION_VIEW, with a file URI and the pdf type.
        tap(docs, 1);
        Intent view = shadowOf(docs).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertEquals(Uri.fromFile(new File(shown.get(1))), view.getData());

        // Deleting the second pdf leaves only the first.
        tick(docs, 1);
        click(docs, R.id.btndelete);
        assertFalse(new File(shown.get(1)).exists());
        assertEquals(shown.subList(0, 1), items(docs));
    }

    @Test
    public void fileProviderIsRegisteredWithItsPaths() throws Exception {
        String authority = "com.sydavan.whatappstatusdownloader.provider";
        // The provider must be declared for this authority and served by GenericFileProvider.
        ProviderInfo provider = app.getPackageManager().resolveContentProvider(authority, 0);
        assertEquals(GenericFileProvider.class.getName(), provider.name);

        File photo = file("MyStatus/Photos/a.jpg");
        // The path root named external maps to the storage root, so the URI is the authority,
        // external, then the file's path under storage.
        assertEquals("content://" + authority + "/external/MyStatus/Photos/a.jpg",
                FileProvider.getUriForFile(app, authority, photo).toString());
    }
}
