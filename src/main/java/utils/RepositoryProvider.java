/*
 * Lazily creates one FileRepository on the shared AppExecutors instance and returns that same
 * repository to every caller. The getter is synchronized so two threads cannot each create one.
 */
package utils;

import android.content.Context;

import com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.AppExecutors;

import repository.FileRepository;

/**
 * Hands the file chooser its repository.
 */
public class RepositoryProvider {

    private static FileRepository fileRepository;

    public static synchronized FileRepository getRepository(Context context) {
        if (fileRepository == null) {
            fileRepository = new FileRepository(AppExecutors.getInstance());
        }
        return fileRepository;
    }
}
