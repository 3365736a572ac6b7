/*
 * Runs PopupVideoService with a two-item MediaQueue, a.mp4 then b.mp4, and checks the overlay
 * player. It must start on the given path and position, resize, drag, pause, skip, open the
 * full-screen activity, end itself on its timer or at the end of playback, and keep its time-left
 * label on the current item. start builds the service with path and position extras, then waits
 * until the timeline holds both items and metadata exists. click idles the main looper so posted
 * UI updates land before assertions. tearDown destroys whichever controller was assigned last.
 */
package com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.service.popupvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.jalveren.ultrahdplayer.video.downloader.R;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.service.video.MediaQueue;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.service.video.MediaQueueTest;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.service.video.PlayerTestSupport;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.ui.activity.videoplayer.UR_VideoPlayerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import app.util.AppUtils;
import app.util.PreferenceStore;
import model.VideoItem;

@RunWith(RobolectricTestRunner.class)
public class PopupVideoServiceTest {
    /**
     * The application context, used for preferences, service intents, screen size and resource
     * strings.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private ServiceController<PopupVideoService> controller;

    @Before
    public void setUp() {
        PreferenceStore.getInstance().init(context);
        // Ids 1 and 2 with paths a.mp4 and b.mp4. start begins at index 1, b.mp4.
        MediaQueue.getInstance().setItems(Arrays.asList(MediaQueueTest.item(1, "/s/a.mp4"), MediaQueueTest.item(2, "/s/b.mp4")));
    }

    @After
    public void tearDown() {
        controller.destroy();
    }

    /** Starts the popup on b.mp4 at 3 s with the given extras and waits for the queue and its metadata. */
    private PopupVideoService start(Intent extras) {
        // The path and position are added to the caller's intent, so extras a test sets, such as
        // the timer, reach the service too. startCommand(0, 1) passes no flags and start id 1.
        controller = Robolectric.buildService(PopupVideoService.class, extras.setClass(context, PopupVideoService.class)
                .putExtra("ext_video_path", "/s/b.mp4").putExtra("ext_position", 3000L)).create().startCommand(0, 1);
        PopupVideoService service = controller.get();
        // Preparation is asynchronous. Waiting for two windows and metadata keeps the index and
        // label checks from racing the load.
        PlayerTestSupport.waitFor(() -> service.player.getCurrentTimeline().getWindowCount() == 2 && service.playerController.getMetadata() != null);
        return service;
    }

