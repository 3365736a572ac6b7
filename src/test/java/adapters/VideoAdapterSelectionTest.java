/*
 * Tests the list, full-list and grid video adapters, which share selection handling through
 * BaseItemAdapter. One helper drives each adapter through selecting two rows, leaving selection
 * mode, tapping to play and restoring saved positions. The other tests check the played-percentage
 * text, the copy setItems keeps, and where the more button and the long press are routed.
 */
package adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;

import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalveren.ultrahdplayer.video.downloader.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import model.VideoItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VideoAdapterSelectionTest {

    private final ContextThemeWrapper context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
    private final FrameLayout parent = new FrameLayout(context);
    private final List<VideoItem> played = new ArrayList<>();
    private int selectionChanges;

    /**
     * Builds a video under a fixed Movies path. The played time is stored as the bookmark, which
     * the list row turns into a share of the duration.
     */
    private static VideoItem video(String name, long duration, long played) {
        VideoItem item = new VideoItem();
        item.setDisplayName(name);
        item.setPath("/sdcard/Movies/" + name);
        item.setDuration(duration);
        item.setBookmark(played);
        return item;
    }

    /**
     * The raw adapter type lets one helper bind any of the three adapters whatever its holder
     * class. A new holder is made for each bind, so the returned row reflects only that position.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static View bind(RecyclerView.Adapter adapter, FrameLayout parent, int position) {
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(holder, position);
        return holder.itemView;
    }

    /** In every layout a tap in selection mode toggles the row and reports it ("N selected"); outside it plays. */
    private void checkSelection(ListVideoAdapter list, GridVideoAdapter grid, BaseItemAdapter<VideoItem, ?> adapter) {
        OnVideoClickListener play = new OnVideoClickListener() {
            @Override
            public void onVideoClick(VideoItem item) {
                played.add(item);
            }
        };
        OnSelectionListener counter = new OnSelectionListener() {
            @Override
            public void onSelectionChanged() {
                selectionChanges++;
            }
        };
        // FullListVideoAdapter is passed through the list parameter, so it takes the list branch
        // too. The grid has its own listener setters.
        if (list != null) {
            list.setItemClickListener(play);
            list.setSelectionListener(counter);
        } else {
            grid.setItemClickListener(play);
            grid.setSelectionListener(counter);
        }
        adapter.setItems(Arrays.asList(video("a.mp4", 1000, 0), video("b.mp4", 1000, 0), video("c.mp4", 1000, 0)));
        // Resets the counters after setItems, because the helper runs three times within one test.
        played.clear();
        selectionChanges = 0;

        adapter.setSelectionMode(true);
        // Position 2 is tapped before position 0, so the later checks show that selected items and
        // ids come back in position order, [0, 2], not in tap order.
        bind(adapter, parent, 2).performClick();
        bind(adapter, parent, 0).performClick();
        assertEquals(2, adapter.getSelectedCount());
        assertEquals(2, selectionChanges);
        assertEquals(0, played.size());
        List<VideoItem> selected = adapter.getSelectedItems();
        assertEquals("a.mp4", selected.get(0).getDisplayName());
        assertEquals("c.mp4", selected.get(1).getDisplayName());
        assertEquals(Arrays.asList(0, 2), adapter.getSelectedIds());

        // the action mode ends: selection cleared, taps play again; the list handed out stays
        adapter.setSelectionEnabled(false);
        adapter.setSelectionMode(false);
        assertEquals(0, adapter.getSelectedCount());
        assertEquals(2, selected.size());
        assertFalse(adapter.isSelectionMode());
        bind(adapter, parent, 1).performClick();
        assertEquals(1, played.size());
        assertEquals("b.mp4", played.get(0).getDisplayName());

        // rotation: the saved positions come back
        adapter.setSelectionMode(true);
        // restoreSelection takes positions and maps them back to items, so position 1 yields
        // b.mp4.
        adapter.restoreSelection(new ArrayList<>(Arrays.asList(1)));
        assertEquals("b.mp4", adapter.getSelectedItems().get(0).getDisplayName());
    }

    @Test
    public void selectionWorksInListFullListAndGrid() {
        ListVideoAdapter list = new ListVideoAdapter(context);
        checkSelection(list, null, list);
        FullListVideoAdapter full = new FullListVideoAdapter(context);
        checkSelection(full, null, full);
        GridVideoAdapter grid = new GridVideoAdapter(context);
        checkSelection(null, grid, grid);
    }

    @Test
    public void listRowShowsPlayedShareAndZeroForNoDuration() {
        ListVideoAdapter list = new ListVideoAdapter(context);
        list.setItems(Arrays.asList(video("a.mp4", 200000, 50000), video("b.mp4", 0, 0)));
        // 50000 played of 200000 is 0.25, shown with two decimals as 25.00%. The row with zero
        // duration is expected to show 0.00%.
        assertEquals("25.00%", ((TextView) bind(list, parent, 0).findViewById(R.id.txt_percent)).getText().toString());
        assertEquals("0.00%", ((TextView) bind(list, parent, 1).findViewById(R.id.txt_percent)).getText().toString());
    }

    @Test
    public void setItemsKeepsItsOwnCopy() {
        List<VideoItem> source = new ArrayList<>(Arrays.asList(video("a.mp4", 1, 0)));
        GridVideoAdapter grid = new GridVideoAdapter(context);
        // Clearing the source list afterwards must leave the count at 1, and a null list must
        // empty the adapter.
        grid.setVideos(source);
        source.clear();
        assertEquals(1, grid.getItemCount());
        assertNotSame(source, grid.items);
        grid.setItems(null);
        assertEquals(0, grid.getItemCount());
    }

    @Test
    public void moreAndLongPressGoToTheirListeners() {
        final List<String> calls = new ArrayList<>();
        ListVideoAdapter list = new ListVideoAdapter(context);
        list.setItems(Arrays.asList(video("a.mp4", 1, 0), video("b.mp4", 1, 0)));
        list.setOnItemClickListener(new BaseItemAdapter.OnItemClickListener<VideoItem>() {
            @Override
            public void onItemClick(VideoItem item, int position) {
                calls.add("more " + item.getDisplayName() + " " + position);
            }
        });
        list.setOnItemLongClickListener(new BaseItemAdapter.OnItemLongClickListener<VideoItem>() {
            @Override
            public void onItemLongClick(VideoItem item, int position) {
                calls.add("long " + item.getDisplayName() + " " + position);
            }
        });
        // Binding position 1 checks that both callbacks get the bound row's own item and position.
        View row = bind(list, parent, 1);
        row.findViewById(R.id.btn_more).performClick();
        row.performLongClick();
        assertEquals(Arrays.asList("more b.mp4 1", "long b.mp4 1"), calls);
    }
}
