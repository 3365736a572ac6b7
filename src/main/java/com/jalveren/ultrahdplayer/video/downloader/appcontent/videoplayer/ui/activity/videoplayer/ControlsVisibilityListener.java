/*
 * Keeps a top and a bottom bar in step with the ExoPlayer controller's visibility, depending on a
 * mode flag. With the flag set, the bottom bar is always shown and the top bar is shown only while
 * the controller is hidden. With the flag cleared, both bars are hidden whatever the controller
 * does.
 */
package com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.ui.activity.videoplayer;

import android.view.View;

import com.google.android.exoplayer2.ui.PlayerView;

public class ControlsVisibilityListener implements com.google.android.exoplayer2.ui.PlayerControlView.VisibilityListener {

    private View topBar;
    private View bottomBar;
    private PlayerView playerView;
    private boolean nightMode;

    public ControlsVisibilityListener(
            View topBar,
            View bottomBar,
            PlayerView playerView) {
        this.topBar = topBar;
        this.bottomBar = bottomBar;
        this.playerView = playerView;
        initialize();
    }

    private void initialize() {

    }

    @Override
    public void onVisibilityChange(int visibility) {
        if (nightMode) {
            bottomBar.setVisibility(View.VISIBLE);
            if (visibility == View.VISIBLE) {
                if (topBar != null) {
                    topBar.setVisibility(View.GONE);
                }
            } else {
                if (topBar != null) {
                    topBar.setVisibility(View.VISIBLE);
                }
            }
        } else {
            if (topBar != null) {
                topBar.setVisibility(View.GONE);
            }
            bottomBar.setVisibility(View.GONE);
        }
    }

    public void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
        if (this.playerView != null) {
            // Reapplies the current controller state at once, so the bars change without waiting
            // for the next visibility event.
            this.onVisibilityChange(this.playerView.isControllerVisible() ? View.VISIBLE : View.GONE);
        }
    }
}
