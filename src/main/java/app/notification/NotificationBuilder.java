/*
 * Builds the system notifications for media-session playback and for video playback. The
 * constructor creates every action and PendingIntent once. Media-button actions reach the media
 * session through MediaButtonReceiver. Video actions broadcast to NotificationActionReceiver
 * inside this package, with an extra that names the command. Each public build method first makes
 * sure its channel exists on API 26 and later, then fills a NotificationCompat builder on that
 * channel. The video build chooses play or pause from the player state and adds a tap intent that
 * opens the video player with the first queued item's bucket name.
 */
package app.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.core.app.NotificationCompat;
import androidx.media.session.MediaButtonReceiver;

import com.jalveren.ultrahdplayer.video.downloader.R;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.service.video.MediaQueue;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.ui.activity.videoplayer.UR_VideoPlayerActivity;

import java.util.List;

import model.VideoItem;

import com.google.android.exoplayer2.Player;

import receiver.BecomingNoisyHelper;
import receiver.NotificationActionReceiver;

public class NotificationBuilder {

    /**
     * Channel id used by buildMediaNotification; the channel is created on first use by
     * createNowPlayingChannel.
     */
    private static final String NOW_PLAYING_CHANNEL_ID =
            "com.jalveren.ultrahdplayer.video.downloader.service.media.NOW_PLAYING";

    /**
     * Every video intent shares one Intent action and differs only in its extra, and Intent
     * equality ignores extras, so each needs its own request code or getBroadcast would hand back
     * the same PendingIntent for all of them.
     */
    private static final int REQUEST_CODE_PREV = 502;
    private static final int REQUEST_CODE_NEXT = 503;
    private static final int REQUEST_CODE_PLAY_VIDEO = 504;
    private static final int REQUEST_CODE_PAUSE_VIDEO = 505;
    private static final int REQUEST_CODE_DESTROY_VIDEO = 506;

    /**
     * Actions that send media-button commands such as play or skip to the media session; built
     * once in the constructor.
     */
    private NotificationCompat.Action pauseAction;
    private NotificationCompat.Action previousAction;
    private NotificationCompat.Action playAction;
    private NotificationCompat.Action nextAction;

    /**
     * Bare PendingIntents carrying the same media-button commands as the actions above, without
     * icon or label.
     */
    private PendingIntent nextPendingIntent;
    private PendingIntent playPendingIntent;
    private PendingIntent previousPendingIntent;
    private PendingIntent pausePendingIntent;
    private PendingIntent stopPendingIntent;

    /**
     * Actions added by buildVideoNotification; each fires a broadcast built by
     * createVideoActionIntent.
     */
    private NotificationCompat.Action skipPrevVideoAction;
    private NotificationCompat.Action playVideoAction;
    private NotificationCompat.Action pauseVideoAction;
    private NotificationCompat.Action skipNextVideoAction;
    private NotificationCompat.Action stopVideoAction;
    private PendingIntent cancelPendingIntent;

    private NotificationCompat.Action cancelAction;
    private NotificationManager notificationManager;
    private Context context;

