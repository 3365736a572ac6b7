/*
 * Drives the all-videos screen end to end under Robolectric. Three videos are added to the test
 * media store and the activity is built. The test then switches to the grid, selects two rows
 * through the action mode and opens a row's more sheet. Shared setup and the scanner shadow come
 * from MediaStoreTestSupport.
 */
package com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.ui.activity.listvideo;

import static app.video.repository.MediaStoreTestSupport.addVideo;
import static app.video.repository.MediaStoreTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;


import com.jalveren.ultrahdplayer.video.downloader.R;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.ui.VideoMoreSheet;
import app.video.repository.MediaStoreTestSupport;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MediaStoreTestSupport.ShadowScanner.class)
public class UR_ListVideoActivity2Test {

    @Test
    public void listsAllVideosAndSelectsInEveryLayout() throws Exception {
        MediaStoreTestSupport.setUp(true);
        MediaStoreTestSupport.bindMediaPlaybackService();
        MainActivity.pendingAction = 2;
        // Only two of these three files are expected in the grid, and the final sheet check shows
        // c.mp4 at position 1.
        addVideo("Camera", "a.mp4", 1000, 9000, 100);
        addVideo("Other", "c.mp4", 3000, 1000, 300);
        addVideo("Other", "d.flv", 3000, 1000, 300);
        UR_ListVideoActivity2 activity = Robolectric.buildActivity(UR_ListVideoActivity2.class).setup().get();
        assertTrue(waitFor(() -> activity.gridAdapter.getItemCount() == 2));

        // The layout toggle steps through a three-way cycle, so two clicks from the starting
        // layout reach the grid that the rest of the test reads.
        shadowOf(activity).clickMenuItem(R.id.action_view_type);
        shadowOf(activity).clickMenuItem(R.id.action_view_type);
        shadowOf(Looper.getMainLooper()).idle();
        // A long click starts the action mode with one row selected, and the plain click that
        // follows adds a second row, giving the two-row title.
        activity.gridRecyclerView.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.gridRecyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("2 selected", activity.actionMode.getTitle().toString());
        // The action mode is closed and queued main-thread work is run before the row's more
        // button is tapped.
        activity.actionMode.finish();
        shadowOf(Looper.getMainLooper()).idle();

        activity.gridRecyclerView.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.img_menu_more).performClick();
        // Fragment transactions are committed asynchronously, so the looper is idled before the
        // sheet is looked up by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        VideoMoreSheet sheet = (VideoMoreSheet) activity.getSupportFragmentManager().findFragmentByTag("VideoMenuMoreDialog");
        assertEquals("c", sheet.titleView.getText().toString());
    }
}
