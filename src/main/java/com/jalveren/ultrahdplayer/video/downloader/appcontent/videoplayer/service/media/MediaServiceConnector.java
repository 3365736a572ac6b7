/*
 * Connects a client to a MediaBrowserServiceCompat and exposes the connection status, the current
 * metadata and the playback state as LiveData. connect() creates the browser once. When the
 * connection is made, the connection callback builds a MediaControllerCompat from the session
 * token, registers the controller callback, and pushes the controller's current metadata and state
 * through that callback, so observers get values right away. disconnect() drops the browser and
 * unregisters the controller callback.
 */
package com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.service.media;

import android.content.ComponentName;
import android.content.Context;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.media.MediaBrowserServiceCompat;

public class MediaServiceConnector {

    public static PlaybackStateCompat emptyPlaybackState = new PlaybackStateCompat.Builder()
            .setState(PlaybackStateCompat.STATE_NONE, 0, 0)
            .build();

    /**
     * Observers receive this in place of a null metadata from the controller, so they always get a
     * value with an empty id and a zero duration.
     */
    public static MediaMetadataCompat emptyMetadata = new MediaMetadataCompat.Builder()
            .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, "")
            .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, 0)
            .build();

    public final Context context;
    private final Class<? extends MediaBrowserServiceCompat> serviceClass;

    public MediaBrowserCompat mediaBrowser;
    public MediaControllerCompat mediaController;
    public MediaControllerCompat.TransportControls transportControls;

    public MutableLiveData<Boolean> connected = new MutableLiveData<>();
    private final ConnectionCallback connectionCallback = new ConnectionCallback();

    public final ControllerCallback controllerCallback = new ControllerCallback();
    public MutableLiveData<MediaMetadataCompat> metadata = new MutableLiveData<>();
    public MutableLiveData<PlaybackStateCompat> playbackState = new MutableLiveData<>();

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
        // While a browser exists, repeated calls do nothing; disconnect() clears the field only
        // when the browser was connected, which lets a later connect() build a new one.
        if (mediaBrowser == null) {
            mediaBrowser = new MediaBrowserCompat(
                    context,
                    new ComponentName(context, serviceClass),
                    connectionCallback,
                    null);
            mediaBrowser.connect();
        }
    }

    public void disconnect() {
        if (mediaBrowser != null && mediaBrowser.isConnected()) {
            mediaBrowser.disconnect();
            mediaBrowser = null;
        }
        // The callback is unregistered whatever the browser state, but the controller and
        // transportControls fields keep their old objects.
        if (mediaController != null) {
            mediaController.unregisterCallback(controllerCallback);
        }
    }

    private class ConnectionCallback extends MediaBrowserCompat.ConnectionCallback {
        @Override
        public void onConnected() {
            super.onConnected();
            try {
                // The session token is only available once connected, which is why the controller
                // is built here. A RuntimeException is printed, and connected is then not set to
                // true.
                mediaController = new MediaControllerCompat(context, mediaBrowser.getSessionToken());
                mediaController.registerCallback(controllerCallback);
                transportControls = mediaController.getTransportControls();
                // connected uses postValue, so the change reaches observers asynchronously, while
                // metadata and playbackState below use setValue, which LiveData allows only on the
                // main thread.
                connected.postValue(Boolean.TRUE);
                // The current values are fed through the callback directly, so observers are
                // updated now instead of waiting for the next change from the session.
                controllerCallback.onMetadataChanged(mediaController.getMetadata());
                controllerCallback.onPlaybackStateChanged(mediaController.getPlaybackState());
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onConnectionSuspended() {
            super.onConnectionSuspended();
            // Suspension and failure only set connected to false; the browser and controller
            // objects are left in place.
            connected.postValue(Boolean.FALSE);
        }

        @Override
        public void onConnectionFailed() {
            super.onConnectionFailed();
            connected.postValue(Boolean.FALSE);
        }
    }

    private class ControllerCallback extends MediaControllerCompat.Callback {
        @Override
        public void onMetadataChanged(MediaMetadataCompat metadata) {
            MediaServiceConnector.this.metadata.setValue(metadata != null ? metadata : emptyMetadata);
        }

        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat state) {
            // The state is passed on unchanged and may be null, unlike metadata, which is replaced
            // by emptyMetadata.
            MediaServiceConnector.this.playbackState.setValue(state);
        }

    }
}
