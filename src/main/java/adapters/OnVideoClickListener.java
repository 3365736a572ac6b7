package adapters;

import model.VideoItem;

/** A video row was tapped outside selection mode. */
public interface OnVideoClickListener {
    void onVideoClick(VideoItem item);
}
