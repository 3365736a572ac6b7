/*
 * Tests the sleep-timer PlaybackController and CountdownHandler against a single
 * PlaybackEngineListener that records each tick's remaining milliseconds in ticks and counts calls
 * to onTimerFinished. The controller tests start a timer and advance the main looper's clock with
 * idleFor, so ticks arrive as scheduled main-thread work with no real waiting. The handler test
 * calls handleMessage directly with messages built by message(). JUnit creates a new instance for
 * each test, so ticks starts empty and finished starts at 0 every time.
 */
package com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.ui.activity.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Looper;
import android.os.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.util.PlaybackEngine;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlaybackControllerTest {

    /**
     * Remaining time reported by each tick, in order of arrival.
     */
    private final List<Long> ticks = new ArrayList<>();
    private int finished;

    private final PlaybackEngine.PlaybackEngineListener listener = new PlaybackEngine.PlaybackEngineListener() {
        @Override
        public void onTimerTick(long millisLeft) {
            ticks.add(millisLeft);
        }

        @Override
        public void onTimerFinished() {
            finished++;
        }
    };

    // the sleep timer counts down and reports its end once
    @Test
    public void sleepTimerTicksThenFinishes() {
        PlaybackController timer = new PlaybackController();
        timer.setListener(listener);
        // The second argument is the pause-with-video flag, which isPauseWhenVideoPause reads
        // back.
        timer.start(2500, true);
        assertTrue(timer.isRunning());
        assertTrue(timer.isPauseWhenVideoPause());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // After 1000 ms of a 2500 ms timer, the first tick reports 2500 - 1000 = 1500.
        assertEquals(Long.valueOf(1500), ticks.get(0));

        // 3000 ms more carries the timer past its end at 2500. The end is reported exactly once
        // and the timer stops running.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(1, finished);
        assertFalse(timer.isRunning());
    }

    // a paused timer keeps its remaining time; cancel stops it without an end report
    @Test
    public void pausedTimerHoldsAndCancelStops() {
        PlaybackController timer = new PlaybackController();
        timer.setListener(listener);
        timer.start(10000, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        // Paused after 2000 ms, so 8000 ms remain. The following 5000 ms of looper time must not
        // reduce that.
        timer.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertEquals(8000, timer.getRemainingTime());
        timer.cancel();
        assertFalse(timer.isRunning());
        // A cancel produces no onTimerFinished call.
        assertEquals(0, finished);
    }

    // the screen's handler turns the service's messages into ticks and the end
    @Test
    public void countdownHandlerReadsTheServiceMessages() {
        CountdownHandler handler = new CountdownHandler();
        handler.setListener(listener);
        // 5000 under "ext_timer" arrives as a tick of 5000, and -1 arrives as the end.
        handler.handleMessage(message(5000));
        handler.handleMessage(message(-1));
        assertEquals(Long.valueOf(5000), ticks.get(0));
        assertEquals(1, finished);
    }

    /**
     * Builds a message whose data Bundle holds the value under "ext_timer", the key the handler
     * reads.
     */
    private static Message message(long timer) {
        Message message = new Message();
        Bundle data = new Bundle();
        data.putLong("ext_timer", timer);
        message.setData(data);
        return message;
    }
}
