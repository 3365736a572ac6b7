/*
 * Runs a floating video player in a system overlay window, playing the items of the shared media
 * queue. onCreate inflates the overlay, adds it to the window manager, wires its buttons, replaces
 * the inherited player listener with a local one and attaches the progress controller. Each
 * onStartCommand reads intent extras into start parameters, rebuilds the player's source list from
 * the queue, seeks, starts playback and may start a sleep timer. After that, button clicks,
 * event-bus playback states, player callbacks and timer callbacks update the overlay, restart the
 * timer or stop the service, and onDestroy saves the timer state and removes the overlay.
 */
package com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.service.popupvideo;

import gesture.DragTouchListener;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageButton;

import app.util.AppSettings;
import app.util.AppUtils;
import app.util.MediaUtils;
import app.util.PlaybackEngine;
import app.util.SubtitleSourceBuilder;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MergingMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.DefaultTimeBar;
import com.google.android.exoplayer2.ui.PlayerView;
import com.jalveren.ultrahdplayer.video.downloader.R;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.AppExecutors;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.PlaybackDataHolder;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.service.video.MediaQueue;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.service.video.VideoService;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.ui.activity.videoplayer.UR_VideoPlayerActivity;

import model.VideoItem;

import playback.PlaybackController;
import playback.PlaybackStateEvent;
import playback.ServiceStartParams;
import event.StopVideoRequest;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * player, playerController, sleepTimer, timerMessenger and playerEventListener are not declared
 * here and come from VideoService; this class adds the overlay views, the button handling and
 * position updates from its own PopupProgressController.
 */
