/*
 * Shows the private videos in one of three layouts held in a ViewFlipper: a list, a full list and
 * a three-column grid. The viewType field (0, 1 or 2) picks both the displayed child and the
 * adapter that every selection, title and save/restore step uses. Videos flow from
 * PrivateVideosViewModel's LiveData into all three adapters at once. Delete and unlock go through
 * a confirmation dialog: the chosen list is parked in the view model until onConfirmed reads it
 * back. A content observer refreshes the list when files are moved away or deleted, and the mini
 * player view follows the activity's create/start/resume/stop/destroy calls.
 */
package com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.ui.activity.privatevideos;

import android.content.Intent;
import android.os.Bundle;
import android.os.FileObserver;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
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
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import adapters.BaseItemAdapter;
import adapters.FullListVideoAdapter;
import adapters.GridVideoAdapter;
import adapters.ListVideoAdapter;
import adapters.OnSelectionListener;
import adapters.OnVideoClickListener;

import ui.base.MvpActivity;

import app.ui.PrivateVideoMenuSheet;
import app.ui.ConfirmDialog;
import app.ui.MenuActionListener;
import app.ui.PropertiesDialog;
import app.ui.SortDialog;

import model.VideoItem;
import observer.VideoContentObserver;
import playback.PlaybackController;
import playqueue.PlayingQueueSheet;

import util.AppContextHolder;
import app.util.AppSettings;
import app.util.AppUtils;
import app.util.VideoRepositoryProvider;

import com.jalveren.ultrahdplayer.video.downloader.R;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.service.video.MediaQueue;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.ui.activity.videoplayer.UR_VideoPlayerActivity;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.ui.components.EmptyRecyclerView;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.ui.components.MiniMediaPlayingView;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity itself is the listener that initListeners registers on the adapters and on the mini
 * player view, and it implements the confirm, sort and menu-action interfaces to receive those
 * results.
 */
public class UR_PrivateVideosActivity extends MvpActivity<AppCompatActivity, PrivateVideosViewModel> implements OnSelectionListener, BaseItemAdapter.OnItemLongClickListener<VideoItem>, VideoContentObserver.OnVideoChangeListener, BaseItemAdapter.OnItemClickListener<VideoItem>, MenuActionListener, ConfirmDialog.ConfirmListener, OnVideoClickListener, SortDialog.SortListener, MiniMediaPlayingView.OnOpenVideoQueueListener {

    /**
     * The callback is built once in initListeners. actionMode is non-null only between
     * enableSelectionMode and the callback's onDestroyActionMode, which sets it back to null;
     * enableSelectionMode relies on that null check so it never opens a second mode.
     */
    protected ActionMode.Callback actionModeCallback;
    protected ActionMode actionMode;

    /**
     * Created and started in onCreate; in onDestroy its listener is cleared and it is stopped.
     */
    private VideoContentObserver videoObserver;

    /**
     * All three adapters always hold the same list; only the one matching viewType is asked about
     * selection.
     */
    private GridVideoAdapter gridAdapter;
    private ListVideoAdapter listAdapter;
    private FullListVideoAdapter fullListAdapter;
    /**
     * Kept from onCreateOptionsMenu so the layout-toggle icon (menu item 0) can be swapped later;
     * it stays null until the menu has been created, which onOptionsItemSelected checks.
     */
    private Menu optionsMenu;

    /**
     * 0 = list, 1 = full list, 2 = grid. The value is passed straight to setDisplayedChild, so it
     * is also the flipper's child index.
     */
    int viewType = 0;

    public ViewFlipper contentViewFlipper;
    public EmptyRecyclerView fullListRecyclerView;
    public EmptyRecyclerView gridRecyclerView;
    public EmptyRecyclerView listRecyclerView;
    public MiniMediaPlayingView miniMediaPlayingView;
    public Toolbar toolbar;
    public TextView emptyView;

