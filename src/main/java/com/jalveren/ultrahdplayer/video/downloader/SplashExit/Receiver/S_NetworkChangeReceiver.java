package com.jalveren.ultrahdplayer.video.downloader.SplashExit.Receiver;

import android.content.Context;
import android.content.Intent;

import com.jalveren.ultrahdplayer.video.downloader.SplashExit.activities.S_ExitActivity;
import com.jalveren.ultrahdplayer.video.downloader.SplashExit.activities.S_FirstSplashActivity;
import com.jalveren.ultrahdplayer.video.downloader.SplashExit.activities.S_SecondSplashActivity;

import r0.a_2;

public class S_NetworkChangeReceiver extends a_2 {

    Context hostContext;

    public S_NetworkChangeReceiver(Context context) {
        this.hostContext = context;
    }

    public S_NetworkChangeReceiver() {

    }
    @Override
    public void onReceive(final Context context, final Intent intent) {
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
