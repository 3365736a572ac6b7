/*
 * Custom View that draws a vertical slider: a rounded track, a gradient fill rising from its
 * bottom, and a thumb drawable at the top of the fill. onSizeChanged builds the gradient shaders
 * and lays out trackRect, and progressRect is then derived from trackRect and progress. Touches
 * and the public setters all go through updateProgress, which clamps progress, maps it into the
 * valueMin..valueMax range, notifies the VerticalSeekBarListener and redraws. handleTouch reads
 * trackRect, so layout must have run before touches arrive. When disabled, only the flat disabled
 * track and the thumb are drawn, and touches are ignored.
 */
package com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.ui.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import app.util.AppUtils;

import com.jalveren.ultrahdplayer.video.downloader.R;

public class VerticalSeekBar extends View {

    // Track
    private static final int TRACK_COLOR = Color.parseColor("#777777");
    private static final int TRACK_COLOR_DISABLED = Color.parseColor("#6c6e6c");
    /**
     * Both stops share one color, so the track shader paints a flat fill.
     */
    private static final int[] TRACK_GRADIENT_COLORS = new int[]{
            Color.parseColor("#202020"),
            Color.parseColor("#202020")
    };

    // Progress
    private static final int PROGRESS_COLOR = Color.parseColor("#ff9c0f");
    /**
     * With gradientStops {0.5, 1}, the fill keeps the first color down to mid-height and blends
     * into the second color toward the bottom of the view.
     */
    private static final int[] PROGRESS_GRADIENT_COLORS = new int[]{
            Color.parseColor("#01E9FF"),
            Color.parseColor("#FF0090")
    };

    private Paint trackPaint;
    private RectF trackRect;
    private Paint disabledTrackPaint;

    private Paint progressPaint;
    private RectF progressRect;

    private Drawable thumb;

    private int trackColor = TRACK_COLOR;
    private int trackColorDisabled = TRACK_COLOR_DISABLED;
    private int progressColor = PROGRESS_COLOR;

    /**
     * Chooses the track paint in onDraw and gates onTouchEvent; set through setEnable.
     */
    private boolean enabled = true;

    /**
     * Used as the track's width, not the thumb drawable's; the field initializer runs after the
     * View constructor, so getContext() is already set.
     */
    private float thumbWidth = AppUtils.dpToPx(getContext(), 6);

    private VerticalSeekBarListener listener;

    /**
     * The maximum value that progress can be.
     */
    private float max = 100;

    /**
     * The minimum value that progress can be.
     */
    private float min = 0;

    /**
     * Upper bound of the value range that progress is mapped to.
     */
    private float valueMax;

    /**
     * Lower bound of the value range that progress is mapped to.
     */
    private float valueMin;
    /**
     * Progress mapped into valueMin..valueMax, truncated to a whole number by updateProgress.
     */
    private float valueProgress;

    private float[] gradientStops = {0.5f, 1};

    /**
     * Fill amount; updateProgress and handleTouch treat it as a percentage from 0 to 100.
     */
    private float progress = 0;

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    // Draw enabled track
    private void drawTrack(Canvas canvas) {
        if (canvas == null) return;
        if (trackRect == null || trackPaint == null) return;

        // Draw track
        float rx = Math.max(0, trackRect.right - trackRect.left) / 2;
        // A radius of half the track width makes the short ends fully rounded.
        float ry = rx;
        canvas.drawRoundRect(trackRect, rx, ry, trackPaint);
    }

    // Draw disabled track
    private void drawDisabledTrack(Canvas canvas) {
        if (canvas == null) return;
        if (trackRect == null || disabledTrackPaint == null) return;

        // Draw track
        float rx = Math.max(0, trackRect.right - trackRect.left) / 2;
        float ry = rx;
        canvas.drawRoundRect(trackRect, rx, ry, disabledTrackPaint);
    }

