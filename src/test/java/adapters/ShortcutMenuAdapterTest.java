/*
 * Checks which shortcut ids ShortcutMenuAdapter lists for a folder name. An ordinary folder gets
 * ids 5, 2 and 3. The folder named like the private videos string keeps 5 but loses 2 and 3.
 */
package adapters;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.jalveren.ultrahdplayer.video.downloader.R;

@RunWith(RobolectricTestRunner.class)
public class ShortcutMenuAdapterTest {

    /**
     * Searches the adapter's package-visible items list linearly by id and returns false when the
     * list is empty or holds no match.
     */
    private static boolean has(ShortcutMenuAdapter adapter, int id) {
        for (ShortcutMenuAdapter.ShortcutItem item : adapter.items) {
            if (item.getId() == id) {
                return true;
            }
        }
        return false;
    }

    // the strip lists the speed shortcut (id 5); private videos get no background or popup play
    @Test
    public void stripListsSpeedAndHidesBackgroundPlayForPrivateVideos() {
        ShortcutMenuAdapter folder = new ShortcutMenuAdapter(RuntimeEnvironment.getApplication(), "Camera");
        assertTrue(has(folder, 5));
        assertTrue(has(folder, 2));
        assertTrue(has(folder, 3));

        String privateName = RuntimeEnvironment.getApplication().getString(R.string.private_videos);
        ShortcutMenuAdapter privateStrip = new ShortcutMenuAdapter(RuntimeEnvironment.getApplication(), privateName);
        assertTrue(has(privateStrip, 5));
        assertFalse(has(privateStrip, 2));
        assertFalse(has(privateStrip, 3));
    }
}
