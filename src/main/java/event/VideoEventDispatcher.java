/*
 * A lazily created singleton that turns VideoService reports into events on the default EventBus.
 * It wraps each primitive value in an event object and posts ServiceStartParams as it is.
 */
package event;

import org.greenrobot.eventbus.EventBus;

import playback.AudioSessionIdEvent;
import playback.RepeatModeEvent;
import playback.ServiceStartParams;
import playback.ShuffleModeEvent;

/**
 * Posts what VideoService reports to the screens on the default EventBus.
 */
public class VideoEventDispatcher {
    private static VideoEventDispatcher instance;

    private VideoEventDispatcher() {
    }

    /**
     * The method is synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized VideoEventDispatcher getInstance() {
        if (instance == null) {
            instance = new VideoEventDispatcher();
        }
        return instance;
    }

    public void sendPopupData(ServiceStartParams params) {
        EventBus.getDefault().post(params);
    }

    /**
     * Subscribers receive an AudioSessionIdEvent, a ShuffleModeEvent or a RepeatModeEvent, never
     * the bare value.
     */
    public void sendAudioSessionId(int sessionId) {
        EventBus.getDefault().post(new AudioSessionIdEvent(sessionId));
    }

    public void sendShuffleChanged(boolean shuffleEnabled) {
        EventBus.getDefault().post(new ShuffleModeEvent(shuffleEnabled));
    }

    public void sendRepeatModeChanged(int repeatMode) {
        EventBus.getDefault().post(new RepeatModeEvent(repeatMode));
    }
}
