/*
 * Turns media-session control commands, expressed as PlaybackStateCompat constants, into ExoPlayer
 * calls, and reports which session actions the current player supports. The rewind and
 * fast-forward increments only decide whether those two actions are advertised; no method here
 * seeks by them. enabledRepeatModes is a bitmask of PlaybackStateCompat repeat modes that limits
 * which requested modes are applied.
 */
package com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.service.media;

import android.support.v4.media.session.PlaybackStateCompat;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Player;

public class DefaultControlDispatcher implements PlaybackCallbacks.ControlDispatcher {

    protected final long rewindIncrementMs;
    protected final long fastForwardIncrementMs;
    protected final int enabledRepeatModes;

    public DefaultControlDispatcher() {
        // The defaults are a 5000 ms rewind step and a 15000 ms fast-forward step, with both
        // single-item and whole-queue repeat enabled in the mask.
        this(5000, 15000, PlaybackStateCompat.REPEAT_MODE_ONE | PlaybackStateCompat.REPEAT_MODE_ALL);
    }

    public DefaultControlDispatcher(long rewindIncrementMs, long fastForwardIncrementMs, int enabledRepeatModes) {
        this.rewindIncrementMs = rewindIncrementMs;
        this.fastForwardIncrementMs = fastForwardIncrementMs;
        this.enabledRepeatModes = enabledRepeatModes;
    }

    @Override
    public void onPause(Player player) {
        player.setPlayWhenReady(/* playWhenReady= */ false);
    }

    @Override
    public void onPlay(Player player) {
        player.setPlayWhenReady(/* playWhenReady= */ true);
    }

    @Override
    public void onSetShuffleMode(Player player, int shuffleMode) {
        // ExoPlayer only has shuffle on or off, so group shuffle is treated as full shuffle, and
        // every other value turns shuffle off.
        if (shuffleMode == PlaybackStateCompat.SHUFFLE_MODE_ALL || shuffleMode == PlaybackStateCompat.SHUFFLE_MODE_GROUP) {
            player.setShuffleModeEnabled(true);
        } else {
            player.setShuffleModeEnabled(false);
        }
    }

    @Override
    public void onSeekTo(Player player, long positionMs) {
        // The target is clamped to the media: with a 60000 ms duration, a request for 75000 seeks
        // to 60000 and a request for -500 seeks to 0; when the duration is TIME_UNSET, only the
        // lower bound applies.
        long durationMs = player.getDuration();
        if (durationMs != C.TIME_UNSET) {
            positionMs = Math.min(positionMs, durationMs);
        }
        positionMs = Math.max(positionMs, 0);
        player.seekTo(positionMs);
    }

    @Override
    public void onSetRepeatMode(Player player, int repeatToggleModes) {
        @Player.RepeatMode
        int currentMode = player.getRepeatMode();
        @Player.RepeatMode
        int newRepeatMode = currentMode;
        // A requested mode whose bit is missing from enabledRepeatModes keeps the current mode.
        // GROUP is gated by the ALL bit and becomes REPEAT_MODE_ALL. NONE and any unknown value
        // always turn repeat off.
        switch (repeatToggleModes) {
            case PlaybackStateCompat.REPEAT_MODE_ONE:
                if ((enabledRepeatModes & PlaybackStateCompat.REPEAT_MODE_ONE) != 0) {
                    newRepeatMode = Player.REPEAT_MODE_ONE;
                }
                break;
            case PlaybackStateCompat.REPEAT_MODE_ALL:
            case PlaybackStateCompat.REPEAT_MODE_GROUP:
                if ((enabledRepeatModes & PlaybackStateCompat.REPEAT_MODE_ALL) != 0) {
                    newRepeatMode = Player.REPEAT_MODE_ALL;
                }
                break;
            case PlaybackStateCompat.REPEAT_MODE_NONE:
            default:
                newRepeatMode = Player.REPEAT_MODE_OFF;
                break;
        }
        player.setRepeatMode(newRepeatMode);
    }

    @Override
    public long getSupportedPlaybackActions(Player player) {
        long enabledOperators = 0;
        boolean enableRewind = rewindIncrementMs > 0;
        boolean enableFastForward = fastForwardIncrementMs > 0;
        // A null player or an empty timeline advertises nothing (0). A window that cannot be
        // seeked gets the basic transport and mode actions, but no seek, rewind, fast-forward or
        // skip.
        if (player != null && !player.getCurrentTimeline().isEmpty()) {
            if (!player.isCurrentWindowSeekable()) {
                return PlaybackStateCompat.ACTION_STOP
                        | PlaybackStateCompat.ACTION_PAUSE
                        | PlaybackStateCompat.ACTION_PLAY
                        | PlaybackStateCompat.ACTION_PLAY_PAUSE
                        | PlaybackStateCompat.ACTION_SET_REPEAT_MODE
                        | PlaybackStateCompat.ACTION_SET_SHUFFLE_MODE;
            }

            enabledOperators |= PlaybackStateCompat.ACTION_STOP
                    | PlaybackStateCompat.ACTION_PAUSE
                    | PlaybackStateCompat.ACTION_PLAY
                    | PlaybackStateCompat.ACTION_PLAY_PAUSE
                    | PlaybackStateCompat.ACTION_SEEK_TO
                    | PlaybackStateCompat.ACTION_SET_REPEAT_MODE
                    | PlaybackStateCompat.ACTION_SET_SHUFFLE_MODE;

            // An increment greater than zero enables the matching action; zero or a negative value
            // leaves it out.
            if (enableFastForward) {
                enabledOperators |= PlaybackStateCompat.ACTION_FAST_FORWARD;
            }
            if (enableRewind) {
                enabledOperators |= PlaybackStateCompat.ACTION_REWIND;
            }
            // Skip to next and skip to previous are advertised for every seekable window, whatever
            // its position in the playlist.
            enabledOperators |= PlaybackStateCompat.ACTION_SKIP_TO_NEXT | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS;

            return enabledOperators;
        } else {
            return 0;
        }


    }

    @Override
    public void onStop(Player player) {
        // Passes reset=true, so the player also drops its media and position instead of only
        // halting.
        player.stop(true);
    }


}
