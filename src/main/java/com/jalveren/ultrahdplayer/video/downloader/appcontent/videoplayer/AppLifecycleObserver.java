/*
 * Turns the start and stop events of the lifecycle it observes into calls on one optional
 * listener. ON_START maps to onForeground and ON_STOP to onBackground; while no listener is set,
 * the events are dropped.
 */
package com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

public class AppLifecycleObserver implements LifecycleObserver {
    private ForegroundListener listener;

    public void setListener(ForegroundListener listener) {
        this.listener = listener;
    }

    public interface ForegroundListener{
        void onForeground();
        void onBackground();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onEnterBackground() {
        if (listener != null){
            listener.onBackground();
        }
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onEnterForeground() {
        if (listener != null){
            listener.onForeground();
        }
    }
}
