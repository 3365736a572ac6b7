/*
 * Drives the PIN activity under Robolectric through its four views: setting a new PIN, entering
 * the stored PIN, modifying it, and the recovery-email view. Each test opens the activity with or
 * without an "ext_action" extra, presses keypad children, and then checks view state, AppSettings,
 * the static SetEmailView.previewPin and the next started activity. The helpers keep each step
 * short: type maps characters to keypad child indices, idle lets delayed main-looper work such as
 * the shake animation finish, and email fills the field and presses next. AppSettings values set
 * in one test are read back through later opens within that same test.
 */
package com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.ui.activity.setenterpin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.jalveren.ultrahdplayer.video.downloader.R;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.PlaybackDataHolder;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.ui.activity.privatevideos.UR_PrivateVideosActivity;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.ui.components.ClickableDrawableEditText;
import com.jalveren.ultrahdplayer.video.downloader.appcontent.videoplayer.ui.components.SetEmailView;
import com.solrivex.mobile.view.passcode.PasscodeView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Collections;

import app.util.AppSettings;
import app.util.StoragePaths;
import app.video.repository.MediaStoreTestSupport;
import model.VideoItem;

// the PIN screen and its four views
@RunWith(RobolectricTestRunner.class)
public class UR_SetEnterPinActivityTest {
    /**
     * Robolectric's application, used as the context for intents, string resources and system
     * services.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Runs before every test, ahead of any activity being opened.
        MediaStoreTestSupport.setUp(false);
    }

    /**
     * Without an action the extra is left off, so the activity chooses its view from whether a PIN
     * is stored. These tests pass 0 to reach the modify view and 2 for the parked-video run.
     * setup() takes the activity through create, start and resume, so its views are ready to
     * click.
     */
    private UR_SetEnterPinActivity open(Integer action) {
        Intent intent = new Intent(app, UR_SetEnterPinActivity.class);
        if (action != null) intent.putExtra("ext_action", action);
        return Robolectric.buildActivity(UR_SetEnterPinActivity.class, intent).setup().get();
    }

    // keys of the pad: 1-9 at 0-8, 0 at 10, '<' (delete) at 11
    private static void type(PasscodeView pad, String keys) {
        for (char c : keys.toCharArray()) {
            // '1' to '9' minus '1' gives children 0 to 8, so '4' presses child 3. '0' presses
            // child 10 and '<' presses child 11. Child 9 is never pressed, and any other character
            // would produce a wrong index.
            pad.getChildAt(c == '<' ? 11 : c == '0' ? 10 : c - '1').performClick();
        }
    }

    private static void idle() {
        // Runs queued and delayed main-looper tasks due within one second, such as the end of a
        // shake animation, which resets the indicator.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void email(UR_SetEnterPinActivity a, String text) {
        // The text has to be set before the click, because pressing next reads the field.
        a.setEmailView.emailEditText.setText(text);
        a.setEmailView.nextButton.performClick();
    }

    private static String error(SetEmailView view) {
        // String.valueOf turns a null error into "null", so a missing error fails the equality
        // check instead of throwing.
        return String.valueOf(view.emailLayout.getError());
    }

    private static void assertStarted(UR_SetEnterPinActivity a, Class<?> screen, int action) {
        // Pops the next queued intent. If the activity started nothing, next is null and the
        // following line throws.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // The default -1 means that passing -1 asserts the intent carried no "ext_action" extra at
        // all.
        assertEquals(action, next.getIntExtra("ext_action", -1));
    }

    @Test
    public void gateShowsTheViewForTheState() {
        // No PIN is stored yet, so only the set view is visible.
        UR_SetEnterPinActivity first = open(null);
        assertEquals(View.VISIBLE, first.setPinView.getVisibility());
        assertEquals(View.GONE, first.enterPinView.getVisibility());
        assertEquals(View.GONE, first.modifyPinView.getVisibility());
        // Once a PIN is stored, an open without an action shows the enter view, while action 0
        // shows the modify view.
        AppSettings.setPrivateVideoFolderPassword("1234");
        UR_SetEnterPinActivity locked = open(null);
        assertEquals(View.VISIBLE, locked.enterPinView.getVisibility());
        assertEquals(View.GONE, locked.setPinView.getVisibility());
        assertEquals(View.VISIBLE, open(0).modifyPinView.getVisibility());
    }

