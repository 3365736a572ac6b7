/*
 * Provides one shared set of three executors: a single background thread for disk work, a fixed
 * pool of four threads for network work, and one that posts to the main looper. Callers get the
 * instance through getInstance and choose the executor that fits the kind of work.
 */
package com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class AppExecutors {
    private static AppExecutors instance;
    private static final Object lock = new Object();

    private final Executor diskIO;
    private final Executor networkIO;
    private final Executor mainThread;

    private AppExecutors(Executor diskIO, Executor networkIO, Executor mainThread){
        this.diskIO = diskIO;
        this.networkIO = networkIO;
        this.mainThread = mainThread;
    }

    /**
     * Built on the first call; later calls return the same object.
     */
    public static AppExecutors getInstance(){
        if (instance == null){
            synchronized (lock){
                instance = new AppExecutors(
                        Executors.newSingleThreadExecutor(),
                        Executors.newFixedThreadPool(4),new MainThreadExecutor());
            }
        }
        return instance;
    }

    public Executor getDiskIO() {
        return diskIO;
    }

    public Executor getMainThread() {
        return mainThread;
    }

    public Executor getNetworkIO() {
        return networkIO;
    }

    // Runs tasks on the main looper
    public static class MainThreadExecutor implements Executor{
        private Handler handler = new Handler(Looper.getMainLooper());

        private MainThreadExecutor() {}

        @Override
        public void execute(Runnable runnable) {
            // Each runnable is queued on the main thread's message queue and runs there in posting
            // order.
            handler.post(runnable);
        }
    }
}
