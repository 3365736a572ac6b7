// Stand-in for the ad SDK com.pesonal.adsdk (MoreAppsManager), which no registry serves.
// It fetches nothing: it holds the apps a run adds, one list per application.
package com.pesonal.adsdk;

import android.content.Context;

import java.util.ArrayList;

public class MoreAppsManager {

    private static MoreAppsManager instance;

    private final Context appContext;
    private final ArrayList<AppInfo> apps = new ArrayList<>();

    private MoreAppsManager(Context appContext) {
        this.appContext = appContext;
    }

    public static synchronized MoreAppsManager getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.appContext != app) {
            instance = new MoreAppsManager(app);
        }
        return instance;
    }

    public synchronized void addApp(AppInfo app) {
        apps.add(app);
    }

    /** A copy of the apps held, empty unless some were added. */
    public synchronized ArrayList<AppInfo> getApps() {
        return new ArrayList<>(apps);
    }
}
