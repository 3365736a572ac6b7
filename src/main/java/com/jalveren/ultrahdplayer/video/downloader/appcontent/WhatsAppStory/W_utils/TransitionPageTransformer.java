/*
 * Animates ViewPager swipes in one of four styles, chosen by the TransitionType fixed at
 * construction. The pager calls transformPage for each attached page with its offset from the
 * current page: 0 is centered, -1 is one page left and 1 is one page right. Each style sets
 * rotation, alpha, translation or scale from that offset. ZOOM and DEPTH pages outside their range
 * fall through to a reset of alpha, translation and scale.
 */
package com.jalveren.ultrahdplayer.video.downloader.appcontent.WhatsAppStory.W_utils;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class TransitionPageTransformer implements ViewPager.PageTransformer {

    private final TransitionType transition;

    public TransitionPageTransformer(TransitionType transition) {
        this.transition = transition;
    }

    @Override
    public void transformPage(View view, float position) {
        switch (transition) {
            case FLOW:
                // Tilt grows with the offset, e.g. position 0.5 gives -15 degrees; alpha,
                // translation and scale are left untouched.
                view.setRotationY(position * -30);
                return;

            case ZOOM:
                if (position > 0 && position < 1) {
                    // Shifting back by width times position cancels the pager's slide, so the page
                    // stays in place while it grows and fades in; position 0.5 gives scale 0.875
                    // and alpha 0.5.
                    float tX = view.getWidth() * -position;
                    float scale = 0.75f + (1 - Math.abs(position)) * 0.25f;
                    view.setAlpha(1 - position);
                    view.setTranslationX(tX);
                    view.setScaleX(scale);
                    view.setScaleY(scale);
                    return;
                }
                break;

            case DEPTH:
                if (position < 0 && position > -1) {

                    // For position in (-1, 0) this equals 0.85 + 0.15 * (1 - |position|); -0.5
                    // gives scale 0.925, alpha 0.5 and, on a 1000-px page, translation 500.
                    float scale = (0.85f + (Math.abs(Math.abs(position) - 1)) * (1 - 0.85f));
                    float alpha = Math.max(0.35f, 1 - Math.abs(position));
                    float maxDelta = -view.getWidth();
                    float delta = position * maxDelta;
                    if (delta <= maxDelta) delta = 0;

                    view.setAlpha(alpha);
                    view.setTranslationX(delta);
                    view.setScaleX(scale);
                    view.setScaleY(scale);
                    return;
                }
                break;

            case SLIDE_OVER:
                if (position >= -1 && position <= 1) {
                    float scale_ = 1 - (Math.abs(position));
                    float scaleFactor = Math.max(0.85f, scale_);
                    float vertMargin = (view.getHeight() * (1 - scaleFactor) / 2);
                    float horzMargin = (view.getWidth() * (1 - scaleFactor) / 2);
                    float marginDisplacement;
                    if (position < 0) marginDisplacement = horzMargin - vertMargin / 2;
                    else marginDisplacement = -horzMargin + vertMargin / 2;

                    // Maps scaleFactor 0.85..1 onto alpha 0.5..1; position 0.1 gives scale 0.9 and
                    // alpha about 0.67.
                    view.setAlpha(0.5f + (((scaleFactor - 0.85f) / (1 - 0.85f)) * (1 - 0.5f)));
                    view.setTranslationX(marginDisplacement);
                    view.setScaleX(scaleFactor);
                    view.setScaleY(scaleFactor);
                }
                // Pages outside the visible range keep their current state
                return;
        }

        view.setAlpha(1);
        view.setTranslationX(0);
        view.setScaleX(1);
        view.setScaleY(1);
    }

    public enum TransitionType {
        FLOW,
        DEPTH,
        ZOOM,
        SLIDE_OVER

    }
}
