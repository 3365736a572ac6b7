/*
 * Strategy for moving to the previous or next item. Each seek goes through the ControlDispatcher
 * passed in.
 */
package com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.service.video;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ControlDispatcher;

public interface SeekPolicy {

    /**
     * DefaultSeekPolicy falls back to re-seeking the current item when no previous or next item
     * exists.
     */
    void seekToPrevious(Player player, ControlDispatcher controlDispatcher);

    void seekToNext(Player player, ControlDispatcher controlDispatcher);

}
