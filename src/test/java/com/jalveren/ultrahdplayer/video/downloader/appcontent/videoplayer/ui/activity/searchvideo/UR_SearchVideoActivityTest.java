/*
 * Tests the search screen against two media-store videos, Cat.mp4 in Movies and dog.mp4 in Clips.
 * It covers matching and highlighting, the empty-result and history views, and opening a result.
 * It also covers the more sheet's lock and delete actions, playback on resume, and state restore.
 * The test object subscribes itself to the default EventBus around chosen steps and counts stop
 * and play requests. setUp keeps the ActivityController for lifecycle and state calls and waits
 * for the repository's cached list before any typing.
 */
package com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.ui.activity.searchvideo;

import static app.video.repository.MediaStoreTestSupport.addVideo;
import static app.video.repository.MediaStoreTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.LiveData;

import com.jalveren.ultrahdplayer.video.downloader.R;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.ui.activity.setenterpin.UR_SetEnterPinActivity;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.ui.activity.videoplayer.UR_VideoPlayerActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;
import java.lang.reflect.Field;

import app.ui.SearchMoreSheet;
import app.util.AppSettings;
import app.util.VideoRepositoryProvider;
import app.util.StoragePaths;
import app.video.repository.MediaStoreTestSupport;
import event.PlayRequest;
import event.StopVideoRequest;
import model.VideoItem;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MediaStoreTestSupport.ShadowScanner.class)
public class UR_SearchVideoActivityTest {
    /**
     * The Cat.mp4 file, checked after delete and lock.
     */
    private File cat;
    private ActivityController<UR_SearchVideoActivity> controller;
    private UR_SearchVideoActivity activity;
    /**
     * Counters that change only while the test instance is registered on the EventBus. They start
     * at zero because JUnit creates a new instance for each test.
     */
    private int stops;
    private int plays;

    @Subscribe
    public void onStop(StopVideoRequest request) {
        stops++;
    }

    @Subscribe
    public void onPlay(PlayRequest request) {
        plays++;
    }

    @Before
    public void setUp() throws Exception {
        MediaStoreTestSupport.setUp(true);
        Application app = RuntimeEnvironment.getApplication();
        MediaStoreTestSupport.bindMediaPlaybackService();
        cat = addVideo("Movies", "Cat.mp4", 100, 1000, 1);
        addVideo("Clips", "dog.mp4", 100, 1000, 2);
        controller = Robolectric.buildActivity(UR_SearchVideoActivity.class).setup();
        activity = controller.get();
        // the repository searches its cached media list, so typing waits until that list is loaded
        Field cache = app.video.repository.VideoRepository.class.getDeclaredField("mediaVideosLive");
        cache.setAccessible(true);
        // The field is private, so it is read by reflection from the provider's repository
        // instance. A non-null value means the first load has finished.
        LiveData<?> videos = (LiveData<?>) cache.get(VideoRepositoryProvider.getVideoRepositoryInstance(app));
        assertTrue(waitFor(() -> videos.getValue() != null));
    }

    /**
     * Polls until the result adapter holds exactly count items. It returns false on timeout, so
     * callers wrap it in an assert.
     */
    private boolean results(int count) throws Exception {
        return waitFor(() -> activity.resultRecyclerView.getAdapter().getItemCount() == count);
    }

