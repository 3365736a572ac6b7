/*
 * Checks the status main screen's three-page pager and the video list it leaves behind when
 * closed. Button taps and direct pager moves must both update the TabLayout selection and swap
 * each button between its selected and unselected drawable. A video found while the screen runs
 * must be readable through both StatusStorage loaders after the activity is destroyed.
 */
package com.jalveren.ultrahdplayer.video.downloader.appcontent.WhatsAppStory.W_activity;

import static com.jalveren.ultrahdplayer.video.downloader.appcontent.WhatsAppStory.W_utils.StatusTestSupport.makeFile;
import static com.jalveren.ultrahdplayer.video.downloader.appcontent.WhatsAppStory.W_utils.StatusTestSupport.statusDir;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.jalveren.ultrahdplayer.video.downloader.R;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.WhatsAppStory.W_utils.StatusStorage;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.WhatsAppStory.W_utils.StatusTestSupport;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class UR_MainActivityTest {

    @Before
    public void setUp() {
        StatusTestSupport.setUp();
    }

    /**
     * Reads the resource id a view's current drawable was created from, via its Robolectric
     * shadow. This lets icon state be compared by drawable id.
     */
    private static int icon(UR_MainActivity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void buttonsAndSwipesSwitchTheThreeTabs() {
        UR_MainActivity activity = Robolectric.buildActivity(UR_MainActivity.class).setup().get();
        StatusTestSupport.runTasks();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        assertEquals(3, pager.getAdapter().getCount());

        // Pages are 0 images, 1 videos and 2 saved. The videos button moves to page 1, turns its
        // own icon to the p_ drawable and leaves images on its up_ drawable.
        activity.findViewById(R.id.btn_videos).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(R.drawable.p_videos, icon(activity, R.id.btn_videos));
        assertEquals(R.drawable.up_images, icon(activity, R.id.btn_images));

        // Moving the pager directly, as a swipe would, must still sync the tab selection and both
        // icons.
        pager.setCurrentItem(2);
        assertEquals(2, ((TabLayout) activity.findViewById(R.id.tabs)).getSelectedTabPosition());
        assertEquals(R.drawable.p_saved, icon(activity, R.id.btn_saved));
        assertEquals(R.drawable.up_videos, icon(activity, R.id.btn_videos));
    }

    @Test
    public void theVideoListWrittenOnCloseReadsBackAsVideos() throws Exception {
        makeFile(statusDir(), "v.mp4", 1000);
        ActivityController<UR_MainActivity> controller = Robolectric.buildActivity(UR_MainActivity.class).setup();
        StatusTestSupport.runTasks();
        // The videos tab is opened and its loading tasks are drained, so a video list exists
        // before the screen closes.
        controller.get().findViewById(R.id.btn_videos).performClick();
        StatusTestSupport.runTasks();
        // Pause, stop and destroy run the close path that writes the list. Both the normal and the
        // quiet loader must then return v.mp4 as the first entry.
        controller.pause().stop().destroy();
        assertEquals("v.mp4", StatusStorage.loadVideos(controller.get()).get(0).getName());
        assertEquals("v.mp4", StatusStorage.loadVideosQuietly(controller.get()).get(0).getName());
    }
}
