/*
 * Shows image statuses found in a fixed folder on external storage as a grid, newest first, and
 * lets the user save copies. LoadStatusesTask runs loadStatuses and sortStatuses off the main
 * thread into a new list, then on the main thread puts it in the shared list Constants.imageItems
 * and builds a fresh StatusAdapter. The adapter reads that list by position to draw each cell,
 * and tapping a cell opens UR_ImageViewerActivity with only the position. Pull-to-refresh and onResume
 * both trigger a rescan, so the list, the grid and the viewer stay tied to one shared ordering.
 */
package app.statusviewer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.jalveren.ultrahdplayer.video.downloader.R;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.WhatsAppStory.W_activity.UR_ImageViewerActivity;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.WhatsAppStory.W_utils.Constants;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.WhatsAppStory.W_utils.FileUtils;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.WhatsAppStory.W_utils.SaveItemDatabase;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.ui.components.RoundImageView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import model.MediaItem;

@SuppressLint("WrongConstant")
public class StatusListFragment extends Fragment {

    private GridView gridView;
    /**
     * Null until the first load that finds items; onResume only refreshes in place once it is set.
     */
    StatusAdapter adapter;
    private ActionMode actionMode;
    LinearLayout emptyView;
    SwipeRefreshLayout refreshLayout;
    View selectedView;
    /**
     * Set in onCreateView; the adapter creates and uses its own SaveItemDatabase instead of this
     * one.
     */
    SaveItemDatabase statusStore;
    int selectedPosition;
    private static boolean needsReload;

