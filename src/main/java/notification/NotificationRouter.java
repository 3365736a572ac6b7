package notification;

import com.onesignal.i2_2;
import com.onesignal.m1_2;
import com.onesignal.v1_2;
import com.onesignal.z0_2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

import notificationmodel.NotificationItem;

public class NotificationRouter {
   private NotificationStore store;

   private ConcurrentHashMap<String, NotificationHandler> handlers = new ConcurrentHashMap();

   public NotificationRouter(m1_2 db, z0_2 options) {
      this.store = new NotificationStore(db);
      this.handlers.put(InAppMessageHandler.TYPE, new InAppMessageHandler(this.store, options));
      this.handlers.put(NotificationDisplayHandler.TYPE, new NotificationDisplayHandler(this.store, options));
   }

   public void processNotifications(JSONObject payload, List<NotificationItem> list) {
      Iterator iterator = list.iterator();

      while(iterator.hasNext()) {
         NotificationItem notificationItem = (NotificationItem)iterator.next();
         switch (notificationItem.getType()) {
            case NOTIFICATION:
               NotificationHandler handler = this.getNotificationHandler();
               handler.handle(payload, notificationItem);
               break;
         }
      }

   }

   public NotificationHandler selectHandler(v1_2.o_2 state) {
      if (state.f()) {
         return this.getNotificationHandler();
      }
      return null;
   }

   public List<NotificationHandler> getActiveHandlers() {
      List<NotificationHandler> list = new ArrayList<NotificationHandler>();
      NotificationHandler notificationHandler = this.getNotificationHandler();
      if (notificationHandler != null) {
         list.add(notificationHandler);
      }

      NotificationHandler otherHandler = this.getOtherHandler();
      if (otherHandler != null) {
         list.add(otherHandler);
      }

      return list;
   }

   public List<NotificationHandler> getHandlersFor(v1_2.o_2 state) {
      List<NotificationHandler> list = new ArrayList<NotificationHandler>();
      if (state.b()) {
         return list;
      } else {
         if (state.e()) {
            NotificationHandler notificationHandler = this.getNotificationHandler();
            if (notificationHandler != null) {
               list.add(notificationHandler);
            }
         }

         NotificationHandler otherHandler = this.getOtherHandler();
         if (otherHandler != null) {
            list.add(otherHandler);
         }

         return list;
      }
   }

   public NotificationHandler getOtherHandler() {
      return this.handlers.get(InAppMessageHandler.TYPE);
   }

   public List<NotificationItem> getAllNotifications() {
      List<NotificationItem> list = new ArrayList<NotificationItem>();
      Iterator iterator = this.handlers.values().iterator();

      while(iterator.hasNext()) {
         list.add(((NotificationHandler) iterator.next()).getNotificationItem());
      }

      return list;
   }

   public NotificationHandler getNotificationHandler() {
      return this.handlers.get(NotificationDisplayHandler.TYPE);
   }

   public List<NotificationItem> getNotificationsExcludingOther() {
      List<NotificationItem> list = new ArrayList<NotificationItem>();
      Iterator iterator = this.handlers.values().iterator();

      while(iterator.hasNext()) {
         NotificationHandler handler = (NotificationHandler)iterator.next();
         if (!(handler instanceof InAppMessageHandler)) {
            list.add(handler.getNotificationItem());
         }
      }

      return list;
   }

   public void release() {
      Iterator iterator = this.handlers.values().iterator();

      while(iterator.hasNext()) {
         NotificationHandler handler = (NotificationHandler)iterator.next();
         handler.clear();
      }

   }

   public void handleOpened(i2_2.e_2 event) {
      this.store.handleOpened(event);
   }
}
