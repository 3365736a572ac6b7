/*
 * A LinearLayoutManager whose horizontal scrolling can be switched off at runtime through
 * setScrollingEnabled; vertical behaviour is left to the base class.
 */
package com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.ui.components;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;

public class ScrollableLinearLayoutManager extends LinearLayoutManager {
    private boolean scrollingEnabled = true ;

    public ScrollableLinearLayoutManager(Context context, int orientation, boolean reverseLayout) { super(context, orientation, reverseLayout); }

    public void setScrollingEnabled(boolean enabled) { this.scrollingEnabled = enabled; }
    @Override
    public boolean canScrollHorizontally() {
        // Both checks must pass, so a vertical manager reports false whatever the flag says.
        return (this.scrollingEnabled && super.canScrollHorizontally());
    }

    public ScrollableLinearLayoutManager(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) { super(context, attributeSet, defStyleAttr, defStyleRes); }
}
