/*
 * Exercises the single-folder video list. setUp adds two Camera videos and one Other video, opens
 * the activity on a folder item for Camera, and waits until the view model reports two results.
 * The tests act through the options menu, row clicks, the action mode callback and dialog
 * fragments found by tag. They check titles, stored settings, started intents and files on disk.
 * Robolectric runs posted work only when the looper is idled, so each helper idles the main looper
 * before reading views or fragments.
 */
package com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.ui.activity.listvideo;

import static app.video.repository.MediaStoreTestSupport.addVideo;
import static app.video.repository.MediaStoreTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.jalveren.ultrahdplayer.video.downloader.R;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.MainActivity;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.PlaybackDataHolder;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.service.video.MediaQueue;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.ui.activity.setenterpin.UR_SetEnterPinActivity;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.ui.activity.videoplayer.UR_VideoPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.ui.PropertiesDialog;
import app.ui.RenameDialog;
import app.ui.SortDialog;
import app.ui.VideoMoreSheet;
import app.util.AppSettings;
import app.video.repository.MediaStoreTestSupport;
import model.VideoItem;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MediaStoreTestSupport.ShadowScanner.class)
public class UR_ListVideoActivityTest {
    /**
     * Files behind a.mp4 and b.mp4, kept so tests can check whether they still exist after a
     * delete or rename.
     */
    private File a;
    private File b;
    private UR_ListVideoActivity activity;

