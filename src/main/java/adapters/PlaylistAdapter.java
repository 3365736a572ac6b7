/*
 * Shows the queued VideoItem entries and hands the tapped item to a listener of its own nested
 * interface. indexOf lets the player find the row of the playing video by comparing the path and
 * the uri string. Titles, durations and thumbnails are filled on each bind.
 */
package adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import com.jalveren.ultrahdplayer.video.downloader.R;

import app.util.AppUtils;

import model.VideoItem;

/**
 * The player's playlist panel: one row per queued video (thumbnail, title, duration); a row tap
 * hands the video to the listener.
 */
public class PlaylistAdapter extends BaseItemAdapter<VideoItem, PlaylistAdapter.PlaylistViewHolder> {

    /**
     * This type is the nested PlaylistAdapter.OnVideoClickListener, which shadows the top-level
     * adapters.OnVideoClickListener inside this class.
     */
    private OnVideoClickListener listener;

    public PlaylistAdapter(Context context) {
        super(context);
    }

    public void setListener(OnVideoClickListener listener) {
        this.listener = listener;
    }

    /** Index of the first video whose path or uri equals the given string, or -1. */
    public int indexOf(String uri) {
        if (uri == null) {
            return -1;
        }
        for (int i = 0; i < items.size(); i++) {
            VideoItem item = items.get(i);
            // The string may be either a file path or a uri string; the first row matching either
            // one wins, and null rows are skipped.
            if (item != null && (uri.equals(item.getPath()) || uri.equals(item.getUriString()))) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public PlaylistViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PlaylistViewHolder(inflater.inflate(R.layout.ur_item_play_list_video, parent, false));
    }

    @Override
    public void onBindViewHolder(PlaylistViewHolder holder, int position) {
        final VideoItem item = items.get(position);
        // A null row is left showing whatever the recycled view held.
        if (item == null) {
            return;
        }
        // An empty or null title falls back to the display name.
        holder.titleText.setText(TextUtils.isEmpty(item.getTitle()) ? item.getDisplayName() : item.getTitle());
        holder.durationText.setText(AppUtils.formatDuration(context, item.getDuration()));
        // Glide loads a frame from the video file path, showing the music placeholder until it is
        // ready.
        Glide.with(context).load(item.getPath()).placeholder(R.drawable.ic_default_music).into(holder.thumbImage);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onVideoSelected(item);
                }
            }
        });
    }

    public interface OnVideoClickListener {
        void onVideoSelected(VideoItem item);
    }

    public class PlaylistViewHolder extends RecyclerView.ViewHolder {

        public ImageView thumbImage;
        public TextView titleText;
        public TextView durationText;

        public PlaylistViewHolder(View view) {
            super(view);
            this.thumbImage = (ImageView) view.findViewById(R.id.img_thumb);
            this.titleText = (TextView) view.findViewById(R.id.txt_title);
            this.durationText = (TextView) view.findViewById(R.id.txt_duration);
        }
    }
}
