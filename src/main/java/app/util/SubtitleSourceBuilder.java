/*
 * Wraps a subtitle uri as a single-sample ExoPlayer source, tagged with the app's language code
 * and the default selection flag, and read through the app's data source factory.
 */
package app.util;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.SingleSampleMediaSource;
import com.google.android.exoplayer2.util.MimeTypes;

/**
 * Builds the media source of a SubRip (.srt) subtitle file, to be merged with its video.
 */
public class SubtitleSourceBuilder {

    public static MediaSource buildSubtitleSource(Context context, Uri uri) {
        // A null context or uri, or an empty uri string, returns null, so callers must handle a
        // missing source.
        if (context == null || uri == null || uri.toString().isEmpty()) {
            return null;
        }
        MediaItem.Subtitle subtitle = new MediaItem.Subtitle(uri, MimeTypes.APPLICATION_SUBRIP,
                LanguageUtils.getLanguageCode(context), C.SELECTION_FLAG_DEFAULT);
        return new SingleSampleMediaSource.Factory(AppUtils.createDataSourceFactory(context))
                .createMediaSource(subtitle, C.TIME_UNSET);
    }
}
