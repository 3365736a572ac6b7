/*
 * Turns the media connector's playback state and metadata streams into three LiveData values: the
 * raw state, a play or pause icon resource, and a VideoItem for the current video.
 * setMediaController attaches observers to the connector, and each emission from either stream
 * ends in updateNowPlaying. The last playback state is cached so that a metadata change can be
 * combined with it. A playback change reads the connector's current metadata instead. Observers
 * are removed when the connector is replaced or when the ViewModel is cleared.
 */
package com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.ui.activity.main;

import android.net.Uri;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import app.util.MediaUtils;

import com.jalveren.ultrahdplayer.video.downloader.R;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.service.media.MediaServiceConnector;

import model.VideoItem;
import ui.base.BaseViewModel;

public class MainViewModel extends BaseViewModel {
    private MediaServiceConnector mediaController;
    /**
     * Set by playbackObserver and null until the first playback emission arrives.
     */
    private PlaybackStateCompat lastPlaybackState;

    private MutableLiveData<PlaybackStateCompat> playbackStateLiveData = new MutableLiveData<>();
    private MutableLiveData<Integer> playPauseIcon = new MutableLiveData<>();
    private MutableLiveData<VideoItem> currentVideoLiveData = new MutableLiveData<>();

    private Observer<MediaMetadataCompat> metadataObserver = new Observer<MediaMetadataCompat>() {
        @Override
        public void onChanged(MediaMetadataCompat m) {
            updateNowPlaying(lastPlaybackState, m);
        }
    };

    private Observer<PlaybackStateCompat> playbackObserver = new Observer<PlaybackStateCompat>() {
        @Override
        public void onChanged(PlaybackStateCompat s) {
            // A null state is swapped for the connector's empty state, so once any state has
            // arrived, later metadata updates are never combined with null.
            lastPlaybackState = s == null ? MediaServiceConnector.emptyPlaybackState : s;

            MediaMetadataCompat m = mediaController.getMetadata().getValue();
            // Metadata may not have been emitted yet, and the empty metadata lets the update run
            // anyway.
            if (m == null) {
                m = MediaServiceConnector.emptyMetadata;
            }

            updateNowPlaying(lastPlaybackState, m);
        }
    };

    private void updateNowPlaying(final PlaybackStateCompat playback, final MediaMetadataCompat metadata) {
        // A zero duration skips building a VideoItem. currentVideoLiveData then keeps its previous
        // item, while the icon and the state still update.
        if (metadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION) != 0) {

            int videoId = -1;

            try {
                // The media id must parse as an int. A null or non-numeric id throws, and the id
                // stays at -1.
                videoId = Integer.valueOf(metadata.getDescription().getMediaId());
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The description's icon URI becomes the item's uri, stored as an empty string when it
            // is absent.
            Uri uri = metadata.getDescription().getIconUri();

            VideoItem mVideoItem = VideoItem.newInstance();
            mVideoItem.setId(videoId);
            mVideoItem.setUri(uri != null ? uri.toString() : "");

            mVideoItem.setTitle(metadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE));
            mVideoItem.setPath(metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI));
            mVideoItem.setAlbum(metadata.getString(MediaMetadataCompat.METADATA_KEY_ALBUM));
            mVideoItem.setArtist(metadata.getString(MediaMetadataCompat.METADATA_KEY_ARTIST));
            mVideoItem.setDuration(metadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION));
            // postValue lets the observers run off the main thread, and the value is delivered on
            // the main thread afterwards.
            this.currentVideoLiveData.postValue(mVideoItem);
        }
        // The icon is the pause drawable while playing and the play drawable otherwise.
        playPauseIcon.postValue(MediaUtils.isPlaying(playback) ? R.drawable.ic_pause : R.drawable.ic_play);
        this.playbackStateLiveData.postValue(playback);
    }

    @Override
    public void onCleared() {
        if (mediaController != null) {
            mediaController.getPlaybackState().removeObserver(playbackObserver);
            mediaController.getMetadata().removeObserver(metadataObserver);
        }
        super.onCleared();
    }

    public void setMediaController(MediaServiceConnector mediaController) {
        // Detaching from the previous connector first keeps this ViewModel from receiving
        // emissions from two connectors at once.
        if (this.mediaController != null) {
            this.mediaController.getPlaybackState().removeObserver(playbackObserver);
            this.mediaController.getMetadata().removeObserver(metadataObserver);
        }

        this.mediaController = mediaController;

        // Passing null only detaches. Otherwise observeForever keeps these observers active until
        // the next call or onCleared.
        if (this.mediaController != null) {
            this.mediaController.getPlaybackState().observeForever(playbackObserver);
            this.mediaController.getMetadata().observeForever(metadataObserver);
        }
    }
}