    private View row(androidx.recyclerview.widget.RecyclerView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private <T extends DialogFragment> T dialog(String tag) {
        shadowOf(Looper.getMainLooper()).idle();
        return (T) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Presses the positive button of the AlertDialog behind the fragment, then idles so the
     * click's work has run.
     */
    private void ok(DialogFragment dialog) {
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void searchShowsMatchesHighlightedAndClearShowsHistory() throws Exception {
        // Surrounding spaces and mixed case still match Cat.mp4. The highlight span covers the
        // matched text in the file's own case, Cat.
        activity.searchEdit.setText(" cAT ");
        assertTrue(results(1));
        assertEquals(View.VISIBLE, activity.resultLayout.getVisibility());
        TextView name = row(activity.resultRecyclerView, 0).findViewById(R.id.txt_display_name);
        Spanned text = (Spanned) name.getText();
        ForegroundColorSpan span = text.getSpans(0, text.length(), ForegroundColorSpan.class)[0];
        assertEquals("Cat", text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString());
        assertEquals(0xffff9c0f, span.getForegroundColor());

        // No match shows the empty-result view.
        activity.searchEdit.setText("zebra");
        assertTrue(results(0));
        assertEquals(View.VISIBLE, activity.emptyResultView.getVisibility());

        // Clearing before any result was opened shows the history layout but hides its title and
        // divider, because the history is still empty.
        activity.clearButton.performClick();
        assertEquals("", activity.searchEdit.getText().toString());
        assertEquals(View.VISIBLE, activity.historyLayout.getVisibility());
        assertEquals(View.GONE, activity.historyTitleView.getVisibility());
        assertEquals(View.GONE, activity.horizontalDivider.getVisibility());
    }

    @Test
    public void openingAResultPlaysItAndKeepsTheQueryInHistory() throws Exception {
        activity.searchEdit.setText("dog");
        assertTrue(results(1));
        // Registered only around the click, so just the stop request posted by opening a result is
        // counted.
        EventBus.getDefault().register(this);
        row(activity.resultRecyclerView, 0).performClick();
        EventBus.getDefault().unregister(this);
        assertEquals(1, stops);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(UR_VideoPlayerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("dog.mp4", ((VideoItem) started.getSerializableExtra("item_to_play")).getDisplayName());
        assertTrue(started.getBooleanExtra("extra_open_from_searching", false));

        // Clearing the query shows history holding the query behind the opened result, now with
        // its title and divider visible.
        activity.searchEdit.setText("");
        assertTrue(waitFor(() -> activity.historyRecyclerView.getAdapter().getItemCount() == 1));
        assertEquals(View.VISIBLE, activity.historyTitleView.getVisibility());
        assertEquals(View.VISIBLE, activity.horizontalDivider.getVisibility());
        // Tapping a history row puts its text back in the field and runs the search again.
        row(activity.historyRecyclerView, 0).performClick();
        assertEquals("dog", activity.searchEdit.getText().toString());
        assertTrue(results(1));

        activity.searchEdit.setText("");
        // btn_clear removes the single entry, so the list empties and the title hides again.
        row(activity.historyRecyclerView, 0).findViewById(R.id.btn_clear).performClick();
        assertTrue(waitFor(() -> activity.historyRecyclerView.getAdapter().getItemCount() == 0));
        assertEquals(View.GONE, activity.historyTitleView.getVisibility());
    }

    @Test
    public void sheetDeleteRefreshesAndLockWithoutPinOpensThePinScreen() throws Exception {
        activity.searchEdit.setText("cat");
        assertTrue(results(1));
        row(activity.resultRecyclerView, 0).findViewById(R.id.btn_more).performClick();
        SearchMoreSheet sheet = dialog("SearchVideoBottomSheetMenuMoreDialog");
        // With no PIN set, confirming the lock opens the PIN screen with ext_action 2. The file
        // stays listed, since the same row is used again below.
        sheet.lockButton.performClick();
        ok(dialog("WarningDialog"));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(UR_SetEnterPinActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(2, started.getIntExtra("ext_action", 0));

        // The sheet is reopened for the same row to delete it. After confirming, the file is gone
        // and the results empty.
        row(activity.resultRecyclerView, 0).findViewById(R.id.btn_more).performClick();
        ((SearchMoreSheet) dialog("SearchVideoBottomSheetMenuMoreDialog")).deleteButton.performClick();
        ok(dialog("WarningDialog"));
        assertTrue(waitFor(() -> !cat.exists()));
        assertTrue(results(0));
        // typing again searches without the deleted video
        activity.searchEdit.setText("mp4");
        // Only dog.mp4 is left to match, so there is one result.
        assertTrue(results(1));
    }

    @Test
    public void lockWithPinMovesTheVideoAndRefreshes() throws Exception {
        // With a PIN stored, confirming the lock moves Cat.mp4 into the private folder, which then
        // holds a single entry, and the results empty.
        AppSettings.setPrivateVideoFolderPassword("1234");
        activity.searchEdit.setText("cat");
        assertTrue(results(1));
        row(activity.resultRecyclerView, 0).findViewById(R.id.btn_more).performClick();
        ((SearchMoreSheet) dialog("SearchVideoBottomSheetMenuMoreDialog")).lockButton.performClick();
        ok(dialog("WarningDialog"));
        assertTrue(waitFor(() -> !cat.exists() && new File(StoragePaths.privateFolderPath).list().length == 1));
        assertTrue(results(0));
    }

    // with background play on, coming back to the screen leaves the playing video as it is
    @Test
    public void returningWithBackgroundPlayKeepsPlayback() {
        AppSettings.setBackgroundPlay(true);
        EventBus.getDefault().register(this);
        // Play requests are counted across the pause and resume, and none may be posted.
        controller.pause().resume();
        EventBus.getDefault().unregister(this);
        assertEquals(0, plays);
    }

    @Test
    public void rotationKeepsResultsAndUpFinishes() throws Exception {
        activity.searchEdit.setText("dog");
        assertTrue(results(1));
        Bundle state = new Bundle();
        // State is saved from the first activity and passed to a new one, so the restored screen
        // must show results rather than history.
        controller.saveInstanceState(state);
        UR_SearchVideoActivity again = Robolectric.buildActivity(UR_SearchVideoActivity.class).setup(state).get();
        assertEquals(View.VISIBLE, again.resultLayout.getVisibility());
        assertEquals(View.GONE, again.historyLayout.getVisibility());

        // The home item acts as up and finishes the activity.
        again.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(again.isFinishing());
    }
}