    // Draw progress
    private void drawProgress(Canvas canvas) {
        if (canvas == null) return;
        if (progressRect == null || progressPaint == null) return;

        // Drawn after the track on purpose: the SRC_IN mode set in init keeps only the parts that
        // land on track pixels already drawn, so the fill takes the track's rounded shape.
        canvas.drawRect(progressRect, progressPaint);
    }

    /*
     * Init
     */

    private void init(Context context, AttributeSet attrs) {

        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setColor(progressColor);
        progressPaint.setStyle(Paint.Style.FILL);
        progressPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        trackPaint.setColor(trackColor);
        trackPaint.setStyle(Paint.Style.FILL);

        disabledTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        disabledTrackPaint.setColor(trackColorDisabled);
        disabledTrackPaint.setStyle(Paint.Style.FILL);

        // The view renders into its own software layer, so SRC_IN composites against the track
        // drawn in that layer.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        trackRect = new RectF();
        progressRect = new RectF();

        thumb = ContextCompat.getDrawable(context, R.drawable.thumb_seek);
        if (thumb != null) {
            final int halfHeight = thumb.getIntrinsicHeight() / 2;
            final int halfWidth = thumb.getIntrinsicWidth() / 2;
            // Bounds are centered on the origin at twice the intrinsic size; onDraw translates the
            // canvas so the thumb's center sits on the fill's top edge.
            thumb.setBounds(-halfWidth * 2, -halfHeight * 2, halfWidth * 2, halfHeight * 2);
            // Top and bottom padding of half the intrinsic height leave room for the thumb at both
            // ends, because updateTrackRect insets the track by this padding.
            setPadding(0, halfHeight, 0, halfHeight);
        }
    }

    /*
     * Process progress values and invoke callbacks
     */
    private void updateProgress(float progress, boolean fromUser) {
        // Clamps to 0..max; for example, a touch above the track gives 100 and is kept at max 100.
        this.progress = Math.max(0, Math.min(max, progress));
        // Example: progress 75 with valueMin 0 and valueMax 200 gives 0.75 * 200 + 0 = 150, cast
        // to int.
        valueProgress = (int)(this.progress * 1f / 100 * (valueMax - valueMin) + valueMin);
        if (listener != null) {
            listener.onProgressChanged(this, this.progress, valueProgress, fromUser);
        }
        updateProgressRect();
        invalidate();
    }

    private void notifyStartTouch() {
        if (listener != null) {
            listener.onStartTrackingTouch(this);
        }
    }

    private void notifyStopTouch() {
        if (listener != null) {
            listener.onStopTrackingTouch(this);
        }
    }

    private void updateTrackRect() {
        if (trackRect == null) trackRect = new RectF();
        float left = getPaddingLeft();
        // Centers the track horizontally: width 100 and thumbWidth 18 give space 82, so left 41
        // and right 59.
        float space = Math.max(0, getWidth() - thumbWidth);
        left += space / 2;
        float right = left + thumbWidth;
        float top = getPaddingTop();
        // Equals getHeight() minus the bottom padding, so the track spans the padded area.
        float bottom = top + getHeight() - getPaddingTop() - getPaddingBottom();
        trackRect.set(left, top, right, bottom);
    }

    private void handleTouch(MotionEvent ev) {
        if (ev == null) return;

        // Distance of the touch above the track bottom; touches below the bottom count as 0.
        float pixelProgress = Math.max(0, trackRect.bottom - ev.getY());
        // Example: track top 20, bottom 420, touch y 120 gives 300 / 400 = 0.75, so progress
        // becomes 75. Touches above the top are capped at 1.
        float percent = Math.min(1, pixelProgress / (trackRect.bottom - trackRect.top));
        updateProgress(percent * 100, true);
    }

