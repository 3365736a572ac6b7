package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.jalveren.ultrahdplayer.video.downloader.R;

/**
 * The "full list" layout of the video lists: the rows of ListVideoAdapter (same views, binding and
 * taps) drawn with a large thumbnail above the texts.
 */
public class FullListVideoAdapter extends ListVideoAdapter {

    private final LayoutInflater rowInflater;

    public FullListVideoAdapter(Context context) {
        super(context);
        this.rowInflater = LayoutInflater.from(context);
    }

    @Override
    public ListVideoAdapter.ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ListViewHolder(rowInflater.inflate(R.layout.ur_item_full_list_video, parent, false));
    }
}
