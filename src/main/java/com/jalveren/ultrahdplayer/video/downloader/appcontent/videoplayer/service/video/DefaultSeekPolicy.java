/*
 * Moves the player to the previous or next queue item through a ControlDispatcher. Each method
 * does nothing when the player or dispatcher is null, the timeline is empty, or an ad is playing.
 */
package com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.service.video;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ControlDispatcher;

public class DefaultSeekPolicy implements SeekPolicy {
    /**
     * One Window is reused for every lookup instead of being allocated on each call.
     */
    private final Timeline.Window window;

    public DefaultSeekPolicy() {
        window = new Timeline.Window();
    }

    @Override
    public void seekToPrevious(Player player, ControlDispatcher controlDispatcher) {
        if (player == null || controlDispatcher == null) {
            return;
        }

        Timeline timeline = player.getCurrentTimeline();
        if (timeline.isEmpty() || player.isPlayingAd()) {
            return;
        }

        int windowIndex = player.getCurrentWindowIndex();
        int previousWindowIndex = player.getPreviousWindowIndex();
        // -1 means no previous window; the unset time seeks to the window's default position
        if (previousWindowIndex != -1) {
            controlDispatcher.dispatchSeekTo(player, previousWindowIndex, C.TIME_UNSET);
        } else if (timeline.getWindow(windowIndex, window).isDynamic) {
            controlDispatcher.dispatchSeekTo(player, windowIndex, C.TIME_UNSET);
        }
    }

    @Override
    public void seekToNext(Player player, ControlDispatcher controlDispatcher) {
        if (player == null || controlDispatcher == null) {
            return;
        }

        Timeline timeline = player.getCurrentTimeline();
        if (timeline.isEmpty() || player.isPlayingAd()) {
            return;
        }

        int windowIndex = player.getCurrentWindowIndex();
        timeline.getWindow(windowIndex, window);
        int nextWindowIndex = player.getNextWindowIndex();
        // -1 from getNextWindowIndex means there is no next item.
        if (nextWindowIndex != -1) {
            controlDispatcher.dispatchSeekTo(player, nextWindowIndex, C.TIME_UNSET);
        } else {
            // At the last item, it seeks back to the start of the current item.
            controlDispatcher.dispatchSeekTo(player, windowIndex, 0);
        }
    }
}
