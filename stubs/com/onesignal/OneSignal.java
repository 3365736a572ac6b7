// Stand-in for the push SDK com.onesignal (OneSignal 3.x), whose served build needs the pre-AndroidX support
// libraries and Play services. Only what U_MyApplication calls, plus deliverNotificationOpened(), by which a run
// hands an "opened" notification to the registered handler as the SDK does when the user taps one.
package com.onesignal;

import android.content.Context;

import org.json.JSONObject;

public class OneSignal {

    public enum OSInFocusDisplayOption {
        None, InAppAlert, Notification
    }

    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    private static Builder current;

    public static Builder startInit(Context context) {
        return new Builder(context.getApplicationContext());
    }

    /** Delivers a tapped notification with this additional data to the handler set at init(); false if none. */
    public static boolean deliverNotificationOpened(JSONObject additionalData) {
        Builder builder = current;
        if (builder == null || builder.openedHandler == null) {
            return false;
        }
        OSNotificationPayload payload = new OSNotificationPayload();
        payload.additionalData = additionalData;
        OSNotification notification = new OSNotification();
        notification.payload = payload;
        OSNotificationOpenResult result = new OSNotificationOpenResult();
        result.notification = notification;
        builder.openedHandler.notificationOpened(result);
        return true;
    }

    public static class Builder {
        final Context context;
        NotificationOpenedHandler openedHandler;
        OSInFocusDisplayOption displayOption = OSInFocusDisplayOption.InAppAlert;
        boolean unsubscribeWhenNotificationsAreDisabled;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            this.openedHandler = handler;
            return this;
        }

        public Builder inFocusDisplaying(OSInFocusDisplayOption option) {
            this.displayOption = option;
            return this;
        }

        public Builder unsubscribeWhenNotificationsAreDisabled(boolean set) {
            this.unsubscribeWhenNotificationsAreDisabled = set;
            return this;
        }

        public void init() {
            current = this;
        }
    }
}
