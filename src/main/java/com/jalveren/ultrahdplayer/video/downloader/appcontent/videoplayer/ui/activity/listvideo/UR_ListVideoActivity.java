/*
 * Lists the videos of one folder in three interchangeable layouts (list, full list, grid), held in
 * a ViewFlipper whose child index equals viewType. A ViewModel presenter supplies the video list
 * through LiveData, and every emission is pushed into all three adapters so switching layout needs
 * no reload. Long press or the select menu starts an ActionMode, and multi-item actions run on the
 * adapter of the current layout. Delete and lock go through a two-step handshake: the list is
 * parked in the presenter, a ConfirmDialog is shown, and onConfirmed reads the list back.
 * Lifecycle callbacks pair up media-service connection, content-observer registration and
 * mini-player binding.
 */
package com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.ui.activity.listvideo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.util.AppSettings;
import app.util.AppUtils;
import app.util.VideoRepositoryProvider;
import app.util.ShareUtils;

import app.ui.ConfirmDialog;
import app.ui.MenuActionListener;
import app.ui.NameInputListener;
import app.ui.PropertiesDialog;
import app.ui.RenameDialog;
import app.ui.SortDialog;
import app.ui.VideoMoreSheet;

import adapters.BaseItemAdapter;
import adapters.FullListVideoAdapter;
import adapters.GridVideoAdapter;
import adapters.ListVideoAdapter;
import adapters.OnSelectionListener;
import adapters.OnVideoClickListener;

import model.VideoItem;
import playback.PlaybackController;
import playqueue.PlayingQueueSheet;
import ui.base.MvpActivity;

