/*
 * Owns one ExoPlayer and one media session and keeps the session's playback state and metadata in
 * step with the player. Player events call updateSession, which turns the player state into a
 * session state plus the allowed actions and pushes the current PlaylistManager item's metadata.
 * Incoming transport controls go from SessionCallback to the control dispatcher or the playback
 * preparer, and custom commands go to SessionCommands, which replies through the caller's
 * ResultReceiver. The player is handed to PlaylistManager on create and taken back on destroy.
 */
package com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.service.media;

import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.annotation.NonNull;
import androidx.media.MediaBrowserServiceCompat;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.audio.AudioAttributes;

import java.util.ArrayList;
import java.util.List;

import app.util.AppUtils;

/**
 * The music side of the app: a media browser service whose media session drives its own player.
 * Screens connect through MediaServiceConnector, watch the session's state and metadata, and send
 * the commands get_audio_session_id, get_current_music_duration and stop_music.
 */
public class MediaPlaybackService extends MediaBrowserServiceCompat {
    /**
     * Custom command names matched by SessionCommands; the two extras below are the keys of the
     * values it sends back.
     */
    public static final String COMMAND_GET_AUDIO_SESSION_ID = "com.jalveren.ultrahdplayer.video.downloader.command.get_audio_session_id";
    public static final String COMMAND_GET_CURRENT_MUSIC_DURATION = "com.jalveren.ultrahdplayer.video.downloader.command.get_current_music_duration";
    public static final String COMMAND_STOP_MUSIC = "com.jalveren.ultrahdplayer.video.downloader.command.stop_music";
    public static final String EXTRA_AUDIO_SESSION_ID = "extra_audio_session_id";
    public static final String EXTRA_MUSIC_DURATION = "extra_music_duration";
    /**
     * The only browse root; onLoadChildren answers every parent with an empty list, so clients
     * work through the session rather than by browsing.
     */
    private static final String ROOT_ID = "root";

    private MediaSessionCompat mediaSession;
    private SimpleExoPlayer player;
    private PlaybackCallbacks.ControlDispatcher controlDispatcher;
    private PlaybackCallbacks.PlaybackPreparer playbackPreparer;
    /**
     * Custom session commands are forwarded here from SessionCallback.onCommand.
     */
    private final CommandCallback commandCallback = new SessionCommands();
    /**
     * Each of the three player events republishes the whole session state through updateSession.
     */
    private final Player.EventListener playerListener = new Player.EventListener() {
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            updateSession();
        }

        @Override
        public void onPositionDiscontinuity(int reason) {
            updateSession();
        }

        @Override
        public void onTimelineChanged(com.google.android.exoplayer2.Timeline timeline, int reason) {
            updateSession();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        player = new SimpleExoPlayer.Builder(this).build();
        // The true argument makes the player handle audio focus itself for music playback.
        player.setAudioAttributes(new AudioAttributes.Builder()
                .setContentType(C.CONTENT_TYPE_MUSIC)
                .setUsage(C.USAGE_MEDIA)
                .build(), true);
        // The listener is added before the session exists, so updateSession must tolerate a null
        // session.
        player.addListener(playerListener);

        mediaSession = new MediaSessionCompat(this, "MediaPlaybackService");
        controlDispatcher = new DefaultControlDispatcher();
        // The preparer gets the same player and session, plus a data source factory from AppUtils.
        playbackPreparer = new MediaSessionPreparer(player, AppUtils.createDataSourceFactory(this), mediaSession);
        mediaSession.setCallback(new SessionCallback());
        mediaSession.setActive(true);
        // Publishing the session token lets browser clients connect to this session.
        setSessionToken(mediaSession.getSessionToken());

        // PlaylistManager holds this player until onDestroy clears it, and updateSession reads its
        // current item.
        PlaylistManager.getInstance().setPlayer(player);
        // Publishes an initial state so clients see STATE_NONE before anything is prepared.
        updateSession();
    }

    @Override
    public void onDestroy() {
        // The player is taken from PlaylistManager first, then the session is deactivated and
        // released, and only then is the player released.
        PlaylistManager.getInstance().setPlayer(null);
        mediaSession.setActive(false);
        mediaSession.release();
        player.removeListener(playerListener);
        player.release();
        super.onDestroy();
    }

    @Override
    public BrowserRoot onGetRoot(@NonNull String clientPackageName, int clientUid, Bundle rootHints) {
        // Every client gets the same root; no package or uid check is made.
        return new BrowserRoot(ROOT_ID, null);
    }

    @Override
    public void onLoadChildren(@NonNull String parentId, @NonNull Result<List<MediaBrowserCompat.MediaItem>> result) {
        result.sendResult(new ArrayList<MediaBrowserCompat.MediaItem>());
    }

    public MediaSessionCompat getMediaSession() {
        return mediaSession;
    }

