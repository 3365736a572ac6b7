/*
 * Shows saved search keywords, one row each, with a clear button. Tapping a row hands the entry to
 * the base search-item listener. Tapping the clear button hands the entry and its position to the
 * base click listener. Both listeners are held by BaseItemAdapter and may be unset.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.jalveren.ultrahdplayer.video.downloader.R;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.data.database.SearchVideoHistory;

public class SearchHistoryAdapter extends BaseItemAdapter<SearchVideoHistory, SearchHistoryAdapter.SearchHistoryViewHolder> {

    private LayoutInflater inflater;

    public SearchHistoryAdapter(Context context) {
        super(context);
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public SearchHistoryAdapter.SearchHistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against parent without attaching, so the RecyclerView attaches the row itself.
        return new SearchHistoryViewHolder(inflater.inflate(R.layout.ur_item_search_video_history, parent, false));
    }

    @Override
    public void onBindViewHolder(SearchHistoryAdapter.SearchHistoryViewHolder holder, int position) {
        final SearchVideoHistory entry = this.items.get(position);
        // A null entry binds nothing, leaving the recycled row's previous keyword and listeners in
        // place.
        if (entry != null) {
            holder.keywordText.setText(entry.getSearchKeyWord());
            holder.itemView.setOnClickListener(new View.OnClickListener() {

                public final void onClick(View view) {
                    SearchHistoryAdapter.this.onItemClick(entry, view);
                }
            });
            // The click listener receives the position captured at this bind when the clear button
            // is tapped.
            holder.clearButton.setOnClickListener(new View.OnClickListener() {

                public final void onClick(View view) {
                    SearchHistoryAdapter.this.onClearClick(entry, position, view);
                }
            });
        }
    }

    /**
     * Does nothing when no search-item listener is set.
     */
    public void onItemClick(SearchVideoHistory entry, View view) {
        OnSearchItemClickListener<SearchVideoHistory> listener = this.searchClickListener;
        if (listener != null) {
            listener.onSearchItemClick(entry);
        }
    }

    /**
     * This adapter does not change its own list here; what happens to the entry and position is
     * left to the click listener.
     */
    public void onClearClick(SearchVideoHistory entry, int position, View view) {
        OnItemClickListener<SearchVideoHistory> listener = this.clickListener;
        if (listener != null) {
            listener.onItemClick(entry, position);
        }
    }

    public class SearchHistoryViewHolder extends RecyclerView.ViewHolder {

        public AppCompatImageButton clearButton;
        public AppCompatImageView thumbImage;
        public TextView keywordText;

        public SearchHistoryViewHolder(View view) {
            super(view);
            this.clearButton = (AppCompatImageButton) view.findViewById(R.id.btn_clear);
            this.thumbImage = (AppCompatImageView) view.findViewById(R.id.img_thumb);
            this.keywordText = (TextView) view.findViewById(R.id.txt_search_key_word);
        }
    }
}
