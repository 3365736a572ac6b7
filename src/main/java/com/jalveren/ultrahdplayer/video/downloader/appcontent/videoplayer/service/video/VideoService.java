/*
 * Runs one ExoPlayer inside an Android service, builds its playlist from the shared MediaQueue,
 * and hands the player to bound clients through a Binder. Requests arrive three ways: start
 * intents keyed by an integer "ext_action" extra, EventBus request events handled on the main
 * thread, and local broadcasts and notification buttons. onCreate builds the player, its
 * listeners, the session helper and the receivers, and onDestroy releases them; the EventBus
 * subscription exists only between those two calls. A sleep timer reports its remaining time to
 * one client through timerMessenger. Audio effects are reattached whenever the audio session
 * changes or an equalizer broadcast arrives, and while background play is enabled, state and
 * metadata changes keep a foreground notification with id 300 current.
 */
package com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.service.video;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Virtualizer;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.view.Surface;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import app.util.AppSettings;
import app.util.AppUtils;
import app.util.LanguageUtils;
import app.util.MediaUtils;
import app.util.PlaybackEngine;
import app.util.SubtitleSourceBuilder;

import com.jalveren.ultrahdplayer.video.downloader.R;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.AppExecutors;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.PlaybackDataHolder;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.service.media.AudioFocusManager;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.ui.activity.videoplayer.MediaSessionHelper;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.ui.activity.videoplayer.PlaybackController;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.ui.activity.videoplayer.UR_VideoPlayerActivity;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MergingMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;

import event.DeleteQueueItemRequest;
import playback.MediaMetadataEvent;
import event.PauseRequest;
import event.PlayPauseRequest;
import event.PlayRequest;
import event.PlayVideoRequest;
import event.PlaybackDataRequest;
import playback.PlaybackStateEvent;
import event.PopupDataRequest;
import playback.PlaybackModeState;
import playback.ServiceStartParams;
import playback.VideoPlayerEvent;
import event.StopVideoRequest;
import event.VideoEventDispatcher;
import event.VideoPlayerRequest;
import event.VideoSessionRequest;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.List;

import model.EqualizerSettings;
import model.VideoItem;

import app.notification.NotificationBuilder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import receiver.NotificationActionReceiver;

/**
 * Implements the receiver's ActionListener so that buttons pressed in the playback notification
 * are routed to onNotificationAction on this instance.
 */
public class VideoService extends Service implements NotificationActionReceiver.ActionListener
{
   /**
    * Handles local broadcasts that remove either the video now playing or a batch of deleted
    * videos from the queue. It is registered in onCreate and unregistered in onDestroy.
    */
   protected   DeleteVideoReceiver deleteReceiver;
   /**
    * URI of the video that last had a subtitle merged in by loadSubtitle. It is paired with
    * currentSubtitlePath and both are handed to popup playback.
    */
   protected String currentMediaUri;

    /**
     * Re-arms the sleep timer on timeline changes and seeks, and records the last video on state
     * changes.
     */
    protected ExoPlayerEventListener playerEventListener;


   /**
    * Receives playback-state and metadata changes from playerController, refreshes the
    * notification and reposts the changes as EventBus events.
    */
   protected MediaSessionCallback sessionCallback;


    /**
     * Records whether startForeground has been called. updateNotification reads it to choose
     * between entering the foreground and re-posting notification 300 through notificationManager.
     */
    protected boolean foregroundStarted = false;
    protected boolean started = false;
    /**
     * Media usage with a music content type. onCreate passes these with the audio-focus flag set
     * to true, so the player handles audio focus itself.
     */
    private AudioAttributes audioAttributes = new AudioAttributes.Builder()
            .setContentType(C.CONTENT_TYPE_MUSIC)
            .setUsage(C.USAGE_MEDIA)
            .build();
    /**
     * Holds -1 until onCreate reads the id from the new player. PlayerListener updates it when the
     * session changes, and it is used for audio effects and for replies to session-id requests.
     */
    protected int audioSessionId = -1;


    /**
     * Session helper that wraps the player. Most play, pause and seek requests go through it
     * rather than through the raw player, and its callbacks drive the notification and the state
     * events.
     */
    public MediaSessionHelper playerController;
    /**
     * Created in onCreate and released in onDestroy. It is public so that the binder and
     * VideoPlayerEvent can hand it out.
     */
    public ExoPlayer player;



    /**
     * Subtitle file last merged into the current video. It is set only after loadSubtitle
     * succeeds.
     */
    protected String currentSubtitlePath;
    /**
     * Client handler that receives timer updates. It is set when a bind or a start intent carries
     * ext_action 4 and cleared in onUnbind; while it is null, timer updates are dropped.
     */
    public Messenger timerMessenger;

    /**
     * Created lazily by the first timer start and null until then, so every use of it checks for
     * null first.
     */
    public PlaybackController sleepTimer;
    /**
     * Created together with the first sleepTimer and reused for every later start.
     */
    protected SleepTimerCallback timerCallback;

    /**
     * Builds the video notification from the current metadata and player. It is shared by start
     * command 0 and updateNotification.
     */
    protected NotificationBuilder notificationBuilder;
    protected NotificationManager notificationManager;

    /**
     * The three effects are attached to the player's audio session. Each is null until
     * applyAudioEffects creates it and after releaseAudioEffects runs.
     */
    protected Virtualizer virtualizer;
    protected BassBoost bassBoost;
    protected Equalizer equalizer;
    /**
     * Gives bound clients direct access to the player. It holds the player reference that was in
     * the field when onBind created it.
     */
    public static class PlayerBinder extends Binder {

        private ExoPlayer player;


        public PlayerBinder(ExoPlayer player) {
            this.player = player;
        }


        public ExoPlayer getPlayer() {

            return player;
        }

    }
    /**
     * Default ExoPlayer components that are passed to the builder in onCreate.
     */
    protected LoadControl loadControl;
    protected TrackSelector trackSelector;
    /**
     * Analytics listener that follows audio-session changes and saves the last video.
     */
    protected PlayerListener playerListener;
    /**
     * Reapplies the audio effects when the equalizer broadcast arrives, using the current
     * audioSessionId.
     */
    protected EqualizerReceiver equalizerReceiver;
    protected AudioFocusManager audioFocusManager;
    /**
     * Registered in onCreate with this service as its listener. onDestroy clears the listener
     * before unregistering.
     */
    protected NotificationActionReceiver notificationActionReceiver;
    /**
     * Forwards the session helper's shuffle and repeat changes to VideoEventDispatcher.
     */
    protected PlaybackEventRelay videoEventRelay;

    /**
     * When the bind intent carries ext_action 4, the client also supplies its timer Messenger and
     * starts receiving ticks. Each bind returns a new PlayerBinder around the current player.
     */
    @Override
    public IBinder onBind(Intent intent) {
        if (intent != null && intent.getIntExtra("ext_action", -1) == 4) {
            timerMessenger = intent.getParcelableExtra("ext_timer_handler");
        }
        return new PlayerBinder(player);
    }

