/*
 * Tests the home screen in three areas: the recent-video card, the mini player bar and the options
 * menu. The card is built from a JSON string in default shared preferences. The bar is driven by
 * EventBus playback events, and the menu entries start other activities. Each test builds a fresh
 * UR_MainActivity after setUp prepares the test media store and playback service. Button effects
 * are seen either as started intents or through the Requests subscriber on the default EventBus.
 */
package com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.ui.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.View;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.jalveren.ultrahdplayer.video.downloader.R;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.ui.activity.videoplayer.UR_VideoPlayerActivity;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.ui.activity.searchvideo.UR_SearchVideoActivity;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.ui.activity.setenterpin.UR_SetEnterPinActivity;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.ui.components.MiniMediaPlayingView;

import java.util.ArrayList;
import java.util.List;

import app.util.AppSettings;
import app.video.repository.MediaStoreTestSupport;
import event.PlayPauseRequest;
import event.StopVideoRequest;
import model.VideoItem;
import playback.MediaMetadataEvent;
import playback.PlaybackStateEvent;
import playqueue.PlayingQueueSheet;
import ui.base.BaseFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UR_MainActivityTest {

    /**
     * Subscriber that records play/pause and stop requests in arrival order, so a test can check
     * both which events were posted and their sequence.
     */
    public static class Requests {
        public final List<Object> got = new ArrayList<>();

        @Subscribe
        public void onPlayPause(PlayPauseRequest request) {
            got.add(request);
        }

        @Subscribe
        public void onStop(StopVideoRequest request) {
            got.add(request);
        }
    }

    @Before
    public void setUp() throws Exception {
        MediaStoreTestSupport.setUp(true);
        MediaStoreTestSupport.bindMediaPlaybackService();
        // A static field, reset before every test so a value left by one test cannot carry into
        // the next.
        BaseFragment.permissionRequesting = false;
    }

    /**
     * Uses commit rather than apply, so the value is written synchronously before the activity is
     * built.
     */
    private static void recent(String json) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("MyRecentInfo", json).commit();
    }

    private static String text(UR_MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void recentVideoCardShowsAndOpensThePlayer() {
        // A duration of 65000 ms is 65 seconds, which the card shows as 01:05.
        recent("{\"path\":\"/sdcard/a.mp4\",\"title\":\"a\",\"duration\":65000}");
        UR_MainActivity activity = Robolectric.buildActivity(UR_MainActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_recentmain).getVisibility());
        assertEquals("a", text(activity, R.id.tv_recentvideotitle));
        assertEquals("01:05", text(activity, R.id.tv_recentvideoduration));

        // Tapping the thumbnail opens the player with the stored path and the searching flag set.
        activity.findViewById(R.id.iv_recentvideothumb).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(UR_VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("/sdcard/a.mp4", ((VideoItem) play.getSerializableExtra("item_to_play")).getPath());
        assertTrue(play.getBooleanExtra("extra_open_from_searching", false));
    }

    @Test
    public void noRecentVideoHidesTheCard() {
        recent("");
        UR_MainActivity activity = Robolectric.buildActivity(UR_MainActivity.class).setup().get();
        assertEquals(View.GONE, activity.findViewById(R.id.ll_recentmain).getVisibility());
    }

    @Test
    public void miniPlayerShowsTitleAndSendsItsButtons() {
        // Background play is turned on before the activity is built, so it is on from creation.
        AppSettings.setBackgroundPlay(true);
        UR_MainActivity activity = Robolectric.buildActivity(UR_MainActivity.class).setup().get();
        MiniMediaPlayingView mini = activity.miniPlayingView;
        Requests requests = new Requests();
        // The default EventBus is shared by the whole process. The subscriber is unregistered in
        // finally, even when an assertion fails, so it cannot catch events in later tests.
        EventBus.getDefault().register(requests);
        try {
            // A PLAYING state alone makes the bar visible, before any metadata arrives.
            EventBus.getDefault().post(new PlaybackStateEvent(new PlaybackStateCompat.Builder()
                    .setState(PlaybackStateCompat.STATE_PLAYING, 0, 1f).build()));
            assertEquals(View.VISIBLE, mini.miniVideoLayout.getVisibility());
            EventBus.getDefault().post(new MediaMetadataEvent(new MediaMetadataCompat.Builder()
                    .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, "7")
                    .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI, "/sdcard/clip.mp4")
                    .putString(MediaMetadataCompat.METADATA_KEY_TITLE, "clip")
                    .putString("key_display_name", "clip.mp4")
                    .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, 5000).build()));
            // The bar shows the key_display_name value, clip.mp4, not METADATA_KEY_TITLE.
            assertEquals("clip.mp4", mini.titleText.getText().toString());
            // the title change refreshes the recent card from what the bar saved
            assertEquals("clip", text(activity, R.id.tv_recentvideotitle));

            // Each button posts one request, so play/pause then close gives exactly two, in that
            // order.
            mini.playPauseButton.performClick();
            mini.closeButton.performClick();
            assertEquals(2, requests.got.size());
            assertTrue(requests.got.get(0) instanceof PlayPauseRequest);
            assertTrue(requests.got.get(1) instanceof StopVideoRequest);

            // The queue sheet is added by a fragment transaction, so the looper is idled before
            // the sheet is looked up.
            mini.queueButton.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(activity.getSupportFragmentManager().findFragmentByTag("VideoQueueBottomSheetDialog") instanceof PlayingQueueSheet);
        } finally {
            EventBus.getDefault().unregister(requests);
        }
    }

    /**
     * Returns the class name of the activity a menu item starts. The assert fails the test when
     * the activity does not handle the item, and idling lets posted work start the activity first.
     */
    private static String opens(UR_MainActivity activity, int menuId) {
        assertTrue(shadowOf(activity).clickMenuItem(menuId));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void optionsMenuOpensSearchPinAndStatusSaver() {
        UR_MainActivity activity = Robolectric.buildActivity(UR_MainActivity.class).setup().get();
        assertEquals(UR_SearchVideoActivity.class.getName(), opens(activity, R.id.action_search));
        // Each call consumes the next started intent, so the checks follow menu order. The last
        // target shares the simple name UR_MainActivity with this screen, so it is named by its
        // full package.
        assertEquals(UR_SetEnterPinActivity.class.getName(), opens(activity, R.id.action_folder_lock));
        // after the interstitial (the ad stand-in closes at once)
        assertEquals(com.jalveren.ultrahdplayer.video.downloader.appcontent.WhatsAppStory.W_activity.UR_MainActivity.class.getName(),
                opens(activity, R.id.action_folder_saver));
    }
}
