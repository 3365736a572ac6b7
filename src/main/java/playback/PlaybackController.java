package playback;

import org.greenrobot.eventbus.EventBus;

import event.DeleteQueueItemRequest;
import event.PlayPauseRequest;
import event.PlayRequest;
import event.PlayVideoRequest;
import event.PlaybackDataRequest;
import event.PopupDataRequest;
import event.StopVideoRequest;
import event.VideoSessionRequest;

/**
 * What the screens ask of the background player: each call posts the request VideoService handles
 * on the default EventBus.
 */
public class PlaybackController {
    private static PlaybackController instance;
    private final EventBus eventBus;

    private PlaybackController(EventBus eventBus) {
        this.eventBus = eventBus;
    }

    public static synchronized PlaybackController getInstance() {
        if (instance == null) {
            instance = new PlaybackController(EventBus.getDefault());
        }
        return instance;
    }

    /** Asks for the data the popup player starts from (answered with ServiceStartParams). */
    public void startOverlay() {
        eventBus.post(new PopupDataRequest());
    }

    public void stop() {
        eventBus.post(new StopVideoRequest());
    }

    public void stopPlayback() {
        stop();
    }

    public void togglePlayPause() {
        eventBus.post(new PlayPauseRequest());
    }

    public void play() {
        eventBus.post(new PlayRequest());
    }

    /** Asks the service to post its playback state and the current video's metadata again. */
    public void skipToNext() {
        eventBus.post(new PlaybackDataRequest());
    }

    public void notifyServiceConnected() {
        eventBus.post(new PlaybackDataRequest());
    }

    /** Asks the service to post its playback state and the current video's metadata again, for a screen that shows them. */
    public void requestPlaybackData() {
        eventBus.post(new PlaybackDataRequest());
    }

    /** Asks for the player's audio session id (answered with AudioSessionIdEvent). */
    public void requestAudioSessionId() {
        eventBus.post(new VideoSessionRequest());
    }

    public void playFromMediaId(int videoId) {
        eventBus.post(new PlayVideoRequest(videoId));
    }

    public void setPlaybackMode(PlaybackModeState state) {
        if (state != null) {
            eventBus.post(state);
        }
    }

    public void removeFromQueue(String path) {
        eventBus.post(new DeleteQueueItemRequest(path));
    }

    public void onVideosDeleted() {
        eventBus.post(new DeleteVideoEvent());
    }

    public void onVideosMoved() {
        eventBus.post(new PrivateLockEvent());
    }

    /** Drops the shared controller; the next getInstance() makes a new one. */
    public void release() {
        synchronized (PlaybackController.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }
}
