/*
 * Checks U_MyApplication under Robolectric. Start-up writes a first-run flag, process lifecycle
 * events switch a static foreground flag, and attachBaseContext applies the language saved through
 * LanguageUtils. An opened OneSignal notification does one of three things: it views its
 * external_link, starts the first splash screen when there is none, or shows a toast when nothing
 * can open the link. The application under test is the one Robolectric builds from the manifest,
 * so its onCreate has run before each test.
 */
package com.jalveren.ultrahdplayer.video.downloader.SplashExit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.jalveren.ultrahdplayer.video.downloader.SplashExit.activities.S_FirstSplashActivity;
import com.onesignal.OneSignal;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Locale;

import app.util.LanguageUtils;

@RunWith(RobolectricTestRunner.class)
public class U_MyApplicationTest {

    private final U_MyApplication app = (U_MyApplication) RuntimeEnvironment.getApplication();

    @Test
    public void startUpMarksFirstRunAndReportsForegroundAndBackground() throws Exception {
        // The flag is read with false as the default, so true shows start-up stored it.
        assertTrue(app.getSharedPreferences("videoload", 0).getBoolean("firsttime", false));
        // The flag is private and static, so it is read by reflection with a null target.
        Field foreground = U_MyApplication.class.getDeclaredField("appInForeground");
        foreground.setAccessible(true);
        // What ProcessLifecycleOwner sends when the first activity starts and the last one stops
        // (Robolectric does not run its manifest initializer).
        LifecycleRegistry process = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
        process.handleLifecycleEvent(Lifecycle.Event.ON_START);
        // ON_START must set the flag and ON_STOP clear it again.
        assertTrue(foreground.getBoolean(null));
        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        assertFalse(foreground.getBoolean(null));
    }

    @Test
    public void attachWrapsTheSavedLanguage() {
        // The JVM default locale is put back afterwards, so the language set here cannot reach
        // later tests.
        Locale before = Locale.getDefault();
        try {
            LanguageUtils.setLanguage(app, "fr");
            // A fresh instance, attached by hand, shows that attachBaseContext itself applies the
            // saved language.
            U_MyApplication other = new U_MyApplication();
            other.attachBaseContext(app.getBaseContext());
            assertEquals("fr", other.getResources().getConfiguration().getLocales().get(0).getLanguage());
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void openedLinkStartsView() throws Exception {
        OneSignal.deliverNotificationOpened(new JSONObject().put("external_link", "https://x.y/a"));
        Intent intent = shadowOf(app).getNextStartedActivity();
        // The payload's external_link becomes the data of an ACTION_VIEW intent.
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://x.y/a", intent.getDataString());
    }

    @Test
    public void openedWithoutLinkStartsTheLauncher() {
        // Without external_link the first splash screen is started instead.
        OneSignal.deliverNotificationOpened(new JSONObject());
        assertEquals(S_FirstSplashActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void linkNobodyOpensShowsToast() throws Exception {
        // checkActivities(true) makes starting an intent with no matching activity throw, as on a
        // device with nothing that opens the link; the app answers with this toast.
        shadowOf(app).checkActivities(true);
        OneSignal.deliverNotificationOpened(new JSONObject().put("external_link", "https://x.y/a"));
        assertEquals("Please Check Internet Connenction", ShadowToast.getTextOfLatestToast());
    }
}
