/*
 * Subclasses build three paths in updatePaths: a mask that clips the children, a convex path for
 * the shadow outline and a stroke path drawn on top. A size change rebuilds the paths and then
 * refreshes the outline and the drawing, so each path getter can rely on updatePaths having run
 * for the current size.
 */
package com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.ui.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

// A frame that clips its children to a mask path, draws a stroke path over them and casts its shadow from a convex path.
public abstract class ShadowLayout extends FrameLayout {
    /**
     * The stroke path is drawn only while strokeWidth is above zero and strokeColor is non-zero.
     */
    protected float strokeWidth = 0f;
    protected int strokeColor = 0;
    protected Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Path strokePath = new Path();

    public ShadowLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.strokePaint.setStyle(Paint.Style.STROKE);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                Path path = getShadowConvexPath();
                // A null, empty or non-convex path falls back to the view's bounds rectangle,
                // because Outline.setConvexPath accepts only convex paths.
                if (path != null && !path.isEmpty() && path.isConvex()) {
                    outline.setConvexPath(path);
                } else {
                    outline.setRect(0, 0, view.getWidth(), view.getHeight());
                }
            }
        });
    }

    public abstract Path getMask();

    public abstract Path getShadowConvexPath();

    public abstract void updatePaths(int width, int height);

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // The paths are rebuilt before invalidating, so the outline provider and dispatchDraw both
        // read paths made for the new size.
        updatePaths(width, height);
        invalidateOutline();
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int saveCount = canvas.save();
        Path mask = getMask();
        if (mask != null && !mask.isEmpty()) {
            canvas.clipPath(mask);
        }
        super.dispatchDraw(canvas);
        // The clip is undone before the stroke is drawn, so the mask does not cut the stroke and
        // the stroke lies over the children.
        canvas.restoreToCount(saveCount);
        if (this.strokeWidth > 0f && this.strokeColor != 0) {
            canvas.drawPath(this.strokePath, this.strokePaint);
        }
    }
}
