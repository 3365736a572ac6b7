/*
 * Turns touches on a video player into seek, brightness and volume gestures. A press records the
 * start position, brightness and volume, and each later move measures its distance from the press
 * point. A mostly horizontal move scrubs through controls; a mostly vertical one sets volume on
 * the right of the screen or window brightness on the left; the mode a move takes holds until the
 * finger lifts. Every event other than a press or a move then runs the finishing block, calls
 * endGesture and resets gestureMode to -1. GestureCallback hears start, end and each new brightness
 * or volume.
 */
package gesture;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import app.util.AppSettings;

import com.github.rubensousa.previewseekbar.exoplayer.PreviewTimeBar;
import com.google.android.exoplayer2.ui.PlayerView;

import com.github.rubensousa.previewseekbar.PreviewLoader;

import com.google.android.exoplayer2.ExoPlayer;

public class PlayerGestureListener implements View.OnTouchListener {

    /**
     * Press point in view coordinates; moves are measured from here, not from the previous move.
     */
    private float downX, downY;
    private boolean isSeeking;
    private Context context;
    private WindowManager windowManager;
    private AudioManager audioManager;
    private Window window;
    private boolean isTap;
    private boolean gesturesEnabled = true;
    private GestureCallback listener;
    private long startPosition;
    private float startBrightness;
    private int startVolume, maxVolume;
    /**
     * -1 means no mode, 0 seeking, 1 a vertical brightness or volume change. A move sets it, and
     * it is reset after every event other than a press or a move.
     */
    private int gestureMode = -1;

    private PlayerView playerView;
    private ExoPlayer player;
    private com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.ui.activity.videoplayer.PlaybackPositionSync controls;
    private PreviewTimeBar previewTimeBar;
    private PreviewLoader previewLoader;

    public PlayerGestureListener(Context context, PlayerView playerView, ExoPlayer player, PreviewTimeBar previewTimeBar, PreviewLoader previewLoader, com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.ui.activity.videoplayer.PlaybackPositionSync controls) {
        this.context = context;
        this.playerView = playerView;
        this.player = player;
        this.previewTimeBar = previewTimeBar;
        this.previewLoader = previewLoader;
        this.controls = controls;

        if (context != null) {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
        }

        if (this.context instanceof Activity) {
            window = ((Activity) this.context).getWindow();
        }
    }

