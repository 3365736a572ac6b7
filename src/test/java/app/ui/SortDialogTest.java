/*
 * Checks the sort dialog: the order it returns, and the eight preset orders it can open with. The
 * answer arrives as arg1 of a Message bound to a main-looper Handler. The code is criterion index
 * × 2, plus 1 for decreasing, with criteria in the order name, date, size, length.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.appcompat.app.AlertDialog;

import com.jalveren.ultrahdplayer.video.downloader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SortDialogTest {
    /**
     * Stays -1 until the handler receives the dialog's message, so a missing answer fails the
     * equality checks.
     */
    private int answer = -1;

    private SortDialog open(DialogHost host, int sortType) {
        // The handler is on the main looper, so arg1 is only recorded once that looper is idled
        // after OK.
        Message message = new Handler(Looper.getMainLooper(), m -> {
            answer = m.arg1;
            return true;
        }).obtainMessage();
        return host.show(SortDialog.newInstance(sortType, message));
    }

    private void ok(SortDialog dialog) {
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The click only sends the message; idling delivers it to the handler that writes answer.
        DialogHost.idle();
    }

    @Test
    public void returnsTheChosenOrder() {
        SortDialog dialog = open(DialogHost.start(), 0);
        dialog.sizeRadio.setChecked(true);
        dialog.decreaseRadio.setChecked(true);
        assertEquals("From big to small", dialog.decreaseRadio.getText().toString());
        ok(dialog);
        // Size is criterion 2 and decreasing adds 1, so 2 × 2 + 1 = 5.
        assertEquals(5, answer);
    }

    @Test
    public void eachOfTheEightOrdersIsPresetAndReturned() {
        int[] criteria = {R.id.rd_name, R.id.rd_date, R.id.rd_size, R.id.rd_length};
        for (int type = 0; type < 8; type++) {
            SortDialog dialog = open(DialogHost.start(), type);
            // type / 2 picks the criterion and type % 2 the direction. For example, type 5 opens
            // with rd_size and decreasing checked, and returns 5.
            assertEquals(criteria[type / 2], dialog.sortRadioGroup.getCheckedRadioButtonId());
            assertTrue((type % 2 == 0 ? dialog.increaseRadio : dialog.decreaseRadio).isChecked());
            ok(dialog);
            assertEquals(type, answer);
        }
    }
}
