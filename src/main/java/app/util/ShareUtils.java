/*
 * Turns the paths of video items into content URIs under the app's "<package>.provider" authority
 * and hands them to a share chooser, one item as ACTION_SEND and several as ACTION_SEND_MULTIPLE.
 */
package app.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import model.VideoItem;

/**
 * Shares video files with other apps through the app's FileProvider.
 */
public class ShareUtils {

    public static void shareMediaItems(Activity activity, List<VideoItem> items, String mimeType) {
        if (activity == null || items == null || items.isEmpty()) {
            return;
        }
        ArrayList<Uri> uris = new ArrayList<>();
        for (VideoItem item : items) {
            // Items that are null or have an empty path are skipped, so the list can end up
            // shorter than items, or empty.
            if (item != null && !TextUtils.isEmpty(item.getPath())) {
                uris.add(FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", new File(item.getPath())));
            }
        }
        if (uris.isEmpty()) {
            return;
        }
        Intent intent;
        if (uris.size() == 1) {
            intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
        } else {
            intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        }
        intent.setType(mimeType);
        // Lets the receiving app read the content URIs; without it the chosen target gets no
        // access to the files.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, null));
    }
}