    /**
     * The player must exist first, because the listeners, the binding, the session helper and the
     * audio session id all read it. The other receivers are registered afterwards, and the
     * EventBus registration comes last.
     */
    @Override
    @SuppressLint("WrongConstant")
    public void onCreate() {
        super.onCreate();

        // The track selector and load control are built before the player so that the builder can
        // take them.
        trackSelector = new DefaultTrackSelector(this);

        this.loadControl = new DefaultLoadControl();
        player = new SimpleExoPlayer.Builder(this).setTrackSelector(trackSelector).setLoadControl(loadControl).build();
        // Reads the session id right away, so that effects can be applied before the first
        // session-change callback arrives.
        audioSessionId = ((SimpleExoPlayer) player).getAudioSessionId();

        playerEventListener = new ExoPlayerEventListener();
        player.addListener(playerEventListener);

        playerListener = new PlayerListener();
        ((SimpleExoPlayer) player).addAnalyticsListener(playerListener);

        // Pairs the player with a data source built from the app's data-source factory, then binds
        // both through playerBinding.
        PlayerDataSource playerDataSource = new PlayerDataSource(player, AppUtils.createDataSourceFactory(this));

        playerBinding = new PlayerBinding(player);
        playerBinding.bind(player, playerDataSource);

        sessionCallback = new MediaSessionCallback();

        videoEventRelay = new PlaybackEventRelay();

        // Wires the session helper to the player, to the metadata and state callback, and to the
        // mode relay.
        playerController = new MediaSessionHelper();
        playerController.setPlayer(player);
        playerController.addCallback(sessionCallback);
        playerController.addModeListener(videoEventRelay);

        notificationBuilder = new NotificationBuilder(this);
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // Applies the stored repeat setting using the 0 to 3 mapping in setRepeatMode.
        setRepeatMode(AppSettings.getVideoRepeatMode());

        ((SimpleExoPlayer) player).setAudioAttributes(audioAttributes, true);

        // Uses LocalBroadcastManager, so only in-process broadcasts with this action reach the
        // equalizer receiver.
        equalizerReceiver = new EqualizerReceiver();
        IntentFilter equalizerFilter = new IntentFilter();
        equalizerFilter.addAction("com.jalveren.ultrahdplayer.video.downloader.broadcast_action.video_equalizer");
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(equalizerReceiver, equalizerFilter);


        deleteReceiver = new DeleteVideoReceiver();
        // When the player activity's static flag is 1 and background play is on, the stored
        // background-play setting is switched off. That changes which branch later restoreQueue
        // calls and updateNotification take.
        if (UR_VideoPlayerActivity.tempInt == 1)
        {
            if (AppSettings.isBackgroundPlay())
            {
                AppSettings.setBackgroundPlay(false);
                Toast.makeText(this, "aaaaaaaa", Toast.LENGTH_SHORT).show();

            }
        }
        // One receiver handles both the delete-current and list-deleted actions and tells them
        // apart by the intent's action.
        IntentFilter deleteFilter = new IntentFilter();
        deleteFilter.addAction("com.jalveren.ultrahdplayer.video.downloader.broadcast_action.delete_current_video");
        deleteFilter.addAction("com.jalveren.ultrahdplayer.video.downloader.broadcast_action.list_video_deleted");
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(deleteReceiver, deleteFilter);


        // Registers the receiver for notification button actions.
        notificationActionReceiver = new NotificationActionReceiver(this);
        notificationActionReceiver.setListener(this);
        notificationActionReceiver.register();

        // Posts the player before subscribing, so existing subscribers get it without asking.
        // Registering then lets the @Subscribe request handlers below run.
        EventBus.getDefault().post(new VideoPlayerEvent(player));
        EventBus.getDefault().register(this);


    }

    /**
     * Tears down in a fixed order: it saves the timer state, stops and releases the player,
     * detaches the callback, cancels the timer, releases effects and focus, unregisters receivers
     * and finally leaves EventBus.
     */
    @Override
    public void onDestroy()
    {
        // Saves the timer for the next start. A timer that pauses with the video is cleared (-1);
        // otherwise its remaining time is stored, for example 120000 ms remaining stores 120000,
        // together with its flag.
        if (sleepTimer != null && sleepTimer.isRunning()) {
            if (sleepTimer.isPauseWhenVideoPause()) {
                AppSettings.setTimerScheduleVideo(-1);
            } else {
                AppSettings.setTimerScheduleVideo(sleepTimer.getRemainingTime());
                AppSettings.setTimerScheduleVideoPauseWhenVideoPause(sleepTimer.isPauseWhenVideoPause());
            }
        }
        // The player is stopped before it is released.
        if (player != null) {
            player.stop();
            player.release();
        }
        if (playerController != null) {
            playerController.removeCallback(sessionCallback);
        }

        // cancelTimer sends -2 to any attached client before the timer is released.
        cancelTimer();
        if (sleepTimer != null) {
            sleepTimer.release();
        }

        // Frees the equalizer, bass boost and virtualizer so they do not stay attached to the
        // session.
        releaseAudioEffects();
        if (audioFocusManager != null) {
            audioFocusManager.release();
        }
        // Both local receivers were registered in onCreate and are unregistered here.
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(equalizerReceiver);
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(deleteReceiver);
        if (notificationActionReceiver != null) {
            notificationActionReceiver.setListener(null);
            notificationActionReceiver.unregister();
        }

        EventBus.getDefault().unregister(this);

        super.onDestroy();
    }

