/*
 * Exercises MediaPlaybackService through its media session and two helpers it works with. setUp
 * creates the service and a MediaControllerCompat on its session token. send reaches the session's
 * command callback by reflection and waits on the main looper for the ResultReceiver reply. Other
 * tests build a MediaStore fixture and an in-memory Room database for LocalSongQuery, and feed a
 * queue item to MediaSessionPreparer against the PlaylistManager singleton's media source.
 */
package com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.service.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.media.session.MediaSession;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.provider.MediaStore;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.room.Room;

import org.robolectric.RuntimeEnvironment;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.data.database.AppDatabase;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import app.util.AppUtils;
import app.video.repository.MediaStoreTestSupport;

@RunWith(RobolectricTestRunner.class)
public class MediaPlaybackServiceTest {
    private ServiceController<MediaPlaybackService> controller;
    private MediaControllerCompat mediaController;

    @Before
    public void setUp() {
        // Only create runs, with no start command; the session token is read right after it.
        controller = Robolectric.buildService(MediaPlaybackService.class).create();
        mediaController = new MediaControllerCompat(RuntimeEnvironment.getApplication(),
                controller.get().getSessionToken());
    }

    @After
    public void tearDown() {
        controller.destroy();
    }

    /**
     * Sends a command the way a controller's sendCommand reaches the session: through the callback
     * the service set on its framework MediaSession (Robolectric does not carry sendCommand across).
     */
    private Bundle send(String command) throws Exception {
        // The compat session's framework MediaSession holds a private mCallback wrapper. That
        // wrapper's own mCallback field is the callback the service registered, which is what
        // receives onCommand here.
        MediaSession session = (MediaSession) controller.get().getMediaSession().getMediaSession();
        Field handlerField = MediaSession.class.getDeclaredField("mCallback");
        handlerField.setAccessible(true);
        Object handler = handlerField.get(session);
        Field callbackField = handler.getClass().getDeclaredField("mCallback");
        callbackField.setAccessible(true);
        // A one-slot array lets the anonymous receiver hand its result out. It stays null if no
        // reply is sent.
        final Bundle[] result = new Bundle[1];
        ((MediaSession.Callback) callbackField.get(handler)).onCommand(command, null,
                new ResultReceiver(new Handler(Looper.getMainLooper())) {
                    @Override
                    protected void onReceiveResult(int resultCode, Bundle resultData) {
                        result[0] = resultData;
                    }
                });
        ShadowLooper.idleMainLooper();
        return result[0];
    }

    /** The session answers the audio session id of its player and, with nothing loaded, an unset duration. */
    @Test
    public void answersAudioSessionIdAndDuration() throws Exception {
        Bundle session = send(MediaPlaybackService.COMMAND_GET_AUDIO_SESSION_ID);
        assertNotNull(session);
        assertTrue(session.getInt(MediaPlaybackService.EXTRA_AUDIO_SESSION_ID) != C.AUDIO_SESSION_ID_UNSET);

        Bundle duration = send(MediaPlaybackService.COMMAND_GET_CURRENT_MUSIC_DURATION);
        assertNotNull(duration);
        assertEquals(C.TIME_UNSET, duration.getLong(MediaPlaybackService.EXTRA_MUSIC_DURATION));
    }

    /** stop_music stops the player; the session then reports no music (the mini player shows videos). */
    @Test
    public void stopMusicLeavesNoMusicState() throws Exception {
        assertNotNull(send(MediaPlaybackService.COMMAND_STOP_MUSIC));
        assertEquals(PlaybackStateCompat.STATE_NONE, mediaController.getPlaybackState().getState());
    }

    /** Saved songs and a playlist's songs come back as the list of their audio rows, up to the last row. */
    @Test
    public void savedAndPlaylistSongsListTheirAudioRows() throws Exception {
        Context app = MediaStoreTestSupport.setUp(true);
        // Two audio rows, a.mp3 and b.mp3, are inserted so favorites and playlist rows can be
        // matched to them by path.
        for (String path : new String[]{"/m/a.mp3", "/m/b.mp3"}) {
            ContentValues row = new ContentValues();
            row.put(MediaStore.Audio.Media.DATA, path);
            app.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, row);
        }
        // Main-thread queries are allowed because the query methods are called directly on the
        // test thread.
        AppDatabase db = Room.inMemoryDatabaseBuilder(app, AppDatabase.class).allowMainThreadQueries().build();
        // Raw SQL writes favorite rows for music_id 1 and 2, and a playlist row putting only
        // music_id 2 into playlist 5.
        db.getOpenHelper().getWritableDatabase().execSQL("INSERT INTO FavoriteMusic (music_id, path) VALUES (1, '/m/a.mp3'), (2, '/m/b.mp3')");
        db.getOpenHelper().getWritableDatabase().execSQL("INSERT INTO MusicInPlayList (music_id, path, playlist_id) VALUES (2, '/m/b.mp3', 5)");
        LocalSongQuery query = LocalSongQuery.getInstance(app, app.getContentResolver(), null, db);

        // Both favorites match an audio row, giving 2. Playlist 5 holds only b.mp3, so that is its
        // first song.
        assertEquals(2, query.getSavedSongs().size());
        assertEquals("/m/b.mp3", query.getSongsByPlaylist(5).get(0).getPath());
        // Closing the in-memory database discards its contents.
        db.close();
    }

    /** An add-to-queue request appends the item's media to the loaded queue. */
    @Test
    public void addQueueItemAppendsToTheLoadedQueue() {
        // An empty ConcatenatingMediaSource makes the appended item index 0. The singleton is
        // reset to null afterwards so later tests do not see it.
        PlaylistManager.getInstance().setMediaSource(new ConcatenatingMediaSource());
        // Only the data source factory is given; the other two arguments are null. The item's
        // media id is "4" and its queue id is 1, and the lookup below is by media id.
        new MediaSessionPreparer(null, AppUtils.createDataSourceFactory(RuntimeEnvironment.getApplication()), null)
                .onAddQueueItem(new MediaSessionCompat.QueueItem(new MediaDescriptionCompat.Builder()
                        .setMediaId("4").setMediaUri(Uri.parse("/m/c.mp3")).build(), 1));
        assertEquals(0, PlaylistManager.getInstance().getIndex("4"));
        PlaylistManager.getInstance().setMediaSource(null);
    }
}
