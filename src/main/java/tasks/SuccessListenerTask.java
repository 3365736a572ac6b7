/*
 * Runnable queued by SuccessListenerWrapper; under the wrapper's lock, and only if its listener is
 * non-null, it passes the stored task's result to onSuccess.
 */
package tasks;

final class SuccessListenerTask implements Runnable {

    private final SuccessListenerWrapper forwarder;
    private final ListenableTask task;

    SuccessListenerTask(SuccessListenerWrapper forwarder, ListenableTask task) {
        this.forwarder = forwarder;
        this.task = task;
    }

    @Override
    public final void run() {
        synchronized (forwarder.lock) {
            if (forwarder.listener != null) {
                forwarder.listener.onSuccess(this.task.getResult());
            }
        }
    }
}