    /**
     * Because onUnbind returns true, a later bind lands here instead of in onBind, so the timer
     * Messenger has to be read again here.
     */
    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
        if (intent != null) {
            if (intent.getIntExtra("ext_action", -1) == 4) {
                timerMessenger = intent.getParcelableExtra("ext_timer_handler");
            }
        }
    }

    /**
     * Collects the media URI, speed, mute state, position, remaining timer and subtitle into
     * ServiceStartParams and sends them through VideoEventDispatcher. Any part whose source object
     * is null, or a timer that is not running, is left unset.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRequestDataForPopupVideo(PopupDataRequest request) {
        ServiceStartParams params = new ServiceStartParams();
        if (playerController != null) {
            MediaMetadataCompat metadata = playerController.getMetadata();
            if (metadata != null) {
                params.setMediaUri(metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI));
            }
            params.setSpeed(playerController.getSpeed());
            params.setMuted(playerController.isMuted());

        }
        if (player != null) {
            params.setPosition(player.getCurrentPosition());
        }

        if (sleepTimer != null && sleepTimer.isRunning()) {
            params.setTimer(sleepTimer.getRemainingTime());
            params.setPauseTimerWhenVideoPause(sleepTimer.isPauseWhenVideoPause());
        }

        params.setSubtitlePath(currentSubtitlePath);
        params.setSubtitleVideoUri(currentMediaUri);

        VideoEventDispatcher.getInstance().sendPopupData(params);
    }

    /**
     * Removes the source from the timeline and the item from the list at the same index, so that
     * the two stay aligned. A path that is not in the queue changes nothing, and exceptions are
     * logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRequestDeleteVideoFromQueue(DeleteQueueItemRequest request) {
        try {
            if (request != null) {
                int index = MediaQueue.getInstance().findIndexByUri(request.getPath());
                if (index != -1) {
                    MediaQueue.getInstance().getTimeline().removeMediaSource(index);
                    MediaQueue.getInstance().getItems().remove(index);
                    MediaQueue.getInstance().notifyListeners();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The video id is compared as a string against queue media ids. A match seeks to the start of
     * that window and starts playback if it is not already playing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRequestPlayVideo(PlayVideoRequest request) {
        if (request != null) {
            int index = MediaQueue.getInstance().findIndexByMediaId(String.valueOf(request.getVideoId()));
            if (index != -1) {
                if (playerController != null) {
                    playerController.seekTo(index, 0);
                    if (!playerController.isPlaying()) {
                        playerController.play();
                    }
                }
            }
        }
    }

    /**
     * Passes the requested repeat mode and shuffle flag straight to the session helper. Unlike
     * setRepeatMode, no 0 to 3 mapping is applied here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRequestRepeatMode(PlaybackModeState request) {
        if (request != null) {
            if (playerController != null) {
                playerController.setRepeatMode(request.getRepeatMode());
                playerController.setShuffleEnabled(request.isShuffleEnabled());
            }
        }
    }

    /**
     * Resets the player, drops the foreground notification and calls stopSelf. The service is
     * destroyed once no client is still bound.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRequestStopVideo(StopVideoRequest request)
    {
        if (player != null) {
            player.stop(true);
        }
        stopForegroundNotification(true);
        stopSelf();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRequestVideoPause(PauseRequest request) {
        if (request != null) {
            if (playerController != null) {
                playerController.pause();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRequestVideoPlay(PlayRequest request) {
        if (request != null) {
            if (playerController != null) {
                playerController.play();
            }
        }
    }

    /**
     * Toggles only between the playing and paused states as reported by MediaUtils. In any other
     * state the request does nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRequestVideoPlayPause(PlayPauseRequest request) {
        if (playerController != null) {
            PlaybackStateCompat state = playerController.getPlaybackState();
            if (MediaUtils.isPlaying(state)) {
                playerController.pause();
            } else if (MediaUtils.isPaused(state)) {
                playerController.play();
            }
        }
    }

    /**
     * Replays the current state and metadata, so that a newly attached screen can sync without
     * waiting for a change.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRequestVideoPlaybackStateAndData(PlaybackDataRequest request) {
        if (playerController != null) {
            EventBus.getDefault().post(new PlaybackStateEvent(playerController.getPlaybackState()));
            EventBus.getDefault().post(new MediaMetadataEvent(playerController.getMetadata()));
        }
    }

    /**
     * Re-sends the player reference to subscribers that ask for it after onCreate.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRequestVideoPlayer(VideoPlayerRequest request) {
        EventBus.getDefault().post(new VideoPlayerEvent(player));
    }

    /**
     * Replies through VideoEventDispatcher with the last known session id, which is -1 if none has
     * been read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRequestVideoSessionId(VideoSessionRequest request) {
        VideoEventDispatcher.getInstance().sendAudioSessionId(audioSessionId);
    }

    /**
     * Dispatches on ext_action. Every path returns START_STICKY, so the system may restart the
     * service with a null intent, which the null check handles. An unknown or missing action, -1
     * included, only returns.
     */
    @Override
    @SuppressLint("WrongConstant")
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        if (intent != null) {

            switch (intent.getIntExtra("ext_action", -1))
            {
                // Command 0 shows the playback notification. If background play is off, it leaves
                // the foreground instead and returns.
                case 0:
                    if (!AppSettings.isBackgroundPlay()) {
                        stopForegroundNotification(true);
                        return Service.START_STICKY;
                    }

                    if (playerController != null) {
                        if (notificationBuilder != null) {
                            Notification notification = notificationBuilder.buildVideoNotification(playerController.getMetadata(), player);
                            startForegroundNotification(notification);
                            return Service.START_STICKY;
                        }
                    }
                    // without a notification this falls through to loading the video by id
                case 1:
                    int mediaId = intent.getIntExtra("ext_video_id", -1);
                    long startPosition = intent.getLongExtra("ext_position", 0);
                    boolean playWhenReady = intent.getBooleanExtra("ext_play_when_ready", true);
                    long savedPosition = getSavedPositionById(String.valueOf(mediaId));
                    if (savedPosition != 0) {
                        startPosition = savedPosition;
                    }

                    Bundle extras = new Bundle();
                    extras.putLong("ext_position", startPosition);
                    extras.putBoolean("ext_play_when_ready", playWhenReady);

                    restoreQueueById(mediaId, extras);

                    return Service.START_STICKY;
                // Command 2 passes the extra through setRepeatMode. A missing extra gives -1,
                // which changes nothing.
                case 2:
                    setRepeatMode(intent.getIntExtra("ext_repeat_mode", -1));

                    return Service.START_STICKY;
                // Command 3 starts a sleep timer. When ext_is_replace_timer is false, a timer that
                // is already running is kept unchanged.
                case 3:
                    startTimerReplacing(intent.getLongExtra("ext_timer", 0), intent.getBooleanExtra("ext_is_pause_timer_when_video_pause", false), intent.getBooleanExtra("ext_is_replace_timer", false));

                    return Service.START_STICKY;
                case 4:
                    timerMessenger = intent.getParcelableExtra("ext_timer_handler");

                    return Service.START_STICKY;
                // Command 5 cancels the timer and notifies the client with -2.
                case 5:
                    cancelTimer();

                    return Service.START_STICKY;

                // Command 6 reapplies the audio effects to the current session.
                case 6:
                    applyAudioEffects(audioSessionId);
                    return Service.START_STICKY;

                // Command 7 loads the queue by file path, carrying mute and speed as well. As with
                // command 1, a ready current item with the same URI keeps its live position.
                case 7:
                    String path = intent.getStringExtra("ext_video_path");
                    long startPos = intent.getLongExtra("ext_position", 0);
                    boolean play = intent.getBooleanExtra("ext_play_when_ready", true);
                    boolean isMute = intent.getBooleanExtra("ext_is_mute", false);
                    float speed = intent.getFloatExtra("ext_video_speed", 1F);
                    long saved = getSavedPositionByUri(path);
                    if (saved != 0) {
                        startPos = saved;
                    }

                    Bundle queueExtras = new Bundle();
                    queueExtras.putLong("ext_position", startPos);
                    queueExtras.putBoolean("ext_play_when_ready", play);
                    queueExtras.putBoolean("ext_is_mute", isMute);
                    queueExtras.putFloat("ext_video_speed", speed);

                    restoreQueueByUri(path, queueExtras);
                    return Service.START_STICKY;
                // Command 8 merges a subtitle file into the current video.
                case 8:
                    String subtitlePath = intent.getStringExtra("ext_subtitle_path");
                    loadSubtitle(subtitlePath);
                    return Service.START_STICKY;
            }
        }
        return Service.START_STICKY;
    }

    /**
     * Returning true asks the system to call onRebind for later binds. The messenger is dropped,
     * so timer ticks go nowhere until a client rebinds.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        timerMessenger = null;

        return true;
    }

    /**
     * Maps the notification action strings to controller calls; each handler returns early when
     * the controller is null. Stop only stops the player and leaves the foreground, while the
     * service keeps running, unlike StopVideoRequest.
     */
    @Override
    public void onNotificationAction(String action) {
        if ("com.jalveren.ultrahdplayer.video.downloader.notification_action.skip_next_video".equals(action)) {

            if (playerController == null) {

                return;
            }

            // At the end of the queue no skip happens; a localized toast is posted through the
            // main-thread executor instead.
            if (playerController.hasNext()) {

                playerController.skipToNext();

            } else {
                AppExecutors.getInstance().getMainThread().execute(new Runnable() {
                    // Captures the application context when the runnable is created, for use in
                    // the toast.
                    private final Context context = getApplicationContext();

                    @Override
                    public void run() {
                        Toast.makeText(context, AppUtils.getLocalizedString(context, R.string.no_next_video, LanguageUtils.getLanguageCode(context)), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        } else if ("com.jalveren.ultrahdplayer.video.downloader.notification_action.skip_prev_video".equals(action)) {
            if (playerController == null) {

                return;
            }

            // Mirrors the skip-next branch: it skips back only when a previous item exists and
            // otherwise shows a toast.
            if (playerController.hasPrevious()) {

                playerController.skipToPrevious();

            } else {
                AppExecutors.getInstance().getMainThread().execute(new Runnable() {
                    private final Context context = getApplicationContext();

                    @Override
                    public void run() {
                        Toast.makeText(context, AppUtils.getLocalizedString(context, R.string.no_previous_video, LanguageUtils.getLanguageCode(context)), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        } else if ("com.jalveren.ultrahdplayer.video.downloader.notification_action.play_video".equals(action)) {
            if (playerController != null) {
                playerController.play();
            }
        } else if ("com.jalveren.ultrahdplayer.video.downloader.notification_action.pause_video".equals(action)) {
            if (playerController != null) {
                playerController.pause();
            }
        } else if ("com.jalveren.ultrahdplayer.video.downloader.notification_action.stop_video".equals(action)) {
            if (player != null) {
                player.stop(true);
            }
            stopForegroundNotification(true);
        }
    }

    /**
     * Binds the player to the data source built in onCreate.
     */
    protected PlayerBinding playerBinding;


    /**
     * Does nothing for a null notification. The service first starts itself with an intent that
     * has no extras, which lands in onStartCommand as action -1 and just returns. It then enters
     * the foreground with id 300, the same id that updateNotification later re-posts.
     */
    public void startForegroundNotification(Notification notification) {
        if (notification != null) {

            ContextCompat.startForegroundService(getApplicationContext(), new Intent(getApplicationContext(), getClass()));
            startForeground(300, notification);
            foregroundStarted = true;
        }
    }

    /**
     * The flag is cleared together with stopForeground, so the next updateNotification enters the
     * foreground again instead of only notifying.
     */
    private void stopForegroundNotification(boolean removeNotification) {
        stopForeground(removeNotification);
        foregroundStarted = false;
    }

    /**
     * Acts only on paths whose extension is ".srt" and only while the timeline has windows. It
     * wraps the current video's source with the subtitle, re-prepares the whole queue and returns
     * to the same window and position.
     */
    private void loadSubtitle(String subtitlePath) {
        if (!TextUtils.isEmpty(subtitlePath)) {
            String ext = AppUtils.getFileExtension(subtitlePath);
            if (!TextUtils.isEmpty(ext)) {
                if (".srt".equals(ext)) {
                    if (player != null && player.getCurrentTimeline() != null && !player.getCurrentTimeline().isEmpty()) {
                        // The position is captured before re-preparing, because prepare resets it.
                        long currentPosition = player.getCurrentPosition();

                        player.getCurrentWindowIndex();

                        if (playerController != null) {
                            MediaMetadataCompat metadata = playerController.getMetadata();
                            if (metadata != null) {
                                String videoUri = metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI);
                                // The current item is found by the metadata URI, not by the
                                // player's window index.
                                int index = MediaQueue.getInstance().findIndexByUri(videoUri);

                                // If parsing fails, uri stays null and is passed on as null to the
                                // subtitle builder.
                                Uri uri = null;
                                try {
                                    uri = Uri.parse(subtitlePath);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // This try block catches and logs any failure from the queue
                                // lookups or the source building, and leaves the subtitle fields
                                // unchanged.
                                try {
                                    MediaSource video = MediaQueue.getInstance().getTimeline().getMediaSource(index);
                                    MediaSource subtitle = SubtitleSourceBuilder.buildSubtitleSource(this, uri);

                                    // Nothing is replaced unless both the video source and the
                                    // subtitle source exist.
                                    if (video != null && subtitle != null) {
                                        MergingMediaSource mergingMediaSource = new MergingMediaSource(video, subtitle);
                                        // The source is removed and then inserted at the same
                                        // index, so the other windows keep their positions.
                                        MediaQueue.getInstance().getTimeline().removeMediaSource(index);
                                        MediaQueue.getInstance().getTimeline().addMediaSource(index, mergingMediaSource);

                                        ((VideoItem) MediaQueue.getInstance().getItems().get(index)).setSubtitlePath(subtitlePath);

                                        // Re-prepares and seeks back; for example, window 2 at
                                        // 30000 ms resumes at window 2, 30000 ms. Playback is
                                        // forced on whatever the previous play state was.
                                        player.prepare(MediaQueue.getInstance().getTimeline());
                                        player.seekTo(index, currentPosition);
                                        player.setPlayWhenReady(true);

                                        // These fields are updated only on success and are read by
                                        // the popup-data request.
                                        currentSubtitlePath = subtitlePath;
                                        currentMediaUri = videoUri;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the live position only when the player is READY and the current metadata id equals
     * mediaId; otherwise it returns 0. Callers treat 0 as "no saved position", so an item at
     * exactly 0 ms counts the same.
     */
    private long getSavedPositionById(String mediaId) {
        long savedPosition = 0;
        if (player != null) {
            if (player.getPlaybackState() == Player.STATE_READY) {
                if (playerController != null) {
                    MediaMetadataCompat metadata = playerController.getMetadata();
                    if (metadata != null && !TextUtils.isEmpty(mediaId) && mediaId.equals(metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID))) {
                        savedPosition = player.getCurrentPosition();
                    }
                }
            }
        }

        return savedPosition;
    }

    /**
     * Same as getSavedPositionById, but it matches on the media URI instead of the id.
     */
    private long getSavedPositionByUri(String videoUri) {
        long savedPosition = 0;
        if (player != null) {
            if (player.getPlaybackState() == Player.STATE_READY) {
                if (playerController != null) {
                    MediaMetadataCompat metadata = playerController.getMetadata();
                    if (metadata != null && !TextUtils.isEmpty(videoUri) && videoUri.equals(metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI))) {
                        savedPosition = player.getCurrentPosition();
                    }
                }
            }
        }

        return savedPosition;
    }

    /**
     * Rebuilds or reuses the playlist, then selects the item with mediaId at the requested start
     * position. An id that is not found selects window 0, and playWhenReady is applied at the end.
     */
    private void restoreQueueById(int mediaId, Bundle startExtras) {
        if (player != null) {
            int index = 0;
            long startPosition = 0;
            boolean playWhenReady = true;
                boolean needPrepare = true;
                // Defaults to position 0 and to playing when the extras are missing.
                if (startExtras != null) {
                    startPosition = startExtras.getLong("ext_position");
                    playWhenReady = startExtras.getBoolean("ext_play_when_ready", true);
                }

                // In background play, a pending list from consumeItems is preferred. If none is
                // pending and the player is idle, the stored list is used; if there is still none,
                // the playlist is left as it is and needPrepare becomes false.
                if (AppSettings.isBackgroundPlay()) {
                    List<VideoItem> items = MediaQueue.getInstance().consumeItems();
                    if (player.getPlaybackState() == Player.STATE_IDLE && items == null) {
                        items = MediaQueue.getInstance().getItems();
                    }

                    if (items != null) {
                        ConcatenatingMediaSource concatenatingMediaSource = new ConcatenatingMediaSource();
                        // Each non-null item becomes a video source, merged with its subtitle
                        // source when one can be built. Items without a video source are skipped,
                        // so the timeline can be shorter than the list.
                        for (VideoItem item : items) {
                            if (item != null) {
                                MediaSource video = MediaUtils.createMediaSource(AppUtils.createDataSourceFactory(this), item);

                                Uri uri = null;
                                try {
                                    uri = Uri.parse(item.getSubtitlePath());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                MediaSource subtitle = SubtitleSourceBuilder.buildSubtitleSource(this, uri);

                                if (video != null && subtitle != null) {
                                    MergingMediaSource mergingMediaSource = new MergingMediaSource(video, subtitle);
                                    concatenatingMediaSource.addMediaSource(mergingMediaSource);
                                } else if (video != null) {
                                    concatenatingMediaSource.addMediaSource(video);
                                }
                            }
                        }

                        // The new source becomes the queue's timeline, so that later deletes and
                        // subtitle merges edit the source the player is using.
                        MediaQueue.getInstance().setTimeline(concatenatingMediaSource);

                        // The player is stopped before it is prepared with the new playlist.
                        player.stop();
                        player.prepare(concatenatingMediaSource);
                    } else {
                        needPrepare = false;
                    }

                    index = MediaQueue.getInstance().findIndexByMediaId(String.valueOf(mediaId));

                    // An id that is not found gives -1, which is clamped to window 0.
                    index = Math.max(0, index);
                    Timeline timeline = player.getCurrentTimeline();
                    if (index != player.getCurrentWindowIndex()) {
                        // An index past the window count falls back to 0. For example, with 3
                        // windows, index 5 seeks to window 0. An empty timeline, which can occur
                        // right after prepare, accepts the index directly.
                        if (timeline == null || timeline.isEmpty() || index < timeline.getWindowCount()) {
                            player.seekTo(index, startPosition);
                        } else {
                            player.seekTo(0, startPosition);
                        }

                    } else if (needPrepare) {
                        player.seekTo(startPosition);
                    }
                }
                else {
                    // Outside background play, the queue is always rebuilt from the stored list. A
                    // null list returns before any seek or play change.
                    ConcatenatingMediaSource concatenatingMediaSource = new ConcatenatingMediaSource();
                    List<VideoItem> items = MediaQueue.getInstance().getItems();
                    if (items != null) {
                        for (VideoItem item : items) {
                            if (item != null) {
                                MediaSource video = MediaUtils.createMediaSource(AppUtils.createDataSourceFactory(this), item);

                                Uri uri = null;
                                try {
                                    uri = Uri.parse(item.getSubtitlePath());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                MediaSource subtitle = SubtitleSourceBuilder.buildSubtitleSource(this, uri);

                                if (video != null && subtitle != null) {
                                    MergingMediaSource mergingMediaSource = new MergingMediaSource(video, subtitle);
                                    concatenatingMediaSource.addMediaSource(mergingMediaSource);
                                } else if (video != null) {
                                    concatenatingMediaSource.addMediaSource(video);
                                }
                            }
                        }

                        MediaQueue.getInstance().setTimeline(concatenatingMediaSource);

                        player.stop();
                        player.prepare(concatenatingMediaSource);
                    } else {
                        return;
                    }

                    index = MediaQueue.getInstance().findIndexByMediaId(String.valueOf(mediaId));

                    index = Math.max(0, index);
                    Timeline timeline = player.getCurrentTimeline();
                    if (index != player.getCurrentWindowIndex()) {
                        if (timeline == null || timeline.isEmpty() || index < timeline.getWindowCount()) {
                            player.seekTo(index, startPosition);
                        } else {
                            player.seekTo(0, startPosition);
                        }

                    } else {
                        player.seekTo(startPosition);
                    }
                }

                // Applied in both branches, after seeking.
                player.setPlayWhenReady(playWhenReady);
        }
    }

    /**
     * Works like restoreQueueById but matches the item by URI. It then applies play or pause,
     * speed and mute through the controller instead of calling setPlayWhenReady directly.
     */
    private void restoreQueueByUri(String videoUri, Bundle startExtras) {
        if (player != null) {
            int index = 0;
            long startPosition = 0;
            boolean playWhenReady = true;
            boolean isMute = false;
                float speed = 1F;
                boolean needPrepare = true;
                // The defaults are position 0, play, unmuted and speed 1.
                if (startExtras != null) {
                    startPosition = startExtras.getLong("ext_position");
                    playWhenReady = startExtras.getBoolean("ext_play_when_ready", true);
                    isMute = startExtras.getBoolean("ext_is_mute", false);
                    speed = startExtras.getFloat("ext_video_speed", 1F);
                }

                if (AppSettings.isBackgroundPlay()) {
                    List<VideoItem> items = MediaQueue.getInstance().consumeItems();
                    if (player.getPlaybackState() == Player.STATE_IDLE && items == null) {
                        items = MediaQueue.getInstance().getItems();
                    }

                    if (items != null) {
                        ConcatenatingMediaSource concatenatingMediaSource = new ConcatenatingMediaSource();
                        for (VideoItem item : items) {
                            if (item != null) {
                                MediaSource video = MediaUtils.createMediaSource(AppUtils.createDataSourceFactory(this), item);

                                Uri uri = null;
                                try {
                                    uri = Uri.parse(item.getSubtitlePath());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                MediaSource subtitle = SubtitleSourceBuilder.buildSubtitleSource(this, uri);

                                if (video != null && subtitle != null) {
                                    MergingMediaSource mergingMediaSource = new MergingMediaSource(video, subtitle);
                                    concatenatingMediaSource.addMediaSource(mergingMediaSource);
                                } else if (video != null) {
                                    concatenatingMediaSource.addMediaSource(video);
                                }
                            }
                        }

                        MediaQueue.getInstance().setTimeline(concatenatingMediaSource);

                        player.stop();
                        player.prepare(concatenatingMediaSource);
                    } else {
                        needPrepare = false;
                    }
                    // A URI that is not found gives -1, which is clamped to window 0, the same as
                    // the id lookup.
                    index = MediaQueue.getInstance().findIndexByUri(videoUri);
                    index = Math.max(0, index);
                    Timeline timeline = player.getCurrentTimeline();
                    if (index != player.getCurrentWindowIndex()) {
                        if (timeline == null || timeline.isEmpty() || index < timeline.getWindowCount()) {
                            player.seekTo(index, startPosition);
                        } else {
                            player.seekTo(0, startPosition);
                        }

                    } else if (needPrepare) {
                        player.seekTo(startPosition);
                    }



                    // Play or pause is chosen through the controller, which needs playerController
                    // to be set by onCreate.
                    if (playWhenReady) {
                        playerController.play();
                    } else {
                        playerController.pause();
                    }
                    // A speed of 1 is skipped, so the current rate stays. For example, 1.5 sets
                    // 1.5, while 1.0 leaves a previous 2.0 in place.
                    if (speed != 1F) {
                        playerController.setPlaybackSpeed(speed);
                    }
                    // Mute can only be switched on here; a false value does not unmute.
                    if (isMute) {
                        playerController.mute();
                    }

                }
                else {
                    // Same rebuild as the id variant's non-background branch: a null list returns
                    // before any seek or control call.
                    ConcatenatingMediaSource concatenatingMediaSource = new ConcatenatingMediaSource();
                    List<VideoItem> items = MediaQueue.getInstance().getItems();
                    if (items != null) {
                        for (VideoItem item : items) {
                            if (item != null) {
                                MediaSource video = MediaUtils.createMediaSource(AppUtils.createDataSourceFactory(this), item);

                                Uri uri = null;
                                try {
                                    uri = Uri.parse(item.getSubtitlePath());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                MediaSource subtitle = SubtitleSourceBuilder.buildSubtitleSource(this, uri);

                                if (video != null && subtitle != null) {
                                    MergingMediaSource mergingMediaSource = new MergingMediaSource(video, subtitle);
                                    concatenatingMediaSource.addMediaSource(mergingMediaSource);
                                } else if (video != null) {
                                    concatenatingMediaSource.addMediaSource(video);
                                }
                            }

                        }

                        MediaQueue.getInstance().setTimeline(concatenatingMediaSource);

                        player.stop();
                        player.prepare(concatenatingMediaSource);
                    } else {
                        return;
                    }

                    index = MediaQueue.getInstance().findIndexByUri(videoUri);
                    index = Math.max(0, index);
                    Timeline timeline = player.getCurrentTimeline();
                    if (index != player.getCurrentWindowIndex()) {
                        if (timeline == null || timeline.isEmpty() || index < timeline.getWindowCount()) {
                            player.seekTo(index, startPosition);
                        } else {
                            player.seekTo(0, startPosition);
                        }

                    } else {
                        player.seekTo(startPosition);
                    }

                    if (playWhenReady) {
                        playerController.play();
                    } else {
                        playerController.pause();
                    }
                    if (speed != 1F) {
                        playerController.setPlaybackSpeed(speed);
                    }
                    if (isMute) {
                        playerController.mute();
                    }
                }
        }
    }

    /**
     * Tracks the current window and window count, and restarts a pause-with-video timer so that it
     * ends with the current video.
     */
    private class ExoPlayerEventListener implements Player.EventListener {

        int lastWindowIndex = -1;
        /**
         * Holds the timeline's window count, not a period index.
         */
        int lastPeriodIndex = 0;

        @Override
        public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
            if (player != null) {
                lastWindowIndex = player.getCurrentWindowIndex();
                if (player.getCurrentTimeline() != null) {
                    lastPeriodIndex = player.getCurrentTimeline().getWindowCount();
                }

                // Only a running timer in pause-with-video mode is re-armed. For example, a
                // duration of 600000 ms at position 150000 ms restarts it at 450000 ms.
                if (sleepTimer != null && sleepTimer.isPauseWhenVideoPause()) {
                    if (sleepTimer.isRunning()) {
                        if (playerController != null) {
                            VideoItem video = MediaUtils.getVideoItem(playerController.getMetadata());
                            if (video != null) {
                                startTimer(video.getDuration() - playerController.getCurrentPosition(), true);
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void onLoadingChanged(boolean isLoading)
        {

        }

        @Override
        public void onSeekProcessed()
        {

        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections)
        {

        }

        /**
         * A seek changes the time left in the video, so the same re-arm is applied for seek
         * discontinuities only.
         */
        @Override
        public void onPositionDiscontinuity(int reason) {
            if (reason == Player.DISCONTINUITY_REASON_SEEK) {
                if (sleepTimer != null && sleepTimer.isPauseWhenVideoPause()) {
                    if (sleepTimer.isRunning()) {
                        if (playerController != null) {
                            VideoItem video = MediaUtils.getVideoItem(playerController.getMetadata());
                            if (video != null) {
                                startTimer(video.getDuration() - playerController.getCurrentPosition(), true);
                            }
                        }
                    }
                }
            }

            // Keeps lastWindowIndex in step after every discontinuity.
            if (player != null) {
                if (lastWindowIndex != player.getCurrentWindowIndex()) {
                    lastWindowIndex = player.getCurrentWindowIndex();
                }
            }
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {

        }

        @Override
        public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters parameters) {

        }

        /**
         * Unless the activity's private flag is set, each state change saves the current item as
         * JSON under "MyRecentInfo" with a synchronous commit. PlayerListener does the same, so
         * one change can write twice.
         */
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            if (!UR_VideoPlayerActivity.privateVideos) {
                if (MediaUtils.getVideoItem(playerController.getMetadata()) != null) {
                    PreferenceManager.getDefaultSharedPreferences(VideoService.this)
                            .edit()
                            .putString("MyRecentInfo", (new Gson()).toJson(MediaUtils.getVideoItem(playerController.getMetadata())))
                            .commit();
                }
            }

        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {

        }
    }

    /**
     * Forwards shuffle and repeat changes from the session helper to VideoEventDispatcher
     * listeners.
     */
    private class PlaybackEventRelay implements MediaSessionHelper.ModeListener {

        @Override
        public void onShuffleChanged(boolean shuffle) {
            VideoEventDispatcher.getInstance().sendShuffleChanged(shuffle);
        }

        @Override
        public void onRepeatChanged(int repeatMode) {
            VideoEventDispatcher.getInstance().sendRepeatModeChanged(repeatMode);
        }
    }

    /**
     * Reacts to session state and metadata changes by refreshing the notification and reposting
     * the changes as EventBus events.
     */
    private class MediaSessionCallback implements MediaSessionHelper.MetadataListener {

        /**
         * Acts only in background play. The first call enters the foreground; later calls re-post
         * notification 300. Outside background play the notification is left as it is.
         */
        private void updateNotification() {
            if (AppSettings.isBackgroundPlay()) {
                if (playerController != null) {
                    if (notificationBuilder != null) {
                        Notification notification = notificationBuilder.buildVideoNotification(playerController.getMetadata(), player);
                        if (!foregroundStarted) {
                            startForegroundNotification(notification);
                        } else if (notificationManager != null && notification != null) {
                            notificationManager.notify(300, notification);
                        }
                    }
                }
            }
        }
        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat state) {
            updateNotification();

            // Keeps a pause-with-video timer in step with playback: it is paused on pause and
            // resumed on play.
            if (sleepTimer != null && sleepTimer.isPauseWhenVideoPause()) {
                if (sleepTimer.isRunning()) {
                    if (MediaUtils.isPaused(state)) {
                        sleepTimer.pause();
                    } else if (MediaUtils.isPlaying(state)) {
                        sleepTimer.resume();
                    }
                }
            }

            // Posted after the timer update, so subscribers see the state once the timer has
            // already reacted.
            EventBus.getDefault().post(new PlaybackStateEvent(state));
        }

        @Override
        public void onMetadataChanged(MediaMetadataCompat metadata) {
            updateNotification();

            EventBus.getDefault().post(new MediaMetadataEvent(metadata));
        }
    }

    /**
     * Ignores a time of 0 or less. A running timer is kept unless isReplace is true. After
     * starting, a pause-with-video timer is paused at once if nothing is playing, and the client
     * receives the starting time.
     */
    private void startTimerReplacing(long time, boolean isPauseTimerWhenVideoPause, boolean isReplace) {
        new StringBuilder().append("startTimer: ").append(time);
        if (time > 0) {
            // The timer and its shared callback are created on first use.
            if (sleepTimer == null) {
                sleepTimer = new PlaybackController();

                if (timerCallback == null) {
                    timerCallback = new SleepTimerCallback();
                }
                sleepTimer.setListener(timerCallback);
            } else if (sleepTimer.isRunning() && !isReplace) {

                return;
            }

            sleepTimer.start(time, isPauseTimerWhenVideoPause);

            if (sleepTimer != null && sleepTimer.isPauseWhenVideoPause()) {
                if (playerController != null) {
                    if (!playerController.isPlaying()) {
                        sleepTimer.pause();
                    }
                }
            }

            // Sends the full starting time as the first tick, so the client shows it before any
            // countdown.
            if (timerCallback != null) {
                timerCallback.sendTimerUpdate(time);
            }
        }
    }

    /**
     * -2 tells the client the timer was cancelled, whereas onTimerFinished sends -1. Nothing is
     * sent if no timer was ever created.
     */
    private void cancelTimer() {
        if (sleepTimer != null) {
            sleepTimer.cancel();

            if (timerCallback != null) {
                timerCallback.sendTimerUpdate(-2);
            }
        }
    }

    /**
     * Maps 0 to no shuffle and no repeat, 1 to shuffle without repeat, 2 to repeat one and 3 to
     * repeat all. Any other value changes nothing.
     */
    private void setRepeatMode(int repeatMode) {
        if (player != null) {
            switch (repeatMode) {
                case 0:
                    player.setShuffleModeEnabled(false);
                    player.setRepeatMode(Player.REPEAT_MODE_OFF);
                    break;
                case 1:
                    player.setShuffleModeEnabled(true);
                    player.setRepeatMode(Player.REPEAT_MODE_OFF);
                    break;
                case 2:
                    player.setShuffleModeEnabled(false);
                    player.setRepeatMode(Player.REPEAT_MODE_ONE);
                    break;
                case 3:
                    player.setShuffleModeEnabled(false);
                    player.setRepeatMode(Player.REPEAT_MODE_ALL);
                    break;
            }
        }
    }

    /**
     * If the equalizer setting is off, all effects are released. Otherwise fresh effects with
     * priority 0 are created on sessionId, replacing the old ones, and the stored settings are
     * applied.
     */
    public void applyAudioEffects(int sessionId) {
        if (!AppSettings.hasEqualizer()) {
            releaseAudioEffects();

            return;
        }

        // Old instances are released before new ones are created, so a session never has two of
        // the same effect from this service.
        if (equalizer != null) {
            equalizer.release();
        }

        if (bassBoost != null) {
            bassBoost.release();
        }

        if (virtualizer != null) {
            virtualizer.release();
        }

        equalizer = new Equalizer(0, sessionId);
        equalizer.setEnabled(true);

        bassBoost = new BassBoost(0, sessionId);
        bassBoost.setEnabled(true);

        virtualizer = new Virtualizer(0, sessionId);
        virtualizer.setEnabled(true);

        EqualizerSettings settings = AppSettings.getEqualizer(getApplicationContext());
        // Writes five band levels, indices 0 to 4, from the stored settings. This needs the device
        // equalizer to report at least five bands.
        if (settings != null) {
            equalizer.setBandLevel((short) 0, (short) settings.getBand1Level());
            equalizer.setBandLevel((short) 1, (short) settings.getBand2Level());
            equalizer.setBandLevel((short) 2, (short) settings.getBand3Level());
            equalizer.setBandLevel((short) 3, (short) settings.getBand4Level());
            equalizer.setBandLevel((short) 4, (short) settings.getBand5Level());
        }

        int bassBoostProgress = AppSettings.getBassBooster();
        // The Settings object is built from the string form of the current properties, so only
        // strength changes. Progress is a percentage scaled to the 0 to 1000 range; for example,
        // 40 gives 400.
        android.media.audiofx.BassBoost.Settings bassBoostSettings = new android.media.audiofx.BassBoost.Settings(bassBoost.getProperties().toString());
        bassBoostSettings.strength = (short) (bassBoostProgress * 1.0F * 1000 / 100);
        bassBoost.setProperties(bassBoostSettings);

        int virtualizerProgress = AppSettings.getVirtualizer();
        // Virtualizer progress is multiplied by 10; for example, 50 gives a strength of 500.
        virtualizer.setStrength((short) (virtualizerProgress * 10));
    }

    /**
     * Each effect is disabled, released and set to null, so that later null checks skip it.
     */
    private void releaseAudioEffects() {
        if (equalizer != null) {
            equalizer.setEnabled(false);
            equalizer.release();
            equalizer = null;
        }

        if (bassBoost != null) {
            bassBoost.setEnabled(false);
            bassBoost.release();
            bassBoost = null;
        }

        if (virtualizer != null) {
            virtualizer.setEnabled(false);
            virtualizer.release();
            virtualizer = null;
        }
    }


    /**
     * Same as startTimerReplacing except that a running timer is always restarted. The player
     * listeners use it to re-arm the timer on timeline changes and seeks.
     */
    public void startTimer(long time, boolean isPauseTimerWhenVideoPause) {
        new StringBuilder().append("startTimer: ").append(time);
        if (time > 0) {
            if (sleepTimer == null) {
                sleepTimer = new PlaybackController();

                if (timerCallback == null) {
                    timerCallback = new SleepTimerCallback();
                }
                sleepTimer.setListener(timerCallback);
            }

            sleepTimer.start(time, isPauseTimerWhenVideoPause);

            if (sleepTimer != null && sleepTimer.isPauseWhenVideoPause()) {
                if (playerController != null) {
                    if (!playerController.isPlaying()) {
                        sleepTimer.pause();
                    }
                }
            }

            if (timerCallback != null) {
                timerCallback.sendTimerUpdate(time);
            }
        }
    }

    /**
     * Turns timer events into Messenger messages for the bound client, and ends the service when
     * the timer runs out in background play.
     */
    private class SleepTimerCallback implements PlaybackEngine.PlaybackEngineListener {

        @Override
        public void onTimerTick(long position) {
            sendTimerUpdate(position);
        }

        /**
         * Sends a Bundle with "ext_timer": a positive value is the remaining time, -1 means
         * finished and -2 means cancelled. With no messenger the update is dropped, and send
         * failures are logged.
         */
        public void sendTimerUpdate(long position) {
            Bundle bundle = new Bundle();
            bundle.putLong("ext_timer", position);

            android.os.Message message = new android.os.Message();
            message.setData(bundle);

            if (timerMessenger != null) {
                try {
                    timerMessenger.send(message);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Clears the saved schedule and its flag, so the next onDestroy has nothing to restore.
         * Only in background play does it leave the foreground and stop the service.
         */
        @Override
        public void onTimerFinished() {
            sendTimerUpdate(-1);

            AppSettings.setTimerScheduleVideo(-1);
            AppSettings.setTimerScheduleVideoPauseWhenVideoPause(false);

            if (AppSettings.isBackgroundPlay()) {
                stopForeground(true);
                stopSelf();
            }
        }
    }
    /**
     * Keeps the queue in step with file deletions made elsewhere in the app.
     */
    private class DeleteVideoReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Acts only when the deleted path is the item now playing; deleting another queued
            // video through this action does nothing.
            if ("com.jalveren.ultrahdplayer.video.downloader.broadcast_action.delete_current_video".equals(action)) {
                if (playerController != null) {
                    String path = intent.getStringExtra("key_path");

                    int index = MediaQueue.getInstance().findIndexByUri(path);
                    if (index != -1) {
                        int currentIndex = -1;
                        MediaMetadataCompat metadata = playerController.getMetadata();
                        if (metadata != null) {
                            String currentPath = metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI);
                            currentIndex = MediaQueue.getInstance().findIndexByUri(currentPath);
                        }
                        if (currentIndex == index) {
                            try {
                                // Checks whether the item is last before removing it. For example,
                                // with 4 items, deleting index 3 seeks to window 0 and plays.
                                boolean isLastItem = (index == (MediaQueue.getInstance().getTimeline().getSize() -1));
                                // The list and the timeline are both cut at the same index; they
                                // must stay aligned because lookups by URI return indexes used on
                                // the timeline.
                                MediaQueue.getInstance().getItems().remove(index);
                                MediaQueue.getInstance().getTimeline().removeMediaSource(index);
                                MediaQueue.getInstance().notifyListeners();

                                if (isLastItem) {
                                    playerController.seekTo(0, 0);
                                    playerController.play();
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                        }
                    }
                }
            } else if ("com.jalveren.ultrahdplayer.video.downloader.broadcast_action.list_video_deleted".equals(action)) {
                List<String> videos = PlaybackDataHolder.getInstance().getPlaylists();

                removeDeletedVideos(videos);
            }
        }

        /**
         * Each URI is looked up again after earlier removals, so shifted indexes stay correct.
         * Listeners are notified once at the end, and an exception stops the remaining removals
         * and skips that notification.
         */
        private void removeDeletedVideos(List<String> videos) {
            if (videos != null && !videos.isEmpty()) {
                try {
                    for (String uri : videos) {
                        int index = MediaQueue.getInstance().findIndexByUri(uri);
                        if (index != -1) {
                            MediaQueue.getInstance().getItems().remove(index);
                            MediaQueue.getInstance().getTimeline().removeMediaSource(index);
                        }
                    }
                    MediaQueue.getInstance().notifyListeners();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }
    /**
     * Reapplies the audio effects when the in-process equalizer broadcast arrives, so changed
     * settings take effect during playback.
     */
    private class EqualizerReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.jalveren.ultrahdplayer.video.downloader.broadcast_action.video_equalizer".equals(intent.getAction())) {
                applyAudioEffects(audioSessionId);
            }
        }
    }
    /**
     * Analytics listener that reattaches the effects to each new audio session and saves the
     * recent video on state changes.
     */
    private class PlayerListener implements AnalyticsListener {
        @Override
        public void onAudioSessionIdChanged(AnalyticsListener.EventTime eventTime, int audioSessionId) {
            // The new session id is stored before the effects are rebuilt, so later session-id
            // requests and equalizer broadcasts use it.
            VideoService.this.audioSessionId = audioSessionId;
            applyAudioEffects(audioSessionId);
        }

        @Override
        public void onPlayerStateChanged(AnalyticsListener.EventTime eventTime, boolean playWhenReady, int playbackState) {
            if (!UR_VideoPlayerActivity.privateVideos) {
                if (MediaUtils.getVideoItem(playerController.getMetadata()) != null) {
                    PreferenceManager.getDefaultSharedPreferences(VideoService.this)
                            .edit()
                            .putString("MyRecentInfo", (new Gson()).toJson(MediaUtils.getVideoItem(playerController.getMetadata())))
                            .commit();
                }
            }

        }

    }
}
