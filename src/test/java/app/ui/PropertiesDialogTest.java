/*
 * Checks the properties dialog in both of its modes. With one video it fills the detail rows from
 * the item and hides album, artist and the summary block. With several it hides the detail block
 * and shows the count and total size strings it was given.
 */
package app.ui;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import model.VideoItem;

@RunWith(RobolectricTestRunner.class)
public class PropertiesDialogTest {

    @Test
    public void oneVideoShowsItsDetailsAndHidesEmptyRows() {
        VideoItem video = new VideoItem();
        video.setDisplayName("clip.mp4");
        video.setPath("/sdcard/Movies/clip.mp4");
        // 3,000,000 bytes is expected as "3.00 MB", so this dialog counts a megabyte as 1,000,000
        // bytes (1,048,576 would give 2.86).
        video.setSize(3000000);
        video.setResolution("1280x720");
        // 65,000 ms is 65 s, shown as "01:05".
        video.setDuration(65000);
        // Only the year at characters 6 to 10 is checked, so the test does not depend on the day
        // or month format. 1700000000 gives 2023 only when it is read as seconds.
        video.setDateAdded(1700000000L);
        // Type 0 with a video selects the single-item layout; the count and total strings are left
        // empty because that layout does not show them.
        PropertiesDialog dialog = DialogHost.start().show(PropertiesDialog.newInstance(0, video, "", ""));
        assertEquals("clip.mp4", dialog.fileText.getText().toString());
        assertEquals("/sdcard/Movies/clip.mp4", dialog.locationText.getText().toString());
        assertEquals("3.00 MB", dialog.sizeText.getText().toString());
        assertEquals(".mp4", dialog.formatText.getText().toString());
        assertEquals("1280x720", dialog.resolutionText.getText().toString());
        assertEquals("01:05", dialog.lengthText.getText().toString());
        assertEquals("2023", dialog.dateText.getText().toString().substring(6, 10));
        // No album or artist was set on the item, so their rows are expected to be hidden rather
        // than shown blank.
        assertEquals(View.GONE, dialog.albumRow.getVisibility());
        assertEquals(View.GONE, dialog.artistRow.getVisibility());
        assertEquals(View.GONE, dialog.multipleDetailLayout.getVisibility());
    }

    @Test
    public void severalVideosShowCountAndTotalSize() {
        // Type 1 passes no video, only the ready-made count and total strings, which the dialog is
        // expected to show as given.
        PropertiesDialog dialog = DialogHost.start().show(PropertiesDialog.newInstance(1, null, "2 videos", "4.50 MB"));
        assertEquals(View.GONE, dialog.singleDetailLayout.getVisibility());
        assertEquals(View.VISIBLE, dialog.multipleDetailLayout.getVisibility());
        assertEquals("2 videos", dialog.quantityText.getText().toString());
        assertEquals("4.50 MB", dialog.totalSizeText.getText().toString());
    }
}
