/*
 * Collects a numeric PIN from a dial pad, mirrors its length on a dot indicator, and checks it
 * against the private video folder password from app settings once enough digits are in. Digits
 * build up in pinBuffer. A match calls onPinCompleted on the listener, and a mismatch clears the
 * buffer and triggers the indicator's wrong-passcode effect. The back button and the
 * forgot-password text forward to the same listener, and every call to it is skipped while no
 * listener is set.
 */
package com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.util.AppSettings;

import com.solrivex.mobile.view.passcode.DialPad;
import com.solrivex.mobile.view.passcode.PasscodeIndicator;
import com.solrivex.mobile.view.passcode.PasscodeView;
import com.jalveren.ultrahdplayer.video.downloader.R;

import model.NamedCode;
import passcode.PasscodeAdapter;

public class EnterPinView extends ConstraintLayout implements View.OnClickListener {
    public ImageView backButton;
    public DialPad dialPad;
    public TextView forgotText;
    public EnterPinListener listener;
    /**
     * Holds the digits typed so far; a wrong PIN swaps in a new empty builder rather than clearing
     * this one.
     */
    public StringBuilder pinBuffer = new StringBuilder();
    public PasscodeIndicator passcodeIndicator;
    public AppCompatTextView passwordText;
    public TextView titleText;
    public LinearLayout toolbarLayout;

    public interface EnterPinListener {
        void onBack();

        void onEnterPinForgotPassword();

        void onPinCompleted();
    }

    public EnterPinView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initViews(context);
    }

    private void initViews(Context context) {
        // Inflates the layout into this view, so the lookups below must follow it to find their
        // children.
        LayoutInflater.from(context).inflate(R.layout.ur_view_enter_pin, this, true);
        this.toolbarLayout = (LinearLayout) findViewById(R.id.toolbar_layout);
        this.forgotText = (TextView) findViewById(R.id.tv_forgot);
        this.backButton = (ImageView) findViewById(R.id.btn_back);
        this.dialPad = (DialPad) findViewById(R.id.dialpad);
        this.passcodeIndicator = (PasscodeIndicator) findViewById(R.id.passcode_indicator);
        this.passwordText = (AppCompatTextView) findViewById(R.id.txt_enter_password);
        this.titleText = (TextView) findViewById(R.id.txt_title);
        this.forgotText.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (EnterPinView.this.listener != null) {
                    EnterPinView.this.listener.onEnterPinForgotPassword();
                }
            }
        });
        this.backButton.setOnClickListener(this);
        this.dialPad.setOnItemClickListener(new PasscodeView.OnItemClickListener() {
            @Override
            public void onItemClick(PasscodeView passcodeView, int position, View view, Object obj) {
                // Items that are not NamedCode are ignored, as are code 1 and any code other than
                // digit and delete.
                if (obj instanceof NamedCode) {
                    // code 0 enters a digit, code 2 deletes the last one
                    switch (((NamedCode) obj).getCode()) {
                        case PasscodeAdapter.CODE_DIGIT:
                            // Taps are dropped while the indicator is animating, so no input is
                            // added during that time.
                            if (!EnterPinView.this.passcodeIndicator.isAnimationInProgress()) {
                                EnterPinView.this.pinBuffer.append(obj.toString());
                                EnterPinView.this.passcodeIndicator.setIndicatorLevel(EnterPinView.this.pinBuffer.length());
                                // The password check runs only when the buffer length equals the
                                // indicator length. With a four-dot indicator, the fourth digit
                                // triggers it, and the first three just update the level and
                                // return.
                                if (EnterPinView.this.pinBuffer.length() != EnterPinView.this.passcodeIndicator.getIndicatorLength()) {
                                    return;
                                }
                                if (!EnterPinView.this.pinBuffer.toString().equals(AppSettings.getPrivateVideoFolderPassword())) {
                                    EnterPinView.this.pinBuffer = new StringBuilder();
                                    EnterPinView.this.passcodeIndicator.wrongPasscode();
                                    return;
                                } else if (EnterPinView.this.listener != null) {
                                    EnterPinView.this.listener.onPinCompleted();
                                    return;
                                } else {
                                    return;
                                }
                            } else {
                                return;
                            }
                        case 1:
                            return;
                        case PasscodeAdapter.CODE_DELETE:
                            // Deleting from an empty buffer does nothing; otherwise the last
                            // character is removed and the indicator drops one level.
                            if (EnterPinView.this.pinBuffer == null) {
                                return;
                            }
                            int lastIndex = EnterPinView.this.pinBuffer.length() - 1;
                            if (lastIndex < 0) {
                                return;
                            }
                            EnterPinView.this.pinBuffer.deleteCharAt(lastIndex);
                            EnterPinView.this.passcodeIndicator.setIndicatorLevel(EnterPinView.this.pinBuffer.length());
                            return;
                        default:
                            return;
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Only the back button is wired to this handler, but the id is still checked before onBack
        // is called.
        if (view.getId() == R.id.btn_back) {
            if (this.listener != null) {
                this.listener.onBack();
            }
        }
    }

    public void setOnEnterPinViewListener(EnterPinListener enterPinListener) {
        this.listener = enterPinListener;
    }
}
