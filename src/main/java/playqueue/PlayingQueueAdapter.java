/*
 * Adapter for the playing-queue list. It creates a row per holder, binds each VideoItem's title,
 * and forwards row taps, delete taps and reorder-handle presses to listeners set by its owner.
 * Taps go to the inherited searchClickListener's onSearchItemClick, deletes go to an OnItemDeleteListener,
 * and a press on the reorder handle goes to a DragStartListener. One selected position is kept:
 * selectItemById sets it and onBindViewHolder shows it as the title's selected state. During a drag,
 * moveItem keeps three orders in step: the MediaQueue singleton's item list, its timeline, and the
 * adapter's own items.
 */
package playqueue;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import adapters.BaseItemAdapter;

import com.jalveren.ultrahdplayer.video.downloader.R;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.service.video.MediaQueue;

import model.VideoItem;

import dragdrop.DragStartListener;
import dragdrop.ItemMoveListener;

import java.util.Collections;

public class PlayingQueueAdapter extends BaseItemAdapter<VideoItem, QueueViewHolder> implements ItemMoveListener {

    /**
     * Shared scratch reference, reassigned by onCreateViewHolder and by every onBindViewHolder call,
     * together with the three public view fields below, so between calls it refers to no
     * particular row.
     */
    private View rootView;
    public TextView titleText;
    public ImageView deleteButton;
    public AppCompatImageView reorderButton;
    /**
     * Index of the row whose title is shown selected, with -1 meaning none; selectItemById sets it,
     * moveItem carries it along with the rows it moves, and onBindViewHolder reads it.
     */
    private int selectedPosition = -1;
    private OnItemDeleteListener deleteListener;
    private DragStartListener dragStartListener;

    public PlayingQueueAdapter(Context context) {
        super(context);
    }

    public int getLayoutResId() {
        return R.layout.ur_item_playing_queue_video;
    }

    /**
     * Row tap hands the item to the inherited searchClickListener's onSearchItemClick; nothing happens while
     * no listener is set.
     */
    public void onItemClicked(final VideoItem item, View view) {
        if (searchClickListener != null) {
            searchClickListener.onSearchItemClick(item);
        }
    }


    /**
     * Reports the item together with the position the row had when it was last bound; the tap is
     * ignored without a listener.
     */
    public void onDeleteClicked(final VideoItem item, int position, View view) {
        if (deleteListener != null) deleteListener.onItemDelete(item, position);
    }

    /**
     * Only ACTION_DOWN on the handle starts a drag. Returning false leaves every touch unconsumed,
     * so the view's own touch handling still receives the event.
     */
    public boolean onReorderTouch(QueueViewHolder holder, View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            if (dragStartListener != null) dragStartListener.onStartDrag(holder);
        }
        return false;
    }

    @Override
    public void onBindViewHolder(final QueueViewHolder holder, final int position) {
        final VideoItem item = items.get(position);
        if (item != null) {
            // use the views of the holder being bound, not those of the last created one
            rootView = holder.itemView;
            deleteButton = rootView.findViewById(R.id.btn_delete);
            reorderButton = rootView.findViewById(R.id.btn_reorder);
            titleText = rootView.findViewById(R.id.txt_title);
            // Selected only when this row's index equals selectedPosition; for example,
            // selectedPosition 2 marks the third row and no other.
            titleText.setSelected(selectedPosition == position);
            titleText.setText(item.getTitle());
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onItemClicked(item, view);
                }
            });
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onDeleteClicked(item, position, view);
                }
            });
            // A touch listener rather than a click listener lets a drag begin on the first press
            // instead of after release.
            reorderButton.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return onReorderTouch(holder, view, motionEvent);
                }
            });
        }
    }

    @Override
    public QueueViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        rootView = inflater.inflate(getLayoutResId(), parent, false);
        deleteButton = rootView.findViewById(R.id.btn_delete);
        reorderButton = rootView.findViewById(R.id.btn_reorder);
        titleText = rootView.findViewById(R.id.txt_title);
        return new QueueViewHolder(rootView);
    }

    /**
     * Scans items for the first non-null entry with the given id, makes its index the selection,
     * calls notifyItemChanged for the old index and for the new one, and returns the index. When nothing matches
     * it returns -1 and leaves the selection unchanged. Example: with ids [7, 9, 4] and selection
     * 0, selectItemById(4) sets selection 2, notifies rows 0 then 2 and returns 2.
     */
    public int selectItemById(final int id) {
        VideoItem item;
        for (int i = 0; i < items.size(); i++) {
            item = items.get(i);
            if (item != null && item.getId() == id) {
                int oldSelected = selectedPosition;
                selectedPosition = i;
                // The bounds check skips an old index that no longer fits, for example after the
                // list has shrunk.
                if (oldSelected >= 0 && oldSelected < items.size()) notifyItemChanged(oldSelected); // refresh the previously selected row
                notifyItemChanged(selectedPosition);
                return i;
            }
        }
        return -1;
    }

    public void setOnDeleteListener(OnItemDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public void setDragStartListener(DragStartListener dragStartListener) {
        this.dragStartListener = dragStartListener;
    }

    @Override
    public void moveItem(int fromPosition, int toPosition) {
        // Equal positions take the else branch, whose loop runs zero times, so only notifyItemMoved is called.
        final boolean forwardDirection = fromPosition < toPosition;
        if (forwardDirection) {
            // Moving down the list: each swap carries the item one slot forward until it reaches
            // toPosition.
            for (int i = fromPosition; i < toPosition; i++) {
                try {
                    // swap video items cache in MediaQueue video items list
                    Collections.swap(MediaQueue.getInstance().getItems(), i, i + 1);
                    // swap timeline items positions
                    MediaQueue.getInstance().getTimeline().moveMediaSource(i, i + 1);

                    // swap list items in adapter items list
                    Collections.swap(items, i, i + 1);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    return;
                }
            }
        } else {
            // Moving up the list: from 3 to 1 swaps (3,2) then (2,1), carrying the item one slot
            // back each time.
            for (int i = fromPosition; i > toPosition; i--) {
                // swap video items cache in MediaQueue video items list
                Collections.swap(MediaQueue.getInstance().getItems(), i, i - 1);
                // swap timeline items positions
                MediaQueue.getInstance().getTimeline().moveMediaSource(i, i - 1);

                // swap list items in adapter items list
                Collections.swap(items, i, i - 1);

            }
        }
        // the selection follows its row: the moved one, or one the move shifted by a slot
        if (selectedPosition == fromPosition) selectedPosition = toPosition;
        else if (fromPosition < selectedPosition && selectedPosition <= toPosition) selectedPosition--;
        else if (toPosition <= selectedPosition && selectedPosition < fromPosition) selectedPosition++;
        notifyItemMoved(fromPosition, toPosition);

    }

    /**
     * Receives the deleted row's item and the position that row had when it was bound.
     */
    public interface OnItemDeleteListener {
        void onItemDelete(VideoItem item, int position);
    }
}
