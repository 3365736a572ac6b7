/*
 * Lists status videos from a fixed hidden folder under the external storage root in a grid, newest
 * first, and lets each row copy its video into the app's media storage. LoadVideosTask scans and
 * sorts off the main thread with loadVideos and sortVideos, then replaces the contents of the
 * shared Constants.videoItems list that VideoAdapter reads for every count and row. Each row's
 * saved state comes from SaveItemDatabase, which the download button also updates after a
 * successful copy. Tapping a row opens the video viewer with that row's position in the shared
 * list.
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
import android.widget.FrameLayout;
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
import com.jalveren.ultrahdplayer.video.downloader.appcontent.WhatsAppStory.W_activity.UR_VideoViewerActivity;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.WhatsAppStory.W_utils.Constants;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.WhatsAppStory.W_utils.FileUtils;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.WhatsAppStory.W_utils.SaveItemDatabase;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.ui.components.RoundImageView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import model.SavedFileItem;
import model.StatusVideo;

@SuppressLint("WrongConstant")
public class StatusVideoFragment extends Fragment {

    private GridView gridView;
    private ArrayList<SavedFileItem> items = new ArrayList<>();

    View selectedView;
    int selectedPosition;
    LinearLayout emptyView;
    SaveItemDatabase statusHelper;
    SwipeRefreshLayout swipeRefresh;

    VideoAdapter videoAdapter;
    /**
     * Static, so it is shared by all instances; onResume reads it and then resets it to false.
     */
    private static boolean needsReload;
    /**
     * While this is non-null, rows show selection checkboxes backed by VideoAdapter.checked.
     */
    private ActionMode actionMode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ur_recent, container, false);
        swipeRefresh = view.findViewById(R.id.recentVideoSwipeRefreshLayout);
        // Each pull runs a new background scan, and onPostExecute stops the spinner.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new StatusVideoFragment.LoadVideosTask().execute();
            }
        });
        gridView = view.findViewById(R.id.gvvideolist);

        statusHelper = new SaveItemDatabase(getActivity());

        emptyView = view.findViewById(R.id.llnomedia);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Without the flag, a background rescan runs. With the flag and a non-empty list, the
        // shared list is rescanned and sorted in place on the main thread and the existing adapter
        // is notified. With the flag and an empty list, only the empty view is shown.
        if (!needsReload) {
            new StatusVideoFragment.LoadVideosTask().execute();
        } else {
            if (Constants.videoItems.size() > 0) {
                loadVideos(Constants.videoItems);
                sortVideos(Constants.videoItems);
                videoAdapter.notifyDataSetChanged();
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }
        }
        needsReload = false;
    }


    private class VideoAdapter extends BaseAdapter {

        Context context;
        /**
         * Selection flags indexed by grid position, read and written only while actionMode is
         * active.
         */
        public boolean[] checked;
        /**
         * Used to check and record which status file names have been saved.
         */
        SaveItemDatabase helper;


        public VideoAdapter(FragmentActivity context) {
            this.context = context;
            helper = new SaveItemDatabase(context);
        }

        @Override
        public int getCount() {
            return Constants.videoItems.size();
        }

        @Override
        public Object getItem(int i) {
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
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public View getView(final int i, View convertView, ViewGroup viewGroup) {

            VideoViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.ur_video_row, null);
                holder = new VideoViewHolder();
                holder.thumbnail = convertView.findViewById(R.id.imgView);
                holder.container = convertView.findViewById(R.id.llsquarelayout);
                holder.downloadButton = convertView.findViewById(R.id.imgdownload);
                holder.savedIcon = convertView.findViewById(R.id.imgsaved);
                holder.checkBox = convertView.findViewById(R.id.grid_item_checkbox1);
                convertView.setTag(holder);
            } else {
                holder = (VideoViewHolder) convertView.getTag();
            }

            // The checkbox is shown and set from checked[i] only in action mode. Otherwise it is
            // hidden, so a recycled row shows no leftover selection.
            if (actionMode != null) {
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.checkBox.setChecked(checked[i]);
                holder.checkBox.setTag(i);
                holder.checkBox.setOnCheckedChangeListener(null);
            } else {
                holder.checkBox.setVisibility(View.GONE);
            }

            if (actionMode != null) {
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.checkBox.setChecked(checked[i]);
                holder.checkBox.setTag(i);
                holder.checkBox.setOnCheckedChangeListener(null);
            } else {
                holder.checkBox.setVisibility(View.GONE);
            }

            // A new listener is attached on every bind because the closure captures this row's
            // position i; without that, a recycled view would write into its old row's slot. It
            // stores the state in checked and mirrors it in the grid's checked-item state.
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton view1, boolean isCheck) {
                    if (isCheck) {
                        checked[i] = isCheck;
                    } else {
                        checked[i] = isCheck;
                    }
                    gridView.setItemChecked(i, isCheck);

                }
            });

            // A final copy lets the click listener reach this row's views. The holder variable
            // itself is assigned in two branches, so it cannot be captured.
            final VideoViewHolder currentHolder = holder;
            holder.downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Copies the status file into a new media file named from the encoded original
                    // name with the video prefix. It then records the original name against the
                    // saved file's name, so later binds show the saved icon.
                    File source = new File(Constants.videoItems.get(i).getPath());
                    File dest = FileUtils.createMediaFile(getActivity(), Constants.videoFilePrefix,
                            FileUtils.encodeFileName(new File(Constants.videoItems.get(i).getPath()).getName()));
                    try {
                        FileUtils.copyFileBytes(source, dest);
                        helper.insertSavedItem(Constants.videoItems.get(i).getName(), dest.getName());
                        // The icons and toast change only after both the copy and the insert
                        // succeed. On IOException the row keeps its download button.
                        currentHolder.downloadButton.setVisibility(View.GONE);
                        currentHolder.savedIcon.setVisibility(View.VISIBLE);
                        Toast.makeText(context, "Status downloaded", Toast.LENGTH_SHORT).show();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });


            // Glide loads the video's path into the row's thumbnail.
            Glide.with(context).load(Constants.videoItems.get(i).getPath()).into(holder.thumbnail);
            // The saved state is looked up by file name on every bind, so it stays correct through
            // view recycling and rescans.
            if(helper.isWaNameSaved(Constants.videoItems.get(i).getName())) {
                holder.downloadButton.setVisibility(View.GONE);
                holder.savedIcon.setVisibility(View.VISIBLE);
            } else {
                holder.downloadButton.setVisibility(View.VISIBLE);
                holder.savedIcon.setVisibility(View.GONE);
            }
            return convertView;
        }

        public class VideoViewHolder {
            FrameLayout container;
            RoundImageView thumbnail;
            ImageView downloadButton;
            ImageView savedIcon;
            AppCompatCheckBox checkBox;
        }

    }


    /**
     * Builds a new list off the main thread, then swaps it into the shared list in onPostExecute,
     * so Constants.videoItems only changes where the adapter reads it.
     */
    private class LoadVideosTask extends AsyncTask<Void, Void, ArrayList<StatusVideo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ArrayList<StatusVideo> doInBackground(Void... voids) {
            ArrayList<StatusVideo> videos = new ArrayList<>();
            loadVideos(videos);
            sortVideos(videos);
            return videos;
        }


        @Override
        protected void onPostExecute(ArrayList<StatusVideo> videos) {
            super.onPostExecute(videos);
            // The shared list is refilled here, on the main thread where the adapter reads it
            Constants.videoItems.clear();
            Constants.videoItems.addAll(videos);
            // Close swipeRefresh layout after the loading is finished
            swipeRefresh.setRefreshing(false);
            // Each non-empty load installs a new adapter, so any selection flags held by the old
            // adapter are dropped.
            if (Constants.videoItems.size() > 0) {
                videoAdapter = new StatusVideoFragment.VideoAdapter(getActivity());
                gridView.setAdapter(videoAdapter);
                emptyView.setVisibility(View.GONE);
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() { // select a row to view
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        selectedView = view;
                        selectedPosition = i;
                        // Sends only the position in Constants.videoItems and marks the launch as
                        // not coming from the saved list. It is started through the hosting
                        // activity rather than this fragment.
                        Intent intent = new Intent(getActivity(), UR_VideoViewerActivity.class);
                        intent.putExtra(Constants.videoPositionKey, i);
                        intent.putExtra(Constants.fromAllStatusKey, false);
                        getActivity().startActivity(intent);
                    }
                });
            } else {
                // Points the shared field at a new empty list. The adapter reads that field on
                // each call, so notifying it shows no rows.
                Constants.videoItems = new ArrayList<>();
                Constants.videoItems.clear();
                if (videoAdapter != null) {
                    videoAdapter.notifyDataSetChanged();
                }
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Clears the given list and adds one StatusVideo per file in the fixed statuses folder whose
     * name contains the mp4 or 3gp extension constant. Unlike the saved-folder scan, no name
     * prefix is required. If the path is not a directory or cannot be listed, the list stays
     * empty.
     */
    public void loadVideos(ArrayList<StatusVideo> videos) {
        videos.clear();
        String path = String.valueOf(Environment.getExternalStorageDirectory());
        String url = path + "/WhatsApp/Media/.Statuses/";

        File home = new File(url);
        if (home.isDirectory()) {
            File[] files = home.listFiles();
            // listFiles() returns null when the folder cannot be read
            if (files == null) {
                return;
            }
            for (int i = 0; i < files.length; i++) {
                if (files[i].getName().contains(Constants.mp4Extension) || files[i].getName().contains(Constants.threeGpExtension)) {
                    StatusVideo status = new StatusVideo();
                    status.setName(files[i].getName());
                    status.setPath(files[i].getPath());
                    status.setLastModified(new File(files[i].getPath()).lastModified());
                    videos.add(status);
                }
            }
        }
    }

    /**
     * Orders videos newest first by last-modified time, and both branches give the same descending
     * order. Example: times 300 and 500 put the 500 entry first, and ties return 0 and keep their
     * scan order.
     */
    public void sortVideos(ArrayList<StatusVideo> videos) {
        Collections.sort(videos, new Comparator<StatusVideo>() {
            @Override
            public int compare(StatusVideo lhs, StatusVideo rhs) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    return rhs.getLastModified() > lhs.getLastModified() ? 1 : (rhs.getLastModified() == lhs.getLastModified() ? 0 : -1);
                } else {
                    return Long.valueOf(rhs.getLastModified()).compareTo(Long.valueOf(lhs.getLastModified()));
                }
            }
        });
    }
}
