package com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class EmptyRecyclerView extends RecyclerView {
    final RecyclerView.i_2 adapterObserver;
    View emptyView;

    public EmptyRecyclerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.adapterObserver = new RecyclerView.i_2() {
            @Override
            public void a() {
                super.a();
                EmptyRecyclerView.this.updateEmptyView();
            }

            @Override
            public void b(int positionStart, int itemCount) {
                super.b(positionStart, itemCount);
                EmptyRecyclerView.this.updateEmptyView();
            }

            @Override
            public void c(int positionStart, int itemCount, Object obj) {
                super.c(positionStart, itemCount, obj);
                EmptyRecyclerView.this.updateEmptyView();
            }

            @Override
            public void d(int fromPosition, int toPosition, int itemCount) {
                super.d(fromPosition, toPosition, itemCount);
                EmptyRecyclerView.this.updateEmptyView();
            }
        };
    }

    @Override
    public void setAdapter(RecyclerView.g_2 g_2) {
        RecyclerView.g_2 adapter = getAdapter();
        if (adapter != null) {
            adapter.w(this.adapterObserver);
        }
        super.setAdapter(g_2);
        if (g_2 != null) {
            g_2.u(this.adapterObserver);
        }
    }

    public void setEmptyView(View view) {
        this.emptyView = view;
        updateEmptyView();
    }

    public void updateEmptyView() {
        View view;
        if (this.emptyView != null) {
            view = this.emptyView;
        } else {
            return;
        }
        view.setVisibility(getAdapter().d() > 0 ? 8 : 0);
    }
}