public class PopupVideoService extends VideoService
        implements View.OnClickListener, PopupProgressController.ProgressListener {
    public PlayerView playerView;
    private WindowManager windowManager;
    private LayoutInflater layoutInflater;
    private View rootView;
    private DragTouchListener touchListener;
    private AppCompatImageButton screenSizeButton;
    private AppCompatImageButton playPauseButton;
    private TextView positionText;
    private PlayerEventListener popupPlayerListener;
    private TimerCallback popupTimerCallback;
    private String bucketDisplayName;
    private PopupProgressController popupController;
    /**
     * Valid values are 0, 1 and 2, which applyScreenSize maps to 50%, 60% and 70% of the shorter
     * screen edge; the popup starts at 1.
     */
    private int screenSizeMode = 1;

    /**
     * Returning null means a bindService call gets no binder, so the popup is driven only through
     * onStartCommand intents.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * When connected to a PlayerBinder, takes its player, shows it in the view, installs a fresh
     * drag listener and tells the controller singleton it is connected; any other binder type, or
     * a missing overlay, leaves everything unchanged.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            if (!(service instanceof PlayerBinder)) {
                return;
            }
            if (rootView == null) {
                return;
            }
            player = ((PlayerBinder) service).getPlayer();
            if (player != null) {
                playerView.setPlayer(player);
                attachTouchListener();
                PlaybackController.getInstance().notifyServiceConnected();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    /**
     * Each lookup can return null, and a missing button is simply left unwired; every button
     * except close routes to onClick, which tells them apart by view id.
     */
    private void bindViews() {
        AppCompatImageButton closeBtn = playerView.findViewById(R.id.btn_close);
        AppCompatImageButton openFullSrcBtn = playerView.findViewById(R.id.btn_open_full_screen);
        AppCompatImageButton skipNextBtn = playerView.findViewById(R.id.btn_skip_next);
        AppCompatImageButton skipPrevBtn = playerView.findViewById(R.id.btn_skip_prev);
        screenSizeButton = playerView.findViewById(R.id.btn_change_screen_size);
        playPauseButton = playerView.findViewById(R.id.btn_play_pause);
        positionText = playerView.findViewById(R.id.txt_position);

        if (closeBtn != null) {
            // Stops playback through the controller singleton before stopping the service, whose
            // onDestroy then saves timer state and removes the overlay.
            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PlaybackController.getInstance().stopPlayback();
                    stopSelf();
                }
            });
        }
        if (openFullSrcBtn != null) {
            openFullSrcBtn.setOnClickListener(this);
        }
        if (skipNextBtn != null) {
            skipNextBtn.setOnClickListener(this);
        }
        if (skipPrevBtn != null) {
            skipPrevBtn.setOnClickListener(this);
        }
        if (screenSizeButton != null) {
            screenSizeButton.setOnClickListener(this);
        }
        if (playPauseButton != null) {
            playPauseButton.setOnClickListener(this);
        }
    }

    /**
     * Does nothing without a player; otherwise replaces the player's source with one built from
     * the queue, then picks the window and position from startParams and applies play, speed and
     * mute.
     */
    private void startPlayback(ServiceStartParams startParams) {
        if (player != null) {
            boolean isTimelineChanged = false;
            long position = 0;
            int windowIndex = 0;
            List<VideoItem> items = MediaQueue.getInstance().getItems();
            if (items != null) {
                ConcatenatingMediaSource mediaSource = new ConcatenatingMediaSource();
                // Each non-null item becomes one window of the concatenated source; when a
                // subtitle source can also be built, it is merged with the video so both play as a
                // single window.
                for (VideoItem item : items) {
                    if (item == null) {
                        continue;
                    }
                    MediaSource videoSource = MediaUtils
                        .createMediaSource(AppUtils.createDataSourceFactory(this), item);
                    Uri subtitleUri = null;
                    // A failed parse is only logged and leaves subtitleUri null, which is still
                    // passed to the subtitle builder.
                    try {
                        subtitleUri = Uri.parse(item.getSubtitlePath());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    MediaSource subtitleSource = SubtitleSourceBuilder
                        .buildSubtitleSource(this, subtitleUri);
                    // An item whose video source is null adds no window at all, even when a
                    // subtitle source exists.
                    if (videoSource != null && subtitleSource != null) {
                        mediaSource.addMediaSource(
                            new MergingMediaSource(videoSource, subtitleSource));
                    } else if (videoSource != null) {
                        mediaSource.addMediaSource(videoSource);
                    }
                }
                // The new source is stored in the queue before the player is stopped and
                // re-prepared, so what was playing is discarded and the player starts from the new
                // timeline.
                MediaQueue.getInstance().setTimeline(mediaSource);
                player.stop();
                player.prepare(mediaSource);
                isTimelineChanged = true;
            }
            // Without startParams the window stays 0 and the position 0; the index lookup result
            // is clamped to at least 0 below.
            if (startParams != null) {
                windowIndex = MediaQueue.getInstance()
                    .findIndexByUri(startParams.getVideoPath());
                position = startParams.getPosition();
            }
            windowIndex = Math.max(0, windowIndex);
            Timeline currentTimeline = player.getCurrentTimeline();
            // Example with a three-window timeline: index 2 seeks to window 2 at the given
            // position, index 5 is out of range and becomes 0 first. An empty or null timeline
            // keeps the index. If the index already matches the current window, only the position
            // is sought, and only when the source was just rebuilt.
            if (windowIndex != player.getCurrentWindowIndex()) {
                if (currentTimeline == null || currentTimeline.isEmpty()
                    || windowIndex < currentTimeline.getWindowCount()) {
                } else {
                    windowIndex = 0;
                }
                player.seekTo(windowIndex, position);
            } else if (isTimelineChanged) {
                player.seekTo(position);
            }
            // The controller path is preferred when one exists; otherwise play, speed and mute are
            // set straight on the player, and mute only takes effect through setVolume(0) when the
            // player is a SimpleExoPlayer.
            if (playerController != null) {
                playerController.play();
                if (startParams != null) {
                    playerController.setPlaybackSpeed(startParams.getSpeed());
                    if (startParams.isMute()) {
                        playerController.mute();
                    }
                }
            } else {
                player.setPlayWhenReady(true);
                float speed = 1.0f;
                if (startParams != null) {
                    speed = startParams.getSpeed();
                    if (startParams.isMute()
                            && player instanceof SimpleExoPlayer) {
                        ((SimpleExoPlayer) player).setVolume(0.0f);
                    }
                }
                player.setPlaybackParameters(new PlaybackParameters(speed));
            }
        }
    }

    private int getScreenWidth() {
        return AppUtils.getScreenWidth(this);
    }

    private int getScreenHeight() {
        return AppUtils.getScreenHeight(this);
    }

    /**
     * Only the width changes; the height follows the layout. On a 1080x1920 screen the shorter
     * edge is 1080, so mode 0 gives 540 and mode 1 gives 648. In onCreate this runs before
     * bindViews, while screenSizeButton is still null, so only the width is applied there. A mode
     * outside 0 to 2 keeps the old width but still reapplies the params.
     */
    private void applyScreenSize() {
        if (rootView == null) {
            return;
        }
        int screenWidth = getScreenWidth();
        int screenHeight = getScreenHeight();
        int minEdge = Math.min(screenWidth, screenHeight);
        ViewGroup.LayoutParams layoutParams = playerView.getLayoutParams();
        if (layoutParams != null) {
            if (screenSizeMode == 0) {
                layoutParams.width = (int) (minEdge * 0.5f);
                if (screenSizeButton != null) {
                    screenSizeButton.setImageResource(R.drawable.ic_popup_small);
                }
            } else if (screenSizeMode == 1) {
                layoutParams.width = (int) (minEdge * 0.6f);
                if (screenSizeButton != null) {
                    screenSizeButton.setImageResource(R.drawable.ic_popup_normal);
                }
            } else if (screenSizeMode == 2) {
                layoutParams.width = (int) (minEdge * 0.7f);
                if (screenSizeButton != null) {
                    screenSizeButton.setImageResource(R.drawable.ic_popup_max);
                }
            }
            playerView.setLayoutParams(layoutParams);
            playerView.requestLayout();
        }
    }

    /**
     * Steps through 0, 1, 2 and back to 0, then resizes at once and updates the button icon.
     */
    private void cycleScreenSize() {
        if (screenSizeMode == 0) {
            screenSizeMode = 1;
        } else if (screenSizeMode == 1) {
            screenSizeMode = 2;
       } else if (screenSizeMode == 2) {
           screenSizeMode = 0;
       }
        applyScreenSize();
    }

    /**
     * The text comes from the service's resources, while the toast uses the context it is given,
     * which onClick passes as the application context.
     */
    public void showNoNextToast(Context context) {
        Toast.makeText(context, getString(R.string
            .no_next_video), Toast.LENGTH_SHORT).show();
    }

    public void showNoPreviousToast(Context context) {
        Toast.makeText(context, getString(R.string
            .no_previous_video), Toast.LENGTH_SHORT).show();
    }

    /**
     * Builds a new drag listener on every call from the window manager and the overlay root, so
     * both must already be set; onCreate calls it only after addView.
     */
    public void attachTouchListener() {
        touchListener = new DragTouchListener(windowManager, rootView.getRootView());
        playerView.setOnTouchListener(touchListener);
    }

    @Override
    public void onProgress(long position) {
        if (position <= 0) {
            return;
        }
        if (positionText != null) {
            positionText.setText(AppUtils.formatDuration(this, position));
        }
    }

    @Override
    public void onClick(View v) {
        // Any button can act only when playerController exists; for play/pause and the skip
        // buttons a missing controller returns at once.
        switch (v.getId()) {
            case R.id.btn_open_full_screen:
                if (playerController != null) {
                    // The current item is rebuilt from the controller's metadata and carries the
                    // current player position, which is also sent as its own extra. Speed, mute,
                    // bucket name and, when the sleep timer is running, its time and pause flag go
                    // along so the full-screen activity can carry on from the same point.
                    VideoItem item = MediaUtils.toVideoItem(playerController.getMetadata());
                    if (item == null) {
                        break;
                    }
                    long position = 0;
                    if (player != null) {
                        position = player.getCurrentPosition();
                    }
                    item.setLastPosition(position);
                    Intent intent = new Intent(this, UR_VideoPlayerActivity.class);
                    // Starting an activity from a service context needs a new task, which is why
                    // this flag is added; the popup itself is not stopped here.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("item_to_play", item);
                    intent.putExtra("ext_position", position);
                    intent.putExtra("ext_bucket_display_name", bucketDisplayName);
                    intent.putExtra("ext_video_speed", playerController.getSpeed());
                    intent.putExtra("ext_is_mute", playerController.isMuted());
                    if (sleepTimer != null && sleepTimer.isRunning()) {
                        intent.putExtra("ext_timer_schedule", sleepTimer.getTime());
                        intent.putExtra("ext_timer_schedule_pause_when_video_pause", sleepTimer.isPauseWhenVideoPause());
                    }
                    startActivity(intent);
                }
                break;
            case R.id.btn_play_pause:
                if (playerController == null) {
                    return;
                } else if (playerController.isPlaying()) {
                    playerController.pause();
                } else {
                    playerController.play();
                }
                break;
            case R.id.btn_skip_next:
                if (playerController == null) {
                    return;
                }
                if (playerController.hasNext()) {
                    playerController.skipToNext();
                } else {
                    // With no next item, a toast is posted to the main-thread executor; the
                    // application context is captured when the Runnable is created.
                    AppExecutors.getInstance().getMainThread().execute(new Runnable() {
                        private final Context context = getApplicationContext();

                        @Override
                        public final void run() {
                            showNoNextToast(context);
                        }
                    });
                }
                break;
            case R.id.btn_skip_prev:
                if (playerController == null) {
                    return;
                } else if (playerController.hasPrevious()) {
                    playerController.skipToPrevious();
                } else {
                    // Same as skip next: with no previous item the toast is posted to the main
                    // thread instead of skipping.
                    AppExecutors.getInstance().getMainThread().execute(new Runnable() {
                        private final Context context = getApplicationContext();

                        @Override
                        public final void run() {
                            showNoPreviousToast(context);
                        }
                    });
                }
                break;
            case R.id.btn_change_screen_size:
                cycleScreenSize();
                break;
        }
    }

    /**
     * Order matters: the layout is inflated and sized, the overlay window is added, and only then
     * are the buttons bound, the listeners swapped and the progress bar attached. The player is
     * used without a null check, so it must already be set when super.onCreate returns.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        popupController = new PopupProgressController();
        popupController.setProgressListener(this);
        final int layoutType;
        layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = layoutInflater.inflate(R.layout.ur_layout_popup_video_player, null, false);
        playerView = rootView.findViewById(R.id.player_view);
        applyScreenSize();
        // From Android O, overlays must use TYPE_APPLICATION_OVERLAY; older versions use
        // TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutType = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutType = WindowManager.LayoutParams.TYPE_PHONE;
        }
        // The window wraps its content; FLAG_NOT_FOCUSABLE keeps key input going to other apps and
        // lets touches outside the popup reach the windows behind, and FLAG_KEEP_SCREEN_ON keeps
        // the display on while it is visible.
        final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            layoutType,
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            PixelFormat.TRANSLUCENT);
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        if (windowManager != null) {
            windowManager.addView(rootView.getRootView(), layoutParams);
        }
        bindViews();
        popupPlayerListener = new PlayerEventListener();
        // The inherited listener is removed before the popup's own is added, so timeline and seek
        // events reach only PlayerEventListener.
        player.removeListener(playerEventListener);
        player.addListener(popupPlayerListener);
        playerView.setPlayer(player);
        attachTouchListener();
        DefaultTimeBar timeBar = playerView.findViewById(R.id.exo_progress);
        // The progress controller reports positions back through onProgress and is detached in
        // onDestroy.
        popupController.attach(player, timeBar);
    }

    /**
     * A running timer in pause-with-video mode is saved as -1, so no schedule carries over;
     * otherwise its time and flag are saved. Then the loaded flag is cleared, the overlay removed
     * and the progress controller detached before the base class cleans up.
     */
    @Override
    public void onDestroy() {
        if (sleepTimer != null && sleepTimer.isRunning()) {
            if (sleepTimer.isPauseWhenVideoPause()) {
                AppSettings.setTimerScheduleVideo(-1);
            } else {
                AppSettings.setTimerScheduleVideo(sleepTimer.getTime());
                AppSettings.setTimerScheduleVideoPauseWhenVideoPause(sleepTimer.isPauseWhenVideoPause());
            }
        }
        PlaybackDataHolder.getInstance().setLoaded(false);
        if (windowManager != null && rootView != null) {
            windowManager.removeView(rootView.getRootView());
        }
        if (popupController != null) {
            popupController.detach();
        }
        super.onDestroy();
    }

    /**
     * A null intent, as when the system restarts a sticky service, returns without touching
     * playback. Missing extras default to position 0, timer -1, no mute and speed 1.0.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            return START_STICKY;
        }
        ServiceStartParams startParams = new ServiceStartParams();
        String uri = intent.getStringExtra("ext_video_path");
        String subUri = intent.getStringExtra("ext_subtitle_path");
        String videoPathHasSubtitle = intent.getStringExtra("ext_video_path_has_subtitle");
        long position = intent.getLongExtra("ext_position", 0);
        long timer = intent.getLongExtra("ext_timer", -1);
        boolean timerPauseWhenVideoPause = intent.getBooleanExtra("ext_is_pause_timer_when_video_pause", false);
        boolean isMute = intent.getBooleanExtra("ext_is_mute", false);
        float speed = intent.getFloatExtra("ext_video_speed", 1.0f);
        bucketDisplayName = intent.getStringExtra("ext_video_bucket_display_name");
        startParams.setVideoPath(uri);
        startParams.setSubtitlePath(subUri);
        startParams.setVideoPathHasSubtitle(videoPathHasSubtitle);
        startParams.setPosition(position);
        startParams.setTimer(timer);
        startParams.setTimerPauseWhenVideoPause(timerPauseWhenVideoPause);
        startParams.setMute(isMute);
        startParams.setSpeed(speed);
        startPlayback(startParams);
        // The timer starts only after playback has begun, so startTimer can see whether the
        // controller is playing and pause the timer at once if it is not.
        if (timer > 0) {
            startTimer(timer, timerPauseWhenVideoPause);
        }
        return START_STICKY;
    }

    /**
     * Runs on the main thread, so the button icons can be changed directly here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoPlaybackStateChanged(PlaybackStateEvent event) {
        if (event != null && event.getPlaybackState() != null) {
            // State 0: nothing is loaded in the player.
            if (event.getPlaybackState().getState() == PlaybackStateCompat.STATE_NONE) {
                // The service stops on this state only when the controller also reports the media
                // has ended.
                if (playerController != null && playerController.isEnded()) {
                    stopSelf();
                }
            } else {
                // Playing shows the pause icon and paused shows the play icon; any other state
                // leaves the icon as it is.
                if (MediaUtils.isPlaying(event.getPlaybackState())) {
                    if (playPauseButton == null) {
                        return;
                    }
                    playPauseButton.setImageResource(R.drawable.ic_pause_circle_outline_white);
                } else if (MediaUtils.isPaused(event.getPlaybackState())) {
                    if (playPauseButton == null) {
                        return;
                    }
                    playPauseButton.setImageResource(R.drawable.ic_play_circle_outline_white);
                }
            }
        }
    }

    @Override
    public void onRequestStopVideo(StopVideoRequest request) {

    }

    /**
     * lastWindowIndex and periodCount store the current window and the window count; both are
     * refreshed on every timeline change.
     */
    private class PlayerEventListener implements Player.EventListener {
        int lastWindowIndex = -1;
        int periodCount = 0;

        @Override
        public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
            if (player != null) {
                lastWindowIndex = player.getCurrentWindowIndex();
                if (player.getCurrentTimeline() != null) {
                    periodCount = player.getCurrentTimeline().getWindowCount();
                }
                // In pause-with-video mode a running timer is restarted to the time left in the
                // current item: a 120000 ms item at 30000 ms gives 90000 ms.
                if (sleepTimer != null && sleepTimer.isPauseWhenVideoPause() && sleepTimer.isRunning()) {
                    if (playerController != null) {
                        VideoItem item = MediaUtils.toVideoItem(playerController.getMetadata());
                        if (item != null) {
                            startTimer(item.getDuration() - playerController.getCurrentPosition(), true);
                        }
                    }
                }
            }
        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {}

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

        }

        @Override
        public void onLoadingChanged(boolean isLoading) {

        }

        @Override
        public void onPositionDiscontinuity(int reason) {
            // Only seeks restart the timer here; the window index is then refreshed for every
            // discontinuity reason.
            if (reason == Player.DISCONTINUITY_REASON_SEEK) {
                // Let the timer run until the end of the newly current video.
                if (sleepTimer != null && sleepTimer.isPauseWhenVideoPause() && sleepTimer.isRunning()) {
                    if (playerController != null) {
                        VideoItem item = MediaUtils.toVideoItem(playerController.getMetadata());
                        if (item != null) {
                            startTimer(item.getDuration() - playerController.getCurrentPosition(), true);
                        }
                    }
                }
            }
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
        public void onSeekProcessed() {
        }

        @Override
        public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

        }
    }

    /**
     * Times of 0 or less are ignored. The timer object and its callback are created once and
     * reused, and each call restarts the timer with the new time.
     */
    @Override
    public void startTimer(long time, boolean pauseWhenVideoPause) {
        if (time > 0) {
            if (sleepTimer == null) {
                sleepTimer = new com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.ui.activity.videoplayer.PlaybackController();
                if (popupTimerCallback == null) {
                    popupTimerCallback = new TimerCallback();
                }
                sleepTimer.setListener(popupTimerCallback);
            }
            sleepTimer.start(time, pauseWhenVideoPause);
            // In pause-with-video mode a timer started while the video is not playing is paused at
            // once, so it counts down only during playback.
            if (sleepTimer != null && sleepTimer.isPauseWhenVideoPause()) {
                if (playerController != null && !playerController.isPlaying()) {
                    sleepTimer.pause();
                }
            }
            // Sends the starting time right away instead of waiting for the first tick.
            if (popupTimerCallback != null) {
                popupTimerCallback.sendTimerMessage(time);
            }
        }
    }

    /**
     * Passes the timer state to timerMessenger as a Message whose Bundle holds the remaining time
     * under "ext_timer", with -1 meaning finished.
     */
    private class TimerCallback implements PlaybackEngine.PlaybackEngineListener {

        public void sendTimerMessage(long timer) {
            Bundle data = new Bundle();
            data.putLong("ext_timer", timer);
            Message msg = new Message();
            msg.setData(data);
            // A null messenger drops the message; a RemoteException from send is only logged.
            if (timerMessenger != null) {
                try {
                    timerMessenger.send(msg);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onTimerTick(long timer) {
            sendTimerMessage(timer);
        }

        @Override
        public void onTimerFinished() {
            sendTimerMessage(-1);
            AppSettings.setTimerScheduleVideo(-1);
            AppSettings.setTimerScheduleVideoPauseWhenVideoPause(false);
            stopSelf();
        }
    }
}
