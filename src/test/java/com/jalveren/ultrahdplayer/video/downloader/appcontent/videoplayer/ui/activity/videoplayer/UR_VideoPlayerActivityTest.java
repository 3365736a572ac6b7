package com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.ui.activity.videoplayer;

import app.video.repository.MediaStoreTestSupport;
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
        serviceController = Robolectric.buildService(VideoService.class).create();
        service = serviceController.get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, VideoService.class), service.onBind(new Intent()));
    }

    @After
    public void tearDown() {
        serviceController.destroy();
    }

    private UR_VideoPlayerActivity open(String bucket) {
        return open(bucket, "/sdcard/a.mp4");
    }

    private UR_VideoPlayerActivity open(String bucket, String path) {
        return controller(bucket, path).get();
    }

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
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            sent.add(intent);
            if (intent.getComponent() != null && VideoService.class.getName().equals(intent.getComponent().getClassName())) {
                service.onStartCommand(intent, 0, 1);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return sent;
    }

    private static Intent action(List<Intent> sent, int action) {
        for (Intent intent : sent) {
            if (intent.getIntExtra("ext_action", -1) == action) {
                return intent;
            }
        }
        return null;
    }

    private void clickShortcut(UR_VideoPlayerActivity activity, int position) {
        RecyclerView strip = activity.findViewById(R.id.rv_shortcut_menu);
        ShortcutMenuAdapter adapter = (ShortcutMenuAdapter) strip.getAdapter();
        ShortcutMenuAdapter.ShortcutViewHolder holder = adapter.onCreateViewHolder(strip, 0);
        adapter.onBindViewHolder(holder, position);
        holder.shortcutButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private SimpleExoPlayer player() {
        return (SimpleExoPlayer) ((VideoService.PlayerBinder) service.onBind(new Intent())).getPlayer();
    }

    // job 1: the screen binds VideoService, plays the given path through it and starts its timer channel
    @Test
    public void openBindsServiceAndAsksItToPlayThePath() {
        UR_VideoPlayerActivity activity = open("Camera");
        List<Intent> sent = deliver();
        Intent play = action(sent, 7);
        assertNotNull(play);
        assertEquals("/sdcard/a.mp4", play.getStringExtra("ext_video_path"));
        assertNotNull(action(sent, 4).getParcelableExtra("ext_timer_handler"));
        assertSame(player(), activity.player);
        assertEquals("Camera", ((TextView) activity.findViewById(R.id.txt_title_folder)).getText().toString());
    }

    // job 5: the rotation shortcut goes auto -> landscape and is kept
    @Test
    public void rotationShortcutTurnsToLandscape() {
        UR_VideoPlayerActivity activity = open("Camera");
        clickShortcut(activity, 7);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertEquals(3, AppSettings.getVideoScreenOrientation());
    }

    // job 5: the mute shortcut silences the service's player
    @Test
    public void muteShortcutSilencesThePlayer() {
        UR_VideoPlayerActivity activity = open("Camera");
        deliver();
        clickShortcut(activity, 8);
        assertEquals(0f, player().getVolume(), 0.001f);
        clickShortcut(activity, 8);
        assertEquals(1f, player().getVolume(), 0.001f);
    }

    // job 6: the speed shortcut opens the speed panel
    @Test
    public void speedShortcutOpensSpeedPanel() {
        UR_VideoPlayerActivity activity = open("Camera");
        clickShortcut(activity, 4);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_controller_root).getVisibility());
    }

    // job 4: lock hides the controls and stops gestures; unlock brings them back
    @Test
    public void lockHidesControlsAndUnlockRestores() {
        UR_VideoPlayerActivity activity = open("Camera");
        activity.findViewById(R.id.btn_lock).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.controller_layout).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_lock_open).getVisibility());
        activity.findViewById(R.id.btn_lock_open).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.controller_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_lock_open).getVisibility());
    }

    // job 9: "loop all" in the repeat menu reaches the player as repeat all, not as shuffle
    @Test
    public void repeatMenuLoopAllRepeatsAll() {
        UR_VideoPlayerActivity activity = open("Camera");
        deliver();
        activity.onMenuItemClick(new RoboMenuItem(R.id.action_loop_all));
        deliver();
        assertEquals(3, AppSettings.getVideoRepeatMode());
        assertEquals(Player.REPEAT_MODE_ALL, player().getRepeatMode());
        assertFalse(player().getShuffleModeEnabled());
    }

    // job 10: the playlist panel's repeat button cycles order -> shuffle all in the player
    @Test
    public void playlistRepeatButtonTurnsShuffleOn() {
        AppSettings.setVideoRepeatMode(0);
        UR_VideoPlayerActivity activity = open("Camera");
        deliver();
        activity.findViewById(R.id.btn_repeat_bottom_sheet_play_list).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, AppSettings.getVideoRepeatMode());
        assertTrue(player().getShuffleModeEnabled());
        assertEquals(Player.REPEAT_MODE_OFF, player().getRepeatMode());
    }

    // job 8: 15 minutes from the sleep timer popup start the service's timer, whose ticks show on screen
    @Test
    public void sleepTimerStartsAndShowsRemainingTime() {
        UR_VideoPlayerActivity activity = open("Camera");
        deliver();
        activity.onTimerSelected(1);
        List<Intent> sent = deliver();
        assertEquals(900000L, action(sent, 3).getLongExtra("ext_timer", 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        TextView timer = activity.findViewById(R.id.text_timer);
        assertEquals(View.VISIBLE, timer.getVisibility());
        assertTrue(timer.getText().toString().startsWith("14:5"));
    }

    // job 6: dragging the speed bar to 1.5 sets the service player's speed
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
        float x = 8 * density + (1000 - 16 * density) * (1.5f - 0.5f) / 1.5f;
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 30, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, 30, 0));
        assertEquals(1.5f, player().getPlaybackParameters().speed, 0.001f);
    }

    // job 9: delete in the more menu, once confirmed, removes the playing file
    @Test
    public void confirmedDeleteRemovesThePlayingFile() throws Exception {
        File file = new File(app.getCacheDir(), "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[64]);
        }
        VideoItem item = new VideoItem();
        item.setId(1);
        item.setPath(file.getAbsolutePath());
        MediaQueue.getInstance().setItems(new ArrayList<>(Collections.singletonList(item)));
        UR_VideoPlayerActivity activity = open("Camera", file.getAbsolutePath());
        deliver();
        activity.onMenuItemClick(new RoboMenuItem(R.id.action_delete));
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment warning = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("WarningDialog");
        ((AlertDialog) warning.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 50 && file.exists(); i++) {
            Thread.sleep(20);
        }
        assertFalse(file.exists());
    }

    // a one-item queue of a file the test writes, playing in the opened screen (name "Clip"); bytes make its content
    private UR_VideoPlayerActivity openFile(String name, byte[] bytes) throws Exception {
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

    // job 1: with repeat off, a one-video queue has no next and no previous video; the video's name shows
    @Test
    public void skipAtQueueEndsToastsAndTitleShows() throws Exception {
        UR_VideoPlayerActivity activity = openFile("clip.mp4", new byte[64]);
        activity.onMenuItemClick(new RoboMenuItem(R.id.action_order));
        deliver();
        activity.findViewById(R.id.btn_skip_next).performClick();
        assertEquals(app.getString(R.string.no_next_video), ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.btn_skip_prev).performClick();
        assertEquals(app.getString(R.string.no_previous_video), ShadowToast.getTextOfLatestToast());
        assertEquals("Clip", ((TextView) activity.findViewById(R.id.txt_display_name)).getText().toString());
    }

    // job 2: dragging the time bar past either end seeks to the duration or to 0, with the preview shown meanwhile
    @Test
    public void scrubSeeksClampedToDuration() throws Exception {
        byte[] wav = new byte[44 + 8000];
        java.nio.ByteBuffer b = java.nio.ByteBuffer.wrap(wav).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + 8000).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes()).putInt(8000);
        UR_VideoPlayerActivity activity = openFile("tone.wav", wav);
        for (int i = 0; i < 100 && player().getDuration() == C.TIME_UNSET; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        long duration = player().getDuration();
        assertTrue(duration > 0);
        DefaultTimeBar bar = activity.findViewById(R.id.preview_timebar_progress);
        bar.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 1000, 100);
        long t = SystemClock.uptimeMillis();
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

    // job 9: share sends the playing video through the chooser; properties opens the detail dialog
    @Test
    public void shareAndPropertiesOfThePlayingVideo() throws Exception {
        UR_VideoPlayerActivity activity = openFile("clip.mp4", new byte[64]);
        activity.onMenuItemClick(new RoboMenuItem(R.id.action_share));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        activity.onMenuItemClick(new RoboMenuItem(R.id.action_properties));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("DetailDialog"));
    }

    // job 9: the chooser lists folders and .srt files, opens a folder, returns the chosen file; the service plays with it
    @Test
    public void subtitleChosenInFileChooserIsPlayed() throws Exception {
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
        ActivityController<UR_FileChooserDialog> chooser = Robolectric.buildActivity(UR_FileChooserDialog.class, ask).setup();
        RecyclerView list = chooser.get().fileList;
        for (int i = 0; i < 100 && list.getAdapter().getItemCount() != 2; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, list.getAdapter().getItemCount());
        chooser.get().onItemClick(folder.getAbsolutePath());
        adapters.FileListAdapter files = (adapters.FileListAdapter) list.getAdapter();
        for (int i = 0; i < 100 && !folder.getAbsolutePath().equals(files.getCurrentPath()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, files.getItemCount());
        chooser.get().onItemClick(srt.getAbsolutePath());
        assertTrue(chooser.get().isFinishing());
        Intent result = shadowOf(chooser.get()).getResultIntent();
        assertEquals(srt.getAbsolutePath(), result.getStringExtra("file_path_selected"));
        activity.onActivityResult(88, android.app.Activity.RESULT_OK, result);
        deliver();
        assertEquals(srt.getAbsolutePath(), MediaQueue.getInstance().getItems().get(0).getSubtitlePath());
    }

    // job 13: back closes the screen
    @Test
    public void backClosesTheScreen() {
        UR_VideoPlayerActivity activity = open("Camera");
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    // job 13: pausing the screen pauses playback, unless background play is on
    @Test
    public void pausingScreenPausesPlaybackUnlessBackgroundPlay() {
        ActivityController<UR_VideoPlayerActivity> screen = controller("Camera", "/sdcard/a.mp4");
        deliver();
        assertTrue(player().getPlayWhenReady());
        AppSettings.setBackgroundPlay(true);
        screen.pause();
        assertTrue(player().getPlayWhenReady());
        screen.resume();
        AppSettings.setBackgroundPlay(false);
        screen.pause();
        assertFalse(player().getPlayWhenReady());
    }
}
