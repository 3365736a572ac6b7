/*
 * Static, typed access to one key per setting in PreferenceStore, with the default for a missing
 * key fixed at each getter. Equalizer presets are stored as Gson JSON strings through readPreset
 * and writePreset. Several getters are plain aliases of another getter, so callers using either
 * name read the same key. getSortComparator turns a stored sort code into a Comparator and touches
 * no storage.
 */
package app.util;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.Comparator;

import model.EqualizerSettings;
import model.VideoItem;

/**
 * The app's settings, read and written through {@link PreferenceStore}. Each getter and its setter
 * share one key, also where the player screens and the service name them differently.
 */
public class AppSettings {

    private static final String KEY_PRIVATE_PASSWORD = "private_video_folder_password";
    private static final String KEY_PRIVATE_EMAIL = "private_video_folder_email";
    private static final String KEY_SORT_LIST_VIDEO = "sort_type_list_video";
    private static final String KEY_SORT_LIST_MUSIC = "sort_type_list_music";
    private static final String KEY_VIEW_LIST_VIDEO = "view_type_list_video";
    private static final String KEY_BACKGROUND_PLAY = "background_play";
    private static final String KEY_REPEAT_MODE = "video_repeat_mode";
    private static final String KEY_BRIGHTNESS = "screen_brightness";
    private static final String KEY_REMEMBER_BRIGHTNESS = "remember_brightness";
    private static final String KEY_ASPECT_RATIO = "screen_aspect_ratio";
    private static final String KEY_REMEMBER_ASPECT_RATIO = "remember_aspect_ratio";
    private static final String KEY_ORIENTATION = "video_screen_orientation";
    private static final String KEY_TIMER = "timer_schedule_video";
    private static final String KEY_TIMER_PAUSE = "timer_schedule_video_pause_when_video_pause";
    private static final String KEY_EQUALIZER_ENABLED = "equalizer_enabled";
    private static final String KEY_SELECTED_PRESET = "equalizer_selected_preset";
    private static final String KEY_CUSTOM_PRESET = "equalizer_custom_preset";
    private static final String KEY_BASS_BOOST = "bass_boost_strength";
    private static final String KEY_VIRTUALIZER = "virtualizer_strength";

    private AppSettings() {
    }

    /**
     * Fetched on every call instead of cached, so the class holds no state of its own.
     */
    private static PreferenceStore store() {
        return PreferenceStore.getInstance();
    }

    // Private folder

    public static String getPrivateVideoFolderPassword() {
        // An unset password reads as an empty string, never null from this default.
        return store().getString(KEY_PRIVATE_PASSWORD, "");
    }

    public static void setPrivateVideoFolderPassword(String password) {
        store().putString(KEY_PRIVATE_PASSWORD, password);
    }

    public static String getPrivateVideoFolderEmail() {
        return store().getString(KEY_PRIVATE_EMAIL, "");
    }

    public static void setPrivateVideoFolderEmail(String email) {
        store().putString(KEY_PRIVATE_EMAIL, email);
    }

    // Lists

    public static int getSortTypeListVideo() {
        return store().getInt(KEY_SORT_LIST_VIDEO, 0);
    }

    public static void setSortTypeListVideo(int sortType) {
        store().putInt(KEY_SORT_LIST_VIDEO, sortType);
    }

    public static int getSortTypeListMusic() {
        return store().getInt(KEY_SORT_LIST_MUSIC, 0);
    }

    /**
     * 0/1 name, 2/3 date added, 4/5 size, 6/7 length; even codes ascending, odd descending.
     */
    public static Comparator<VideoItem> getSortComparator(int sortType) {
        Comparator<VideoItem> comparator;
        switch (sortType / 2) {
            case 1:
                comparator = new Comparator<VideoItem>() {
                    @Override
                    public int compare(VideoItem a, VideoItem b) {
                        return Long.compare(a.getDateAdded(), b.getDateAdded());
                    }
                };
                break;
            case 2:
                comparator = new Comparator<VideoItem>() {
                    @Override
                    public int compare(VideoItem a, VideoItem b) {
                        return Long.compare(a.getSize(), b.getSize());
                    }
                };
                break;
            case 3:
                comparator = new Comparator<VideoItem>() {
                    @Override
                    public int compare(VideoItem a, VideoItem b) {
                        return Long.compare(a.getDuration(), b.getDuration());
                    }
                };
                break;
            default:
                comparator = new Comparator<VideoItem>() {
                    @Override
                    public int compare(VideoItem a, VideoItem b) {
                        // Null names compare as empty strings, so they sort before every other
                        // name in ascending order.
                        String nameA = a.getDisplayName() != null ? a.getDisplayName() : "";
                        String nameB = b.getDisplayName() != null ? b.getDisplayName() : "";
                        return nameA.compareToIgnoreCase(nameB);
                    }
                };
                break;
        }
        if (sortType % 2 == 1) {
            // reverseOrder wraps the chosen comparator instead of each branch keeping a descending
            // copy.
            return java.util.Collections.reverseOrder(comparator);
        }
        return comparator;
    }

