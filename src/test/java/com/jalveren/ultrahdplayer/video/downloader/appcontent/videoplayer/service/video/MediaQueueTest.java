/*
 * Checks the MediaQueue singleton in two ways. Lookups by path and by media id must map back to
 * positions in a ConcatenatingMediaSource built from MediaUtils-tagged items, and concurrent first
 * calls to getInstance must yield a single instance. The item helper is shared with the other
 * tests in this package, which build their queues from it. The second test clears the static
 * instance field through reflection and puts the old value back afterwards, so later tests keep
 * the singleton they had.
 */
package com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.service.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.robolectric.RuntimeEnvironment;

import com.google.android.exoplayer2.source.ConcatenatingMediaSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import app.util.AppUtils;
import app.util.MediaUtils;
import model.VideoItem;

@RunWith(RobolectricTestRunner.class)
public class MediaQueueTest {

    /**
     * Builds a ten-second VideoItem whose display name is the text after the last slash, e.g.
     * "/s/a.mp4" gives "a.mp4". A path without a slash keeps its whole text, because lastIndexOf
     * returns -1 and the substring starts at 0.
     */
    public static VideoItem item(int id, String path) {
        VideoItem item = new VideoItem();
        item.setId(id);
        item.setPath(path);
        item.setDisplayName(path.substring(path.lastIndexOf('/') + 1));
        item.setDuration(10000);
        return item;
    }

    /** Sources tagged by MediaUtils are found by their path and media id; anything else is -1. */
    @Test
    public void findsQueueItemsByUriAndMediaId() {
        ConcatenatingMediaSource timeline = new ConcatenatingMediaSource();
        timeline.addMediaSource(MediaUtils.createMediaSource(AppUtils.createDataSourceFactory(RuntimeEnvironment.getApplication()), item(1, "/a")));
        timeline.addMediaSource(MediaUtils.createMediaSource(AppUtils.createDataSourceFactory(RuntimeEnvironment.getApplication()), item(2, "/b")));
        // The timeline goes on the shared singleton, so the lookups below see the sources in
        // insertion order: "/a" at index 0 and "/b" at index 1.
        MediaQueue.getInstance().setTimeline(timeline);

        assertEquals(1, MediaQueue.getInstance().findIndexByUri("/b"));
        assertEquals(0, MediaQueue.getInstance().findIndexByUri("/a"));
        assertEquals(-1, MediaQueue.getInstance().findIndexByUri(""));
        assertEquals(-1, MediaQueue.getInstance().findIndexByUri("/c"));
        // Media ids are passed as strings; id 2 was given to the "/b" item, hence index 1.
        assertEquals(1, MediaQueue.getInstance().findIndexByMediaId("2"));
        assertEquals(-1, MediaQueue.getInstance().findIndexByMediaId("3"));
        assertEquals(-1, MediaQueue.getInstance().findIndexByMediaId(null));
    }

    /** Two first calls at once get one queue: the one that waited on the lock finds the other's. */
    @Test
    public void concurrentFirstCallsShareOneQueue() throws Exception {
        Field instance = MediaQueue.class.getDeclaredField("instance");
        Field lock = MediaQueue.class.getDeclaredField("lock");
        instance.setAccessible(true);
        lock.setAccessible(true);
        // Kept so that the singleton other tests rely on can be restored below.
        Object before = instance.get(null);
        instance.set(null, null);
        MediaQueue[] got = new MediaQueue[2];
        Thread[] threads = {new Thread(() -> got[0] = MediaQueue.getInstance()), new Thread(() -> got[1] = MediaQueue.getInstance())};
        // The threads start while this test holds the static lock object. The wait loop then runs
        // until each thread is BLOCKED on it, so both are inside getInstance with instance null
        // before either can create one.
        synchronized (lock.get(null)) {
            for (Thread thread : threads) {
                thread.start();
            }
            for (Thread thread : threads) {
                while (thread.getState() != Thread.State.BLOCKED) Thread.sleep(1);
            }
        }
        for (Thread thread : threads) {
            thread.join();
        }
        // Restored before the assertion, so a failing assertSame still leaves the original
        // singleton in place.
        instance.set(null, before);
        assertSame(got[0], got[1]);
    }
}
