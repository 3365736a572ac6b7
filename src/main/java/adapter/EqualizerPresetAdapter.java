/*
 * Shows a list of EqualizerSettings as presets and tracks which one is highlighted through a
 * single position index. The index changes in two ways: a row tap calls select, or the screen
 * calls setSelectedPreset with a preset it loaded. select redraws only the rows whose highlight
 * changed. The custom preset is found by its isCustom flag rather than by position, so
 * updateCustomPreset and getCustomPreset work wherever that row sits in the list. itemsEnabled and
 * searchClickListener come from BaseItemAdapter.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import adapters.BaseItemAdapter;

import com.jalveren.ultrahdplayer.video.downloader.R;

import model.EqualizerSettings;

/**
 * The equalizer screen's row of presets: one chip per preset, the selected one marked, the user's
 * custom preset kept in step with the bands. A tap selects the preset and hands it to the
 * search-item listener; while the items are disabled taps do nothing.
 */
public class EqualizerPresetAdapter extends BaseItemAdapter<EqualizerSettings, EqualizerPresetAdapter.PresetViewHolder> {

    /**
     * Position of the highlighted row; -1 means no row is highlighted.
     */
    private int selectedPosition = -1;

    public EqualizerPresetAdapter(Context context) {
        super(context);
    }

    @Override
    public PresetViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PresetViewHolder(inflater.inflate(R.layout.ur_item_equalizer_preset, parent, false));
    }

    @Override
    public void onBindViewHolder(final PresetViewHolder holder, int position) {
        final EqualizerSettings preset = items.get(position);
        // A null entry still takes a row, but it shows an empty name.
        holder.nameText.setText(preset != null ? preset.getName() : "");
        // The selected state drives the chip's highlight; it is reset on every bind so recycled
        // views lose a stale mark.
        holder.nameText.setSelected(position == selectedPosition);
        holder.nameText.setEnabled(itemsEnabled);
        holder.itemView.setEnabled(itemsEnabled);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!itemsEnabled) {
                    return;
                }
                // The position is read at click time rather than captured at bind, because rows
                // may have moved since; NO_POSITION means the row is being removed.
                int adapterPosition = holder.getAdapterPosition();
                if (adapterPosition == RecyclerView.NO_POSITION) {
                    return;
                }
                select(adapterPosition);
                if (searchClickListener != null) {
                    // The listener receives the item now at that position, after the highlight has
                    // moved to it.
                    searchClickListener.onSearchItemClick(items.get(adapterPosition));
                }
            }
        });
    }

    /**
     * Only the old and new rows are redrawn, not the whole list; selecting the already-selected
     * row redraws it twice, which is harmless.
     */
    private void select(int position) {
        int old = selectedPosition;
        selectedPosition = position;
        // The bounds check skips -1 and positions left stale after setItems shrank the list.
        if (old >= 0 && old < items.size()) {
            notifyItemChanged(old);
        }
        if (position >= 0 && position < items.size()) {
            notifyItemChanged(position);
        }
    }

    /** Marks the preset of the same name (the custom one for a custom preset); null marks none. */
    public void setSelectedPreset(EqualizerSettings preset) {
        int position = -1;
        if (preset != null) {
            for (int i = 0; i < items.size(); i++) {
                EqualizerSettings item = items.get(i);
                if (item == null) {
                    continue;
                }
                // A custom preset matches the first custom row whatever its name; a built-in
                // preset matches the first non-custom row with an equal non-null name. With no
                // match the position stays -1 and the highlight is cleared.
                if (preset.isCustom() ? item.isCustom()
                        : (!item.isCustom() && item.getName() != null && item.getName().equals(preset.getName()))) {
                    position = i;
                    break;
                }
            }
        }
        select(position);
    }

    public EqualizerSettings getSelectedPreset() {
        // Returns null both when nothing is selected and when the stored index is past the end of
        // the current items.
        if (selectedPosition >= 0 && selectedPosition < items.size()) {
            return items.get(selectedPosition);
        }
        return null;
    }

    public EqualizerSettings getCustomPreset() {
        for (EqualizerSettings item : items) {
            if (item != null && item.isCustom()) {
                return item;
            }
        }
        return null;
    }

    /** Copies the given levels into the custom preset's row. */
    public void updateCustomPreset(EqualizerSettings preset) {
        if (preset == null) {
            return;
        }
        // Only the first custom row is updated; the loop returns as soon as it finds one.
        for (int i = 0; i < items.size(); i++) {
            EqualizerSettings item = items.get(i);
            if (item != null && item.isCustom()) {
                // When the caller passes the row's own object, its levels are already there and
                // only the redraw is needed.
                if (item != preset) {
                    preset.copyTo(item);
                }
                notifyItemChanged(i);
                return;
            }
        }
    }

    public static class PresetViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;

        public PresetViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.txt_preset_name);
        }
    }
}
