/*
 * Shows a separate empty-state view whenever the list has no adapter or its adapter reports zero
 * items, and hides it otherwise. An adapter observer built in the constructor calls
 * updateEmptyView on every kind of data change. setAdapter moves that observer from the old
 * adapter to the new one, and setEmptyView refreshes the state as soon as a view is supplied.
 */
package com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class EmptyRecyclerView extends RecyclerView {
    /**
     * One observer instance serves every adapter this view is given, which lets setAdapter
     * unregister exactly the object it registered.
     */
    final RecyclerView.AdapterDataObserver adapterObserver;
    View emptyView;

    public EmptyRecyclerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.adapterObserver = new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                EmptyRecyclerView.this.updateEmptyView();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                super.onItemRangeInserted(positionStart, itemCount);
                EmptyRecyclerView.this.updateEmptyView();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object obj) {
                super.onItemRangeChanged(positionStart, itemCount, obj);
                EmptyRecyclerView.this.updateEmptyView();
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                super.onItemRangeMoved(fromPosition, toPosition, itemCount);
                EmptyRecyclerView.this.updateEmptyView();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                super.onItemRangeRemoved(positionStart, itemCount);
                EmptyRecyclerView.this.updateEmptyView();
            }
        };
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        // Unregistering from the old adapter first stops its later changes from toggling the empty
        // view after it has been replaced.
        RecyclerView.Adapter oldAdapter = getAdapter();
        if (oldAdapter != null) {
            oldAdapter.unregisterAdapterDataObserver(this.adapterObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(this.adapterObserver);
        }
        updateEmptyView();
    }

    public void setEmptyView(View view) {
        this.emptyView = view;
        updateEmptyView();
    }

    /**
     * Returns without doing anything while no empty view is set; the list's own visibility is
     * never changed here.
     */
    public void updateEmptyView() {
        View view;
        if (this.emptyView != null) {
            view = this.emptyView;
        } else {
            return;
        }
        view.setVisibility(getAdapter() != null && getAdapter().getItemCount() > 0 ? View.GONE : View.VISIBLE);
    }
}
