/*
 * Shows the videos of one folder in three switchable layouts: list, full list and grid. Each
 * layout has its own adapter, and all three are fed at once from the results LiveData of a shared
 * ListVideoViewModel. The field viewType (0, 1 or 2) picks the ViewFlipper child and the adapter
 * that the selection, action-mode and save/restore code use. onCreate finds the views before
 * super.onCreate, then creates the presenter and calls onPresenterReady, which builds the adapters
 * and then calls bindListeners; that order matters because bindListeners uses all three adapters.
 * Delete and lock go through a ConfirmDialog after the chosen list is stored in the view model,
 * and onConfirmed reads it back by warning type. A MediaStore observer refreshes the view model
 * whenever external video media changes.
 */
package com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.ui.activity.listvideo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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

import adapters.BaseItemAdapter;
import adapters.FullListVideoAdapter;
import adapters.GridVideoAdapter;
import adapters.ListVideoAdapter;
import adapters.OnSelectionListener;
import adapters.OnVideoClickListener;

import app.ui.ConfirmDialog;
import app.ui.MenuActionListener;
import app.ui.NameInputListener;
import app.ui.PropertiesDialog;
import app.ui.RenameDialog;
import app.ui.SortDialog;
import app.ui.VideoMoreSheet;

import playqueue.PlayingQueueSheet;

import model.VideoItem;

import playback.PlaybackController;

import ui.base.MvpActivity;

/**
 * Serves as the listener for the adapters, dialogs and mini player, so every callback comes back
 * here; most handlers branch on viewType to reach the active adapter.
 */
