/*
 * A two-step email screen that works in two modes. When UR_SetEnterPinActivity.awaitingEmail is
 * set, it recovers a forgotten PIN: a typed email that matches the stored one, followed by a
 * device screen-lock confirmation, reveals the stored PIN and a modify button. Otherwise it
 * registers a recovery email: the address is typed, then typed again, and on a match the static
 * previewPin and the email are saved through AppSettings. The active step is read from the
 * visibility of enterEmailAgainText, so showEnterStep and showConfirmStep are the only switches
 * between steps.
 */
package com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.ui.components;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import res.DrawableLoader;
import app.util.AppSettings;
import app.util.AppUtils;

import com.google.android.material.textfield.TextInputLayout;
import com.jalveren.ultrahdplayer.video.downloader.R;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.ui.activity.setenterpin.UR_SetEnterPinActivity;

import java.util.Locale;

public class SetEmailView extends ConstraintLayout implements View.OnClickListener {
    /**
     * Colour of the span that highlightText puts over the PIN.
     */
    private static final int highlightColor = Color.parseColor("#ff9c0f");
    /**
     * Request code for the screen-lock confirmation; the result arrives in the hosting Activity
     * under this code.
     */
    public static final int REQUEST_CONFIRM_OWNER = 2085;
    private String email = "";

    private SetEmailViewListener listener;
    private String confirmedEmail = "";
    /**
     * Set by onOwnerConfirmed and never cleared within this view, so one screen-lock check covers
     * later Next presses.
     */
    private boolean ownerConfirmed;

    /**
     * Static, so every instance shares it. The constructor resets it to empty, and the confirm
     * step saves it as the folder password.
     */
    public static String previewPin;

    public ImageView backButton;

    public TextView modifyPinButton;

    public TextView nextButton;

    public ClickableDrawableEditText emailEditText;

    public TextInputLayout emailLayout;

    public ConstraintLayout remindEmailLayout;

    public LinearLayout toolbarLayout;

    public AppCompatTextView enterEmailText;

    public AppCompatTextView headerText;

    public AppCompatTextView enterEmailAgainText;

    public AppCompatTextView remindPinText;

    public TextView titleText;

    @SuppressLint("WrongConstant")
    private void showConfirmStep() {
        this.remindPinText.setVisibility(View.INVISIBLE);
        this.enterEmailText.setVisibility(View.INVISIBLE);
        this.enterEmailAgainText.setVisibility(View.VISIBLE);
    }

    private void showEnterStep() {
        this.remindPinText.setVisibility(View.VISIBLE);
        this.enterEmailText.setVisibility(View.VISIBLE);
        this.enterEmailAgainText.setVisibility(View.INVISIBLE);
    }

    private void onNextClicked() {
        // Recovery mode: only an address equal to the stored one proceeds; anything else sets an
        // error on the input layout.
        if (UR_SetEnterPinActivity.awaitingEmail) {
            if (isValidEmail(this.emailEditText.getText())) {
                if (this.emailEditText.getText() != null) {
                    this.email = this.emailEditText.getText().toString();
                    if (this.email.equals(AppSettings.getPrivateVideoFolderEmail())) {
                        // anyone may know the email: the device's own screen lock confirms the owner before the PIN is shown
                        if (!this.ownerConfirmed) {
                            // createConfirmDeviceCredentialIntent returns null when the device has
                            // no secure lock screen, and that case is reported as an error
                            // instead. The cast requires the view's context to be an Activity.
                            Intent confirm = ((KeyguardManager) getContext().getSystemService(Context.KEYGUARD_SERVICE))
                                    .createConfirmDeviceCredentialIntent(getContext().getString(R.string.pin_email_title), null);
                            if (confirm == null)
                                this.emailLayout.setError("Please set a screen lock to recover your PIN!");
                            else
                                ((Activity) getContext()).startActivityForResult(confirm, REQUEST_CONFIRM_OWNER);
                            return;
                        }
                        // The owner is confirmed, so show the stored PIN and hide the entry
                        // controls in favour of the modify button.
                        setPreviewPIN(AppSettings.getPrivateVideoFolderPassword());
                        this.nextButton.setVisibility(View.GONE);
                        this.emailLayout.setVisibility(View.GONE);
                        this.enterEmailText.setVisibility(View.GONE);
                        this.modifyPinButton.setVisibility(View.VISIBLE);
                    } else {
                        this.email = "str";
                        this.emailLayout.setError("Please enter valid email address!");
                    }
                } else if(this.emailEditText.getText().toString().length() < 1){
                    this.email = "str";
                    this.emailLayout.setError("Please enter your email address!");
                    return;
                }
            } else {
                this.emailLayout.setError(getContext().getString(R.string.invalid_email_address));
            }
        } else if(isConfirming()){
            String str = "";
            if(this.emailEditText.getText() != null)
                str =this.emailEditText.getText().toString();
            this.confirmedEmail = str;
            if(!TextUtils.isEmpty(email) && email.equals(confirmedEmail)) {
                // previewPin must already hold the new PIN, set through setPreviewPIN; otherwise
                // an empty value is stored.
                AppSettings.setPrivateVideoFolderPassword(previewPin);
                AppSettings.setPrivateVideoFolderEmail(email);
                if (this.listener != null)
                    this.listener.onEmailConfirmed();
            }else{
                this.emailLayout.setError(getContext().getString(R.string.email_does_not_match));

            }
        }
        else if(isValidEmail(this.emailEditText.getText())) {
            if (this.emailEditText.getText() != null)
                this.email = this.emailEditText.getText().toString();
            else
                this.email = "";
            this.nextButton.setText(getContext().getString(R.string.done));
            this.emailEditText.setText("");
            showConfirmStep();
        }else {
            this.emailLayout.setError(getContext().getString(R.string.invalid_email_address));
        }
    }

