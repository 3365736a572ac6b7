/*
 * Main screen of the player: it hosts the folder video fragment, a mini player bar, a native ad
 * and a row for the most recently played video. onCreate builds a MediaServiceConnector, gives it
 * to MainViewModel and binds the mini player. onStart and onStop connect and disconnect that
 * connector. The recent row is rebuilt from a Gson-encoded VideoItem stored under "MyRecentInfo"
 * in the default shared preferences. This rebuild runs on every resume and on every change to the
 * mini player's title text. Opening the recent video, or leaving with back, goes through an ad
 * whose close callback starts the player or finishes the activity.
 */
package com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.ui.activity.main;

import com.google.gson.Gson;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;
import androidx.preference.PreferenceManager;

import app.folder.video.FolderVideoFragment;
import app.util.AppSettings;
import app.util.AppUtils;

import com.bumptech.glide.Glide;
import com.pesonal.adsdk.AdManager;
import com.jalveren.ultrahdplayer.video.downloader.R;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.service.media.MediaPlaybackService;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.service.media.MediaServiceConnector;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.ui.activity.videoplayer.UR_VideoPlayerActivity;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.ui.components.MiniMediaPlayingView;

import model.VideoItem;
import playback.PlaybackController;
import playqueue.PlayingQueueSheet;
import ui.base.MvpActivity;

