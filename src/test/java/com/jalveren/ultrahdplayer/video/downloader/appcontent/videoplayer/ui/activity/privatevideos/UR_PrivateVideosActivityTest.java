/*
 * Checks the private videos screen against files placed directly in
 * StoragePaths.privateFolderPath, not in the media store. Each test builds fresh activities with
 * open() and reads their contents from PrivateVideosViewModel's LiveData. Warning dialogs are
 * skipped by calling the activity's menu and confirmation callbacks directly through confirm().
 * The list loads asynchronously, so the waits poll that LiveData or the file system.
 */
package com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.ui.activity.privatevideos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.lifecycle.ViewModelProviders;

import com.jalveren.ultrahdplayer.video.downloader.R;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.service.video.MediaQueue;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.ui.activity.videoplayer.UR_VideoPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Collections;
import java.util.List;

import adapters.ListVideoAdapter;
import app.util.AppSettings;
import app.util.MovedFileStore;
import app.util.StoragePaths;
import app.video.repository.MediaStoreTestSupport;
import model.MovedFile;
import model.VideoItem;

// the private list, its layouts, sort, play, refresh, and delete / unlock
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MediaStoreTestSupport.ShadowScanner.class)
public class UR_PrivateVideosActivityTest {
    /**
     * The private folder, created in setUp so every test starts with the directory present.
     */
    private File folder;

    @Before
    public void setUp() throws Exception {
        MediaStoreTestSupport.setUp(true);
        MediaStoreTestSupport.bindMediaPlaybackService();
        folder = new File(StoragePaths.privateFolderPath);
        folder.mkdirs();
    }

