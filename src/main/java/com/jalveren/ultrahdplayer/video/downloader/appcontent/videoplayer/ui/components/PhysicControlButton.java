/*
 * Draws a rotary control whose progress, 0 to 100, maps onto a 300° track. In canvas angles, which
 * grow clockwise from 3 o'clock, the track runs from 120° at lower left over the top to 60° at
 * lower right. onSizeChanged supplies the center, knob radius, bounds and gradient shaders that
 * onDraw relies on. angleFromTouch turns touches outside the central knob into an angle, which is
 * stored as progressAngle and reported to the listener as a percentage; setProgress goes the other
 * way. The private enabled flag switches between live and grey colors and blocks touch.
 */
package com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.ui.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.util.AppUtils;

public class PhysicControlButton extends View {

    private OnProgressChangeListener listener;
    private int trackShadowColor = Color.parseColor("#5A5A5A");
    private int shadowColor = Color.parseColor("#525252");
    private int tickColor = Color.parseColor("#0F0F0F");
    private int tickDisabledColor = Color.parseColor("#6c6e6c");
    private int[] gradientColors = new int[]{Color.parseColor("#01E9FF"),
            Color.parseColor("#FF0090")};
    private int[] disabledGradientColors = new int[]{Color.parseColor("#cdd3d0"),
            Color.parseColor("#6c6e6c")};
    private float[] gradientPositions = new float[]{0, 1};
    private Shader frontShader;
    private Shader backShader;
    private int indicatorColor = Color.parseColor("#202020");
    private int indicatorDotColor = Color.parseColor("#0F0F0F");
    private int indicatorDotDisabledColor = Color.parseColor("#6c6e6c");
    private float knobRadius = 0.0f;
    private float centerX = 0.0f;
    private float centerY = 0.0f;
    private float indicatorStrokeWidth = AppUtils.dpToPx(getContext(), 4);
    private float dotRadius = AppUtils.dpToPx(getContext(), 2);
    private float trackInset = AppUtils.dpToPx(getContext(), 20);
    private float trackStrokeWidth = AppUtils.dpToPx(getContext(), 20);
    private float tickLength = AppUtils.dpToPx(getContext(), 8);
    private float tickDotRadius = AppUtils.dpToPx(getContext(), 4);
    private float startAngle = 120.0f;
    /**
     * Added to startAngle it gives 60°, where the progress wedge begins.
     */
    private float startOffset = -60.0f;
    private float endAngle = 60.0f;
    /**
     * Clockwise degrees from startAngle, from 0 up to sweepRange when set by touch.
     */
    private float progressAngle = 0.0f;
    /**
     * 360 − (120 − 60) = 300°, the length of the track; progress percentages are fractions of it.
     */
    private float sweepRange = 360.0f - (startAngle + startOffset);
    private int paddingSize = AppUtils.dpToPx(getContext(), 20);
    private int trackShadowRadius = AppUtils.dpToPx(getContext(), 3);
    private int shadowRadius = AppUtils.dpToPx(getContext(), 4);
    private Paint trackPaint;
    private Paint progressPaint;
    private RectF progressBounds;
    private RectF trackBounds;
    private Paint knobPaint;
    private Paint indicatorDotPaint;
    private Paint indicatorPaint;
    private Paint tickPaint;
    /**
     * Separate from View.isEnabled: only setEnable changes it, and it selects the live or grey
     * colors and gates onTouchEvent.
     */
    private boolean enabled = true;

    /**
     * Set to knobRadius in onSizeChanged; touches closer to the center than this are ignored.
     */
    private float touchRadius;
    private float touchStartY = 0f;
    private float touchStartX = 0f;