    /**
     * Searches case-insensitively using US-locale lowercasing and colours only the first
     * occurrence; the text stays plain when highlight is empty or not found. Example: text "Your
     * PIN is 1234" with highlight "1234" finds index 12 and colours characters 12 to 16.
     */
    private void highlightText(TextView textView, String text, String highlight) {
        if (textView == null || TextUtils.isEmpty(text))
            return;
        if (TextUtils.isEmpty(highlight)) {
            textView.setText(text);
            return;
        }
        SpannableString spannable = new SpannableString(text);
        Locale locale = Locale.US;
        int index = text.toLowerCase(locale).indexOf(highlight.toLowerCase(locale));
        if (index != -1) {
            spannable.setSpan(new ForegroundColorSpan(highlightColor), index, highlight.length() + index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(spannable);
            return;
        }
        textView.setText(text);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.ur_view_set_email, this, true);
        this.backButton = findViewById(R.id.btn_back);
        this.modifyPinButton = findViewById(R.id.tv_modifypin);
        this.nextButton = findViewById(R.id.btn_next);
        this.emailEditText = findViewById(R.id.edt_email);
        this.emailLayout = findViewById(R.id.edt_email_layout);
        this.remindEmailLayout = findViewById(R.id.layout_remind_email_text);
        this.toolbarLayout = findViewById(R.id.toolbar_layout);
        this.enterEmailText = findViewById(R.id.txt_enter_email);
        // headerText is the same view object as enterEmailText, not a separate one.
        this.headerText = this.enterEmailText;
        this.enterEmailAgainText = findViewById(R.id.txt_enter_email_again);
        this.remindPinText = findViewById(R.id.txt_remind_pin);
        this.titleText = findViewById(R.id.txt_title);
        this.emailEditText.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null,
                DrawableLoader.getDrawable(getContext(), R.drawable.ic_clear_black), null);
        // Start in the enter step; isConfirming depends on this visibility.
        showEnterStep();
        this.backButton.setOnClickListener(this);
        this.nextButton.setOnClickListener(this);
        this.emailEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {}

            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                // Any edit clears the previous error message.
                SetEmailView.this.emailLayout.setError("");
            }
        });
        this.emailEditText.setDrawableClickListener(new ClickableDrawableEditText.DrawableClickListener() {
                                 @Override
                                 public void onDrawableClick(int position) {
                                     // Only position 2 clears the field; other drawable positions
                                     // are ignored.
                                     if (position == 2)
                                         SetEmailView.this.emailEditText.setText("");
                                 }
                             }
        );
        this.modifyPinButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                    SetEmailView.this.listener.onModifyPinClicked();
            }
        });
    }

    private boolean isConfirming() {
        return (this.enterEmailAgainText.getVisibility() == View.VISIBLE);
    }

    /**
     * Null or empty text is invalid; otherwise the whole text must match Android's EMAIL_ADDRESS
     * pattern.
     */
    private boolean isValidEmail(CharSequence text) {
        return (!TextUtils.isEmpty(text) && Patterns.EMAIL_ADDRESS.matcher(text).matches());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_next:
                onNextClicked();
                return;
            // Back returns to the enter step, drops both entries, restores the Next label and
            // hides the keyboard before telling the listener.
            case R.id.btn_back:
                showEnterStep();
                this.email = "";
                this.confirmedEmail = "";
                this.nextButton.setText(getContext().getString(R.string.next));
                this.emailEditText.setText("");
                AppUtils.hideKeyboardFromView(getContext(), this.emailEditText);
                if (this.listener != null)
                    this.listener.onEmailCancelled();
                return;
        }
    }

    /**
     * Called once the screen-lock check succeeds. It marks the owner as confirmed and replays the
     * Next press with the current field text.
     */
    public void onOwnerConfirmed() {
        this.ownerConfirmed = true;
        onNextClicked();
    }

    public void setOnSetEmailViewListener(SetEmailViewListener listener) {
        this.listener = listener;
    }

    /**
     * Stores the PIN in the shared static field and shows it in the remind text with the PIN
     * highlighted.
     */
    public void setPreviewPIN(String pin) {
        this.previewPin = pin;
        highlightText(this.remindPinText,
                String.format(Locale.getDefault(), "%s %s", getContext().getString(R.string.your_pin_is), pin), pin);
    }

    public  SetEmailView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.previewPin = "";
        initViews(context);
    }

    public interface SetEmailViewListener {
        void onEmailCancelled();

        void onEmailConfirmed();

        void onModifyPinClicked();
    }
}