public class UR_MainActivity extends MvpActivity<androidx.appcompat.app.AppCompatActivity, MainViewModel>
        implements MiniMediaPlayingView.OnOpenVideoQueueListener {

    public FrameLayout frameContainer;
    public MiniMediaPlayingView miniPlayingView;
    public Toolbar toolbar;
    private MediaServiceConnector mediaConnector;
    /**
     * Reassigned on each resume and on each title change. The thumbnail click handlers read it at
     * click time.
     */
    VideoItem recentVideo;

    private void replaceFragment(Fragment fragment) {
        if (fragment != null) {
            Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.frame_container);
            // Fragments are compared by simple class name, so asking for the fragment type already
            // in the container does nothing.
            boolean isSameFragment = currentFragment != null && TextUtils.equals(
                    currentFragment.getClass().getSimpleName(),
                    fragment.getClass().getSimpleName());
            if (!isSameFragment) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                String fragmentName = fragment.getClass().getSimpleName();
                // The simple class name is also used as the fragment tag.
                transaction.replace(R.id.frame_container, fragment, fragmentName);
                transaction.commit();
            }
        }
    }

    private void showAdThenStart(final Intent intent) {
        // The intent is started only from the close callback, so navigation waits until the
        // interstitial is closed.
        AdManager.getInstance(this).showInterstitialAd(this, new AdManager.AdCloseListener() {
            @Override
            public void onAdClosed() {
                startActivity(intent);
            }
        });
    }
    @Override
    public void onPresenterReady() {
        super.onPresenterReady();
        // These lookups need the content view, so this must run after setContentView, and onCreate
        // calls it there explicitly.
        frameContainer = (FrameLayout) findViewById(R.id.frame_container);
        miniPlayingView = (MiniMediaPlayingView) findViewById(R.id.mini_media_playing_view);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setupVideoQueueListener();
    }

    @Override
    public MainViewModel createPresenter() {
        // ViewModelProviders scopes MainViewModel to this activity, so the same instance survives
        // configuration changes.
        return ViewModelProviders.of(this).get(MainViewModel.class);
    }

    public void setupVideoQueueListener() {
        miniPlayingView.setOnOpenVideoQueueListener(this);
    }

    @Override
    public void onOpenVideoQueue() {
        // A new bottom sheet is created each time the mini player asks to open the queue.
        PlayingQueueSheet dialog = new PlayingQueueSheet();
        dialog.show(getSupportFragmentManager(), "VideoQueueBottomSheetDialog");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The activity finishes only once the back-press ad reports that it has closed.
        AdManager.getInstance(this).showBackPressAd(this, new AdManager.AdCloseListener() {
            @Override
            public void onAdClosed() {
                finish();
            }
        });
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Created first, so that it exists for setMediaController below and for connect in
        // onStart.
        mediaConnector = new MediaServiceConnector(this, MediaPlaybackService.class);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ur_activity_main);
        onPresenterReady();
        // On recreation the fragment manager restores the existing fragment, so a new one is added
        // only on first creation.
        if (savedInstanceState == null) {
            replaceFragment(new FolderVideoFragment());
        }
        setSupportActionBar(toolbar);
        AdManager.getInstance(this).showNativeAd(this,findViewById(R.id.native_ad_container),new AdManager.AdListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdFailed() {

            }
        });
        // recentVideo has not been read from preferences yet, so this takes the null branch and
        // the row starts hidden until onResume or the title watcher fills it.
        if (recentVideo == null)
        {
            LinearLayout ll_recent = findViewById(R.id.ll_recentmain);
            ll_recent.setVisibility(View.GONE);
        }
        else
        {
            LinearLayout ll_recent = findViewById(R.id.ll_recentmain);
            ll_recent.setVisibility(View.VISIBLE);

        }

        // Registers the view model's observers on the connector's playback state and metadata.
        presenter.setMediaController(mediaConnector);
        miniPlayingView.bindService();

        // Every change to the mini player's title text re-reads the stored recent video and
        // rebuilds the row.
        miniPlayingView.titleText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String value = PreferenceManager.getDefaultSharedPreferences(UR_MainActivity.this).getString("MyRecentInfo", "");
                Gson jsonConverter = new Gson();
                // A null parse result hides the row; otherwise the thumbnail, title and duration
                // are refilled.
                recentVideo = jsonConverter.fromJson(value, VideoItem.class);
                LinearLayout ll_recent = findViewById(R.id.ll_recentmain);
                if (recentVideo == null)
                {
                    ll_recent.setVisibility(View.GONE);
                }
                else
                {
                    ll_recent.setVisibility(View.VISIBLE);
                    ImageView iv_thumb=findViewById(R.id.iv_recentvideothumb);
                    // The handler reads the recentVideo field when clicked, so it opens whichever
                    // video was decoded most recently, not the one present when it was set.
                    iv_thumb.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            Intent intent = new Intent(UR_MainActivity.this, UR_VideoPlayerActivity.class);
                            // The player receives the item, its bucket display name, and the
                            // opened-from-searching flag set to true.
                            intent.putExtra("item_to_play", recentVideo);
                            intent.putExtra("ext_bucket_display_name", recentVideo.getBucketDisplayName());
                            intent.putExtra("extra_open_from_searching", true);
                            showAdThenStart(intent);
                        }
                    });
                    // Glide loads the thumbnail from the video's file path.
                    Glide.with(UR_MainActivity.this).load(recentVideo.getPath()).into((ImageView) findViewById(R.id.iv_recentvideothumb));

                    ((TextView) findViewById(R.id.tv_recentvideotitle)).setText(recentVideo.getTitle());
                    ((TextView) findViewById(R.id.tv_recentvideotitle)).setSelected(true);
                    ((TextView) findViewById(R.id.tv_recentvideoduration)).setText(AppUtils.formatDuration(UR_MainActivity.this, recentVideo.getDuration()));

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onDestroy() {
        // Releases the binding made in onCreate.
        miniPlayingView.unbindService();
        super.onDestroy();
    }
    @Override
    public void onResume() {
        super.onResume();
        // Both ads are preloaded on each resume, ahead of their use in showAdThenStart and
        // onBackPressed.
        AdManager.getInstance(this).preloadInterstitialAd(this, new AdManager.AdLoadListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailed() {
            }
        });
        AdManager.getInstance(this).preloadBackPressAd(this, new AdManager.AdLoadListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailed() {
            }
        });

        // With background play off, the mini player is closed and the shared PlaybackController is
        // released whenever this screen resumes.
        if (AppSettings.isBackgroundPlay()) {
            miniPlayingView.showPlayer();
        } else {
            miniPlayingView.closePlayer();
            PlaybackController.getInstance().release();
        }
        // Same rebuild as the title watcher, run on every resume so the row matches what the
        // preferences hold when the screen returns.
        String value = PreferenceManager.getDefaultSharedPreferences(this).getString("MyRecentInfo", "");
        Gson jsonConverter = new Gson();
        recentVideo = jsonConverter.fromJson(value, VideoItem.class);
        if (recentVideo == null)
        {
            LinearLayout ll_recent = findViewById(R.id.ll_recentmain);
            ll_recent.setVisibility(View.GONE);
        }
        else
        {
            LinearLayout ll_recent = findViewById(R.id.ll_recentmain);
            ll_recent.setVisibility(View.VISIBLE);
            ImageView iv_thumb=findViewById(R.id.iv_recentvideothumb);
            iv_thumb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent intent = new Intent(UR_MainActivity.this, UR_VideoPlayerActivity.class);
                    intent.putExtra("item_to_play", recentVideo);
                    intent.putExtra("ext_bucket_display_name", recentVideo.getBucketDisplayName());
                    intent.putExtra("extra_open_from_searching", true);
                    showAdThenStart(intent);
                }
            });
            Glide.with(this).load(recentVideo.getPath()).into((ImageView) findViewById(R.id.iv_recentvideothumb));

            ((TextView) findViewById(R.id.tv_recentvideotitle)).setText(recentVideo.getTitle());
            ((TextView) findViewById(R.id.tv_recentvideotitle)).setSelected(true);
            ((TextView) findViewById(R.id.tv_recentvideoduration)).setText(AppUtils.formatDuration(UR_MainActivity.this, recentVideo.getDuration()));

        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The connection follows the visible lifecycle: it is opened here and closed in onStop.
        mediaConnector.connect();
        miniPlayingView.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        mediaConnector.disconnect();
        miniPlayingView.onStop();
    }

}