    @Test
    public void setPinDeletesConfirmsAndShakesOnMismatch() {
        UR_SetEnterPinActivity a = open(null);
        // Presses 1 and 2, then deletes one digit, leaving the buffer at "1" and the indicator at
        // level 1.
        type(a.setPinView.dialPad, "12<");
        assertEquals("1", a.setPinView.firstPasscode.toString());
        assertEquals(1, a.setPinView.passcodeIndicator.getIndicatorLevel());
        // "234" completes 1234 as the first entry, so the view switches to confirming and the
        // indicator is cleared to 0.
        type(a.setPinView.dialPad, "234");
        assertTrue(a.setPinView.isConfirming());
        assertEquals(0, a.setPinView.passcodeIndicator.getIndicatorLevel());
        // The mismatched confirmation 5678 starts the shake. After idle() the indicator is back at
        // 0, the view is still confirming, and the email view stays hidden.
        type(a.setPinView.dialPad, "5678");
        assertTrue(a.setPinView.passcodeIndicator.isAnimationInProgress());
        idle();
        assertEquals(0, a.setPinView.passcodeIndicator.getIndicatorLevel());
        assertTrue(a.setPinView.isConfirming());
        assertEquals(View.GONE, a.setEmailView.getVisibility());
        // A matching confirmation shows the email view and publishes the PIN through the static
        // SetEmailView.previewPin.
        type(a.setPinView.dialPad, "1234");
        assertEquals(View.VISIBLE, a.setEmailView.getVisibility());
        assertEquals("1234", SetEmailView.previewPin);
        // A fresh activity shows that the back button on the set view finishes the screen.
        UR_SetEnterPinActivity other = open(null);
        other.setPinView.backButton.performClick();
        assertTrue(other.isFinishing());
    }

    @Test
    public void recoveryEmailSavesPinAndOpensPrivateList() {
        UR_SetEnterPinActivity a = open(null);
        // Eight digits give the entry and the confirmation in a single call.
        type(a.setPinView.dialPad, "12341234");
        // "abc" fails the address format check and sets the invalid-email error.
        email(a, "abc");
        assertEquals(app.getString(R.string.invalid_email_address), error(a.setEmailView));
        // The first valid address clears the field and relabels the button "done". A second entry
        // must then match it.
        email(a, "a@b.com");
        assertEquals("", a.setEmailView.emailEditText.getText().toString());
        assertEquals(app.getString(R.string.done), a.setEmailView.nextButton.getText().toString());
        // A different second address sets the mismatch error and stores nothing.
        email(a, "x@b.com");
        assertEquals(app.getString(R.string.email_does_not_match), error(a.setEmailView));
        assertTrue(TextUtils.isEmpty(AppSettings.getPrivateVideoFolderPassword()));
        // The matching confirmation stores the PIN and the email, starts the private list without
        // an action extra, and finishes the screen.
        email(a, "a@b.com");
        assertEquals("1234", AppSettings.getPrivateVideoFolderPassword());
        assertEquals("a@b.com", AppSettings.getPrivateVideoFolderEmail());
        assertStarted(a, UR_PrivateVideosActivity.class, -1);
        assertTrue(a.isFinishing());
    }

