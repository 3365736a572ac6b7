// Stand-in for com.jaygoo.widget.RangeSeekBar (jaygoo RangeSeekBar library, not served by any registry): a single-thumb
// seek bar over a float range that draws its track, thumb and the value as indicator text, follows the finger and
// reports changes to its OnRangeChangedListener.
package com.jaygoo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.text.DecimalFormat;

public class RangeSeekBar extends View {

    private float minValue = 0f;
    private float maxValue = 100f;
    private float value = 0f;
    private DecimalFormat indicatorFormat;
    private OnRangeChangedListener listener;
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        trackPaint.setColor(Color.GRAY);
        trackPaint.setStrokeWidth(2 * density);
        progressPaint.setColor(Color.rgb(255, 152, 0));
        progressPaint.setStrokeWidth(2 * density);
        thumbPaint.setColor(Color.WHITE);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(12 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setRange(float min, float max) {
        minValue = min;
        maxValue = max;
        value = Math.max(min, Math.min(value, max));
        invalidate();
    }

    public void setIndicatorTextDecimalFormat(String formatPattern) {
        indicatorFormat = new DecimalFormat(formatPattern);
        invalidate();
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        this.listener = listener;
    }

    public void setProgress(float progress) {
        value = Math.max(minValue, Math.min(progress, maxValue));
        invalidate();
        if (listener != null) {
            // This stub has only one thumb, so listeners get the same clamped value as both the
            // left and the right value. The library's RangeSeekBar can also run in range mode,
            // with two thumbs that give different left and right values.
            listener.onRangeChanged(this, value, value, false);
        }
    }

    private float thumbRadius() {
        return 8 * density;
    }

    private float valueToX(float v) {
        float left = getPaddingLeft() + thumbRadius();
        float width = getWidth() - getPaddingRight() - thumbRadius() - left;
        float fraction = maxValue > minValue ? (v - minValue) / (maxValue - minValue) : 0f;
        return left + fraction * Math.max(0f, width);
    }

    private float xToValue(float x) {
        float left = getPaddingLeft() + thumbRadius();
        float width = getWidth() - getPaddingRight() - thumbRadius() - left;
        if (width <= 0) {
            return minValue;
        }
        float fraction = Math.max(0f, Math.min(1f, (x - left) / width));
        return minValue + fraction * (maxValue - minValue);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cy = getHeight() - getPaddingBottom() - thumbRadius() - density;
        float startX = valueToX(minValue);
        float thumbX = valueToX(value);
        canvas.drawLine(startX, cy, valueToX(maxValue), cy, trackPaint);
        canvas.drawLine(startX, cy, thumbX, cy, progressPaint);
        canvas.drawCircle(thumbX, cy, thumbRadius(), thumbPaint);
        String text = indicatorFormat != null ? indicatorFormat.format(value) : String.valueOf(value);
        canvas.drawText(text, thumbX, cy - thumbRadius() - 4 * density, textPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wanted = (int) (40 * density) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(wanted, heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (listener != null) {
                    listener.onStartTrackingTouch(this, true);
                }
                moveTo(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                moveTo(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                moveTo(event.getX());
                if (listener != null) {
                    listener.onStopTrackingTouch(this, true);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void moveTo(float x) {
        value = xToValue(x);
        invalidate();
        if (listener != null) {
            listener.onRangeChanged(this, value, value, true);
        }
    }
}