    /**
     * Creates an empty file and asserts it is new, so reusing a name within one test fails at
     * once.
     */
    private File video(File dir, String name) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        assertTrue(file.createNewFile());
        return file;
    }

    private static UR_PrivateVideosActivity open() {
        return Robolectric.buildActivity(UR_PrivateVideosActivity.class).setup().get();
    }

    /**
     * Returns null until the view model has loaded once, which is why several waits test for null
     * first.
     */
    private static List<VideoItem> shown(UR_PrivateVideosActivity a) {
        return ViewModelProviders.of(a).get(PrivateVideosViewModel.class).getVideosLiveData().getValue();
    }

    /**
     * Wraps the shared poll so that a timeout fails the test instead of returning false.
     */
    private static void waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        assertTrue(MediaStoreTestSupport.waitFor(condition));
    }

    /**
     * Replays what confirming the warning dialog does. The menu action is raised for the item,
     * then onConfirmed receives a bundle carrying the given type under ext_type_warning.
     */
    private static void confirm(UR_PrivateVideosActivity a, int menuAction, VideoItem item, int type) {
        a.onMenuAction(menuAction, item);
        Bundle answer = new Bundle();
        answer.putInt("ext_type_warning", type);
        a.onConfirmed(answer);
    }

    @Test
    public void listShowsFolderInAllLayoutsOrTheEmptyView() throws Exception {
        // This activity is opened before any file exists, so the empty view is visible once
        // loading ends.
        UR_PrivateVideosActivity empty = open();
        waitFor(() -> shown(empty) != null);
        assertEquals(View.VISIBLE, empty.emptyView.getVisibility());
        video(folder, "a.mp4");
        video(folder, "b.mp4");
        // Of these three files, only the two .mp4 files are expected in each of the three
        // adapters.
        video(folder, "notes.txt");
        UR_PrivateVideosActivity a = open();
        waitFor(() -> a.listRecyclerView.getAdapter().getItemCount() == 2);
        assertEquals(2, a.fullListRecyclerView.getAdapter().getItemCount());
        assertEquals(2, a.gridRecyclerView.getAdapter().getItemCount());
        assertEquals(View.GONE, a.emptyView.getVisibility());
        VideoItem first = shown(a).get(0);
        // dateAdded is the file's lastModified converted to seconds by integer division, so 5999
        // ms gives 5.
        assertEquals(new File(first.getPath()).lastModified() / 1000, first.getDateAdded());

        // full-list layout: every row tapped in selection mode counts in the title
        shadowOf(a).clickMenuItem(R.id.action_view_type);
        // One view_type click switches to the full-list layout. The first tap goes through the
        // activity and the second through that layout's adapter with a null view. Both are
        // counted, and this screen's title uses a capital S.
        a.onItemClick(first, 0);
        ((ListVideoAdapter) a.fullListRecyclerView.getAdapter()).onItemClick(1, shown(a).get(1), null);
        assertEquals("2 Selected", a.actionMode.getTitle().toString());
    }

    @Test
    public void layoutToggleCyclesAndIsKept() {
        UR_PrivateVideosActivity a = open();
        shadowOf(Looper.getMainLooper()).idle();
        // From the starting layout, three clicks step through 1, 2 and back to 0. Each value is
        // written to the same setting the folder list uses.
        for (int expected : new int[] {1, 2, 0}) {
            shadowOf(a).clickMenuItem(R.id.action_view_type);
            assertEquals(expected, a.contentViewFlipper.getDisplayedChild());
            assertEquals(expected, AppSettings.getViewTypeListVideo());
        }
    }

    @Test
    public void sortPlayAndRefreshOnDelete() throws Exception {
        video(folder, "a.mp4");
        File b = video(folder, "b.mp4");
        UR_PrivateVideosActivity a = open();
        waitFor(() -> shown(a) != null && shown(a).size() == 2);
        // With sort type 1 stored, b.mp4, the second file created, is expected first.
        a.onSortSelected(1);
        assertEquals(1, AppSettings.getSortTypeListVideo());
        waitFor(() -> shown(a).get(0).getPath().equals(b.getPath()));
        VideoItem first = shown(a).get(0);
        a.onVideoClick(first);
        Intent play = shadowOf(a).getNextStartedActivity();
        assertEquals(UR_VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(first.getPath(), ((VideoItem) play.getSerializableExtra("item_to_play")).getPath());
        assertEquals(a.getString(R.string.private_videos), play.getStringExtra("ext_bucket_display_name"));
        // Playing fills the shared MediaQueue with the whole private list.
        assertEquals(2, MediaQueue.getInstance().getItems().size());
        // Nothing is called on the activity after the file is removed, so the wait depends on the
        // screen noticing the change on disk by itself.
        assertTrue(b.delete());
        waitFor(() -> shown(a).size() == 1);
    }

    @Test
    public void deleteAndUnlockAfterConfirm() throws Exception {
        // known.mp4 exists only in the private folder, and its MovedFile record points back to
        // Movies/known.mp4. other.mp4 and gone.mp4 have no record.
        File known = new File(Environment.getExternalStorageDirectory(), "Movies/known.mp4");
        File lockedKnown = video(folder, "known.mp4");
        MovedFile record = new MovedFile();
        record.setOriginalPath(known.getAbsolutePath());
        record.setPrivatePath(lockedKnown.getAbsolutePath());
        MovedFileStore.save(Collections.singletonList(record));
        video(folder, "other.mp4");
        File gone = video(folder, "gone.mp4");
        UR_PrivateVideosActivity a = open();
        waitFor(() -> shown(a) != null && shown(a).size() == 3);
        for (VideoItem item : shown(a)) {
            // gone.mp4 gets one action and warning type, and every other item gets another. The
            // final wait expects gone.mp4 deleted and known.mp4 back at its recorded original
            // path. It also expects other.mp4, which has no record, in the default folder.
            if (item.getPath().endsWith("gone.mp4")) confirm(a, 1, item, 0);
            else confirm(a, 14, item, 4);
        }
        waitFor(() -> !gone.exists() && known.exists()
                && new File(StoragePaths.defaultFolderPath, "other.mp4").exists());
    }

    @Test
    public void emptySelectionSaysNoVideoSelected() {
        UR_PrivateVideosActivity a = open();
        // Selection mode is entered with no rows selected, so delete only raises the
        // no_video_selected toast.
        a.enableSelectionMode();
        a.actionModeCallback.onActionItemClicked(a.actionMode, new RoboMenuItem(R.id.action_delete));
        assertEquals(a.getString(R.string.no_video_selected), ShadowToast.getTextOfLatestToast());
    }
}
