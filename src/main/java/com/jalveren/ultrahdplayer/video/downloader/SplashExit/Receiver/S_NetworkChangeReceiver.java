/*
 * Forwards each delivered broadcast to the activity it was built with. The two splash activities
 * get checkConnection() and the exit activity gets loadApps(). Any other host context, or none,
 * makes onReceive do nothing. The static isConnected helper asks the ConnectivityManager for the
 * active network and reports whether it is connected.
 */
package com.jalveren.ultrahdplayer.video.downloader.SplashExit.Receiver;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.jalveren.ultrahdplayer.video.downloader.SplashExit.activities.S_ExitActivity;
import com.jalveren.ultrahdplayer.video.downloader.SplashExit.activities.S_FirstSplashActivity;
import com.jalveren.ultrahdplayer.video.downloader.SplashExit.activities.S_SecondSplashActivity;

import android.content.BroadcastReceiver;

public class S_NetworkChangeReceiver extends BroadcastReceiver {

    /**
     * Its type selects the callback in onReceive; it stays null with the no-argument constructor,
     * so such an instance ignores every broadcast.
     */
    Context hostContext;

    public S_NetworkChangeReceiver(Context context) {
        this.hostContext = context;
    }

    public S_NetworkChangeReceiver() {

    }

    /** True when the device has a connected network (what the splash screens wait for). */
    public static boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager or no active network gives null, which the next line
        // reports as not connected.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
    @Override
    public void onReceive(final Context context, final Intent intent) {
        // The intent's contents are not read; each host re-checks state through its own method.
        if(this.hostContext instanceof S_FirstSplashActivity){
            ((S_FirstSplashActivity) this.hostContext).checkConnection();
        }
        else if(this.hostContext instanceof S_SecondSplashActivity){
            ((S_SecondSplashActivity) this.hostContext).checkConnection();
        }
        else if(this.hostContext instanceof S_ExitActivity){
            ((S_ExitActivity) this.hostContext).loadApps();
        }
    }
}
