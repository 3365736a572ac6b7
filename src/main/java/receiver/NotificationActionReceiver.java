/*
 * Registers itself at runtime on the application context through register and unregister, which
 * the registered flag turns into no-ops when repeated, and forwards the EXTRA_ACTION string of
 * each matching broadcast to the current listener.
 */
package receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

/**
 * Receives the broadcasts of the video notification's buttons (registered while VideoService runs)
 * and hands the button's action to the listener.
 */
public class NotificationActionReceiver extends BroadcastReceiver {
    public static final String ACTION_NOTIFICATION_VIDEO =
            "com.jalveren.ultrahdplayer.video.downloader.broadcast_action.notification_action_video";
    public static final String EXTRA_ACTION = "com.jalveren.ultrahdplayer.video.downloader.action";

    public interface ActionListener {
        void onNotificationAction(String action);
    }

    private final Context context;
    private ActionListener listener;
    private boolean registered;

    public NotificationActionReceiver(Context context) {
        // Keeping the application context means register and unregister always use the same
        // context.
        this.context = context.getApplicationContext();
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    public void register() {
        if (registered) {
            return;
        }
        IntentFilter filter = new IntentFilter(ACTION_NOTIFICATION_VIDEO);
        // From API 33 a receiver registered at runtime must state whether it is exported;
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(this, filter);
        }
        registered = true;
    }

    public void unregister() {
        if (!registered) {
            return;
        }
        context.unregisterReceiver(this);
        registered = false;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // With no listener the broadcast is dropped; a missing extra arrives at the listener as
        // null.
        if (intent != null && ACTION_NOTIFICATION_VIDEO.equals(intent.getAction()) && listener != null) {
            listener.onNotificationAction(intent.getStringExtra(EXTRA_ACTION));
        }
    }
}
