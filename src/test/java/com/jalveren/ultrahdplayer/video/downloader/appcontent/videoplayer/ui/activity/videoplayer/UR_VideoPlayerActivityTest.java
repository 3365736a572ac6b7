/*
 * Tests the video player activity against a real VideoService created by Robolectric. setUp
 * registers the service's binder so the activity's bindService receives it, which means the screen
 * and the test share one player. The start commands the activity sends are only recorded by
 * Robolectric: deliver() replays the VideoService ones into onStartCommand and idles the main
 * looper, and action() finds a command by its "ext_action" number. Tests drive the screen through
 * shortcut-strip positions, menu items, views, touch events and lifecycle calls. They then check
 * the service player's state, AppSettings, toasts, started intents and files on disk.
 */
package com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.ui.activity.videoplayer;

import app.video.repository.MediaStoreTestSupport;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.ui.activity.equalizer.UR_EqualizerActivity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.jalveren.ultrahdplayer.video.downloader.R;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.service.video.VideoService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import android.os.Environment;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ui.DefaultTimeBar;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.filechooserdialog.UR_FileChooserDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Collections;
import java.util.ArrayList;
import java.util.List;

import adapters.ShortcutMenuAdapter;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.service.video.MediaQueue;
import com.jaygoo.widget.RangeSeekBar;
import androidx.recyclerview.widget.RecyclerView;
import app.util.AppSettings;
import model.VideoItem;

@RunWith(RobolectricTestRunner.class)
public class UR_VideoPlayerActivityTest {

