/*
 * Runnable queued by CancelListenerWrapper; on the executor thread it calls the listener's
 * onCanceled while holding the wrapper's lock, and does nothing if the listener field is null.
 */
package tasks;

final class CancelListenerTask implements Runnable {

    private final CancelListenerWrapper forwarder;

    CancelListenerTask(CancelListenerWrapper forwarder) {
        this.forwarder = forwarder;
    }

    @Override
    public final void run() {
        synchronized (forwarder.lock) {
            if (forwarder.listener != null) {
               forwarder.listener.onCanceled();
            }
        }
    }
}
