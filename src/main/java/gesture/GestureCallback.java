/*
 * Receives gesture start and end, plus the brightness percent and new volume.
 */
package gesture;

public interface GestureCallback {

    void onGestureStart();

    void onGestureEnd();

    void onBrightnessChanged(int percent);

    void onVolumeChanged(int volume);
}