    @Test
    public void clearIconEmptiesTheFieldWhereverItSits() {
        ClickableDrawableEditText field = open(null).setEmailView.emailEditText;
        field.setText("a@b.com");
        // Placing the field at left 100 and right 400 gives it a width of 300. The touch x of 299
        // minus the right padding lies in the padding area where the icon sits. Event coordinates
        // are view-local, so the 100 offset must not affect the hit.
        field.layout(100, 0, 400, 60);
        long now = SystemClock.uptimeMillis();
        float x = field.getWidth() - field.getPaddingRight() - 1;
        field.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 30, 0));
        assertEquals("", field.getText().toString());
    }

    @Test
    public void parkedVideosAreLockedOnceThePinIsSetOrEntered() throws Exception {
        // A real file under external storage stands as the parked video, published through
        // PlaybackDataHolder's search results.
        File video = new File(Environment.getExternalStorageDirectory(), "Movies/locked.mp4");
        video.getParentFile().mkdirs();
        assertTrue(video.createNewFile());
        VideoItem item = new VideoItem();
        item.setPath(video.getAbsolutePath());
        PlaybackDataHolder.getInstance().setSearchResults(Collections.singletonList(item));
        // Action 2 is the mode in which completing the PIN flow moves the parked videos into the
        // private folder.
        UR_SetEnterPinActivity a = open(2);
        type(a.setPinView.dialPad, "12341234");
        email(a, "a@b.com");
        // The first call enters the address and the second confirms it, which completes the flow.
        email(a, "a@b.com");
        File locked = new File(StoragePaths.privateFolderPath, "locked.mp4");
        // The move finishes on its own schedule, so this polls up to 50 times at 100 ms (about 5
        // s), idling the main looper each time so posted callbacks run.
        for (int i = 0; i < 50 && !locked.exists(); i++) {
            Thread.sleep(100);
            idle();
        }
        assertTrue(locked.exists());
        // The source file is gone, which shows the video was moved rather than copied.
        assertFalse(video.exists());

        // with a PIN already set, entering it locks the parked videos too
        item.setPath(video.getAbsolutePath());
        // Points the item back at the original location and recreates the file there, so the
        // second flow has something to move.
        assertTrue(video.createNewFile());
        PlaybackDataHolder.getInstance().setSearchResults(Collections.singletonList(item));
        // With a PIN already stored, action 2 opens the enter view, and the correct PIN alone
        // triggers the move.
        type(open(2).enterPinView.dialPad, "1234");
        // "locked.mp4" already exists in the private folder, so the test expects the second copy
        // under the suffixed name "locked0.mp4" instead of an overwrite.
        File lockedAgain = new File(StoragePaths.privateFolderPath, "locked0.mp4");
        for (int i = 0; i < 50 && !lockedAgain.exists(); i++) {
            Thread.sleep(100);
            idle();
        }
        assertTrue(lockedAgain.exists());
    }

    @Test
    public void enterPinOpensListOrShakes() {
        AppSettings.setPrivateVideoFolderPassword("1234");
        UR_SetEnterPinActivity a = open(null);
        // A wrong PIN clears the buffer, shakes, and starts no activity.
        type(a.enterPinView.dialPad, "1111");
        assertEquals("", a.enterPinView.pinBuffer.toString());
        assertTrue(a.enterPinView.passcodeIndicator.isAnimationInProgress());
        assertNull(shadowOf(a).getNextStartedActivity());
        idle();
        assertEquals(0, a.enterPinView.passcodeIndicator.getIndicatorLevel());
        // After the shake ends, the stored PIN opens the private list without an action extra.
        type(a.enterPinView.dialPad, "1234");
        assertStarted(a, UR_PrivateVideosActivity.class, -1);
        assertTrue(a.isFinishing());
    }

    @Test
    public void modifyPinChecksCurrentThenConfirmsNew() {
        AppSettings.setPrivateVideoFolderPassword("1234");
        UR_SetEnterPinActivity a = open(0);
        // A wrong current PIN shakes, and after idle() the current-PIN step is still shown.
        type(a.modifyPinView.dialPad, "0000");
        idle();
        assertTrue(a.modifyPinView.isPasswordShown());
        // 1234 is the correct current PIN and 5678 the new one, which brings up the confirm step.
        type(a.modifyPinView.dialPad, "12345678");
        assertEquals(View.VISIBLE, a.modifyPinView.confirmPasswordText.getVisibility());
        // A mismatched confirmation shakes and returns to the new-PIN step.
        type(a.modifyPinView.dialPad, "9999");
        idle();
        assertTrue(a.modifyPinView.isNewPinShown());
        // The new PIN followed by its confirmation stores 5678, shows the success toast and
        // finishes.
        type(a.modifyPinView.dialPad, "56785678");
        assertEquals("5678", AppSettings.getPrivateVideoFolderPassword());
        assertEquals(app.getString(R.string.modify_pin_success), ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
    }

    @Test
    public void forgotPinRevealsItForTheStoredEmailOnceTheScreenLockConfirmsTheOwner() {
        AppSettings.setPrivateVideoFolderPassword("1234");
        AppSettings.setPrivateVideoFolderEmail("a@b.com");
        UR_SetEnterPinActivity enter = open(null);
        // Forgot on the enter view starts this activity again with action 0, the modify view.
        enter.enterPinView.forgotText.performClick();
        assertStarted(enter, UR_SetEnterPinActivity.class, 0);
        UR_SetEnterPinActivity modify = open(0);
        modify.modifyPinView.forgotText.performClick();
        assertEquals(View.VISIBLE, modify.setEmailView.getVisibility());
        // An address other than the stored one gets the literal error text.
        email(modify, "z@b.com");
        assertEquals("Please enter valid email address!", error(modify.setEmailView));
        // The right address with no secure screen lock keeps the PIN hidden and asks for a screen
        // lock.
        email(modify, "a@b.com");
        assertFalse(modify.setEmailView.remindPinText.getText().toString().contains("1234"));
        assertEquals("Please set a screen lock to recover your PIN!", error(modify.setEmailView));
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsDeviceSecure(true);
        // With a secure keyguard the right address starts a confirmation activity for result, and
        // the PIN is still hidden at that point.
        email(modify, "a@b.com");
        assertFalse(modify.setEmailView.remindPinText.getText().toString().contains("1234"));
        Intent confirm = shadowOf(modify).getNextStartedActivityForResult().intent;
        // A cancelled confirmation reveals nothing.
        shadowOf(modify).receiveResult(confirm, Activity.RESULT_CANCELED, null);
        assertFalse(modify.setEmailView.remindPinText.getText().toString().contains("1234"));
        // Only RESULT_OK reveals the PIN and the button that reopens the modify view.
        shadowOf(modify).receiveResult(confirm, Activity.RESULT_OK, null);
        assertEquals(app.getString(R.string.your_pin_is) + " 1234", modify.setEmailView.remindPinText.getText().toString());
        assertEquals(View.VISIBLE, modify.setEmailView.modifyPinButton.getVisibility());
        modify.setEmailView.modifyPinButton.performClick();
        assertStarted(modify, UR_SetEnterPinActivity.class, 0);
        assertTrue(modify.isFinishing());
    }
}
