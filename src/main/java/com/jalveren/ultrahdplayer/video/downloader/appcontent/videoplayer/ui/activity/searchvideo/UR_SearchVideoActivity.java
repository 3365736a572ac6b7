/*
 * Runs the video search screen. Typed text goes through SearchVideoViewModel to the repository.
 * Results fill one list and saved search history fills another, and only one of the two layouts is
 * shown at a time. Tapping a result opens the player, and the overflow sheet's actions reach
 * onMenuAction. There, lock and delete first park the videos as pending in the ViewModel, then
 * show a ConfirmDialog whose onConfirmed callback carries them out. The mini player is bound from
 * onCreate to onDestroy, and EventBus events arrive only between onStart and onStop.
 */
package com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.ui.activity.searchvideo;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.util.AppSettings;
import app.util.AppUtils;
import app.util.VideoRepositoryProvider;
import app.util.ShareUtils;

import app.ui.ConfirmDialog;
import app.ui.MenuActionListener;
import app.ui.PropertiesDialog;
import app.ui.SearchMoreSheet;

import com.jalveren.ultrahdplayer.video.downloader.R;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.PlaybackDataHolder;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.data.database.SearchVideoHistory;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.ui.activity.setenterpin.UR_SetEnterPinActivity;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.ui.activity.videoplayer.UR_VideoPlayerActivity;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.ui.components.EmptyRecyclerView;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.ui.components.MiniMediaPlayingView;

import adapters.BaseItemAdapter;
import adapters.SearchHistoryAdapter;
import adapters.SearchResultAdapter;

import playqueue.PlayingQueueSheet;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import playback.DeleteVideoEvent;
import playback.PlaybackController;
import playback.PrivateLockEvent;

import model.VideoItem;

import ui.base.MvpActivity;

