/*
 * Shows a yes/no alert whose title and message come from the arguments that newInstance packs into
 * a bundle. When OK is pressed, that same bundle is handed back through ConfirmListener, so any
 * extra keys the caller added travel with the confirmation. The listener is found in onAttach: the
 * parent fragment is checked first, then the host activity. Cancel only dismisses the dialog.
 */
package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import model.VideoItem;

import com.jalveren.ultrahdplayer.video.downloader.R;

public class ConfirmDialog extends DialogFragment {

    /**
     * Stays null when neither the parent fragment nor the activity implements ConfirmListener; OK
     * then only dismisses the dialog.
     */
    private ConfirmListener listener;

    public interface ConfirmListener {
        void onConfirmed(Bundle result);
    }

    public ConfirmDialog() {
    }

    /**
     * The caller's bundle is extended in place, not copied. Its own keys come back in onConfirmed,
     * and any existing "ext_title", "ext_message" or "ext_type_warning" entries are overwritten.
     */
    public static ConfirmDialog newInstance(int typeWarning, String title, String message, Bundle data) {
        ConfirmDialog dialog = new ConfirmDialog();
        if (data == null) {
            data = new Bundle();
        }
        data.putString("ext_title", title);
        data.putString("ext_message", message);
        data.putInt("ext_type_warning", typeWarning);
        dialog.setArguments(data);
        return dialog;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A hosting fragment wins over the activity, so a dialog shown from a child fragment
        // manager reports to that fragment.
        if (getParentFragment() instanceof ConfirmListener) {
            this.listener = (ConfirmListener) getParentFragment();
        } else if (getActivity() instanceof ConfirmListener) {
            this.listener = (ConfirmListener) getActivity();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        requireActivity().getLayoutInflater();
        // Without arguments the alert has no title or message but still shows both buttons.
        if (getArguments() != null) {
            String title = getArguments().getString("ext_title");
            String message = getArguments().getString("ext_message");
            try {
                VideoItem videoItem = (VideoItem) getArguments().getSerializable("ext_data");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            int warningType = getArguments().getInt("ext_type_warning", -1);
            builder.setTitle(title).setMessage(message);
        }

        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    // This is the bundle built in newInstance, including the title, message and
                    // warning-type keys. The empty fallback means onConfirmed never receives null.
                    Bundle args = getArguments();
                    if (args == null) {
                        args = new Bundle();
                    }
                    listener.onConfirmed(args);
                }
                dialog.dismiss();
            }
        });
        return builder.create();
    }
}