    public PhysicControlButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context, attrs);
    }

    private void drawProgressArc(Canvas canvas) {
        // The wedge starts at 60° and sweeps progressAngle + 60, so it ends at 120° +
        // progressAngle, the indicator's angle. At 0 it fills only the bottom gap under the knob.
        // Example: progressAngle 150 gives a sweep of 210°, ending at 270°, straight up.
        float arcStartAngle = startAngle + startOffset;
        float sweepAngle = progressAngle + startAngle - endAngle;
        // The shader is chosen from enabled on every draw; a null shader, before the first
        // onSizeChanged, leaves the paint as it was.
        if (enabled) {
            if (frontShader != null) {
                progressPaint.setShader(frontShader);
            }
        } else if (backShader != null) {
            progressPaint.setShader(backShader);
        }
        canvas.drawArc(progressBounds, arcStartAngle, sweepAngle, true, progressPaint);
    }

    private void drawKnob(Canvas canvas) {
        canvas.drawCircle(centerX, centerY, knobRadius, knobPaint);
    }

    private void drawTrack(Canvas canvas) {
        // Starts at 120° and sweeps 300°, ending at 420°, which is 60°. It is drawn after the
        // wedge and knob, so it paints over them where they overlap.
        canvas.drawArc(trackBounds, startAngle, 360 - (startAngle - endAngle), false, trackPaint);
    }

    private void drawTicks(Canvas canvas) {
        // Ticks sit on the track stroke's center line, half the content width from the center.
        float radius = (getWidth() - getPaddingLeft() - getPaddingRight()) / 2.0f;
        float tickRangeDegrees = 270.0f - startAngle;
        int tickCount = 4;

        // 150° / 4 = 37.5°, so the loop places seven ticks at 120 + 37.5·i: 157.5°, 195°, 232.5°,
        // 270°, 307.5°, 345° and 382.5° (22.5°).
        float angleStep = tickRangeDegrees / tickCount;

        if (enabled) {
            tickPaint.setColor(tickColor);
        } else {
            tickPaint.setColor(tickDisabledColor);
        }

        for (int i = 1; i <= tickCount + 3; i++) {
            // Calculate current tick angle
            double currentTickAngle = startAngle + (i * angleStep);

            float tickX = centerX + (float) Math.cos(Math.toRadians(currentTickAngle)) * radius;
            float tickY = centerY + (float) Math.sin(Math.toRadians(currentTickAngle)) * radius;
            // The fourth tick lands at 270°, straight up, and is drawn as a short vertical line.
            // Its stroke width is then reset to 0, so the following dots get a hairline stroke.
            if (i == (tickCount)) {
                tickPaint.setStrokeWidth(tickDotRadius);
                canvas.drawLine(
                        tickX,
                        tickY - tickLength / 2,
                        tickX,
                        tickY + tickLength / 2,
                        tickPaint);
                tickPaint.setStrokeWidth(0);
            } else {
                canvas.drawCircle(tickX, tickY, tickDotRadius, tickPaint);
            }
        }
    }

    private void drawIndicator(Canvas canvas) {
        // The min caps the angle at 420°, the track's end; a touch-set progressAngle never exceeds
        // 300, so there 120 + 300 = 420 is the largest value.
        float rotationAngle = Math.min(360.0f + endAngle, startAngle + progressAngle);
        float radius = (getWidth() - getPaddingLeft() - getPaddingRight()) / 2.0f;
        // innerRadius is content width / 5; with a 200 px content width, radius is 100 and the
        // inner end sits 40 px from the center.
        float innerRadius = (getWidth() - getPaddingLeft() - getPaddingRight()) / (2.0f * 2.5f);

        float indicatorEndX = centerX + (float) Math.cos(Math.toRadians(rotationAngle))
                * (radius - dotRadius);
        float indicatorEndY = centerY + (float) Math.sin(Math.toRadians(rotationAngle))
                * (radius - dotRadius);

        float dotX = centerX + (float) Math.cos(Math.toRadians(rotationAngle))
                * (radius - trackInset);
        float dotY = centerY + (float) Math.sin(Math.toRadians(rotationAngle))
                * (radius - trackInset);

        float indicatorEndX2 = centerX + (float) Math.cos(Math.toRadians(rotationAngle))
                * (innerRadius);
        float indicatorEndY2 = centerY + (float) Math.sin(Math.toRadians(rotationAngle))
                * (innerRadius);
        if (enabled) {
            indicatorDotPaint.setColor(indicatorDotColor);
        } else {
            indicatorDotPaint.setColor(indicatorDotDisabledColor);
        }
        // The dark line runs from just inside the rim to the inner radius. The second line,
        // colored by enabled, covers its inner part from trackInset inside the rim, so only the
        // outer end keeps the dark color.
        canvas.drawLine(indicatorEndX, indicatorEndY, indicatorEndX2, indicatorEndY2, indicatorPaint);
        canvas.drawLine(dotX, dotY, indicatorEndX2, indicatorEndY2, indicatorDotPaint);
    }

    private float angleFromTouch(float x, float y) {
        float dx = x - centerX;
        float dy = y - centerY;
        // With y growing downward, atan2 gives clockwise degrees in (−180, 180]. Example: a touch
        // straight above the center gives −90; minus 120 is −210, which wraps to 150, or 50%.
        float touchAngle = (float) Math.toDegrees(Math.atan2(dy, dx));

        // Adjust for start angle
        touchAngle -= startAngle;
        if (touchAngle < 0) {
            touchAngle += 360;
        }

        float endTrackAngle = sweepRange;
        // Results above 300 fall in the bottom gap; a touch straight below the center gives 330
        // and, since x is not left of center, snaps to 300.
        if (touchAngle <= endTrackAngle) {
            return touchAngle;
        }
        // Outside the track: snap to the start on the left half, otherwise to the end
        return x < centerX ? 0f : endTrackAngle;
    }

    private boolean isInsideKnob(float x, float y) {
        float dx = x - centerX;
        float dy = y - centerY;
        float distance = (float) Math.sqrt(dx * dx + dy * dy);
        // The radius is content width / 4, so with a 200 px content width, touches within 50 px of
        // the center count as inside.
        return distance < touchRadius;
    }

    private void initPaints(Context context, AttributeSet ats) {
        knobPaint = new Paint();
        knobPaint.setAntiAlias(true);
        knobPaint.setColor(Color.WHITE);
        knobPaint.setStrokeWidth(1f);
        knobPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        knobPaint.setShadowLayer(shadowRadius, 0, 0, shadowColor);
        // Track
        trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        trackPaint.setColor(Color.WHITE);
        trackPaint.setStrokeWidth(trackStrokeWidth);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setShadowLayer(trackShadowRadius, 0, 0, trackShadowColor);
        // Progress
        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        indicatorPaint = new Paint();
        indicatorPaint.setAntiAlias(true);
        indicatorPaint.setColor(indicatorColor);
        indicatorPaint.setStrokeCap(Paint.Cap.ROUND);
        indicatorPaint.setStrokeWidth(indicatorStrokeWidth);
        indicatorPaint.setShadowLayer(1, 0, 0, shadowColor);
        indicatorDotPaint = new Paint();
        indicatorDotPaint.setAntiAlias(true);
        indicatorDotPaint.setColor(indicatorDotColor);
        indicatorDotPaint.setStrokeCap(Paint.Cap.ROUND);
        indicatorDotPaint.setStrokeWidth(indicatorStrokeWidth);
        // Tick indicators
        tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        tickPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        tickPaint.setColor(tickColor);
        tickPaint.setStrokeCap(Paint.Cap.ROUND);

        progressBounds = new RectF();
        trackBounds = new RectF();

        // Shadow layers on circles and arcs need software rendering; before API 28, hardware
        // acceleration ignores setShadowLayer for non-text drawing.
        setLayerType(LAYER_TYPE_SOFTWARE, null);

        // Fixed padding replaces any padding from XML. It leaves room for the outer half of the
        // track stroke, which is centered on the padding edge, and for its shadow.
        setPadding(paddingSize, paddingSize, paddingSize, paddingSize);
    }

    private void disallowParentIntercept() {
        if (getParent() != null) {
            // Keeps a scrolling parent from taking over the drag; releaseTouch hands control back.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    private void releaseTouch() {
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(false);
        }
        if (listener != null) {
            listener.onTouchReleased(this);
        }
    }

    private void handleTouchMove(MotionEvent event) {
        if (event == null) return;
        float x = event.getX();
        float y = event.getY();

        // Touches on the knob itself are ignored; only the ring around it changes progress
        if (isInsideKnob(x, y)) {
            return;
        }
        setPressed(true);
        progressAngle = angleFromTouch(x, y);

        if (listener != null) {
            // Uses the same truncated percentage as getProgress, e.g. 149° gives 49.
            int progress = (int) ((progressAngle / sweepRange) * 100);
            listener.onProgressChanged(this, progress);
        }
        invalidate();
    }

    private void updateTrackBounds() {
        if (trackBounds == null) {
            trackBounds = new RectF();
        }
        float left = getPaddingLeft();
        float top = getPaddingTop();

        float right = left + (getWidth() - getPaddingLeft() - getPaddingRight());
        float bottom = top + (getHeight() - getPaddingTop() - getPaddingBottom());

        trackBounds.set(left, top, right, bottom);
    }

    private void updateProgressBounds() {
        if (progressBounds == null) {
            progressBounds = new RectF();
        }
        // Inset by half the track stroke, so the wedge's rim meets the inner edge of the track
        // stroke drawn on the padding edge.
        float left = getPaddingLeft() + trackStrokeWidth / 2.0f;
        float top = getPaddingTop() + trackStrokeWidth / 2.0f;

        float right = left + (getWidth() - getPaddingLeft()
                - getPaddingRight() - trackStrokeWidth);
        float bottom = top + (getHeight() - getPaddingTop()
                - getPaddingBottom() - trackStrokeWidth);

        progressBounds.set(left, top, right, bottom);
    }

    public int getProgress() {
        // The int cast truncates: 299° gives 99, and only the full 300° gives 100.
        return (int) (progressAngle / sweepRange * 100);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Order matters: the knob covers the wedge's center, then track, ticks and indicator are
        // painted on top.
        drawProgressArc(canvas);
        drawKnob(canvas);
        drawTrack(canvas);
        drawTicks(canvas);
        drawIndicator(canvas);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateProgressBounds();
        updateTrackBounds();

        float size = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();

        // Center of the whole view; with the equal padding set in initPaints it is also the
        // content center.
        centerX = getWidth() / 2.0f;
        centerY = getHeight() / 2.0f;

        knobRadius = size / 4.0f;

        touchRadius = knobRadius;

        Matrix matrix = new Matrix();
        // Rotating by endAngle moves the sweep gradient's start from 0° to 60°, where the wedge
        // begins. The colors therefore run from first to second along the wedge, with no seam
        // inside it.
        matrix.postRotate(endAngle, centerX, centerY);
        // "Front" shader is for actual progress (progress, track, etc..)
        frontShader = new SweepGradient(w / 2f, h / 2f,
                gradientColors,
                gradientPositions);
        frontShader.setLocalMatrix(matrix);
        // "Back" shader is for disabled View
        backShader = new SweepGradient(w / 2f, h / 2f,
                disabledGradientColors,
                gradientPositions);
        backShader.setLocalMatrix(matrix);
        progressPaint.setShader(frontShader);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false on ACTION_DOWN while disabled means the view gets no further events from
        // that gesture.
        if (!enabled) {
            return false;
        }
        switch (event.getAction()) {
            // DOWN falls through to handleTouchMove after the switch, so a tap alone sets
            // progress; MOVE does the same.
            case MotionEvent.ACTION_DOWN:
                disallowParentIntercept();
                break;

            case MotionEvent.ACTION_MOVE:
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                releaseTouch();
                setPressed(false);
                return true;

            // Other actions, including second-pointer actions since getAction is not masked, are
            // consumed without changing progress.
            default:
                return true;
        }
        handleTouchMove(event);
        return true;
    }

    public void setEnable(boolean enable) {
        enabled = enable;
        invalidate();
    }

    public void setOnProgressChangeListener(OnProgressChangeListener listener) {
        this.listener = listener;
    }

    public void setProgress(int progress) {
        // Inverse of getProgress: 50 gives 150°, pointing straight up; no listener callback is
        // made.
        progressAngle = (progress * 1f / 100) * sweepRange;
        invalidate();
    }

    /**
     * onProgressChanged fires on each down or move outside the knob; onTouchReleased fires on up
     * or cancel.
     */
    public interface OnProgressChangeListener {
        void onProgressChanged(PhysicControlButton button, int progress);

        void onTouchReleased(PhysicControlButton button);
    }
}
