/*
 * Shows the thank-you layout, then after two seconds finishes this activity and every activity
 * beneath it in the task that shares its affinity.
 */
package com.jalveren.ultrahdplayer.video.downloader.SplashExit.activities;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.jalveren.ultrahdplayer.video.downloader.R;

/** Shows the thanks, then closes the app after a short delay. */
public class S_ThankyouActivity extends AppCompatActivity {

    /**
     * Delay in milliseconds before the task's activities are closed.
     */
    static final long CLOSE_DELAY_MS = 2000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable closeApp = new Runnable() {
        @Override
        public void run() {
            // finishAffinity finishes this activity and every activity below it in the task with
            // the same affinity.
            finishAffinity();
        }
    };

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.s_activity_thankyou);
        handler.postDelayed(closeApp, CLOSE_DELAY_MS);
    }

    @Override
    protected void onDestroy() {
        // Removing the pending callback keeps it from running after the activity has already been
        // destroyed.
        handler.removeCallbacks(closeApp);
        super.onDestroy();
    }
}
