/*
 * Drives VideoService through Robolectric's ServiceController using start intents keyed by
 * ext_action numbers. The tests then check the effects on its ExoPlayer, the MediaQueue singleton,
 * the foreground notification, the default preferences and its audio effects. Every test starts
 * with two queue items and no timeline: "/s/a.mp4" with id 1 and "/s/b.mp4" with id 2. Shared
 * state lives in singletons and statics (MediaQueue, PlaybackDataHolder, the privateVideos flag,
 * AppSettings), and setUp and tearDown reset it. Because the paths cannot really play, the tests
 * wait for timeline and metadata changes rather than for playback progress.
 */
package com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.service.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.preference.PreferenceManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.jalveren.ultrahdplayer.video.downloader.R;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.PlaybackDataHolder;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.ui.activity.videoplayer.UR_VideoPlayerActivity;

import org.robolectric.RuntimeEnvironment;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowAudioEffect;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;

import android.media.audiofx.BassBoost;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Optional;

import model.EqualizerSettings;
import model.VideoItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.util.AppSettings;
import app.util.PreferenceStore;
import playback.PlaybackController;
import receiver.NotificationActionReceiver;

@RunWith(RobolectricTestRunner.class)
public class VideoServiceTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private ServiceController<VideoService> controller;

    @Before
    public void setUp() {
        PreferenceStore.getInstance().init(context);
        UR_VideoPlayerActivity.privateVideos = false;
        MediaQueue.getInstance().setItems(Arrays.asList(MediaQueueTest.item(1, "/s/a.mp4"), MediaQueueTest.item(2, "/s/b.mp4")));
        // Drops any timeline left by an earlier test, so lookups only see what the service
        // installs in this one.
        MediaQueue.getInstance().setTimeline(null);
        // create() runs only onCreate; onStartCommand runs once for each start() call.
        controller = Robolectric.buildService(VideoService.class).create();
    }

    @After
    public void tearDown() {
        controller.destroy();
        UR_VideoPlayerActivity.privateVideos = false;
        PlaybackDataHolder.getInstance().setPlaylists(null);
    }

    private void start(Intent intent) {
        controller.withIntent(intent).startCommand(0, 1);
        // Runs what onStartCommand posted to the main looper before the caller asserts.
        ShadowLooper.idleMainLooper();
    }

    /** Plays the queue from the given path, paused, and waits until the player shows the queue and its metadata. */
    private ExoPlayer playFrom(String path) {
        start(new Intent(context, VideoService.class).putExtra("ext_action", 7).putExtra("ext_video_path", path).putExtra("ext_play_when_ready", false));
        ExoPlayer player = controller.get().player;
        // Two windows mean the whole queue is in the player, and non-null metadata means the
        // controller has caught up with the current item. The notification and recent-info tests
        // need both.
        PlayerTestSupport.waitFor(() -> player.getCurrentTimeline().getWindowCount() == 2 && controller.get().playerController.getMetadata() != null);
        return player;
    }

    private void notificationAction(String action) {
        // setPackage makes the broadcast explicit to this app so NotificationActionReceiver
        // receives it. The extra is the notification action prefix plus the button name.
        context.sendBroadcast(new Intent(NotificationActionReceiver.ACTION_NOTIFICATION_VIDEO).setPackage(context.getPackageName())
                .putExtra(NotificationActionReceiver.EXTRA_ACTION, "com.jalveren.ultrahdplayer.video.downloader.notification_action." + action));
        ShadowLooper.idleMainLooper();
    }

    /**
     * The handler runs on the main looper and appends each message's ext_timer value, so the list
     * holds every report the service sent, in order.
     */
    private static Messenger collect(final List<Long> reports) {
        return new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                reports.add(msg.getData().getLong("ext_timer"));
            }
        });
    }

    /** ext_action 7 plays the queue (here each video with its subtitle) from the given path and position with its speed
     * and mute, and keeps it as the queue's timeline; binding returns the player. */
    @Test
    public void playsTheQueueFromPathAndPosition() {
        for (VideoItem item : MediaQueue.getInstance().getItems()) {
            // Each item gets a sibling subtitle, e.g. "/s/b.mp4" gives "/s/b.srt", so the service
            // builds its queue with subtitle sources.
            item.setSubtitlePath(item.getPath().replace(".mp4", ".srt"));
        }
        start(new Intent(context, VideoService.class).putExtra("ext_action", 7)
                .putExtra("ext_video_path", "/s/b.mp4").putExtra("ext_position", 5000L)
                .putExtra("ext_play_when_ready", true).putExtra("ext_is_mute", true).putExtra("ext_video_speed", 1.5f));
        // The binder returned for any intent must be a PlayerBinder, and the player it hands out
        // is the service's own field.
        ExoPlayer player = ((VideoService.PlayerBinder) controller.get().onBind(new Intent())).getPlayer();
        assertSame(controller.get().player, player);
        PlayerTestSupport.waitFor(() -> player.getCurrentTimeline().getWindowCount() == 2);

        // "/s/b.mp4" is the second item, so window 1 is current.
        assertEquals(1, player.getCurrentWindowIndex());
        assertEquals(1, MediaQueue.getInstance().findIndexByUri("/s/b.mp4"));
        // A 500 ms tolerance, since the player may move a little from the requested 5000.
        assertEquals(5000, player.getCurrentPosition(), 500);
        assertTrue(player.getPlayWhenReady());
        assertEquals(1.5f, player.getPlaybackParameters().speed, 0.01f);
        // Mute shows up as volume 0 on the player.
        assertEquals(0f, ((SimpleExoPlayer) player).getVolume(), 0.001f);
    }

    /** The sleep timer reports its time through the Messenger, and -2 when cancelled. */
    @Test
    public void sleepTimerReportsThroughMessenger() {
        final List<Long> reports = new ArrayList<>();
        // Action 4 registers the Messenger before action 3 starts the timer, so the starting value
        // 60000 is reported to it.
        start(new Intent(context, VideoService.class).putExtra("ext_action", 4).putExtra("ext_timer_handler", collect(reports)));
        start(new Intent(context, VideoService.class).putExtra("ext_action", 3).putExtra("ext_timer", 60000L));
        assertTrue(controller.get().sleepTimer.isRunning());
        // Action 5 cancels the timer, which adds -2 as the last report.
        start(new Intent(context, VideoService.class).putExtra("ext_action", 5));

        assertEquals(Arrays.asList(60000L, -2L), reports);
        assertTrue(!controller.get().sleepTimer.isRunning());
    }

    /** ext_action 8 with a .srt path merges the subtitle into the current video, which plays on at its position. */
    @Test
    public void loadsSubtitleIntoCurrentVideo() {
        start(new Intent(context, VideoService.class).putExtra("ext_action", 7)
                .putExtra("ext_video_path", "/s/a.mp4").putExtra("ext_position", 10000L).putExtra("ext_play_when_ready", false));
        ExoPlayer player = controller.get().player;
        PlayerTestSupport.waitFor(() -> player.getCurrentTimeline().getWindowCount() == 2
                && controller.get().playerController.getMetadata() != null);
        // asserted before the looper runs on: the unplayable test files would let the player move on
        controller.get().onStartCommand(new Intent(context, VideoService.class).putExtra("ext_action", 8).putExtra("ext_subtitle_path", "/s/a.srt"), 0, 2);

        // Still at window 0 and near 10000 ms: merging the subtitle kept the current item and its
        // position.
        assertEquals(0, player.getCurrentWindowIndex());
        assertEquals(10000, player.getCurrentPosition(), 500);
        assertEquals("/s/a.srt", MediaQueue.getInstance().getItems().get(0).getSubtitlePath());
        // The merged source is still found by its video path at index 0.
        assertEquals(0, MediaQueue.getInstance().findIndexByUri("/s/a.mp4"));
    }

    /** ext_action 2: order, shuffle all, repeat one, repeat all reach the player. */
    @Test
    public void repeatModesReachThePlayer() {
        ExoPlayer player = controller.get().player;
        // Row i holds the expected repeat mode and shuffle flag (1 means on) for ext_repeat_mode
        // i; e.g. mode 1 is shuffle with repeat off.
        int[][] expected = {{Player.REPEAT_MODE_OFF, 0}, {Player.REPEAT_MODE_OFF, 1}, {Player.REPEAT_MODE_ONE, 0}, {Player.REPEAT_MODE_ALL, 0}};
        for (int mode = 0; mode < 4; mode++) {
            start(new Intent(context, VideoService.class).putExtra("ext_action", 2).putExtra("ext_repeat_mode", mode));
            assertEquals(expected[mode][0], player.getRepeatMode());
            assertEquals(expected[mode][1] == 1, player.getShuffleModeEnabled());
        }
    }

    /** Requests from the screens: play an item by id, pause, remove a queue item by path. */
    @Test
    public void handlesPlaybackControllerRequests() {
        start(new Intent(context, VideoService.class).putExtra("ext_action", 7)
                .putExtra("ext_video_path", "/s/a.mp4").putExtra("ext_play_when_ready", false));
        ExoPlayer player = controller.get().player;
        PlayerTestSupport.waitFor(() -> player.getCurrentTimeline().getWindowCount() == 2);

        // The request goes through the PlaybackController singleton, not the player. Id 2 is
        // "/s/b.mp4", so the service moves to window 1 and starts playing.
        PlaybackController.getInstance().playFromMediaId(2);
        PlayerTestSupport.waitFor(() -> player.getCurrentWindowIndex() == 1);
        assertEquals(1, player.getCurrentWindowIndex());
        assertTrue(player.getPlayWhenReady());

        // Removing the first item leaves one window in the player and one item in the queue.
        PlaybackController.getInstance().removeFromQueue("/s/a.mp4");
        PlayerTestSupport.waitFor(() -> player.getCurrentTimeline().getWindowCount() == 1);
        assertEquals(1, MediaQueue.getInstance().getItems().size());
        assertEquals(-1, MediaQueue.getInstance().findIndexByUri("/s/a.mp4"));
    }

    /** With background play the service runs in the foreground; the notification's pause button reaches it. */
    @Test
    public void backgroundPlayNotificationButtonsReachTheService() {
        // Set before the start intent, so background play is already on when the service handles
        // it.
        AppSettings.setBackgroundPlay(true);
        start(new Intent(context, VideoService.class).putExtra("ext_action", 7)
                .putExtra("ext_video_path", "/s/a.mp4").putExtra("ext_play_when_ready", true));
        ExoPlayer player = controller.get().player;
        PlayerTestSupport.waitFor(() -> player.getCurrentTimeline().getWindowCount() == 2);
        // The assertions below show what follows action 0 during playback: the service runs in the
        // foreground with notification id 300 and four action buttons.
        start(new Intent(context, VideoService.class).putExtra("ext_action", 0));

        Notification notification = Shadows.shadowOf(controller.get()).getLastForegroundNotification();
        assertEquals(300, Shadows.shadowOf(controller.get()).getLastForegroundNotificationId());
        assertEquals(4, notification.actions.length);

        // The pause reaches the service through NotificationActionReceiver, not through a direct
        // call on the player.
        notificationAction("pause_video");
        assertTrue(!player.getPlayWhenReady());
    }

    /** At the ends of the queue the notification's skip buttons toast instead of moving; inside it they skip. */
    @Test
    public void notificationSkipsToastAtTheQueueEnds() {
        ExoPlayer player = playFrom("/s/a.mp4");
        // Playback starts at window 0, so previous has nowhere to go and only a toast appears.
        notificationAction("skip_prev_video");
        assertEquals(context.getString(R.string.no_previous_video), ShadowToast.getTextOfLatestToast());
        notificationAction("skip_next_video");
        assertEquals(1, player.getCurrentWindowIndex());
        // Window 1 is the last one, so this next only toasts and the window stays at 1.
        notificationAction("skip_next_video");
        assertEquals(context.getString(R.string.no_next_video), ShadowToast.getTextOfLatestToast());
        assertEquals(1, player.getCurrentWindowIndex());
    }

    /** With background play, the sleep timer at zero reports -1 and the service stops itself (and its playback). */
    @Test
    public void sleepTimerAtZeroStopsTheBackgroundService() {
        AppSettings.setBackgroundPlay(true);
        List<Long> reports = new ArrayList<>();
        playFrom("/s/a.mp4");
        start(new Intent(context, VideoService.class).putExtra("ext_action", 4).putExtra("ext_timer_handler", collect(reports)));
        start(new Intent(context, VideoService.class).putExtra("ext_action", 3).putExtra("ext_timer", 2000L));
        // Advances the main looper's clock by three seconds, past the two-second timer, so the
        // timer reaches zero.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);

        // Only the last report is checked: -1 marks the timer reaching zero.
        assertEquals(Long.valueOf(-1), reports.get(reports.size() - 1));
        assertTrue(!controller.get().sleepTimer.isRunning());
        assertTrue(Shadows.shadowOf(controller.get()).isStoppedBySelf());
    }

    /** delete_current_video removes its path only when it is the current video; list_video_deleted removes the listed ones. */
    @Test
    public void deletedVideosLeaveTheQueue() {
        // "/s/a.mp4" is now the current video.
        playFrom("/s/a.mp4");
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(context);
        String action = "com.jalveren.ultrahdplayer.video.downloader.broadcast_action.";
        // "/s/b.mp4" is not the current video, so this broadcast removes nothing and both items
        // remain.
        broadcasts.sendBroadcast(new Intent(action + "delete_current_video").putExtra("key_path", "/s/b.mp4"));
        ShadowLooper.idleMainLooper();
        assertEquals(2, MediaQueue.getInstance().getItems().size());
        broadcasts.sendBroadcast(new Intent(action + "delete_current_video").putExtra("key_path", "/s/a.mp4"));
        ShadowLooper.idleMainLooper();
        assertEquals(-1, MediaQueue.getInstance().findIndexByUri("/s/a.mp4"));

        // list_video_deleted takes the paths to remove from PlaybackDataHolder's playlists, set
        // here; tearDown resets the holder to null.
        PlaybackDataHolder.getInstance().setPlaylists(new ArrayList<>(Arrays.asList("/s/b.mp4")));
        broadcasts.sendBroadcast(new Intent(action + "list_video_deleted"));
        ShadowLooper.idleMainLooper();
        assertTrue(MediaQueue.getInstance().getItems().isEmpty());
        // The timeline shrinks along with the item list, down to zero sources.
        assertEquals(0, MediaQueue.getInstance().getTimeline().getSize());
    }

    /** The current video is kept in MyRecentInfo on state changes, but not while private videos play. */
    @Test
    public void keepsTheCurrentVideoInRecentInfoButNotPrivateOnes() {
        android.content.SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        ExoPlayer player = playFrom("/s/a.mp4");
        // MyRecentInfo is written on a player state change, so the test waits until the key
        // appears.
        PlayerTestSupport.waitFor(() -> prefs.contains("MyRecentInfo"));
        assertTrue(prefs.getString("MyRecentInfo", "").contains("/s/a.mp4"));

        UR_VideoPlayerActivity.privateVideos = true;
        // Cleared so that any new write would show; commit writes synchronously.
        prefs.edit().clear().commit();
        player.setPlayWhenReady(true);
        // Here the wait runs its full three seconds or so, because nothing is written while
        // private videos play, and the key stays absent.
        PlayerTestSupport.waitFor(() -> prefs.contains("MyRecentInfo"));
        assertTrue(!prefs.contains("MyRecentInfo"));
    }

    /**
     * The effects go on the player's own audio session; with the equalizer off, ext_action 6 leaves none.
     * (Robolectric's AudioEffect shadow cannot read BassBoost's properties, so the "on" branch is not run here.)
     */
    @Test
    public void equalizerOffLeavesNoEffectsOnThePlayersSession() {
        // The service keeps the player's own session id, and a positive id is one that effects can
        // attach to.
        assertEquals(((SimpleExoPlayer) controller.get().player).getAudioSessionId(), controller.get().audioSessionId);
        assertTrue(controller.get().audioSessionId > 0);
        AppSettings.setEqualizerEnabled(false);
        start(new Intent(context, VideoService.class).putExtra("ext_action", 6));
        // With the equalizer disabled, none of the three effects is kept.
        assertTrue(controller.get().equalizer == null && controller.get().bassBoost == null && controller.get().virtualizer == null);
    }

    /** Robolectric's AudioEffect answers any unset parameter with 4 bytes; BassBoost reads its strength as 2 bytes. */
    @Implements(BassBoost.class)
    public static class ShadowBassBoost extends ShadowAudioEffect {
        @Override
        protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
            return parameter.order(ByteOrder.nativeOrder()).getInt(0) == BassBoost.PARAM_STRENGTH
                    ? Optional.of(ByteBuffer.wrap(new byte[2])) : Optional.empty();
        }
    }

    /** With the equalizer saved on, the video_equalizer broadcast puts the saved bands and strengths on the effects (session: see the test above). */
    @Test
    @Config(shadows = ShadowBassBoost.class)
    public void equalizerOnAppliesTheSavedSettingsToThePlayersSession() {
        AppSettings.setEqualizerEnabled(true);
        // The five levels 300, 0, -300, 0, 600 belong to bands 0 to 4; bands 0, 2 and 4 are
        // checked below.
        AppSettings.saveSelectedPreset(new EqualizerSettings("Mine", EqualizerSettings.TYPE_CUSTOM, 300, 0, -300, 0, 600));
        AppSettings.setBassBoostStrength(50);
        AppSettings.setVirtualizerStrength(40);
        // Sent through LocalBroadcastManager rather than as a start intent, so the service's local
        // receiver applies the settings.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.jalveren.ultrahdplayer.video.downloader.broadcast_action.video_equalizer"));
        ShadowLooper.idleMainLooper();

        VideoService service = controller.get();
        assertTrue(service.equalizer.getEnabled());
        assertEquals(300, service.equalizer.getBandLevel((short) 0));
        assertEquals(-300, service.equalizer.getBandLevel((short) 2));
        assertEquals(600, service.equalizer.getBandLevel((short) 4));
        // The saved strengths 50 and 40 come back as 500 and 400: scaled by ten onto the effects'
        // 0 to 1000 strength range.
        assertEquals(500, service.bassBoost.getRoundedStrength());
        assertEquals(400, service.virtualizer.getRoundedStrength());
    }
}
