package util;

import android.app.Application;
import android.content.Context;

/**
 * The application context, for code that has no context of its own.
 */
public class AppContextHolder {
    public static Context context = currentApplication();

    private static Context currentApplication() {
        try {
            Application application = (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            return application == null ? null : application.getApplicationContext();
        } catch (Exception e) {
            return null;
        }
    }
}
