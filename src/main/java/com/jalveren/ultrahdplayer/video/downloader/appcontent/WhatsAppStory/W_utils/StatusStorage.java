package com.jalveren.ultrahdplayer.video.downloader.appcontent.WhatsAppStory.W_utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import model.MediaItem;
import model.StatusVideo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class StatusStorage {

    /**
     * Load videos from shared preferences.
     *
     * @param context The context.
     * @return An ArrayList of StatusVideo objects.
     */
    public static ArrayList<StatusVideo> loadVideos(Context context) {
        ArrayList<StatusVideo> videos = new ArrayList<>();
        // Get shared preferences
        SharedPreferences sharedPreferences = context.getSharedPreferences("MyPref",
                Activity.MODE_PRIVATE);
        try {
            // Create a JSON converter for deserializing the JSON data
            Gson gson = new Gson();
            // Get the JSON data from shared preferences
            String json = sharedPreferences.getString("listvideo", "");
            // If the JSON data is empty, return an empty ArrayList
            if (json.isEmpty()) {
                videos = new ArrayList<>();
            } else {
                // Deserialize the JSON data into an ArrayList
                Type type = new TypeToken<List<StatusVideo>>() {}.getType();
                videos = gson.fromJson(json, type);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return videos;
    }

    /**
     * Loads images from SharedPreferences.
     *
     * @param context The context.
     * @return An ArrayList of MediaItem objects.
     */
    public static ArrayList<MediaItem> loadImages(Context context) {
        ArrayList<MediaItem> images = new ArrayList<>();
        SharedPreferences devicePref = context.getSharedPreferences("MyPref", Activity.MODE_PRIVATE);
        try {
            Gson gson = new Gson();
            String jsonText = devicePref.getString("list", "");
            if (jsonText.isEmpty()) {
                images = new ArrayList<MediaItem>();
            } else {
                Type type = new TypeToken<List<MediaItem>>() {
                }.getType();
                images = gson.fromJson(jsonText, type);
            }
        } catch (Exception e) {
            // Fall back to the empty list
        }
        return images;
    }
    public static ArrayList<StatusVideo> loadVideosQuietly(Context context) {
        ArrayList<StatusVideo> videos = new ArrayList<>();
        SharedPreferences devicePref = context.getSharedPreferences("MyPref", Activity.MODE_PRIVATE);
        try {
            Gson gson = new Gson();
            String jsonText = devicePref.getString("listvideo", "");
            if (jsonText.isEmpty()) {
                videos = new ArrayList<StatusVideo>();
            } else {
                Type type = new TypeToken<List<StatusVideo>>() {
                }.getType();
                videos = gson.fromJson(jsonText, type);
            }
        } catch (Exception e) {
            // Fall back to the empty list
        }
        return videos;
    }public static ArrayList<MediaItem> loadImagesQuietly(Context context) {
        ArrayList<MediaItem> images = new ArrayList<>();
        SharedPreferences devicePref = context.getSharedPreferences("MyPref", Activity.MODE_PRIVATE);
        try {
            Gson gson = new Gson();
            String jsonText = devicePref.getString("list", "");
            if (jsonText.isEmpty()) {
                images = new ArrayList<MediaItem>();
            } else {
                Type type = new TypeToken<List<MediaItem>>() {
                }.getType();
                images = gson.fromJson(jsonText, type);
            }
        } catch (Exception e) {
            // Fall back to the empty list
        }
        return images;
    }/**
     * Saves a list of videos to shared preferences.
     *
     * @param context       The context.
     * @param statusVideos  The list of videos to be saved.
     */
    public static void saveVideos(Context context, ArrayList<StatusVideo> statusVideos) {
        // Get the shared preferences.
        SharedPreferences.Editor editor = context.getSharedPreferences("MyPref", Activity.MODE_PRIVATE).edit();

        try {
            // Convert the list of videos to a JSON string.
            Gson gson = new Gson();
            String json = gson.toJson(statusVideos);
            // Put the JSON string in the shared preferences.
            editor.putString("listvideo", json);
        } catch (Exception e) {
            // Nothing is stored if the conversion fails.
        }
        // Commit the changes to the shared preferences.
        editor.commit();
    }
    public static void saveVideoItems(Context context, ArrayList<StatusVideo> statusVideos) {
        // Get the shared preferences.
        SharedPreferences.Editor editor = context.getSharedPreferences("MyPref", Activity.MODE_PRIVATE).edit();

        try {
            // Convert the list of videos to a JSON string.
            Gson gson = new Gson();
            String json = gson.toJson(statusVideos);
            // Put the JSON string in the shared preferences.
            editor.putString("listvideo", json);
        } catch (Exception e) {
            // Nothing is stored if the conversion fails.
        }
        // Commit the changes to the shared preferences.
        editor.commit();
    }

    /**
     * Saves a list of images to shared preferences.
     *
     * @param context       The context.
     * @param mediaItems    The list of images to be saved.
     */
    public static void saveImages(Context context, ArrayList<MediaItem> mediaItems) {
        // Get the shared preferences.
        SharedPreferences.Editor editor = context.getSharedPreferences("MyPref", Activity.MODE_PRIVATE).edit();

        try {
            // Convert the list of images to a JSON string.
            Gson gson = new Gson();
            String json = gson.toJson(mediaItems);
            // Put the JSON string in the shared preferences.
            editor.putString("list", json);
        } catch (Exception e) {
            // If an error occurs, print the stack trace.
            e.printStackTrace();
        }
        // Commit the changes to the shared preferences.
        editor.commit();
    }

    /**
     * Saves a list of images to shared preferences.
     *
     * @param context           The context.
     * @param mediaItems    The list of images to be saved.
     */
    public static void saveImageItems(Context context, ArrayList<MediaItem> mediaItems) {
        // Get the shared preferences.
        SharedPreferences.Editor editor = context.getSharedPreferences("MyPref", Activity.MODE_PRIVATE).edit();

        try {
            // Convert the list of images to a JSON string.
            Gson gson = new Gson();
            String json = gson.toJson(mediaItems);
            // Put the JSON string in the shared preferences.
            editor.putString("list", json);
        } catch (Exception e) {
            // Nothing is stored if the conversion fails.
        }
        // Commit the changes to the shared preferences.
        editor.commit();
    }
}
