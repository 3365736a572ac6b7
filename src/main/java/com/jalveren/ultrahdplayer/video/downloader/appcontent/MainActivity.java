/*
 * Home screen with two entries, a player and a list screen, and each one opens only after an
 * interstitial ad step finishes. A tap on either row records a code in the static pendingAction
 * and hands an Intent to showAdThenLaunch, which starts the target activity from the ad manager's
 * onComplete callback. The back arrow and the system back key share one path, and that path
 * finishes the screen only after the back interstitial's callback runs. onResume requests both
 * interstitials again each time the screen comes to the foreground.
 */
package com.jalveren.ultrahdplayer.video.downloader.appcontent;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.pesonal.adsdk.AdManager;
import com.jalveren.ultrahdplayer.video.downloader.R;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.ui.activity.listvideo.UR_ListVideoActivity2;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.ui.activity.main.UR_MainActivity;

public class MainActivity extends AppCompatActivity {


    /**
     * The callback captures the intent and starts it inside onComplete, so nothing opens until the
     * ad manager calls back. If onComplete is never invoked, the tap has no visible effect.
     */
    private void showAdThenLaunch(Intent intent) {
        AdManager.getInstance(this).showInterstitial(this, new AdManager.AdCallback() {
                    @Override
                    public void onComplete() {
                        startActivity(intent);
                    }
                }
        );
    }

    /**
     * Static, so the value outlives this activity instance and is shared across the process. The
     * click handlers below write it just before launching, and nothing in this class resets it to
     * 0.
     */
    public static int pendingAction; // 0 = none, 1 = PLAYER, 2 = GUIDE

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so leaving the screen depends only on the finish()
        // inside onComplete.
        AdManager.getInstance(this).showBackInterstitial(this, new AdManager.AdCallback() {
                    @Override
                    public void onComplete() {
                        finish();
                    }
                }
        );
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The Lottie view lt_banner stands in for the native banner: it is shown when loading
        // fails and hidden once an ad loads.
        AdManager.getInstance(this)
                .showNativeBanner(this, (ViewGroup) findViewById(R.id.native_ad_container), new AdManager.AdListener() {
                    @Override
                    public void onAdFailed() {
                        ((LottieAnimationView) findViewById(R.id.lt_banner)).setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAdLoaded() {
                        ((LottieAnimationView) findViewById(R.id.lt_banner)).setVisibility(View.GONE);
                    }
                });

        findViewById(R.id.ll_1).startAnimation(AnimationUtils.loadAnimation(this, R.anim.s_slide_left_to_right));
        findViewById(R.id.ll_2).startAnimation(AnimationUtils.loadAnimation(this, R.anim.s_slide_right_to_left));

        ((ImageView) findViewById(R.id.ivBack)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Routed through onBackPressed so the arrow gets the same back interstitial as the
                // system key.
                onBackPressed();
            }
        });

        ((LinearLayout) findViewById(R.id.ll_player)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pendingAction = 1;
                showAdThenLaunch(new Intent(MainActivity.this, UR_MainActivity.class));
            }
        });

        ((LinearLayout) findViewById(R.id.ll_guide)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pendingAction = 2;
                showAdThenLaunch(new Intent(MainActivity.this, UR_ListVideoActivity2.class));
            }
        });


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both listeners are empty, so load outcomes are not acted on here. The loads repeat on
        // every resume, including the return from a screen launched above.
        AdManager.getInstance(this).loadInterstitial(this, new AdManager.AdStateListener() {
                    @Override
                    public void onLoaded() {
                    }

                    @Override
                    public void onFailed() {
                    }
                }
        );
        AdManager.getInstance(this).loadBackInterstitial(this, new AdManager.AdStateListener() {
                    @Override
                    public void onLoaded() {
                    }

                    @Override
                    public void onFailed() {
                    }
                }
        );
    }

}
