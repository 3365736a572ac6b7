/*
 * Drives the playback speed panel. A range seek bar limited to 0.5–2 reports user drags, which are
 * rounded to one decimal and passed to the MediaSessionHelper and then to an optional listener.
 * setSpeed works the other way, applying a speed and moving the bar to match. The panel consumes
 * touches, and its close button hides it.
 */
package com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.ui.activity.videoplayer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.jaygoo.widget.OnRangeChangedListener;
import com.jaygoo.widget.RangeSeekBar;
import com.jalveren.ultrahdplayer.video.downloader.R;

import java.util.Locale;

/**
 * Provides control of the player's playback speed.
 */
public class PlaybackSpeedController implements View.OnClickListener, OnRangeChangedListener {
    private ImageButton closeButton;
    /**
     * Decimal pattern for the seek bar's indicator text, giving one decimal place.
     */
    private String speedFormat = "0.0";
    private MediaSessionHelper sessionHelper;
    private Context context;
    private ConstraintLayout panel;
    private RangeSeekBar speedSeekBar;
    private OnSpeedChangeListener listener;

    public PlaybackSpeedController(Context context, MediaSessionHelper sessionHelper, ConstraintLayout panel, RangeSeekBar speedSeekBar, ImageButton closeButton) {
        this.context = context;
        this.sessionHelper = sessionHelper;
        this.panel = panel;
        this.speedSeekBar = speedSeekBar;
        this.closeButton = closeButton;

        setupViews();
    }

    private void setupViews() {
        if (this.speedSeekBar != null) {
            // Speeds outside 0.5 to 2 cannot be picked from the bar.
            this.speedSeekBar.setRange(0.5f, 2f);
            this.speedSeekBar.setIndicatorTextDecimalFormat(speedFormat);
            this.speedSeekBar.setOnRangeChangedListener(this);
        }

        if (panel != null) {
            panel.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return PlaybackSpeedController.consumeTouch(v, event);
                }
            });
        }

        if (closeButton != null) {
            closeButton.setOnClickListener(this);
        }
    }

    static boolean consumeTouch(View v, MotionEvent event) {
        return true;
    }

    @Override
    public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
        if (isFromUser) {
            Float speed = 1.0f;
            try {
                // Rounding through a one-decimal string gives steps of 0.1, so 1.26 becomes 1.3.
                // Locale.ENGLISH keeps the decimal point a dot for Float.valueOf, and a parse
                // failure leaves 1.0.
                speed = Float.valueOf(String.format(Locale.ENGLISH, "%.1f", leftValue));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            // The listener is told only when a session helper exists, so with no helper a drag has
            // no effect.
            if (sessionHelper != null) {
                sessionHelper.setPlaybackSpeed(speed);

                if (listener != null)
                    listener.onSpeedChanged(speed);
            }
        }
    }

    @Override
    public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {

    }

    @Override
    public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {

    }

    public ViewGroup getPanel() {
        return panel;
    }

    @SuppressLint("WrongConstant")
    public void hidePanel() {
        if (panel != null)
            panel.setVisibility(View.GONE);
    }

    @SuppressLint("WrongConstant")
    public boolean isPanelVisible() {
        return panel != null && panel.getVisibility() == View.VISIBLE;
    }

    /**
     * The context and listener are cleared so no more speed callbacks reach the screen; the views
     * and session helper are still held.
     */
    public void release() {
        context = null;
        this.listener = null;
    }

    public void setListener(OnSpeedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_close_speed_layout_controller:
                hidePanel();
                break;
        }
    }

    /**
     * Applies the speed unrounded and without notifying the listener, unlike a drag.
     */
    public void setSpeed(float speed) {
        if (sessionHelper != null) {
            sessionHelper.setPlaybackSpeed(speed);
        }

        if (speedSeekBar != null)
            speedSeekBar.setProgress(speed);
    }

    @SuppressLint("WrongConstant")
    public void showPanel() {
        if (panel != null)
            panel.setVisibility(View.VISIBLE);
    }

    public interface OnSpeedChangeListener {
        void onSpeedChanged(float speed);
    }
}
