/*
 * Receives a menu sheet's integer action code and its video, which may be null.
 */
package app.ui;

import model.VideoItem;

public interface MenuActionListener {
   void onMenuAction(int actionType, VideoItem data);
}
