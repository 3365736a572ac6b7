/*
 * Start screen that registers a connectivity receiver while in front and, when online, preloads
 * the interstitial through AdManager. The start button shows that interstitial and opens
 * MainActivity from its completion callback. Back replaces this screen with S_ExitActivity.
 */
package com.jalveren.ultrahdplayer.video.downloader.SplashExit.activities;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.jalveren.ultrahdplayer.video.downloader.R;
import com.jalveren.ultrahdplayer.video.downloader.SplashExit.Receiver.S_NetworkChangeReceiver;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.MainActivity;
import com.pesonal.adsdk.AdManager;

/** Start screen: its start button shows the interstitial, then the home screen; back opens the exit screen. */
public class S_SecondSplashActivity extends AppCompatActivity {

    private View noInternetView;
    private S_NetworkChangeReceiver networkReceiver;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.s_activity_second_splash);
        noInternetView = findViewById(R.id.no_internet);
        // The home screen opens only from onComplete, so it waits for the interstitial flow to
        // end.
        findViewById(R.id.btn_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AdManager.getInstance(S_SecondSplashActivity.this).showInterstitial(S_SecondSplashActivity.this, new AdManager.AdCallback() {
                    @Override
                    public void onComplete() {
                        // This screen is not finished here, so it stays beneath MainActivity on
                        // the back stack.
                        startActivity(new Intent(S_SecondSplashActivity.this, MainActivity.class));
                    }
                });
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        networkReceiver = new S_NetworkChangeReceiver(this);
        // Registered on every resume and paired with the unregister in onPause, so a receiver is
        // only active while the screen is in front.
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        checkConnection();
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(networkReceiver);
    }

    @Override
    public void onBackPressed() {
        // finish() after starting the exit screen takes this screen off the back stack.
        startActivity(new Intent(this, S_ExitActivity.class));
        finish();
    }

    /** Online: hides the no-internet note and preloads the interstitial; offline: shows the note. */
    public void checkConnection() {
        if (S_NetworkChangeReceiver.isConnected(this)) {
            noInternetView.setVisibility(View.GONE);
            // Called on every resume while online, so a load is requested each time the screen
            // comes back; the listener overrides nothing.
            AdManager.getInstance(this).loadInterstitial(this, new AdManager.AdStateListener() {
            });
        } else {
            noInternetView.setVisibility(View.VISIBLE);
        }
    }
}
