/*
 * Checks the saved-status image viewer: sharing to WhatsApp, through a chooser and as a set-as
 * target, then deleting after the confirmation dialog. SavedStatusFragment.loadSavedFiles fills
 * Constants.savedItems before the viewer opens, so no main screen is needed. The database row
 * inserted up front is the one the delete must remove.
 */
package com.jalveren.ultrahdplayer.video.downloader.appcontent.WhatsAppStory.W_activity;

import static com.jalveren.ultrahdplayer.video.downloader.appcontent.WhatsAppStory.W_utils.StatusTestSupport.makeFile;
import static com.jalveren.ultrahdplayer.video.downloader.appcontent.WhatsAppStory.W_utils.StatusTestSupport.savedDir;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.jalveren.ultrahdplayer.video.downloader.R;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.WhatsAppStory.W_utils.Constants;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.WhatsAppStory.W_utils.SaveItemDatabase;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.WhatsAppStory.W_utils.StatusTestSupport;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import app.statusviewer.SavedStatusFragment;

@RunWith(RobolectricTestRunner.class)
public class UR_SaveImageViewerActivityTest {

    @Before
    public void setUp() {
        StatusTestSupport.setUp();
    }

    @After
    public void tearDown() {
        StatusTestSupport.closeViewers();
    }

    @Test
    public void sharesToWhatsAppAndDeletesAfterConfirming() throws Exception {
        // There are two saved files with modified times 1000 and 2000. The viewer, opened without
        // an intent, acts on wa_img_1.jpg, as the set-as path check shows.
        File saved = makeFile(savedDir(), "wa_img_1.jpg", 1000);
        makeFile(savedDir(), "wa_video_2.mp4", 2000);
        SaveItemDatabase db = new SaveItemDatabase(org.robolectric.RuntimeEnvironment.getApplication());
        // The row pairs the original status name with the saved file name, and the delete check
        // looks it up by the saved name.
        db.insertSavedItem("a.jpg", "wa_img_1.jpg");
        // The shared saved list is filled directly from the saved folder.
        new SavedStatusFragment().loadSavedFiles(Constants.savedItems);
        UR_SaveImageViewerActivity viewer = StatusTestSupport.openViewer(UR_SaveImageViewerActivity.class, null);

        StatusTestSupport.installWhatsApp();
        viewer.findViewById(R.id.btnWhatsApp).performClick();
        Intent sent = shadowOf(viewer).getNextStartedActivity();
        assertEquals("com.whatsapp", sent.getPackage());
        viewer.findViewById(R.id.btnShare).performClick();
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        viewer.findViewById(R.id.btnprofile).performClick();
        // Set-as goes through a chooser started for a result. Its inner ATTACH_DATA intent carries
        // the saved file as its data.
        Intent setAs = (Intent) shadowOf(viewer).getNextStartedActivityForResult().intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
        assertTrue(setAs.getData().getPath().endsWith("/wa_img_1.jpg"));

        viewer.findViewById(R.id.btnDelete).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Nothing is deleted until the dialog's positive button is pressed. The queued tasks then
        // run before the file, row and finishing checks.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StatusTestSupport.runTasks();
        assertFalse(saved.exists());
        assertFalse(db.isSavedNameExists("wa_img_1.jpg"));
        // A completed delete closes the viewer.
        assertTrue(viewer.isFinishing());
    }
}
