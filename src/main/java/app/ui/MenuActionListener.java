package app.ui;

import media.VideoItem;

public interface MenuActionListener {
   void onMenuAction(int actionType, VideoItem data);
}
