/*
 * Runnable queued by CompleteListenerWrapper; on the executor thread it calls the listener's
 * onComplete with the stored task while holding the wrapper's lock, and does nothing if the
 * listener is null.
 */
package tasks;

final class CompleteListenerTask implements Runnable {

    private final CompleteListenerWrapper forwarder;
    private final ListenableTask task;

    CompleteListenerTask(CompleteListenerWrapper forwarder, ListenableTask task) {
        this.forwarder = forwarder;
        this.task = task;
    }

    @Override
    public final void run() {
        synchronized (forwarder.lock) {
            if (forwarder.listener != null) {
                forwarder.listener.onComplete(this.task);
            }
        }
    }
}
