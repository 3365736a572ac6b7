// Stand-in for the push SDK com.onesignal (OSNotificationOpenResult): the tapped notification.
package com.onesignal;

public class OSNotificationOpenResult {
    public OSNotification notification;
}