    public StatusListFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View view = layoutInflater.inflate(R.layout.ur_imagefregment, viewGroup, false);
        this.refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.recentImageSwipeRefreshLayout);
        this.refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Every pull starts a new task; onPostExecute stops the spinner when it finishes.
                new StatusListFragment.LoadStatusesTask().execute();
            }
        });
        this.gridView = (GridView) view.findViewById(R.id.gvimagelist);
        this.statusStore = new SaveItemDatabase(getContext());
        this.emptyView = (LinearLayout) view.findViewById(R.id.llnomedia);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // needsReload is static, so it is shared by every instance. When it is false, a full
        // rescan runs in the background; otherwise the cached list is reused, an empty list just
        // shows the empty view, and a non-empty one is rescanned synchronously on this thread if
        // an adapter exists.
        if (!needsReload) {
            new StatusListFragment.LoadStatusesTask().execute();
        } else if (Constants.imageItems.size() <= 0) {
            this.emptyView.setVisibility(View.VISIBLE);
        } else if (this.adapter != null) {
            loadStatuses(Constants.imageItems);
            sortStatuses(Constants.imageItems);
            adapter.notifyDataSetChanged();
        }
        // Reset after either path so the next onResume goes back to a background load.
        needsReload = false;
    }

    public void loadStatuses(ArrayList<MediaItem> items) {
        // The given list is cleared first, so it holds only files present at this scan; both
        // callers sort it afterwards and then refresh the grid.
        items.clear();
        String absolutePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        File file = new File(absolutePath + "/WhatsApp/Media/.Statuses/");
        file.listFiles();
        String storagePath = String.valueOf(Environment.getExternalStorageDirectory());
        file = new File(storagePath + "/WhatsApp/Media/.Statuses/");
        // A missing folder, or a path that is not a directory, leaves the list empty.
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            // listFiles() returns null when the folder cannot be read.
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    // Names are tested with contains, so an extension constant matching anywhere
                    // in the name counts, not only at the end.
                    if (files[i].getName().contains(Constants.jpgExtension) || files[i].getName().contains(Constants.pngExtension) || files[i].getName().contains(Constants.jpegExtension)) {
                        MediaItem mediaItem = new MediaItem();
                        mediaItem.setName(files[i].getName());
                        mediaItem.setPath(files[i].getPath());
                        // lastModified returns 0 for a file removed since the listing, which makes
                        // it sort last.
                        mediaItem.setLastModified(new File(files[i].getPath()).lastModified());
                        mediaItem.setSelected(false);
                        items.add(mediaItem);
                    }
                }
            }
        }
    }

    // Newest first.
    public void sortStatuses(ArrayList<MediaItem> items) {
        Collections.sort(items, new Comparator<MediaItem>() {
            @Override
            public int compare(MediaItem first, MediaItem second) {
                // Both branches order by descending modification time; below API 19 it compares
                // boxed Longs, otherwise the primitives. Example: with first at 100 and second at
                // 200 the result is 1, so the 200 item comes first.
                if (Build.VERSION.SDK_INT < 19) {
                    return Long.valueOf(second.getLastModified()).compareTo(Long.valueOf(first.getLastModified()));
                }
                if (second.getLastModified() > first.getLastModified()) {
                    return 1;
                }
                return second.getLastModified() == first.getLastModified() ? 0 : -1;
            }
        });
    }

    /**
     * Reads Constants.imageItems directly by position rather than keeping its own copy, so each
     * redraw shows whatever the shared list holds at that moment.
     */
    private class StatusAdapter extends BaseAdapter {
        public boolean[] checkedStates;
        Context context;
        SaveItemDatabase statusStore;

        @Override
        public int getViewTypeCount() {
            // One view type for every cell, so a recycled row is rebound to any position.
            return 1;
        }

        public StatusAdapter(FragmentActivity activity) {
            this.context = activity;
            this.statusStore = new SaveItemDatabase(activity);
        }

        @Override
        public int getCount() {
            return Constants.imageItems.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the position itself rather than the MediaItem; row data is always looked up
            // in Constants.imageItems by index.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public int getItemViewType(int i) {
            return 0;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            // Copies the status file into a new file from FileUtils.createImageFile, records the
            // original name against the saved file name, then swaps the download button for the
            // saved icon.
            class DownloadClickListener implements View.OnClickListener {
                final ViewHolder holder;

                DownloadClickListener(ViewHolder viewHolder) {
                    this.holder = viewHolder;
                }

                @Override
                public void onClick(View view) {
                    File file = new File(Constants.imageItems.get(i).getPath());
                    File savedFile = FileUtils.createImageFile(StatusListFragment.this.getActivity(), Constants.imageFilePrefix);
                    // A failed copy is only logged; the database record, icon swap and toast follow
                    // only a finished copy.
                    try {
                        FileUtils.copyFileBytes(file, savedFile);
                        StatusAdapter.this.statusStore.insertSavedItem(Constants.imageItems.get(i).getName(), savedFile.getName());
                        this.holder.downloadButton.setVisibility(View.GONE);
                        this.holder.savedIcon.setVisibility(View.VISIBLE);
                        Toast.makeText(StatusAdapter.this.context, "Status downloaded", Toast.LENGTH_SHORT).show();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            ViewHolder viewHolder;
            // On first use the row is inflated and its child views are cached in a ViewHolder
            // stored as the view's tag; a recycled view reuses that holder.
            if (view == null) {
                view = LayoutInflater.from(this.context).inflate(R.layout.ur_image_row, null);
                viewHolder = new ViewHolder();
                viewHolder.thumbnail = (RoundImageView) view.findViewById(R.id.imgView);
                viewHolder.checkBox = (AppCompatCheckBox) view.findViewById(R.id.grid_item_checkbox);
                viewHolder.downloadButton = (ImageView) view.findViewById(R.id.imgdownload);
                viewHolder.savedIcon = (ImageView) view.findViewById(R.id.imgsaved);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            // The checkbox is shown only while an action mode is active.
            if (StatusListFragment.this.actionMode != null) {
                viewHolder.checkBox.setVisibility(View.VISIBLE);
                viewHolder.checkBox.setChecked(this.checkedStates[i]);
                viewHolder.checkBox.setTag(i);
                viewHolder.checkBox.setOnCheckedChangeListener(null);
            } else {
                viewHolder.checkBox.setVisibility(View.GONE);
            }
            // Each bind installs a new listener, so checked changes are written for this row's
            // current position i.
            viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    StatusAdapter.this.checkedStates[i] = isChecked;
                    StatusListFragment.this.gridView.setItemChecked(i, isChecked);
                }
            });
            viewHolder.downloadButton.setOnClickListener(new DownloadClickListener(viewHolder));
            // Glide loads the thumbnail from the file path into the round image view
            // asynchronously.
            Glide.with(this.context).load(Constants.imageItems.get(i).getPath()).into(viewHolder.thumbnail);
            // Saved state is looked up by the original file name, so a status saved once keeps
            // showing the saved icon after later rescans.
            if (this.statusStore.isWaNameSaved(Constants.imageItems.get(i).getName())) {
                viewHolder.downloadButton.setVisibility(View.GONE);
                viewHolder.savedIcon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.downloadButton.setVisibility(View.VISIBLE);
                viewHolder.savedIcon.setVisibility(View.GONE);
            }
            return view;
        }

        public class ViewHolder {
            AppCompatCheckBox checkBox;
            RoundImageView thumbnail;
            ImageView downloadButton;
            ImageView savedIcon;

            public ViewHolder() {
            }
        }
    }

    /**
     * Scans and sorts into a new list in the background, then on the main thread puts it in the
     * shared list and either wires up a new adapter and tap handling or, when nothing was found,
     * shows the empty view.
     */
    private class LoadStatusesTask extends AsyncTask<Void, Void, ArrayList<MediaItem>> {
        private LoadStatusesTask() {
        }

        @Override
        protected ArrayList<MediaItem> doInBackground(Void... params) {
            ArrayList<MediaItem> items = new ArrayList<>();
            StatusListFragment.this.loadStatuses(items);
            StatusListFragment.this.sortStatuses(items);
            return items;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(ArrayList<MediaItem> result) {
            super.onPostExecute(result);
            Constants.imageItems.clear();
            Constants.imageItems.addAll(result);
            // The spinner is stopped whichever way the load ends.
            StatusListFragment.this.refreshLayout.setRefreshing(false);
            if (Constants.imageItems.size() > 0) {
                // A new adapter is built on every load that finds items, so any per-row checkbox
                // state held by the previous one is dropped.
                StatusListFragment.this.adapter = new StatusAdapter(StatusListFragment.this.getActivity());
                StatusListFragment.this.gridView.setAdapter(StatusListFragment.this.adapter);
                StatusListFragment.this.emptyView.setVisibility(View.GONE);
                StatusListFragment.this.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                        StatusListFragment.this.selectedView = view;
                        StatusListFragment.this.selectedPosition = position;
                        Intent intent = new Intent(StatusListFragment.this.getActivity(), UR_ImageViewerActivity.class);
                        // Only the position is passed, not the path, so the index is meaningful
                        // only against the current order of Constants.imageItems.
                        intent.putExtra(Constants.imagePositionKey, position);
                        StatusListFragment.this.getActivity().startActivity(intent);
                    }
                });
                return;
            }
            // An empty result replaces the shared list with a new empty one, and the adapter the
            // grid already has, if any, is told so.
            Constants.imageItems = new ArrayList<>();
            Constants.imageItems.clear();
            if (StatusListFragment.this.adapter != null) {
                StatusListFragment.this.adapter.notifyDataSetChanged();
            }
            StatusListFragment.this.emptyView.setVisibility(View.VISIBLE);
        }
    }
}
