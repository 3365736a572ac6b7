/*
 * Base fragment that inflates a subclass layout, creates a presenter once the activity exists, and
 * ties data loading to the write-external-storage permission. onActivityCreated builds the
 * presenter, loads at once or requests the permission, and restores selection mode from saved
 * state. onRequestPermissionsResult loads data when the permission is granted; on denial it shows
 * a dialog offering the settings screen or exit. onResume checks the permission again and loads
 * after a return from settings. The static permissionRequesting flag keeps request prompts from
 * stacking, and swipe refresh, the settings button and view destruction reset it.
 */
package ui.base;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalveren.ultrahdplayer.video.downloader.R;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseFragment<V extends BaseViewModel> extends Fragment {

    /**
     * Optional; a subclass must assign it before onViewCreated calls setupSwipeRefresh, or no
     * refresh listener is attached.
     */
    protected SwipeRefreshLayout swipeRefresh;
    /**
     * Created in onActivityCreated, so it is still null during onCreateView and onViewCreated.
     */
    protected V presenter;
    protected View rootView;
    protected ActionMode.Callback selectionCallback;
    protected AlertDialog permissionDialog;
    /**
     * Set when the settings screen is opened, so the next onResume that finds the permission
     * granted calls loadData once.
     */
    protected boolean returnedFromSettings;
    /**
     * Static, so one pending request blocks new requests from every BaseFragment instance until
     * something resets it.
     */
    public static boolean permissionRequesting = false;
    protected ActionMode actionMode;

    public abstract int getLayoutResId();

    public abstract V createPresenter();

    public void onPresenterCreated() {}

    /**
     * Returning null turns startSelectionMode into a no-op.
     */
    public ActionMode.Callback createSelectionCallback() {
        return null;
    }

    /**
     * Written to the saved state bundle; when a subclass does not override this, null is stored.
     */
    public ArrayList<Integer> getSelectedItems() {
        return null;
    }

    public boolean needsStoragePermission() {
        return true;
    }

    public boolean isSelectionMode() {
        return false;
    }

    /**
     * Posts the stop to the view's queue instead of calling it directly; nothing happens when
     * there is no refresh layout or it is not refreshing.
     */
    public void stopSwipeRefreshDelayed() {
        if (swipeRefresh != null && swipeRefresh.isRefreshing()) {
            swipeRefresh.post(new Runnable() {
                @Override
                public void run() {
                    stopRefreshing();
                }
            });
        }
    }

    /**
     * Assumes swipeRefresh is non-null; stopSwipeRefreshDelayed checks that before posting.
     */
    public void stopRefreshing() {
        swipeRefresh.setRefreshing(false);
    }

    /**
     * Loads at once when the permission is granted. Otherwise, unless a request is already
     * pending, it sends request code 2, and the answer arrives in onRequestPermissionsResult.
     */
    private void requestStoragePermission() {
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            presenter.loadData();
        } else {
            if (!permissionRequesting) {
                permissionRequesting = true;
                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                } else {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                }
            }
        }
    }

    /**
     * Clears the pending flag first, so a pull always leads to a new request or a load.
     */
    public void onSwipeRefresh() {
        permissionRequesting = false;
        requestStoragePermission();
    }


    public void onSelectionRestored(List<Integer> itemsSelected) {

    }
    public void setupSwipeRefresh() {
        if (swipeRefresh != null) {
            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    onSwipeRefresh();
                }
            });
        }
    }

    /**
     * Order matters: the presenter must exist before requestStoragePermission can call loadData,
     * and selectionCallback must be set before startSelectionMode uses it.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        presenter = createPresenter();
        onPresenterCreated();
        if (needsStoragePermission()) {
            requestStoragePermission();
        }
        selectionCallback = createSelectionCallback();
        // Selection is restored only when the saved flag is true; the restored list may be null if
        // getSelectedItems was not overridden.
        if (savedInstanceState != null) {
            boolean isSelectionMode = savedInstanceState.getBoolean("key_is_selection_mode");
            ArrayList<Integer> itemsSelected = savedInstanceState.getIntegerArrayList("key_items_selected");
            if (isSelectionMode) {
                startSelectionMode();
                onSelectionRestored(itemsSelected);
            }
        }
    }

    /**
     * A call while a mode is already active, or with no callback or no activity, does nothing.
     */
    public void startSelectionMode() {
        if (actionMode == null && selectionCallback != null && getActivity() != null) {
            actionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(selectionCallback);
            onSelectionStarted();
        }
    }

    public void onSelectionStarted() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager attaches the returned view
        // itself.
        View view = inflater.inflate(getLayoutResId(), container, false);
        this.rootView = view;
        return view;
    }

    /**
     * Resets the shared flag so a later fragment can request again, and ends any action mode so it
     * does not outlive the view.
     */
    @Override
    public void onDestroyView() {
        permissionRequesting = false;
        if (actionMode != null) {
            actionMode.finish();
        }
        stopSwipeRefreshDelayed();
        super.onDestroyView();
    }

    /**
     * Only code 2 is handled. An empty grantResults, as when the request is interrupted, counts as
     * a denial, which stops the refresh spinner and shows the dialog.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == 2) {
                presenter.loadData();
            }
        } else {
            if (requestCode == 2) {
                if (swipeRefresh != null) {
                    swipeRefresh.setRefreshing(false);
                }
                showPermissionDialog();
            }
        }
    }

    /**
     * Builds the dialog once and reuses it, showing it only if it is not already visible;
     * setCancelable(false) makes the user choose between settings and exit.
     */
    private void showPermissionDialog() {
       if (permissionDialog == null) {
           permissionDialog = new AlertDialog.Builder(getContext())
                   .setTitle(R.string.attention)
                   .setMessage(R.string.message_warning_permission)
                   .setCancelable(false)
                   .setPositiveButton(R.string.setting, new DialogInterface.OnClickListener() {
                       @Override
                       public void onClick(DialogInterface dialog, int which) {
                           onSettingsClicked(dialog, which);
                       }
                   })
                   .setNegativeButton(R.string.exit, new DialogInterface.OnClickListener() {
                       @Override
                       public void onClick(DialogInterface dialog, int which) {
                            onExitClicked(dialog, which);
                       }

                   }).create();
       }
       if (!permissionDialog.isShowing()) {
           permissionDialog.show();
       }
    }

    /**
     * Finishes this activity and the activities below it in the task that share its affinity.
     */
    public void onExitClicked(DialogInterface dialogInterface, int i) {
        if (getActivity() != null) {
            getActivity().finishAffinity();
        }
    }

    /**
     * Opens this app's details screen. Clearing permissionRequesting and setting
     * returnedFromSettings lets onResume request again, or load, when the user comes back.
     */
    public void onSettingsClicked(DialogInterface dialog, int which) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.parse("package:" + requireContext().getPackageName());
        intent.setData(uri);
        permissionRequesting = false;
        returnedFromSettings = true;
        startActivityForResult(intent, 3);
    }

    @Override
    public void onResume() {
        super.onResume();
        checkStoragePermission();
    }

    /**
     * Runs on every resume. If the permission is missing and no request is pending, it requests
     * it. If the permission is granted after a settings visit, it loads once and clears the flag.
     */
    private void checkStoragePermission() {
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (!permissionRequesting) {
                permissionRequesting = true;
                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                } else {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                }
            }
        } else {
            if (returnedFromSettings) {
                returnedFromSettings = false;
                presenter.loadData();
            }
        }
    }



    /**
     * These keys must match the ones read in onActivityCreated.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            outState.putBoolean("key_is_selection_mode", isSelectionMode());
            outState.putIntegerArrayList("key_items_selected", getSelectedItems());
        }
    }

    /**
     * initViews runs before setupSwipeRefresh so a subclass can assign swipeRefresh there.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        setupSwipeRefresh();
    }

    public void initViews() {

    }
}
