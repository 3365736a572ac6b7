/*
 * Drives S_ExitActivity under Robolectric. exitWith adds apps to the MoreAppsManager singleton and
 * sends a connectivity broadcast, and the tests then check the empty and grid states. They also
 * follow the exit icon and the dialog's download, rate, close and exit buttons through the intents
 * these start. An AppInfo name may carry a link after a comma: FOO has one and BAR does not, which
 * decides whether download opens that link, the installed app or a store page. S_ThankyouActivity
 * is checked to finish itself after its delay.
 */
package com.jalveren.ultrahdplayer.video.downloader.SplashExit.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalveren.ultrahdplayer.video.downloader.R;
import com.pesonal.adsdk.AppInfo;
import com.pesonal.adsdk.MoreAppsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class S_ExitActivityTest {

    /**
     * Only the part before the comma is shown as the name; the part after it is the download link.
     */
    private static final AppInfo FOO = new AppInfo("Foo,https://foo.example/", "com.foo", "http://i.example/x.png");
    private static final AppInfo BAR = new AppInfo("Bar", "com.bar", "http://i.example/y.png");

    // The exit screen after a connectivity broadcast, with these apps in MoreAppsManager.
    private S_ExitActivity exitWith(AppInfo... apps) {
        // Apps are added only after setup, so the broadcast, delivered when the main looper is
        // idled, is what makes the screen show them.
        S_ExitActivity exit = Robolectric.buildActivity(S_ExitActivity.class).setup().get();
        for (AppInfo app : apps) {
            MoreAppsManager.getInstance(exit).addApp(app);
        }
        exit.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        return exit;
    }

    private Dialog openDialog(S_ExitActivity exit) {
        // With apps listed the exit icon opens a dialog, and the latest dialog Robolectric
        // recorded is returned; with none, the same tap leaves at once.
        exit.findViewById(R.id.iv_exit).performClick();
        return ShadowDialog.getLatestDialog();
    }

    private String nextStarted(S_ExitActivity exit) {
        Intent intent = shadowOf(exit).getNextStartedActivity();
        // Explicit intents yield their class name and view intents, which have no component, yield
        // their URI, so one helper serves both.
        return intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getDataString();
    }

    @Test
    public void noAppsShowsNoInternetAndExitThanksThenCloses() {
        S_ExitActivity exit = exitWith();
        assertEquals(View.VISIBLE, exit.findViewById(R.id.no_internet).getVisibility());
        assertEquals(View.GONE, exit.findViewById(R.id.rvApplist).getVisibility());

        exit.findViewById(R.id.iv_exit).performClick();
        assertEquals(S_ThankyouActivity.class.getName(), nextStarted(exit));
        assertTrue(exit.isFinishing());

        S_ThankyouActivity thanks = Robolectric.buildActivity(S_ThankyouActivity.class).setup().get();
        assertFalse(thanks.isFinishing());
        // Three seconds of main-looper time let the thank-you screen's delay run out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(thanks.isFinishing());
    }

    @Test
    public void appsShowInAThreeColumnGrid() {
        S_ExitActivity exit = exitWith(FOO, BAR);
        RecyclerView grid = exit.findViewById(R.id.rvApplist);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(View.GONE, exit.findViewById(R.id.no_internet).getVisibility());
        // The grid has three columns even when only two apps are listed.
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(2, grid.getAdapter().getItemCount());
        // A RecyclerView creates no child views until it is measured and laid out, so this 320 by
        // 480 pass must come before reading the first item.
        grid.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 320, 480);
        assertEquals("Foo", ((TextView) grid.getChildAt(0).findViewById(R.id.tv_app_name)).getText().toString());
    }

    @Test
    public void dialogDownloadOpensTheLinkAfterTheComma() {
        S_ExitActivity exit = exitWith(FOO);
        Dialog dialog = openDialog(exit);
        assertEquals("Foo", ((TextView) dialog.findViewById(R.id.tv_dialog_app_name)).getText().toString());
        dialog.findViewById(R.id.btn_dialog_download).performClick();
        // FOO's link after the comma is opened as given.
        assertEquals("https://foo.example/", nextStarted(exit));
    }

    @Test
    public void dialogOpensStorePageAndMarketCloseAndExit() {
        S_ExitActivity exit = exitWith(BAR);
        openDialog(exit).findViewById(R.id.btn_dialog_download).performClick();
        // BAR has no comma link and com.bar is not installed, so download opens the Play Store
        // page for that package.
        assertEquals("https://play.google.com/store/apps/details?id=com.bar", nextStarted(exit));

        openDialog(exit).findViewById(R.id.rating).performClick();
        // Rate opens the market page of this app, not of the listed one.
        assertEquals("market://details?id=" + exit.getPackageName(), nextStarted(exit));

        Dialog dialog = openDialog(exit);
        dialog.findViewById(R.id.iv_dialog_close).performClick();
        assertFalse(dialog.isShowing());
        // Close only dismisses the dialog; the exit screen keeps running.
        assertFalse(exit.isFinishing());

        openDialog(exit).findViewById(R.id.iv_dialog_exit).performClick();
        assertEquals(S_ThankyouActivity.class.getName(), nextStarted(exit));
        assertTrue(exit.isFinishing());
    }

    @Test
    public void dialogDownloadStartsTheInstalledApp() throws Exception {
        ComponentName main = new ComponentName("com.bar", "com.bar.Main");
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // A MAIN/LAUNCHER activity for com.bar makes the package look installed and launchable, so
        // download starts it instead of a store page.
        packages.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(main, filter);
        S_ExitActivity exit = exitWith(BAR);
        openDialog(exit).findViewById(R.id.btn_dialog_download).performClick();
        assertEquals("com.bar.Main", nextStarted(exit));
    }
}
