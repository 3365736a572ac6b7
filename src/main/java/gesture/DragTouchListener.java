/*
 * Lets a user drag a view that lives in a WindowManager. ACTION_DOWN records the window position
 * and the raw touch point. Each ACTION_MOVE places the window at that start plus the finger's
 * travel and updates the layout. Both are held weakly, so once either is collected, touches are
 * ignored.
 */
package gesture;

import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import java.lang.ref.WeakReference;

public class DragTouchListener implements View.OnTouchListener {
    private WeakReference<WindowManager> windowManagerRef;
    private WeakReference<View> viewRef;
    private int initialWindowX;
    private int initialWindowY;
    private float initialTouchX;
    private float initialTouchY;

    public DragTouchListener(WindowManager windowManager, View view) {
        windowManagerRef = new WeakReference<>(windowManager);
        viewRef = new WeakReference<>(view);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (windowManagerRef == null || viewRef == null) return false;

        WindowManager windowManager = windowManagerRef.get();
        View view = viewRef.get();

        if (windowManager == null || view == null) return false;

        // The view must have been added through the WindowManager, since its params are cast to
        // WindowManager.LayoutParams.
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) view.getLayoutParams();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                initialWindowX = params.x;
                initialWindowY = params.y;
                initialTouchX = event.getRawX();
                initialTouchY = event.getRawY();
                break;

            case MotionEvent.ACTION_UP:
                break;

            case MotionEvent.ACTION_MOVE:
                // Raw screen coordinates stay steady while the window moves; with window x 100, a
                // touch moving from 50 to 80 gives x 130.
                params.x = (int) (initialWindowX + (event.getRawX() - initialTouchX));
                params.y = (int) (initialWindowY + (event.getRawY() - initialTouchY));
                windowManager.updateViewLayout(view, params);
                break;
        }
        // Never consumes the event.
        return false;
    }
}
