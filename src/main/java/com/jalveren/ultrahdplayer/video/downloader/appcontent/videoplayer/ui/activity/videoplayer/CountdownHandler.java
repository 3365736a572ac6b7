/*
 * Turns timer messages posted to this Handler into calls on a playback engine listener: the
 * "ext_timer" value is either the milliseconds left, passed as a tick, or -1 for the finish.
 */
package com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.ui.activity.videoplayer;

import android.os.Handler;
import android.os.Message;

import app.util.PlaybackEngine;

public class CountdownHandler extends Handler {
    public static int instanceCount;
    private PlaybackEngine.PlaybackEngineListener listener;
    private int instanceId = instanceCount++;

    public void setListener(PlaybackEngine.PlaybackEngineListener listener) {
        this.listener = listener;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        // -1 signals that the countdown has finished
        long millisLeft = msg.getData().getLong("ext_timer");
        // A message without the key reads as 0 and is delivered as a tick of 0, not as a finish.
        if (millisLeft == -1) {
            if (listener != null)
                listener.onTimerFinished();
        } else {
            if (listener != null)
                listener.onTimerTick(millisLeft);
        }
    }
}
