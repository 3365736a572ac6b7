// Stand-in for the ad SDK com.pesonal.adsdk (AppInfo), which no registry serves: one "more apps" entry.
package com.pesonal.adsdk;

public class AppInfo {

    private final String name;
    private final String packageName;
    private final String iconUrl;

    /** name may be "Title" or "Title,link" (the exit screen opens the link after the comma). */
    public AppInfo(String name, String packageName, String iconUrl) {
        this.name = name;
        this.packageName = packageName;
        this.iconUrl = iconUrl;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getIconUrl() {
        return iconUrl;
    }
}
