/*
 * Contract for reading a notification from a JSONObject with a y1_2.
 */
package notifications;

import com.onesignal.y1_2;

import org.json.JSONObject;

public interface NotificationParser {

  void parseJson(JSONObject jsonObject, y1_2 jsonConverter);

}