    private void updateProgressRect() {
        if (trackRect == null) return;

        if (progressRect == null) progressRect = new RectF();
        progressRect.left = trackRect.left;
        progressRect.right = trackRect.right;
        progressRect.bottom = trackRect.bottom;
        // The top edge rises with progress / (max - min) of the track height; with the defaults
        // 0..100, progress 50 puts it at mid-track.
        progressRect.top = trackRect.bottom - progress / (max - min) * (trackRect.bottom - trackRect.top);
    }

    public float getCurrentValue() {
        // Same mapping as valueProgress, but without the int truncation.
        return (valueMax - valueMin) * (progress * 1f / 100) + valueMin;
    }

    public float getMax() {
        return max;
    }

    public float getMin() {
        return min;
    }

    public float getProgress() {
        return progress;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (enabled) {
            drawTrack(canvas);
            drawProgress(canvas);
        }
        else {
            drawDisabledTrack(canvas);
        }
        // Draw thumb at the top of the progress
        if (thumb != null) {
            // Uses progressRect, which updateProgressRect keeps level with the current progress.
            float left = progressRect.left;
            float right = progressRect.right;
            float top = progressRect.top;
            float x = (left + right)/2;
            float y = top;
            canvas.translate(x, y);
            thumb.draw(canvas);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Both shaders span 0..h in view coordinates, so they are rebuilt whenever the height
        // changes.
        trackPaint.setShader(new LinearGradient(0, 0, 0, h, TRACK_GRADIENT_COLORS, gradientStops, Shader.TileMode.MIRROR));
        progressPaint.setShader(new LinearGradient(0, 0, 0, h, PROGRESS_GRADIENT_COLORS, gradientStops, Shader.TileMode.MIRROR));

        updateTrackRect();
        updateProgressRect();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enabled) return false;
        int action = event.getAction();
        // ACTION_DOWN and ACTION_MOVE break out to handleTouch and move the fill; the other
        // actions return before it.
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                notifyStartTouch();
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            // Lifting the finger only notifies the listener; the last DOWN or MOVE position stays
            // as the progress.
            case MotionEvent.ACTION_UP:
                notifyStopTouch();
                return true;
            case MotionEvent.ACTION_CANCEL:
                notifyStopTouch();
                return true;
            default:
                return true;
        }
        handleTouch(event);
        return true;
    }

    public void setEnable(boolean enable) {
        this.enabled = enable;
        invalidate();
    }

    public void setMax(int max) {
        // Keeps max at least min; with min 0, setMax(-5) stores 0.
        this.max = Math.max(min, max);
    }

    public void setMin(int min) {
        // Keeps min at most max, so setting max before min avoids clamping the new min against the
        // old max.
        this.min = Math.min(max, min);
    }

    public void setOnVerticalSeekBarChangeListener(VerticalSeekBarListener listener) {
        this.listener = listener;
    }

    public void setProgress(float progress) {
        updateProgress(progress, false);
    }

    public void setValueMax(int valueMax) {
        this.valueMax = valueMax;
        // Clamped to be at least valueMin; both bounds start at 0, so calling setValueMax before
        // setValueMin lets a positive minimum survive setValueMin's clamp.
        this.valueMax = Math.max(valueMin, this.valueMax);
    }

    public void setValueMin(int valueMin) {
        this.valueMin = valueMin;
        this.valueMin = Math.min(valueMax, this.valueMin);
    }

    public void setValueProgress(int valueProgress) {
        this.valueProgress = valueProgress;
        // Inverse of the mapping in updateProgress: value 50 with range 0..200 gives 25, and
        // updateProgress then recomputes valueProgress from that 25.
        updateProgress((valueProgress - valueMin) / (valueMax - valueMin) * 100f, false);
    }

    public interface VerticalSeekBarListener {
        public void onProgressChanged(VerticalSeekBar verticalSeekBar, float progress,
                                      float value, boolean fromUser);
        public void onStartTrackingTouch(VerticalSeekBar verticalSeekBar);
        public void onStopTrackingTouch(VerticalSeekBar verticalSeekBar);
    }

}
