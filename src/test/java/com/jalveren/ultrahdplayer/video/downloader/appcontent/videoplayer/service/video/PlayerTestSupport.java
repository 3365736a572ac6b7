/*
 * Pumps Robolectric's main looper until a condition holds or about three seconds pass. Both the
 * queue builder and the service tests rely on this, because the player only reacts when its looper
 * messages run.
 */
package com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.service.video;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;

import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import app.util.AppUtils;
import app.util.MediaUtils;

/** A real player holding a queue of n tagged sources ("/v0".."/vN"), idled until its timeline shows them. */
public final class PlayerTestSupport {
    private PlayerTestSupport() {
    }

    public static SimpleExoPlayer playerWithQueue(int n) {
        Context context = RuntimeEnvironment.getApplication();
        SimpleExoPlayer player = new SimpleExoPlayer.Builder(context).build();
        ConcatenatingMediaSource queue = new ConcatenatingMediaSource();
        for (int i = 0; i < n; i++) {
            // Item ids match their index, so item i has path "/v" + i and sits in window i.
            queue.addMediaSource(MediaUtils.createMediaSource(AppUtils.createDataSourceFactory(context), MediaQueueTest.item(i, "/v" + i)));
        }
        player.prepare(queue);
        // Preparing is asynchronous: windows appear only after the looper has run the player's
        // messages, which waitFor does.
        waitFor(() -> player.getCurrentTimeline().getWindowCount() == n);
        return player;
    }

    public static void waitFor(BooleanSupplier condition) {
        // Polls at most 300 times with a 10 ms sleep each, and returns silently whether or not the
        // condition held. Callers assert the outcome themselves.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // One last idle, so messages posted during the final check run before the caller asserts.
        ShadowLooper.idleMainLooper();
    }
}
