/*
 * show and hide move the panel through translationY and visibility. The showing flag records the
 * last request, and the end action of hide checks it, so a show issued during a slide-down is not
 * undone when that slide ends.
 */
package com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

// A panel that slides up from its bottom edge when shown and slides back down (then GONE) when hidden.
public class ShowHideLayout extends FrameLayout {
    private static final long ANIMATION_DURATION = 250L;
    private boolean showing;

    public ShowHideLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // The flag starts in step with the visibility set in the layout XML.
        this.showing = getVisibility() == VISIBLE;
    }

    public boolean isShowing() {
        return this.showing;
    }

    public void show(boolean animate) {
        this.showing = true;
        animate().cancel();
        setVisibility(VISIBLE);
        if (animate) {
            // The slide starts one panel height below its place. Before layout the height is 0, so
            // the screen height is used instead to start off screen.
            setTranslationY(getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels);
            animate().translationY(0f).setDuration(ANIMATION_DURATION).start();
        } else {
            setTranslationY(0f);
        }
    }

    public void hide(boolean animate) {
        this.showing = false;
        animate().cancel();
        if (animate && getVisibility() == VISIBLE) {
            animate().translationY(getHeight()).setDuration(ANIMATION_DURATION).withEndAction(new Runnable() {
                @Override
                public void run() {
                    if (!showing) {
                        setVisibility(GONE);
                        setTranslationY(0f);
                    }
                }
            }).start();
        } else {
            // When the panel is not visible or the change is not animated, it is hidden at once
            // and its translation is reset, so the next show starts from 0.
            setVisibility(GONE);
            setTranslationY(0f);
        }
    }
}
