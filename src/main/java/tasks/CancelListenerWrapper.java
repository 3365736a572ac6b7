/*
 * Passes a finished task on to a CancelListener only when the task reports it was canceled, and
 * runs the callback on the given executor through CancelListenerTask.
 */
package tasks;

import java.util.concurrent.Executor;

import javax.annotation.concurrent.GuardedBy;

/**
 * The listener and lock fields are package-visible so CancelListenerTask can check the listener
 * again, under the same lock, when it runs.
 */
final class CancelListenerWrapper<TResult> implements TaskCompleteListener<TResult> {
    @GuardedBy("lock")
    CancelListener listener;
    private final Executor executor;
    final Object lock = new Object();

    public CancelListenerWrapper(Executor executor, CancelListener listener) {
        this.executor = executor;
        this.listener = listener;
    }

    @Override
    public final void onComplete(ListenableTask task) {
        if (task.isCanceled()) {
            // If the listener is null, nothing is queued.
            synchronized (lock) {
                if (listener == null) {
                    return;
                }
            }
            executor.execute(new CancelListenerTask(this));
        }
    }
}
