package com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.service.video;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;

import com.google.android.exoplayer2.source.ConcatenatingMediaSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.util.AppUtils;
import app.util.MediaUtils;
import model.VideoItem;

@RunWith(RobolectricTestRunner.class)
public class MediaQueueTest {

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
        MediaQueue.getInstance().setTimeline(timeline);

        assertEquals(1, MediaQueue.getInstance().findIndexByUri("/b"));
        assertEquals(0, MediaQueue.getInstance().findIndexByUri("/a"));
        assertEquals(-1, MediaQueue.getInstance().findIndexByUri(""));
        assertEquals(-1, MediaQueue.getInstance().findIndexByUri("/c"));
        assertEquals(1, MediaQueue.getInstance().findIndexByMediaId("2"));
        assertEquals(-1, MediaQueue.getInstance().findIndexByMediaId("3"));
        assertEquals(-1, MediaQueue.getInstance().findIndexByMediaId(null));
    }
}
