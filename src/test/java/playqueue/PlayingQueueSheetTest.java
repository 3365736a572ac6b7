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
        MediaQueue.getInstance().setItems(new ArrayList<>(Arrays.asList(a, b)));
        EventBus.getDefault().register(this);
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        sheet = new PlayingQueueSheet();
        sheet.show(activity.getSupportFragmentManager(), "VideoQueueBottomSheetDialog");
        activity.getSupportFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    // a tap on a queue row asks the service to play that video
    @Test
    public void tapPlaysTheRow() {
        sheet.recyclerView.measure(0, 0);
        sheet.recyclerView.layout(0, 0, 1000, 1000);
        sheet.recyclerView.getChildAt(1).performClick();
        assertEquals(9, ((PlayVideoRequest) posted.get(0)).getVideoId());
    }

    // the repeat/shuffle button steps order -> shuffle all -> repeat current
    @Test
    public void repeatButtonCyclesModes() {
        AppSettings.setVideoRepeatMode(0);
        sheet.repeatShuffleButton.performClick();
        sheet.repeatShuffleButton.performClick();
        assertEquals(2, AppSettings.getVideoRepeatMode());
        PlaybackModeState first = (PlaybackModeState) posted.get(0);
        PlaybackModeState second = (PlaybackModeState) posted.get(1);
        assertTrue(first.isShuffleEnabled());
        assertFalse(second.isShuffleEnabled());
        assertEquals(1, second.getRepeatMode());
    }
}
