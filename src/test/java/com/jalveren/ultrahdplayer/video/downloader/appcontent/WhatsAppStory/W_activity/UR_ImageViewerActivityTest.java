/*
 * Drives the status image viewer end to end. Status files are written into fresh fake storage, and
 * the main screen loads them in AsyncTasks that only run on runTasks. A grid tap yields the intent
 * that opens the viewer. The viewer's buttons are then judged by the intents they start, the
 * toasts they show, and the saved files and database rows they leave. setUp resets storage, lists
 * and executor per test, and tearDown destroys every viewer opened through openViewer.
 */
package com.jalveren.ultrahdplayer.video.downloader.appcontent.WhatsAppStory.W_activity;

import static com.jalveren.ultrahdplayer.video.downloader.appcontent.WhatsAppStory.W_utils.StatusTestSupport.makeFile;
import static com.jalveren.ultrahdplayer.video.downloader.appcontent.WhatsAppStory.W_utils.StatusTestSupport.runTasks;
import static com.jalveren.ultrahdplayer.video.downloader.appcontent.WhatsAppStory.W_utils.StatusTestSupport.savedDir;
import static com.jalveren.ultrahdplayer.video.downloader.appcontent.WhatsAppStory.W_utils.StatusTestSupport.statusDir;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;

import androidx.viewpager.widget.ViewPager;

import com.jalveren.ultrahdplayer.video.downloader.R;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.WhatsAppStory.W_utils.SaveItemDatabase;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.WhatsAppStory.W_utils.StatusTestSupport;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UR_ImageViewerActivityTest {

    @Before
    public void setUp() {
        StatusTestSupport.setUp();
    }

    @After
    public void tearDown() {
        StatusTestSupport.closeViewers();
    }

    @Test
    public void opensAtTheTappedStatusAndDownloadsSharesToWhatsApp() throws Exception {
        // The modified times 1000 and 2000 fix the order: b.jpg, the newer, comes first and a.jpg
        // second. That is why tapping grid position 1 later shares and saves a.jpg.
        makeFile(statusDir(), "a.jpg", 1000);
        makeFile(statusDir(), "b.jpg", 2000);
        UR_MainActivity main = Robolectric.buildActivity(UR_MainActivity.class).setup().get();
        // Loading runs on the paused executor, so until runTasks drains it and idles the main
        // looper, the grid adapter has nothing to click.
        runTasks();
        GridView grid = main.findViewById(R.id.gvimagelist);
        // performItemClick needs a view, a position and an id, so the adapter builds the view for
        // row 1 just to pass it along.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        Intent open = shadowOf(main).getNextStartedActivity();
        // The viewer starts from the captured intent, which carries the tapped position the pager
        // must open at.
        UR_ImageViewerActivity viewer = StatusTestSupport.openViewer(UR_ImageViewerActivity.class, open);
        assertEquals(1, ((ViewPager) viewer.findViewById(R.id.pager)).getCurrentItem());

        // The first tap comes before the WhatsApp package is installed, so it only toasts. After
        // installWhatsApp the same button starts an ACTION_SEND targeted at that package, with the
        // current file as EXTRA_STREAM.
        viewer.findViewById(R.id.btnWhatsApp).performClick();
        assertEquals("Whatsapp app is not installed", ShadowToast.getTextOfLatestToast());
        StatusTestSupport.installWhatsApp();
        viewer.findViewById(R.id.btnWhatsApp).performClick();
        Intent sent = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.whatsapp", sent.getPackage());
        assertEquals("image/*", sent.getType());
        assertTrue(((Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).getPath().endsWith("/a.jpg"));

        // Downloading copies the shown status into the saved folder and records its original name
        // in the database. It also swaps the download control for the already-downloaded one,
        // whose button only toasts.
        viewer.findViewById(R.id.btnDownload).performClick();
        assertEquals(1, savedDir().listFiles().length);
        assertTrue(new SaveItemDatabase(viewer).isWaNameSaved("a.jpg"));
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.llDownload1).getVisibility());
        assertEquals(View.GONE, viewer.findViewById(R.id.llDownload).getVisibility());
        viewer.findViewById(R.id.btnDownload1).performClick();
        assertEquals("Already Downloaded", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareAndSetAsGoThroughChoosers() throws Exception {
        makeFile(statusDir(), "a.jpg", 1000);
        UR_MainActivity main = Robolectric.buildActivity(UR_MainActivity.class).setup().get();
        runTasks();
        // With a single status loaded, the viewer can be opened with a null intent. No position is
        // needed to know which file it shows.
        UR_ImageViewerActivity viewer = StatusTestSupport.openViewer(UR_ImageViewerActivity.class, null);
        viewer.findViewById(R.id.btnShare).performClick();
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // Set-as is started for a result, so it is read with getNextStartedActivityForResult. The
        // chooser wraps an ACTION_ATTACH_DATA intent.
        viewer.findViewById(R.id.btnprofile).performClick();
        Intent setAs = shadowOf(viewer).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_ATTACH_DATA, ((Intent) setAs.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    }
}
