package dragdrop;

import androidx.recyclerview.widget.RecyclerView;

/** A row's drag handle was pressed: the listener starts dragging that row. */
public interface DragStartListener {
    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
