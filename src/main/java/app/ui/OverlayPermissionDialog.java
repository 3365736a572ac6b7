/*
 * Asks the user to grant permission to draw over other apps, using a custom dialog layout with its
 * own OK and Cancel views. OK opens the system settings screen for this package on API 23 and
 * above and then dismisses. Cancel just dismisses. The settings screen is started from the host
 * activity, so the activity receives the result, not this fragment.
 */
package app.ui;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.DialogFragment;

import com.jalveren.ultrahdplayer.video.downloader.R;

public class OverlayPermissionDialog extends DialogFragment {

    /**
     * The view fields are bound in onCreateDialog and stay null until the dialog is first built.
     */
    public TextView cancelButton;

    public AppCompatImageView exampleImage;

    public TextView messageView;

    public TextView okButton;

    public OverlayPermissionDialog() {
    }

    public static OverlayPermissionDialog newInstance() {
        OverlayPermissionDialog dialog = new OverlayPermissionDialog();
        dialog.setArguments(new Bundle());
        return dialog;
    }

    /**
     * Starting the screen on the activity routes the result to the activity's onActivityResult
     * under request code 2084. The package URI opens the settings page for this app directly.
     */
    private void requestOverlayPermission() {
        requireActivity().startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + requireActivity().getPackageName())), 2084);
    }

    public void onCancelClicked(View view) {
        dismiss();
    }

    public void onOkClicked(View view) {
        // Settings.ACTION_MANAGE_OVERLAY_PERMISSION exists only from API 23 (M). On older versions
        // OK only closes the dialog.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestOverlayPermission();
        }
        dismiss();
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        LayoutInflater inflater = requireActivity().getLayoutInflater();
        // The view is inflated with no parent because the AlertDialog supplies its own container
        // through setView.
        View v = inflater.inflate(R.layout.ur_dialog_warning_overlay_permission, null, false);
        this.cancelButton = (TextView) v.findViewById(R.id.btn_cancel);
        this.okButton = (TextView) v.findViewById(R.id.btn_ok);
        this.exampleImage = (AppCompatImageView) v.findViewById(R.id.img_example);
        this.messageView = (TextView) v.findViewById(R.id.txt_message);
        builder.setView(v);
        // The layout's own button views replace the builder's buttons, so each one must dismiss
        // the dialog itself.
        this.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                onCancelClicked(view);
            }
        });
        this.okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                onOkClicked(view);
            }
        });
        return builder.create();
    }
}
