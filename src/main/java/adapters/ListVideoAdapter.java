/*
 * Binds video items into list rows that show a name, a resolution, a read-only playback progress
 * bar with its percentage, and a thumbnail. Items, selection state and listeners are shared with
 * BaseItemAdapter. A tap toggles selection in selection mode and otherwise opens the video, a long
 * press goes to the base long-click listener, and the more button goes to the base click listener.
 * In selection mode each row swaps its more button for a checkbox that reflects the selected
 * positions.
 */
package adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import com.jalveren.ultrahdplayer.video.downloader.R;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.ui.components.RoundImageView;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.ui.components.SeekBarDraggable;

import model.VideoItem;

public class ListVideoAdapter extends BaseItemAdapter<VideoItem, ListVideoAdapter.ListViewHolder> {

    private OnVideoClickListener itemClickListener;
    private OnSelectionListener selectionListener;
    private LayoutInflater inflater;

    public ListVideoAdapter(Context context) {
        super(context);
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public ListVideoAdapter.ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ListViewHolder(this.inflater.inflate(R.layout.ur_item_list_video, parent, false));
    }

    @Override
    public void onBindViewHolder(ListVideoAdapter.ListViewHolder holder, final int position) {
        final VideoItem item = this.items.get(position);
        if (item != null) {



            // Selection
            if (this.inSelectionMode) {
                // The more button is made INVISIBLE rather than GONE, so it keeps its space and
                // the row layout does not shift while the checkbox is shown.
                holder.selectionCheckBox.setVisibility(View.VISIBLE);
                holder.moreButton.setVisibility(View.INVISIBLE);
                // Checked state is looked up by adapter position and defaults to unchecked for
                // positions never selected.
                holder.selectionCheckBox.setChecked(this.selectedItems.get(position, false));
            } else {
                // Both views are set in each branch because holders are recycled between modes.
                holder.selectionCheckBox.setVisibility(View.GONE);
                holder.moreButton.setVisibility(View.VISIBLE);
            }

            // Display name
            holder.displayNameText.setSelected(true);
            // A null or empty title falls back to the display name.
            holder.displayNameText.setText(TextUtils.isEmpty(item.getTitle()) ? item.getDisplayName() : item.getTitle());


            // Resolution
            holder.resolutionText.setText(item.getResolution());
            // Duration and played position are clamped so that 0 <= progress <= duration. For
            // example, a duration of 120000 with a played position of 150000 gives progress
            // 120000, and a negative played position gives 0.
            long duration = Math.max(0, item.getDuration());
            long progress = Math.min(duration, Math.max(0L, item.getPlayedPosition()));

            // Update seek bar
            holder.progressBar.setMax((int) duration);
            holder.progressBar.setProgress((int) progress);
            // Disabled so the bar only shows progress and cannot be dragged from the list.
            holder.progressBar.setEnabled(false);

            // Calculate percentage
            float percentage = duration > 0 ? (progress * 100.0f) / duration : 0f;
            // The percentage above uses the clamped values and is 0 for a zero duration. For
            // example, progress 30000 of 120000 gives 25.0, printed as 25.00%; String.format uses
            // the default locale, so the decimal separator follows the device setting.
            holder.percentText.setText(String.format("%.2f%%", percentage));


            // Thumbnail
            Glide.with(this.context).load(item.getPath())

                    .placeholder(R.drawable.ic_default_music)
                    .into(holder.thumbImage);

            // Click listeners
            holder.itemView.setOnClickListener(new View.OnClickListener() {

                public final void onClick(View view) {
                    ListVideoAdapter.this.onItemClick(position, item, view);
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {

                public final boolean onLongClick(View view) {
                    return ListVideoAdapter.this.onItemLongClick(item, position, view);
                }
            });
            holder.moreButton.setOnClickListener(new View.OnClickListener() {

                public final void onClick(View view) {
                    ListVideoAdapter.this.onItemMoreClick(item, position, view);
                }
            });
        }
    }


    /**
     * In selection mode a tap toggles this position and notifies the selection listener; otherwise
     * the item goes to the video-click listener. A null listener skips its step.
     */
    public void onItemClick(int position, VideoItem item, View view) {
        if (this.inSelectionMode) {
            this.toggleSelection(position);
            if (this.selectionListener != null) {
                this.selectionListener.onSelectionChanged();
            }
        } else if (this.itemClickListener != null) {
            this.itemClickListener.onVideoClick(item);
        }
    }

    /**
     * Always returns true, so the long press is consumed and no click follows it.
     */
    public boolean onItemLongClick(VideoItem item, int position, View view) {
        OnItemLongClickListener<VideoItem> listener = this.longClickListener;
        if (listener != null) {
            listener.onItemLongClick(item, position);
        }
        return true;
    }

    /**
     * The more button reports the item and position through the base click listener, separate from
     * the video-click path.
     */
    public void onItemMoreClick(VideoItem item, int position, View view) {
        OnItemClickListener<VideoItem> listener = this.clickListener;
        if (listener != null) {
            listener.onItemClick(item, position);
        }
    }

    public void setSelectionMode(boolean selectionMode) {
        super.setSelectionMode(selectionMode);
    }

    public void setItemClickListener(OnVideoClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setSelectionListener(OnSelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public class ListViewHolder extends RecyclerView.ViewHolder {

        public ImageView moreButton;

        public TextView displayNameText;

        public AppCompatCheckBox selectionCheckBox;

        public RoundImageView thumbImage;

        public TextView percentText;

        public TextView resolutionText;

        public SeekBarDraggable progressBar;

        /**
         * The row's views are looked up once here, so each bind reuses them instead of searching
         * the hierarchy.
         */
        public ListViewHolder(View view) {
            super(view);
            this.moreButton = (ImageView) view.findViewById(R.id.btn_more);
            this.selectionCheckBox = (AppCompatCheckBox) view.findViewById(R.id.checkbox_selection);
            this.thumbImage = (RoundImageView) view.findViewById(R.id.img_thumb);
            this.progressBar = (SeekBarDraggable) view.findViewById(R.id.seekbar_process);
            this.displayNameText = (TextView) view.findViewById(R.id.txt_display_name);
            this.percentText = (TextView) view.findViewById(R.id.txt_percent);
            this.resolutionText = (TextView) view.findViewById(R.id.txt_resolution);

        }
    }
}
