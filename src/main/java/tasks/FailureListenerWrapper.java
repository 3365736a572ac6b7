/*
 * Passes a finished task on to a FailureListener by queuing a FailureListenerTask on the given
 * executor. No runnable is queued when the listener is null under the lock.
 */
package tasks;

import java.util.concurrent.Executor;

import javax.annotation.concurrent.GuardedBy;

final class FailureListenerWrapper<TResult> implements TaskCompleteListener<TResult> {
    @GuardedBy("lock")
    FailureListener listener;
    private final Executor executor;
    final Object lock = new Object();

    public FailureListenerWrapper(Executor executor, FailureListener listener) {
        this.executor = executor;
        this.listener = listener;
    }

    @Override
    public final void onComplete(ListenableTask<TResult> task) {
        // Here failure means neither successful nor canceled, so a canceled task reaches only
        // cancel listeners and never this one.
        if (!task.isSuccessful() && !task.isCanceled()) {
            synchronized (lock) {
                if (listener == null) {
                    return;
                }
            }
            executor.execute(new FailureListenerTask(this, task));
        }
    }
}
