/*
 * Builds a square popup, centered on screen, that lists sleep-timer choices from one of two string
 * arrays picked by the type argument. Tapping an entry reports its index to TimerListener and then
 * closes the popup. Any dismissal, including from the close button, reports onDismissed. Because
 * onItemClick calls onTimerSelected before dismiss, a selection is always followed by onDismissed.
 */
package app.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.appcompat.widget.AppCompatImageButton;

import app.util.AppUtils;

import com.jalveren.ultrahdplayer.video.downloader.R;

public class SleepTimerPopup implements View.OnClickListener, AdapterView.OnItemClickListener, PopupWindow.OnDismissListener {


    private PopupWindow popupWindow;

    private ArrayAdapter<String> adapter;

    /**
     * Both the popup's content and the anchor passed to showAtLocation.
     */
    View contentView;

    public AppCompatImageButton closeButton;

    public ListView timerListView;

    public interface TimerListener {
        void onDismissed();

        void onTimerSelected(int position);
    }

    /**
     * Set through setListener after construction. Until then, selections and dismissals are
     * ignored.
     */
    private TimerListener listener;

    public SleepTimerPopup(Context context, int type) {
        this.contentView = LayoutInflater.from(context).inflate(R.layout.ur_window_timer, null, false);
        this.closeButton = (AppCompatImageButton) this.contentView.findViewById(R.id.btn_close_timer_window);
        this.timerListView = (ListView) this.contentView.findViewById(R.id.lv_timer);
        // The side is 80% of the shorter screen dimension, truncated to an int. For example, width
        // 1080 and height 2340 give 1080 × 0.8 = 864.
        int popWindow = (int) (((float) Math.min(AppUtils.getScreenWidth(context), AppUtils.getScreenHeight(context))) * 0.8f);
        // The last argument makes the popup focusable, so it takes input focus while shown.
        this.popupWindow = new PopupWindow(this.contentView, popWindow, popWindow, true);
        // Type 1 shows the music timer entries, anything else the video ones
        String[] timeSelection = type == 1 ? context.getResources().getStringArray(R.array.sleep_timer_music_array) : context.getResources().getStringArray(R.array.sleep_timer_video_array);
        // A null array falls back to an empty list instead of failing in ArrayAdapter.
        this.adapter = new ArrayAdapter<>(context, R.layout.ur_item_sleep_timer, timeSelection == null ? new String[0] : timeSelection);
        this.timerListView.setAdapter(this.adapter);
        this.closeButton.setOnClickListener(this);
        this.timerListView.setOnItemClickListener(this);
        this.popupWindow.setOnDismissListener(this);
    }

    public boolean isShowing() {
        return this.popupWindow != null && this.popupWindow.isShowing();
    }

    public void setListener(TimerListener listener) {
        this.listener = listener;
    }

    public void show() {
        if (this.popupWindow != null) {
            // Centered with zero offsets. Calling show when the popup is already visible is not
            // guarded here.
            this.popupWindow.showAtLocation(this.contentView, Gravity.CENTER, 0, 0);
        }
    }

    @Override
    public void onClick(View v) {
        // Closing through the button still reaches onDismiss, which notifies the listener.
        if (this.popupWindow != null) {
            this.popupWindow.dismiss();
        }
    }

    @Override
    public void onDismiss() {
        if (this.listener != null) {
            this.listener.onDismissed();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (this.listener != null) {
            // position is the index into whichever string array was chosen in the constructor; the
            // listener must map it to a duration itself.
            this.listener.onTimerSelected(position);
        }
        if (this.popupWindow != null) {
            this.popupWindow.dismiss();
        }
    }
}
