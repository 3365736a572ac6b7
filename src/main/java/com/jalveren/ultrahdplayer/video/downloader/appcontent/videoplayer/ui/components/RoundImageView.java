/*
 * Draws its image as a rounded rectangle: the current drawable becomes a bitmap, the bitmap is
 * wrapped in a clamped BitmapShader, and onDraw paints a round rect with that shader instead of
 * letting ImageView draw. Every image setter and every size change rebuilds the shader. The shader
 * matrix scales the bitmap to fill the content rectangle along its shorter side and centres the
 * other side, much like a centre crop. That content rectangle is kept in bounds, which
 * onSizeChanged recomputes from the size and padding before the shader is rebuilt.
 */
package com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.ui.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import app.attrs.StyleableIds;

public class RoundImageView extends AppCompatImageView  {
    private boolean borderEnabled = false;

    private RectF bounds;
    private float borderWidth = 4.0f;
    private int borderColor = Color.parseColor("#000000");
    private Paint bitmapPaint;
    private Paint borderPaint;
    private Shader shader;
    private Matrix shaderMatrix;
    private int cornerRadius;
    private boolean initialized;
    private Bitmap sourceBitmap;
    /**
     * A BitmapDrawable hands back its own bitmap. Any other drawable is rasterised once at its
     * intrinsic size, with each side raised to at least 1, because a drawable without an intrinsic
     * size reports -1.
     */
    private Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap = null;
        if (drawable == null)
            return bitmap;
        if (drawable instanceof BitmapDrawable)
            return ((BitmapDrawable)drawable).getBitmap();
        bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()), Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }
    private void init(Context context, AttributeSet attributeSet) {
        this.shaderMatrix = new Matrix();
        this.bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.borderPaint.setStyle(Paint.Style.STROKE);
        this.borderPaint.setStrokeWidth(this.borderWidth);
        this.borderPaint.setColor(this.borderColor);
        this.bounds = new RectF();
        if (attributeSet != null) {
            // Index 0 of the styleable array is read as a pixel size for the corner radius; with
            // no value the corners stay square.
            TypedArray typedArray = context.obtainStyledAttributes(attributeSet, StyleableIds.ROUND_IMAGE_VIEW, 0, 0);
            try {
                this.cornerRadius = typedArray.getDimensionPixelSize(0, 0);
            } finally {
                typedArray.recycle();
            }
        }
        // The flag is set only after the paints, matrix and bounds exist. ImageView's constructor
        // can call the overridden setters before init runs, and updateShader ignores those calls
        // until this point.
        this.initialized = true;
        updateShader();
    }

    private void updateShader() {
        Bitmap bitmap;
        if (!this.initialized)
            return;
        this.sourceBitmap = bitmap = drawableToBitmap(getDrawable());
        if (bitmap == null)
            return;
        Shader.TileMode tileMode = Shader.TileMode.CLAMP;
        this.shader = new BitmapShader(bitmap, tileMode, tileMode);
        this.bitmapPaint.setShader(this.shader);
        updateShaderMatrix();
    }
    private void updateShaderMatrix() {
        if (this.sourceBitmap == null)
            return;
        float scale;
        float dy;
        float dx;
        // Portrait bitmaps are scaled to the content width and centred vertically; square and
        // landscape ones are scaled to the height and centred horizontally. Example: bounds
        // 100x100 at 0,0 with a 50x200 bitmap gives scale 2 and dy = 0 - 400/2 + 50 = -150, so 150
        // px is cut from the top and from the bottom.
        if (this.sourceBitmap.getWidth() < this.sourceBitmap.getHeight()) {
            scale = this.bounds.width() / this.sourceBitmap.getWidth();
            RectF rectF = this.bounds;
            dx = rectF.left;
            dy = rectF.top - scale * this.sourceBitmap.getHeight() / 2.0F + this.bounds.height() / 2.0F;
        } else {
            float heightScale = this.bounds.height() / this.sourceBitmap.getHeight();
            dx = this.bounds.left - heightScale * this.sourceBitmap.getWidth() / 2.0F + this.bounds.width() / 2.0F;
            scale = heightScale;
            dy = this.bounds.top;
        }
        // Scale first and then translate, so dx and dy are in view pixels rather than bitmap
        // pixels.
        this.shaderMatrix.setScale(scale, scale);
        this.shaderMatrix.postTranslate(dx, dy);
        this.shader.setLocalMatrix(this.shaderMatrix);
    }

    /**
     * Fills rect with the view area inside the padding. The right edge works out to width minus
     * paddingRight; for example, width 200 with left and right paddings 10 and 20 gives 10 to 180.
     */
    public void fillContentRect(RectF rect) {
        float left = getPaddingLeft();
        float top = getPaddingTop();
        rect.set(left, top,
                getWidth() - getPaddingLeft() - getPaddingRight() + left,
                getHeight() - getPaddingTop() - getPaddingBottom() + top);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Does not call super, so the image appears only through the shader paint, inside the
        // rounded rectangle.
        canvas.drawRoundRect(this.bounds, this.cornerRadius, this.cornerRadius, this.bitmapPaint);
        if (this.borderEnabled)
            canvas.drawRoundRect(this.bounds, this.cornerRadius, this.cornerRadius, this.borderPaint);
    }

    @Override
    public void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // Bounds must be refreshed before updateShader so that the new matrix uses the new size.
        fillContentRect(this.bounds);
        updateShader();
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        updateShader();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        updateShader();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        updateShader();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        updateShader();
    }
    public RoundImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context, attributeSet);
    }
}
