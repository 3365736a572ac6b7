/*
 * Callback contract delivering a duration and a position, each as a long.
 */
package com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.ui.components;

public interface TimeChangeListener {
    void onDurationChanged(long duration);
    void onPositionChanged(long position);
}
