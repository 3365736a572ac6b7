/*
 * Checks the status video viewer reached from the main screen's videos and saved tabs. The
 * VideoView must get the file's path. The viewer opened from a status hides delete, and the one
 * opened from the saved tab hides download. A save folder that cannot be created must not mark the
 * video saved. openFrom builds the main screen, drains its loading tasks, switches tab, taps the
 * first grid cell and starts the viewer with the resulting intent.
 */
package com.jalveren.ultrahdplayer.video.downloader.appcontent.WhatsAppStory.W_activity;

import static com.jalveren.ultrahdplayer.video.downloader.appcontent.WhatsAppStory.W_utils.StatusTestSupport.makeFile;
import static com.jalveren.ultrahdplayer.video.downloader.appcontent.WhatsAppStory.W_utils.StatusTestSupport.runTasks;
import static com.jalveren.ultrahdplayer.video.downloader.appcontent.WhatsAppStory.W_utils.StatusTestSupport.savedDir;
import static com.jalveren.ultrahdplayer.video.downloader.appcontent.WhatsAppStory.W_utils.StatusTestSupport.statusDir;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.VideoView;

import com.jalveren.ultrahdplayer.video.downloader.R;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.WhatsAppStory.W_utils.FileUtils;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.WhatsAppStory.W_utils.SaveItemDatabase;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.WhatsAppStory.W_utils.StatusTestSupport;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class UR_VideoViewerActivityTest {

    @Before
    public void setUp() {
        StatusTestSupport.setUp();
    }

    /**
     * Both building the main screen and switching tabs queue loading work on the paused executor,
     * hence runTasks after each. Position 0 is the first cell of the chosen grid.
     */
    private UR_VideoViewerActivity openFrom(int gridId, int tabId) {
        UR_MainActivity main = Robolectric.buildActivity(UR_MainActivity.class).setup().get();
        runTasks();
        main.findViewById(tabId).performClick();
        runTasks();
        GridView grid = main.findViewById(gridId);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Intent open = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(UR_VideoViewerActivity.class, open).setup().get();
    }

    @Test
    public void playsAStatusAndDownloadsAndSharesIt() throws Exception {
        File status = makeFile(statusDir(), "v.mp4", 1000);
        UR_VideoViewerActivity viewer = openFrom(R.id.gvvideolist, R.id.btn_videos);
        assertEquals(status.getPath(), shadowOf((VideoView) viewer.findViewById(R.id.videoView)).getVideoPath());
        assertEquals(View.GONE, viewer.findViewById(R.id.llDelete).getVisibility());

        // A file in the way of the save folder: the failed copy is not shown as saved.
        File blocker = makeFile(savedDir().getParentFile(), savedDir().getName(), 0);
        // With a plain file occupying the folder's name, the copy cannot succeed. The database
        // must not list v.mp4, and the download control must stay visible.
        viewer.findViewById(R.id.btnDownload).performClick();
        assertFalse(new SaveItemDatabase(viewer).isWaNameSaved("v.mp4"));
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.llDownload).getVisibility());
        // Shows the failure surfaces as an IOException from FileUtils.copyFile when the target's
        // parent is a file.
        assertThrows(IOException.class, () -> FileUtils.copyFile(status, new File(blocker, "v.mp4")));
        blocker.delete();
        viewer.findViewById(R.id.btnDownload).performClick();
        File[] saved = savedDir().listFiles();
        // Saved names are wa_video_, seventeen digits, a dot, then the original name. For v.mp4
        // that gives wa_video_ followed by 17 digits and .v.mp4.
        assertTrue(saved[0].getName().matches("wa_video_\\d{17}\\.v\\.mp4"));
        assertTrue(new SaveItemDatabase(viewer).isWaNameSaved("v.mp4"));
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.llDownload1).getVisibility());

        StatusTestSupport.installWhatsApp();
        viewer.findViewById(R.id.btnWhatsApp).performClick();
        Intent sent = shadowOf(viewer).getNextStartedActivity();
        assertEquals("com.whatsapp", sent.getPackage());
        assertEquals("video/*", sent.getType());
        viewer.findViewById(R.id.btnShare).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(viewer).getNextStartedActivity().getAction());
    }

    @Test
    public void deletesASavedVideoAfterConfirming() throws Exception {
        // The saved file follows the wa_video_ naming, and its row maps it back to v.mp4 so the
        // delete can be checked against the database.
        File saved = makeFile(savedDir(), "wa_video_1.v.mp4", 1000);
        SaveItemDatabase db = new SaveItemDatabase(org.robolectric.RuntimeEnvironment.getApplication());
        db.insertSavedItem("v.mp4", "wa_video_1.v.mp4");
        UR_VideoViewerActivity viewer = openFrom(R.id.gvsavedlist, R.id.btn_saved);
        assertEquals(saved.getPath(), shadowOf((VideoView) viewer.findViewById(R.id.videoView)).getVideoPath());
        assertEquals(View.GONE, viewer.findViewById(R.id.llDownload).getVisibility());

        viewer.findViewById(R.id.btnDelete).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work queued by the dialog's positive button before checking file, row and
        // finishing.
        runTasks();
        assertFalse(saved.exists());
        assertFalse(db.isSavedNameExists("wa_video_1.v.mp4"));
        assertTrue(viewer.isFinishing());
    }
}