public class
UR_ListVideoActivity2 extends MvpActivity<AppCompatActivity, ListVideoViewModel> implements
        OnSelectionListener,
        SortDialog.SortListener,
        OnVideoClickListener,
        BaseItemAdapter.OnItemLongClickListener<VideoItem>,
        BaseItemAdapter.OnItemClickListener<VideoItem>,
        MenuActionListener,
        ConfirmDialog.ConfirmListener,
        NameInputListener,
        MiniMediaPlayingView.OnOpenVideoQueueListener {
    /**
     * These view references are looked up in onCreate before super.onCreate runs, so they exist by
     * the time onPresenterReady configures them.
     */
    public ViewFlipper contentViewFlipper;
    public TextView emptyVideoView;
    public EmptyRecyclerView fullListRecyclerView;
    public EmptyRecyclerView gridRecyclerView;
    public EmptyRecyclerView listRecyclerView;
    public MiniMediaPlayingView miniMediaPlayingView;
    public Toolbar toolbar;

    /**
     * All three adapters are created in onPresenterReady and always receive the same video list;
     * only the one matching viewType is shown or consulted for selection.
     */
    public FullListVideoAdapter fullListAdapter;
    public GridVideoAdapter gridAdapter;
    public ListVideoAdapter listAdapter;
    /**
     * Index of the displayed layout: 0 list, 1 full list, 2 grid. It is also the ViewFlipper child
     * index, so the layout's child order must match. It is loaded from AppSettings in
     * onPresenterReady and cycled in onOptionsItemSelected.
     */
    int viewType = 0;
    /**
     * Non-null only while the selection action mode is active; enterSelectionMode checks it to
     * avoid starting a second mode, and onDestroyActionMode clears it.
     */
    protected ActionMode actionMode;
    protected ActionMode.Callback actionModeCallback;
    private MediaServiceConnector mediaServiceHelper;
    /**
     * The Handler is created while the activity is constructed on the main thread, so onChange
     * runs there and can call into the view model directly.
     */
    private ContentObserver mediaObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            // Delegates the one-argument form so both callback variants end in the same place.
            onChange(selfChange, null);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            presenter.refreshSelection();
        }

    };
    /**
     * Kept from onCreateOptionsMenu so the view-type toggle can update the icon of item 0; it is
     * null until the menu is first created.
     */
    private Menu optionsMenu;

    /**
     * Built once in bindListeners. The callback hides the toolbar while the action mode shows, and
     * switches the adapter matching viewType into and out of selection mode.
     */
    private ActionMode.Callback createActionModeCallback() {
        return new ActionMode.Callback() {
            // Refreshed on every action click from the current adapter, so it reflects the
            // selection at that moment.
            ArrayList<VideoItem> selectedVideos;

            @Override
            public void onDestroyActionMode(ActionMode mode) {
                // Clearing the field lets enterSelectionMode start a fresh mode next time.
                actionMode = null;
                // Clears both the enabled flag and the mode flag, whereas onCreateActionMode only
                // sets the mode flag.
                switch (viewType) {
                    case 0:
                        listAdapter.setSelectionEnabled(false);
                        listAdapter.setSelectionMode(false);
                        break;
                    case 1:
                        fullListAdapter.setSelectionEnabled(false);
                        fullListAdapter.setSelectionMode(false);
                        break;
                    case 2:
                        gridAdapter.setSelectionEnabled(false);
                        gridAdapter.setSelectionMode(false);
                        break;
                }
                // Restores the toolbar that onCreateActionMode hid.
                toolbar.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                // Hidden so that the action mode bar takes the toolbar's place.
                toolbar.setVisibility(View.GONE);
                MenuInflater inflater = mode.getMenuInflater();
                if (inflater != null) {
                    // If the inflater is null, the mode still starts but shows no action items.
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
                // Returning true lets the action mode start.
                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                // Returning false tells the framework the menu was not changed after creation.
                return false;
            }

            @SuppressLint({"NonConstantResourceId", "WrongConstant"})
            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                // Each branch reads the current selection and shows a toast when it is empty or
                // null. Share, delete and lock then do nothing but still report the click as
                // handled. The full-list branch uses a long toast; the others use a short one.
                if (viewType == 0) {
                    selectedVideos = (ArrayList) listAdapter.getSelectedItems();
                    if (selectedVideos == null || selectedVideos.isEmpty()) {
                        Toast toast = Toast.makeText(UR_ListVideoActivity2.this, getString(R.string.no_video_selected), Toast.LENGTH_SHORT);
                        toast.show();
                    }

                } else if (viewType == 1) {
                    selectedVideos = (ArrayList) fullListAdapter.getSelectedItems();
                    if (selectedVideos == null || selectedVideos.isEmpty()) {

                        Toast toast = Toast.makeText(UR_ListVideoActivity2.this, getString(R.string.no_video_selected), Toast.LENGTH_LONG);
                        toast.show();

                    }
                } else if (viewType == 2) {
                    selectedVideos = (ArrayList) gridAdapter.getSelectedItems();
                    if (selectedVideos == null || selectedVideos.isEmpty()) {

                        Toast toast = Toast.makeText(UR_ListVideoActivity2.this, getString(R.string.no_video_selected), Toast.LENGTH_SHORT);
                        toast.show();

                    }
                }

                // Share, delete and lock finish the action mode only after acting on a non-empty
                // selection; any other item just finishes the mode.
                switch (item.getItemId()) {

                    case R.id.action_share:
                        if (selectedVideos != null && !selectedVideos.isEmpty()) {
                            // Passes the whole selection with a generic video MIME type.
                            ShareUtils.shareMediaItems(UR_ListVideoActivity2.this, selectedVideos, "video/*");
                            if (actionMode != null) {
                                actionMode.finish();
                            }
                        }

                        return true;
                    case R.id.action_delete:
                        if (selectedVideos != null && !selectedVideos.isEmpty()) {
                            // The list is stored in the view model before the dialog shows, so
                            // finishing the mode right after does not lose it; the deletion step
                            // runs later in onConfirmed.
                            showDeleteWarning(selectedVideos);
                            if (actionMode != null) {
                                actionMode.finish();
                            }
                        }

                        return true;
                    case R.id.action_folder_lock:
                        if (selectedVideos != null && !selectedVideos.isEmpty()) {
                            // Same pattern as delete, but under warning type 1, with the list
                            // stored as the view model's pending lock list.
                            showLockWarning(selectedVideos);
                            if (actionMode != null) {
                                actionMode.finish();
                            }
                        }
                        return true;
                    case R.id.action_properties:
                        // Properties reads the selection again from the adapter rather than from
                        // selectedVideos, and leaves the action mode open.
                        BaseItemAdapter adapter = null;
                        if (viewType == 0) {
                            adapter = listAdapter;
                            if (adapter == null) {
                                return true;
                            }
                        } else if (viewType == 1) {
                            adapter = fullListAdapter;
                            if (adapter == null) {
                                return true;
                            }
                        } else if (viewType == 2) {
                            adapter = gridAdapter;
                            if (adapter == null) {
                                return true;
                            }
                        } else {
                            return true;
                        }

                        // showVideoDetails returns early on an empty selection, so no dialog
                        // appears then.
                        showVideoDetails(adapter.getSelectedItems());
                        return true;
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
     * The folder arrives as a serialized VideoItem under ext_current_folder and becomes the view
     * model's selected item. presenter is dereferenced here, so it must already be set; in
     * onCreate this runs after super.onCreate but before createPresenter.
     */
    private void readCurrentFolder() {
        Intent intent = getIntent();
        if (intent != null) {
            VideoItem currentFolder = (VideoItem) intent.getSerializableExtra("ext_current_folder");
            presenter.setSelectedItem(currentFolder);
        }
    }

    /**
     * Preselects the stored sort type; the dialog reports the user's choice through
     * onSortSelected.
     */
    private void showSortDialog() {
        SortDialog.newInstance(AppSettings.getSortTypeListVideo(), null)
                .show(getSupportFragmentManager(), "SortDialog");
    }

    /**
     * Produces a title such as "3 selected" for three chosen items. It returns at once when no
     * action mode is active, so callers can invoke it at any time.
     */
    private void updateSelectionTitle() {
        if (actionMode == null) {
            return;
        }
        String title = null;
        switch (viewType) {
            case 0:
                title = String.format(Locale.getDefault(), "%d %s", listAdapter.getSelectedCount(), getString(R.string.selected));
                break;
            case 1:
                title = String.format(Locale.getDefault(), "%d %s", fullListAdapter.getSelectedCount(), getString(R.string.selected));
                break;
            case 2:
                title = String.format(Locale.getDefault(), "%d %s", gridAdapter.getSelectedCount(), getString(R.string.selected));
                break;
        }
        // title stays null for a viewType outside 0 to 2, which leaves the previous title in
        // place.
        if (title != null) {
            actionMode.setTitle(title);
        }
    }

    @Override
    public void onConfirmed(Bundle params) {
        if (params == null) {
            return;
        }
        int typeWarning = params.getInt("ext_type_warning", -1);
        VideoItem item = (VideoItem) params.getSerializable("ext_data");
        try {
            ArrayList<VideoItem> items = (ArrayList<VideoItem>) params.getSerializable("ext_list_data");
        } catch (Exception e) {
            e.printStackTrace();
        }
        switch (typeWarning) {
            case 0:
                // Reads back the list that showDeleteWarning stored; nothing happens if that list
                // is empty or null.
                List<VideoItem> videoItems = presenter.getPendingDeleteVideos();
                if (videoItems == null || videoItems.isEmpty()) {
                    break;
                }
                presenter.deleteVideos(videoItems);
                break;
            case 1:
                // An empty stored password means no PIN exists yet. In that case the videos are
                // parked in PlaybackDataHolder and the PIN screen opens with action 2. Otherwise
                // the view model saves them directly.
                String passwordVideo = AppSettings.getPrivateVideoFolderPassword();
                // Reads back the list that showLockWarning stored.
                List<VideoItem> videoItemList = presenter.getPendingLockVideos();

                if (videoItemList == null || videoItemList.isEmpty()) {
                    break;
                }
                if (TextUtils.isEmpty(passwordVideo)) {

                    PlaybackDataHolder.getInstance().setSearchResults(videoItemList);
                    Intent intent = new Intent(this, UR_SetEnterPinActivity.class);
                    intent.putExtra("ext_action", 2);
                    startActivity(intent);

                } else {
                    presenter.lockVideos(videoItemList);
                }
                break;
        }
    }

    @Override
    public void onPresenterReady() {
        listAdapter = new ListVideoAdapter(this);
        listRecyclerView.setAdapter(listAdapter);
        listRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        listRecyclerView.setEmptyView(emptyVideoView);
        gridAdapter = new GridVideoAdapter(this);
        gridRecyclerView.setAdapter(gridAdapter);
        gridRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        gridRecyclerView.setEmptyView(emptyVideoView);
        fullListAdapter = new FullListVideoAdapter(this);
        fullListRecyclerView.setAdapter(fullListAdapter);
        fullListRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        fullListRecyclerView.setEmptyView(emptyVideoView);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // Restores the last saved layout. The value must be 0 to 2 to match a flipper child and
        // the viewType branches.
        viewType = AppSettings.getViewTypeListVideo();
        contentViewFlipper.setDisplayedChild(viewType);
        // Must run after the adapters above are created, because it registers listeners on all
        // three of them.
        bindListeners();

        toolbar.setOverflowIcon(ContextCompat.getDrawable(this, R.drawable.ic_more));
    }

    @Override
    public ListVideoViewModel createPresenter() {
        ListVideoViewModelFactory factory = new ListVideoViewModelFactory(VideoRepositoryProvider.getListVideoRepository(this));
        return ViewModelProviders.of(this, factory).get(ListVideoViewModel.class);
    }

    @Override
    public void onSelectionChanged() {
        updateSelectionTitle();
    }

    /**
     * Requires the three adapters and the presenter to be set. It registers this activity for
     * clicks, long clicks and, on the list adapter, selection changes, then observes the results
     * LiveData.
     */
    public void bindListeners() {
        miniMediaPlayingView.setOnOpenVideoQueueListener(this);

        // Created during onCreate, so it is ready before onRestoreInstanceState calls
        // enterSelectionMode; until it exists, enterSelectionMode does nothing.
        actionModeCallback = createActionModeCallback();

        // Every adapter gets this activity as selection listener, so taps in any layout
        // trigger onSelectionChanged.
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
            public void onChanged(List<VideoItem> videoItems) {

                // Every emission fills all three adapters, so the first load and each later sort
                // or reload show. A private preference flag records that a list was delivered.
                SharedPreferences prfs = getSharedPreferences("videoload", Context.MODE_PRIVATE);
                listAdapter.setVideos(videoItems);
                gridAdapter.setVideos(videoItems);
                fullListAdapter.setVideos(videoItems);
                // Written on every emission with a synchronous commit.
                prfs.edit().putBoolean("firsttime", false).commit();


            }
        });
    }


    @Override
    public void onOpenVideoQueue() {
        PlayingQueueSheet bottomSheetDialog = new PlayingQueueSheet();
        bottomSheetDialog.show(getSupportFragmentManager(), "VideoQueueBottomSheetDialog");
    }

    @Override
    public void onMenuAction(int action, VideoItem item) {
        ArrayList<VideoItem> videos;
        switch (action) {
            case 1:
                videos = new ArrayList<>();
                videos.add(item);
                showDeleteWarning(videos);
                break;
            case 2:
                videos = new ArrayList<>();
                videos.add(item);
                ShareUtils.shareMediaItems(this, videos, "video/*");
                break;
            case 3:
                // Mode 0 with the item shows details for one video, the same call showVideoDetails
                // makes for a single selection.
                DialogFragment dialog = PropertiesDialog.newInstance(0, item, "", "");
                dialog.show(getSupportFragmentManager(), "DetailDialog");
                break;
            case 6:
                videos = new ArrayList<>();
                videos.add(item);
                showLockWarning(videos);
                break;
            case 7:
                Bundle args = new Bundle();
                args.putSerializable("ext_item", item);
                args.putString("ext_old_name", item.getTitle());
                // The rename dialog receives the item and its current title; its result returns
                // through onNameConfirmed with type 0.
                DialogFragment renameDialog = RenameDialog.newInstance(0, args, getString(R.string.rename));
                renameDialog.show(getSupportFragmentManager(), "InputNameDialog");
                break;
            case 8:
                // Opens the store page for a fixed package id, independent of the chosen video.
                AppUtils.openPlayStore(this, "com.highsecure.effectvideo");
                break;
        }
    }

    @Override
    public void onItemLongClick(VideoItem item, int position) {
        BaseItemAdapter adapter = null;
        switch (viewType) {
            case 0:
                enterSelectionMode();
                adapter = listAdapter;
                break;
            case 1:
                enterSelectionMode();
                adapter = fullListAdapter;
                break;
            case 2:
                enterSelectionMode();
                adapter = gridAdapter;
                break;
            default:
                return;
        }
        adapter.toggleSelection(position);
        updateSelectionTitle();
    }

    @Override
    public void onItemClick(VideoItem item, int position) {
        if (item != null) {
            VideoMoreSheet.newInstance(item).show(getSupportFragmentManager(), "VideoMenuMoreDialog");
        }
    }

    /**
     * The whole current results list becomes the play queue, not just the clicked video. The
     * player activity starts only once the interstitial callback fires, while the stop-music
     * command is sent right away.
     */
    public void playVideo(VideoItem video) {
        if (video != null) {
            // The folder name is null if the extra is absent, and it is forwarded to the player as
            // is.
            String folderName = getIntent() != null ? getIntent().getStringExtra("ext_bucket_display_name") : "";
            MediaQueue.getInstance().setItems(presenter.getResults().getValue());
            AdManager.from(this).showInterstitialAd(this, new AdManager.AdCallback() {
                @Override
                public void onAdFinished() {
                    Intent intent = new Intent(UR_ListVideoActivity2.this, UR_VideoPlayerActivity.class);
                    intent.putExtra("item_to_play", video);
                    intent.putExtra("ext_bucket_display_name", folderName);
                    startActivityForResult(intent, 1);

                }
            });

            // Skipped when the service is not connected, for example between onStop and onStart.
            if (mediaServiceHelper != null && mediaServiceHelper.getController() != null) {
                mediaServiceHelper.getController().sendCommand("com.jalveren.ultrahdplayer.video.downloader.command.stop_music", null, null);
            }
        }
    }

    /**
     * Several items open a summary dialog (mode 1) with a count and the summed size; a single item
     * opens mode 0 for that item. Example: items of 10 MB and 5 MB give "2 videos" and a formatted
     * 15 MB. Null entries add no size but still count.
     */
    public void showVideoDetails(List<VideoItem> items) {
        if (items == null || items.isEmpty()) {
            return;
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        DialogFragment detailDialog;
        if (items.size() > 1) {
            String countFiles = items.size() + " videos";
            long totalSize = 0;
            for (VideoItem item : items) {
                if (item != null) {
                    totalSize += item.getSize();
                }
            }
            detailDialog = PropertiesDialog.newInstance(1, null, countFiles, AppUtils.formatFileSize(this, totalSize));
        } else {
            detailDialog = PropertiesDialog.newInstance(0, items.get(0), "", "");
        }
        detailDialog.show(fragmentManager, "DetailDialog");
    }

    /**
     * Stores the list in the view model before showing the dialog, and onConfirmed reads it back
     * under type 0. Empty or null input shows nothing.
     */
    public void showDeleteWarning(ArrayList<VideoItem> selectedVideos) {
        if (selectedVideos == null || selectedVideos.isEmpty()) {
            return;
        }
        DialogFragment dialog = ConfirmDialog.newInstance(0, getString(R.string.title_delete_videos_warning),
                getString(R.string.message_delete_videos_warning), null);
        presenter.setPendingDeleteVideos(selectedVideos);
        dialog.show(getSupportFragmentManager(), "WarningDialog");
    }

    /**
     * Same as the delete flow, but with type 1, and the list is stored as the view model's
     * pending lock list.
     */
    public void showLockWarning(ArrayList<VideoItem> selectedVideos) {
        if (selectedVideos == null || selectedVideos.isEmpty()) {
            return;
        }
        DialogFragment dialog = ConfirmDialog.newInstance(1, getString(R.string.title_lock_video_warning),
                getString(R.string.message_lock_video_warning), null);
        presenter.setPendingLockVideos(selectedVideos);
        dialog.show(getSupportFragmentManager(), "WarningDialog");
    }

    /**
     * Starts the action mode at most once, and does nothing before bindListeners has built the
     * callback. The mode's onCreateActionMode then puts the active adapter into selection mode.
     */
    public void enterSelectionMode() {
        if (actionMode == null && actionModeCallback != null) {
            actionMode = startSupportActionMode(actionModeCallback);
            updateSelectionTitle();
        }
    }


    @Override
    public void onSortSelected(int sortType) {
        AppSettings.setSortTypeListVideo(sortType);
        presenter.sortVideos(presenter.getVideos().getValue(), sortType);
    }


    @Override
    public void onBackPressed() {
        AdManager.from(this).showExitAd(this, new AdManager.AdCallback() {
            @Override
            public void onAdFinished() {
                UR_ListVideoActivity2.this.finish();
            }
        });
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.ur_activity_list_video);
        // Loads a native ad into its container; the listener ignores both outcomes.
        AdManager.from(this).loadNativeAd(this, (ViewGroup) findViewById(R.id.native_ad_container), new AdManager.AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailed() {
            }
        });
        contentViewFlipper = (ViewFlipper) findViewById(R.id.content_view_flipper);
        emptyVideoView = (TextView) findViewById(R.id.empty_video_view);
        fullListRecyclerView = (EmptyRecyclerView) findViewById(R.id.full_list_recycler_view);
        gridRecyclerView = (EmptyRecyclerView) findViewById(R.id.grid_recycler_view);
        listRecyclerView = (EmptyRecyclerView) findViewById(R.id.list_recycler_view);
        miniMediaPlayingView = (MiniMediaPlayingView) findViewById(R.id.mini_media_playing_view);
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        mediaServiceHelper = new MediaServiceConnector(this, MediaPlaybackService.class);
        super.onCreate(savedInstanceState);
        try {
            // Registered with descendants enabled, so changes to individual videos under the
            // collection also fire. A failure is only logged, and the screen then has no live
            // refresh.
            getContentResolver().registerContentObserver(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true, mediaObserver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // On recreation the retained view model already holds the folder, so the extra is not read
        // again.
        if (savedInstanceState == null) {
            readCurrentFolder();
        }
        presenter = createPresenter();
        onPresenterReady();
        miniMediaPlayingView.bindService();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_list_video, menu);
        optionsMenu = menu;
        MenuItem item = menu.getItem(0);
        if (item == null) {
            return true;
        }
        int resourceId;
        if (viewType == 0) {
            resourceId = R.drawable.ic_view_list_black;
        } else if (viewType == 1) {
            resourceId = R.drawable.ic_full_list_black;
        } else if (viewType == 2) {
            resourceId = R.drawable.ic_view_grid_black;
        } else {
            return true;
        }
        item.setIcon(ContextCompat.getDrawable(this, resourceId));
        return true;
    }

    @Override
    public void onDestroy() {
        try {
            // Matches the registration in onCreate; errors are only logged.
            getContentResolver().unregisterContentObserver(mediaObserver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        miniMediaPlayingView.unbindService();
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
                // Toggling needs the stored menu; without it the click is swallowed.
                if (optionsMenu == null) {
                    return true;
                }
                MenuItem item0 = optionsMenu.getItem(0);
                if (item0 == null) {
                    return true;
                }
                // Cycles 0, 1, 2, then back to 0; for example, from grid (2), (2+1)%3 gives list
                // (0). The new layout is shown, the icon updated and the choice saved for the next
                // launch.
                viewType = (viewType + 1) % 3;
                contentViewFlipper.setDisplayedChild(viewType);
                if (viewType == 0) {
                    item0.setIcon(ContextCompat.getDrawable(this, R.drawable.ic_view_list_black));

                    AppSettings.setViewTypeListVideo(0);

                } else if (viewType == 1) {
                    item0.setIcon(ContextCompat.getDrawable(this, R.drawable.ic_full_list_black));
                    AppSettings.setViewTypeListVideo(1);
                } else if (viewType == 2) {
                    item0.setIcon(ContextCompat.getDrawable(this, R.drawable.ic_view_grid_black));
                    AppSettings.setViewTypeListVideo(2);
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
        boolean isSelectMode;
        ArrayList<Integer> integerArrayList;
        if (savedInstanceState != null) {
            isSelectMode = savedInstanceState.getBoolean("key_is_selection_mode");
            integerArrayList = savedInstanceState.getIntegerArrayList("key_items_selected");
            if (isSelectMode) {
                enterSelectionMode();
                if (viewType == 0) {
                    if (listAdapter != null) {
                        listAdapter.setSelectedIds(integerArrayList);
                    }
                } else if (viewType == 1) {
                    if (fullListAdapter != null) {
                        fullListAdapter.setSelectedIds(integerArrayList);
                    }
                } else if (viewType == 2) {
                    if (gridAdapter != null) {
                        gridAdapter.setSelectedIds(integerArrayList);
                    }
                }
                updateSelectionTitle();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both banners are requested on every resume; their events are ignored.
        AdManager.from(this).showBanner(this, new AdManager.AdEventListener() {
            @Override
            public void onAdShown() {
            }

            @Override
            public void onAdDismissed() {
            }
        });
        AdManager.from(this).showAdditionalBanner(this, new AdManager.AdEventListener() {
            @Override
            public void onAdShown() {
            }

            @Override
            public void onAdDismissed() {
            }
        });
        // Keeps the default title when the view model has no title.
        if (!TextUtils.isEmpty(presenter.getSelectedTitle())) {
            setTitle(presenter.getSelectedTitle());
        }

        // With background play off, the mini player is closed and the shared playback controller
        // released on every resume.
        if (AppSettings.isBackgroundPlay()) {
            miniMediaPlayingView.showPlayer();
        } else {
            miniMediaPlayingView.closePlayer();
            PlaybackController.getInstance().release();
        }


    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        ArrayList<Integer> selectedIds;
        switch (viewType) {
            case 0:
                if (listAdapter == null) {
                    return;
                }
                outState.putBoolean("key_is_selection_mode", listAdapter.isSelectionMode());
                selectedIds = (ArrayList) listAdapter.getSelectedIds();
                break;
            case 1:
                if (fullListAdapter == null) {
                    return;
                }
                outState.putBoolean("key_is_selection_mode", fullListAdapter.isSelectionMode());
                selectedIds = (ArrayList) fullListAdapter.getSelectedIds();
                break;
            case 2:
                if (gridAdapter == null) {
                    return;
                }
                outState.putBoolean("key_is_selection_mode", gridAdapter.isSelectionMode());
                selectedIds = (ArrayList) gridAdapter.getSelectedIds();
                break;
            default:
                return;
        }
        outState.putIntegerArrayList("key_items_selected", selectedIds);
    }

    @Override
    public void onStart() {
        super.onStart();
        mediaServiceHelper.connect();
        miniMediaPlayingView.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        mediaServiceHelper.disconnect();
        miniMediaPlayingView.onStop();
    }

    @Override
    public void onNameConfirmed(int typeWarning, Bundle params) {
        // Only rename results (type 0) with params are handled. The new name and the item go to
        // the view model's renameVideo with a null third argument.
        if (typeWarning == 0 && params != null) {
            String newName = params.getString("ext_name_input");
            VideoItem item = (VideoItem) params.getSerializable("ext_item");
            presenter.renameVideo(item, newName, null);
        }
    }

    @Override
    public void onVideoClick(VideoItem item) {
        playVideo(item);
    }
}
