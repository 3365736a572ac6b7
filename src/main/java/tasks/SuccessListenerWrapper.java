/*
 * Passes a successful task's result to a SuccessListener by queuing a SuccessListenerTask on the
 * given executor.
 */
package tasks;

import java.util.concurrent.Executor;

import javax.annotation.concurrent.GuardedBy;

final class SuccessListenerWrapper<TResult> implements TaskCompleteListener<TResult> {
    /**
     * Typed as ? super TResult, so a listener written for a supertype of the result can be
     * attached.
     */
    @GuardedBy("lock")
    SuccessListener<? super TResult> listener;
    private final Executor executor;
    final Object lock = new Object();

    public SuccessListenerWrapper(Executor executor, SuccessListener<? super TResult> listener) {
        this.executor = executor;
        this.listener = listener;
    }

    @Override
    public final void onComplete(ListenableTask<TResult> task) {
        // Failed and canceled tasks are ignored, and a null listener means no runnable is queued.
        if (task.isSuccessful()) {
            synchronized (lock) {
                if (listener == null) {
                    return;
                }
            }
            executor.execute(new SuccessListenerTask(this, task));
        }
    }
}
