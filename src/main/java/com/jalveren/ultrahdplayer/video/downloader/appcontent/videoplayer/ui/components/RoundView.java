/*
 * Builds the rounded-corner outline for a ShadowLayout subclass. Four independent corner radii,
 * plus a stroke width and colour, come from layout attributes. updatePaths turns the current size
 * into a mask path and a slightly smaller stroke path. The same Path object is returned as both
 * the mask and the shadow outline, so each rebuild changes both.
 */
package com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.ui.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import app.attrs.StyleableIds;

public class RoundView extends ShadowLayout {
    private Path maskPath = new Path();
    private float topLeftRadius = 0f ;
    private float topRightRadius = 0f ;
    private float bottomLeftRadius = 0f ;
    private float bottomRightRadius = 0f ;
    private void readAttributes(Context context, AttributeSet attributeSet) {
        if (attributeSet != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attributeSet, StyleableIds.ROUND_VIEW, 0, 0);
            try {
                // The styleable indices are not in corner order: 2 and 3 are the top corners, 0
                // and 1 the bottom ones, 5 the stroke width and 4 its colour.
                this.topLeftRadius = typedArray.getDimension(2, 0.0F);
                this.topRightRadius = typedArray.getDimension(3, 0.0F);
                this.bottomLeftRadius = typedArray.getDimension(0, 0.0F);
                this.bottomRightRadius = typedArray.getDimension(1, 0.0F);
                this.strokeWidth = typedArray.getDimension(5, 0.0F);
                this.strokeColor = typedArray.getColor(4, 0);
                if (this.topLeftRadius < 0.0f)
                    this.topLeftRadius = 0.0f;
                if (this.topRightRadius < 0.0f)
                    this.topRightRadius = 0.0f;
                if (this.bottomLeftRadius < 0.0f)
                    this.bottomLeftRadius = 0.0f;
                if (this.bottomRightRadius < 0.0f)
                    this.bottomRightRadius = 0.0f;
            } finally {
                typedArray.recycle();
            }
        }
        // Runs even without attributes, so the inherited stroke paint always receives the current
        // stroke width and colour.
        this.strokePaint.setStrokeWidth(this.strokeWidth);
        this.strokePaint.setColor(this.strokeColor);
    }

    public float getBottomLeftRoundCorner() {
        return this.bottomLeftRadius;
    }

    public float getBottomRightRoundCorner() {
        return this.bottomRightRadius;
    }

    @Override
    public Path getMask() {
        return this.maskPath;
    }

    @Override
    public Path getShadowConvexPath() {
        return this.maskPath;
    }

    public float getTopLeftRoundCorner() {
        return this.topLeftRadius;
    }

    public float getTopRightRoundCorner() {
        return this.topRightRadius;
    }

    @Override
    public void updatePaths(int width, int height) {
        this.maskPath.reset();
        RectF rectF = new RectF(0.0F, 0.0F, width, height);
        // addRoundRect takes x,y radius pairs clockwise from the top-left, hence top-right, then
        // bottom-right, then bottom-left.
        this.maskPath.addRoundRect(rectF, new float[] {
                this.topLeftRadius, this.topLeftRadius, this.topRightRadius, this.topRightRadius,
                this.bottomRightRadius, this.bottomRightRadius, this.bottomLeftRadius, this.bottomLeftRadius }, Path.Direction.CW);
        rectF.set(0.0F, 0.0F, width, height);
        this.strokePath.reset();
        // A stroke is centred on its path. Insetting by half the width and shrinking each radius
        // by the same amount keeps the line inside the view and concentric with the mask. For
        // example, width 4 on a 100x50 view with radius 12 gives rect 2,2,98,48 and radius 10.
        rectF.inset(this.strokeWidth * 0.5F, this.strokeWidth * 0.5F);
        this.strokePath.addRoundRect(rectF, new float[] {
                this.topLeftRadius - this.strokeWidth / 2.0F, this.topLeftRadius - this.strokeWidth / 2.0F, this.topRightRadius - this.strokeWidth / 2.0F, this.topRightRadius - this.strokeWidth / 2.0F,
                this.bottomRightRadius - this.strokeWidth / 2.0F, this.bottomRightRadius - this.strokeWidth / 2.0F, this.bottomLeftRadius - this.strokeWidth / 2.0F, this.bottomLeftRadius - this.strokeWidth / 2.0F }, Path.Direction.CW);
    }

    /**
     * The corner setters store the value without clamping it to zero; the value is used the next
     * time updatePaths builds the paths.
     */
    public void setBottomLeftRoundCorner(float radius) {
        this.bottomLeftRadius = radius;
    }

    public void setBottomRightRoundCorner(float radius) {
        this.bottomRightRadius = radius;
    }

    public void setTopLeftRoundCorner(float radius) {
        this.topLeftRadius = radius;
    }

    public void setTopRightRoundCorner(float radius) {
        this.topRightRadius = radius;
    }

    public RoundView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        readAttributes(context, attributeSet);
    }
}
