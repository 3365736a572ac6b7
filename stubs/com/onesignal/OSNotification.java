// Stand-in for the push SDK com.onesignal (OSNotification): a received notification.
package com.onesignal;

public class OSNotification {
    public OSNotificationPayload payload;
}
