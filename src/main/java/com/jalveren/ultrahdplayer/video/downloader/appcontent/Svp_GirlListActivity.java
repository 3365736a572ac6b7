/*
 * List screen of ten animated image rows, each opening Svp_Characters_Details for one entry after
 * an interstitial ad. onClick turns the clicked row's id into the "pos" extra that the detail
 * screen reads, then starts that screen from the ad manager's onComplete callback. onCreate
 * animates the rows and places a native ad. onResume requests a fresh interstitial each time the
 * list becomes visible, including on return from a detail screen.
 */
package com.jalveren.ultrahdplayer.video.downloader.appcontent;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.pesonal.adsdk.AdManager;
import com.jalveren.ultrahdplayer.video.downloader.R;

public class Svp_GirlListActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Row ids map to pos = row number minus one, so ll_img_1 gives 0 and ll_img_10 gives 9,
     * matching the detail screen's title1..title10 order. Any other view id returns at default
     * before the ad step, so no intent is launched.
     */
    public void onClick(View view) {
        Intent intent = new Intent(this, Svp_Characters_Details.class);
        String posKey = "pos";
        switch (view.getId()) {
            case R.id.ll_img_1:
                intent.putExtra(posKey, 0);
                break;
            case R.id.ll_img_10:
                intent.putExtra(posKey, 9);
                break;
            case R.id.ll_img_2:
                intent.putExtra(posKey, 1);
                break;
            case R.id.ll_img_3:
                intent.putExtra(posKey, 2);
                break;
            case R.id.ll_img_4:
                intent.putExtra(posKey, 3);
                break;
            case R.id.ll_img_5:
                intent.putExtra(posKey, 4);
                break;
            case R.id.ll_img_6:
                intent.putExtra(posKey, 5);
                break;
            case R.id.ll_img_7:
                intent.putExtra(posKey, 6);
                break;
            case R.id.ll_img_8:
                intent.putExtra(posKey, 7);
                break;
            case R.id.ll_img_9:
                intent.putExtra(posKey, 8);
                break;
            default:
                return;
        }
        // The intent starts only inside onComplete, and every matched row goes through this ad
        // step first.
        AdManager.getInstance(this).showInterstitial(this, new AdManager.AdCallback() {
                    @Override
                    public void onComplete() {
                        startActivity(intent);
                    }
                }
        );
    }

    public void onCreate( Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.svp_activity_girl_list);
        // Rows alternate direction: odd-numbered rows slide left to right and even-numbered rows
        // slide right to left.
        findViewById(R.id.ll_1).startAnimation(AnimationUtils.loadAnimation(this, R.anim.s_slide_left_to_right));
        findViewById(R.id.ll_2).startAnimation(AnimationUtils.loadAnimation(this, R.anim.s_slide_right_to_left));
        findViewById(R.id.ll_3).startAnimation(AnimationUtils.loadAnimation(this, R.anim.s_slide_left_to_right));
        findViewById(R.id.ll_4).startAnimation(AnimationUtils.loadAnimation(this, R.anim.s_slide_right_to_left));
        findViewById(R.id.ll_5).startAnimation(AnimationUtils.loadAnimation(this, R.anim.s_slide_left_to_right));
        findViewById(R.id.ll_6).startAnimation(AnimationUtils.loadAnimation(this, R.anim.s_slide_right_to_left));
        findViewById(R.id.ll_7).startAnimation(AnimationUtils.loadAnimation(this, R.anim.s_slide_left_to_right));
        findViewById(R.id.ll_8).startAnimation(AnimationUtils.loadAnimation(this, R.anim.s_slide_right_to_left));
        findViewById(R.id.ll_9).startAnimation(AnimationUtils.loadAnimation(this, R.anim.s_slide_left_to_right));
        findViewById(R.id.ll_10).startAnimation(AnimationUtils.loadAnimation(this, R.anim.s_slide_right_to_left));
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The back arrow uses default back handling, so this screen shows no back
                // interstitial.
                Svp_GirlListActivity.this.onBackPressed();
            }
        });

        // Both callbacks are empty, so the container is left however the ad manager fills it, with
        // no fallback view.
        AdManager.getInstance(this).showNative(this, (ViewGroup) findViewById(R.id.native_ad_container), new AdManager.AdListener() {
                    @Override
                    public void onAdFailed() {
                    }

                    @Override
                    public void onAdLoaded() {
                    }
                }
        );

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Load results are ignored, and the request repeats on every resume.
        AdManager.getInstance(this).loadInterstitial(this, new AdManager.AdStateListener() {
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
