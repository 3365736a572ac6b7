/*
 * Binds video items into grid cells that show a title, a formatted duration, a thumbnail and a
 * selection check mark. The item list, selection state, shared context and the generic click and
 * long-click listeners come from BaseItemAdapter, and this class adds a video-click listener and a
 * selection-changed listener. A tap toggles selection when in selection mode and otherwise opens
 * the video. A long press goes to the base long-click listener, and the menu button goes to the
 * base click listener with the item and its position.
 */
package adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import app.util.AppUtils;

import com.jalveren.ultrahdplayer.video.downloader.R;

import model.VideoItem;

public class GridVideoAdapter extends BaseItemAdapter<VideoItem, GridVideoAdapter.GridViewHolder> {

    private OnVideoClickListener itemClickListener;
    private OnSelectionListener selectionListener;
    private final LayoutInflater inflater;

    public GridVideoAdapter(Context context) {
        super(context);
        // The inflater is fetched once here and reused for every cell created in
        // onCreateViewHolder.
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public GridVideoAdapter.GridViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the cell layout params from the
        // RecyclerView while leaving attachment to it.
        return new GridViewHolder(inflater.inflate(R.layout.ur_item_grid_video, parent, false));
    }

    @Override
    public void onBindViewHolder(GridVideoAdapter.GridViewHolder holder, final int position) {
        final VideoItem item = this.items.get(position);
        // A null item binds nothing, so the recycled cell keeps its previous text, image and
        // listeners.
        if (item != null) {
            // The check mark is reset on every bind because holders are recycled; without the else
            // branch, a cell reused outside selection mode could still show a mark from an earlier
            // row.
            if (this.inSelectionMode) {
                boolean isChecked = this.selectedItems.get(position, false);
                holder.checkedImage.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            } else {
                holder.checkedImage.setVisibility(View.GONE);
            }

            // Title
            holder.titleText.setSelected(true);
            // A null or empty title falls back to the display name.
            holder.titleText.setText(TextUtils.isEmpty(item.getTitle()) ? item.getDisplayName() : item.getTitle());

            // Duration
            holder.durationText.setText(AppUtils.formatDuration(this.context, item.getDuration()));

            // Glide loads the thumbnail from the item's path and shows the placeholder drawable
            // until the image arrives.
            Glide.with(this.context)
                    .load(item.getPath())
                    .placeholder(R.drawable.ic_default_music)
                    .into(holder.thumbImage);



            // Click listeners
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View view) {
                    GridVideoAdapter.this.onItemClick(position, item, view);
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {

                public final boolean onLongClick(View view) {
                    return GridVideoAdapter.this.onItemLongClick(item, position, view);
                }
            });
            holder.menuButton.setOnClickListener(new View.OnClickListener() {

                public final void onClick(View view) {
                    GridVideoAdapter.this.onItemMoreClick(item, position, view);
                }
            });
        }
    }

    /**
     * In selection mode a tap only toggles this position and then notifies the selection listener;
     * otherwise it forwards the item to the video-click listener. If the listener for that step is
     * null, the step is skipped.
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
     * Returns true even when no listener is set, so the long press is always consumed and Android
     * does not follow it with a click.
     */
    public boolean onItemLongClick(VideoItem item, int position, View view) {
        OnItemLongClickListener<VideoItem> listener = this.longClickListener;
        if (listener != null) {
            listener.onItemLongClick(item, position);
        }
        return true;
    }

    /**
     * The menu button reports through the base click listener, not the video-click listener, so
     * callers get the position and can tell it apart from a tap on the cell.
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

    public class GridViewHolder extends RecyclerView.ViewHolder {

        public AppCompatImageView checkedImage;

        public ImageView menuButton;

        public TextView durationText;

        public TextView titleText;

        public ImageView thumbImage;

        public GridViewHolder(View view) {
            super(view);
            this.checkedImage = (AppCompatImageView) view.findViewById(R.id.img_checked);
            this.menuButton = (ImageView) view.findViewById(R.id.img_menu_more);
            this.thumbImage = (ImageView) view.findViewById(R.id.img_thumb);
            this.durationText = (TextView) view.findViewById(R.id.txt_duration);
            this.titleText = (TextView) view.findViewById(R.id.txt_title);
        }
    }
}
