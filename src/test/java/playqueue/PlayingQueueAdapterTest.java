/*
 * Checks, under Robolectric, that PlayingQueueAdapter finds a video's row position from its id.
 */
package playqueue;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import model.VideoItem;

@RunWith(RobolectricTestRunner.class)
public class PlayingQueueAdapterTest {

    /**
     * A VideoItem with only its id set, which is all the lookup needs.
     */
    private static VideoItem item(int id) {
        VideoItem item = new VideoItem();
        item.setId(id);
        return item;
    }

    // the playing video's row is found by its media id; an unknown id selects nothing
    @Test
    public void selectItemByIdFindsThePlayingRow() {
        PlayingQueueAdapter adapter = new PlayingQueueAdapter(RuntimeEnvironment.getApplication());
        adapter.setItems(Arrays.asList(item(7), item(9), item(4)));
        assertEquals(2, adapter.selectItemById(4));
        // Id 4 is third in the list, so it is row 2; id 5 is absent and gives -1.
        assertEquals(-1, adapter.selectItemById(5));
    }
}
