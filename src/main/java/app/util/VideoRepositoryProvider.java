package app.util;

import android.app.Application;
import android.content.Context;

import com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.AppExecutors;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.data.database.AppDatabase;

import data.VideoDataSource;
import repository.FolderRepository;
import repository.MediaRepository;

/**
 * Builds the one {@link app.video.repository.VideoRepository} of the app and hands each screen the
 * facade it works through.
 */
public class VideoRepositoryProvider {

    private static Context appContext;

    public static void init(Application application) {
        appContext = application.getApplicationContext();
    }

    public static app.video.repository.VideoRepository getVideoRepositoryInstance(Context context) {
        Context ctx = appContext != null ? appContext : context.getApplicationContext();
        return app.video.repository.VideoRepository.getInstance(ctx, ctx.getContentResolver(),
                AppExecutors.getInstance(), AppDatabase.getInstance(ctx));
    }

    /** The folder screen's repository. */
    public static FolderRepository getFolderRepository(Context context) {
        return new FolderRepository(getVideoRepositoryInstance(context));
    }

    /** The video list screens' repository (one folder's videos, or all videos). */
    public static repository.VideoRepository getListVideoRepository(Context context) {
        return new repository.VideoRepository(getVideoRepositoryInstance(context), repository.VideoRepository.SCREEN_LIST);
    }

    /** The search screen's repository. */
    public static repository.VideoRepository getSearchVideoRepository(Context context) {
        return new repository.VideoRepository(getVideoRepositoryInstance(context), repository.VideoRepository.SCREEN_SEARCH);
    }

    /** The private videos screen's repository. */
    public static repository.VideoRepository getPrivateVideoRepository(Context context) {
        return new repository.VideoRepository(getVideoRepositoryInstance(context), repository.VideoRepository.SCREEN_PRIVATE);
    }

    /** The player screen's repository. */
    public static MediaRepository getMediaRepository(Context context) {
        return new MediaRepository(getVideoRepositoryInstance(context));
    }

    /** The PIN screen's data source. */
    public static VideoDataSource getDataSource(Context context) {
        return new VideoDataSource(getVideoRepositoryInstance(context));
    }
}
