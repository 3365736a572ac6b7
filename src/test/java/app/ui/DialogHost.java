/*
 * Lets dialog tests attach a fragment to a live activity, show a dialog in its child manager and
 * read the answers from fields. start must come before show; after show or idle the dialog's views
 * exist and any posted answer has landed.
 */
package app.ui;

import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import org.robolectric.Robolectric;

/** A screen fragment that shows the dialogs in its child manager, as the folder list does, and keeps their answers. */
public class DialogHost extends Fragment implements ConfirmDialog.ConfirmListener, NameInputListener {
    /**
     * Null until onConfirmed runs, so a test can tell "no answer" apart from an empty bundle.
     */
    Bundle confirmed;
    /**
     * -1 marks that no name answer arrived; a real answer overwrites it with the request id the
     * dialog was built with.
     */
    int nameType = -1;
    Bundle named;

    @Override
    public void onConfirmed(Bundle result) {
        confirmed = result;
    }

    @Override
    public void onNameConfirmed(int requestedAction, Bundle extras) {
        nameType = requestedAction;
        named = extras;
    }

    static DialogHost start() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        DialogHost host = new DialogHost();
        // commitNow attaches the host at once, so its child fragment manager can be used right
        // after start returns.
        activity.getSupportFragmentManager().beginTransaction().add(host, "host").commitNow();
        return host;
    }

    <T extends DialogFragment> T show(T dialog) {
        dialog.show(getChildFragmentManager(), "dialog");
        // Showing only queues a transaction; running it here means getDialog and the dialog's
        // views exist once show returns.
        getChildFragmentManager().executePendingTransactions();
        idle();
        return dialog;
    }

    static void idle() {
        // Runs every message queued on the main looper, which is where dialog clicks deliver their
        // results.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
