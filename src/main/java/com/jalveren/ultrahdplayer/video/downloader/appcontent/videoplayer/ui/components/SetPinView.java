/*
 * Collects a new PIN on a dial pad in two passes and reports it once both passes agree. Digits go
 * into firstPasscode until the indicator's length is reached; onPasscodeComplete then swaps the
 * prompt to the re-entry text, and later digits go into confirmPasscode. A matching second pass
 * calls the listener with the PIN, while a mismatch empties only the second buffer and calls the
 * indicator's wrongPasscode. The visible prompt, checked by isConfirming, is the only record of
 * which pass is active, and the back button is forwarded to an outside listener.
 */
package com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.ui.components;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.solrivex.mobile.view.passcode.DialPad;
import com.solrivex.mobile.view.passcode.PasscodeIndicator;
import com.solrivex.mobile.view.passcode.PasscodeView;
import com.jalveren.ultrahdplayer.video.downloader.R;

import model.NamedCode;
import passcode.PasscodeAdapter;

public class SetPinView extends RelativeLayout {
    private View.OnClickListener backButtonListener;

    private SetPinViewListener listener;

    public ImageView backButton;
    public DialPad dialPad;
    public PasscodeIndicator passcodeIndicator;
    public LinearLayout toolbarLayout;
    public AppCompatTextView enterPasswordAgainText;
    public AppCompatTextView enterPasswordText;
    public TextView titleText;

    /**
     * First-pass digits; kept after a mismatch, so only the second pass has to be retyped.
     */
    public StringBuilder firstPasscode = new StringBuilder();

    /**
     * Second-pass digits; replaced with a fresh builder on a mismatch.
     */
    public StringBuilder confirmPasscode = new StringBuilder();

    @SuppressLint("WrongConstant")
    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.ur_view_set_pin, this, true);
        this.backButton = (ImageView)findViewById(R.id.btn_back);
        this.dialPad = (DialPad)findViewById(R.id.dialpad);
        this.passcodeIndicator = (PasscodeIndicator)findViewById(R.id.passcode_indicator);
        this.toolbarLayout = (LinearLayout)findViewById(R.id.toolbar_layout);
        this.enterPasswordText = (AppCompatTextView)findViewById(R.id.txt_enter_password);
        this.enterPasswordAgainText = (AppCompatTextView)findViewById(R.id.txt_enter_password_again);
        this.titleText = (TextView)findViewById(R.id.txt_title);
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                    SetPinView.this.onBackClicked(view);
            }
        }
        );
        // Only NamedCode items are handled. CODE_DIGIT adds to the active buffer and CODE_DELETE
        // removes its last digit; other codes are ignored.
        this.dialPad.setOnItemClickListener(new PasscodeView.OnItemClickListener() {
            @Override
            public void onItemClick(PasscodeView passcodeView, int position, View itemView, Object item) {
                if (item instanceof NamedCode) {
                    int code = ((NamedCode)item).getCode();
                    if (code == PasscodeAdapter.CODE_DIGIT) {
                        // Digit taps are dropped while the indicator is animating, so nothing is
                        // added mid-animation.
                        if (SetPinView.this.passcodeIndicator.isAnimationInProgress())
                            return;
                        if (SetPinView.this.isConfirming()) {
                            // The item's string form is appended and the indicator level follows
                            // the buffer length. Reaching the indicator length completes the pass;
                            // with a 4-long indicator, for example, the fourth digit does this.
                            SetPinView.this.confirmPasscode.append(item.toString());
                            SetPinView setPinView = SetPinView.this;
                            setPinView.passcodeIndicator.setIndicatorLevel(setPinView.confirmPasscode.length());
                            if (SetPinView.this.confirmPasscode.length() == SetPinView.this.passcodeIndicator.getIndicatorLength())
                                SetPinView.this.onPasscodeComplete();
                        } else {
                            SetPinView.this.firstPasscode.append(item.toString());
                            SetPinView setPinView = SetPinView.this;
                            setPinView.passcodeIndicator.setIndicatorLevel(setPinView.firstPasscode.length());
                            if (SetPinView.this.firstPasscode.length() == SetPinView.this.passcodeIndicator.getIndicatorLength())
                                SetPinView.this.onPasscodeComplete();
                        }
                    } else if (code == PasscodeAdapter.CODE_DELETE) {
                        // Delete the last entered digit
                        PasscodeIndicator indicator;
                        StringBuilder passcode;
                        // Delete works on whichever buffer the current pass uses; an empty buffer
                        // is left alone and the indicator is not touched.
                        if (SetPinView.this.isConfirming()) {
                            StringBuilder confirm = SetPinView.this.confirmPasscode;
                            if (confirm == null)
                                return;
                            int lastIndex = confirm.length() - 1;
                            if (lastIndex < 0)
                                return;
                            SetPinView.this.confirmPasscode.deleteCharAt(lastIndex);
                            SetPinView setPinView = SetPinView.this;
                            indicator = setPinView.passcodeIndicator;
                            passcode = setPinView.confirmPasscode;
                        } else {
                            StringBuilder first = SetPinView.this.firstPasscode;
                            if (first == null)
                                return;
                            int lastIndex = first.length() - 1;
                            if (lastIndex < 0)
                                return;
                            SetPinView.this.firstPasscode.deleteCharAt(lastIndex);
                            SetPinView setPinView = SetPinView.this;
                            indicator = setPinView.passcodeIndicator;
                            passcode = setPinView.firstPasscode;
                        }
                        indicator.setIndicatorLevel(passcode.length());
                    }
                }
            }
        }
        );
    }

    /**
     * The pass is derived from the re-entry prompt's visibility rather than from a separate flag.
     */
    public boolean isConfirming() { return (this.enterPasswordAgainText.getVisibility() == View.VISIBLE); }

    /**
     * Does nothing when no back listener is set.
     */
    public void onBackClicked(View view) {
        if (this.backButtonListener != null)
            this.backButtonListener.onClick(view);
    }

    /**
     * Called each time a buffer reaches the indicator length. In the first pass it shows the
     * re-entry prompt and sets the indicator to the second buffer's length, normally zero, so the
     * second pass starts empty.
     */
    public void onPasscodeComplete() {
        if (!isConfirming()) {
            this.enterPasswordText.setVisibility(View.INVISIBLE);
            this.enterPasswordAgainText.setVisibility(View.VISIBLE);
            this.passcodeIndicator.setIndicatorLevel(this.confirmPasscode.length());
        } else if (this.confirmPasscode.toString().compareTo(this.firstPasscode.toString()) == 0) {
            if (this.listener != null)
                this.listener.onPasscodeConfirmed(this.firstPasscode.toString());
        } else {
            // A mismatch keeps the view in the second pass, and only the second buffer starts
            // over.
            this.confirmPasscode = new StringBuilder();
            this.passcodeIndicator.wrongPasscode();
        }
    }

    public void setOnBackButtonClickListener(View.OnClickListener onClickListener) { this.backButtonListener = onClickListener; }

    public void setOnSetPinViewListener(SetPinViewListener listener) { this.listener = listener; }
    public SetPinView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initViews(context);
    }

    public interface SetPinViewListener {
        void onPasscodeConfirmed(String passcode);
    }
}
