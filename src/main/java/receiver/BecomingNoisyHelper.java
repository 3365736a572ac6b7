/*
 * Stops MediaPlaybackService only for an intent whose action is ACTION_STOP_MEDIA_SERVICE; a null
 * intent or any other action is ignored.
 */
package receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.service.media.MediaPlaybackService;

/**
 * Target of the media notification's cancel button: stops the media service.
 */
public class BecomingNoisyHelper extends BroadcastReceiver {
    public static final String ACTION_STOP_MEDIA_SERVICE = "action_stop_media_service";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && ACTION_STOP_MEDIA_SERVICE.equals(intent.getAction())) {
            // stopService does not fail when the service is not running.
            context.stopService(new Intent(context, MediaPlaybackService.class));
        }
    }
}
