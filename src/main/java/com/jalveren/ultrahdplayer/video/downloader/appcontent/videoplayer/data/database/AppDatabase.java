/*
 * Room database that exposes six DAOs through one instance per process. getInstance builds it on
 * first use under a lock, from the application context so no activity is held, in a database file
 * named "appdatabase". The DAO getters are abstract, and Room supplies their implementations.
 */
package com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.data.database;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

public abstract class AppDatabase extends RoomDatabase {
    private static volatile AppDatabase instance;
    private static final Object lock = new Object();

    public abstract VideoHistoryDao getHistoryDao();
    public abstract SearchVideoHistoryDao getSearchVideoHistoryDao();
    public abstract HideVideoFolderDao getHideVideoFolderDao();
    public abstract PrivateFolderDao getPrivateFolderDao();
    public abstract MusicInPlayListQueryDao getMusicInPlayListDao();
    public abstract VideoDao getVideoDao();

    public static AppDatabase getInstance(Context context){
        if (instance == null){
            synchronized (lock){
                // Rechecked inside the lock so a thread that waited there does not build a second
                // database.
                if (instance == null)
                instance = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, "appdatabase")
                        .build();
            }
        }
        return instance;
    }
}
