/*
 * Shows the device's video folders in a list and lets the user open, share, rename, delete, hide,
 * lock or shuffle-play them, either one at a time or several at once through an action mode.
 * Folder data flows from the view model's LiveData into the adapter, and a media-store observer
 * asks the view model to reload when videos change. Delete, hide and lock work in two steps: a
 * confirm method stores the folders in the view model as pending and shows a typed dialog, and
 * onConfirmed later reads the type and acts on the stored list. Play requests arrive as bus events
 * and are handled only while the fragment is started.
 */
package app.folder.video;

import android.app.Activity;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.view.ActionMode;
import androidx.fragment.app.DialogFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.util.AppSettings;
import app.util.ShareUtils;
import app.util.VideoRepositoryProvider;
import adapters.BaseItemAdapter;
import adapter.FolderVideoAdapter;
import ui.base.BaseFragment;
import app.ui.ConfirmDialog;
import app.ui.FolderVideoMenuSheet;
import app.ui.MenuActionListener;
import app.ui.NameInputListener;
import app.ui.RenameDialog;
import model.VideoItem;
import event.PlayVideosEvent;
import repository.FolderRepository;

import com.pesonal.adsdk.AdManager;
import com.jalveren.ultrahdplayer.video.downloader.R;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.WhatsAppStory.W_activity.UR_MainActivity;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.PlaybackDataHolder;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.service.video.VideoService;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.service.video.MediaQueue;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.ui.activity.listvideo.UR_ListVideoActivity;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.ui.activity.searchvideo.UR_SearchVideoActivity;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.ui.activity.setenterpin.UR_SetEnterPinActivity;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.ui.components.EmptyRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FolderVideoFragment extends BaseFragment<FolderVideoViewModel>
        implements BaseItemAdapter.OnItemClickListener<VideoItem>,
        FolderVideoAdapter.FolderClickListener, MenuActionListener, NameInputListener, ConfirmDialog.ConfirmListener {

    /**
     * The views and the adapter are bound in onCreateView and replaced each time the view is
     * rebuilt, so several callbacks check the adapter for null.
     */
    public EmptyRecyclerView recyclerView;
    public TextView emptyView;
    public FolderVideoAdapter folderAdapter;
    public SwipeRefreshLayout refreshLayout;
    /**
     * Root of the inflated layout, kept so the views can be looked up and the root returned.
     */
    private View rootView2;
    /**
     * Watches the media store. The Handler built here binds to the looper of the thread that
     * creates the fragment, so onChange is delivered on that thread.
     */
    private ContentObserver contentObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            // Forwards to the two-argument form so that both callback variants end in the same
            // reload.
            this.onChange(selfChange, null);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            // Any change under the video collection, including descendant URIs, triggers a full
            // folder reload.
            presenter.reloadFolders();
        }
    };

    @Override
    public void onSelectionRestored(List<Integer> restoredIndices) {
        // Puts the restored indices back into the adapter, then refreshes the action-mode title to
        // match the restored count.
        if (folderAdapter != null) {
            folderAdapter.restoreSelection(restoredIndices);
            onSelectionStarted();
        }
    }

    @Override
    public void onSelectionStarted() {
        // The title shows the count: three selected folders give "3 Selected". Nothing happens
        // while no action mode is open.
        if (actionMode != null && folderAdapter != null)
            actionMode.setTitle(folderAdapter.getSelectedCount() + " Selected");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 10: returning from the equalizer screen
        if (requestCode == 10) {
            // The broadcast stays inside the app process, and only receivers registered with the
            // local manager for this action get it.
            Intent intent = new Intent("com.jalveren.ultrahdplayer.video.downloader.broadcast_action.video_equalizer");
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any exception here is logged and swallowed, and the list then has no live media-store
        // refresh.
        try {
            getContext().getContentResolver().registerContentObserver(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    true, contentObserver
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public FolderVideoViewModel createPresenter() {
        // ViewModelProviders scopes the view model to this fragment, so the factory runs only when
        // no instance exists yet. Later calls, such as after the view is rebuilt, return the same
        // instance with its pending lists.
        FolderRepository repository = VideoRepositoryProvider.getFolderRepository(getContext());
        FolderVideoViewModelFactory factory = new FolderVideoViewModelFactory(repository);
        return ViewModelProviders.of(this, factory).get(FolderVideoViewModel.class);
    }

    @Override
    public void onMoreClick(VideoItem folder, int position) {
        if (folder != null) {
            // Shows the per-folder options sheet as a child fragment under a fixed tag.
            FolderVideoMenuSheet menuDialog = FolderVideoMenuSheet.newInstance(folder);
            menuDialog.show(getChildFragmentManager(), "FolderVideoMenuMoreDialog");
        }
    }

    @Override
    public void onItemClick(VideoItem folder, int position) {
        // long press, or a tap while folders are being selected: (un)select the folder
        startSelectionMode();
        // startSelectionMode comes from the base class. The toggle happens only once an action
        // mode exists, and the title then shows the new count.
        if (folderAdapter != null && actionMode != null) {
            folderAdapter.toggleSelection(position);
            onSelectionStarted();
        }
    }

    public void confirmDeleteFolders(ArrayList<VideoItem> folders) {
        // Null or empty input is ignored, so no dialog appears.
        if (folders != null && !folders.isEmpty()) {
            DialogFragment dialog = ConfirmDialog.newInstance(0,
                    getString(R.string.title_delete_folder_video_warning),
                    getString(R.string.message_delete_folder_video_warning), null);
            // The list is kept in the view model rather than in the dialog, and onConfirmed reads
            // it back through getPendingDelete when type 0 is confirmed.
            presenter.setPendingDelete(folders);
            dialog.show(getChildFragmentManager(), "WarningDialog");
        }
    }

    @Override
    public void onConfirmed(Bundle data) {
        // A missing bundle means there is nothing to act on.
        if (data == null) {
            return;
        }
        // 0: delete, 1: lock, 2: hide
        int flag = data.getInt("ext_type_warning", -1);
        VideoItem folder = (VideoItem) data.getSerializable("ext_data");
        ArrayList<VideoItem> folders = null;
        try {
            folders = (ArrayList<VideoItem>) data.getSerializable("ext_list_data");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Each branch acts on the list stored by the matching confirm method, not on the bundle's
        // own data.
        if (flag == 0) {
            List<VideoItem> list = presenter.getPendingDelete();
            if (list != null && !list.isEmpty()) {
                presenter.deleteFolders(list);
            }
        } else if (flag == 1) {
            // An empty stored password means no PIN has been set yet.
            String pass = AppSettings.getPrivateVideoFolderPassword();
            List<VideoItem> list = presenter.getPendingLock();
            if (list != null && !list.isEmpty()) {
                if (TextUtils.isEmpty(pass)) {
                    // no PIN yet: keep the folders and set one up first
                    PlaybackDataHolder.getInstance().setFolders(list);
                    Intent i = new Intent(getContext(), UR_SetEnterPinActivity.class);
                    i.putExtra("ext_action", 1);
                    startActivity(i);
                } else {
                    presenter.lockFolders(list);
                }
            }
        }else if (flag == 2) {
                List<VideoItem> list = presenter.getPendingHide();
                if (list != null && !list.isEmpty()) {
                    presenter.hideFolders(list);
                }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflates the menu whose items onOptionsItemSelected handles. This callback runs only
        // because initViews calls setHasOptionsMenu(true).
        inflater.inflate(R.menu.menu_folder_video, menu);
    }

    public void confirmHideFolders(ArrayList<VideoItem> folders) {
        // Works like delete but uses dialog type 2, which onConfirmed sends to the hide branch.
        if (folders == null || folders.isEmpty()) return;

        DialogFragment dialog = ConfirmDialog.newInstance(
                2,
                getString(R.string.title_hide_folder_from_scan_list),
                getString(R.string.message_hide_folder_from_scan_list),
                null
        );
        presenter.setPendingHide(folders);
        dialog.show(getChildFragmentManager(), "WarningDialog");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The views are looked up from a fresh layout on every view creation, which also happens
        // after the detach and attach in setUserVisibleHint.
        rootView2 = inflater.inflate(R.layout.ur_fragment_folder_video, container, false);
        emptyView = rootView2.findViewById(R.id.empty_folder_video_view);
        recyclerView = rootView2.findViewById(R.id.folder_video_recycler_view);
        refreshLayout = rootView2.findViewById(R.id.refresh_layout);
        // The presenter must exist before initViews, because initViews ends in onPresenterCreated,
        // which observes presenter.getFolders().
        presenter = createPresenter();
        initViews();
        return rootView2;
    }

    public void confirmLockFolders(ArrayList<VideoItem> folders) {
        // Type 1 selects the lock branch of onConfirmed, and the list waits in the view model as
        // the pending lock.
        if (folders != null && !folders.isEmpty()) {
            DialogFragment dialog = ConfirmDialog.newInstance(1,
                    getString(R.string.title_lock_video_warning),
                    getString(R.string.message_lock_video_warning), null);
            presenter.setPendingLock(folders);
            dialog.show(getChildFragmentManager(), "WarningDialog");
        }

    }

    @Override
    public void onDestroy() {
        try {
            // Pairs with the registration in onCreate so that the observer stops triggering
            // reloads. Failures are only logged.
            getContext().getContentResolver().unregisterContentObserver(contentObserver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onMenuAction(int actionId, VideoItem folder) {
        switch (actionId) {
            case 1: // delete
                // Single-folder actions wrap the folder in a one-element list so they reuse the
                // multi-select confirm paths.
                ArrayList<VideoItem> selectedFolders = new ArrayList<>();
                selectedFolders.add(folder);
                confirmDeleteFolders(selectedFolders);
                break;
            case 2: // share
                ShareUtils.shareMediaItems(getActivity(), presenter.getFolderVideos(folder), "video/*");
                break;
            case 5: // hide
                ArrayList<VideoItem> selected = new ArrayList<>();
                selected.add(folder);
                confirmHideFolders(selected);
                break;
            case 6: // lock
                ArrayList<VideoItem> sel = new ArrayList<>();
                sel.add(folder);
                confirmLockFolders(sel);
                break;
            case 7: // rename
                // A display name of "0" is refused with a toast. Any other name opens the rename
                // dialog with request code 0, the code onNameConfirmed accepts.
                if(folder.getDisplayName().equals("0")){
                    Toast.makeText(getActivity(),"It's a default directory can't rename it.",Toast.LENGTH_SHORT).show();
                }else {
                    Bundle args = new Bundle();
                    // The folder travels in the dialog arguments, and onNameConfirmed reads it
                    // back under the same ext_item key.
                    args.putSerializable("ext_item", folder);
                    args.putString("ext_old_name", folder.getDisplayName());
                    RenameDialog dialog = RenameDialog.newInstance(0, args, getString(R.string.rename));
                    dialog.show(getChildFragmentManager(), "InputNameDialog");
                }

                break;

            case 4: // shuffle all
                // Playback starts through the repository, and the view model ignores a null
                // folder.
                presenter.playFolderShuffled(folder);
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            // Each handled item returns true to consume the event, and any other id falls through
            // to super.
            case R.id.action_search:
                startActivity(new Intent(getContext(), UR_SearchVideoActivity.class));
                // Passing 0 for both animations removes the screen transition.
                requireActivity().overridePendingTransition(0, 0);
                return true;
            case R.id.action_folder_lock:
                // Opens the PIN screen without an ext_action extra, unlike the lock flow in
                // onConfirmed, which passes 1.
                Intent intent = new Intent(getContext(), UR_SetEnterPinActivity.class);
                startActivity(intent);
                return true;
            case R.id.action_folder_saver:
                // The next screen opens only in onAdClosed, after the interstitial is dismissed.
                AdManager.getInstance(getActivity()).showInterstitial(getActivity(), new AdManager.AdCallback() {
                    @Override
                    public void onAdClosed() {
                        startActivity(new Intent(getContext(), UR_MainActivity.class));
                        requireActivity().overridePendingTransition(0, 0);
                    }
                });


                return true;

            default:
                break;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onFolderClicked(VideoItem folder) {
        if (folder != null) {
            // The intent is built first and started only once the interstitial closes. It carries
            // the folder and its display name.
            final Intent intent = new Intent(getContext(), UR_ListVideoActivity.class);
            intent.putExtra("ext_current_folder", folder);
            intent.putExtra("ext_bucket_display_name", folder.getDisplayName());
            AdManager.getInstance(getActivity()).showInterstitial(getActivity(), new AdManager.AdCallback() {
                @Override
                public void onAdClosed() {
                    startActivity(intent);
                }
            });

        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Detaching and reattaching rebuilds the view, so onCreateView runs again with a new
            // adapter and a new observer on the same view model.
            getFragmentManager().beginTransaction().detach(this).attach(this).commit();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // getActivity returns null once the fragment is detached, hence the check.
        Activity activity = getActivity();
        if (activity != null)
            activity.setTitle(R.string.video);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The register and unregister pair limits bus delivery to the started period, so play
        // events sent while the fragment is stopped are not handled here.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public ActionMode.Callback createSelectionCallback() {
        return new ActionMode.Callback() {

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                // Inflates the selection menu and shows the row checkboxes. Returning true lets
                // the mode start.
                MenuInflater inflater = mode.getMenuInflater();
                if (inflater != null)
                    inflater.inflate(R.menu.menu_folder_video_selection, menu);

                if (folderAdapter != null)
                    folderAdapter.setCheckboxVisible(true);
                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                // Returning false reports that the menu was not changed.
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem menuItem) {
                ArrayList<VideoItem> selectedData = null;
                try {
                    // The adapter's selection is cast to ArrayList. A failed cast is logged and
                    // treated as no selection.
                    selectedData = (ArrayList<VideoItem>) folderAdapter.getSelectedItems();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // With nothing selected a toast appears, but the switch still runs. The confirm
                // methods ignore null or empty lists, so no dialog opens, yet the action mode is
                // still finished.
                if (selectedData == null || selectedData.isEmpty()) {
                    Toast.makeText(getContext(), getString(R.string.no_folder_selected), Toast.LENGTH_SHORT).show();
                }
                switch (menuItem.getItemId()) {
                    case R.id.action_delete:
                        confirmDeleteFolders(selectedData);
                        if (actionMode != null)
                            actionMode.finish();
                        break;
                    case R.id.action_folder_lock:
                        confirmLockFolders(selectedData);
                        if (actionMode != null)
                            actionMode.finish();
                        break;
                }
                return true;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
                // Clearing the field makes the null checks on actionMode elsewhere treat the mode
                // as closed. The adapter then leaves selection and hides the checkboxes.
                actionMode = null;
                if (folderAdapter != null) {
                    folderAdapter.setSelectionEnabled(false);
                    folderAdapter.setCheckboxVisible(false);
                }
            }
        };
    }

    @Override
    public ArrayList<Integer> getSelectedItems() {
        // Returns the adapter's selected positions cast to ArrayList, or null before the adapter
        // exists.
        if (folderAdapter == null) return null;
        return (ArrayList<Integer>) folderAdapter.getSelectedPositions();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideosToPlayShuffleBackground(PlayVideosEvent event) {
        // A missing event or an empty video list is ignored.
        if (event == null || event.getVideos() == null || event.getVideos().isEmpty()) return;
        // The settings and the queue are set before the service starts with action 7, an empty
        // path, position 0 and play-when-ready on.
        AppSettings.setVideoRepeatMode(1);
        AppSettings.setBackgroundPlay(true);
        MediaQueue.getInstance().setItems(event.getVideos());
        Intent intent = new Intent(getContext(), VideoService.class);
        intent.putExtra("ext_action", 7);
        intent.putExtra("ext_video_path", "");
        intent.putExtra("ext_position", 0);
        intent.putExtra("ext_play_when_ready", true);
        // If the context is null, the settings and queue are already changed but the service is
        // not started.
        if (getContext() != null) {
            getContext().startService(intent);
        }

    }

    @Override
    public int getLayoutResId() {
        // The same layout that onCreateView inflates directly.
        return R.layout.ur_fragment_folder_video;
    }

    @Override
    public void onPresenterCreated() {
        folderAdapter.setOnItemClickListener(this);
        folderAdapter.setOnFolderClickListener(this);
        // Observing with the view lifecycle owner drops this observer when the view is destroyed,
        // so rebuilds do not stack observers. Each emission calls stopSwipeRefreshDelayed and
        // replaces the adapter's folders.
        presenter.getFolders().observe(getViewLifecycleOwner(), new Observer<List<VideoItem>>() {
            @Override
            public void onChanged(List<VideoItem> data) {
                stopSwipeRefreshDelayed();
                folderAdapter.setFolders(data);
            }
        });
    }

    @Override
    public void onNameConfirmed(int requestCode, Bundle data) {
        // Only request code 0, the rename dialog, is handled, and the view model also ignores a
        // null folder or an empty name.
        if (requestCode != 0 || data == null) return;
        String newName = data.getString("ext_name_input");
        VideoItem folder = (VideoItem) data.getSerializable("ext_item");
        // No completion callback is passed.
        presenter.renameFolder(folder, newName, null);
    }

    @Override
    public void initViews() {
        // A new adapter is created each time the view is built. The inherited swipeRefresh field
        // points at this layout's refresh view before the listeners and the observer are attached.
        setHasOptionsMenu(true);
        folderAdapter = new FolderVideoAdapter(getContext());
        recyclerView.setAdapter(folderAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setEmptyView(emptyView);
        swipeRefresh = refreshLayout;
        onPresenterCreated();
    }

    @Override
    public boolean needsStoragePermission() {
        // True when the repository's folder LiveData has no value yet or holds an empty list.
        return presenter.getAllFolders().getValue() == null || presenter.getAllFolders().getValue().isEmpty();
    }

    @Override
    public boolean isSelectionMode() {
        // False before the adapter exists.
        return folderAdapter != null && folderAdapter.isInSelectionMode();
    }
}