    /**
     * In the returned callback, onCreateActionMode hides the toolbar, inflates the selection menu
     * and activates selection on the current adapter; onDestroyActionMode reverses all of that.
     * selectedVideos is read again from the adapter on every menu click.
     */
    private ActionMode.Callback createActionModeCallback() {
        return new ActionMode.Callback() {
            List selectedVideos;

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                toolbar.setVisibility(View.GONE);
                MenuInflater inflater = mode.getMenuInflater();
                // When the mode supplies no inflater, no delete or unlock items are added.
                if (inflater != null) {
                    inflater.inflate(R.menu.menu_private_videos_selection, menu);
                }

                // Only the visible layout's adapter is switched into active selection; the other
                // two are left untouched.
                switch (viewType) {
                    case 0:
                        listAdapter.setSelectionActive(true);
                        break;
                    case 1:
                        fullListAdapter.setSelectionActive(true);
                        break;
                    case 2:
                        gridAdapter.setSelectionActive(true);
                        break;
                }

                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                if (viewType == 0 && listAdapter != null) {
                    selectedVideos = listAdapter.getSelectedItems();
                    if (selectedVideos == null || selectedVideos.isEmpty()) {
                        Toast.makeText(UR_PrivateVideosActivity.this, getString(R.string.no_video_selected), Toast.LENGTH_SHORT).show();
                    }
                }
                if (viewType == 1 && fullListAdapter != null) {
                    selectedVideos = fullListAdapter.getSelectedItems();
                    if (selectedVideos == null || selectedVideos.isEmpty()) {
                        Toast.makeText(UR_PrivateVideosActivity.this, getString(R.string.no_video_selected), Toast.LENGTH_SHORT).show();
                    }
                }
                if (viewType == 2 && gridAdapter != null) {
                    selectedVideos = gridAdapter.getSelectedItems();
                    if (selectedVideos == null || selectedVideos.isEmpty()) {
                        Toast.makeText(UR_PrivateVideosActivity.this, getString(R.string.no_video_selected), Toast.LENGTH_SHORT).show();
                    }
                }

                switch (item.getItemId()) {
                    case R.id.action_delete:
                        // With nothing selected the method returns early and finish is never
                        // called. Otherwise showDeleteDialog stores the list in the view model
                        // before finish is called on the mode.
                        if (selectedVideos == null || selectedVideos.isEmpty()) return true;
                        showDeleteDialog(selectedVideos);
                        if (actionMode != null) actionMode.finish();
                        break;
                    case R.id.action_folder_lock_open:
                        if (selectedVideos == null || selectedVideos.isEmpty()) return true;
                        showUnlockDialog(selectedVideos);
                        if (actionMode != null) actionMode.finish();
                        break;
                }
                return true;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
                actionMode = null;

                switch (viewType) {
                    case 0:
                        listAdapter.setSelectionEnabled(false);
                        listAdapter.setSelectionActive(false);
                        break;
                    case 1:
                        fullListAdapter.setSelectionEnabled(false);
                        fullListAdapter.setSelectionActive(false);
                        break;
                    case 2:
                        gridAdapter.setSelectionEnabled(false);
                        gridAdapter.setSelectionActive(false);
                        break;
                }

                toolbar.setVisibility(View.VISIBLE);
            }
        };
    }

    /**
     * Called from onCreate only when there is no saved state.
     */
    private void loadVideos() {
        presenter.loadData();
    }

    /**
     * The queue is set to the whole current repository list, not only the tapped video, and the
     * tapped video is passed separately. After the player activity starts, the mini player is
     * closed, background play is switched off and PlaybackController is stopped, so the earlier
     * playback does not keep running beside the new player. A null video does nothing.
     */
    private void playVideo(VideoItem video) {
        if (video != null) {
            MediaQueue.getInstance().setItems(presenter.getRepositoryVideos().getValue());

            Intent intent = new Intent(this, UR_VideoPlayerActivity.class);
            intent.putExtra("item_to_play", video);
            intent.putExtra("ext_bucket_display_name", getString(R.string.private_videos));
            startActivity(intent);
            miniMediaPlayingView.closePlayer();
            AppSettings.setBackgroundPlay(false);
            PlaybackController.getInstance().stop();
        }
    }

    /**
     * Several videos give a type-1 dialog with a count title and summed size. For example, three
     * videos of 10, 20 and 30 MB give "3 videos" and the formatted size of 60 MB; null entries are
     * skipped. A single video gives a type-0 dialog carrying the item itself. A null or empty list
     * shows nothing.
     */
    private void showDetailDialog(List<VideoItem> videoList) {
        if (videoList != null && !videoList.isEmpty()) {
            DialogFragment dialog;
            FragmentManager fragmentManager = getSupportFragmentManager();
            if (videoList.size() > 1) {
                String title = videoList.size() + " videos";
                long fileSize = 0;
                for (VideoItem item : videoList) {
                    if (item != null) {
                        fileSize += item.getSize();
                    }
                }
                String fileSizeFormat = AppUtils.formatFileSize(this, fileSize);
                dialog = PropertiesDialog.newInstance(1, null, title, fileSizeFormat);
            } else {
                dialog = PropertiesDialog.newInstance(0, videoList.get(0), "", "");
            }
            dialog.show(fragmentManager, "DetailDialog");
        }
    }

    /**
     * The list is stored in the view model because onConfirmed receives only a Bundle; it finds
     * the list again through the dialog type 0 set here.
     */
    private void showDeleteDialog(List<VideoItem> videoList) {
        if (videoList != null && !videoList.isEmpty()) {
            DialogFragment dialog = ConfirmDialog.newInstance(
                    0,
                    getString(R.string.title_delete_videos_warning),
                    getString(R.string.message_delete_videos_warning),
                    null
            );
            presenter.setPendingDeleteVideos(videoList);
            dialog.show(getSupportFragmentManager(), "WarningDialog");
        }
    }

    /**
     * Same flow as showDeleteDialog, with type 4 and the unlock slot. Both dialogs share the
     * "WarningDialog" tag.
     */
    private void showUnlockDialog(List<VideoItem> videoList) {
        if (videoList != null && !videoList.isEmpty()) {
            DialogFragment dialog = ConfirmDialog.newInstance(
                    4,
                    getString(R.string.title_unlock_video_warning),
                    getString(R.string.message_unlock_video_warning),
                    null
            );
            presenter.setPendingUnlockVideos(videoList);
            dialog.show(getSupportFragmentManager(), "WarningDialog");
        }
    }

    private void showSortDialog() {
        // The dialog is seeded with the saved sort type, so it opens on the current choice.
        SortDialog.newInstance(AppSettings.getSortTypeListVideo(), null)
                .show(getSupportFragmentManager(), "SortDialog");
    }

    /**
     * Sets the mode title to the current adapter's count, e.g. 2 selected items give "2 Selected".
     * It uses actionMode without a null check, so it expects selection mode to be open already.
     */
    private void updateSelectionTitle() {
        ActionMode mode = actionMode;
        switch (viewType) {
            case 0:
                mode.setTitle(listAdapter.getSelectedCount() + " Selected");
                break;
            case 1:
                mode.setTitle(fullListAdapter.getSelectedCount() + " Selected");
                break;
            case 2:
                mode.setTitle(gridAdapter.getSelectedCount() + " Selected");
                break;
        }
    }

    @Override
    public void onConfirmed(Bundle data) {
        if (data != null) {
            int dialogType = data.getInt("ext_type_warning", -1);
            if (dialogType == 0) {
                List<VideoItem> videos = presenter.getPendingDeleteVideos();
                if (videos != null && !videos.isEmpty()) {
                    presenter.deleteVideos(videos);
                }
            } else if (dialogType == 4) {
                List<VideoItem> videos = presenter.getPendingUnlockVideos();
                if (videos != null && !videos.isEmpty()) {
                    presenter.unlockVideos(videos);
                }
            }
        }
    }

    @Override
    public void onPresenterReady() {
        contentViewFlipper = (ViewFlipper) findViewById(R.id.content_view_flipper);
        fullListRecyclerView = (EmptyRecyclerView) findViewById(R.id.full_list_recycler_view);
        gridRecyclerView = (EmptyRecyclerView) findViewById(R.id.grid_recycler_view);
        listRecyclerView = (EmptyRecyclerView) findViewById(R.id.list_recycler_view);
        miniMediaPlayingView = (MiniMediaPlayingView) findViewById(R.id.mini_media_playing_view);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        emptyView = (TextView) findViewById(R.id.txt_empty_view);

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        setTitle(R.string.private_videos);

        listAdapter = new ListVideoAdapter(this);
        listRecyclerView.setAdapter(listAdapter);
        listRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Only the list layout is given the empty-text view.
        listRecyclerView.setEmptyView(emptyView);

        gridAdapter = new GridVideoAdapter(this);
        gridRecyclerView.setAdapter(gridAdapter);
        gridRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));

        fullListAdapter = new FullListVideoAdapter(this);
        fullListRecyclerView.setAdapter(fullListAdapter);
        fullListRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        // initListeners dereferences all three adapters and miniMediaPlayingView, so it must come
        // after they are assigned above.
        initListeners();
    }

    @Override
    public void onSelectionChanged() {
        updateSelectionTitle();
    }

    @Override
    public void onOpenVideoQueue() {
        new PlayingQueueSheet().show(getSupportFragmentManager(), "VideoQueueBottomSheetDialog");
    }

    @Override
    public void onMenuAction(int menuAction, VideoItem item) {
        switch (menuAction) {
            case 14:
                if (item != null) {
                    List<VideoItem> videoItemList = new ArrayList<>();
                    videoItemList.add(item);
                    showUnlockDialog(videoItemList);
                }
                break;
            case 3:
                if (item != null) {
                    List<VideoItem> videoItemList = new ArrayList<>();
                    videoItemList.add(item);
                    showDetailDialog(videoItemList);
                }
                break;
            case 1:
                if (item != null) {
                    List<VideoItem> videoItemList = new ArrayList<>();
                    videoItemList.add(item);
                    showDeleteDialog(videoItemList);
                }
                break;

        }
    }

    @Override
    public PrivateVideosViewModel createPresenter() {
        PrivateVideosViewModelFactory factory = new PrivateVideosViewModelFactory(
                VideoRepositoryProvider.getPrivateVideoRepository(this)
        );
        return ViewModelProviders.of(this, factory).get(PrivateVideosViewModel.class);
    }

    /**
     * Must run after onPresenterReady has created the adapters. The LiveData observer is tied to
     * this activity's lifecycle and hands every emitted list to updateAdapters.
     */
    public void initListeners() {
        actionModeCallback = createActionModeCallback();

        listAdapter.setSelectionListener(this);
        listAdapter.setOnItemLongClickListener(this);
        listAdapter.setOnItemClickListener(this);
        listAdapter.setItemClickListener(this);

        fullListAdapter.setSelectionListener(this);
        fullListAdapter.setOnItemLongClickListener(this);
        fullListAdapter.setOnItemClickListener(this);
        fullListAdapter.setItemClickListener(this);

        gridAdapter.setSelectionListener(this);
        gridAdapter.setOnItemLongClickListener(this);
        gridAdapter.setOnItemClickListener(this);
        gridAdapter.setItemClickListener(this);

        miniMediaPlayingView.setOnOpenVideoQueueListener(this);

        presenter.getVideosLiveData().observe(this, this::updateAdapters);
    }

    /**
     * Feeding the same list to all three adapters means switching layout shows current data with
     * no reload. The null checks cover calls that arrive before the adapters exist.
     */
    public void updateAdapters(List<VideoItem> bucketList) {
        if (listAdapter != null) {
            listAdapter.setItems(bucketList);
        }
        if (gridAdapter != null) {
            gridAdapter.setItems(bucketList);
        }
        if (fullListAdapter != null) {
            fullListAdapter.setItems(bucketList);
        }
    }

    public void handleVideoClick(VideoItem videoItem) {
        this.playVideo(videoItem);
    }

    @Override
    public void onItemClick(VideoItem item, int position) {
        if (item != null) {
            switch (viewType) {
                case 0:
                    if (listAdapter != null && !listAdapter.isSelectionActive()) {
                        enableSelectionMode();
                        listAdapter.toggleSelection(position);
                        updateSelectionTitle();
                    }
                    break;
                case 1:
                    if (fullListAdapter != null && !fullListAdapter.isSelectionActive()) {
                        enableSelectionMode();
                        fullListAdapter.toggleSelection(position);
                        updateSelectionTitle();
                    }
                    break;
                case 2:
                    if (gridAdapter != null && !gridAdapter.isSelectionActive()) {
                        enableSelectionMode();
                        gridAdapter.toggleSelection(position);
                        updateSelectionTitle();
                    }
                    break;
            }
        }
    }

    @Override
    public void onItemLongClick(VideoItem item, int position) {
        // A null item opens nothing.
        if (item != null) {
            PrivateVideoMenuSheet.newInstance(item)
                    .show(getSupportFragmentManager(), "PrivateVideoBottomSheetMenuMoreDialog");
        }
    }

    @Override
    public void onSortSelected(int sortType) {
        // update sort type
        AppSettings.setSortTypeListVideo(sortType);
        presenter.sortVideos(presenter.getRepositoryVideos().getValue(), sortType);
    }

    /**
     * Without a callback (before initListeners) or with a mode already open, this does nothing.
     * The value startSupportActionMode returns becomes actionMode, and the title is set right away.
     */
    public void enableSelectionMode() {
        if (actionMode == null && actionModeCallback != null) {
            actionMode = startSupportActionMode(actionModeCallback);
            updateSelectionTitle();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ur_activity_private_videos);

        onPresenterReady();

        viewType = AppSettings.getViewTypeListVideo();
        contentViewFlipper.setDisplayedChild(viewType);

        if (savedInstanceState == null) {
            loadVideos();
        }

        videoObserver = new VideoContentObserver(AppContextHolder.context);
        videoObserver.setListener(this);
        videoObserver.startWatching();

        miniMediaPlayingView.bindService();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_private_videos, menu);
        optionsMenu = menu;

        // Item 0 of menu_private_videos is taken to be the layout toggle; its icon matches the
        // current viewType.
        MenuItem viewTypeItem = menu.getItem(0);
        if (viewTypeItem != null) {
            switch (viewType) {
                case 0:
                    viewTypeItem.setIcon(ContextCompat.getDrawable(this, R.drawable.ic_view_list_black));
                    break;
                case 1:
                    viewTypeItem.setIcon(ContextCompat.getDrawable(this, R.drawable.ic_full_list_black));
                    break;
                case 2:
                    viewTypeItem.setIcon(ContextCompat.getDrawable(this, R.drawable.ic_view_grid_black));
                    break;
            }
        }
        return true;
    }

    @Override
    public void onDestroy() {
        // The listener is cleared before watching stops, so no change event reaches this activity
        // after it is destroyed.
        if (videoObserver != null) {
            videoObserver.setListener(null);
            videoObserver.stopWatching();
        }

        miniMediaPlayingView.unbindService();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_select:
                enableSelectionMode();
                return true;
            case R.id.action_view_type:
                if (optionsMenu != null) {
                    MenuItem viewTypeItem = optionsMenu.getItem(0);
                    if (viewTypeItem != null) {
                        // Cycles 0→1→2→0, e.g. 2 becomes (2+1)%3 = 0. The new type is persisted,
                        // so the next onCreate opens on it. Nothing changes if the menu or its
                        // item 0 is not available.
                        viewType = (viewType + 1)%3;
                        contentViewFlipper.setDisplayedChild(viewType);
                        switch (this.viewType) {
                            case 0:
                                viewTypeItem.setIcon(ContextCompat.getDrawable(this, R.drawable.ic_view_list_black));
                                AppSettings.setViewTypeListVideo(0);
                                break;
                            case 1:
                                viewTypeItem.setIcon(ContextCompat.getDrawable(this, R.drawable.ic_full_list_black));
                                AppSettings.setViewTypeListVideo(1);
                                break;
                            case 2:
                                viewTypeItem.setIcon(ContextCompat.getDrawable(this, R.drawable.ic_view_grid_black));
                                AppSettings.setViewTypeListVideo(2);
                                break;
                        }
                    }
                }
                return true;
            case R.id.action_sort:
                showSortDialog();
                return true;
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            boolean isSelectionMode = savedInstanceState.getBoolean("key_is_selection_mode");
            ArrayList<Integer> selectedIndexes = savedInstanceState.getIntegerArrayList("key_items_selected_index");
            if (isSelectionMode) {
                enableSelectionMode();

                if (viewType == 0 && listAdapter != null) {
                    listAdapter.restoreSelection(selectedIndexes);
                } else if (viewType == 1 && fullListAdapter != null) {
                    fullListAdapter.restoreSelection(selectedIndexes);
                } else if (viewType == 2 && gridAdapter != null) {
                    gridAdapter.restoreSelection(selectedIndexes);
                }

                updateSelectionTitle();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        miniMediaPlayingView.showPlayer();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the visible adapter's state is saved. A null adapter returns before any key is
        // written, and a missing key reads back as false, so selection mode is not reopened. The
        // cast expects getSelectedIndexes to return an ArrayList.
        super.onSaveInstanceState(outState);
        // Save states
        switch (viewType) {
            case 0:
                if (listAdapter == null) return;
                outState.putBoolean("key_is_selection_mode", listAdapter.isSelectionActive());
                outState.putIntegerArrayList("key_items_selected_index",
                        (ArrayList<Integer>) listAdapter.getSelectedIndexes());
                break;
            case 1:
                if (fullListAdapter == null) return;
                outState.putBoolean("key_is_selection_mode", fullListAdapter.isSelectionActive());
                outState.putIntegerArrayList("key_items_selected_index",
                        (ArrayList<Integer>) fullListAdapter.getSelectedIndexes());
                break;
            case 2:
                if (gridAdapter == null) return;
                outState.putBoolean("key_is_selection_mode", gridAdapter.isSelectionActive());
                outState.putIntegerArrayList("key_items_selected_index",
                        (ArrayList<Integer>) gridAdapter.getSelectedIndexes());
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        miniMediaPlayingView.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        miniMediaPlayingView.onStop();
    }

    @Override
    public void onMediaChanged(int changeType, String path) {
        if (changeType == FileObserver.MOVED_FROM || changeType == FileObserver.DELETE) {
            presenter.refresh();
        }
    }

    @Override
    public void onVideoClick(VideoItem videoItem) {
        handleVideoClick(videoItem);
    }
}
