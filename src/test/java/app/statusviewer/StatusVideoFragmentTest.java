/*
 * Drives the status viewer inside the main activity under Robolectric. It seeds the status folder
 * with two videos and one image, opens the videos tab, and checks the grid, the save button on a
 * vanished and on a present file, the viewer launch and the rescan after resume. The test decides
 * when queued work runs by calling runTasks and background.runAll at fixed points. Each assertion
 * therefore sees a known stage of loading, and moving those calls changes what the list holds.
 */
package app.statusviewer;

import static com.jalveren.ultrahdplayer.video.downloader.appcontent.WhatsAppStory.W_utils.StatusTestSupport.background;
import static com.jalveren.ultrahdplayer.video.downloader.appcontent.WhatsAppStory.W_utils.StatusTestSupport.makeFile;
import static com.jalveren.ultrahdplayer.video.downloader.appcontent.WhatsAppStory.W_utils.StatusTestSupport.runTasks;
import static com.jalveren.ultrahdplayer.video.downloader.appcontent.WhatsAppStory.W_utils.StatusTestSupport.savedDir;
import static com.jalveren.ultrahdplayer.video.downloader.appcontent.WhatsAppStory.W_utils.StatusTestSupport.statusDir;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.jalveren.ultrahdplayer.video.downloader.R;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.WhatsAppStory.W_activity.UR_MainActivity;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.WhatsAppStory.W_activity.UR_VideoViewerActivity;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.WhatsAppStory.W_utils.Constants;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.WhatsAppStory.W_utils.SaveItemDatabase;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.WhatsAppStory.W_utils.StatusTestSupport;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class StatusVideoFragmentTest {

    @Before
    public void setUp() {
        // Runs before every test so each one starts from the support class's fresh folders and
        // state rather than what the previous test left.
        StatusTestSupport.setUp();
    }

    @Test
    public void listsVideosAndSavesOneUnderAnEncodedName() throws Exception {
        // The third argument sets the list order: z.3gp (2000) is expected before x y.mp4 (1000),
        // and later w.mp4 (3000) before both.
        makeFile(statusDir(), "x y.mp4", 1000);
        makeFile(statusDir(), "z.3gp", 2000);
        // The image is seeded only to prove the videos tab leaves it out, which is why the grid
        // counts 2, not 3.
        makeFile(statusDir(), "p.jpg", 3000);
        ActivityController<UR_MainActivity> controller = Robolectric.buildActivity(UR_MainActivity.class).setup();
        UR_MainActivity activity = controller.get();
        // Lets the work queued by activity setup finish before the tab button is clicked; without
        // it the click could act on a half-built screen.
        runTasks();
        activity.findViewById(R.id.btn_videos).performClick();
        // The tab switch queues its own loading, so tasks run again before the grid is read.
        runTasks();

        GridView grid = activity.findViewById(R.id.gvvideolist);
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("z.3gp", Constants.videoItems.get(0).getName());

        // A status gone since the scan: its failed copy is neither recorded nor shown as saved.
        new File(statusDir(), "z.3gp").delete();
        // The cell is built after the file is deleted, so the click copies from a path that no
        // longer exists, while the in-memory list still holds it.
        View gone = grid.getAdapter().getView(0, null, grid);
        gone.findViewById(R.id.imgdownload).performClick();
        assertFalse(new SaveItemDatabase(activity).isWaNameSaved("z.3gp"));
        // The download button stays visible, which shows the cell did not switch to its saved
        // state after the failed copy.
        assertEquals(View.VISIBLE, gone.findViewById(R.id.imgdownload).getVisibility());

        View cell = grid.getAdapter().getView(1, null, grid);
        cell.findViewById(R.id.imgdownload).performClick();
        // Only the second click produced a file, so exactly one entry is expected in the saved
        // folder.
        File[] saved = savedDir().listFiles();
        assertEquals(1, saved.length);
        // The saved name is wa_video_, seventeen digits, a dot, then the original name with its
        // space encoded as %20, so "x y.mp4" becomes "x%20y.mp4".
        assertTrue(saved[0].getName().matches("wa_video_\\d{17}\\.x%20y\\.mp4"));
        assertTrue(new SaveItemDatabase(activity).isWaNameSaved("x y.mp4"));
        assertEquals(View.VISIBLE, cell.findViewById(R.id.imgsaved).getVisibility());

        // Position 1 is x y.mp4. The viewer should receive that index as videoposition and
        // FromAllStatus set to false; the default true in the read makes a missing extra fail.
        grid.performItemClick(cell, 1, 1);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(UR_VideoViewerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("videoposition", -1));
        assertFalse(started.getBooleanExtra("FromAllStatus", true));

        // The rescan on return changes the shown list on the main thread only.
        makeFile(statusDir(), "w.mp4", 3000);
        // Pausing and resuming triggers the rescan, which at this point sees w.mp4 and x y.mp4,
        // because z.3gp was deleted above.
        controller.pause().resume();
        // Exactly one background job is expected. Right after it the shared list still starts with
        // z.3gp, so the scan result has not yet been written to the list.
        assertEquals(1, background.runAll());
        assertEquals("z.3gp", Constants.videoItems.get(0).getName());
        runTasks();
        // After main-thread tasks run, w.mp4 (3000) leads, and the count stays 2: w.mp4 and x
        // y.mp4 replace z.3gp and x y.mp4.
        assertEquals("w.mp4", Constants.videoItems.get(0).getName());
        assertEquals(2, grid.getAdapter().getCount());
    }
}