    /**
     * Needs a Context that outlives the notifications, since it is stored and reused by
     * createVideoActionIntent and createContentIntent on every build.
     */
    public NotificationBuilder(Context context) {
        this.context = context;
        notificationManager =
                (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

        previousAction =
                new NotificationCompat.Action(
                        R.drawable.exo_controls_previous,
                        context.getString(R.string.notification_skip_to_previous),
                        MediaButtonReceiver.buildMediaButtonPendingIntent(context, PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS));
        playAction =
                new NotificationCompat.Action(
                        R.drawable.exo_controls_play,
                        context.getString(R.string.play),
                        MediaButtonReceiver.buildMediaButtonPendingIntent(context, PlaybackStateCompat.ACTION_PLAY));
        pauseAction =
                new NotificationCompat.Action(
                        R.drawable.exo_controls_pause,
                        context.getString(R.string.pause),
                        MediaButtonReceiver.buildMediaButtonPendingIntent(context, PlaybackStateCompat.ACTION_PAUSE));
        nextAction =
                new NotificationCompat.Action(
                        R.drawable.exo_controls_next,
                        context.getString(R.string.notification_skip_to_next),
                        MediaButtonReceiver.buildMediaButtonPendingIntent(context, PlaybackStateCompat.ACTION_SKIP_TO_NEXT));

        // Stop is kept as a bare PendingIntent rather than an action.
        stopPendingIntent = MediaButtonReceiver.buildMediaButtonPendingIntent(context, PlaybackStateCompat.ACTION_STOP);

        // video
        skipPrevVideoAction = new NotificationCompat.Action(R.drawable.exo_controls_previous,
                context.getString(R.string.notification_skip_to_previous),
                createVideoActionIntent(REQUEST_CODE_PREV,
                        "com.jalveren.ultrahdplayer.video.downloader.notification_action.skip_prev_video"));

        playVideoAction = new NotificationCompat.Action(R.drawable.exo_controls_play,
                context.getString(R.string.play),
                createVideoActionIntent(REQUEST_CODE_PLAY_VIDEO,
                        "com.jalveren.ultrahdplayer.video.downloader.notification_action.play_video"));

        pauseVideoAction = new NotificationCompat.Action(R.drawable.exo_controls_pause,
                context.getString(R.string.pause),
                createVideoActionIntent(REQUEST_CODE_PAUSE_VIDEO,
                        "com.jalveren.ultrahdplayer.video.downloader.notification_action.pause_video"));

        skipNextVideoAction = new NotificationCompat.Action(R.drawable.exo_controls_next,
                context.getString(R.string.notification_skip_to_next),
                createVideoActionIntent(REQUEST_CODE_NEXT,
                        "com.jalveren.ultrahdplayer.video.downloader.notification_action.skip_next_video"));

        stopVideoAction = new NotificationCompat.Action(R.drawable.ic_clear_black,
                context.getString(R.string.cancel),
                createVideoActionIntent(REQUEST_CODE_DESTROY_VIDEO,
                        "com.jalveren.ultrahdplayer.video.downloader.notification_action.stop_video"));

        nextPendingIntent = MediaButtonReceiver.buildMediaButtonPendingIntent(context, PlaybackStateCompat.ACTION_SKIP_TO_NEXT);
        previousPendingIntent = MediaButtonReceiver.buildMediaButtonPendingIntent(context, PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS);
        playPendingIntent = MediaButtonReceiver.buildMediaButtonPendingIntent(context, PlaybackStateCompat.ACTION_PLAY);
        pausePendingIntent = MediaButtonReceiver.buildMediaButtonPendingIntent(context, PlaybackStateCompat.ACTION_PAUSE);

        // Explicit broadcast to BecomingNoisyHelper carrying its stop action; request code 0 and
        // FLAG_IMMUTABLE mean the receiver gets the intent exactly as built here.
        Intent cancelIntent = new Intent(context, BecomingNoisyHelper.class);
        cancelIntent.setAction(BecomingNoisyHelper.ACTION_STOP_MEDIA_SERVICE);
        cancelPendingIntent =
                PendingIntent.getBroadcast(context, 0, cancelIntent, PendingIntent.FLAG_IMMUTABLE);
        cancelAction = new NotificationCompat.Action(R.drawable.ic_clear_black,
                context.getString(R.string.cancel), cancelPendingIntent);
    }

    /**
     * Only reached on API 26 and later through needsMediaChannel, because NotificationChannel does
     * not exist on older platforms. IMPORTANCE_LOW shows the notification without sound.
     */
    private void createNowPlayingChannel() {
        NotificationChannel notificationChannel =
                new NotificationChannel(
                        NOW_PLAYING_CHANNEL_ID,
                        "com.jalveren.ultrahdplayer.video.downloader.service.media.channel",
                        NotificationManager.IMPORTANCE_LOW);
        notificationChannel.setDescription("Highsecure-VideoPlayer");
        notificationManager.createNotificationChannel(notificationChannel);
    }

    /**
     * The intent is scoped to this app's package, and the command is sent as the EXTRA_ACTION
     * string. The requestCode must be unique per action, as noted at the request-code constants.
     */
    private PendingIntent createVideoActionIntent(int requestCode, String action) {
        Intent intent = new Intent(NotificationActionReceiver.ACTION_NOTIFICATION_VIDEO);
        intent.putExtra(NotificationActionReceiver.EXTRA_ACTION, action);
        intent.setPackage(context.getPackageName());
        return PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Builds the tap intent that reopens the video player. The bucket name comes from the first
     * queue item. An empty queue (IndexOutOfBoundsException) or a first item that is not a
     * VideoItem (ClassCastException) is caught, and the extra keeps its initial value.
     */
    private PendingIntent createContentIntent() {
        Intent openUI = new Intent(context, UR_VideoPlayerActivity.class);
        // SINGLE_TOP reuses the player activity if it is already on top, so the intent arrives
        // through onNewIntent instead of stacking a second copy.
        openUI.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        String bucketId = "";
        try {
            List<?> videoItems = MediaQueue.getInstance().getItems();
            bucketId = ((VideoItem) videoItems.get(0)).getBucketDisplayName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        openUI.putExtra("ext_bucket_display_name", bucketId);
        // FLAG_CANCEL_CURRENT drops any earlier PendingIntent with request code 488, so the
        // freshly read bucket extra replaces the old one on each rebuild.
        return PendingIntent.getActivity(context, 488,
                openUI, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Same as createNowPlayingChannel but for the video channel id, and it is skipped when no
     * NotificationManager was obtained.
     */
    private void createPlayVideoChannel() {
        if (null != notificationManager) {
            NotificationChannel notificationChannel =
                    new NotificationChannel(
                            "com.jalveren.ultrahdplayer.video.downloader.video.NOW_PLAYING",
                            "com.jalveren.ultrahdplayer.video.downloader.video.PLAY_VIDEO_BACKGROUND",
                            NotificationManager.IMPORTANCE_LOW);
            notificationChannel.setDescription("Highsecure-VideoPlayer");
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }

    /**
     * A non-null result means the channel was already registered, so creating it again is not
     * needed.
     */
    private boolean hasNowPlayingChannel() {
        return notificationManager.getNotificationChannel(NOW_PLAYING_CHANNEL_ID) != null;
    }

    /**
     * True only on API 26 and later when the media channel is still missing. Below API 26 the
     * channel id given to the builder is ignored.
     */
    private boolean needsMediaChannel() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !hasNowPlayingChannel();
    }

    /**
     * Video-channel counterpart of needsMediaChannel.
     */
    private boolean needsVideoChannel() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !hasVideoChannel();
    }

    /**
     * Treats a missing NotificationManager as having no channel.
     */
    private boolean hasVideoChannel() {
        return null != notificationManager && notificationManager.getNotificationChannel("com.jalveren.ultrahdplayer.video.downloader.video.NOW_PLAYING") != null;
    }

    /**
     * Ensures the media channel exists, then returns a notification on it with no content, actions
     * or style set.
     */
    public Notification buildMediaNotification(MediaSessionCompat.Token mediaSessionToken, MediaControllerCompat mediaController) {
        if (needsMediaChannel()) {
            createNowPlayingChannel();
        }
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, NOW_PLAYING_CHANNEL_ID);
        return notificationBuilder.build();
    }

    public Notification buildVideoNotification(
            MediaMetadataCompat mediaMetadata,
            Player exoPlayer) {
        // Returns null when there is no metadata or the duration is -1, so callers must handle a
        // null notification. A metadata object with no duration key reads as 0 and passes this
        // check.
        if (mediaMetadata == null
                || mediaMetadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION) == -1) {
            return null;
        }

        if (needsVideoChannel()) {
            createPlayVideoChannel();
        }

        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(context, "com.jalveren.ultrahdplayer.video.downloader.video.NOW_PLAYING");

        // Action order fixes their indices: 0 previous, 1 play/pause, 2 next, 3 stop. With a null
        // player no actions are added.
        if (null != exoPlayer) {
            int state = exoPlayer.getPlaybackState();
            builder.addAction(skipPrevVideoAction);
            // Pause shows only while actually playing. For example, STATE_READY with playWhenReady
            // true gives pause, while STATE_BUFFERING with playWhenReady true gives play.
            builder.addAction((state == Player.STATE_READY && exoPlayer.getPlayWhenReady()) ? pauseVideoAction : playVideoAction);
            builder.addAction(skipNextVideoAction);
            builder.addAction(stopVideoAction);
        }

        androidx.media.app.NotificationCompat.MediaStyle mediaStyle =
                new androidx.media.app.NotificationCompat.MediaStyle().setShowCancelButton(true);

        // Index 1 is the play/pause slot added above, so the collapsed view shows just that
        // toggle.
        mediaStyle.setShowActionsInCompactView(1);

        // setOnlyAlertOnce keeps repeated rebuilds of the same notification from alerting again.
        // VISIBILITY_PUBLIC shows the full content on the lock screen. The title reads the queue's
        // display-name metadata key.
        builder
                .setContentIntent(createContentIntent())
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(mediaMetadata.getString(MediaQueue.METADATA_KEY_DISPLAY_NAME))
                .setOnlyAlertOnce(true)
                .setStyle(mediaStyle)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC);

        // The caller posts or updates the returned notification.
        return builder.build();
    }
}
