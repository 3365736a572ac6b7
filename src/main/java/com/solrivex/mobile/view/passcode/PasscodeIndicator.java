/*
 * Dot sizes are fixed at construction from the screen density. setIndicatorLevel clamps the level
 * and redraws. wrongPasscode runs a 400 ms sideways shake, and during it filled dots use the error
 * paint. When the shake ends, the view returns to its place, the animation flag clears and the
 * level drops to 0.
 */
package com.solrivex.mobile.view.passcode;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

// A row of dots, one per passcode digit; the first "level" dots are filled. A wrong passcode shakes the row
// (dots drawn in the error colour) and empties it when the shake ends.
public class PasscodeIndicator extends View {
    private static final int DEFAULT_LENGTH = 4;
    private static final long SHAKE_DURATION = 400L;

    /**
     * The row is fixed at four dots, and measuring, drawing and clamping all read this value.
     */
    private final int indicatorLength = DEFAULT_LENGTH;
    private int indicatorLevel;
    private boolean animationInProgress;

    private final Paint filledPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint emptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint errorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dotRadius;
    private final float dotSpacing;

    public PasscodeIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // At density 2, each dot has a 16 px radius, the gaps between dots are 40 px and the empty
        // outline is 4 px wide.
        this.dotRadius = 8 * density;
        this.dotSpacing = 20 * density;
        this.filledPaint.setColor(Color.parseColor("#ff9c0f"));
        this.errorPaint.setColor(Color.parseColor("#e53935"));
        this.emptyPaint.setColor(Color.parseColor("#9e9e9e"));
        this.emptyPaint.setStyle(Paint.Style.STROKE);
        this.emptyPaint.setStrokeWidth(2 * density);
    }

    public int getIndicatorLength() {
        return this.indicatorLength;
    }

    public int getIndicatorLevel() {
        return this.indicatorLevel;
    }

    public void setIndicatorLevel(int level) {
        // The level is clamped to 0..length, so with four dots 7 becomes 4 and -1 becomes 0.
        this.indicatorLevel = Math.max(0, Math.min(level, this.indicatorLength));
        invalidate();
    }

    public boolean isAnimationInProgress() {
        return this.animationInProgress;
    }

    public void wrongPasscode() {
        this.animationInProgress = true;
        invalidate();
        float shift = this.dotSpacing;
        // The translation keyframes swing one dot gap each way twice, then half a gap each way,
        // then back to 0.
        ObjectAnimator shake = ObjectAnimator.ofFloat(this, View.TRANSLATION_X,
                0f, shift, -shift, shift, -shift, shift / 2, -shift / 2, 0f);
        shake.setDuration(SHAKE_DURATION);
        shake.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setTranslationX(0f);
                // The flag is cleared before the level is reset, so the redraw that the reset
                // triggers uses the normal paints.
                PasscodeIndicator.this.animationInProgress = false;
                setIndicatorLevel(0);
            }
        });
        shake.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With four dots at density 2, the width is 4*32 + 3*40 = 248 px and the height is ceil(32
        // + 4) = 36 px, each plus padding. resolveSize then fits both to the parent's measure
        // specs.
        int width = (int) Math.ceil(this.indicatorLength * 2 * this.dotRadius
                + (this.indicatorLength - 1) * this.dotSpacing) + getPaddingLeft() + getPaddingRight();
        int height = (int) Math.ceil(2 * this.dotRadius + this.emptyPaint.getStrokeWidth())
                + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float rowWidth = this.indicatorLength * 2 * this.dotRadius + (this.indicatorLength - 1) * this.dotSpacing;
        // The row is centred in the padded area. x starts at the first dot's centre and moves one
        // diameter plus one gap for each dot.
        float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - rowWidth) / 2 + this.dotRadius;
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        // During the shake, filled dots switch to the error paint, while empty dots keep the
        // outline paint.
        Paint filled = this.animationInProgress ? this.errorPaint : this.filledPaint;
        for (int i = 0; i < this.indicatorLength; i++) {
            canvas.drawCircle(x, y, this.dotRadius, i < this.indicatorLevel ? filled : this.emptyPaint);
            x += 2 * this.dotRadius + this.dotSpacing;
        }
    }
}
