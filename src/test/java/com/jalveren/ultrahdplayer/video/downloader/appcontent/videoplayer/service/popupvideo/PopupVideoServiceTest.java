package com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.service.popupvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.content.Intent;

import com.jalveren.ultrahdplayer.video.downloader.R;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.service.video.MediaQueue;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.service.video.MediaQueueTest;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.service.video.PlayerTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.Arrays;

import app.util.AppUtils;
import app.util.PreferenceStore;

@RunWith(RobolectricTestRunner.class)
public class PopupVideoServiceTest {

    /** The popup plays the queue from the given path in an overlay; the size button grows it from 60% to 70%. */
    @Test
    public void playsInOverlayAndResizes() {
        Context context = RuntimeEnvironment.getApplication();
        PreferenceStore.getInstance().init(context);
        MediaQueue.getInstance().setItems(Arrays.asList(MediaQueueTest.item(1, "/s/a.mp4"), MediaQueueTest.item(2, "/s/b.mp4")));
        ServiceController<PopupVideoService> controller = Robolectric.buildService(PopupVideoService.class,
                new Intent(context, PopupVideoService.class).putExtra("ext_video_path", "/s/b.mp4").putExtra("ext_position", 3000L))
                .create().startCommand(0, 1);
        PopupVideoService service = controller.get();
        PlayerTestSupport.waitFor(() -> service.player.getCurrentTimeline().getWindowCount() == 2);

        assertNotNull(service.playerView.getRootView().getParent());
        assertEquals(1, service.player.getCurrentWindowIndex());
        int minEdge = Math.min(AppUtils.getScreenWidth(context), AppUtils.getScreenHeight(context));
        assertEquals((int) (minEdge * 0.6f), service.playerView.getLayoutParams().width);

        service.playerView.findViewById(R.id.btn_change_screen_size).performClick();
        assertEquals((int) (minEdge * 0.7f), service.playerView.getLayoutParams().width);
        controller.destroy();
    }
}
