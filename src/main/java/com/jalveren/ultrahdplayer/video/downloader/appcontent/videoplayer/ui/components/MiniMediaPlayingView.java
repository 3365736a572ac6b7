/*
 * Shows a compact now-playing bar that mirrors media playback and forwards taps to the shared
 * PlaybackController. Playback state reaches it two ways: LiveData from a MediaServiceConnector,
 * observed from bindService until unbindService, and EventBus events delivered on the main thread
 * while registered between onStart and onStop. Metadata events set the title and, unless private
 * videos are active, store the current item as JSON in default shared preferences. State events
 * switch the bar's visibility and the play/pause icon. bindService has to come before onStart,
 * since onStart only connects a connector that bindService created, and each onStart needs a
 * matching onStop so the EventBus registration stays balanced.
 */
package com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.ui.components;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.preference.PreferenceManager;

import com.google.android.exoplayer2.C;
import com.google.gson.Gson;

import app.util.AppSettings;
import app.util.MediaUtils;

import com.jalveren.ultrahdplayer.video.downloader.R;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.service.media.MediaPlaybackService;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.service.media.MediaServiceConnector;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.service.media.PlaylistManager;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.service.video.MediaQueue;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.ui.activity.main.PlaybackProgressTracker;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.ui.activity.videoplayer.UR_VideoPlayerActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import event.PlaybackDataRequest;
import playback.MediaMetadataEvent;
import playback.PlaybackController;
import playback.PlaybackStateEvent;
import playback.VideoPlayerEvent;

@SuppressLint({"WrongConstant"})
public class MiniMediaPlayingView extends RelativeLayout implements View.OnClickListener {

    public ImageView closeButton;
    public ImageView playPauseButton;
    public ImageView queueButton;
    public LinearLayout miniVideoLayout;
    public TextView titleText;
    private View rootView;
    private Context context;
    private LayoutInflater inflater;

    private boolean showLayoutFlag = true;
    // Starts true so initViews shows the close button; onClick checks it again before stopping
    // playback, and setEnableCloseVideo changes both together.
    private boolean enableCloseVideo = true;
    private boolean showTitleFlag = true;
    // Checked together with a non-null openQueueListener before a queue tap is forwarded;
    // setEnableShowQueueVideo also sets the queue button's visibility.
    private boolean enableShowQueueVideo = true;
    // Null until bindService creates it; onStart, onStop, unbindService and the state observer all
    // check for null, so they can run before it exists.
    public MediaServiceConnector mediaController;
    public PlaybackProgressTracker progressTracker;
    private OnOpenVideoQueueListener openQueueListener;

    private Observer<MediaMetadataCompat> metadataObserver = new Observer<MediaMetadataCompat>() {
        @Override
        public void onChanged(MediaMetadataCompat mediaMetadata) {
        }
    };

    private TimeChangeListener progressObserver = new TimeChangeListener() {
        @Override
        public void onDurationChanged(long duration) {
        }

        @Override
        public void onPositionChanged(long position) {
        }
    };

    // Hides the bar when the connector reports STATE_NONE. If a controller is available, it then
    // asks the service for the current duration through a custom session command and refreshes the
    // current playlist item when the reply comes back.
    private Observer<PlaybackStateCompat> playbackStateObserver = new Observer<PlaybackStateCompat>() {
        @Override
        public void onChanged(PlaybackStateCompat playbackState) {
            if (playbackState != null) {
                if (playbackState.getState() == PlaybackStateCompat.STATE_NONE) {
                    miniVideoLayout.setVisibility(GONE);
                }

                // The STATE_NONE hiding above runs before these checks, so it still happens while
                // no controller is available.
                if (mediaController == null) {
                    return;
                }
                // The reply comes through a ResultReceiver whose Handler is built on the calling
                // thread's looper; LiveData calls this observer on the main thread, so the reply
                // is handled there too.
                if (mediaController.getController() == null) {
                    return;
                }
                //retrieve current media playing duration
                mediaController.getController().sendCommand("com.jalveren.ultrahdplayer.video.downloader.command.get_current_music_duration", null, new ResultReceiver(new Handler()) {
                    @Override
                    public void onReceiveResult(int resultCode, Bundle resultData) {
                        super.onReceiveResult(resultCode, resultData);
                        if (resultData != null) {
                            // A reply without the key reads as C.TIME_UNSET, the same value as an
                            // unknown duration.
                            long duration = resultData.getLong("extra_music_duration", C.TIME_UNSET);
                            // The refresh runs for any non-null reply, whatever duration it
                            // carried.
                            if (PlaylistManager.getInstance().getCurrent() != null) {
                                PlaylistManager.getInstance().getCurrent().refresh();
                            }
                            if (duration < C.TIME_UNSET) {
                            } else if (duration == C.TIME_UNSET) {
                            } else {
                            }

                        }
                    }
                });
            }
        }
    };

