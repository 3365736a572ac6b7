/*
 * Runnable queued by FailureListenerWrapper; under the wrapper's lock, and only if its listener is
 * non-null, it passes the stored task's exception to onFailure.
 */
package tasks;

final class FailureListenerTask implements Runnable {

    private final FailureListenerWrapper forwarder;
    private final ListenableTask task;

    FailureListenerTask(FailureListenerWrapper forwarder, ListenableTask task) {
        this.forwarder = forwarder;
        this.task = task;
    }

    @Override
    public final void run() {
        synchronized (forwarder.lock) {
            if (forwarder.listener != null) {
                forwarder.listener.onFailure(this.task.getException());
            }
        }
    }
}
