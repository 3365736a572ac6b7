/*
 * Runs a three-stage PIN change on a dial pad: enter the current password, enter a new PIN, then
 * confirm it. The current stage is held only in which of three prompt texts is visible, starting
 * from whichever one the inflated layout shows. Digits collect in pinBuffer and are judged when
 * the buffer reaches the indicator's length. The first stage checks against the stored private
 * folder password, and a matching confirmation saves the new PIN through AppSettings before
 * onPinSet. Back and forgot taps go to the listener.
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

public class ModifyPinView extends ConstraintLayout implements View.OnClickListener {
    public DialPad dialPad;
    public PasscodeIndicator passcodeIndicator;
    public LinearLayout toolbarLayout;
    public TextView titleText;
    public AppCompatTextView confirmPasswordText;
    public AppCompatTextView newPasswordText;
    public AppCompatTextView passwordText;
    public TextView forgotText;
    public ImageView backButton;

    /**
     * Holds the new PIN between the new and confirm stages, and is reset to empty when the
     * confirmation differs.
     */
    public String firstPin = "";
    /**
     * Holds only the current stage's digits; it is replaced by a fresh builder when a stage moves
     * on or fails, not trimmed.
     */
    public StringBuilder pinBuffer = new StringBuilder();

    /**
     * May be null; every callback call checks it first.
     */
    public ModifyPinListener listener;

    public ModifyPinView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.ur_view_modify_pin, this, true);
        forgotText = findViewById(R.id.tv_forgot);
        backButton = findViewById(R.id.btn_back);
        dialPad = findViewById(R.id.dialpad);
        passcodeIndicator = findViewById(R.id.passcode_indicator);
        toolbarLayout = findViewById(R.id.toolbar_layout);
        confirmPasswordText = findViewById(R.id.txt_enter_confirm_password);
        newPasswordText = findViewById(R.id.txt_enter_new_password);
        passwordText = findViewById(R.id.txt_enter_password);
        titleText = findViewById(R.id.txt_title);

        forgotText.setOnClickListener(view -> {
            if (listener != null)
                listener.onForgotPassword();
        });
        backButton.setOnClickListener(this);
        dialPad.setOnItemClickListener(new PasscodeView.OnItemClickListener() {
            @Override
            public void onItemClick(PasscodeView passcodeView, int position, View view, Object obj) {
                // Only NamedCode items count; among the non-digit codes only delete is handled,
                // and the others do nothing.
                if (obj instanceof NamedCode) {
                    int code = ((NamedCode) obj).getCode();
                    if (code != PasscodeAdapter.CODE_DIGIT) {
                        if (code == PasscodeAdapter.CODE_DELETE && pinBuffer != null) {
                            // On an empty buffer len is -1 and nothing is removed, so extra
                            // deletes are harmless.
                            int len = pinBuffer.length() - 1;
                            if (len >= 0) {
                                pinBuffer.deleteCharAt(len);
                                passcodeIndicator.setIndicatorLevel(pinBuffer.length());
                            }
                        }
                    } else if (!passcodeIndicator.isAnimationInProgress()) {
                        // Digits are ignored while the indicator reports an animation in progress.
                        // Each accepted item adds its toString text to the buffer.
                        pinBuffer.append(obj.toString());
                        passcodeIndicator.setIndicatorLevel(pinBuffer.length());
                        // A stage is judged only at exactly the indicator length: with a four-dot
                        // indicator, the fourth digit triggers the check below.
                        if (pinBuffer.length() == passcodeIndicator.getIndicatorLength()) {
                            if (isPasswordShown()) {
                                // A match moves to the new-PIN stage with an empty buffer; a miss
                                // empties the buffer, signals wrongPasscode and stays on this
                                // stage.
                                if (pinBuffer.toString().equals(AppSettings.getPrivateVideoFolderPassword())) {
                                    showNewPinState();
                                    pinBuffer = new StringBuilder();
                                    passcodeIndicator.setIndicatorLevel(pinBuffer.length());
                                } else {
                                    pinBuffer = new StringBuilder();
                                    passcodeIndicator.wrongPasscode();
                                }
                            } else if (isNewPinShown()) {
                                // The first new entry is kept without any check, and the confirm
                                // prompt follows.
                                firstPin = pinBuffer.toString();
                                pinBuffer = new StringBuilder();
                                passcodeIndicator.setIndicatorLevel(pinBuffer.length());
                                showConfirmState();
                            } else {
                                if (pinBuffer.toString().equals(firstPin)) {
                                    // Stored only when the confirm entry equals firstPin.
                                    AppSettings.setPrivateVideoFolderPassword(firstPin);
                                    if (listener != null)
                                        listener.onPinSet();
                                } else {
                                    // On mismatch both entries are dropped and the flow restarts
                                    // at the new-PIN stage; the current password is not asked for
                                    // again.
                                    pinBuffer = new StringBuilder();
                                    firstPin = "";
                                    passcodeIndicator.wrongPasscode();
                                    showNewPinState();
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * The confirm stage has no check of its own: the dial pad handler treats any state where
     * neither the password prompt nor the new-PIN prompt is visible as confirmation.
     */
    public void showConfirmState() {
        passwordText.setVisibility(GONE);
        newPasswordText.setVisibility(GONE);
        confirmPasswordText.setVisibility(VISIBLE);
    }

    public void showNewPinState() {
        passwordText.setVisibility(GONE);
        newPasswordText.setVisibility(VISIBLE);
        confirmPasswordText.setVisibility(GONE);
    }

    public boolean isPasswordShown() {
        return passwordText.getVisibility() == VISIBLE;
    }

    public boolean isNewPinShown() {
        return newPasswordText.getVisibility() == VISIBLE;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_back) {
            if (listener != null) {
                listener.onModifyPinBack();
            }
        }
    }

    public void setOnModifyPinViewListener(ModifyPinListener modifyPinListener) {
        this.listener = modifyPinListener;
    }

    /**
     * onPinSet follows the save of the new PIN; the other two come from the forgot link and the
     * back button.
     */
    public interface ModifyPinListener {
        void onPinSet();

        void onForgotPassword();

        void onModifyPinBack();
    }
}
