/*
 * Tests the folder list in the main activity against a shadowed MediaStore filled through
 * MediaStoreTestSupport.addVideo. The cases cover the storage permission flow, one row per folder,
 * reloads on MediaStore changes and on pull to refresh, the empty view, and opening a folder's
 * videos. They also cover each action of a folder's menu sheet: delete, lock to private, rename,
 * shuffle in background and share. Loading runs asynchronously, so the assertions poll with
 * waitFor and idle the main looper before reading dialogs.
 */
package app.folder.video;

import static app.video.repository.MediaStoreTestSupport.addVideo;
import static app.video.repository.MediaStoreTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.jalveren.ultrahdplayer.video.downloader.R;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.MainActivity;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.ui.activity.listvideo.ListVideoViewModel;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.ui.activity.listvideo.UR_ListVideoActivity;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.ui.activity.main.UR_MainActivity;

import java.util.HashSet;
import java.util.Set;

import app.video.repository.MediaStoreTestSupport;
import model.VideoItem;
import ui.base.BaseFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.os.Environment;
import androidx.fragment.app.DialogFragment;
import java.io.File;
import app.ui.FolderVideoMenuSheet;
import app.ui.RenameDialog;
import app.util.AppSettings;
import app.util.StoragePaths;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.service.video.MediaQueue;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.service.video.VideoService;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.ui.activity.setenterpin.UR_SetEnterPinActivity;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MediaStoreTestSupport.ShadowScanner.class)
public class FolderVideoFragmentTest {

    /**
     * Prepares the fake media store and binds the playback service. It clears BaseFragment's
     * permissionRequesting flag so a new permission request can start, and it sets
     * MainActivity.pendingAction to 1 before any activity is built.
     */
    @Before
    public void setUp() throws Exception {
        MediaStoreTestSupport.setUp(true);
        MediaStoreTestSupport.bindMediaPlaybackService();
        BaseFragment.permissionRequesting = false;
        MainActivity.pendingAction = 1;
    }

