/*
 * A three-page screen for images, videos and saved items, kept in step with a TabLayout and three
 * icon buttons. Swiping the pager selects the matching tab. Selecting a tab moves the pager and
 * highlights that tab's icon. The buttons set the icons and the pager directly. The pager's
 * adapter is created in a Runnable posted to the main looper, so the pager has no adapter until
 * after onCreate returns. When the activity is destroyed, the shared image and video lists in
 * Constants are written out through StatusStorage.
 */
package com.jalveren.ultrahdplayer.video.downloader.appcontent.WhatsAppStory.W_activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;

import com.google.android.material.tabs.TabLayout;
import com.pesonal.adsdk.AdManager;
import com.jalveren.ultrahdplayer.video.downloader.R;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.WhatsAppStory.W_utils.Constants;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.WhatsAppStory.W_utils.SaveItemDatabase;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.WhatsAppStory.W_utils.StatusStorage;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.WhatsAppStory.W_utils.UR_CustomViewPager;

import adapter.TabFragmentAdapter;

@SuppressLint("WrongConstant")
public class UR_MainActivity extends AppCompatActivity {

    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    private ImageView imagesButton;
    private ImageView videosButton;
    private ImageView savedButton;
    /**
     * Static, so it is shared by every instance: set after each startActivity made through this
     * activity and cleared on every resume.
     */
    private static boolean launchedExternal = false;
    TabLayout tabLayout;
    public UR_CustomViewPager viewPager;
    SaveItemDatabase downloadStore;
    Activity activity = this;
    int appCount = 0;
    private Handler handler;
    PagerAdapter pagerAdapter;
    private int pendingTab = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = getSharedPreferences("myPref", MODE_PRIVATE);
        prefsEditor = prefs.edit();
        // Defaults to 0 when the key has never been stored.
        appCount = prefs.getInt(Constants.appCountKey, 0);

        setContentView(R.layout.ur_w_activity_main);
        // Both listener callbacks are empty, so a closed or failed native ad leaves the layout as
        // it is.
        AdManager.getInstance(this).showNativeAd(this, (ViewGroup) findViewById(R.id.native_ad_container), new AdManager.AdListener() {
            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdFailed() {
            }
        });

        // The back icon runs the same path as the system back key.
        findViewById(R.id.ivBack).setOnClickListener(this::goBack);

        handler = new Handler();
        downloadStore = new SaveItemDatabase(activity);
        setupViews();
        setupPager();


    }

    private void setupViews() {
        viewPager = findViewById(R.id.viewpager);
        tabLayout = findViewById(R.id.tabs);
        imagesButton = findViewById(R.id.btn_images);
        videosButton = findViewById(R.id.btn_videos);
        savedButton = findViewById(R.id.btn_saved);

        // A swipe selects the tab, which fires onTabSelected below. That handler then sets the
        // pager to the page it is already on and updates the icons.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                viewPager.setCurrentItem(tab.getPosition());

                // Positions 0, 1 and 2 map to images, videos and saved. The p_ drawable marks the
                // selected icon and the up_ drawables mark the others; any other position leaves
                // the icons unchanged.
                if (tab.getPosition() == 0) {
                    imagesButton.setImageResource(R.drawable.p_images);
                    videosButton.setImageResource(R.drawable.up_videos);
                    savedButton.setImageResource(R.drawable.up_saved);

                } else if (tab.getPosition() == 1) {
                    imagesButton.setImageResource(R.drawable.up_images);
                    videosButton.setImageResource(R.drawable.p_videos);
                    savedButton.setImageResource(R.drawable.up_saved);

                } else if (tab.getPosition() == 2) {
                    imagesButton.setImageResource(R.drawable.up_images);
                    videosButton.setImageResource(R.drawable.up_videos);
                    savedButton.setImageResource(R.drawable.p_saved);

                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }
        });
        // The buttons change the pager directly, and the page-change listener above still moves
        // the tab to match.
        imagesButton.setOnClickListener(view -> selectImages(view));
        videosButton.setOnClickListener(view -> selectVideos(view));
        savedButton.setOnClickListener(view -> selectSaved(view));

    }

    private void selectImages(View view) {
        imagesButton.setImageResource(R.drawable.p_images);
        videosButton.setImageResource(R.drawable.up_videos);
        savedButton.setImageResource(R.drawable.up_saved);
        viewPager.setCurrentItem(0);
    }

    private void selectVideos(View view) {
        imagesButton.setImageResource(R.drawable.up_images);
        videosButton.setImageResource(R.drawable.p_videos);
        savedButton.setImageResource(R.drawable.up_saved);
        viewPager.setCurrentItem(1);
    }

    private void selectSaved(View view) {
        imagesButton.setImageResource(R.drawable.up_images);
        videosButton.setImageResource(R.drawable.up_videos);
        savedButton.setImageResource(R.drawable.p_saved);
        viewPager.setCurrentItem(2);
    }

    private void goBack(View view) {
        onBackPressed();
    }

    private void setupPager() {
        // Posting defers adapter creation until the looper runs this Runnable, and the tab count
        // is read at that moment. Pager calls made before then have no pages to act on.
        handler.post(new Runnable() {
            @Override
            public void run() {
                pagerAdapter = new TabFragmentAdapter(activity,
                        getSupportFragmentManager(), tabLayout.getTabCount());
                viewPager.setAdapter(pagerAdapter);
                // Keeps up to three pages on each side alive, so with four pages or fewer none are
                // destroyed when swiping.
                viewPager.setOffscreenPageLimit(3);
            }
        });

        invalidateOptionsMenu();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs on every destroy, including when the activity is recreated. Each shared list is
        // saved twice, through two different StatusStorage methods.
        StatusStorage.saveImages(activity, Constants.imageItems);
        StatusStorage.saveVideos(activity, Constants.videoItems);
        StatusStorage.saveVideoItems(activity, Constants.videoItems);
        StatusStorage.saveImageItems(activity, Constants.imageItems);

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        launchedExternal = false;
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // The flag is set after the call returns, so it is already true when this activity is next
        // resumed.
        launchedExternal = true;
    }
}
