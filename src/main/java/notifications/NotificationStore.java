/*
 * Contract for keeping notification listeners, saving tagged notifications, filtering lists by
 * tag, and tracking a set of ids that can be read and pruned.
 */
package notifications;

import b9.b_2;
import com.onesignal.y1_2;
import y8.a_2;

import java.util.List;
import java.util.Set;

public interface NotificationStore {

  void addListener(b_2 listener);

  void removeListener(b_2 listener);

  void saveNotification(String tag, int id, b_2 callback, y1_2 jsonConverter);

  List<a_2> filterByTag(String tag, List<a_2> sourceArray);

  void markHandled(b_2 callback);

  void removeIds(Set<String> idsToRemove);

  Set<String> getIds();

  List<b_2> getListeners();
}