    private Application app;
    private ServiceController<VideoService> serviceController;
    private VideoService service;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        MediaStoreTestSupport.forgetFileProviderRoots();
        // Created only, not started, so every onStartCommand call comes from deliver() or from a
        // test directly.
        serviceController = Robolectric.buildService(VideoService.class).create();
        service = serviceController.get();
        // Any bind to the VideoService component gets this service's binder, so the activity and
        // player() see the same player.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, VideoService.class), service.onBind(new Intent()));
    }

    @After
    public void tearDown() {
        // Destroying the service after each test stops it from carrying over into the next one.
        serviceController.destroy();
    }

    private UR_VideoPlayerActivity open(String bucket) {
        // The default path need not exist; tests using it check only commands and UI state.
        return open(bucket, "/sdcard/a.mp4");
    }

    private UR_VideoPlayerActivity open(String bucket, String path) {
        return controller(bucket, path).get();
    }

    /**
     * Item id 1 carries the path under "item_to_play", and the bucket name shows as the folder
     * title. setup() runs through resume, so the bind and the first commands are already queued
     * when this returns.
     */
    private ActivityController<UR_VideoPlayerActivity> controller(String bucket, String path) {
        VideoItem item = new VideoItem();
        item.setId(1);
        item.setPath(path);
        Intent intent = new Intent(app, UR_VideoPlayerActivity.class);
        intent.putExtra("item_to_play", item);
        intent.putExtra("ext_bucket_display_name", bucket);
        return Robolectric.buildActivity(UR_VideoPlayerActivity.class, intent).setup();
    }

    // hands every command the screen sent to the bound VideoService, as Android would
    private List<Intent> deliver() {
        List<Intent> sent = new ArrayList<>();
        Intent intent;
        // getNextStartedService pops each recorded intent, so the loop drains the queue. Every
        // intent is returned, but only those addressed to VideoService are replayed, all with
        // start id 1.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            sent.add(intent);
            if (intent.getComponent() != null && VideoService.class.getName().equals(intent.getComponent().getClassName())) {
                service.onStartCommand(intent, 0, 1);
            }
        }
        // Lets work the service posted to the main looper run before the caller checks anything.
        shadowOf(Looper.getMainLooper()).idle();
        return sent;
    }

    /**
     * Returns the first command with the given action, or null. The default -1 means intents
     * without the extra never match.
     */
    private static Intent action(List<Intent> sent, int action) {
        for (Intent intent : sent) {
            if (intent.getIntExtra("ext_action", -1) == action) {
                return intent;
            }
        }
        return null;
    }

    /**
     * Bypasses layout by creating and binding a holder for the adapter position and clicking its
     * button directly. The tests use position 0 for night mode, 1 background play, 2 popup, 4
     * speed, 5 brightness, 6 volume, 7 rotation, 8 mute and 9 screenshot.
     */
    private void clickShortcut(UR_VideoPlayerActivity activity, int position) {
        RecyclerView strip = activity.findViewById(R.id.rv_shortcut_menu);
        ShortcutMenuAdapter adapter = (ShortcutMenuAdapter) strip.getAdapter();
        ShortcutMenuAdapter.ShortcutViewHolder holder = adapter.onCreateViewHolder(strip, 0);
        adapter.onBindViewHolder(holder, position);
        holder.shortcutButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private SimpleExoPlayer player() {
        // Asks the binder each time, so the player read is always the one the service holds at
        // that moment.
        return (SimpleExoPlayer) ((VideoService.PlayerBinder) service.onBind(new Intent())).getPlayer();
    }

    // the screen binds VideoService, plays the given path through it and starts its timer channel
    @Test
    public void openBindsServiceAndAsksItToPlayThePath() {
        UR_VideoPlayerActivity activity = open("Camera");
        List<Intent> sent = deliver();
        // Action 7 carries the path to play, and action 4 carries the Parcelable timer handler the
        // service reports through.
        Intent play = action(sent, 7);
        assertNotNull(play);
        assertEquals("/sdcard/a.mp4", play.getStringExtra("ext_video_path"));
        assertNotNull(action(sent, 4).getParcelableExtra("ext_timer_handler"));
        assertSame(player(), activity.player);
        assertEquals("Camera", ((TextView) activity.findViewById(R.id.txt_title_folder)).getText().toString());
    }

    // the rotation shortcut goes auto -> landscape and is kept
    @Test
    public void rotationShortcutTurnsToLandscape() {
        UR_VideoPlayerActivity activity = open("Camera");
        clickShortcut(activity, 7);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        // The stored orientation setting is 3 after the shortcut.
        assertEquals(3, AppSettings.getVideoScreenOrientation());
    }

    // the mute shortcut silences the service's player
    @Test
    public void muteShortcutSilencesThePlayer() {
        UR_VideoPlayerActivity activity = open("Camera");
        deliver();
        // Each press toggles the volume between 0 and 1.
        clickShortcut(activity, 8);
        assertEquals(0f, player().getVolume(), 0.001f);
        clickShortcut(activity, 8);
        assertEquals(1f, player().getVolume(), 0.001f);
    }

    // the speed shortcut opens the speed panel
    @Test
    public void speedShortcutOpensSpeedPanel() {
        UR_VideoPlayerActivity activity = open("Camera");
        clickShortcut(activity, 4);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_controller_root).getVisibility());
    }

    // lock hides the controls and stops gestures; unlock brings them back
    @Test
    public void lockHidesControlsAndUnlockRestores() {
        UR_VideoPlayerActivity activity = open("Camera");
        activity.findViewById(R.id.btn_lock).performClick();
        // 600 ms of looper time lets the delayed visibility changes of lock and unlock run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.controller_layout).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_lock_open).getVisibility());
        activity.findViewById(R.id.btn_lock_open).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.controller_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_lock_open).getVisibility());
    }

    // "loop all" in the repeat menu reaches the player as repeat all, not as shuffle
    @Test
    public void repeatMenuLoopAllRepeatsAll() {
        UR_VideoPlayerActivity activity = open("Camera");
        // The first deliver() lets the service set up playback. The second carries the mode chosen
        // in the menu to the service.
        deliver();
        activity.onMenuItemClick(new RoboMenuItem(R.id.action_loop_all));
        deliver();
        assertEquals(3, AppSettings.getVideoRepeatMode());
        assertEquals(Player.REPEAT_MODE_ALL, player().getRepeatMode());
        assertFalse(player().getShuffleModeEnabled());
    }

    // the playlist panel's repeat button cycles order -> shuffle all in the player
    @Test
    public void playlistRepeatButtonTurnsShuffleOn() {
        // The stored mode starts at 0, so one click moves it to 1: shuffle on with repeat off.
        AppSettings.setVideoRepeatMode(0);
        UR_VideoPlayerActivity activity = open("Camera");
        deliver();
        activity.findViewById(R.id.btn_repeat_bottom_sheet_play_list).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, AppSettings.getVideoRepeatMode());
        assertTrue(player().getShuffleModeEnabled());
        assertEquals(Player.REPEAT_MODE_OFF, player().getRepeatMode());
    }

    // 15 minutes from the sleep timer popup start the service's timer, whose ticks show on screen
    @Test
    public void sleepTimerStartsAndShowsRemainingTime() {
        UR_VideoPlayerActivity activity = open("Camera");
        deliver();
        // Choice 1 is 15 minutes, sent as 15 × 60 × 1000 = 900000 ms under action 3.
        activity.onTimerSelected(1);
        List<Intent> sent = deliver();
        assertEquals(900000L, action(sent, 3).getLongExtra("ext_timer", 0));
        // After 1100 ms at least one tick has arrived, so the visible text reads 14:5x.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        TextView timer = activity.findViewById(R.id.text_timer);
        assertEquals(View.VISIBLE, timer.getVisibility());
        assertTrue(timer.getText().toString().startsWith("14:5"));
    }

    // a saved timer that waits while the video is paused keeps that when the player opens
    @Test
    public void savedTimerKeepsPausingWithTheVideo() {
        // A stored 600000 ms timer with the pause flag set is resent on opening, and the flag
        // travels as "ext_is_pause_timer_when_video_pause".
        AppSettings.setTimerScheduleVideo(600000L);
        AppSettings.setTimerScheduleVideoPauseWhenVideoPause(true);
        open("Camera");
        assertTrue(action(deliver(), 3).getBooleanExtra("ext_is_pause_timer_when_video_pause", false));
    }

    // dragging the speed bar to 1.5 sets the service player's speed
    @Test
    public void speedBarSetsPlaybackSpeed() {
        UR_VideoPlayerActivity activity = open("Camera");
        deliver();
        clickShortcut(activity, 4);
        RangeSeekBar bar = activity.findViewById(R.id.seekbar_speed);
        bar.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 1000, 60);
        float density = activity.getResources().getDisplayMetrics().density;
        // The formula assumes the track runs between 8 dp margins and spans 1.5 speed units from
        // 0.5. For example, at density 1: x = 8 + 984 × 1.0 / 1.5 = 664.
        float x = 8 * density + (1000 - 16 * density) * (1.5f - 0.5f) / 1.5f;
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 30, 0));
        // Press and release at the same x so the bar ends at 1.5 with no drag in between.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, 30, 0));
        assertEquals(1.5f, player().getPlaybackParameters().speed, 0.001f);
    }

    // delete in the more menu, once confirmed, removes the playing file
    @Test
    public void confirmedDeleteRemovesThePlayingFile() throws Exception {
        File file = new File(app.getCacheDir(), "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[64]);
        }
        VideoItem item = new VideoItem();
        item.setId(1);
        item.setPath(file.getAbsolutePath());
        // The queue holds only this file, so the delete targets it.
        MediaQueue.getInstance().setItems(new ArrayList<>(Collections.singletonList(item)));
        UR_VideoPlayerActivity activity = open("Camera", file.getAbsolutePath());
        deliver();
        activity.onMenuItemClick(new RoboMenuItem(R.id.action_delete));
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment warning = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("WarningDialog");
        ((AlertDialog) warning.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The delete completes on its own schedule, so this polls up to 50 times at 20 ms, about 1
        // s.
        for (int i = 0; i < 50 && file.exists(); i++) {
            Thread.sleep(20);
        }
        assertFalse(file.exists());
    }

    // a one-item queue of a file the test writes, playing in the opened screen (name "Clip"); bytes make its content
    private UR_VideoPlayerActivity openFile(String name, byte[] bytes) throws Exception {
        // The file goes in the app's files directory and is played with the display name "Clip".
        File file = new File(app.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        VideoItem item = new VideoItem();
        item.setId(1);
        item.setPath(file.getAbsolutePath());
        item.setDisplayName("Clip");
        MediaQueue.getInstance().setItems(new ArrayList<>(Collections.singletonList(item)));
        UR_VideoPlayerActivity activity = open("Camera", file.getAbsolutePath());
        deliver();
        return activity;
    }

    // with repeat off, a one-video queue has no next and no previous video; the video's name shows
    @Test
    public void skipAtQueueEndsToastsAndTitleShows() throws Exception {
        UR_VideoPlayerActivity activity = openFile("clip.mp4", new byte[64]);
        // The order entry selects repeat off, so neither skip wraps around the queue.
        activity.onMenuItemClick(new RoboMenuItem(R.id.action_order));
        deliver();
        activity.findViewById(R.id.btn_skip_next).performClick();
        assertEquals(app.getString(R.string.no_next_video), ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.btn_skip_prev).performClick();
        assertEquals(app.getString(R.string.no_previous_video), ShadowToast.getTextOfLatestToast());
        assertEquals("Clip", ((TextView) activity.findViewById(R.id.txt_display_name)).getText().toString());
    }

    // dragging the time bar past either end seeks to the duration or to 0, with the preview shown meanwhile
    @Test
    public void scrubSeeksClampedToDuration() throws Exception {
        // A one-second tone gives the player a real, known duration to clamp to.
        UR_VideoPlayerActivity activity = openTone(1);
        long duration = player().getDuration();
        assertTrue(duration > 0);
        DefaultTimeBar bar = activity.findViewById(R.id.preview_timebar_progress);
        bar.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 1000, 100);
        long t = SystemClock.uptimeMillis();
        // A press at the middle of a 1000 px bar shows the preview. Moves far past either edge
        // must clamp to the duration and to 0.
        bar.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, 50, 0));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_preview).getVisibility());
        bar.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 5000, 50, 0));
        bar.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 5000, 50, 0));
        assertEquals(duration, player().getCurrentPosition());
        bar.onTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_DOWN, 500, 50, 0));
        bar.onTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, -5000, 50, 0));
        bar.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, -5000, 50, 0));
        assertEquals(0, player().getCurrentPosition());
    }

    // a screen playing a silent WAV file of the given seconds, its duration known to the player
    private UR_VideoPlayerActivity openTone(int seconds) throws Exception {
        // 8000 Hz, mono, 8-bit gives 8000 data bytes per second, after a 44-byte header. The RIFF
        // size 36 + n is the file length minus 8. The fmt chunk holds size 16, PCM format 1, 1
        // channel, rate 8000, byte rate 8000, block align 1 and 8 bits.
        int n = 8000 * seconds;
        byte[] wav = new byte[44 + n];
        java.nio.ByteBuffer b = java.nio.ByteBuffer.wrap(wav).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + n).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes()).putInt(n);
        UR_VideoPlayerActivity activity = openFile("tone.wav", wav);
        // The duration is C.TIME_UNSET until the file is prepared, so this polls up to 100 times
        // at 20 ms, about 2 s, idling the looper each time.
        for (int i = 0; i < 100 && player().getDuration() == C.TIME_UNSET; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    // on the video a horizontal swipe seeks 100 ms a pixel; upward on the right shows "Volume: N",
    // downward on the left "Brightness: N %", both hidden after 2 s
    @Test
    public void swipesSeekAndShowOverlays() throws Exception {
        android.media.AudioManager audio = (android.media.AudioManager) app.getSystemService(android.content.Context.AUDIO_SERVICE);
        shadowOf(audio).setStreamMaxVolume(15);
        // Volume 5 out of a maximum of 15 is the starting point for the volume swipe.
        audio.setStreamVolume(android.media.AudioManager.STREAM_MUSIC, 5, 0);
        AppSettings.setScreenBrightness(0.5f);
        UR_VideoPlayerActivity activity = openTone(4);
        // Playback is paused at 0, so only the swipe moves the position.
        player().setPlayWhenReady(false);
        player().seekTo(0);
        View.OnTouchListener gestures = shadowOf(activity.playerView).getOnTouchListener();
        // 25 px to the right at 100 ms a pixel seeks to 2500 ms.
        gestures.onTouch(activity.playerView, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 200, 0));
        gestures.onTouch(activity.playerView, MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 125, 200, 0));
        gestures.onTouch(activity.playerView, MotionEvent.obtain(0, 15, MotionEvent.ACTION_UP, 125, 200, 0));
        assertEquals(2500, player().getCurrentPosition());
        // 90% of the screen width lies on the right side. The upward drag from y 400 to 150 is
        // expected to raise the volume from 5 to 7.
        float x = app.getResources().getDisplayMetrics().widthPixels * 0.9f;
        gestures.onTouch(activity.playerView, MotionEvent.obtain(0, 20, MotionEvent.ACTION_DOWN, x, 400, 0));
        gestures.onTouch(activity.playerView, MotionEvent.obtain(0, 30, MotionEvent.ACTION_MOVE, x, 150, 0));
        gestures.onTouch(activity.playerView, MotionEvent.obtain(0, 35, MotionEvent.ACTION_UP, x, 150, 0));
        assertEquals("Volume: 7", activity.volumeText.getText().toString());
        assertEquals(View.VISIBLE, activity.volumeLayout.getVisibility());
        // x / 9 is 10% of the width, on the left side. The downward drag from y 100 to 300 is
        // expected to lower brightness from 0.5 to 40 %.
        gestures.onTouch(activity.playerView, MotionEvent.obtain(0, 40, MotionEvent.ACTION_DOWN, x / 9, 100, 0));
        gestures.onTouch(activity.playerView, MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, x / 9, 300, 0));
        gestures.onTouch(activity.playerView, MotionEvent.obtain(0, 55, MotionEvent.ACTION_UP, x / 9, 300, 0));
        assertEquals("Brightness: 40 %", activity.brightnessText.getText().toString());
        // 2100 ms passes the 2 s hide delay. brightnessLayout is static, so it is read through the
        // class.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals(View.GONE, activity.volumeLayout.getVisibility());
        assertEquals(View.GONE, UR_VideoPlayerActivity.brightnessLayout.getVisibility());
    }

    // share sends the playing video through the chooser; properties opens the detail dialog; equalizer its screen
    @Test
    public void shareAndPropertiesOfThePlayingVideo() throws Exception {
        UR_VideoPlayerActivity activity = openFile("clip.mp4", new byte[64]);
        activity.onMenuItemClick(new RoboMenuItem(R.id.action_share));
        // Share starts a chooser that wraps an ACTION_SEND intent.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        activity.onMenuItemClick(new RoboMenuItem(R.id.action_properties));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("DetailDialog"));
        activity.onMenuItemClick(new RoboMenuItem(R.id.action_equalizer));
        assertEquals(UR_EqualizerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    // the chooser lists folders and .srt files, opens a folder, returns the chosen file; the service plays with it
    @Test
    public void subtitleChosenInFileChooserIsPlayed() throws Exception {
        // The storage root holds folder "subs" with a.srt, plus b.srt and c.txt. c.txt is not
        // listed, so the root shows two rows.
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        File root = Environment.getExternalStorageDirectory();
        File folder = new File(root, "subs");
        folder.mkdirs();
        File srt = new File(folder, "a.srt");
        try (FileOutputStream out = new FileOutputStream(srt)) {
            out.write("1\n00:00:00,000 --> 00:00:01,000\nHi\n".getBytes());
        }
        new File(root, "b.srt").createNewFile();
        new File(root, "c.txt").createNewFile();
        UR_VideoPlayerActivity activity = openFile("clip.mp4", new byte[64]);
        activity.onMenuItemClick(new RoboMenuItem(R.id.action_subtitle));
        Intent ask = shadowOf(activity).getNextStartedActivity();
        // The intent the activity started is handed to the chooser activity, as Android would do.
        ActivityController<UR_FileChooserDialog> chooser = Robolectric.buildActivity(UR_FileChooserDialog.class, ask).setup();
        RecyclerView list = chooser.get().fileList;
        // The listing fills the adapter later, so this polls up to 2 s for the two root rows.
        for (int i = 0; i < 100 && list.getAdapter().getItemCount() != 2; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, list.getAdapter().getItemCount());
        chooser.get().onItemClick(folder.getAbsolutePath());
        adapters.FileListAdapter files = (adapters.FileListAdapter) list.getAdapter();
        // Opening the folder also completes later, so this waits until the adapter's current path
        // is the folder.
        for (int i = 0; i < 100 && !folder.getAbsolutePath().equals(files.getCurrentPath()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, files.getItemCount());
        chooser.get().onItemClick(srt.getAbsolutePath());
        assertTrue(chooser.get().isFinishing());
        Intent result = shadowOf(chooser.get()).getResultIntent();
        assertEquals(srt.getAbsolutePath(), result.getStringExtra("file_path_selected"));
        // The chooser's result is fed back under request code 88. deliver() then lets the service
        // attach the subtitle to queue item 0.
        activity.onActivityResult(88, android.app.Activity.RESULT_OK, result);
        deliver();
        assertEquals(srt.getAbsolutePath(), MediaQueue.getInstance().getItems().get(0).getSubtitlePath());
    }

    // night mode covers the video; the brightness and volume shortcuts open their panels
    @Test
    public void nightModeAndBrightnessVolumePanels() {
        UR_VideoPlayerActivity activity = open("Camera");
        clickShortcut(activity, 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.split_view_night_mode).getVisibility());
        clickShortcut(activity, 5);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_controller_root_bight).getVisibility());
        clickShortcut(activity, 6);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_controller_root_volum).getVisibility());
    }

    // background play is kept, the screen closes and the service plays on; private videos lack it and popup
    @Test
    public void backgroundPlayClosesScreenAndServicePlaysOn() {
        // Background play starts off, so the shortcut switches it on and stores it under "BGP" in
        // the default shared preferences.
        AppSettings.setBackgroundPlay(false);
        ActivityController<UR_VideoPlayerActivity> screen = controller("Camera", "/sdcard/a.mp4");
        deliver();
        clickShortcut(screen.get(), 1);
        deliver();
        assertTrue(screen.get().isFinishing());
        assertTrue(android.preference.PreferenceManager.getDefaultSharedPreferences(app).getBoolean("BGP", false));
        // After the screen is destroyed the setting stays on and the service player keeps playing.
        screen.pause().stop().destroy();
        assertTrue(AppSettings.isBackgroundPlay());
        assertTrue(player().getPlayWhenReady());
        RecyclerView strip = open(app.getString(R.string.private_videos)).findViewById(R.id.rv_shortcut_menu);
        // For the private-videos bucket the strip has nine entries, without the background and
        // popup shortcuts.
        assertEquals(9, strip.getAdapter().getItemCount());
    }

    // popup play with the overlay permission hands over to PopupVideoService; without it asks for the permission
    @Test
    public void popupPlayStartsPopupServiceOrAsksPermission() {
        UR_VideoPlayerActivity activity = open("Camera");
        deliver();
        clickShortcut(activity, 2);
        // Without the overlay permission the click shows the "WarningOverlayPermissionDialog"
        // fragment.
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("WarningOverlayPermissionDialog"));
        org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true);
        clickShortcut(activity, 2);
        // With the permission, the click starts PopupVideoService and closes the screen.
        Intent popup = shadowOf(app).getNextStartedService();
        assertEquals(com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.service.popupvideo.PopupVideoService.class.getName(),
                popup.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    // the screenshot shortcut saves the frame through the repository: a picture file appears
    @Test
    public void screenshotShortcutSavesAFile() throws Exception {
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Screenshots are expected in a folder under the public Pictures directory. The save
        // completes later, so this polls up to 2 s for one file.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "UltraHDPlayer");
        UR_VideoPlayerActivity activity = open("Camera");
        deliver();
        clickShortcut(activity, 9);
        for (int i = 0; i < 100 && (folder.list() == null || folder.list().length == 0); i++) {
            Thread.sleep(20);
        }
        assertEquals(1, folder.list().length);
    }

    // the kept fixed-height mode comes back on opening; a click goes on to fill, with its toast and icon, kept
    @Test
    public void resizeButtonStepsModeWithToastAndIcon() {
        // Stored index 2 is fixed height, and one click moves on to 3, fill.
        AppSettings.setScreenAspectRatio(2);
        UR_VideoPlayerActivity activity = open("Camera");
        assertEquals(com.google.android.exoplayer2.ui.AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT, activity.playerView.getResizeMode());
        android.widget.ImageView scale = activity.findViewById(R.id.btn_scale);
        scale.performClick();
        assertEquals(com.google.android.exoplayer2.ui.AspectRatioFrameLayout.RESIZE_MODE_FILL, activity.playerView.getResizeMode());
        assertEquals(app.getString(R.string.full_screen), ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_full_screen, shadowOf(scale.getDrawable()).getCreatedFromResId());
        assertEquals(3, AppSettings.getScreenAspectRatio());
    }

    // when the service's timer runs out (its Messenger sends -1) the screen closes and playback stops
    @Test
    public void sleepTimerEndClosesScreenAndStopsPlayback() {
        AppSettings.setBackgroundPlay(false);
        ActivityController<UR_VideoPlayerActivity> screen = controller("Camera", "/sdcard/a.mp4");
        deliver();
        // A 1000 ms timer is sent to the service directly. 1500 ms of looper time passes its end,
        // and the -1 the service sends closes the screen.
        service.onStartCommand(new Intent(app, VideoService.class).putExtra("ext_action", 3).putExtra("ext_timer", 1000L), 0, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(screen.get().isFinishing());
        // Opening the screen stopped PopupVideoService first. Popping that entry here makes the
        // next one VideoService.
        shadowOf(app).getNextStoppedService(); // PopupVideoService, stopped on opening
        screen.pause().stop().destroy();
        // With background play off, destroying the screen pauses playback and stops VideoService.
        assertFalse(player().getPlayWhenReady());
        assertEquals(VideoService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    // the playlist panel lists the queue; a tap on a row plays that video, whose name then shows
    @Test
    public void playlistPanelTapPlaysTheRow() {
        List<VideoItem> queue = new ArrayList<>();
        for (int i = 1; i <= 2; i++) {
            VideoItem item = new VideoItem();
            item.setId(i);
            item.setPath("/sdcard/" + i + ".mp4");
            item.setDisplayName("Video " + i);
            queue.add(item);
        }
        // A two-item queue in which video 1 plays first.
        MediaQueue.getInstance().setItems(queue);
        UR_VideoPlayerActivity activity = open("Camera", "/sdcard/1.mp4");
        deliver();
        assertEquals("Video 1", ((TextView) activity.findViewById(R.id.txt_display_name)).getText().toString());
        activity.findViewById(R.id.btn_playlist).performClick();
        RecyclerView list = activity.findViewById(R.id.rv_video_play_list);
        // Measuring and laying out makes the RecyclerView create its rows, so child 1 is the
        // second video.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        assertEquals(2, list.getAdapter().getItemCount());
        list.getChildAt(1).performClick();
        // The tap sends a play command for the second path, and the title follows it.
        assertEquals("/sdcard/2.mp4", action(deliver(), 7).getStringExtra("ext_video_path"));
        assertEquals("Video 2", ((TextView) activity.findViewById(R.id.txt_display_name)).getText().toString());
    }

    // back closes the screen
    @Test
    public void backClosesTheScreen() {
        UR_VideoPlayerActivity activity = open("Camera");
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    // pausing the screen pauses playback, unless background play is on
    @Test
    public void pausingScreenPausesPlaybackUnlessBackgroundPlay() {
        // The controller is kept so pause and resume can be driven. After deliver() the player is
        // set to play.
        ActivityController<UR_VideoPlayerActivity> screen = controller("Camera", "/sdcard/a.mp4");
        deliver();
        assertTrue(player().getPlayWhenReady());
        AppSettings.setBackgroundPlay(true);
        // With background play on, pausing the screen leaves play-when-ready set.
        screen.pause();
        assertTrue(player().getPlayWhenReady());
        screen.resume();
        AppSettings.setBackgroundPlay(false);
        // With it off, the next pause clears play-when-ready.
        screen.pause();
        assertFalse(player().getPlayWhenReady());
    }
}
