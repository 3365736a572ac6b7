/*
 * A SeekBar whose touch dragging can be disabled from layout or from code, while progress can
 * still be set programmatically.
 */
package com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.ui.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatSeekBar;

import app.attrs.StyleableIds;

public class SeekBarDraggable extends AppCompatSeekBar {
    private boolean draggable = true ;
    private void readAttributes(Context context, AttributeSet attributeSet) {
        if (attributeSet != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attributeSet, StyleableIds.SEEK_BAR_DRAGGABLE, 0, 0);
            try {
                // Index 0 of the styleable array; with no value the bar stays draggable.
                this.draggable = typedArray.getBoolean(0, true);
            } finally {
                typedArray.recycle();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (this.draggable)
            return super.onTouchEvent(event);
        // Returning true consumes every touch event, so the thumb cannot move and the parent does
        // not get the touch either.
        return true;
    }

    public void setDraggable(boolean draggable) { this.draggable = draggable; }
    public SeekBarDraggable(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        readAttributes(context, attributeSet);
    }
}
