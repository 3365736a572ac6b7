/*
 * Checks the confirm dialog shown from a host fragment. OK must hand the host one bundle holding
 * the warning type, title, message and every extra passed in. Cancel must close the dialog without
 * any answer.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConfirmDialogTest {

    /**
     * Builds the dialog with type 1, a title, a message and a folder extra, then returns the
     * AlertDialog so tests can press its buttons.
     */
    private AlertDialog open(DialogHost host) {
        Bundle data = new Bundle();
        data.putString("ext_folder", "Camera");
        return (AlertDialog) host.show(ConfirmDialog.newInstance(1, "Lock", "Move them?", data)).getDialog();
    }

    @Test
    public void okAnswersTheParentWithItsArguments() {
        DialogHost host = DialogHost.start();
        open(host).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The answer is read only after the main looper idles, so work the click posted has run
        // before the bundle is checked.
        DialogHost.idle();
        // The dialog's own arguments come back under ext_type_warning, ext_title and ext_message,
        // next to the caller's ext_folder entry.
        assertEquals(1, host.confirmed.getInt("ext_type_warning"));
        assertEquals("Lock", host.confirmed.getString("ext_title"));
        assertEquals("Move them?", host.confirmed.getString("ext_message"));
        assertEquals("Camera", host.confirmed.getString("ext_folder"));
    }

    @Test
    public void cancelClosesWithoutAnswer() {
        DialogHost host = DialogHost.start();
        AlertDialog dialog = open(host);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        DialogHost.idle();
        // No callback ran, so confirmed keeps its initial null.
        assertNull(host.confirmed);
        assertFalse(dialog.isShowing());
    }
}
