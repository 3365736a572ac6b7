package com.jalveren.ultrahdplayer.video.downloader.appcontent.WhatsAppStory.W_utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Parcelable;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.List;

public class ShareUtils {
    /**
     * Gets the URI of the given file.
     *
     * @param context the context
     * @param file    the file
     * @return the URI of the file
     */
    public static Parcelable getFileUri(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
    }

    /**
     * Checks if the given package is installed.
     *
     * @param context the context
     * @param package_id the package id
     * @return true if the package is installed, false otherwise
     */
    public static boolean isAppInstalled(Context context, String package_id) {
        List<ApplicationInfo> installedPackages =
                context.getPackageManager().getInstalledApplications(0);
        for (ApplicationInfo info : installedPackages) {
            if (info.packageName.equals(package_id))
                return true;
        }
        return false;
    }
}
