/*
 * Draws a vertical progress bar: a track with rounded ends fills the padded area, and a fill rises
 * from the bottom in proportion to progress between min and max. onSizeChanged recomputes the
 * track and then the fill rectangle. setProgress clamps the value and recomputes the fill, and
 * onDraw paints the track before the fill.
 */
package com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.ui.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class GoalProgressBar extends View {
    private static final int DEFAULT_BACKGROUND_COLOR = Color.parseColor("#0F0F0F");
    private static final int DEFAULT_PROGRESS_COLOR = Color.parseColor("#01E9FF");
    private int backgroundColor = DEFAULT_BACKGROUND_COLOR;
    private int max = 100;
    private int min = 0;
    private int progress = 0;
    private int progressColor = DEFAULT_PROGRESS_COLOR;
    private Paint progressPaint;
    private RectF progressRect;
    private RectF trackRect;
    private Paint trackPaint;

    public GoalProgressBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initPaints(context, attributeSet);
    }

    private void drawTrack(Canvas canvas) {
        if (canvas != null && this.trackRect != null && this.trackPaint != null) {
            // A radius of half the track width rounds the ends fully; a track 20 pixels wide gets
            // radius 10.
            float radius = Math.max(0.0f, this.trackRect.right - this.trackRect.left) / 2.0f;
            canvas.drawRoundRect(this.trackRect, radius, radius, this.trackPaint);
        }
    }

    private void drawProgress(Canvas canvas) {
        if (canvas != null && this.progressRect != null && this.progressPaint != null) {
            canvas.drawRect(this.progressRect, this.progressPaint);
        }
    }

    private void initPaints(Context context, AttributeSet attributeSet) {
        this.progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.progressPaint.setColor(this.progressColor);
        this.progressPaint.setStyle(Paint.Style.FILL);
        // progress is only painted where the rounded track already is
        this.progressPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        this.trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.trackPaint.setColor(this.backgroundColor);
        this.trackPaint.setStyle(Paint.Style.FILL);
        // The software layer gives the view its own offscreen bitmap, so the SRC_IN fill is
        // blended with the track alone and not with whatever lies behind the view.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        this.trackRect = new RectF();
        this.progressRect = new RectF();
    }

    private void updateTrackRect() {
        if (this.trackRect == null) {
            this.trackRect = new RectF();
        }
        float paddingLeft = (float) getPaddingLeft();
        float paddingTop = (float) getPaddingTop();
        // The track spans the content area: left and top at the padding, right at width minus
        // right padding, and bottom at height minus bottom padding.
        this.trackRect.set(paddingLeft, paddingTop, (float) (getWidth() - getPaddingLeft() - getPaddingRight()) + paddingLeft, (float) (getHeight() - getPaddingTop() - getPaddingBottom()) + paddingTop);
    }

    private void updateProgressRect() {
        if (this.trackRect != null) {
            if (this.progressRect == null) {
                this.progressRect = new RectF();
            }
            this.progressRect.left = this.trackRect.left;
            this.progressRect.right = this.trackRect.right;
            this.progressRect.bottom = this.trackRect.bottom;
            // The fill's top sits the progress fraction of the track height above the bottom. With
            // min 0, max 100, progress 25 and a track from 0 to 200, the top is 200 - 0.25 * 200 =
            // 150.
            this.progressRect.top = this.trackRect.bottom - (((float) (this.progress - this.min)) / ((float) (this.max - this.min))) * (this.trackRect.bottom - this.trackRect.top);
        }
    }

    public int getMax() {
        return this.max;
    }

    public int getMin() {
        return this.min;
    }

    public int getProgress() {
        return this.progress;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawTrack(canvas);
        // Order matters here: the fill uses SRC_IN, so it shows only over pixels the track has
        // already drawn.
        drawProgress(canvas);
    }

    @Override
    public void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        updateTrackRect();
        updateProgressRect();
    }

    /**
     * Keeps max at least min. Neither bound setter recomputes the fill or redraws, so a later
     * setProgress or size change applies them.
     */
    public void setMax(int max) {
        this.max = Math.max(this.min, max);
    }

    public void setMin(int min) {
        this.min = Math.min(this.max, min);
    }

    /**
     * The change check compares the raw argument, so an out-of-range value still goes through
     * clamping: 150 with max 100 stores 100.
     */
    public void setProgress(int progress) {
        if (this.progress != progress) {
            this.progress = Math.max(this.min, Math.min(this.max, progress));
            updateProgressRect();
            invalidate();
        }
    }
}