    private void click(PopupVideoService service, int id) {
        service.playerView.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The popup plays the queue from the given path in an overlay; the size button grows it from 60% to 70%. */
    @Test
    public void playsInOverlayAndResizes() {
        PopupVideoService service = start(new Intent());

        assertNotNull(service.playerView.getRootView().getParent());
        assertEquals(1, service.player.getCurrentWindowIndex());
        // The width is a fraction of the shorter screen edge, truncated to int. For a 1000 px edge
        // that is 600 at first and 700 after the size button.
        int minEdge = Math.min(AppUtils.getScreenWidth(context), AppUtils.getScreenHeight(context));
        assertEquals((int) (minEdge * 0.6f), service.playerView.getLayoutParams().width);

        // Plain performClick with no looper idle: the new width must already be set when the click
        // returns.
        service.playerView.findViewById(R.id.btn_change_screen_size).performClick();
        assertEquals((int) (minEdge * 0.7f), service.playerView.getLayoutParams().width);
    }

    /** Remaining time, drag, play/pause, next at the end, previous, full screen at the same position, close. */
    @Test
    public void controlsDragAndFullScreen() {
        PopupVideoService service = start(new Intent());
        View root = service.playerView.getRootView();
        // The overlay's position lives in the root view's WindowManager.LayoutParams, not in the
        // player view's.
        int x = ((WindowManager.LayoutParams) root.getLayoutParams()).x;
        int y = ((WindowManager.LayoutParams) root.getLayoutParams()).y;
        View.OnTouchListener drag = Shadows.shadowOf(service.playerView).getOnTouchListener();
        // Down at (10, 10), then move to (40, 60): the window shifts by the difference, 30 right
        // and 50 down.
        drag.onTouch(service.playerView, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        drag.onTouch(service.playerView, MotionEvent.obtain(0, 5, MotionEvent.ACTION_MOVE, 40, 60, 0));
        assertEquals(x + 30, ((WindowManager.LayoutParams) root.getLayoutParams()).x);
        assertEquals(y + 50, ((WindowManager.LayoutParams) root.getLayoutParams()).y);

        assertTrue(service.player.getPlayWhenReady());
        click(service, R.id.btn_play_pause);
        assertFalse(service.player.getPlayWhenReady());
        // time left: 10 s video at 3 s
        assertEquals("00:07", ((TextView) service.playerView.findViewById(R.id.txt_position)).getText().toString());

        // b.mp4 is the last item, so next only shows the no-next toast. Previous then moves to
        // window 0, a.mp4.
        click(service, R.id.btn_skip_next);
        assertEquals(context.getString(R.string.no_next_video), ShadowToast.getTextOfLatestToast());
        click(service, R.id.btn_skip_prev);
        assertEquals(0, service.player.getCurrentWindowIndex());

        // The activity is started from the application context, hence the application's shadow.
        // The intent must carry the current item, a.mp4 after skipping back, and the player's
        // current position.
        click(service, R.id.btn_open_full_screen);
        Intent full = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(UR_VideoPlayerActivity.class.getName(), full.getComponent().getClassName());
        assertEquals("/s/a.mp4", ((VideoItem) full.getSerializableExtra("item_to_play")).getPath());
        assertEquals(service.player.getCurrentPosition(), full.getLongExtra("ext_position", -1));

        // Close must stop the service from inside, which isStoppedBySelf records.
        click(service, R.id.btn_close);
        assertTrue(Shadows.shadowOf(service).isStoppedBySelf());
    }

    /** The popup ends itself when its sleep timer runs out, and when it plays a 0.1 s silent WAV (its only item) to the end. */
    @Test
    public void endsAtTheEndOfItsTimerOrOfPlayback() throws Exception {
        // A 2000 ms timer; advancing the main looper by 3 seconds passes it.
        PopupVideoService timed = start(new Intent().putExtra("ext_timer", 2000L));
        assertFalse(Shadows.shadowOf(timed).isStoppedBySelf());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertTrue(Shadows.shadowOf(timed).isStoppedBySelf());
        // The timed service is destroyed here. controller is then reassigned, so tearDown destroys
        // the second service.
        controller.destroy();

        // The WAV is written by hand: a 44-byte header, then 1600 zero bytes. Mono 16-bit PCM at
        // 8000 Hz is 16000 bytes per second, so 1600 bytes last 0.1 s.
        File wav = new File(context.getCacheDir(), "s.wav");
        int data = 1600;
        ByteBuffer b = ByteBuffer.allocate(44 + data).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size is 36 plus the data size, the file length minus its first 8 bytes. The fmt
        // chunk is 16 bytes: format 1 (PCM), 1 channel, rate 8000, byte rate 16000, block align 2
        // and 16 bits per sample, followed by the data chunk header with 1600.
        b.put("RIFF".getBytes()).putInt(36 + data).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(data);
        Files.write(wav.toPath(), b.array());
        // The queue now holds only the WAV, id 3, so playback has nothing after it when it ends.
        MediaQueue.getInstance().setItems(Arrays.asList(MediaQueueTest.item(3, wav.getPath())));
        controller = Robolectric.buildService(PopupVideoService.class, new Intent(context, PopupVideoService.class)
                .putExtra("ext_video_path", wav.getPath())).create().startCommand(0, 1);
        PopupVideoService service = controller.get();
        // 4 is ExoPlayer's ended state; reaching it must have made the service stop itself.
        PlayerTestSupport.waitFor(() -> service.player.getPlaybackState() == 4);
        assertTrue(Shadows.shadowOf(service).isStoppedBySelf());
    }

    /** Time left follows the item moved to (a's 20 s at 4 s); full screen without a current item opens nothing. */
    @Test
    public void timeLeftOfTheNewItemAndFullScreenWithoutItem() {
        new PopupProgressController().attach(null, null);
        // a.mp4 is given a 20000 ms duration, so after the seek the label is 20 s minus 4 s,
        // "00:16".
        MediaQueue.getInstance().getItems().get(0).setDuration(20000);
        PopupVideoService service = start(new Intent());
        // Here the player reaches an error. The test waits for it before seeking, and the label
        // must still follow the queue item's duration.
        PlayerTestSupport.waitFor(() -> service.player.getPlayerError() != null);
        // Seeks to window 0, a.mp4, at 4000 ms, then idles so the label updates.
        service.player.seekTo(0, 4000);
        ShadowLooper.idleMainLooper();
        assertEquals("00:16", ((TextView) service.playerView.findViewById(R.id.txt_position)).getText().toString());

        // An empty timeline leaves no current item, so full screen starts no activity.
        MediaQueue.getInstance().setTimeline(new ConcatenatingMediaSource());
        click(service, R.id.btn_open_full_screen);
        assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