    /** Publishes the player's state, with the actions allowed now, and the current item's metadata. */
    private void updateSession() {
        // Returns early if called before both fields are set, for example by a player event fired
        // before the session is created.
        if (mediaSession == null || player == null) {
            return;
        }
        int state;
        // An empty timeline reports STATE_NONE whatever the player's own state is.
        if (player.getCurrentTimeline().isEmpty()) {
            state = PlaybackStateCompat.STATE_NONE;
        } else {
            switch (player.getPlaybackState()) {
                case Player.STATE_BUFFERING:
                    state = PlaybackStateCompat.STATE_BUFFERING;
                    break;
                case Player.STATE_READY:
                    // STATE_READY maps by playWhenReady: true gives STATE_PLAYING, false gives
                    // STATE_PAUSED; STATE_ENDED gives STATE_STOPPED and idle falls to the default
                    // STATE_NONE.
                    state = player.getPlayWhenReady() ? PlaybackStateCompat.STATE_PLAYING : PlaybackStateCompat.STATE_PAUSED;
                    break;
                case Player.STATE_ENDED:
                    state = PlaybackStateCompat.STATE_STOPPED;
                    break;
                default:
                    state = PlaybackStateCompat.STATE_NONE;
                    break;
            }
        }
        // The advertised actions combine the transport actions the dispatcher allows on this
        // player with the prepare actions the preparer supports.
        long actions = controlDispatcher.getSupportedPlaybackActions(player) | playbackPreparer.getSupportedPrepareActions();
        // Position and speed are captured now, so clients can extrapolate the position from this
        // snapshot while playing.
        mediaSession.setPlaybackState(new PlaybackStateCompat.Builder()
                .setActions(actions)
                .setState(state, player.getCurrentPosition(), player.getPlaybackParameters().speed)
                .build());
        // The item is refreshed before its metadata is read; when there is no item, or it has no
        // metadata, the session keeps the metadata set last.
        PlaylistManager.CurrentItem current = PlaylistManager.getInstance().getCurrent();
        if (current != null) {
            current.refresh();
            MediaMetadataCompat metadata = current.getMetadata();
            if (metadata != null) {
                mediaSession.setMetadata(metadata);
            }
        }
    }

    /**
     * Answers the three known commands with result code 0: the audio session id, the current
     * duration, or an empty bundle after stopping.
     */
    private class SessionCommands implements CommandCallback {
        @Override
        public void onCommand(String command, Bundle extras, ResultReceiver resultReceiver) {
            Bundle result = new Bundle();
            if (COMMAND_GET_AUDIO_SESSION_ID.equals(command)) {
                result.putInt(EXTRA_AUDIO_SESSION_ID, player.getAudioSessionId());
            } else if (COMMAND_GET_CURRENT_MUSIC_DURATION.equals(command)) {
                result.putLong(EXTRA_MUSIC_DURATION, player.getDuration());
            } else if (COMMAND_STOP_MUSIC.equals(command)) {
                controlDispatcher.onStop(player);
                updateSession();
            } else {
                // An unknown command returns without calling the receiver, so its caller gets no
                // reply.
                return;
            }
            // Callers may pass no receiver; the command still runs but nothing is sent back.
            if (resultReceiver != null) {
                resultReceiver.send(0, result);
            }
        }
    }

    /**
     * Routes session transport controls: play, pause, stop, seek, repeat and shuffle go to the
     * control dispatcher, and prepare goes to the preparer.
     */
    private class SessionCallback extends MediaSessionCompat.Callback {
        @Override
        public void onCommand(String command, Bundle extras, ResultReceiver cb) {
            commandCallback.onCommand(command, extras, cb);
        }

        @Override
        public void onPlay() {
            controlDispatcher.onPlay(player);
        }

        @Override
        public void onPause() {
            controlDispatcher.onPause(player);
        }

        @Override
        public void onStop() {
            controlDispatcher.onStop(player);
        }

        @Override
        public void onSeekTo(long pos) {
            controlDispatcher.onSeekTo(player, pos);
        }

        @Override
        public void onSetRepeatMode(int repeatMode) {
            controlDispatcher.onSetRepeatMode(player, repeatMode);
        }

        @Override
        public void onSetShuffleMode(int shuffleMode) {
            controlDispatcher.onSetShuffleMode(player, shuffleMode);
        }

        @Override
        public void onPrepareFromMediaId(String mediaId, Bundle extras) {
            playbackPreparer.onPrepareFromMediaId(mediaId, extras);
        }

        @Override
        public void onPlayFromMediaId(String mediaId, Bundle extras) {
            // Play-from-id is the prepare path followed by a play through the dispatcher.
            playbackPreparer.onPrepareFromMediaId(mediaId, extras);
            controlDispatcher.onPlay(player);
        }
    }
}
