/*
 * Shows the splash layout and, once the device is online, opens S_SecondSplashActivity after a
 * fixed delay and finishes itself. While offline it shows the no-internet view and cancels any
 * pending move. A connectivity receiver is registered in onResume and unregistered in onPause, so
 * the move is only scheduled while the screen is in front.
 */
package com.jalveren.ultrahdplayer.video.downloader.SplashExit.activities;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.jalveren.ultrahdplayer.video.downloader.R;
import com.jalveren.ultrahdplayer.video.downloader.SplashExit.Receiver.S_NetworkChangeReceiver;

/** Launcher: shows the splash while connected, then opens S_SecondSplashActivity; offline it says so and waits. */
public class S_FirstSplashActivity extends AppCompatActivity {

    /**
     * Time in milliseconds between a connected check and opening the next screen.
     */
    static final long SPLASH_DELAY_MS = 1500;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable openNext = new Runnable() {
        @Override
        public void run() {
            // finish() after starting the next screen removes the splash from the back stack, so
            // back from the next screen does not return here.
            startActivity(new Intent(S_FirstSplashActivity.this, S_SecondSplashActivity.class));
            finish();
        }
    };
    /**
     * Guards against posting openNext twice when checkConnection runs again while a move is
     * already pending.
     */
    private boolean nextScheduled;
    private View noInternetView;
    private S_NetworkChangeReceiver networkReceiver;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.s_activity_first_splash);
        noInternetView = findViewById(R.id.no_internet);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new receiver is made on each resume because onPause unregisters the previous one.
        networkReceiver = new S_NetworkChangeReceiver(this);
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        checkConnection();
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(networkReceiver);
        // Cancelling the pending move keeps a paused splash from opening the next screen, and
        // clearing the flag lets the next onResume schedule it again.
        handler.removeCallbacks(openNext);
        nextScheduled = false;
    }

    public void checkConnection() {
        if (S_NetworkChangeReceiver.isConnected(this)) {
            noInternetView.setVisibility(View.GONE);
            // Each later call while still online leaves the running timer alone instead of
            // restarting it.
            if (!nextScheduled) {
                nextScheduled = true;
                handler.postDelayed(openNext, SPLASH_DELAY_MS);
            }
        } else {
            noInternetView.setVisibility(View.VISIBLE);
            handler.removeCallbacks(openNext);
            nextScheduled = false;
        }
    }
}
