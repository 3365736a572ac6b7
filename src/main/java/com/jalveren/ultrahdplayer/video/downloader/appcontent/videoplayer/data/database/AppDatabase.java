package com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.data.database;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

public abstract class AppDatabase extends RoomDatabase {
    private static AppDatabase instance;
    private static final Object lock = new Object();

    public abstract WatchHistoryDao getWatchHistoryDao();
    public abstract PlaylistDao getPlaylistDao();
    public abstract TagDao getTagDao();
    public abstract PlaylistLinkDao getPlaylistLinkDao();
    public abstract VideoDao getVideoDao();
    public abstract SearchHistoryDao getSearchHistoryDao();

    public static AppDatabase getInstance(Context context){
        if (instance == null){
            synchronized (lock){
                instance = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, "appdatabase")
                        .build();
            }
        }
        return instance;
    }
}
