package com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.service.media;

import android.content.ComponentName;
import android.content.Context;
import android.os.RemoteException;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.q_2;
import androidx.media.MediaBrowserServiceCompat;

public class MediaServiceConnector {

    public static PlaybackStateCompat emptyPlaybackState = new PlaybackStateCompat.Builder()
            .setState(PlaybackStateCompat.STATE_NONE, 0, 0)
            .a();

    public static MediaMetadataCompat emptyMetadata = new MediaMetadataCompat.Builder()
            .d(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, "")
            .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, 0)
            .a();

    public final Context context;
    private final Class<? extends MediaBrowserServiceCompat> serviceClass;

    public MediaBrowserCompat mediaBrowser;
    public MediaControllerCompat mediaController;
    public MediaControllerCompat.g_2 transportControls;

    public q_2<Boolean> connected = new q_2<>();
    private final ConnectionCallback connectionCallback = new ConnectionCallback();

    public final ControllerCallback controllerCallback = new ControllerCallback();
    public q_2<MediaMetadataCompat> metadata = new q_2<>();
    public q_2<PlaybackStateCompat> playbackState = new q_2<>();

    public MediaServiceConnector(Context context, Class<? extends MediaBrowserServiceCompat> serviceClass) {
        this.context = context;
        this.serviceClass = serviceClass;
    }

    public MediaControllerCompat getController() {
        return mediaController;
    }

    public LiveData<PlaybackStateCompat> getPlaybackState() {
        return playbackState;
    }

    public LiveData<Boolean> isConnected() {
        return connected;
    }

    public LiveData<MediaMetadataCompat> getMetadata() {
        return metadata;
    }

    public void connect() {
        if (mediaBrowser == null) {
            mediaBrowser = new MediaBrowserCompat(
                    context,
                    new ComponentName(context, serviceClass),
                    connectionCallback,
                    null);
            mediaBrowser.a();
        }
    }

    public void disconnect() {
        if (mediaBrowser != null && mediaBrowser.d()) {
            mediaBrowser.b();
            mediaBrowser = null;
        }
        if (mediaController != null) {
            mediaController.h(controllerCallback);
        }
    }

    private class ConnectionCallback extends MediaBrowserCompat.ConnectionCallback {
        @Override
        public void a() {
            super.a();
            try {
                mediaController = new MediaControllerCompat(context, mediaBrowser.c());
                mediaController.e(controllerCallback);
                transportControls = mediaController.d();
                connected.k(Boolean.TRUE);
                controllerCallback.onMetadataChanged(mediaController.b());
                controllerCallback.onPlaybackStateChanged(mediaController.c());
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void b() {
            super.b();
            connected.k(Boolean.FALSE);
        }

        @Override
        public void c() {
            super.c();
            connected.k(Boolean.FALSE);
        }
    }

    private class ControllerCallback extends MediaControllerCompat.Callback {
        @Override
        public void i() {
            super.i();
        }

        @Override
        public void onMetadataChanged(MediaMetadataCompat metadata) {
            MediaServiceConnector.this.metadata.m(metadata != null ? metadata : emptyMetadata);
        }

        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat state) {
            MediaServiceConnector.this.playbackState.m(state);
        }

    }
}
