/*
 * Runs the private-folder PIN flow. On creation it finds the PIN sub-views, registers itself as
 * their listener, and shows one sub-view chosen from the "ext_action" extra and whether a password
 * is stored. Callbacks from those views either switch which sub-view is visible or close the
 * screen. After a PIN is entered or a recovery email is confirmed, routeAfterAction asks the
 * presenter to lock what PlaybackDataHolder holds, then opens the private videos screen.
 */
package com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.ui.activity.setenterpin;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProviders;

import app.util.AppSettings;
import app.util.VideoRepositoryProvider;

import com.solrivex.mobile.view.passcode.PasscodeView;
import com.jalveren.ultrahdplayer.video.downloader.R;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.PlaybackDataHolder;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.ui.activity.privatevideos.UR_PrivateVideosActivity;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.ui.components.EnterPinView;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.ui.components.ModifyPinView;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.ui.components.SetEmailView;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.ui.components.SetPinView;

import ui.base.MvpActivity;
import passcode.PasscodeAdapter;

public class UR_SetEnterPinActivity extends MvpActivity<androidx.appcompat.app.AppCompatActivity, SetEnterPinPresenter>
        implements SetPinView.SetPinViewListener, SetEmailView.SetEmailViewListener,
        EnterPinView.EnterPinListener, ModifyPinView.ModifyPinListener {

    public SetPinView           setPinView;
    public SetEmailView         setEmailView;
    public EnterPinView         enterPinView;
    public ModifyPinView        modifyPinView;
    public PasscodeView         passcodeView;
    private PasscodeAdapter     passcodeAdapter;
    /**
     * Static, so the value is shared by every instance of this screen; it is set true on the
     * forgot-password path and false after a new passcode is confirmed.
     */
    public static boolean awaitingEmail;

    @Override
    public void onPresenterReady() {
        enterPinView    = findViewById(R.id.enter_pin_view);
        modifyPinView   = findViewById(R.id.modify_pin_view);
        passcodeView    = findViewById(R.id.passcode_view);
        setEmailView    = findViewById(R.id.set_email_view);
        setPinView      = findViewById(R.id.set_pin_view);

        passcodeAdapter = new PasscodeAdapter(this);
        passcodeView.setAdapter(passcodeAdapter);

        bindListeners();
    }

    /**
     * Action 1 locks the held folders, action 2 locks the held search results, and any other value
     * (a missing extra gives -1) locks nothing. In every case the private videos screen opens and
     * this one finishes, so Back does not return here.
     */
    private void routeAfterAction() {
        if (getIntent() != null) {
            int action = getIntent().getIntExtra("ext_action", -1);
            if (action == 1) {
                presenter.lockFolders(PlaybackDataHolder.getInstance().getFolders());
            } else if (action == 2) {
                presenter.lockVideos(PlaybackDataHolder.getInstance().getSearchResults());
            }
        }

        startActivity(new Intent(this, UR_PrivateVideosActivity.class));
        finish();
    }

    @Override
    public SetEnterPinPresenter createPresenter() {
        return ViewModelProviders.of(
                this,
                new SetEnterPinPresenterFactory(VideoRepositoryProvider.getDataSource(this))
        ).get(SetEnterPinPresenter.class);
    }

    public void bindListeners() {
        setPinView.setOnBackButtonClickListener(view -> finish());
        setPinView.setOnSetPinViewListener(this);
        setEmailView.setOnSetEmailViewListener(this);
        enterPinView.setOnEnterPinViewListener(this);
        modifyPinView.setOnModifyPinViewListener(this);
    }

    @Override
    public void onPinSet() {
        Toast.makeText(this, getString(R.string.modify_pin_success), Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void onPinCompleted() {
        routeAfterAction();
    }

    @Override
    public void onForgotPassword() {
        // Hides every other sub-view so only the email view is visible, with the static flag
        // marking recovery mode.
        setEmailView.headerText.setText("Enter your recovery email address.");
        awaitingEmail = true;
        setPinView.setVisibility(View.GONE);
        setEmailView.setVisibility(View.VISIBLE);
        enterPinView.setVisibility(View.GONE);
        modifyPinView.setVisibility(View.GONE);
    }

    @Override
    public void onEnterPinForgotPassword() {
        // Opens a fresh copy of this screen with action 0, which showInitialView turns into the
        // modify view; this instance stays on the back stack.
        Intent intent = new Intent(this, UR_SetEnterPinActivity.class);
        intent.putExtra("ext_action", 0);
        startActivity(intent);
    }

    @Override
    public void onEmailCancelled() {
        onBackPressed();
    }

    @Override
    public void onEmailConfirmed() {
        routeAfterAction();
    }

    @Override
    public void onPasscodeConfirmed(String pin) {
        // The new PIN reaches SetEmailView through a static field rather than an argument, so
        // every email view instance sees the same value.
        setPinView.setVisibility(View.GONE);
        setEmailView.setVisibility(View.VISIBLE);
        enterPinView.setVisibility(View.GONE);
        modifyPinView.setVisibility(View.GONE);
        awaitingEmail = false;
        SetEmailView.previewPin = pin;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for the email view's owner-confirmation request is forwarded;
        // other codes and cancelled results stop after the superclass call.
        if (requestCode == SetEmailView.REQUEST_CONFIRM_OWNER && resultCode == RESULT_OK)
            setEmailView.onOwnerConfirmed();
    }

    @Override
    public void onModifyPinClicked() {
        // Unlike the forgot-password path, this instance finishes after starting the action 0
        // screen.
        Intent intent = new Intent(this, UR_SetEnterPinActivity.class);
        intent.putExtra("ext_action", 0);
        startActivity(intent);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated first because onPresenterReady finds its views in it, and
        // showInitialView then uses those fields.
        setContentView(R.layout.ur_activity_set_enter_pin);

        onPresenterReady();

        showInitialView();
    }

    private void showInitialView() {
        // Example: action 0 shows only the modify view; with no extra and an empty stored password
        // the set-PIN view is shown; with a stored password the enter-PIN view is shown. Only the
        // first branch sets modifyPinView, so the other two branches leave it as the layout sets
        // it.
        int action = -1;
        if (getIntent() != null)
            action = getIntent().getIntExtra("ext_action", -1);

        if (action == 0) {
            // Launch screen for setting or updating pin
            setPinView.setVisibility(View.GONE);
            setEmailView.setVisibility(View.GONE);
            enterPinView.setVisibility(View.GONE);
            modifyPinView.setVisibility(View.VISIBLE);
        } else if (TextUtils.isEmpty(AppSettings.getPrivateVideoFolderPassword())) {
            // Launch screen for setting up pin
            setPinView.setVisibility(View.VISIBLE);
            setEmailView.setVisibility(View.GONE);
            enterPinView.setVisibility(View.GONE);
        } else {
            // Launch screen for entering pin
            setPinView.setVisibility(View.GONE);
            setEmailView.setVisibility(View.GONE);
            enterPinView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBack() {
        finish();
    }

    @Override
    public void onModifyPinBack() {
        finish();
    }
}
