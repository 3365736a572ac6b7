// Stand-in for the push SDK com.onesignal (OSNotificationPayload): the data sent with a notification.
package com.onesignal;

import org.json.JSONObject;

public class OSNotificationPayload {
    public JSONObject additionalData;
}