import com.pesonal.adsdk.AdManager;
import com.jalveren.ultrahdplayer.video.downloader.R;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.PlaybackDataHolder;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.service.media.MediaPlaybackService;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.service.media.MediaServiceConnector;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.service.video.MediaQueue;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.ui.activity.setenterpin.UR_SetEnterPinActivity;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.ui.activity.videoplayer.UR_VideoPlayerActivity;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.ui.components.EmptyRecyclerView;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.ui.components.MiniMediaPlayingView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class UR_ListVideoActivity extends MvpActivity<AppCompatActivity, ListVideoViewModel>
        implements
        OnSelectionListener,
        SortDialog.SortListener,
        OnVideoClickListener,
        BaseItemAdapter.OnItemLongClickListener<VideoItem>,
        BaseItemAdapter.OnItemClickListener<VideoItem>, MenuActionListener,
        ConfirmDialog.ConfirmListener,
        NameInputListener,
        MiniMediaPlayingView.OnOpenVideoQueueListener {

    /**
     * Its children must be in the order list, full list, grid, because setDisplayedChild(viewType)
     * picks the visible layout by index.
     */
    public ViewFlipper contentFlipper;

    /**
     * One shared empty view is given to all three recycler views, since only one layout is visible
     * at a time.
     */
    public TextView emptyView;

    public EmptyRecyclerView fullListRecyclerView;

    public EmptyRecyclerView gridRecyclerView;

    public EmptyRecyclerView listRecyclerView;

    public MiniMediaPlayingView miniPlayerView;

    public Toolbar toolbar;

    /**
     * Non-null only while selection mode is active; enterSelectionMode checks it to avoid a second
     * ActionMode, and onDestroyActionMode resets it.
     */
    protected ActionMode actionMode;
    protected ActionMode.Callback actionModeCallback;

    public FullListVideoAdapter fullListAdapter;
    public GridVideoAdapter gridAdapter;
    public ListVideoAdapter listAdapter;

    // Instance of client used to communicate with the MediaPlaybackService.
    private MediaServiceConnector musicClient;
    /**
     * Kept from onCreateOptionsMenu so the view-type toggle can change the icon of menu item 0
     * later.
     */
    private Menu optionsMenu;

    // Observers
    private ContentObserver mediaObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            // Routes the older single-argument callback into the Uri overload, so both paths end
            // in the same refresh.
            this.onChange(selfChange, null);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            // Any change under the external video store, including descendant URIs because
            // registration uses notifyForDescendants true, asks the presenter to refresh.
            presenter.refreshSelection();
        }
    };
    /**
     * viewType is 0 list, 1 full list, 2 grid.
     */
    int viewType = 0;

    /**
     * Builds the callback used by enterSelectionMode; each callback method switches on viewType so
     * that only the adapter currently on screen enters or leaves selection.
     */
    private ActionMode.Callback createActionModeCallback() {
        return new ActionMode.Callback() {

            // Refilled on every action click from the adapter of the current layout; for a
            // viewType outside 0 to 2 it keeps the previous value.
            ArrayList<VideoItem> selectedItems;

            @Override
            public void onDestroyActionMode(ActionMode mode) {
                // Clearing the field first lets enterSelectionMode start a new ActionMode next
                // time.
                actionMode = null;
                switch (viewType) {
                    case 0:
                        listAdapter.setSelectionActive(false);
                        listAdapter.setSelectionMode(false);
                        break;
                    case 1:
                        fullListAdapter.setSelectionActive(false);
                        fullListAdapter.setSelectionMode(false);
                        break;
                    case 2:
                        gridAdapter.setSelectionActive(false);
                        gridAdapter.setSelectionMode(false);
                        break;
                }
                // The toolbar was hidden in onCreateActionMode so the action bar could take its
                // place; it is shown again here.
                toolbar.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                toolbar.setVisibility(View.GONE);
                MenuInflater inflater = mode.getMenuInflater();
                if (inflater != null) {
                    inflater.inflate(R.menu.menu_list_video_selection, menu);
                }
                switch (viewType) {
                    case 0:
                        listAdapter.setSelectionMode(true);
                        break;
                    case 1:
                        fullListAdapter.setSelectionMode(true);
                        break;
                    case 2:
                        gridAdapter.setSelectionMode(true);
                        break;
                }
                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                // Returning false tells the framework the menu was not changed, so nothing is
                // redone on invalidate.
                return false;
            }

            @SuppressLint("WrongConstant")
            @Override
            public boolean onActionItemClicked(final ActionMode mode, MenuItem item) {
                switch (viewType) {
                    case 0: //LIST_ITEM
                        // The cast assumes the adapter hands back an ArrayList; the toast only
                        // informs the user, and the item switch below then returns early for an
                        // empty selection.
                        selectedItems = (ArrayList<VideoItem>) listAdapter.getSelectedItems();
                        if (selectedItems == null || selectedItems.isEmpty()) {
                            Toast.makeText(UR_ListVideoActivity.this, getString(R.string.no_video_selected),
                                    Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 1: //FULLLIST_ITEM
                        selectedItems = (ArrayList<VideoItem>) fullListAdapter.getSelectedItems();
                        if (selectedItems == null || selectedItems.isEmpty()) {
                            Toast.makeText(UR_ListVideoActivity.this, getString(R.string.no_video_selected),
                                    Toast.LENGTH_LONG).show();
                        }
                        break;
                    case 2: //GRID_ITEM
                        selectedItems = (ArrayList<VideoItem>) gridAdapter.getSelectedItems();
                        if (selectedItems == null || selectedItems.isEmpty()) {
                            Toast.makeText(UR_ListVideoActivity.this, getString(R.string.no_video_selected),
                                    Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
                switch (item.getItemId()) {
                    case R.id.action_delete:
                        if (selectedItems == null || selectedItems.isEmpty()) {
                            return true;
                        }
                        // The action mode is finished right after the dialog is shown; the chosen
                        // items are already stored in the presenter, so clearing the selection
                        // does not lose them.
                        confirmDelete(selectedItems);
                        if (actionMode != null) {
                            actionMode.finish();
                        }
                        return true;
                    case R.id.action_folder_lock:
                        if (selectedItems == null || selectedItems.isEmpty()) {
                            return true;
                        }
                        confirmLock(selectedItems);
                        if (actionMode != null) {
                            actionMode.finish();
                        }
                        return true;
                    // Properties reads the selection straight from the adapter and does not finish
                    // the action mode, so the selection stays after the dialog closes.
                    case R.id.action_properties:
                        BaseItemAdapter adapter = null;
                        switch (viewType) {
                            case 0: //LIST_ITEM
                                adapter = listAdapter;
                                break;
                            case 1: //FULLLIST_ITEM
                                adapter = fullListAdapter;
                                break;
                            case 2: //GRID_ITEM
                                adapter = gridAdapter;
                                break;
                        }
                        if (adapter == null) {
                            return true;
                        }
                        showDetails(adapter.getSelectedItems());
                        return true;
                    case R.id.action_share:
                        if (selectedItems == null || selectedItems.isEmpty()) {
                            return true;
                        }
                        ShareUtils.shareMediaItems(UR_ListVideoActivity.this, selectedItems, "video/*");
                        if (actionMode != null) {
                            actionMode.finish();
                        }
                        return true;
                    // Any other menu id simply ends selection mode.
                    default:
                        if (actionMode != null) {
                            actionMode.finish();
                        }
                        return true;
                }
            }
        };
    }

    /**
     * The folder comes from the launching Intent as a serialized VideoItem under
     * ext_current_folder; a missing extra sets null on the presenter.
     */
    private void readCurrentFolder() {
        Intent intent = getIntent();
        if (intent != null) {
            VideoItem mediaItem = (VideoItem) intent.getSerializableExtra("ext_current_folder");
            presenter.setSelectedItem(mediaItem);
        }
    }

    private void showSortDialog() {
        // The dialog starts on the stored sort type; onSortSelected receives the user's choice.
        SortDialog.newInstance(AppSettings.getSortTypeListVideo(), null)
                .show(getSupportFragmentManager(), "SortDialog");
    }

    /**
     * Title is the selected count of the visible adapter followed by the selected label, e.g.
     * three checked rows give "3" plus a space and that label; nothing happens outside selection
     * mode.
     */
    private void updateSelectionTitle() {
        String title = null;
        if (actionMode == null) {
            return;
        }
        switch (viewType) {
            case 0: //LIST_ITEM
                title = String.format(Locale.getDefault(), "%d %s",
                        listAdapter.getSelectedCount(), getString(R.string.selected));
                break;
            case 1: //FULLLIST_ITEM
                title = String.format(Locale.getDefault(), "%d %s",
                        fullListAdapter.getSelectedCount(), getString(R.string.selected));
                break;
            case 2: //GRID_ITEM
                title = String.format(Locale.getDefault(), "%d %s",
                        gridAdapter.getSelectedCount(), getString(R.string.selected));
                break;
            default:
                return;
        }
        actionMode.setTitle(title);
    }

    @Override
    public void onConfirmed(Bundle extras) {
        if (extras == null) {
            return;
        }
        int type = extras.getInt("ext_type_warning", -1);
        VideoItem item = (VideoItem) extras.getSerializable("ext_data");
        ArrayList<VideoItem> list = null;
        try {
            list = (ArrayList<VideoItem>) extras.getSerializable("ext_list_data");
        } catch (Exception e) {
            e.printStackTrace();

        }
        // Type 0 is the delete path started by confirmDelete; the list comes back from
        // presenter.getPendingDeleteVideos, where confirmDelete stored it, not from the bundle.
        if (type == 0) {
            List<VideoItem> videoList = presenter.getPendingDeleteVideos();
            if (videoList == null || videoList.isEmpty()) {
                return;
            }
            presenter.deleteVideos(videoList);

        } else if (type == 1) {
            String currentPass = AppSettings.getPrivateVideoFolderPassword();
            List<VideoItem> videoList = presenter.getPendingLockVideos();

            if (videoList == null || videoList.isEmpty()) {
                return;
            }

            // With no private-folder password yet, the list is handed over through
            // PlaybackDataHolder and the pin screen opens with ext_action 2 instead of saving now.
            if (TextUtils.isEmpty(currentPass)) {
                PlaybackDataHolder.getInstance().setSearchResults(videoList);

                Intent intent = new Intent(UR_ListVideoActivity.this, UR_SetEnterPinActivity.class);
                intent.putExtra("ext_action", 2);
                startActivity(intent);
                return;

            }
            presenter.lockVideos(videoList);
        }
    }

    @Override
    public void onPresenterReady() {
        listAdapter = new ListVideoAdapter(this);
        listRecyclerView.setAdapter(listAdapter);
        listRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        listRecyclerView.setEmptyView(emptyView);

        gridAdapter = new GridVideoAdapter(this);
        gridRecyclerView.setAdapter(gridAdapter);
        // Grid layout shows three columns.
        gridRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        gridRecyclerView.setEmptyView(emptyView);

        fullListAdapter = new FullListVideoAdapter(this);
        fullListRecyclerView.setAdapter(fullListAdapter);
        fullListRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        fullListRecyclerView.setEmptyView(emptyView);

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Restores the last chosen layout; it must run before onCreateOptionsMenu, which reads
        // viewType for the toggle icon.
        viewType = AppSettings.getViewTypeListVideo();
        contentFlipper.setDisplayedChild(viewType);
        observeVideos();
        toolbar.setOverflowIcon(ContextCompat.getDrawable(this, R.drawable.ic_more));
    }

    @Override
    public ListVideoViewModel createPresenter() {
        // ViewModelProviders keeps one ViewModel per activity scope across configuration changes;
        // the factory injects the repository from VideoRepositoryProvider.
        return ViewModelProviders.of(this,
                new ListVideoViewModelFactory(VideoRepositoryProvider.getListVideoRepository(this))
        ).get(ListVideoViewModel.class);
    }

    @Override
    public void onSelectionChanged() {
        updateSelectionTitle();
    }

    /**
     * Wires click, long-click and selection callbacks to this activity and subscribes to the
     * presenter's results; it relies on onPresenterReady having built the adapters.
     */
    public void observeVideos() {
        miniPlayerView.setOnOpenVideoQueueListener(this);

        actionModeCallback = createActionModeCallback();

        listAdapter.setSelectionListener(this);
        listAdapter.setItemClickListener(this);
        listAdapter.setOnItemLongClickListener(this);
        listAdapter.setOnItemClickListener(this);

        fullListAdapter.setSelectionListener(this);
        fullListAdapter.setItemClickListener(this);
        fullListAdapter.setOnItemLongClickListener(this);
        fullListAdapter.setOnItemClickListener(this);

        gridAdapter.setSelectionListener(this);
        gridAdapter.setItemClickListener(this);
        gridAdapter.setOnItemLongClickListener(this);
        gridAdapter.setOnItemClickListener(this);

        presenter.getResults().observe(this, new Observer<List<VideoItem>>() {
            @Override
            public void onChanged(List<VideoItem> videos) {
                // Every emission is applied to the three adapters, so the folder's first load
                // and each later sort or reload show.
                listAdapter.setVideos(videos);
                gridAdapter.setVideos(videos);
                fullListAdapter.setVideos(videos);
                // Written with commit on every emission, so the flag is false from the first
                // delivered result on.
                getSharedPreferences("videoload", Context.MODE_PRIVATE).edit().putBoolean("firsttime", false).commit();
            }
        });
    }

    @Override
    public void onOpenVideoQueue() {
        PlayingQueueSheet dialog = new PlayingQueueSheet();
        dialog.show(getSupportFragmentManager(), "VideoQueueBottomSheetDialog");
    }

    @Override
    public void onMenuAction(int actionId, VideoItem selectedItem) {
        switch (actionId) {
            case 1: //MENU_VIDEO_ACTION_DELETE
                ArrayList<VideoItem> list1 = new ArrayList<>();
                list1.add(selectedItem);
                confirmDelete(list1);
                break;
            case 2: //MENU_VIDEO_ACTION_SHARE
                ArrayList<VideoItem> list2 = new ArrayList<>();
                list2.add(selectedItem);
                ShareUtils.shareMediaItems(this, list2, "video/*");
                break;
            case 3: //MENU_VIDEO_ACTION_PROPERTIES
                PropertiesDialog.newInstance(0, selectedItem, "", "")
                        .show(getSupportFragmentManager(), "DetailDialog");
                break;
            case 6: //MENU_VIDEO_ACTION_PRIVATE_FOLDER
                ArrayList<VideoItem> list6 = new ArrayList<>();
                list6.add(selectedItem);
                confirmLock(list6);
                break;
            case 7: //MENU_VIDEO_ACTION_RENAME
                // The old title goes with the item so the rename dialog can prefill it; the
                // result returns through onNameConfirmed with type 0.
                Bundle bundle = new Bundle();
                bundle.putSerializable("ext_item", selectedItem);
                bundle.putString("ext_old_name", selectedItem.getTitle());
                RenameDialog.newInstance(0, bundle, getString(R.string.rename))
                        .show(getSupportFragmentManager(), "InputNameDialog");
                break;
            case 8: //MENU_VIDEO_ACTION_VIDEO_EFFECT
                // Opens the store page of a fixed package id rather than an in-app screen.
                AppUtils.openPlayStore(this, "com.example.effectvideo");
                break;
        }
    }

    @Override
    public void onItemLongClick(VideoItem item, int position) {
        BaseItemAdapter<VideoItem, ?> adapter = null;
        switch (viewType) {
            case 0: //LIST_ITEM
                enterSelectionMode();
                adapter = listAdapter;
                break;
            case 1: //FULLLIST_ITEM
                enterSelectionMode();
                adapter = fullListAdapter;
                break;
            case 2: //GRID_ITEM
                enterSelectionMode();
                adapter = gridAdapter;
                break;
        }
        if (adapter == null) {
            return;
        }
        adapter.toggleSelection(position);
        updateSelectionTitle();
    }

    @Override
    public void onItemClick(VideoItem item, int position) {
        if (item != null) {
            DialogFragment bottomSheet = VideoMoreSheet.newInstance(item);
            bottomSheet.show(getSupportFragmentManager(), "VideoMenuMoreDialog");
        }
    }

    /**
     * The whole current result list becomes the play queue before the player opens, so next and
     * previous in the player follow this folder.
     */
    public void playVideo(final VideoItem selectedItem) {
        if (selectedItem != null) {
            final String bucketName = getIntent() != null ? getIntent().getStringExtra("ext_bucket_display_name") : "";
            //Set video list for playing queue.
            MediaQueue.getInstance().setItems(presenter.getResults().getValue());

            // The player opens only after the interstitial flow calls back, with request code 1.
            AdManager.getInstance(UR_ListVideoActivity.this).showInterstitialAd(UR_ListVideoActivity.this, new AdManager.AdCallback() {
                @Override
                public void onAdComplete() {
                    Intent intent = new Intent(UR_ListVideoActivity.this, UR_VideoPlayerActivity.class);
                    intent.putExtra("item_to_play", selectedItem);
                    intent.putExtra("ext_bucket_display_name", bucketName);
                    startActivityForResult(intent, 1);
                }
            });

            // The stop-music command goes out right away, not after the ad; it is skipped while
            // the media service is not connected.
            if (musicClient != null && musicClient.getController() != null) {
                musicClient.getController().sendCommand("com.jalveren.ultrahdplayer.video.downloader.command.stop_music", null, null);
            }
        }
    }

    /**
     * More than one item shows a summary: e.g. two items of 1048576 and 2097152 bytes give "2
     * videos" and 3145728 bytes passed to formatFileSize, with null items left out of the sum. One
     * item shows its own details.
     */
    public void showDetails(List<VideoItem> selectedItems) {
        if (selectedItems == null || selectedItems.isEmpty()) {
            return;
        }
        DialogFragment dialog = null;
        FragmentManager fragmentManager = getSupportFragmentManager();

        if (selectedItems.size() > 1) {
            String title = selectedItems.size() + " " + "videos";
            long size = 0;
            for (VideoItem item : selectedItems) {
                if (item == null) {
                    continue;
                }
                size += item.getSize();
            }
            dialog = PropertiesDialog.newInstance(1,
                    null,
                    title,
                    AppUtils.formatFileSize(this, size));
        } else {
            dialog = PropertiesDialog.newInstance(0,
                    selectedItems.get(0),
                    "",
                    "");
        }
        dialog.show(fragmentManager, "DetailDialog");
    }

    /**
     * The list is parked in the presenter before the dialog appears, because onConfirmed reads it
     * back from there; null or empty input shows nothing.
     */
    public void confirmDelete(ArrayList<VideoItem> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        DialogFragment dialog = ConfirmDialog.newInstance(0,
                getString(R.string.title_delete_videos_warning),
                getString(R.string.message_delete_videos_warning), null);
        presenter.setPendingDeleteVideos(list);
        dialog.show(getSupportFragmentManager(), "WarningDialog");
    }

    /**
     * Same handshake as confirmDelete but through setPendingLockVideos and dialog type 1, which
     * onConfirmed routes to the lock path.
     */
    public void confirmLock(ArrayList<VideoItem> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        DialogFragment dialog = ConfirmDialog.newInstance(1,
                getString(R.string.title_lock_video_warning),
                getString(R.string.message_lock_video_warning), null);
        presenter.setPendingLockVideos(list);
        dialog.show(getSupportFragmentManager(), "WarningDialog");
    }

    public void enterSelectionMode() {
        // Guarded so repeated long presses or menu picks never stack ActionModes, and nothing
        // starts before observeVideos has built the callback.
        if (actionMode == null && actionModeCallback != null) {
            actionMode = startSupportActionMode(actionModeCallback);
            updateSelectionTitle();
        }
    }

    @Override
    public void onSortSelected(int order) {
        AppSettings.setSortTypeListVideo(order);
        presenter.sortVideos(presenter.getVideos().getValue(), order);
    }

    @Override
    public void onBackPressed() {
        // Both the back key and the toolbar home button end up here; the activity finishes only
        // after the exit-ad flow calls back.
        AdManager.getInstance(UR_ListVideoActivity.this).showExitAd(this, new AdManager.AdCallback() {
            @Override
            public void onAdComplete() {
                finish();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Content view and every view field are set before super.onCreate, and onPresenterReady
        // later depends on them being non-null.
        setContentView(R.layout.ur_activity_list_video);

        AdManager.getInstance(this).loadBannerAd(this, (ViewGroup) findViewById(R.id.native_ad_container), new AdManager.AdListener() {
                    @Override
                    public void onAdLoaded() {
                    }

                    @Override
                    public void onAdFailed() {
                    }
                });

        contentFlipper = findViewById(R.id.content_view_flipper);
        emptyView = findViewById(R.id.empty_video_view);
        fullListRecyclerView = findViewById(R.id.full_list_recycler_view);
        gridRecyclerView = findViewById(R.id.grid_recycler_view);
        listRecyclerView = findViewById(R.id.list_recycler_view);
        miniPlayerView = findViewById(R.id.mini_media_playing_view);
        toolbar = findViewById(R.id.toolbar);

        musicClient = new MediaServiceConnector(this, MediaPlaybackService.class);

        super.onCreate(savedInstanceState);

        try {
            // Registration is wrapped so a failure there does not stop the screen from opening;
            // onDestroy unregisters in the same guarded way.
            getContentResolver().registerContentObserver(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    true,
                    mediaObserver);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The folder is read only on a fresh start; after recreation the retained ViewModel
        // already holds it.
        if (savedInstanceState == null) {
            // Read the current folder passed with the intent.
            readCurrentFolder();
        }
        presenter = createPresenter();
        onPresenterReady();
        miniPlayerView.bindService();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_list_video, menu);
        optionsMenu = menu;

        // Item 0 of the menu is assumed to be the view-type toggle; its icon mirrors the current
        // layout.
        MenuItem item = menu.getItem(0);
        if (item != null) {
            switch (viewType) {
                case 0:
                    item.setIcon(ContextCompat.getDrawable(this, R.drawable.ic_view_list_black));
                    break;
                case 1:
                    item.setIcon(ContextCompat.getDrawable(this, R.drawable.ic_full_list_black));
                    break;
                case 2:
                    item.setIcon(ContextCompat.getDrawable(this, R.drawable.ic_view_grid_black));
                    break;
            }
        }
        return true;
    }

    @Override
    public void onDestroy() {
        try {
            getContentResolver().unregisterContentObserver(mediaObserver);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Pairs with bindService at the end of onCreate.
        miniPlayerView.unbindService();

        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.action_select:
                enterSelectionMode();
                return true;
            case R.id.action_sort:
                showSortDialog();
                return true;
            case R.id.action_view_type:
                // Cycles 0 to 1 to 2 and back to 0 through the modulo, e.g. 2 plus 1 is 3, and 3
                // mod 3 is 0. The flipper, the toggle icon and the stored setting follow the new
                // value.
                if (optionsMenu != null) {
                    MenuItem viewItem = optionsMenu.getItem(0);
                    if (viewItem == null) {
                        return true;
                    }
                    viewType++;
                    viewType %= 3;
                    contentFlipper.setDisplayedChild(viewType);
                    switch (viewType) {
                        case 0: //LIST_ITEM
                            viewItem.setIcon(ContextCompat.getDrawable(this, R.drawable.ic_view_list_black));
                            AppSettings.setViewTypeListVideo(0);
                            break;
                        case 1: //FULLLIST_ITEM
                            viewItem.setIcon(ContextCompat.getDrawable(this, R.drawable.ic_full_list_black));
                            AppSettings.setViewTypeListVideo(1);
                            break;
                        case 2: //GRID_ITEM
                            viewItem.setIcon(ContextCompat.getDrawable(this, R.drawable.ic_view_grid_black));
                            AppSettings.setViewTypeListVideo(2);
                            break;
                    }
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState == null) {
            return;
        }
        boolean selectionMode = savedInstanceState.getBoolean("key_is_selection_mode");
        // Holds the selected ids saved from the layout current at save time; viewType is restored
        // from settings in onPresenterReady, so the same layout receives them.
        ArrayList<Integer> selectedIds = savedInstanceState.getIntegerArrayList("key_items_selected");

        if (selectionMode) {
            enterSelectionMode();
            switch (viewType) {
                case 0:
                    if (listAdapter != null) {
                        listAdapter.restoreSelection(selectedIds);
                    }
                    break;
                case 1:
                    if (fullListAdapter != null) {
                        fullListAdapter.restoreSelection(selectedIds);
                    }
                    break;
                case 2:
                    if (gridAdapter != null) {
                        gridAdapter.restoreSelection(selectedIds);
                    }
                    break;
            }
            updateSelectionTitle();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both ad loads run on every resume, with empty callbacks.
        AdManager.getInstance(UR_ListVideoActivity.this).loadOpenAd(UR_ListVideoActivity.this, new AdManager.AdDismissListener() {
            @Override
            public void onAdClosed() {

            }

            @Override
            public void onAdFailed() {

            }
        });
        AdManager.getInstance(UR_ListVideoActivity.this).loadInterstitialAd(UR_ListVideoActivity.this, new AdManager.AdDismissListener() {
            @Override
            public void onAdClosed() {

            }

            @Override
            public void onAdFailed() {

            }
        });
        if (!TextUtils.isEmpty(presenter.getSelectedTitle())) {
            setTitle(presenter.getSelectedTitle());
        }

        // With background play enabled the mini player shows the current item; otherwise it
        // is closed and shared playback is stopped when this screen returns.
        if (AppSettings.isBackgroundPlay()) {
            miniPlayerView.showPlayer();
        } else {
            miniPlayerView.closePlayer();
            PlaybackController.getInstance().stopPlayback();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        BaseItemAdapter adapter;
        switch (viewType) {
            case 0:
                if (listAdapter == null) {
                    return;
                }
                outState.putBoolean("key_is_selection_mode", listAdapter.isSelectionMode());
                adapter = listAdapter;
                break;
            case 1:
                if (fullListAdapter == null) {
                    return;
                }
                outState.putBoolean("key_is_selection_mode", fullListAdapter.isSelectionMode());
                adapter = fullListAdapter;
                break;
            case 2:
                if (gridAdapter == null) {
                    return;
                }
                outState.putBoolean("key_is_selection_mode", gridAdapter.isSelectionMode());
                adapter = gridAdapter;
                break;
            default:
                return;
        }
        outState.putIntegerArrayList("key_items_selected", (ArrayList<Integer>) adapter.getSelectedIds());
    }

    @Override
    public void onStart() {
        super.onStart();
        // The connector is connected only between onStart and onStop, so playVideo finds a
        // controller only while the activity is started.
        musicClient.connect();
        miniPlayerView.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        musicClient.disconnect();
        miniPlayerView.onStop();
    }

    @Override
    public void onNameConfirmed(int type, Bundle extras) {
        if (type == 0 && extras != null) {
            String newName = extras.getString("ext_name_input");
            VideoItem videoItem = (VideoItem) extras.getSerializable("ext_item");

            presenter.renameVideo(videoItem, newName, null);
        }
    }

    @Override
    public void onVideoClick(VideoItem videoItem) {
        playVideo(videoItem);

    }
}
