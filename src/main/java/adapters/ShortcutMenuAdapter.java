/*
 * Builds and shows a fixed menu of player shortcuts. Each entry is a ShortcutItem that is a plain
 * action (type 0), an on/off toggle (type 1) or a multi-state cycle (type 2). The constructor
 * fills the list once and leaves out the background and pop-up entries when the folder name equals
 * the private-videos string. A tap updates a toggle or cycle item in place, redraws that row and
 * then reports the item to the ShortcutClickListener. setShortcutChecked and setShortcutValue let
 * the caller push state back into the menu by item id.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.recyclerview.widget.RecyclerView;

import com.jalveren.ultrahdplayer.video.downloader.R;

public class ShortcutMenuAdapter extends BaseItemAdapter<ShortcutMenuAdapter.ShortcutItem, ShortcutMenuAdapter.ShortcutViewHolder> {

    /**
     * Compared against the private-videos string resource while the list is built; equals is
     * called on it, so it must be non-null.
     */
    private String folderName;

    private LayoutInflater inflater;
    private ShortcutClickListener listener;

    public ShortcutMenuAdapter(Context context, String folderName) {
        super(context);
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.folderName = folderName;
        // Runs after super has provided context and folderName is assigned, because
        // addDefaultItems reads both.
        addDefaultItems();
    }

    /**
     * The order of adds here is the menu order, and the ids are what setShortcutChecked and
     * setShortcutValue match on. Night mode, background play and mute are toggles (type 1), auto
     * rotate is the only cycle (type 2), and the rest are plain actions.
     */
    private void addDefaultItems() {
        this.items.add(
                new ShortcutItem(R.drawable.ic_night_mode,
                        R.string.night_mode,
                        "Night Mode", 0, 1, null, null, null));


        ShortcutItem item_headset_wh = new ShortcutItem(R.drawable.ic_headset_white,
                R.string.background_play1,
                "Background play", 2, 1, null, null, null);
        // Background play is left out when the folder is the private-videos folder.
        if (!folderName.equals(
                context.getResources().getString(R.string.private_videos))) {
            this.items.add(item_headset_wh);
        }


        ShortcutItem item_popup_white = new ShortcutItem(R.drawable.ic_popup_white, R.string.popup_play,
                "Pop-up play", 3, 0, null, null, null);
        // Pop-up play is left out in the same case. With both gone, every later item sits two
        // positions earlier, while lookups by id in setShortcutChecked and setShortcutValue are
        // unaffected.
        if (!folderName.equals(
                context.getResources().getString(R.string.private_videos))) {
            this.items.add(item_popup_white);
        }


        this.items.add(
                new ShortcutItem(R.drawable.ic_timer_white, R.string.timer, "Timer", 4, 0, null, null, null));

        this.items.add(
                new ShortcutItem(R.drawable.ic_speed_white, R.string.speed, "Speed", 5, 0, null, null, null));
        this.items.add(
                new ShortcutItem(R.drawable.ic_brightness_white, R.string.brightness, "Brightness", 6, 0, null, null, null));
        this.items.add(
                new ShortcutItem(R.drawable.ic_volume_white, R.string.volume, "Volume", 7, 0, null, null, null));


        // The three arrays are parallel: index i pairs screenRotationValue[i] with
        // screenRotationIconSetChange[i] and with the title at i in the titles array passed below.
        int[] screenRotationValue = new int[] {1, 3, 2};

        int[] screenRotationIconSetChange = new int[] {
                R.drawable.ic_screen_rotation_white,
                R.drawable.ic_screen_lock_landscape_white,
                R.drawable.ic_screen_lock_portrait_white
        };

        // titleRes is -1 because a type-2 item takes its icon and title from the arrays at
        // selectedIndex. Starting at index 0, it shows the auto-rotate icon and title, and
        // getValue returns 1.
        this.items.add(
                new ShortcutItem(R.drawable.ic_screen_rotation_white,
                        -1,
                        "Auto rotate",
                        8,
                        2,
                        screenRotationValue,
                        screenRotationIconSetChange,
                        new int[]{R.string.auto_rotate,
                                R.string.landscape,
                                R.string.portrait}));



        this.items.add(
                new ShortcutItem(R.drawable.ic_volume_off_white,
                        R.string.mute,
                        "Mute", 9, 1, null, null, null));


        this.items.add(
                new ShortcutItem(R.drawable.ic_photo_camera_white,
                        R.string.screen_shot,
                        "Screenshot",
                        10,
                        0,
                        null,
                        null,
                        null));



        // The last entry has no title resource and an empty title, so its row shows only the arrow
        // icon.
        this.items.add(
                new ShortcutItem(R.drawable.ic_arrow_right_white,
                        -1,
                        "", 11, 0, null, null, null));

    }

    @Override
    public ShortcutMenuAdapter.ShortcutViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ShortcutViewHolder(inflater.inflate(R.layout.ur_item_shortcut_menu_video, null));
    }

    @Override
    public void onBindViewHolder(ShortcutMenuAdapter.ShortcutViewHolder holder, final int position) {
        final ShortcutItem item = this.items.get(position);
        if (item != null) {
            // Icon
            if (item.getIcon() != -1) {
                // The icon is set only when getIcon is not -1; for a cycle item whose index is -1,
                // the recycled button keeps whatever image it had.
                holder.shortcutButton.setImageResource(item.getIcon());
            }

            // Title
            if (item.getTitleRes() != -1) {
                holder.titleText.setText(item.getTitleRes());
            } else {
                // A -1 title resource, as on the last entry or on a cycle item with no valid
                // index, clears the text so a recycled row shows none.
                holder.titleText.setText("");
            }
            // Copies isChecked into the button's selected state on every bind; only type-1 items
            // ever change it.
            holder.shortcutButton.setSelected(item.isChecked());

            holder.shortcutButton.setOnClickListener(new View.OnClickListener() {

                public final void onClick(View view) {
                    ShortcutMenuAdapter.this.onShortcutItemClick(item, position, view);
                }
            });
        }
    }

    /**
     * Type 1 flips checked and type 2 advances to the next value before the listener runs, so the
     * listener sees the new state through isChecked or getValue. Type 0 is passed on unchanged.
     * notifyItemChanged rebinds just that row.
     */
    public void onShortcutItemClick(ShortcutItem item, int position, View view) {
        if (item.getType() == 1) {
            item.setChecked(!item.isChecked());
            notifyItemChanged(position);
        } else if (item.getType() == 2) {
            item.cycleValue();
            notifyItemChanged(position);
        }
        ShortcutClickListener listener = this.listener;
        if (listener != null) {
            listener.onShortcutClick(item, position);
        }
    }

    /**
     * Sets the first type-1 item with this id and redraws its row; an id that matches no toggle
     * item changes nothing. For example, setShortcutChecked(9, true) marks Mute.
     */
    public void setShortcutChecked(int itemId, boolean checked) {
        for (int i = 0; i < this.items.size(); i++) {
            ShortcutItem item = this.items.get(i);
            if (item != null && item.getType() == 1 && item.getId() == itemId) {
                item.setChecked(checked);
                notifyItemChanged(i);
                return;
            }
        }
    }

    public void setListener(ShortcutClickListener listener) {
        this.listener = listener;
    }

    /**
     * Finds the first type-2 item with this id. For example, value 2 on auto rotate selects index
     * 2 and so the portrait icon and title. A value not in the array sets the index to -1, so
     * getValue returns -1 and the bind shows no title.
     */
    public void setShortcutValue(int shortcutId, int value) {
        for (int i = 0; i < this.items.size(); i++) {
            ShortcutItem item = this.items.get(i);
            if (item != null && item.getType() == 2 && item.getId() == shortcutId) {
                item.selectValue(value);
                notifyItemChanged(i);
                return;
            }
        }
    }

    public interface ShortcutClickListener {
        void onShortcutClick(ShortcutItem item, int position);
    }

    public static class ShortcutItem {

        /**
         * Toggle state; starts false and is read by isChecked during binding.
         */
        public boolean checked;

        private int[] valueArray;
        private String title;
        private int id;
        private int iconRes;
        private int[] iconArray;
        private int titleRes;
        private int[] titleArray;
        private int type;
        /**
         * -1 means no value is selected; the constructor moves it to 0 when the value array is
         * non-empty.
         */
        private int selectedIndex = -1;

        // type 1 toggles a checked state, type 2 cycles through valueArray with matching icons and titles
        public ShortcutItem(int iconRes,
                            int titleRes,
                            String title,
                            int itemId,
                            int type,
                            int[] valueArray,
                            int[] iconArray,
                            int[] titleArray) {
            this.iconRes = iconRes;
            this.titleRes = titleRes;
            this.title = title;
            this.id = itemId;
            this.type = type;
            this.valueArray = valueArray;
            this.iconArray = iconArray;
            this.titleArray = titleArray;
            if (valueArray != null && valueArray.length != 0) {
                this.selectedIndex = 0;
            }
        }

        public int getId() {
            return this.id;
        }

        /**
         * Non-cycle items return their fixed icon. Cycle items return the icon at selectedIndex,
         * or -1 when there are no icons or the index is out of range.
         */
        public int getIcon() {
            if (this.type != 2) {
                return this.iconRes;
            }
            int[] icons = this.iconArray;
            if (icons != null && icons.length != 0) {
                int index = this.selectedIndex;
                if (index >= 0 && index < icons.length) {
                    return icons[index];
                }
            }
            return -1;
        }

        /**
         * For any type, returns -1 when there are no values or no valid selection.
         */
        public int getValue() {
            int[] values = this.valueArray;
            if (values != null && values.length != 0) {
                int index = this.selectedIndex;
                if (index >= 0 && index < values.length) {
                    return values[index];
                }
            }
            return -1;
        }

        /**
         * Resolves the title the same way as getIcon: fixed for non-cycle items, or taken from
         * titleArray at selectedIndex with -1 as the fallback.
         */
        public int getTitleRes() {
            if (this.type != 2) {
                return this.titleRes;
            }
            int[] titles = this.titleArray;
            if (titles != null && titles.length != 0) {
                int index = this.selectedIndex;
                if (index >= 0 && index < titles.length) {
                    return titles[index];
                }
            }
            return -1;
        }

        public int getType() {
            return this.type;
        }

        public boolean isChecked() {
            return this.checked;
        }

        public void setChecked(boolean value) {
            this.checked = value;
        }

        /**
         * A null array leaves the index unchanged. Otherwise the index becomes the first matching
         * position, or -1 if there is no match; an empty array also gives -1.
         */
        public void selectValue(int value) {
            if (this.valueArray == null) {
                return;
            }
            this.selectedIndex = -1;
            for (int i = 0; i < this.valueArray.length; i++) {
                if (value == this.valueArray[i]) {
                    this.selectedIndex = i;
                    return;
                }
            }
        }

        /**
         * Wraps around: with three values, index 2 becomes (2+1)%3 = 0, and from -1 it moves to 0.
         * A null or empty array leaves the index as it is.
         */
        public void cycleValue() {
            int[] values = this.valueArray;
            if (values != null && values.length != 0) {
                this.selectedIndex = (this.selectedIndex + 1) % values.length;
            }
        }
    }

    public class ShortcutViewHolder extends RecyclerView.ViewHolder {

        public AppCompatImageButton shortcutButton;
        public TextView titleText;

        public ShortcutViewHolder(View view) {
            super(view);
            this.shortcutButton = (AppCompatImageButton) view.findViewById(R.id.ic_shortcut_menu);
            this.titleText = (TextView) view.findViewById(R.id.title_shortcut_menu);
        }
    }
}
