/*
 * Shows and changes the music stream volume in two places. One is a panel with a label, image and
 * GoalProgressBar given to the constructor; the other is a controller layout with an icon, text,
 * SeekBar and close button attached later by bind. Both read the stream's maximum and current
 * volume from AudioManager when they are set up. When the user drags the seek bar, the new value
 * is written to AudioManager and then shown in every view through setVolume. clearContext only
 * drops the context; an AudioManager that was already obtained stays in use.
 */
package com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.ui.activity.videoplayer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;

import com.jalveren.ultrahdplayer.video.downloader.R;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.ui.components.GoalProgressBar;

import java.util.Locale;

public class VolumeController implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private Context context;
    private ViewGroup panelLayout;
    private AppCompatImageView volumeIconView;
    private TextView volumeLabel;
    private TextView volumeText;
    private GoalProgressBar volumeProgress;
    private ImageView volumeImage;
    private ViewGroup controllerLayout;
    private AppCompatImageButton closeButton;
    private SeekBar volumeSeekBar;

    private AudioManager audioManager;

    /**
     * The controller layout views stay null until bind is called, and every method other than the
     * two progress updaters checks for that.
     */
    public VolumeController(Context context, ViewGroup panelLayout, TextView volumeLabel, GoalProgressBar volumeProgress, ImageView image) {
        this.context = context;
        this.panelLayout = panelLayout;
        this.volumeLabel = volumeLabel;
        this.volumeImage = image;
        this.volumeProgress = volumeProgress;
        initVolume();
    }

    // retrieve current volume
    @SuppressLint("WrongConstant")
    private void initVolume() {
        // With a null context, audioManager stays null, so bind skips its volume setup and seek
        // bar drags no longer write the stream volume.
        if (context != null) {
            //Get the instance of AudioManager
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                final int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                final int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                if (volumeProgress != null) {

                    // The maximum is set at once, but the progress is posted to the view's message
                    // queue. The value posted is the volume read here, not at the time the task
                    // runs.
                    volumeProgress.setMax(maxVolume);

                    volumeProgress.post(new Runnable() {
                        @Override
                        public void run() {
                            updateProgress(currentVolume);
                        }
                    });
                }
            }
        }


    }

    /**
     * Example: 0 shows "Volume: Off" and the off icon, while 7 shows "Volume: 7" with digits in
     * the default locale. Setting the seek bar from code reports fromUser as false, so
     * onProgressChanged doesn't write the volume again.
     */
    public void setVolume(int volume) {
        if (volumeProgress != null)
            volumeProgress.setProgress(volume);
        if (volumeLabel != null)
            volumeLabel.setText(volume == 0 ? "Volume: Off" : String.format(Locale.getDefault(), "Volume: %d", volume));
        if (volumeImage != null) {
            volumeImage.setImageResource(volume == 0 ? R.drawable.ic_volume_off_white : R.drawable.ic_volume_white);
        }

        if (volumeIconView != null)
            volumeIconView.setImageResource(volume == 0 ? R.drawable.ic_volume_off_white : R.drawable.ic_volume_white);

        if (volumeText != null) {
            volumeText.setText(String.valueOf(volume));
        }

        if (volumeSeekBar != null)
            volumeSeekBar.setProgress(volume);
    }

    public ViewGroup getControllerLayout() {
        return controllerLayout;
    }

    public void hideController() {
        if (controllerLayout != null)
            controllerLayout.setVisibility(View.GONE);
    }

    public void hidePanel() {
        if (panelLayout != null)
            panelLayout.setVisibility(View.GONE);
    }

    public boolean isControllerVisible() {
        return controllerLayout != null && controllerLayout.getVisibility() == View.VISIBLE;
    }

    public boolean isPanelVisible() {
        return panelLayout != null && panelLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Has no null check; it is only reached from the task posted in initVolume, which is posted
     * only when volumeProgress is non-null.
     */
    public void updateProgress(int currentVolume) {
        volumeProgress.setProgress(currentVolume);
    }

    /**
     * Has no null check; it is only reached from the task posted in bind when volumeSeekBar is
     * non-null.
     */
    public void updateSeekBarProgress(int currentVolume) {
        volumeSeekBar.setProgress(currentVolume);
    }

    /*
     * On click listener for UI components
     * */
    @Override
    public void onClick(View view) {
        // The close button hides only the controller layout; the panel keeps its visibility.
        if (view.getId() == R.id.btn_close_layout_controller) {
            if (controllerLayout != null)
                controllerLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only changes made by the user are written to the stream. The flags value 0 asks for no
        // system volume UI or sound.
        if (fromUser) {
            if (audioManager != null) {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
            }
            setVolume(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Views and the AudioManager are kept; only the context reference is cleared.
     */
    public void clearContext() {
        this.context = null;
    }

    /**
     * Can be called again to attach other views; each call replaces the earlier references and
     * listeners.
     */
    public void bind(ViewGroup container, final AppCompatImageView iconView, TextView textView, SeekBar seekBar, AppCompatImageButton button) {
        controllerLayout = container;
        this.volumeIconView = iconView;
        this.volumeText = textView;
        this.volumeSeekBar = seekBar;
        closeButton = button;

        if (this.closeButton != null)
            this.closeButton.setOnClickListener(this);

        if (controllerLayout != null) {
            // Touches on the controller layout are consumed so they don't reach the views
            // underneath it.
            controllerLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return consumeTouch(view, motionEvent);
                }
            });
        }

        if (volumeSeekBar != null) {
            volumeSeekBar.setOnSeekBarChangeListener(this);
        }

        // Without an AudioManager, the seek bar, text and icon keep the values set in the layout.
        if (audioManager != null) {
            final int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            final int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (volumeSeekBar != null) {
                volumeSeekBar.setMax(maxVolume);

                volumeSeekBar.post(new Runnable() {
                    @Override
                    public void run() {
                        updateSeekBarProgress(currentVolume);
                    }
                });
            }

            if (volumeText != null)
                volumeText.setText(String.valueOf(currentVolume));
            if (volumeIconView != null) {
                volumeIconView.setImageResource(currentVolume == 0 ? R.drawable.ic_volume_off_white : R.drawable.ic_volume_white);
            }
        }

    }

    /**
     * Returns true for every event, so each touch counts as handled.
     */
    static boolean consumeTouch(View view, MotionEvent motionEvent) {
        return true;
    }

    public void showController() {
        if (controllerLayout != null)
            controllerLayout.setVisibility(View.VISIBLE);
    }

    public void showPanel() {
        if (panelLayout != null)
            panelLayout.setVisibility(View.VISIBLE);
    }
}
