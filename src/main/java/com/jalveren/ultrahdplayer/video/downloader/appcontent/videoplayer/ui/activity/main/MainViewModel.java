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
            lastPlaybackState = s == null ? MediaServiceConnector.emptyPlaybackState : s;

            MediaMetadataCompat m = mediaController.getMetadata().e();
            if (m == null) {
                m = MediaServiceConnector.emptyMetadata;
            }

            updateNowPlaying(lastPlaybackState, m);
        }
    };

    private void updateNowPlaying(final PlaybackStateCompat playback, final MediaMetadataCompat metadata) {
        if (metadata.q(MediaMetadataCompat.METADATA_KEY_DURATION) != 0) {

            int bucketId = -1;

            try {
                bucketId = Integer.valueOf(metadata.p().q());
            } catch (Exception e) {
                e.printStackTrace();
            }

            Uri uri = metadata.p().o();

            VideoItem mVideoItem = VideoItem.newInstance();
            mVideoItem.setId(bucketId);
            mVideoItem.setUri(uri != null ? uri.toString() : "");

            mVideoItem.setTitle(metadata.s(MediaMetadataCompat.METADATA_KEY_TITLE));
            mVideoItem.setPath(metadata.s(MediaMetadataCompat.METADATA_KEY_MEDIA_URI));
            mVideoItem.setAlbum(metadata.s(MediaMetadataCompat.METADATA_KEY_ALBUM));
            mVideoItem.setArtist(metadata.s(MediaMetadataCompat.METADATA_KEY_ARTIST));
            mVideoItem.setDuration(metadata.q(MediaMetadataCompat.METADATA_KEY_DURATION));
            this.currentVideoLiveData.k(mVideoItem);
        }
        playPauseIcon.k(MediaUtils.isPlaying(playback) ? R.drawable.ic_pause : R.drawable.ic_play);
        this.playbackStateLiveData.k(playback);
    }

    @Override
    public void onCleared() {
        if (mediaController != null) {
            mediaController.getPlaybackState().l(playbackObserver);
            mediaController.getMetadata().l(metadataObserver);
        }
        super.onCleared();
    }

    public void setMediaController(MediaServiceConnector mediaController) {
        if (this.mediaController != null) {
            this.mediaController.getPlaybackState().l(playbackObserver);
            this.mediaController.getMetadata().l(metadataObserver);
        }

        this.mediaController = mediaController;

        if (this.mediaController != null) {
            this.mediaController.getPlaybackState().h(playbackObserver);
            this.mediaController.getMetadata().h(metadataObserver);
        }
    }
}
