/*
 * Checks whether a package is installed by asking the PackageManager for its info, where a
 * NameNotFoundException means it is absent, and builds a package's Play Store details URL by
 * appending its name.
 */
package util;

import android.content.Context;
import android.content.pm.PackageManager;

public class PackageUtils {

    private static final String PLAY_STORE_URL = "https://play.google.com/store/apps/details?id=";

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static String getPlayStoreUrl(String packageName) {
        return PLAY_STORE_URL + packageName;
    }
}
