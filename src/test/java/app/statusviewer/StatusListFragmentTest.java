/*
 * Tests the status image tab. The cases cover the scan of the status folder, saving one status
 * into the saved folder, the no-media view with pull to refresh, and reuse of grid cells while
 * scrolling. Work goes through StatusTestSupport queues that runTasks and background.runAll drain.
 * Each assertion is therefore placed after the queue it depends on has run.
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

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalveren.ultrahdplayer.video.downloader.R;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.WhatsAppStory.W_activity.UR_ImageViewerActivity;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.WhatsAppStory.W_activity.UR_MainActivity;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.WhatsAppStory.W_utils.Constants;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.WhatsAppStory.W_utils.SaveItemDatabase;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.WhatsAppStory.W_utils.StatusTestSupport;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class StatusListFragmentTest {

    @Before
    public void setUp() {
        StatusTestSupport.setUp();
    }

    @Test
    public void listsImagesNewestFirstAndSavesOne() throws Exception {
        makeFile(statusDir(), "a.jpg", 1000);
        makeFile(statusDir(), "b.png", 2000);
        makeFile(statusDir(), "c.jpeg", 3000);
        makeFile(statusDir(), "d.mp4", 4000);
        makeFile(statusDir(), ".nomedia", 5000);
        UR_MainActivity activity = Robolectric.buildActivity(UR_MainActivity.class).setup().get();
        runTasks();

        GridView grid = activity.findViewById(R.id.gvimagelist);
        // Only the three image files are listed, so the mp4 and .nomedia are dropped. They are
        // ordered by descending time: c.jpeg, b.png, a.jpg.
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals("c.jpeg", Constants.imageItems.get(0).getName());
        assertEquals("b.png", Constants.imageItems.get(1).getName());
        assertEquals("a.jpg", Constants.imageItems.get(2).getName());

        // A status gone since the scan: its failed copy is neither recorded nor shown as saved.
        new File(statusDir(), "b.png").delete();
        // A null convertView makes getView build a fresh cell for position 1, the b.png entry.
        View gone = grid.getAdapter().getView(1, null, grid);
        gone.findViewById(R.id.imgdownload).performClick();
        assertFalse(new SaveItemDatabase(activity).isWaNameSaved("b.png"));
        assertEquals(View.VISIBLE, gone.findViewById(R.id.imgdownload).getVisibility());

        View cell = grid.getAdapter().getView(2, null, grid);
        cell.findViewById(R.id.imgdownload).performClick();
        File[] saved = savedDir().listFiles();
        assertEquals(1, saved.length);
        // Exactly one file must result, named wa_img_ followed by 17 digits and .jpg, with a
        // length of 5 bytes.
        assertTrue(saved[0].getName().matches("wa_img_\\d{17}\\.jpg"));
        assertEquals(5, saved[0].length());
        // The save is recorded under the status's own name. The pressed cell and a freshly built
        // cell 2 both show the saved mark, while cell 1 does not.
        assertTrue(new SaveItemDatabase(activity).isWaNameSaved("a.jpg"));
        assertEquals(View.VISIBLE, cell.findViewById(R.id.imgsaved).getVisibility());
        assertEquals("Status downloaded", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, grid.getAdapter().getView(2, null, grid).findViewById(R.id.imgsaved).getVisibility());
        assertEquals(View.GONE, grid.getAdapter().getView(1, null, grid).findViewById(R.id.imgsaved).getVisibility());

        grid.performItemClick(cell, 2, 2);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(UR_ImageViewerActivity.class.getName(), started.getComponent().getClassName());
        // The image viewer gets the grid position, 2, as imgposition.
        assertEquals(2, started.getIntExtra("imgposition", -1));
    }

    @Test
    public void noStatusFolderShowsNoMediaUntilAPullFindsOne() throws Exception {
        UR_MainActivity activity = Robolectric.buildActivity(UR_MainActivity.class).setup().get();
        runTasks();
        GridView grid = activity.findViewById(R.id.gvimagelist);
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) grid.getParent();
        // The no-media view sits beside the refresh layout in its parent, and it shows when there
        // is no status folder.
        View noMedia = ((View) refresh.getParent()).findViewById(R.id.llnomedia);
        assertEquals(View.VISIBLE, noMedia.getVisibility());

        makeFile(statusDir(), "n.jpg", 1000);
        refresh.setRefreshing(true);
        // The refresh listener is read from SwipeRefreshLayout's private mListener field by
        // reflection and invoked directly to simulate a pull.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        SwipeRefreshLayout.OnRefreshListener pull = (SwipeRefreshLayout.OnRefreshListener) listener.get(refresh);
        pull.onRefresh();
        // The pull queues exactly one task. After it, one cell shows, the no-media view hides and
        // the spinner stops.
        assertEquals(1, runTasks());
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals(View.GONE, noMedia.getVisibility());
        assertFalse(refresh.isRefreshing());

        // A pull that finds none: the shown list changes on the main thread only, and the grid is told.
        new File(statusDir(), "n.jpg").delete();
        pull.onRefresh();
        background.runAll();
        // Between the two steps, Constants.imageItems still holds the single earlier entry.
        assertEquals(1, Constants.imageItems.size());
        runTasks();
        assertEquals(0, grid.getCount());
        assertEquals(View.VISIBLE, noMedia.getVisibility());
    }

    @Test
    public void scrollingReusesTheCellsThatLeftTheGrid() throws Exception {
        // Forty images fill more than one screen, so scrolling by the grid's height brings new
        // positions into view.
        for (int i = 0; i < 40; i++) {
            makeFile(statusDir(), i + ".jpg", 1000 + i);
        }
        UR_MainActivity activity = Robolectric.buildActivity(UR_MainActivity.class).setup().get();
        runTasks();
        GridView grid = activity.findViewById(R.id.gvimagelist);
        Set<View> shown = new HashSet<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            shown.add(grid.getChildAt(i));
        }
        grid.scrollListBy(grid.getHeight());
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Every child after the scroll must be a view that was on screen before, so the
            // adapter must reuse the convertView it is given.
            assertTrue(shown.contains(grid.getChildAt(i)));
        }
    }
}
