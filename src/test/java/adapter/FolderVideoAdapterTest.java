/*
 * Inflates one folder row through FolderVideoAdapter and checks its bindings and the routing of
 * its events. A single folder named Camera holding two videos is bound. The row is then tapped,
 * its more button pressed and the row long-pressed, and every listener call is recorded in order.
 * Checkbox mode is then switched on and the row tapped again.
 */
package adapter;

import static org.junit.Assert.assertEquals;

import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalveren.ultrahdplayer.video.downloader.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import adapters.BaseItemAdapter;
import model.VideoItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FolderVideoAdapterTest {

    @Test
    public void rowShowsFolderAndRoutesTapsLongPressAndMore() {
        // Wraps the application in the app theme so the row is inflated with the theme's
        // attributes.
        ContextThemeWrapper context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        final List<String> calls = new ArrayList<>();
        VideoItem camera = new VideoItem();
        camera.setDisplayName("Camera");
        camera.setVideoCount(2);
        FolderVideoAdapter adapter = new FolderVideoAdapter(context);
        adapter.setFolders(Arrays.asList(camera));
        adapter.setOnFolderClickListener(new FolderVideoAdapter.FolderClickListener() {
            @Override
            public void onFolderClicked(VideoItem folder) {
                calls.add("open " + folder.getDisplayName());
            }

            @Override
            public void onMoreClick(VideoItem folder, int position) {
                calls.add("more " + position);
            }
        });
        adapter.setOnItemClickListener(new BaseItemAdapter.OnItemClickListener<VideoItem>() {
            @Override
            public void onItemClick(VideoItem folder, int position) {
                calls.add("select " + position);
            }
        });
        // A fresh FrameLayout serves only as the inflation parent, and the holder is bound by hand
        // with no RecyclerView attached.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(context), 0);
        adapter.onBindViewHolder((FolderVideoAdapter.FolderViewHolder) holder, 0);
        View row = holder.itemView;
        assertEquals("Camera", ((TextView) row.findViewById(R.id.txt_folder_name)).getText().toString());
        // The count text uses the plural for two videos, giving "2 videos".
        assertEquals("2 videos", ((TextView) row.findViewById(R.id.txt_video_count)).getText().toString());
        row.performClick();
        row.findViewById(R.id.btn_more).performClick();
        // Outside checkbox mode, a tap opens the folder and the more button reports position 0.
        // The long press goes to the item click listener as a selection. These make the first
        // three expected calls.
        row.performLongClick();

        adapter.setCheckboxVisible(true);
        adapter.onBindViewHolder((FolderVideoAdapter.FolderViewHolder) holder, 0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.checkbox_selection).getVisibility());
        // After the rebind shows the checkbox, a plain tap selects the folder instead of opening
        // it, which adds the second "select 0".
        row.performClick();
        assertEquals(Arrays.asList("open Camera", "more 0", "select 0", "select 0"), calls);
    }
}
