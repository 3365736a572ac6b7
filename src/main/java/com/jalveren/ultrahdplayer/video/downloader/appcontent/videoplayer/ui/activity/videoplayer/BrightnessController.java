/*
 * Drives the player's brightness panel. Seek bar progress divided by 100 becomes the window's
 * screen brightness, the value is mirrored into a progress bar and labels, and it is saved to
 * AppSettings when the drag ends. The constructor takes the overlay controls and label. bindViews
 * must be called next to attach the panel views, register listeners and load the saved brightness.
 * A null view is skipped wherever it would be used.
 */
package com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.ui.activity.videoplayer;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;

import app.util.AppSettings;

import com.jalveren.ultrahdplayer.video.downloader.R;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.ui.components.GoalProgressBar;

import java.util.Locale;

/**
 * Provides control of the player's brightness controls.
 */
public class BrightnessController implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private GoalProgressBar progressBar;
    private TextView labelText;
    private ViewGroup controlsLayout;
    private Context context;
    /**
     * Set only when the context is an Activity; otherwise a drag updates the views but not the
     * screen.
     */
    private Window window;
    private ViewGroup brightnessLayout;
    private TextView valueText;
    private SeekBar seekBar;
    private AppCompatImageButton closeButton;

    public BrightnessController(Context context, ViewGroup controlsLayout, TextView labelText, GoalProgressBar progressBar) {
        this.context = context;
        this.controlsLayout = controlsLayout;
        this.labelText = labelText;
        this.progressBar = progressBar;
        if (context instanceof Activity) {
            window = ((Activity)context).getWindow();
        }
    }

    public void bindViews(ViewGroup brightnessLayout, TextView valueText, SeekBar seekBar, AppCompatImageButton closeButton) {
        this.brightnessLayout = brightnessLayout;
        this.valueText = valueText;
        this.seekBar = seekBar;
        this.closeButton = closeButton;

        if (closeButton != null) {
            closeButton.setOnClickListener(this);
        }

        if (this.brightnessLayout != null) {
            this.brightnessLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return consumeTouch(v, event);
                }
            });
        }

        if (seekBar != null) {
            seekBar.setOnSeekBarChangeListener(this);
        }

        // initialize the brightness settings
        float brightness = AppSettings.getScreenBrightness();
        if (seekBar != null) {
            seekBar.setProgress((int) (brightness * 100));
        }
        if (valueText != null) {
            valueText.setText(String.format(Locale.getDefault(), "%.0f", brightness * 100));
        }
    }

    /**
     * Returning true consumes each touch on the panel so it does not reach the views underneath.
     */
    static boolean consumeTouch(View v, MotionEvent event) {
        return true;
    }

    /**
     * Updates only the views, not the window: for value 40 the label reads "Brightness: 40 %" and
     * the seek bar moves to 40.
     */
    public void setBrightness(int value) {
        if (progressBar != null)
            progressBar.setProgress(value);

        if (labelText != null)
            labelText.setText(String.format(Locale.getDefault(),"Brightness: %d %%", value));

        if (seekBar != null) seekBar.setProgress(value);
        if (valueText != null) valueText.setText(String.format(Locale.getDefault(), "%d", value));
    }

    public ViewGroup getBrightnessLayout() {
        return brightnessLayout;
    }

    public void hideControls() {
        if (controlsLayout != null) {
            controlsLayout.setVisibility(View.GONE);
        }
    }

    public void hideLayout() {
        if (brightnessLayout != null)
            brightnessLayout.setVisibility(View.GONE);
    }

    public boolean isControlsVisible() {
        return controlsLayout != null &&
                controlsLayout.getVisibility() == View.VISIBLE;
    }

    public boolean isLayoutVisible() {
        return brightnessLayout != null &&
                brightnessLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Only the context reference is dropped; the window reference is kept.
     */
    public void clearContext() {
        context = null;
    }

    public void showControls() {
        if (controlsLayout != null) {
            controlsLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_close_brightness_layout_controller:
                if (brightnessLayout != null) brightnessLayout.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Programmatic changes, including the seek bar update in setBrightness, return here, so
        // that update does not loop back into this method.
        if (!fromUser)
            return;
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // Progress 75 gives screenBrightness 0.75 for this window only.
            layoutParams.screenBrightness = (progress * 1f) / (100);
            window.setAttributes(layoutParams);
        }

        setBrightness(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Saving only on release writes one value per drag instead of one per move; bindViews
        // reads this fraction back later.
        AppSettings.setScreenBrightness((seekBar.getProgress() * 1f) / (100));
    }

    public void showLayout() {
        if (brightnessLayout != null)
            brightnessLayout.setVisibility(View.VISIBLE);
    }
}
