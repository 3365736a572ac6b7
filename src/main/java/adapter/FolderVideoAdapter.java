/*
 * Shows the folders of VideoItem entries and routes three kinds of touch. A plain tap goes to
 * folderClickListener to open the folder, the more button goes to its menu callback, and a long
 * press or a tap in selection mode goes to BaseItemAdapter's clickListener. This adapter never
 * changes selectedItems itself: the selection listener is expected to toggle it, and the check
 * boxes only reflect what is stored. setCheckboxVisible switches the mode through
 * setSelectionMode, so the whole list rebinds.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import com.jalveren.ultrahdplayer.video.downloader.R;

import java.util.List;

import adapters.BaseItemAdapter;
import model.VideoItem;

/**
 * The folder list of the video home: one row per folder with its name and video count. A tap opens
 * the folder, the more button opens its menu; a long press, or any tap while the check boxes show,
 * goes to the item click listener (which selects the folder).
 */
public class FolderVideoAdapter extends BaseItemAdapter<VideoItem, FolderVideoAdapter.FolderViewHolder> {

    /**
     * Separate from the inherited item click listener, which handles selection only.
     */
    private FolderClickListener folderClickListener;

    public FolderVideoAdapter(Context context) {
        super(context);
    }

    /**
     * Same as setItems: the list is copied and every row rebinds.
     */
    public void setFolders(List<VideoItem> folders) {
        setItems(folders);
    }

    public void setOnFolderClickListener(FolderClickListener listener) {
        this.folderClickListener = listener;
    }

    /** Shows or hides the check boxes; hiding them also clears the selection. */
    public void setCheckboxVisible(boolean visible) {
        setSelectionMode(visible);
    }

    @Override
    public FolderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FolderViewHolder(inflater.inflate(R.layout.ur_item_folder_video, parent, false));
    }

    @Override
    public void onBindViewHolder(FolderViewHolder holder, final int position) {
        final VideoItem folder = items.get(position);
        // A null folder leaves the recycled row with whatever it showed before.
        if (folder == null) {
            return;
        }
        holder.nameText.setText(folder.getDisplayName());
        int count = folder.getVideoCount();
        // The count is passed twice: once to choose the plural form and once to fill the format,
        // e.g. 1 gives the singular string and 5 the plural one.
        holder.countText.setText(context.getResources().getQuantityString(R.plurals.folder_video_count, count, count));
        if (inSelectionMode) {
            holder.selectionCheckBox.setVisibility(View.VISIBLE);
            // The check state is looked up by adapter position in selectedItems, which defaults to
            // unchecked.
            holder.selectionCheckBox.setChecked(selectedItems.get(position, false));
            // INVISIBLE keeps the more button's space so the row layout doesn't shift while the
            // check box is shown.
            holder.moreButton.setVisibility(View.INVISIBLE);
        } else {
            holder.selectionCheckBox.setVisibility(View.GONE);
            holder.moreButton.setVisibility(View.VISIBLE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (inSelectionMode) {
                    // In selection mode a tap only reports the folder to the selection listener
                    // and never opens it.
                    onItemSelect(folder, position);
                } else if (folderClickListener != null) {
                    folderClickListener.onFolderClicked(folder);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Returning true consumes the long press, so no click fires after it; a long press
                // starts selection even outside selection mode.
                onItemSelect(folder, position);
                return true;
            }
        });
        holder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (folderClickListener != null) {
                    // The menu callback fires in both modes, although the button is hidden while
                    // the check boxes show.
                    folderClickListener.onMoreClick(folder, position);
                }
            }
        });
    }

    /**
     * Forwards to the inherited item click listener; with none set, selection taps do nothing.
     */
    private void onItemSelect(VideoItem folder, int position) {
        if (clickListener != null) {
            clickListener.onItemClick(folder, position);
        }
    }

    public interface FolderClickListener {
        void onFolderClicked(VideoItem folder);

        void onMoreClick(VideoItem folder, int position);
    }

    public class FolderViewHolder extends RecyclerView.ViewHolder {

        public ImageView folderImage;
        public TextView nameText;
        public TextView countText;
        public ImageView moreButton;
        public AppCompatCheckBox selectionCheckBox;

        public FolderViewHolder(View view) {
            super(view);
            this.folderImage = (ImageView) view.findViewById(R.id.img_folder);
            this.nameText = (TextView) view.findViewById(R.id.txt_folder_name);
            this.countText = (TextView) view.findViewById(R.id.txt_video_count);
            this.moreButton = (ImageView) view.findViewById(R.id.btn_more);
            this.selectionCheckBox = (AppCompatCheckBox) view.findViewById(R.id.checkbox_selection);
        }
    }
}
