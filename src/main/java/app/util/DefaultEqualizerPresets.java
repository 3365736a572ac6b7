package app.util;

import android.content.Context;

import com.jalveren.ultrahdplayer.video.downloader.R;

import java.util.ArrayList;
import java.util.List;

import model.EqualizerSettings;

/**
 * The built-in equalizer presets (band levels in millibels, 60 Hz .. 14 kHz) followed by the
 * user's custom preset.
 */
public class DefaultEqualizerPresets {

    public static List<EqualizerSettings> getPresets(Context context) {
        List<EqualizerSettings> presets = new ArrayList<>();
        presets.add(new EqualizerSettings(context.getString(R.string.eq_preset_normal), EqualizerSettings.TYPE_PRESET, 300, 0, 0, 0, 300));
        presets.add(new EqualizerSettings(context.getString(R.string.eq_preset_classical), EqualizerSettings.TYPE_PRESET, 500, 300, -200, 400, 400));
        presets.add(new EqualizerSettings(context.getString(R.string.eq_preset_dance), EqualizerSettings.TYPE_PRESET, 600, 0, 200, 400, 100));
        presets.add(new EqualizerSettings(context.getString(R.string.eq_preset_flat), EqualizerSettings.TYPE_PRESET, 0, 0, 0, 0, 0));
        presets.add(new EqualizerSettings(context.getString(R.string.eq_preset_folk), EqualizerSettings.TYPE_PRESET, 300, 0, 0, 200, -100));
        presets.add(new EqualizerSettings(context.getString(R.string.eq_preset_heavy_metal), EqualizerSettings.TYPE_PRESET, 400, 100, 900, 300, 0));
        presets.add(new EqualizerSettings(context.getString(R.string.eq_preset_hip_hop), EqualizerSettings.TYPE_PRESET, 500, 300, 0, 100, 300));
        presets.add(new EqualizerSettings(context.getString(R.string.eq_preset_jazz), EqualizerSettings.TYPE_PRESET, 400, 200, -200, 200, 500));
        presets.add(new EqualizerSettings(context.getString(R.string.eq_preset_pop), EqualizerSettings.TYPE_PRESET, -100, 200, 500, 100, -200));
        presets.add(new EqualizerSettings(context.getString(R.string.eq_preset_rock), EqualizerSettings.TYPE_PRESET, 500, 300, -100, 300, 500));
        EqualizerSettings custom = AppSettings.getCustomPreset();
        if (custom == null) {
            custom = new EqualizerSettings(context.getString(R.string.eq_preset_custom), EqualizerSettings.TYPE_CUSTOM, 0, 0, 0, 0, 0);
        }
        presets.add(custom);
        return presets;
    }
}
