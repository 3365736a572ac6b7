/*
 * Clips its children to a rounded rectangle and outlines that rectangle with a white stroke drawn
 * over them. Corner radii and an optional square sizing mode come from layout attributes.
 * onSizeChanged rebuilds the clip path from the current size and those radii, and dispatchDraw
 * applies the path around the children's drawing.
 */
package com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.ui.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import app.attrs.StyleableIds;

public class ClipLayout extends RelativeLayout {
    private float bottomLeftRadius = 10.0f;
    private float bottomRightRadius = 10.0f;
    private Path clipPath = new Path();
    private RectF clipRect = new RectF();
    private float cornerRadius = 10.0f;
    private float cornerRadiusX = 10.0f;
    private float cornerRadiusY = 10.0f;
    private boolean squareMeasure;
    private Paint strokePaint = new Paint();

    public ClipLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initAttributes(context, attributeSet);
    }

    /**
     * Each radius falls back to 10 pixels when its attribute is absent or no attribute set is
     * given, and the typed array is recycled in the finally block even if a lookup throws.
     */
    private void initAttributes(Context context, AttributeSet attributeSet) {
        this.strokePaint.setAntiAlias(true);
        this.strokePaint.setStyle(Paint.Style.STROKE);
        this.strokePaint.setColor(Color.WHITE);
        if (attributeSet != null) {
            TypedArray typedArrayObtainStyledAttributes = context.obtainStyledAttributes(attributeSet, StyleableIds.clipLayoutAttrs, 0, 0);
            try {
                this.cornerRadius = typedArrayObtainStyledAttributes.getDimension(3, 10.0f);
                this.cornerRadiusX = typedArrayObtainStyledAttributes.getDimension(4, 10.0f);
                this.cornerRadiusY = typedArrayObtainStyledAttributes.getDimension(5, 10.0f);
                this.bottomLeftRadius = typedArrayObtainStyledAttributes.getDimension(0, 10.0f);
                this.bottomRightRadius = typedArrayObtainStyledAttributes.getDimension(1, 10.0f);
                this.squareMeasure = typedArrayObtainStyledAttributes.getBoolean(2, false);
            } finally {
                typedArrayObtainStyledAttributes.recycle();
            }
        }
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Saving first and restoring to that count after the stroke keeps the clip from leaking
        // into whatever the parent draws next.
        int saveCount = canvas.save();
        canvas.clipPath(this.clipPath);
        super.dispatchDraw(canvas);
        // The outline uses one pair of radii for all four corners, cornerRadiusX horizontally and
        // cornerRadiusY vertically, so it follows the clip edge only where those match the
        // per-corner values.
        canvas.drawRoundRect(this.clipRect, this.cornerRadiusX, this.cornerRadiusY, this.strokePaint);
        canvas.restoreToCount(saveCount);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // a square layout measures its height with the width spec
        if (this.squareMeasure) {
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        this.clipPath.reset();
        this.clipRect.set(0.0f, 0.0f, (float) width, (float) height);
        // The radii array gives x then y for top-left, top-right, bottom-right and bottom-left in
        // turn. So the top-left corner is rounded by cornerRadiusX on both axes and the top-right
        // by cornerRadiusY on both. With X 10, Y 20, bottom-right 5 and bottom-left 0, the
        // bottom-left corner stays square.
        this.clipPath.addRoundRect(this.clipRect, new float[]{this.cornerRadiusX, this.cornerRadiusX, this.cornerRadiusY, this.cornerRadiusY, this.bottomRightRadius, this.bottomRightRadius, this.bottomLeftRadius, this.bottomLeftRadius}, Path.Direction.CW);
        this.clipPath.close();
    }
}