    private static FolderVideoFragment folders(UR_MainActivity activity) {
        return (FolderVideoFragment) activity.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    /**
     * Binds a fresh holder instead of reading the RecyclerView's children, so any position can be
     * checked whatever has been laid out.
     */
    private static View row(FolderVideoFragment fragment, int position) {
        RecyclerView.ViewHolder holder = fragment.folderAdapter.onCreateViewHolder(new FrameLayout(fragment.getContext()), 0);
        fragment.folderAdapter.onBindViewHolder((adapter.FolderVideoAdapter.FolderViewHolder) holder, position);
        return holder.itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void deniedPermissionOffersThisAppsSettingsAndExit() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        addVideo("Camera", "a.mp4", 10, 1000, 100);
        ActivityController<UR_MainActivity> controller = Robolectric.buildActivity(UR_MainActivity.class).setup();
        UR_MainActivity activity = controller.get();
        // The permission is denied before setup, so the activity asks for it. The system request
        // is the first started activity and is drained, which leaves the settings intent as the
        // next one.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(activity).getNextStartedActivity(); // the system's permission request
        FolderVideoFragment fragment = folders(activity);
        String[] permission = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Robolectric does not answer the request, so the denial is delivered by hand with request
        // code 2 and produces the AlertDialog read below.
        fragment.onRequestPermissionsResult(2, permission, new int[]{PackageManager.PERMISSION_DENIED});

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button opens this app's details settings, addressed by a package: URI
        // holding the application id.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.jalveren.ultrahdplayer.video.downloader", settings.getDataString());

        // back from the settings with the permission: the folders load
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A pause and resume simulates the return from settings, and with the permission now
        // granted the single Camera folder loads.
        controller.pause().resume();
        assertTrue(waitFor(() -> fragment.folderAdapter.getItemCount() == 1));

        fragment.onRequestPermissionsResult(2, permission, new int[]{PackageManager.PERMISSION_DENIED});
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void oneRowPerFolderReloadedOnChangeAndRefresh() throws Exception {
        addVideo("Camera", "a.mp4", 10, 1000, 100);
        addVideo("Camera", "b.mp4", 10, 1000, 200);
        addVideo("Movies", "c.mp4", 10, 1000, 300);
        UR_MainActivity activity = Robolectric.buildActivity(UR_MainActivity.class).setup().get();
        FolderVideoFragment fragment = folders(activity);
        assertTrue(waitFor(() -> fragment.folderAdapter.getItemCount() == 2));
        // Three videos in two buckets make two rows. A set is compared because the row order is
        // not fixed. The count text is singular for one video.
        Set<String> rows = new HashSet<>();
        for (int i = 0; i < 2; i++) {
            View row = row(fragment, i);
            rows.add(text(row, R.id.txt_folder_name) + ": " + text(row, R.id.txt_video_count));
        }
        assertEquals(new HashSet<>(java.util.Arrays.asList("Camera: 2 videos", "Movies: 1 video")), rows);
        assertEquals(View.GONE, fragment.emptyView.getVisibility());

        // a MediaStore change reloads
        addVideo("Music", "d.mp4", 10, 1000, 400);
        // This video is added after loading, so the fragment has to learn of it from the
        // MediaStore change alone.
        assertTrue(waitFor(() -> fragment.folderAdapter.getItemCount() == 3));

        // pull to refresh reloads and stops the spinner
        fragment.refreshLayout.setRefreshing(true);
        fragment.onSwipeRefresh();
        assertTrue(waitFor(() -> !fragment.refreshLayout.isRefreshing()));
        assertEquals(3, fragment.folderAdapter.getItemCount());
    }

    @Test
    public void noVideosShowsTheEmptyView() throws Exception {
        UR_MainActivity activity = Robolectric.buildActivity(UR_MainActivity.class).setup().get();
        FolderVideoFragment fragment = folders(activity);
        // Waits until the view model's folder list is non-null, since an item count of zero also
        // holds before the first load finishes.
        assertTrue(waitFor(() -> ViewModelProviders.of(fragment).get(FolderVideoViewModel.class).getFolders().getValue() != null));
        assertEquals(0, fragment.folderAdapter.getItemCount());
        assertEquals(View.VISIBLE, fragment.emptyView.getVisibility());
    }

    @Test
    public void folderTapOpensItsVideosTitledWithItsName() throws Exception {
        addVideo("Camera", "a.mp4", 10, 1000, 100);
        addVideo("Camera", "b.mp4", 10, 1000, 200);
        addVideo("Movies", "c.mp4", 10, 1000, 300);
        UR_MainActivity activity = Robolectric.buildActivity(UR_MainActivity.class).setup().get();
        FolderVideoFragment fragment = folders(activity);
        assertTrue(waitFor(() -> fragment.folderAdapter.getItemCount() == 2));
        int camera = "Camera".equals(text(row(fragment, 0), R.id.txt_folder_name)) ? 0 : 1;
        row(fragment, camera).performClick();

        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(UR_ListVideoActivity.class.getName(), open.getComponent().getClassName());
        // The bucket name and the folder item travel as intent extras. The list activity built
        // from that same intent takes its title from the name and shows only videos with the
        // folder's bucket id.
        assertEquals("Camera", open.getStringExtra("ext_bucket_display_name"));
        VideoItem folder = (VideoItem) open.getSerializableExtra("ext_current_folder");
        UR_ListVideoActivity list = Robolectric.buildActivity(UR_ListVideoActivity.class, open).setup().get();
        assertEquals("Camera", list.getTitle().toString());
        ListVideoViewModel videos = ViewModelProviders.of(list).get(ListVideoViewModel.class);
        assertTrue(waitFor(() -> videos.getResults().getValue() != null && videos.getResults().getValue().size() == 2));
        for (VideoItem video : videos.getResults().getValue()) {
            assertEquals(folder.getBucketId(), video.getBucketId());
        }
    }

    // the folder menu sheet, on the "Camera" folder (a.mp4, b.mp4) beside "Movies" (c.mp4)

    private File a;
    /**
     * These fields are filled by twoFolders and shared with the menu-sheet tests below. JUnit
     * rebuilds them for every test.
     */
    private File b;
    private FolderVideoFragment fragment;

    /**
     * Returns only once both rows are loaded, and keeps a and b so later checks can see whether
     * they were moved or deleted.
     */
    private FolderVideoFragment twoFolders() throws Exception {
        a = addVideo("Camera", "a.mp4", 10, 1000, 100);
        b = addVideo("Camera", "b.mp4", 10, 1000, 200);
        addVideo("Movies", "c.mp4", 10, 1000, 300);
        fragment = folders(Robolectric.buildActivity(UR_MainActivity.class).setup().get());
        assertTrue(waitFor(() -> fragment.folderAdapter.getItemCount() == 2));
        return fragment;
    }

    private FolderVideoMenuSheet cameraSheet() {
        int camera = "Camera".equals(text(row(fragment, 0), R.id.txt_folder_name)) ? 0 : 1;
        row(fragment, camera).findViewById(R.id.btn_more).performClick();
        return dialog("FolderVideoMenuMoreDialog");
    }

    /**
     * Idles the main looper first, because dialog fragment transactions commit asynchronously,
     * then looks the dialog up by tag in the child fragment manager.
     */
    @SuppressWarnings("unchecked")
    private <T extends DialogFragment> T dialog(String tag) {
        shadowOf(Looper.getMainLooper()).idle();
        return (T) fragment.getChildFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Presses the positive button of the WarningDialog shown before delete and lock, then idles so
     * the work posted by the click runs.
     */
    private void confirm() {
        DialogFragment warning = dialog("WarningDialog");
        ((AlertDialog) warning.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void deleteConfirmedDeletesTheFolderVideosAndReloads() throws Exception {
        twoFolders();
        cameraSheet().deleteButton.performClick();
        confirm();
        assertTrue(waitFor(() -> !a.exists() && !b.exists() && fragment.folderAdapter.getItemCount() == 1));
        assertEquals("Movies", text(row(fragment, 0), R.id.txt_folder_name));
    }

    @Test
    public void lockAsksForAPinFirstThenMovesTheVideosToPrivate() throws Exception {
        twoFolders();
        // With no private password set, confirming starts the PIN activity with ext_action 1 and
        // moves nothing.
        cameraSheet().lockPrivateButton.performClick();
        confirm();
        Intent pin = shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals(UR_SetEnterPinActivity.class.getName(), pin.getComponent().getClassName());
        assertEquals(1, pin.getIntExtra("ext_action", 0));
        assertTrue(a.exists());

        // Once a password exists, the same steps move both files into
        // StoragePaths.privateFolderPath.
        AppSettings.setPrivateVideoFolderPassword("1234");
        cameraSheet().lockPrivateButton.performClick();
        confirm();
        File hidden = new File(StoragePaths.privateFolderPath);
        assertTrue(waitFor(() -> new File(hidden, "a.mp4").exists() && new File(hidden, "b.mp4").exists()
                && !a.exists() && !b.exists()));
        // the hidden private folder is no folder of the list
        assertTrue(waitFor(() -> fragment.folderAdapter.getItemCount() == 1));
        assertEquals("Movies", text(row(fragment, 0), R.id.txt_folder_name));
    }

    @Test
    public void renameRefusesEmptyAndExistingNamesElseRenames() throws Exception {
        twoFolders();
        cameraSheet().renameButton.performClick();
        RenameDialog rename = dialog("InputNameDialog");
        rename.nameInput.setText("");
        rename.confirmButton.performClick();
        assertEquals("Please Enter Name", ShadowToast.getTextOfLatestToast());

        // "Movies" already exists, so the refusal arrives asynchronously as a toast and a.mp4
        // stays in Camera.
        rename.nameInput.setText("Movies");
        rename.confirmButton.performClick();
        String exists = fragment.getString(R.string.message_folder_name_existed);
        assertTrue(waitFor(() -> exists.equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(a.exists());

        cameraSheet().renameButton.performClick();
        rename = dialog("InputNameDialog");
        rename.nameInput.setText("Clips");
        rename.confirmButton.performClick();
        // A free name moves both files into a folder of that name at the external storage root.
        File clips = new File(Environment.getExternalStorageDirectory(), "Clips");
        assertTrue(waitFor(() -> new File(clips, "a.mp4").exists() && new File(clips, "b.mp4").exists() && !a.exists()));
    }

    @Test
    public void shuffleAllPlaysTheFolderInTheBackground() throws Exception {
        twoFolders();
        cameraSheet().shuffleAllButton.performClick();
        Application app = RuntimeEnvironment.getApplication();
        Intent[] started = new Intent[1];
        // Polls the started services until one targets VideoService. It must carry ext_action 7,
        // turn background play on and queue the folder's two videos.
        assertTrue(waitFor(() -> (started[0] = shadowOf(app).getNextStartedService()) != null
                && VideoService.class.getName().equals(started[0].getComponent().getClassName())));
        assertEquals(7, started[0].getIntExtra("ext_action", 0));
        assertTrue(AppSettings.isBackgroundPlay());
        assertEquals(2, MediaQueue.getInstance().getItems().size());
    }

    @Test
    public void shareSendsTheFolderVideos() throws Exception {
        twoFolders();
        cameraSheet().shareButton.performClick();
        // Share starts a chooser wrapping an ACTION_SEND_MULTIPLE intent with one stream for each
        // video in the folder.
        Intent chooser = shadowOf(fragment.getActivity()).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals(2, send.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
    }
}