    public static int getViewTypeListVideo() {
        return store().getInt(KEY_VIEW_LIST_VIDEO, 0);
    }

    public static void setViewTypeListVideo(int viewType) {
        store().putInt(KEY_VIEW_LIST_VIDEO, viewType);
    }

    // Playback

    public static boolean isBackgroundPlay() {
        return store().getBoolean(KEY_BACKGROUND_PLAY, false);
    }

    public static void setBackgroundPlay(boolean backgroundPlay) {
        store().putBoolean(KEY_BACKGROUND_PLAY, backgroundPlay);
    }

    public static int getVideoRepeatMode() {
        return store().getInt(KEY_REPEAT_MODE, 0);
    }

    public static void setVideoRepeatMode(int repeatMode) {
        store().putInt(KEY_REPEAT_MODE, repeatMode);
    }

    public static float getScreenBrightness() {
        // Defaults to 0.5 until a brightness is saved.
        return store().getFloat(KEY_BRIGHTNESS, 0.5f);
    }

    public static void setScreenBrightness(float brightness) {
        store().putFloat(KEY_BRIGHTNESS, brightness);
    }

    public static boolean isRememberBrightness(Context context) {
        // Remembering is on by default, and this class has no setter for the key; the context
        // argument is not read.
        return store().getBoolean(KEY_REMEMBER_BRIGHTNESS, true);
    }

    public static int getScreenAspectRatio() {
        return store().getInt(KEY_ASPECT_RATIO, 0);
    }

    public static void setScreenAspectRatio(int aspectRatio) {
        store().putInt(KEY_ASPECT_RATIO, aspectRatio);
    }

    public static boolean isRememberAspectRatio(Context context) {
        return store().getBoolean(KEY_REMEMBER_ASPECT_RATIO, true);
    }

    public static int getVideoScreenOrientation() {
        // Orientation defaults to 1 when none is stored.
        return store().getInt(KEY_ORIENTATION, 1);
    }

    public static void setVideoScreenOrientation(int orientation) {
        store().putInt(KEY_ORIENTATION, orientation);
    }

    public static long getTimerScheduleVideo() {
        // Reads -1 until a timer value has been stored.
        return store().getLong(KEY_TIMER, -1L);
    }

    public static void setTimerScheduleVideo(long time) {
        store().putLong(KEY_TIMER, time);
    }

    public static boolean isTimerScheduleVideoPauseWhenVideoPause() {
        return store().getBoolean(KEY_TIMER_PAUSE, false);
    }

    public static void setTimerScheduleVideoPauseWhenVideoPause(boolean pause) {
        store().putBoolean(KEY_TIMER_PAUSE, pause);
    }

    // Equalizer: the equalizer screen writes these, VideoService reads the same keys.

    public static boolean isEqualizerEnabled() {
        return store().getBoolean(KEY_EQUALIZER_ENABLED, false);
    }

    public static void setEqualizerEnabled(boolean enabled) {
        store().putBoolean(KEY_EQUALIZER_ENABLED, enabled);
    }

    public static boolean hasEqualizer() {
        // Alias of isEqualizerEnabled; both read the same key.
        return isEqualizerEnabled();
    }

    public static EqualizerSettings getSelectedPreset(Context context) {
        return readPreset(KEY_SELECTED_PRESET);
    }

    public static EqualizerSettings getEqualizer(Context context) {
        // Alias of getSelectedPreset, so both return the same stored preset.
        return getSelectedPreset(context);
    }

    public static void saveSelectedPreset(EqualizerSettings preset) {
        writePreset(KEY_SELECTED_PRESET, preset);
    }

    public static EqualizerSettings getCustomPreset() {
        return readPreset(KEY_CUSTOM_PRESET);
    }

    public static void saveCustomPreset(EqualizerSettings preset) {
        writePreset(KEY_CUSTOM_PRESET, preset);
    }

    public static int getBassBoostStrength() {
        return store().getInt(KEY_BASS_BOOST, 0);
    }

    public static void setBassBoostStrength(int strength) {
        store().putInt(KEY_BASS_BOOST, strength);
    }

    /**
     * Alias of getBassBoostStrength.
     */
    public static int getBassBooster() {
        return getBassBoostStrength();
    }

    public static int getVirtualizerStrength() {
        return store().getInt(KEY_VIRTUALIZER, 0);
    }

    public static void setVirtualizerStrength(int strength) {
        store().putInt(KEY_VIRTUALIZER, strength);
    }

    /**
     * Alias of getVirtualizerStrength.
     */
    public static int getVirtualizer() {
        return getVirtualizerStrength();
    }

    private static EqualizerSettings readPreset(String key) {
        String json = store().getString(key, "");
        // A missing key and a stored empty string both read as null, so a preset saved as null
        // comes back as null.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        // Each read builds a new EqualizerSettings, so changes to the returned object are not
        // saved until writePreset is called.
        return new Gson().fromJson(json, EqualizerSettings.class);
    }

    private static void writePreset(String key, EqualizerSettings preset) {
        // Null is stored as an empty string, which readPreset turns back into null.
        store().putString(key, preset == null ? "" : new Gson().toJson(preset));
    }
}
