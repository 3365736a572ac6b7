/*
 * Holds one inflated queue row so the adapter can bind it.
 */
package playqueue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class QueueViewHolder extends RecyclerView.ViewHolder {
    public QueueViewHolder(View v) {
        super(v);
    }
}