    /**
     * Before API 23 there is no canWrite check, so true is returned.
     */
    private boolean canWriteSettings() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.System.canWrite(context);
        } else {
            return true;
        }
    }

    private void handleSeekGesture(MotionEvent event) {
        if (event == null) return;

        isSeeking = true;
        if (playerView != null && !playerView.isControllerVisible()) {
            playerView.showController();
        }

        // The pixel distance is multiplied by 100, so a 30 px drag gives an offset of 3000 from
        // the start position.
        float distance = (float) (Math.hypot(downX - event.getX(), downY - event.getY()) * 100);

        previewTimeBar.showPreview();
        // A finger moving right seeks forward; moving left seeks back.
        if (downX - event.getX() < 0) {
            long position = (long) (startPosition + distance);

            if (player == null) return;

            // Clamped to 0..duration, so a long swipe stops at either end.
            position = Math.max(0, Math.min(position, player.getDuration()));

            if (controls == null) return;

            controls.scrubTo(position, true);
        } else {
            long position = (long) (startPosition - distance);

            if (player == null) return;

            position = Math.max(0, Math.min(position, player.getDuration()));

            if (controls == null) return;

            controls.scrubTo(position, true);
        }

    }

    private void handleBrightnessGesture(MotionEvent event) {
        canWriteSettings();

        if (event == null || window == null) return;

        float distance = (float) Math.hypot(
                Math.abs(event.getX() - downX),
                Math.abs(event.getY() - downY));

        // A change of 1.0 needs 2000 px of travel; 200 px changes brightness by 0.1.
        float percentage = (distance / 2000);
        WindowManager.LayoutParams attributes = window.getAttributes();
        if (attributes == null) return;

        // Moving down dims the screen and moving up brightens it.
        float brightness = event.getY() - downY > 0 ? startBrightness - percentage : startBrightness + percentage;
        brightness = Math.min(brightness, 1f);
        // Kept within 0.01..1; a start of 0.5 with a 1200 px upward drag (+0.6) stops at 1.0.
        brightness = Math.max(brightness, 0.01f);

        attributes.screenBrightness = brightness;
        window.setAttributes(attributes);

        // The listener gets a whole percent, so 0.456 becomes 46.
        brightness *= 100;
        brightness = Math.round(brightness);
        int percent = (int) brightness;
        if (listener != null) listener.onBrightnessChanged(percent);
    }

    private void handleVolumeGesture(MotionEvent event) {
        canWriteSettings();

        if (event == null || audioManager == null) return;

        double distance = Math.hypot(
                Math.abs(event.getX() - downX),
                Math.abs(event.getY() - downY));

        // The distance is truncated, then divided with integer division: one step per full 100 px,
        // so 250.7 px gives 2 steps.
        int changeInVolume = (int) distance / 100;

        int newVolume = event.getY() - downY > 0 ? startVolume - changeInVolume : startVolume + changeInVolume;
        newVolume = Math.min(newVolume, maxVolume);
        newVolume = Math.max(newVolume, 0);

        try {
            // Flags of 0 ask for no system volume UI or sound.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, newVolume, 0);
            if (listener != null) listener.onVolumeChanged(newVolume);
        }
        catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    private void saveStartState() {
        if (listener != null) listener.onGestureStart();
        // Captured once per press; the move handlers add their offsets to these values. With no
        // player, the seek start is 0.
        startPosition = player != null ? player.getCurrentPosition() : 0;

        if (window != null) {
            startBrightness = window.getAttributes().screenBrightness;
        }

        if (audioManager != null) {
            startVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        }
    }

    private void endGesture() {
        isSeeking = false;
        if (listener != null) listener.onGestureEnd();
    }

    public void setGesturesEnabled(boolean gesturesEnabled) {
        this.gesturesEnabled = gesturesEnabled;
    }

    public void setListener(GestureCallback listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // While disabled, every event is left unconsumed.
        if (!gesturesEnabled) return false;

        // Masking removes the pointer index bits; pointer down and up then match no case and go
        // straight to the finishing block.
        int action = event.getAction() & MotionEvent.ACTION_MASK;

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                isTap = true;

                saveStartState();
                // A press returns here, so it skips the finishing block below.
                return isSeeking;

            case MotionEvent.ACTION_UP:
                break;
            case MotionEvent.ACTION_MOVE:
                float offsetX = Math.abs(downX - event.getX());
                float offsetY = Math.abs(downY - event.getY());

                // Moves within 20 px on both axes still count as a tap and change nothing.
                if (offsetX > 20 || offsetY > 20) {
                    isTap = false;

                    // Detect a change in gesture mode
                    if (gestureMode != 1 && offsetX > 2 * offsetY) {
                        // Horizontal needs x travel over twice the y travel: 60 by 25 seeks, while
                        // 40 by 25 fits neither direction and does nothing.
                        handleSeekGesture(event);
                        gestureMode = 0;
                    }
                    else if (gestureMode != 0 && offsetY > 2 * offsetX) {
                        // Vertical needs y travel over twice the x travel.
                        gestureMode = 1;
                        if (windowManager == null) break;

                        DisplayMetrics metrics = new DisplayMetrics();
                        windowManager.getDefaultDisplay().getMetrics(metrics);

                        int screenWidth = metrics.widthPixels;

                        // The press x picks the control: with width 1400, a press right of 800
                        // sets volume, left of 600 sets brightness, and the middle band does
                        // neither.
                        if ((int) downX > screenWidth * 4 / 7) {
                            handleVolumeGesture(event);
                        }
                        else if ((int) downX < screenWidth * 3 / 7) {
                            handleBrightnessGesture(event);
                        }
                    }
                }
                // A move keeps the gesture and its mode going; it skips the finishing block below.
                return isSeeking;
        }

        // Do any necessary finalisation actions if it is not a tap (applying the seek position or storing the brightness)
        if (!isTap) {
            if (gestureMode == 0) {
                if (player != null && previewTimeBar != null) {
                    // Seeks the player to the time bar's progress, then hides the bar's preview and, if
                    // controls exist, endScrubbing.
                    player.seekTo(previewTimeBar.getProgress());
                    previewTimeBar.hidePreview();

                    if (controls != null) {
                        controls.endScrubbing();
                    }
                }
            }
            else if (gestureMode == 1) {
                if (window != null && window.getAttributes() != null) {
                    // Stores the window's current brightness in AppSettings.
                    AppSettings.setScreenBrightness(window.getAttributes().screenBrightness);
                }
            }
        }

        // Runs after every event except a press or a move, so listeners get onGestureEnd and
        // isSeeking is cleared once the finger lifts.
        endGesture();
        gestureMode = -1;

        return isSeeking;
    }
}
