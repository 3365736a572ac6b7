package com.jalveren.ultrahdplayer.video.downloader;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;

/**
 * The start command (not a test of its own): starts the app under Robolectric as Android does. Robolectric creates the
 * manifest's Application (attachBaseContext, onCreate); this then starts the activity the manifest marks as launcher,
 * runs its timers, and follows each activity it starts until one stays. Where one stays and the next name in
 * -Dstart.taps (default btn_start, the start screen's button) is a view shown on it, that view is tapped, as a user
 * would. The last screen is drawn to target/start-screen.png and the texts on it are printed.
 * Run: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class StartApp {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Deque<String> taps = new ArrayDeque<>(Arrays.asList(System.getProperty("start.taps", "btn_start").split(",")));
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<Activity> controller = null;
        for (int hops = 0; intent != null && intent.getComponent() != null && hops < 20; hops++) {
            if (controller != null) {
                controller.pause().stop();
            }
            System.out.println("start: " + intent.getComponent().getClassName());
            Class<Activity> type = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
            controller = Robolectric.buildActivity(type, intent).setup();
            intent = settle(app);
            while (intent == null && !taps.isEmpty()) {
                View view = controller.get().findViewById(app.getResources().getIdentifier(taps.peek(), "id", app.getPackageName()));
                if (view == null || !view.isShown()) {
                    break;
                }
                System.out.println("tap: " + taps.pop());
                view.performClick();
                intent = settle(app);
            }
        }
        if (intent != null) {
            System.out.println("started outside the app: " + intent);
        }
        Activity screen = controller.get();
        View root = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png");
        png.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + screen.getClass().getName() + (screen.isFinishing() ? " (finishing)" : "")
                + ", " + png.getAbsolutePath());
        printTexts(root);
    }

    // Runs the timers of the next few seconds; returns the activity started meanwhile, if any.
    private static Intent settle(Application app) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        return shadowOf(app).getNextStartedActivity();
    }

    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
