/*
 * Turns taps on the left or right compound drawable of an editable text field into listener calls,
 * and reports visibility changes to a second listener. The drawable setters store the drawables in
 * fields before passing them to the superclass. On each press the touch handler reads the left and
 * right fields to decide which side was hit. Each listener is optional and is checked for null
 * before use.
 */
package com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.ui.components;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

public class ClickableDrawableEditText extends AppCompatEditText {
    private Drawable bottomDrawable;
    private DrawableClickListener drawableClickListener;
    private Drawable leftDrawable;
    private Drawable rightDrawable;
    private Drawable topDrawable;
    private VisibilityChangeListener visibilityChangeListener;

    public interface DrawableClickListener {
        void onDrawableClick(int position);
    }

    public interface VisibilityChangeListener {
        void onVisibilityChanged(int visibility);
    }

    public ClickableDrawableEditText(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public void finalize() throws Throwable {
        this.bottomDrawable = null;
        this.topDrawable = null;
        this.rightDrawable = null;
        this.leftDrawable = null;
        super.finalize();
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Only the initial press is tested; a hit returns true, so the superclass never receives
        // that press.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            int x = (int) motionEvent.getX();
            int y = (int) motionEvent.getY();
            Drawable drawable = this.leftDrawable;
            // 0 reports a tap on the left drawable, 2 a tap on the right drawable
            if (!(drawable == null || this.drawableClickListener == null || !drawable.getBounds().contains(x, y))) {
                this.drawableClickListener.onDrawableClick(0);
                return true;
            } else if (!(this.rightDrawable == null || this.drawableClickListener == null || x < (getWidth() - getPaddingRight()) - this.rightDrawable.getBounds().width())) {
                this.drawableClickListener.onDrawableClick(2);
                return true;
            }
        }
        return super.onTouchEvent(motionEvent);
    }

    @Override
    public void setCompoundDrawables(Drawable drawable, Drawable drawable2, Drawable drawable3, Drawable drawable4) {
        this.leftDrawable = drawable;
        if (drawable2 != null) {
            this.topDrawable = drawable2;
        }
        this.rightDrawable = drawable3;
        if (drawable4 != null) {
            this.bottomDrawable = drawable4;
        }
        super.setCompoundDrawables(drawable, drawable2, drawable3, drawable4);
    }

    @Override
    public void setCompoundDrawablesRelative(Drawable drawable, Drawable drawable2, Drawable drawable3, Drawable drawable4) {
        super.setCompoundDrawablesRelative(drawable, drawable2, drawable3, drawable4);
    }

    @Override
    public void setCompoundDrawablesRelativeWithIntrinsicBounds(Drawable drawable, Drawable drawable2, Drawable drawable3, Drawable drawable4) {
        this.leftDrawable = drawable;
        if (drawable2 != null) {
            this.topDrawable = drawable2;
        }
        this.rightDrawable = drawable3;
        if (drawable4 != null) {
            this.bottomDrawable = drawable4;
        }
        super.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, drawable2, drawable3, drawable4);
    }

    public void setDrawableClickListener(DrawableClickListener drawableClickListener) {
        this.drawableClickListener = drawableClickListener;
    }

    public void setOnVisibilityChangeListener(VisibilityChangeListener visibilityChangeListener) {
        this.visibilityChangeListener = visibilityChangeListener;
        // The new listener is called at once with the current visibility, so it starts in step
        // without waiting for a change.
        if (visibilityChangeListener != null) {
            visibilityChangeListener.onVisibilityChanged(getVisibility());
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        VisibilityChangeListener visibilityChangeListener = this.visibilityChangeListener;
        if (visibilityChangeListener != null) {
            visibilityChangeListener.onVisibilityChanged(visibility);
        }
    }
}
