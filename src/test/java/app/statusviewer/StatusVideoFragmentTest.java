package app.statusviewer;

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

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class StatusVideoFragmentTest {

    @Before
    public void setUp() {
        StatusTestSupport.setUp();
    }

    @Test
    public void listsVideosAndSavesOneUnderAnEncodedName() throws Exception {
        makeFile(statusDir(), "x y.mp4", 1000);
        makeFile(statusDir(), "z.3gp", 2000);
        makeFile(statusDir(), "p.jpg", 3000);
        UR_MainActivity activity = Robolectric.buildActivity(UR_MainActivity.class).setup().get();
        runTasks();
        activity.findViewById(R.id.btn_videos).performClick();
        runTasks();

        GridView grid = activity.findViewById(R.id.gvvideolist);
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("z.3gp", Constants.videoItems.get(0).getName());

        View cell = grid.getAdapter().getView(1, null, grid);
        cell.findViewById(R.id.imgdownload).performClick();
        File[] saved = savedDir().listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().matches("wa_video_\\d{17}\\.x%20y\\.mp4"));
        assertTrue(new SaveItemDatabase(activity).isWaNameSaved("x y.mp4"));
        assertEquals(View.VISIBLE, cell.findViewById(R.id.imgsaved).getVisibility());

        grid.performItemClick(cell, 1, 1);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(UR_VideoViewerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("videoposition", -1));
        assertFalse(started.getBooleanExtra("FromAllStatus", true));
    }
}