    @Before
    public void setUp() throws Exception {
        MediaStoreTestSupport.setUp(true);
        MediaStoreTestSupport.bindMediaPlaybackService();
        MainActivity.pendingAction = 1;
        // b.mp4 is added before a.mp4, yet the listing is expected as [a.mp4, b.mp4], so the order
        // comes from the activity and not from insertion.
        b = addVideo("Camera", "b.mp4", 2000, 5000, 200);
        a = addVideo("Camera", "a.mp4", 1000, 9000, 100);
        addVideo("Other", "c.mp4", 3000, 1000, 300);
        VideoItem folder = VideoItem.createFolder();
        // The bucket id is the hashCode of the parent directory path, lower-cased with Locale.ROOT
        // so the default locale cannot change it. With this id the activity lists just the two
        // Camera files, which the wait below checks.
        folder.setBucketId(String.valueOf(a.getParent().toLowerCase(Locale.ROOT).hashCode()));
        folder.setBucketName("Camera");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UR_ListVideoActivity.class)
                .putExtra("ext_current_folder", folder).putExtra("ext_bucket_display_name", "Camera");
        activity = Robolectric.buildActivity(UR_ListVideoActivity.class, intent).setup().get();
        assertTrue(waitFor(() -> names().size() == 2));
    }

    /**
     * Reads display names straight from the view model's results. Before the first load the value
     * is null, and the method then returns an empty list instead of throwing.
     */
    private List<String> names() {
        List<String> names = new ArrayList<>();
        List<VideoItem> videos = ViewModelProviders.of(activity).get(ListVideoViewModel.class).getResults().getValue();
        if (videos != null) for (VideoItem video : videos) names.add(video.getDisplayName());
        return names;
    }

    private View row(RecyclerView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Unchecked cast: the caller picks the fragment type. An unknown tag gives null from
     * findFragmentByTag, not an exception.
     */
    private <T extends DialogFragment> T dialog(String tag) {
        shadowOf(Looper.getMainLooper()).idle();
        return (T) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Presses the positive button of the dialog behind the fragment, then drains the looper so the
     * click's work has run. The fragment's dialog must be an androidx AlertDialog or the cast
     * fails.
     */
    private void ok(DialogFragment dialog) {
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Calls the action mode callback directly with a fake menu item, bypassing the toolbar. The
     * activity's current actionMode is passed as it is.
     */
    private void action(int id) {
        activity.actionModeCallback.onActionItemClicked(activity.actionMode, new RoboMenuItem(id));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsTheFolderVideosUnderItsName() {
        assertEquals("Camera", activity.getTitle().toString());
        assertEquals("[a.mp4, b.mp4]", names().toString());
        assertEquals(2, activity.listAdapter.getItemCount());
        assertEquals(2, activity.gridAdapter.getItemCount());
    }

    @Test
    public void layoutToggleAndSortAreKept() throws Exception {
        // One click moves the layout from 0 to 1 and stores it. Two more clicks wrap the
        // three-step cycle back to 0, showing that the setting follows every click.
        shadowOf(activity).clickMenuItem(R.id.action_view_type);
        assertEquals(1, activity.contentFlipper.getDisplayedChild());
        assertEquals(1, AppSettings.getViewTypeListVideo());
        shadowOf(activity).clickMenuItem(R.id.action_view_type);
        shadowOf(activity).clickMenuItem(R.id.action_view_type);
        assertEquals(0, AppSettings.getViewTypeListVideo());

        shadowOf(activity).clickMenuItem(R.id.action_sort);
        SortDialog sort = dialog("SortDialog");
        sort.sizeRadio.setChecked(true);
        // Size plus decreasing is stored as sort type 5. The reordered names are awaited, with
        // b.mp4 now expected ahead of a.mp4.
        sort.decreaseRadio.setChecked(true);
        ok(sort);
        assertEquals(5, AppSettings.getSortTypeListVideo());
        assertTrue(waitFor(() -> names().toString().equals("[b.mp4, a.mp4]")));
    }

    @Test
    public void tapPlaysTheListFromThatVideo() {
        // Tapping the second row starts the player on b.mp4 and puts the whole folder, two items,
        // into the shared MediaQueue.
        row(activity.listRecyclerView, 1).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(UR_VideoPlayerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("b.mp4", ((VideoItem) started.getSerializableExtra("item_to_play")).getDisplayName());
        assertEquals("Camera", started.getStringExtra("ext_bucket_display_name"));
        assertEquals(2, MediaQueue.getInstance().getItems().size());
    }

    @Test
    public void gridSelectionCountsShowsPropertiesAndDeletes() throws Exception {
        shadowOf(activity).clickMenuItem(R.id.action_view_type);
        shadowOf(activity).clickMenuItem(R.id.action_view_type);
        // The long click opens the action mode with one row, and the click on the next row raises
        // the count to two.
        row(activity.gridRecyclerView, 0).performLongClick();
        assertEquals("1 selected", activity.actionMode.getTitle().toString());
        row(activity.gridRecyclerView, 1).performClick();
        assertEquals("2 selected", activity.actionMode.getTitle().toString());

        // Properties summarise the selection as a count, so two selected rows read as 2 videos.
        action(R.id.action_properties);
        PropertiesDialog properties = dialog("DetailDialog");
        assertEquals("2 videos", properties.quantityText.getText().toString());
        properties.dismiss();

        // Delete asks for confirmation first. Both files are expected gone, and the results empty,
        // only after the warning's positive button is pressed.
        action(R.id.action_delete);
        ok(dialog("WarningDialog"));
        assertTrue(waitFor(() -> !a.exists() && !b.exists() && names().isEmpty()));
    }

    @Test
    public void emptySelectionToastsAndLockWithoutPinOpensThePinScreen() {
        // Selection mode can start with nothing selected, and sharing then shows only the
        // no_video_selected toast.
        shadowOf(activity).clickMenuItem(R.id.action_select);
        assertEquals("0 selected", activity.actionMode.getTitle().toString());
        action(R.id.action_share);
        assertEquals(activity.getString(R.string.no_video_selected), ShadowToast.getTextOfLatestToast());

        row(activity.listRecyclerView, 0).performClick();
        assertEquals("1 selected", activity.actionMode.getTitle().toString());
        // Locking with no PIN set shows a warning. Confirming it opens the PIN screen with
        // ext_action 2 and puts the selected a.mp4 into PlaybackDataHolder's search results.
        action(R.id.action_folder_lock);
        ok(dialog("WarningDialog"));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(UR_SetEnterPinActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(2, started.getIntExtra("ext_action", 0));
        assertEquals("a.mp4", PlaybackDataHolder.getInstance().getSearchResults().get(0).getDisplayName());
    }

    @Test
    public void sheetRenamePrefillsTheTitleWithoutExtension() throws Exception {
        // Called here only for its looper idle, so the row's view holder exists before btn_more is
        // looked up.
        row(activity.listRecyclerView, 0);
        activity.listRecyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_more).performClick();
        VideoMoreSheet sheet = dialog("VideoMenuMoreDialog");
        sheet.renameButton.performClick();
        RenameDialog rename = dialog("InputNameDialog");
        // The rename field holds the title without its extension, so a.mp4 shows as a. Entering z
        // keeps the extension, giving z.mp4 in the same folder while a.mp4 disappears.
        assertEquals("a", rename.nameInput.getText().toString());
        rename.nameInput.setText("z");
        rename.confirmButton.performClick();
        assertTrue(waitFor(() -> new File(a.getParentFile(), "z.mp4").exists() && !a.exists()));
    }
}
