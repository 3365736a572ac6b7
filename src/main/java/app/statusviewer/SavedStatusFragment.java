/*
 * Shows saved status media from a folder under the public DCIM directory in a grid, newest first,
 * and opens a tapped item in a video or image viewer. LoadSavedTask scans and sorts the folder off
 * the main thread with loadSavedFiles and sortSaved. On the main thread it then refills the shared
 * Constants.savedItems list, which SavedAdapter reads for every count and row. A static
 * needsReload flag is set whenever this fragment starts an activity, and it lets onResume skip the
 * rescan when the list came back empty. For images, collectImages builds an image-only list so the
 * viewer gets the tap's position among images rather than its position in the mixed grid.
 */
package app.statusviewer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.jalveren.ultrahdplayer.video.downloader.R;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.WhatsAppStory.W_activity.UR_SaveImageViewerActivity;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.WhatsAppStory.W_activity.UR_VideoViewerActivity;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.WhatsAppStory.W_utils.Constants;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.WhatsAppStory.W_utils.SaveItemDatabase;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.ui.components.RoundImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import model.MediaItem;
import model.MediaSource;

@SuppressLint("WrongConstant")
public class SavedStatusFragment extends Fragment {
    private GridView gridView;

    SavedAdapter savedAdapter;
    /**
     * Image-only copy of the shared list, rebuilt by collectImages before each image tap. Its
     * order follows Constants.savedItems with the videos left out.
     */
    public ArrayList<MediaItem> savedItems = new ArrayList<>();
    /**
     * Position of the tapped image within savedItems, sent to the image viewer.
     */
    int selectedIndex;
    String selectedFileName;
    View selectedView;
    int selectedPosition;
    SaveItemDatabase statusHelper;
    SwipeRefreshLayout swipeRefresh;
    /**
     * Static, so it holds the view from the most recently created instance of this fragment;
     * onCreateView reassigns it each time the layout is inflated.
     */
    public static LinearLayout emptyView;
    /**
     * Static, so it is shared by all instances. It becomes true once this fragment starts an
     * activity and is cleared at the end of every onResume.
     */
    private static boolean needsReload;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ur_saved_list_fragment, container, false);
        swipeRefresh = view.findViewById(R.id.saveImageSwipeRefreshLayout);
        // Each pull starts a new background scan; the spinner is stopped in
        // LoadSavedTask.onPostExecute.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new SavedStatusFragment.LoadSavedTask().execute();
            }
        });
        gridView = view.findViewById(R.id.gvsavedlist);
        statusHelper = new SaveItemDatabase(getActivity());
        emptyView = view.findViewById(R.id.llnomedia);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // A normal resume always rescans. After returning from an activity this fragment launched,
        // it rescans only if the shared list still has items. If the list is empty, for example a
        // saved count of 0 on return, no task runs and only the empty view is shown.
        if (!needsReload) {
            new LoadSavedTask().execute();
        } else {
            if (Constants.savedItems.size() > 0) {
                new LoadSavedTask().execute();
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }
        }
        // Cleared on every resume, so the next resume that doesn't follow a launch rescans again.
        needsReload = false;
    }


    @Override
    public void startActivity(Intent intent) {
        // Set before launching so that the onResume that follows the return sees it.
        needsReload = true;
        super.startActivity(intent);
    }

    /**
     * Rebuilds savedItems from the current shared list, keeping only non-video entries in their
     * sorted order and copying path, name and date into MediaItem objects. Example: a shared list
     * of [video, imgA, imgB] gives savedItems [imgA, imgB].
     */
    public void collectImages() {
        savedItems.clear();
        for (int i = 0; i < Constants.savedItems.size(); i++) {
            if (!Constants.savedItems.get(i).isVideo()) {
                MediaSource source = Constants.savedItems.get(i);
                MediaItem item = new MediaItem();
                item.setPath(source.getPath());
                item.setName(source.getName());
                item.setDate(source.getDate());
                savedItems.add(item);
            }
        }
    }


    /**
     * Holds no items itself. The count and each row are read from Constants.savedItems at call
     * time, so replacing that list's contents, or the list object, and then calling
     * notifyDataSetChanged is enough to refresh the grid.
     */
    private class SavedAdapter extends BaseAdapter {
        Context context;
        SaveItemDatabase helper;

        public SavedAdapter(FragmentActivity context) {
            this.context = context;
            helper = new SaveItemDatabase(context);
        }

        @Override
        public int getCount() {
            return Constants.savedItems.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the position itself rather than an item, and row ids are positions too.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public int getItemViewType(int i) {
            // Every row uses the same layout, so any recycled view can be rebound.
            return 0;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            SavedViewHolder holder;
            // Inflates only when no recycled view is offered, and caches the child lookups in a
            // holder stored as the view tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.ur_saved_list_adapter, null);
                holder = new SavedViewHolder();
                holder.thumbnail = convertView.findViewById(R.id.imgView);
                holder.playIcon = convertView.findViewById(R.id.imgVideo);
                convertView.setTag(holder);
            } else {
                holder = (SavedViewHolder) convertView.getTag();
            }
            // Glide loads the file path asynchronously into the thumbnail, replacing whatever a
            // recycled row showed before.
            Glide.with(context)
                    .load(Constants.savedItems.get(i).getPath())
                    .into(holder.thumbnail);

            // Both branches set visibility because a recycled view may still carry the previous
            // row's state.
            if (Constants.savedItems.get(i).isVideo()) {
                holder.playIcon.setVisibility(View.VISIBLE);
            } else {
                holder.playIcon.setVisibility(View.GONE);
            }
            return convertView;
        }

        public class SavedViewHolder {
            RoundImageView thumbnail;
            ImageView playIcon;
        }
    }


    /**
     * Scans and sorts on a background thread and publishes on the main thread.
     */
    private class LoadSavedTask extends AsyncTask<Void, Void, ArrayList<MediaSource>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ArrayList<MediaSource> doInBackground(Void... voids) {
            // Fills a new local list rather than the shared one, so the grid keeps showing the old
            // data until onPostExecute swaps the new data in.
            ArrayList<MediaSource> saved = new ArrayList<>();
            loadSavedFiles(saved);
            sortSaved(saved);
            return saved;
        }


        @Override
        protected void onPostExecute(ArrayList<MediaSource> saved) {
            super.onPostExecute(saved);
            // The shared list is refilled here, on the main thread where the adapter reads it
            Constants.savedItems.clear();
            Constants.savedItems.addAll(saved);
            // Close swipeRefresh layout after the loading is finished
            swipeRefresh.setRefreshing(false);
            // A new adapter and click listener are attached on each non-empty load.
            if (Constants.savedItems.size() > 0) {
                savedAdapter = new SavedAdapter(getActivity());
                gridView.setAdapter(savedAdapter);
                emptyView.setVisibility(View.GONE);
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() { // select a row to view
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        selectedView = view;
                        selectedPosition = i;
                        Intent intent;
                        // Videos go straight to the video viewer with their path and name. Images
                        // instead get an index into the image-only list.
                        if (Constants.savedItems.get(i).isVideo()) {
                            intent = new Intent(getActivity(), UR_VideoViewerActivity.class);
                            intent.putExtra(Constants.videoPathKey, Constants.savedItems.get(i).getPath());
                            intent.putExtra(Constants.videoNameKey, Constants.savedItems.get(i).getName());
                            intent.putExtra(Constants.fromAllStatusKey, true);
                            startActivity(intent);
                        } else {
                            // Rebuild first so the index found below matches the current shared
                            // list.
                            collectImages();
                            selectedFileName = Constants.savedItems.get(i).getName();
                            // Matches by file name, and if several images share a name the last
                            // match wins. Example: with an image-only list of [imgA, imgB],
                            // tapping imgB at grid position 2 gives selectedIndex 1.
                            for (int m = 0; m < savedItems.size(); m++) {
                                if (savedItems.get(m).getName().equals(selectedFileName)) {
                                    selectedIndex = m;
                                }
                            }
                            intent = new Intent(getActivity(), UR_SaveImageViewerActivity.class);
                            intent.putExtra(Constants.imagePositionKey, selectedIndex);
                            intent.putExtra(Constants.fromAllStatusKey, true);
                            // Goes through this fragment's startActivity override, so needsReload
                            // is set for the next onResume.
                            startActivity(intent);
                        }
                    }
                });
            } else {
                // Points the shared field at a new empty list. The adapter reads that field on
                // each call, so notifying it shows zero rows.
                Constants.savedItems = new ArrayList<>();
                Constants.savedItems.clear();
                if (savedAdapter != null) {
                    savedAdapter.notifyDataSetChanged();
                }
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Clears the given list, then adds one MediaSource per file in the DCIM status folder whose
     * name contains either a video extension and the video prefix, or an image extension and the
     * image prefix. Matching uses contains, so the extension and prefix may appear anywhere in the
     * name. Files that match neither rule are skipped, and if the path is not a directory the list
     * stays empty.
     */
    public void loadSavedFiles(ArrayList<MediaSource> saved) {
        saved.clear();
        String path = String.valueOf(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
        String url = path + Constants.statusFolderName;
        File home = new File(url);
        if (home.isDirectory()) {
            File[] files = home.listFiles();
            // listFiles() returns null when the folder cannot be read
            if (files == null) {
                return;
            }
            for (int i = 0; i < files.length; i++) {
                if ((files[i].getName().contains(Constants.mp4Extension) || files[i].getName().contains(Constants.threeGpExtension)) && files[i].getName().contains(Constants.videoFilePrefix)) {
                    MediaSource source = new MediaSource();
                    source.setName(files[i].getName());
                    source.setPath(files[i].getPath());
                    // The modification time is the key that sortSaved orders by.
                    source.setLastModified(new File(files[i].getPath()).lastModified());
                    source.setVideo(true);
                    saved.add(source);
                } else if ((files[i].getName().contains(Constants.jpgExtension) || files[i].getName().contains(Constants.pngExtension) || files[i].getName().contains(Constants.jpegExtension)) && files[i].getName().contains(Constants.imageFilePrefix)) {
                    MediaSource source = new MediaSource();
                    source.setName(files[i].getName());
                    source.setPath(files[i].getPath());
                    source.setLastModified(new File(files[i].getPath()).lastModified());
                    source.setVideo(false);
                    // Image entries are marked as not saved by the app; video entries don't set
                    // this field here.
                    source.setSavedByApp(false);
                    saved.add(source);
                }
            }
        }
    }

    /**
     * Sorts newest first by last-modified time, and both branches give the same descending order.
     * Example: with lhs at 100 and rhs at 200 the comparator returns 1, so the file modified at
     * 200 comes first. Equal times return 0, and Collections.sort is stable, so such files keep
     * their scan order.
     */
    public void sortSaved(ArrayList<MediaSource> saved) {
        Collections.sort(saved, new Comparator<MediaSource>() {
            @Override
            public int compare(MediaSource lhs, MediaSource rhs) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    return rhs.getLastModified() > lhs.getLastModified() ? 1 : (rhs.getLastModified() == lhs.getLastModified() ? 0 : -1);
                } else {
                    return Long.valueOf(rhs.getLastModified()).compareTo(Long.valueOf(lhs.getLastModified()));
                }
            }
        });
    }
}
