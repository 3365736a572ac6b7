/*
 * Holds app-wide values as public static, non-final fields: notification and share text, intent
 * and preference key names, MIME types, file extensions and name prefixes. It also holds three
 * static lists that any class can read or change while the process lives. FileUtils builds saved
 * file paths under DCIM from statusFolderName, timestampPattern and jpgExtension.
 */
package com.jalveren.ultrahdplayer.video.downloader.appcontent.WhatsAppStory.W_utils;

import model.MediaItem;
import model.MediaSource;
import model.StatusVideo;

import java.util.ArrayList;

public class Constants {

    /**
     * Static initializers run top to bottom, so shareText below copies this value once;
     * reassigning appStoreUrl later leaves shareText unchanged.
     */
    public static String appStoreUrl = "https://play.google.com/store/apps/details?id=com.jalveren.ultrahdplayer.video.downloader";

    public static String whatsAppPackage = "com.whatsapp";
    public static String whatsAppMissingMessage = "Whatsapp app is not installed";
    /**
     * Slashes sit at both ends because the DCIM path is joined to it directly, giving
     * .../DCIM/whats status/.
     */
    public static String statusFolderName = "/whats status/";
    public static ArrayList<MediaItem> imageItems = new ArrayList<>();
    public static ArrayList<StatusVideo> videoItems = new ArrayList<>();
    public static ArrayList<MediaSource> savedItems = new ArrayList<>();
    public static String defaultChannelId = "default_channel";
    public static String channelDescription = "YOUR_NOTIFICATION_CHANNEL_DISCRIPTION";
    public static String defaultName = "Default";
    public static String videoNotificationTitle = "Video Download";
    public static String imageNotificationTitle = "Image Download";
    public static String shareText = "Download Video status and new image status with using STATUS DOWNLOADER " + appStoreUrl;
    public static String shareOnTitle = "Share On";
    public static String shareImageTitle = "Share Image";
    /**
     * Stamps reach milliseconds (17 digits), so two files with the same base name made in the same
     * millisecond get the same name.
     */
    public static String timestampPattern = "yyyyMMddHHmmssSSS";
    public static String fromAllStatusKey = "FromAllStatus";
    public static String appCountKey = "AppCount";


    public static String channelIdKey = "channelid";
    public static String channelNameKey = "channelname";

    public static String imagePositionKey = "imgposition";

    public static String videoPositionKey = "videoposition";

    public static String saveIdKey = "saveid";
    public static String saveNameKey = "savename";

    public static String videoNameKey = "videoname";
    public static String videoPathKey = "videopath";
    public static String imageMimeType = "image/*";
    public static String videoMimeType = "video/*";
    /**
     * Each extension includes its dot, but FileUtils.createMediaFile adds its own, so passing
     * mp4Extension there gives a name ending in ..mp4.
     */
    public static String pngExtension = ".png";
    public static String mp4Extension = ".mp4";
    public static String jpegExtension = ".jpeg";
    public static String jpgExtension = ".jpg";
    public static String threeGpExtension = ".3gp";

    public static String imageFilePrefix = "wa_img";
    public static String videoFilePrefix = "wa_video";
}
