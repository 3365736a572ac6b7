package com.jalveren.ultrahdplayer.video.downloader.appcontent.WhatsAppStory.W_utils;

import android.content.Context;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileUtils {

    /**
     * Copies a file from the source file to the destination file.
     * Both streams are closed; an error while copying is thrown to the caller.
     *
     * @param src  The source file.
     * @param dst  The destination file.
     * @throws IOException if an I/O error occurs.
     */
    public static void copyFile(File src, File dst) throws IOException {
        InputStream in = new FileInputStream(src);
        try (OutputStream out = new FileOutputStream(dst)) {
            // Transfer bytes from in to out
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        } finally {
            in.close();
        }
    }

    /**
     * Copies a file from the source file to the destination file using bytes.
     * Both streams are closed; an error while copying is thrown to the caller.
     *
     * @param src  The source file.
     * @param dst  The destination file.
     * @throws IOException if an I/O error occurs.
     */
    public static void copyFileBytes(File src, File dst) throws IOException {
        InputStream in = new FileInputStream(src);
        try (OutputStream out = new FileOutputStream(dst)) {
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        } finally {
            in.close();
        }
    }

    /**
     * Deletes a file from the file system.
     *
     * @param file The file to be deleted.
     */
    public static void deleteFile(File file) {
        File file1 = new File(file.getPath());
        if (file1.exists())
            file1.delete();
    }


    /**
     * Returns a new image file with a unique name.
     *
     * @param context  The context.
     * @param filename The base filename.
     * @return The new file, or null if external storage is not mounted.
     */
    public static File createImageFile(Context context, String filename) {
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
            return null;
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + Constants.statusFolderName);
        if (!file.exists())
            file.mkdirs();
        String storageDir = file.getAbsolutePath();
        String timestamp = new SimpleDateFormat(Constants.timestampPattern).format(new Date());
        String imageFileName = filename + "_" + timestamp + Constants.jpgExtension;
        File imageF = new File(storageDir + "/" + imageFileName);
        return imageF;
    }

    /**
     * Returns a new media file with a unique name.
     *
     * @param context  The context.
     * @param filename The base filename.
     * @param ext      The file extension.
     * @return The new file, or null if external storage is not mounted.
     */
    public static File createMediaFile(Context context, String filename, String ext) {
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
            return null;
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + Constants.statusFolderName);
        if (!file.exists())
            file.mkdirs();
        String storageDir = file.getAbsolutePath();
        String timestamp = new SimpleDateFormat(Constants.timestampPattern).format(new Date());
        String imageFileName = filename + "_" + timestamp + "." + ext;
        File imageF = new File(storageDir + "/" + imageFileName);
        return imageF;
    }

    /**
     * Encodes a filename using URL encoding.
     *
     * @param s The filename to be encoded.
     * @return The encoded filename.
     */
    public static String encodeFileName(String s) {
        String encoded;
        try {
            encoded = URLEncoder.encode(s, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            encoded = MimeTypeMap.getFileExtensionFromUrl(s).toLowerCase();
        }
        return encoded;
    }
}
