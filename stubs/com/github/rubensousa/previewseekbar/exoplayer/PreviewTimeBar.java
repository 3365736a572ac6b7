// Stand-in for com.github.rubensousa.previewseekbar.exoplayer.PreviewTimeBar (the PreviewSeekBar library's ExoPlayer
// extension, not served by any registry; the served core gives PreviewLoader): an ExoPlayer DefaultTimeBar that
// remembers its position and duration, shows the view named by the previewFrameLayout attribute while the user scrubs,
// and asks its PreviewLoader for the frame at each scrub position.
package com.github.rubensousa.previewseekbar.exoplayer;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;

import com.github.rubensousa.previewseekbar.PreviewLoader;
import com.google.android.exoplayer2.ui.DefaultTimeBar;
import com.google.android.exoplayer2.ui.TimeBar;

public class PreviewTimeBar extends DefaultTimeBar implements TimeBar.OnScrubListener {

    private long position;
    private long duration;
    private int previewFrameLayoutId = View.NO_ID;
    private PreviewLoader previewLoader;

    public PreviewTimeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        int attrId = context.getResources().getIdentifier("previewFrameLayout", "attr", context.getPackageName());
        if (attrs != null && attrId != 0) {
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{attrId});
            previewFrameLayoutId = a.getResourceId(0, View.NO_ID);
            a.recycle();
        }
        addListener(this);
    }

    public void setPreviewLoader(PreviewLoader previewLoader) {
        this.previewLoader = previewLoader;
    }

    @Override
    public void setPosition(long position) {
        super.setPosition(position);
        this.position = position;
    }

    @Override
    public void setDuration(long duration) {
        super.setDuration(duration);
        this.duration = duration;
    }

    public int getProgress() {
        return (int) position;
    }

    public int getMax() {
        return (int) duration;
    }

    /**
     * The frame is only made visible, and hidePreview only makes it invisible, with no animation
     * either way; the library's PreviewTimeBar animates the preview in and out.
     */
    public void showPreview() {
        View frame = findPreviewFrame();
        if (frame != null) {
            frame.setVisibility(View.VISIBLE);
        }
        if (previewLoader != null) {
            previewLoader.loadPreview(position, duration);
        }
    }

    public void hidePreview() {
        View frame = findPreviewFrame();
        if (frame != null) {
            frame.setVisibility(View.INVISIBLE);
        }
    }

    private View findPreviewFrame() {
        if (previewFrameLayoutId == View.NO_ID) {
            return null;
        }
        ViewParent parent = getParent();
        while (parent instanceof View) {
            View found = ((View) parent).findViewById(previewFrameLayoutId);
            if (found != null) {
                return found;
            }
            parent = parent.getParent();
        }
        return null;
    }

    @Override
    public void onScrubStart(TimeBar timeBar, long position) {
        this.position = position;
        showPreview();
    }

    @Override
    public void onScrubMove(TimeBar timeBar, long position) {
        this.position = position;
        if (previewLoader != null) {
            previewLoader.loadPreview(position, duration);
        }
    }

    @Override
    public void onScrubStop(TimeBar timeBar, long position, boolean canceled) {
        this.position = position;
        hidePreview();
    }
}
