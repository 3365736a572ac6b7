/*
 * Wraps each listener given to the pad so that the touched key view performs a virtual-key haptic
 * before the caller's listener runs with the same arguments.
 */
package com.solrivex.mobile.view.passcode;

import android.content.Context;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.View;

// The passcode key pad: a PasscodeView whose keys give a key-press feedback before the listener hears of them.
public class DialPad extends PasscodeView {

    public DialPad(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHapticFeedbackEnabled(true);
    }

    @Override
    public void setOnItemClickListener(final OnItemClickListener listener) {
        // A null listener clears the parent's listener instead of being wrapped, because the
        // wrapper would fail on the next key press.
        if (listener == null) {
            super.setOnItemClickListener(null);
            return;
        }
        super.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(PasscodeView parent, int position, View view, Object item) {
                view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                listener.onItemClick(parent, position, view, item);
            }
        });
    }
}
