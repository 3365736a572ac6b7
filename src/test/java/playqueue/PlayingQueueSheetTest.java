/*
 * Opens PlayingQueueSheet under Robolectric over a two-item MediaQueue (ids 7 and 9). It checks
 * what the sheet's buttons, rows and drag callback do to the queue, to a running VideoService's
 * player and to EventBus posts, which the test object records in posted in arrival order. The
 * delete and drag tests also start the service through playing() and poll its player with waitFor,
 * because the player applies changes asynchronously.
 */
package playqueue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.service.video.MediaQueue;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.util.AppSettings;
import app.util.PreferenceStore;
import event.PlayVideoRequest;
import model.VideoItem;
import playback.PlaybackModeState;
import android.content.Intent;
import com.google.android.exoplayer2.Player;
import com.jalveren.ultrahdplayer.video.downloader.R;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.service.video.VideoService;

@RunWith(RobolectricTestRunner.class)
public class PlayingQueueSheetTest {

    private final List<Object> posted = new ArrayList<>();
    private PlayingQueueSheet sheet;

    @Subscribe
    public void onMode(PlaybackModeState state) {
        posted.add(state);
    }

    @Subscribe
    public void onPlay(PlayVideoRequest request) {
        posted.add(request);
    }

    @Before
    public void setUp() {
        PreferenceStore.getInstance().init(RuntimeEnvironment.getApplication());
        VideoItem a = new VideoItem();
        a.setId(7);
        a.setPath("/s/a.mp4");
        VideoItem b = new VideoItem();
        b.setId(9);
        b.setPath("/s/b.mp4");
        // MediaQueue is a singleton, so each setUp resets it; the items go in as a resizable
        // ArrayList rather than the fixed-size Arrays.asList view.
        MediaQueue.getInstance().setItems(new ArrayList<>(Arrays.asList(a, b)));
        // Registered before the sheet opens, so posts made while it shows are caught; tearDown
        // unregisters because the default bus outlives the test instance.
        EventBus.getDefault().register(this);
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        sheet = new PlayingQueueSheet();
        sheet.show(activity.getSupportFragmentManager(), "VideoQueueBottomSheetDialog");
        // Commits show() at once, and idling the main looper runs the work it posted, so the
        // sheet's views exist before any test starts.
        activity.getSupportFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        if (service != null) {
            service.destroy();
        }
    }

    private org.robolectric.android.controller.ServiceController<VideoService> service;

    // VideoService playing the queue from /s/a.mp4; the sheet's rows laid out; returns the service's player
    private Player playing() throws Exception {
        service = Robolectric.buildService(VideoService.class).create();
        service.get().onStartCommand(new Intent().putExtra("ext_action", 7).putExtra("ext_video_path", "/s/a.mp4"), 0, 1);
        // Without a measure and layout pass the RecyclerView has no child rows, and getChildAt or
        // findViewHolderForAdapterPosition would find nothing.
        sheet.recyclerView.measure(0, 0);
        sheet.recyclerView.layout(0, 0, 1000, 1000);
        return ((VideoService.PlayerBinder) service.get().onBind(new Intent())).getPlayer();
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws Exception {
        // Polls at most 100 times, 20 ms apart (about 2 s), idling the main looper on each pass so
        // posted work runs, then fails if the condition still does not hold.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    // a row's delete button removes that video from the queue and from the service's player
    @Test
    public void deleteRemovesFromQueueAndPlayer() throws Exception {
        Player player = playing();
        // Child 1 is the row of id 9. After the click only id 7 is left, and the player's timeline
        // must drop to one window.
        sheet.recyclerView.getChildAt(1).findViewById(R.id.btn_delete).performClick();
        assertEquals(1, MediaQueue.getInstance().getItems().size());
        assertEquals(7, MediaQueue.getInstance().getItems().get(0).getId());
        waitFor(() -> player.getCurrentTimeline().getWindowCount() == 1);
    }

    // dragging the playing row below the other reorders the queue and the player's timeline
    @Test
    public void dragReordersQueueAndPlayer() throws Exception {
        Player player = playing();
        // Both items must be in the player's timeline before the move, or there would be no second
        // window to reorder.
        waitFor(() -> player.getCurrentTimeline().getWindowCount() == 2);
        sheet.touchCallback.onMove(sheet.recyclerView, sheet.recyclerView.findViewHolderForAdapterPosition(0),
                sheet.recyclerView.findViewHolderForAdapterPosition(1));
        assertEquals(9, MediaQueue.getInstance().getItems().get(0).getId());
        assertEquals(1, MediaQueue.getInstance().findIndexByUri("/s/a.mp4"));
        // The playing file moved from index 0 to 1, and the player's current window has to follow
        // it there.
        waitFor(() -> player.getCurrentWindowIndex() == 1);
    }

    // a tap on a queue row asks the service to play that video
    @Test
    public void tapPlaysTheRow() {
        sheet.recyclerView.measure(0, 0);
        sheet.recyclerView.layout(0, 0, 1000, 1000);
        sheet.recyclerView.getChildAt(1).performClick();
        // The cast of posted.get(0) also shows that opening the sheet posted nothing before the
        // tap.
        assertEquals(9, ((PlayVideoRequest) posted.get(0)).getVideoId());
    }

    // the repeat/shuffle button steps order -> shuffle all -> repeat current
    @Test
    public void repeatButtonCyclesModes() {
        AppSettings.setVideoRepeatMode(0);
        // From stored mode 0, two clicks give stored 2. The first post turns shuffle on; the
        // second turns it off with repeat mode 1, ExoPlayer's REPEAT_MODE_ONE.
        sheet.repeatShuffleButton.performClick();
        sheet.repeatShuffleButton.performClick();
        assertEquals(2, AppSettings.getVideoRepeatMode());
        PlaybackModeState first = (PlaybackModeState) posted.get(0);
        PlaybackModeState second = (PlaybackModeState) posted.get(1);
        assertTrue(first.isShuffleEnabled());
        assertFalse(second.isShuffleEnabled());
        assertEquals(1, second.getRepeatMode());
    }

    // a sheet opened with a stored mode shows it before any playback event
    @Test
    public void opensShowingTheStoredMode() {
        AppSettings.setVideoRepeatMode(3);
        // A fresh activity and sheet, so the stored 3 is read while this sheet opens rather than
        // by the sheet from setUp.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        PlayingQueueSheet opened = new PlayingQueueSheet();
        opened.show(activity.getSupportFragmentManager(), "VideoQueueBottomSheetDialog");
        activity.getSupportFragmentManager().executePendingTransactions();
        assertEquals(activity.getString(R.string.loop_all), opened.currentStateText.getText().toString());
    }
}
