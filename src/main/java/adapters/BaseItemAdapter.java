package adapters;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's list adapters: holds the items, the three click listeners and the selection
 * (positions of the checked rows). While inSelectionMode is on, subclasses show check marks and a
 * row tap toggles its position instead of opening the item.
 */
public abstract class BaseItemAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected Context context;
    protected LayoutInflater inflater;
    protected List<T> items = new ArrayList<>();
    protected boolean inSelectionMode;
    protected boolean itemsEnabled = true;
    protected SparseBooleanArray selectedItems = new SparseBooleanArray();
    protected OnItemClickListener<T> clickListener;
    protected OnItemLongClickListener<T> longClickListener;
    protected OnSearchItemClickListener<T> searchClickListener;

    public BaseItemAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /** Shows a copy of the given list; null shows nothing. */
    public void setItems(List<T> newItems) {
        items.clear();
        if (newItems != null) {
            items.addAll(newItems);
        }
        notifyDataSetChanged();
    }

    public void setVideos(List<T> videos) {
        setItems(videos);
    }

    public void toggleSelection(int position) {
        if (selectedItems.get(position, false)) {
            selectedItems.delete(position);
        } else {
            selectedItems.put(position, true);
        }
        notifyItemChanged(position);
    }

    public int getSelectedCount() {
        return selectedItems.size();
    }

    /** A new list of the selected items, in list order. */
    public List<T> getSelectedItems() {
        ArrayList<T> selected = new ArrayList<>();
        for (int position : getSelectedIds()) {
            if (position >= 0 && position < items.size()) {
                selected.add(items.get(position));
            }
        }
        return selected;
    }

    /** Positions of the selected rows, ascending. */
    public List<Integer> getSelectedIds() {
        ArrayList<Integer> positions = new ArrayList<>(selectedItems.size());
        for (int i = 0; i < selectedItems.size(); i++) {
            positions.add(selectedItems.keyAt(i));
        }
        return positions;
    }

    public List<Integer> getSelectedIndexes() {
        return getSelectedIds();
    }

    public List<Integer> getSelectedPositions() {
        return getSelectedIds();
    }

    /** Replaces the selection with the given positions (as saved by getSelectedIds). */
    public void restoreSelection(List<Integer> positions) {
        selectedItems.clear();
        if (positions != null) {
            for (Integer position : positions) {
                if (position != null) {
                    selectedItems.put(position, true);
                }
            }
        }
        notifyDataSetChanged();
    }

    public void setSelectedIds(ArrayList<Integer> positions) {
        restoreSelection(positions);
    }

    /** Turns selection mode on or off; turning it off also clears the selection. */
    public void setSelectionMode(boolean selectionMode) {
        inSelectionMode = selectionMode;
        if (!selectionMode) {
            selectedItems.clear();
        }
        notifyDataSetChanged();
    }

    public void setSelectionActive(boolean active) {
        setSelectionMode(active);
    }

    public void setSelectionEnabled(boolean enabled) {
        setSelectionMode(enabled);
    }

    public boolean isSelectionMode() {
        return inSelectionMode;
    }

    public boolean isSelectionActive() {
        return inSelectionMode;
    }

    public boolean isInSelectionMode() {
        return inSelectionMode;
    }

    /** Enables or disables every row (subclasses read itemsEnabled when binding). */
    public void setItemsEnabled(boolean enabled) {
        itemsEnabled = enabled;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        this.clickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener<T> listener) {
        this.longClickListener = listener;
    }

    public void setOnSearchItemClickListener(OnSearchItemClickListener<T> listener) {
        this.searchClickListener = listener;
    }

    public interface OnItemClickListener<T> {
        void onItemClick(T item, int position);
    }

    public interface OnItemLongClickListener<T> {
        void onItemLongClick(T item, int position);
    }

    public interface OnSearchItemClickListener<T> {
        void onSearchItemClick(T item);
    }
}