public class UR_SearchVideoActivity extends MvpActivity<AppCompatActivity, SearchVideoViewModel>
        implements TextWatcher, View.OnClickListener, SearchResultListener,
        BaseItemAdapter.OnSearchItemClickListener<VideoItem>, BaseItemAdapter.OnItemClickListener<VideoItem>,
        MenuActionListener, ConfirmDialog.ConfirmListener, MiniMediaPlayingView.OnOpenVideoQueueListener {

    /**
     * Fragment tags for the dialogs and sheets shown here; the delete and lock confirmations share
     * TAG_WARNING_FRAGMENT.
     */
    private static final String TAG_VIDEO_QUEUE_FRAGMENT = "VideoQueueBottomSheetDialog";
    private static final String TAG_SEARCH_MORE_FRAGMENT = "SearchVideoBottomSheetMenuMoreDialog";
    private static final String TAG_DETAIL_FRAGMENT = "DetailDialog";
    private static final String TAG_WARNING_FRAGMENT = "WarningDialog";

    /**
     * Key under which onConfirmed reads the confirmation type from the dialog's args. It defaults
     * to -1, so a missing value matches neither the delete nor the lock branch.
     */
    private static final String EXT_TYPE_WARNING = "ext_type_warning";

    /**
     * Saved-state key recording whether the result layout was visible, so a recreated activity
     * shows results rather than history.
     */
    private static final String EXT_SHOW_LAYOUT_RESULT = "ext_show_layout_result";

    public AppCompatImageButton clearButton;
    public AppCompatEditText searchEdit;

    public FrameLayout resultLayout;
    public ConstraintLayout historyLayout;
    public View horizontalDivider;
    public TextView historyTitleView;

    public EmptyRecyclerView resultRecyclerView;
    public EmptyRecyclerView historyRecyclerView;
    public TextView emptyResultView;
    public Toolbar toolbar;

    public MiniMediaPlayingView miniPlayer;

    private SearchResultAdapter resultAdapter;
    private SearchHistoryAdapter historyAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come before onPresenterReady, which looks up every view with
        // findViewById. miniPlayer can be bound only after that lookup has assigned it.
        setContentView(R.layout.ur_activity_search_video);
        onPresenterReady();
        loadInitialData();
        miniPlayer.bindService();
    }

    @Override
    public void onStart() {
        super.onStart();
        miniPlayer.onStart();
        // Registered here and unregistered in onStop, so delete and lock success events are
        // handled only while the activity is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // With background play disabled, returning to this screen closes the mini player and stops
        // the shared playback controller; otherwise the mini player shows the current item.
        if (AppSettings.isBackgroundPlay()) {
            miniPlayer.showPlayer();
        } else {
            miniPlayer.closePlayer();
            PlaybackController.getInstance().stop();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        miniPlayer.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        miniPlayer.unbindService();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's up arrow closes the screen, and passing 0 for both animations
                // finishes it without a transition.
                finish();
                overridePendingTransition(0, 0);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onRestoreInstanceState(@Nullable Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the layout choice saved in onSaveInstanceState; history is shown whenever
        // results were not.
        if (savedInstanceState != null) {
            boolean showLayoutResult = savedInstanceState.getBoolean(EXT_SHOW_LAYOUT_RESULT);
            resultLayout.setVisibility(showLayoutResult ? View.VISIBLE : View.GONE);
            historyLayout.setVisibility(!showLayoutResult ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(EXT_SHOW_LAYOUT_RESULT, resultLayout.getVisibility() == View.VISIBLE);
    }

    private void setTouchToDismiss(View rootView) {
        if (rootView == null) {
            return;
        }
        // The listener returns false from onRootTouch, so the list still receives scrolls and taps
        // after the keyboard is hidden.
        rootView.setOnTouchListener((view, motionEvent) -> onRootTouch(view, motionEvent));
    }

    private void loadInitialData() {
        // Asks the repository, through the ViewModel, to load its data; it runs once per onCreate,
        // after onPresenterReady has attached the observers.
        presenter.loadMediaVideos();
    }

    @Override
    public void onPresenterReady() {
        clearButton = findViewById(R.id.btn_clear);
        searchEdit = findViewById(R.id.edt_search);
        emptyResultView = findViewById(R.id.empty_view_result);

        historyLayout = findViewById(R.id.history_layout);
        horizontalDivider = findViewById(R.id.horizontal_divider);
        miniPlayer = findViewById(R.id.mini_media_playing_view);
        resultLayout = findViewById(R.id.result_layout);
        historyRecyclerView = findViewById(R.id.rv_history);
        resultRecyclerView = findViewById(R.id.rv_result);
        toolbar = findViewById(R.id.toolbar);
        historyTitleView = findViewById(R.id.txt_title_history);

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        resultAdapter = new SearchResultAdapter(this);
        resultRecyclerView.setAdapter(resultAdapter);
        resultRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The result list shows emptyResultView when it has no items. The history list has no
        // empty view and instead hides its title and divider in onSearchHistoryChanged.
        resultRecyclerView.setEmptyView(emptyResultView);

        historyAdapter = new SearchHistoryAdapter(this);
        historyRecyclerView.setAdapter(historyAdapter);
        historyRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        setUpListeners();
    }

    @Override
    public SearchVideoViewModel createPresenter() {
        // The factory hands the screen's VideoRepository to the ViewModel. Because the ViewModel
        // is scoped to this activity, the same instance and its pending lists survive
        // configuration changes.
        return ViewModelProviders.of(this,
                new SearchVideoViewModelFactory(VideoRepositoryProvider.getSearchVideoRepository(this))).get(SearchVideoViewModel.class);
    }

    public void setUpListeners() {
        // Registering the watcher inside a posted runnable delays it until the current main-thread
        // work finishes, so text set into the field before then does not trigger a search.
        searchEdit.post(() -> searchEdit.addTextChangedListener(UR_SearchVideoActivity.this));
        miniPlayer.setOnOpenVideoQueueListener(this);
        clearButton.setOnClickListener(this);

        setTouchToDismiss(resultRecyclerView);
        setTouchToDismiss(historyRecyclerView);

        resultAdapter.setOnSearchItemClickListener(this);
        resultAdapter.setOnItemClickListener(this);

        // Tapping a history entry refills the search field, which fires onTextChanged and so
        // starts a new search; a null entry is ignored.
        historyAdapter.setOnSearchItemClickListener(new BaseItemAdapter.OnSearchItemClickListener<SearchVideoHistory>() {
            @Override
            public void onSearchItemClick(SearchVideoHistory item) {
                if (item != null) {
                    searchEdit.setText(item.getSearchKeyWord());
                }
            }
        });

        // The history adapter's other click deletes that entry through the ViewModel rather than
        // searching it.
        historyAdapter.setOnItemClickListener(new BaseItemAdapter.OnItemClickListener<SearchVideoHistory>() {
            @Override
            public void onItemClick(SearchVideoHistory item, int position) {
                presenter.deleteHistoryItem(item);
            }
        });

        presenter.getSearchResults().observe(this,
                items -> onSearchResultsChanged(items));

        presenter.getSearchHistory().observe(this,
                entries -> onSearchHistoryChanged(entries));
    }

    public void onSearchResultsChanged(List<VideoItem> items) {
        // The LiveData path reuses onSearchResults with the ViewModel's last trimmed query. The
        // adapter therefore gets the same keyword whether results arrive here or through the
        // listener callback.
        onSearchResults(presenter.getQuery(), items);
    }

    public void onSearchHistoryChanged(List<SearchVideoHistory> entries) {
        if (historyAdapter != null) {
            historyAdapter.setItems(entries);
        }
        // Null and empty lists are treated alike: an empty history gives GONE for both the title
        // and the divider, while one entry gives VISIBLE.
        int res = entries == null || entries.isEmpty() ? View.GONE : View.VISIBLE;
        historyTitleView.setVisibility(res);
        horizontalDivider.setVisibility(res);
    }

    // Hides the soft keyboard when a list is touched; the touch is not consumed.
    public boolean onRootTouch(View v, MotionEvent event) {
        AppUtils.hideKeyboard(this);
        return false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(final CharSequence s, int start, int before, int count) {
        // Non-empty text switches to the result layout and searches. Clearing the field switches
        // back to history without searching, so the old results stay in the adapter. Text made
        // only of spaces still shows the result layout, but the ViewModel ignores it after
        // trimming.
        if (!TextUtils.isEmpty(s)) {
            resultLayout.setVisibility(View.VISIBLE);
            historyLayout.setVisibility(View.GONE);
            presenter.search(s.toString(), this);
        } else {
            resultLayout.setVisibility(View.GONE);
            historyLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onSearchResults(String query, List<VideoItem> items) {
        if (resultAdapter != null) {
            resultAdapter.setKeyword(query);
            resultAdapter.setItems(items);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_clear:
                searchEdit.setText("");
                break;
        }
    }

    @Override
    public void onSearchItemClick(VideoItem item) {
        if (item != null) {
            // The query is recorded only when a result is opened, not on every keystroke, and the
            // ViewModel skips it when empty.
            presenter.recordQuery(presenter.getQuery());
            // The player receives the chosen item, its bucket display name and a flag marking that
            // it was opened from search. The playback controller is stopped after the launch.
            Intent intent = new Intent(this, UR_VideoPlayerActivity.class);
            intent.putExtra("item_to_play", item);
            intent.putExtra("ext_bucket_display_name", item.getBucketDisplayName());
            intent.putExtra("extra_open_from_searching", true);
            startActivity(intent);
            PlaybackController.getInstance().stop();
        }
    }

    @Override
    public void onItemClick(VideoItem item, int position) {
        if (item != null) {
            // A plain item click opens the overflow sheet for that single video instead of playing
            // it.
            SearchMoreSheet bottomSheetDialog = SearchMoreSheet.newInstance(item);
            bottomSheetDialog.show(getSupportFragmentManager(), TAG_SEARCH_MORE_FRAGMENT);
        }
    }

    @Override
    public void onMenuAction(int action, VideoItem item) {
        switch (action) {
            case 6:
                if (item != null) {
                    ArrayList<VideoItem> items = new ArrayList<>();
                    items.add(item);
                    confirmLockVideos(items);
                }
                break;
            case 1:
                if (item != null) {
                    ArrayList<VideoItem> items = new ArrayList<>();
                    items.add(item);
                    confirmDeleteVideos(items);
                }
                break;
            case 2:
                if (item != null) {
                    ArrayList<VideoItem> items = new ArrayList<>();
                    items.add(item);
                    ShareUtils.shareMediaItems(this, items, "video/*");
                }
                break;
            case 3:
                List<VideoItem> items = new ArrayList<>();
                if (item != null) {
                    items.add(item);
                    showDetailDialog(items);
                }
                break;
        }
    }

    @Override
    public void onConfirmed(Bundle args) {
        // confirmDeleteVideos passes 0 and confirmLockVideos passes 1 as the dialog's first
        // argument, and here 0 deletes and 1 locks. The videos are not in the args; they are read
        // back from the pending lists the ViewModel kept while the dialog was open.
        if (args != null) {
            int typeWarning = args.getInt(EXT_TYPE_WARNING, -1);
            if (typeWarning == 0) {
                List<VideoItem> items = presenter.getPendingDeleteVideos();
                if (items != null && !items.isEmpty()) {
                    presenter.deleteVideos(items);
                }
            } else if (typeWarning == 1) {
                String password = AppSettings.getPrivateVideoFolderPassword();
                List<VideoItem> items = presenter.getPendingLockVideos();
                if (items != null && !items.isEmpty()) {
                    // No PIN set yet: the user has to create one before videos can be locked
                    if (TextUtils.isEmpty(password)) {
                        // The items are parked in PlaybackDataHolder for the PIN screen, which is
                        // started with ext_action 2. The lock itself is not performed here.
                        PlaybackDataHolder.getInstance().setSearchResults(items);
                        Intent intent = new Intent(this, UR_SetEnterPinActivity.class);
                        intent.putExtra("ext_action", 2);
                        startActivity(intent);
                    } else {
                        presenter.lockVideos(items);
                    }
                }
            }
        }
    }

    @Override
    public void onOpenVideoQueue() {
        PlayingQueueSheet bottomSheetDialog = new PlayingQueueSheet();
        bottomSheetDialog.show(getSupportFragmentManager(), TAG_VIDEO_QUEUE_FRAGMENT);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteVideoSuccess(DeleteVideoEvent event) {
        presenter.refreshSearch(searchEdit.getText() == null ? "" : searchEdit.getText().toString());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLockInPrivateSuccess(PrivateLockEvent event) {
        presenter.refreshSearch(searchEdit.getText() == null ? "" : searchEdit.getText().toString());
    }

    /**
     * With several videos, the dialog gets a count label and the summed size, skipping null
     * entries; sizes of 100 and 250 bytes give 350 before formatting. A single video is passed to
     * the dialog whole, with empty labels. Null or empty input shows nothing.
     */
    private void showDetailDialog(List<VideoItem> data) {
        if (data != null && !data.isEmpty()) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            DialogFragment propertiesDialog;
            if (data.size() > 1) {
                String videoLabel = data.size() + " " + getString(R.string.videos);
                long totalSize = 0;
                for (VideoItem item :
                        data) {
                    if (item != null) {
                        totalSize += item.getSize();
                    }
                }
                String totalSizeStr = AppUtils.formatFileSize(this, totalSize);
                propertiesDialog = PropertiesDialog.newInstance(1, null, videoLabel, totalSizeStr);
            } else {
                propertiesDialog = PropertiesDialog.newInstance(0, data.get(0), "", "");
            }
            propertiesDialog.show(fragmentManager, TAG_DETAIL_FRAGMENT);
        }
    }

    private void confirmDeleteVideos(List<VideoItem> data) {
        if (data != null && !data.isEmpty()) {
            DialogFragment warningDialog = ConfirmDialog.newInstance(0,
                    getString(R.string.title_delete_videos_warning), getString(R.string.message_delete_videos_warning), null);
            // The list is stored before the dialog is shown so onConfirmed can fetch it. It stays
            // set until the next request replaces it, and a null or empty list shows no dialog.
            presenter.setPendingDeleteVideos(data);
            warningDialog.show(getSupportFragmentManager(), TAG_WARNING_FRAGMENT);
        }
    }

    private void confirmLockVideos(List<VideoItem> data) {
        if (data != null && !data.isEmpty()) {
            DialogFragment warningDialog = ConfirmDialog.newInstance(1,
                    getString(R.string.title_lock_video_warning), getString(R.string.message_lock_video_warning), null);
            presenter.setPendingLockVideos(data);
            warningDialog.show(getSupportFragmentManager(), TAG_WARNING_FRAGMENT);
        }
    }
}
