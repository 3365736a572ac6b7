/*
 * Checks the rename dialog. It prefills the old name and title, then answers the host with the
 * request id and a trimmed name whose reserved characters are replaced. An empty name only shows a
 * toast and sends nothing.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RenameDialogTest {

    private RenameDialog open(DialogHost host) {
        Bundle args = new Bundle();
        args.putString("ext_old_name", "clip");
        // Request id 7 should come back unchanged as the host's nameType.
        return host.show(RenameDialog.newInstance(7, args, "Rename"));
    }

    @Test
    public void prefillsAndAnswersTheTrimmedSafeName() {
        DialogHost host = DialogHost.start();
        RenameDialog dialog = open(host);
        assertEquals("clip", dialog.nameInput.getText().toString());
        assertEquals("Rename", dialog.titleText.getText().toString());
        // The spaces at both ends are trimmed, and each of the nine characters \ / : * ? " < > |
        // becomes +, giving a+b+c+d+e+f+g+h+i+j.
        dialog.nameInput.setText("  a\\b/c:d*e?f\"g<h>i|j  ");
        dialog.confirmButton.performClick();
        DialogHost.idle();
        assertEquals(7, host.nameType);
        assertEquals("a+b+c+d+e+f+g+h+i+j", host.named.getString("ext_name_input"));
    }

    @Test
    public void emptyNameOnlyToasts() {
        DialogHost host = DialogHost.start();
        RenameDialog dialog = open(host);
        // The test relies on the drawable at index 2 emptying the field, so the confirm that
        // follows sees an empty name.
        dialog.onDrawableClicked(2);
        dialog.confirmButton.performClick();
        assertEquals("Please Enter Name", ShadowToast.getTextOfLatestToast());
        // No extras reached the host, so the empty name stopped before any answer.
        assertNull(host.named);
    }
}
