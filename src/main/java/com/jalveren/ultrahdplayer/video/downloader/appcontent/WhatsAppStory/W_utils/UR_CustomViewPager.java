package com.jalveren.ultrahdplayer.video.downloader.appcontent.WhatsAppStory.W_utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class UR_CustomViewPager extends ViewPager {

    private boolean swipeEnabled = true;

    /**
     * Constructor for UR_CustomViewPager.
     *
     * Initializes the custom view pager with the given context and attributes.
     *
     * @param context the context
     * @param attrs   the attribute set
     */
    public UR_CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Overrides the onInterceptTouchEvent method to intercept touch events if swiping is enabled.
     * If swiping is enabled, the parent class's onInterceptTouchEvent method is called;
     * otherwise, the method returns false to prevent the event from being intercepted.
     *
     * @param ev the MotionEvent
     * @return true if the touch event is intercepted, false otherwise
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (swipeEnabled)
            return super.onInterceptTouchEvent(ev);
        return false;
    }

    /**
     * Overrides the onTouchEvent method to handle touch events if swiping is enabled.
     * If swiping is enabled, the parent class's onTouchEvent method is called;
     * otherwise, the method returns false to prevent the event from being handled.
     *
     * @param ev the MotionEvent
     * @return true if the touch event is handled, false otherwise
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (swipeEnabled)
            return super.onTouchEvent(ev);
        return false;
    }
}
