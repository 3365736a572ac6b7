/*
 * Dispatches lifecycle events to AppLifecycleObserver by direct calls. ON_START calls
 * onEnterForeground and ON_STOP calls onEnterBackground; every other event does nothing.
 */
package com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class AppLifecycleObserver_LifecycleAdapter implements GeneratedAdapter {

    final AppLifecycleObserver observer;

    AppLifecycleObserver_LifecycleAdapter(AppLifecycleObserver observer) {
        this.observer = observer;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean on_any, MethodCallsLogger tracker) {
        boolean hasTracker = tracker != null;
        // The on_any pass returns at once because the observer has no ON_ANY handler.
        if (on_any) {
            return;
        }
        if (event == Lifecycle.Event.ON_START) {
            // Without a tracker the callback always runs; with one, it runs only if the tracker
            // approves that method name for this event.
            if (!hasTracker || tracker.approveCall("onEnterForeground", 1)) {
                observer.onEnterForeground();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_STOP) {
            if (!hasTracker || tracker.approveCall("onEnterBackground", 1)) {
                observer.onEnterBackground();
            }
            return;
        }
    }
}
