package app.util;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * A playback clock: seekTo sets its position, play lets it run in real time (reporting the position
 * every {@link #TICK_MS}), pause holds it, stop sets it back to 0.
 */
public class PlaybackEngine {
    public static final long TICK_MS = 1000;

    /**
     * Listener of the clock and of the sleep timer's countdown; each source calls its own methods,
     * implementers take the ones they need.
     */
    public interface PlaybackEngineListener {
        /** The clock's position moved (PlaybackEngine). */
        default void onPositionChanged(long positionMs) {
        }

        /** A seekTo has been applied (PlaybackEngine). */
        default void onSeekCompleted() {
        }

        /** Time left on the sleep timer, in ms. */
        default void onTimerTick(long millisLeft) {
        }

        /** The sleep timer reached zero. */
        default void onTimerFinished() {
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private PlaybackEngineListener listener;
    private long basePosition;
    private long startedAt;
    private boolean playing;

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            if (!playing) {
                return;
            }
            if (listener != null) {
                listener.onPositionChanged(getPosition());
            }
            handler.postDelayed(this, TICK_MS);
        }
    };

    public void setListener(PlaybackEngineListener listener) {
        this.listener = listener;
    }

    public long getPosition() {
        if (playing) {
            return basePosition + (SystemClock.elapsedRealtime() - startedAt);
        }
        return basePosition;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void play() {
        if (playing) {
            return;
        }
        startedAt = SystemClock.elapsedRealtime();
        playing = true;
        handler.postDelayed(ticker, TICK_MS);
    }

    public void pause() {
        if (!playing) {
            return;
        }
        basePosition = getPosition();
        playing = false;
        handler.removeCallbacks(ticker);
    }

    public void seekTo(long positionMs) {
        basePosition = Math.max(0, positionMs);
        startedAt = SystemClock.elapsedRealtime();
        if (listener != null) {
            listener.onSeekCompleted();
            listener.onPositionChanged(basePosition);
        }
    }

    public void stop() {
        playing = false;
        handler.removeCallbacks(ticker);
        basePosition = 0;
    }
}