    // This is the only constructor, the one used for XML inflation; the inflater has to exist
    // before initViews, which uses it.
    public MiniMediaPlayingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = LayoutInflater.from(context);
        initViews(context);
    }

    private void stopPlayback() {
        PlaybackController.getInstance().stop();
    }

    private void initViews(Context context) {
        this.context = context;
        // With attachToRoot true the layout's children are added to this view and inflate returns
        // this view, so rootView is the bar itself.
        rootView = inflater.inflate(R.layout.ur_view_mini_media_playing, this, true);
        closeButton = rootView.findViewById(R.id.btn_close_video);
        playPauseButton = rootView.findViewById(R.id.btn_play_pause_video);
        queueButton = rootView.findViewById(R.id.btn_queue_video);
        miniVideoLayout = rootView.findViewById(R.id.mini_video_layout);
        titleText = rootView.findViewById(R.id.txt_title_video);
        // Created here, so bindService and unbindService find it set unless a caller replaces the
        // public field.
        progressTracker = new PlaybackProgressTracker();
        closeButton.setVisibility(enableCloseVideo ? VISIBLE : GONE);
    }

    private void togglePlayPause() {
        PlaybackController.getInstance().togglePlayPause();
    }

    //to launch videoplayer activity and pass bucketname to that
    private void openVideoPlayer() {
        // The bucket name comes from the first queue item; an empty or null queue throws inside
        // the try, and the player then starts with an empty name.
        Intent intent = new Intent(getContext(), UR_VideoPlayerActivity.class);
        String bucketDisplayName = "";
        try {
            bucketDisplayName = MediaQueue.getInstance().getItems().get(0).getBucketDisplayName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        intent.putExtra("ext_bucket_display_name", bucketDisplayName);
        if (getContext() != null) {
            getContext().startActivity(intent);
        }
    }

    //stop the playback of media
    public void closePlayer() {
        // Unlike the close button in onClick, this stops playback without checking
        // enableCloseVideo.
        stopPlayback();
    }

    //creates the media connector, sets the click listeners and starts observing playback
    public void bindService() {
        mediaController = new MediaServiceConnector(getContext(), MediaPlaybackService.class);
        miniVideoLayout.setOnClickListener(this);
        playPauseButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        queueButton.setOnClickListener(this);
        if (mediaController != null) {
            // observeForever ties the observers to no lifecycle, so they stay attached until
            // unbindService removes them.
            mediaController.getPlaybackState().observeForever(playbackStateObserver);
            mediaController.getMetadata().observeForever(metadataObserver);
        }
        if (progressTracker != null) {
            progressTracker.setProgressListener(progressObserver);
        }
    }

    //stops observing playback
    public void unbindService() {
        if (mediaController != null) {
            mediaController.getPlaybackState().removeObserver(playbackStateObserver);
            mediaController.getMetadata().removeObserver(metadataObserver);
        }
        if (progressTracker != null) {
            progressTracker.setProgressListener(null);
        }
    }

    /** Asks the service to post its state and current video again, which shows the bar with its title. */
    public void showPlayer() {
        EventBus.getDefault().post(new PlaybackDataRequest());
    }

    public void playNext() {
        PlaybackController.getInstance().skipToNext();
        // play follows skipToNext so the next item is asked to start even if playback was paused.
        PlaybackController.getInstance().play();
    }

    //connects the media connector and registers for events
    public void onStart() {
        // Without a prior bindService there is no connector to connect, but EventBus registration
        // still happens. Registering the same subscriber twice without onStop in between makes
        // EventBus throw.
        if (mediaController != null) {
            mediaController.connect();
        }
        EventBus.getDefault().register(this);
    }

    //disconnects the media connector, hides the view and unregisters from events
    public void onStop() {
        if (mediaController != null) {
            mediaController.disconnect();
        }
        // Once hidden here, the bar comes back only when a later state event arrives with
        // background play enabled.
        miniVideoLayout.setVisibility(GONE);
        EventBus.getDefault().unregister(this);
    }

    @Override
    //onclick listener for mediabutton click
    public void onClick(View view) {
        // Tapping anywhere on the bar opens the full player; the close and queue actions are also
        // gated by their enable flags.
        switch (view.getId()) {
            case R.id.mini_video_layout:
                openVideoPlayer();
                break;
            case R.id.btn_play_pause_video:
                togglePlayPause();
                break;
            case R.id.btn_close_video:
                if (enableCloseVideo) {
                    stopPlayback();
                }
                break;

            case R.id.btn_queue_video:
                if (enableShowQueueVideo && openQueueListener != null) {
                    openQueueListener.onOpenVideoQueue();
                }
                break;

            default:
                break;
        }
    }

    //these methods receive the events sent from the service
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoMediaMetadataChangedSendFromServiceViaEventbus(MediaMetadataEvent event) {
        // ThreadMode.MAIN delivers this on the UI thread. Unless private videos are active,
        // MediaUtils converts the metadata and it is stored as JSON under MyRecentInfo. The store
        // uses commit, which writes synchronously before the title is set.
        if (event != null && event.getMetadata() != null) {
            //saving recent video info to preference
            if (!UR_VideoPlayerActivity.privateVideos)
                PreferenceManager.getDefaultSharedPreferences(context).edit().putString("MyRecentInfo", new Gson().toJson(MediaUtils.fromMetadata(event.getMetadata()))).commit();
            // A missing display-name key yields null, which the TextView shows as empty text.
            titleText.setText(event.getMetadata().getString("key_display_name"));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoPlaybackStateChangedSendFromServiceViaEventbus(PlaybackStateEvent event) {
        if (event != null && event.getPlaybackState() != null) {
            // STATE_NONE always hides the bar. Any other state shows it only when background play
            // is enabled, and otherwise leaves the visibility as it was.
            if (event.getPlaybackState().getState() == PlaybackStateCompat.STATE_NONE) {
                miniVideoLayout.setVisibility(GONE);
            } else {
                if (AppSettings.isBackgroundPlay()) {
                    miniVideoLayout.setVisibility(VISIBLE);
                }
            }

            // A state that MediaUtils reports as neither playing nor paused leaves the current
            // icon in place.
            if (MediaUtils.isPlaying(event.getPlaybackState())) {
                playPauseButton.setImageResource(R.drawable.ic_pause);
            } else if (MediaUtils.isPaused(event.getPlaybackState())) {
                playPauseButton.setImageResource(R.drawable.ic_play);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoPlayerSendFromServiceViaEventbus(VideoPlayerEvent event) {
        if (event != null) {
            // the bar takes nothing from the player itself: its state and title come with the two events above
        }
    }

    // Can be called right after construction, because initViews has already found closeButton.
    public void setEnableCloseVideo(boolean enableCloseVideo) {
        this.enableCloseVideo = enableCloseVideo;
        closeButton.setVisibility(enableCloseVideo ? VISIBLE : GONE);
    }

    public void setEnableShowQueueVideo(boolean enableFlag) {
        this.enableShowQueueVideo = enableFlag;
        queueButton.setVisibility(enableShowQueueVideo ? VISIBLE : GONE);
    }

    public void setOnOpenVideoQueueListener(OnOpenVideoQueueListener openQueueListener) {
        this.openQueueListener = openQueueListener;
    }

    // Receives queue-button taps; onClick calls it only while enableShowQueueVideo is true.
    public interface OnOpenVideoQueueListener {
        void onOpenVideoQueue();
    }
}
