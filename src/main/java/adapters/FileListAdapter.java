/*
 * Lists a directory's File entries for a chooser and reports the absolute path of the tapped row.
 * The caller lists each directory and passes it in through updateFiles, which replaces the list
 * and the current path. Whether a ".." row is shown is worked out again on each count and bind by
 * hasParentRow. Every adapter position is offset by that row, so getItemCount and onBindViewHolder
 * must agree on it.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalveren.ultrahdplayer.video.downloader.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the file chooser: the folders and files of the current directory, with a ".." row on
 * top that goes up one level while the directory lies below the root it was opened with.
 */
public class FileListAdapter extends RecyclerView.Adapter<FileListAdapter.FileViewHolder> {

    public interface FileClickListener {
        void onItemClick(String filePath);
    }

    private final LayoutInflater inflater;
    /**
     * The boundary the ".." row never goes above; it is fixed at construction.
     */
    private final String rootPath;
    private final List<File> files = new ArrayList<>();
    private String currentPath;
    private FileClickListener clickListener;

    public FileListAdapter(Context context, List<File> files, String rootPath) {
        this.inflater = LayoutInflater.from(context);
        this.rootPath = rootPath;
        // The chooser starts in the root, so no ".." row is shown until updateFiles moves below
        // it.
        this.currentPath = rootPath;
        if (files != null) {
            this.files.addAll(files);
        }
    }

    public void setClickListener(FileClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public String getCurrentPath() {
        return currentPath;
    }

    /**
     * A null directory keeps the current path but still replaces the file list.
     */
    public void updateFiles(String directory, List<File> newFiles) {
        if (directory != null) {
            currentPath = directory;
        }
        files.clear();
        if (newFiles != null) {
            files.addAll(newFiles);
        }
        notifyDataSetChanged();
    }

    private boolean hasParentRow() {
        // File.equals compares the normalized paths, so being at the root hides the row; a path
        // with no parent, such as the filesystem root, also hides it.
        return currentPath != null && !new File(currentPath).equals(new File(rootPath))
                && new File(currentPath).getParent() != null;
    }

    @Override
    public FileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FileViewHolder(inflater.inflate(R.layout.ur_item_file_chooser, parent, false));
    }

    @Override
    public void onBindViewHolder(FileViewHolder holder, int position) {
        final String path;
        // Position 0 is the ".." row, and its tap reports the parent directory's path.
        if (hasParentRow() && position == 0) {
            path = new File(currentPath).getParent();
            holder.nameText.setText("..");
            holder.iconImage.setImageResource(R.drawable.ic_file_folder);
        } else {
            // With the ".." row, position 3 maps to files[2]; without it, positions map directly.
            File file = files.get(hasParentRow() ? position - 1 : position);
            path = file.getAbsolutePath();
            holder.nameText.setText(file.getName());
            holder.iconImage.setImageResource(file.isDirectory() ? R.drawable.ic_file_folder : R.drawable.ic_file_text);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.onItemClick(path);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // One extra row when ".." is shown, e.g. 4 files below the root give 5 rows.
        return files.size() + (hasParentRow() ? 1 : 0);
    }

    public static class FileViewHolder extends RecyclerView.ViewHolder {
        ImageView iconImage;
        TextView nameText;

        FileViewHolder(View itemView) {
            super(itemView);
            iconImage = itemView.findViewById(R.id.img_file_icon);
            nameText = itemView.findViewById(R.id.txt_file_name);
        }
    }
}
