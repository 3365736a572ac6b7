/*
 * Tests the saved tab of the status viewer. The tab lists files from the saved folder, opens a
 * video or image viewer for a tapped cell, and reloads after a viewer is closed. StatusTestSupport
 * supplies the folders, makes the files and holds the queued work. Its runTasks and
 * background.runAll drain that work and return how many tasks ran, which lets the test assert how
 * many loads were started.
 */
package app.statusviewer;

import static com.jalveren.ultrahdplayer.video.downloader.appcontent.WhatsAppStory.W_utils.StatusTestSupport.background;
import static com.jalveren.ultrahdplayer.video.downloader.appcontent.WhatsAppStory.W_utils.StatusTestSupport.makeFile;
import static com.jalveren.ultrahdplayer.video.downloader.appcontent.WhatsAppStory.W_utils.StatusTestSupport.runTasks;
import static com.jalveren.ultrahdplayer.video.downloader.appcontent.WhatsAppStory.W_utils.StatusTestSupport.savedDir;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.jalveren.ultrahdplayer.video.downloader.R;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.WhatsAppStory.W_activity.UR_MainActivity;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.WhatsAppStory.W_activity.UR_SaveImageViewerActivity;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.WhatsAppStory.W_activity.UR_VideoViewerActivity;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.WhatsAppStory.W_utils.Constants;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.WhatsAppStory.W_utils.StatusTestSupport;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SavedStatusFragmentTest {

    @Before
    public void setUp() {
        StatusTestSupport.setUp();
    }

    @Test
    public void listsSavedCopiesAndOpensTheirViewers() throws Exception {
        makeFile(savedDir(), "wa_img_1.jpg", 1000);
        makeFile(savedDir(), "wa_video_2.mp4", 2000);
        // Only the wa_img_ and wa_video_ files are expected in the grid, so other.jpg is left out
        // and the grid has two cells.
        makeFile(savedDir(), "other.jpg", 3000);
        ActivityController<UR_MainActivity> controller = Robolectric.buildActivity(UR_MainActivity.class).setup();
        UR_MainActivity activity = controller.get();
        runTasks();
        activity.findViewById(R.id.btn_saved).performClick();
        // Opening the saved tab queues exactly one load.
        assertEquals(1, runTasks());

        GridView grid = activity.findViewById(R.id.gvsavedlist);
        assertEquals(2, grid.getAdapter().getCount());
        // Cell 0 holds the video, marked by a visible imgVideo, and cell 1 holds the image.
        assertEquals(View.VISIBLE, grid.getAdapter().getView(0, null, grid).findViewById(R.id.imgVideo).getVisibility());
        assertEquals(View.GONE, grid.getAdapter().getView(1, null, grid).findViewById(R.id.imgVideo).getVisibility());

        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(UR_VideoViewerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("wa_video_2.mp4", started.getStringExtra("videoname"));
        assertTrue(started.getStringExtra("videopath").endsWith("/whats status/wa_video_2.mp4"));
        assertTrue(started.getBooleanExtra("FromAllStatus", false));

        // Back from the viewer: one reload, in the background, not on the main thread.
        makeFile(savedDir(), "wa_img_3.jpg", 3000);
        controller.pause().resume();
        // Right after resume the shared list still holds two items, and it still holds two after
        // the single background task. The grid reaches three cells only once the queued tasks have
        // run.
        assertEquals(2, Constants.savedItems.size());
        assertEquals(1, background.runAll());
        assertEquals(2, Constants.savedItems.size());
        runTasks();
        assertEquals(3, grid.getAdapter().getCount());

        grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2);
        started = shadowOf(activity).getNextStartedActivity();
        assertEquals(UR_SaveImageViewerActivity.class.getName(), started.getComponent().getClassName());
        // Grid cell 2 is sent with imgposition 1, so this extra is not the grid position.
        assertEquals(1, started.getIntExtra("imgposition", -1));
    }
}
