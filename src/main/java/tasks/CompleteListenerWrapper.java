/*
 * Passes every finished task, whatever its outcome, to a CompleteListener by queuing a
 * CompleteListenerTask on the given executor. Unlike the cancel, failure and success wrappers it
 * has no outcome filter, and it skips queuing only when the listener is null under the lock.
 */
package tasks;

import java.util.concurrent.Executor;

import javax.annotation.concurrent.GuardedBy;

final class CompleteListenerWrapper<TResult> implements TaskCompleteListener<TResult> {
    @GuardedBy("lock")
    CompleteListener<TResult> listener;
    private final Executor executor;
    final Object lock = new Object();

    public CompleteListenerWrapper(Executor executor, CompleteListener<TResult> listener) {
        this.executor = executor;
        this.listener = listener;
    }

    @Override
    public final void onComplete(ListenableTask<TResult> task) {
        synchronized (lock) {
            if (listener == null) {
                return;
            }
        }
        executor.execute(new CompleteListenerTask(this, task));
    }
}
