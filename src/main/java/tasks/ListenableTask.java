/*
 * All state is guarded by lock. finish sets the outcome exactly once, copies and clears the
 * waiting list inside the lock, then calls each listener outside it. addListener decides under the
 * same lock whether to queue a listener or call it at once, so each listener is called exactly
 * once, whichever side wins a race.
 */
package tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * A task's outcome (a result, an exception or a cancel), set once, and the listeners waiting for it. A listener added
 * after the outcome is told at once.
 */
class ListenableTask<TResult> {
    private final Object lock = new Object();
    private final List<TaskCompleteListener<TResult>> listeners = new ArrayList<>();
    private boolean complete;
    private boolean canceled;
    private TResult result;
    private Exception exception;

    public boolean isSuccessful() {
        synchronized (lock) {
            // False until finish runs, and false for a canceled or failed task.
            return complete && !canceled && exception == null;
        }
    }

    public boolean isCanceled() {
        synchronized (lock) {
            return canceled;
        }
    }

    public TResult getResult() {
        synchronized (lock) {
            // A failed task throws here, wrapping its exception; a canceled or unfinished task
            // returns null.
            if (exception != null) {
                throw new TaskExecutionException(exception);
            }
            return result;
        }
    }

    public Exception getException() {
        synchronized (lock) {
            return exception;
        }
    }

    public ListenableTask<TResult> addOnSuccessListener(Executor executor, SuccessListener<? super TResult> listener) {
        return addListener(new SuccessListenerWrapper<>(executor, listener));
    }

    public ListenableTask<TResult> addOnFailureListener(Executor executor, FailureListener listener) {
        return addListener(new FailureListenerWrapper<>(executor, listener));
    }

    public ListenableTask<TResult> addOnCanceledListener(Executor executor, CancelListener listener) {
        return addListener(new CancelListenerWrapper<>(executor, listener));
    }

    private ListenableTask<TResult> addListener(TaskCompleteListener<TResult> listener) {
        synchronized (lock) {
            if (!complete) {
                listeners.add(listener);
                return this;
            }
        }
        // Runs on the adding thread after the lock has been released.
        listener.onComplete(this);
        return this;
    }

    final void finish(TResult result, Exception exception, boolean canceled) {
        List<TaskCompleteListener<TResult>> waiting;
        synchronized (lock) {
            if (complete) {
                // A second completion of any kind throws rather than overwriting the outcome.
                throw new IllegalStateException("Task is already complete");
            }
            complete = true;
            this.result = result;
            this.exception = exception;
            this.canceled = canceled;
            // The copy lets listeners run after the lock is released; clearing drops the task's
            // references to them.
            waiting = new ArrayList<>(listeners);
            listeners.clear();
        }
        for (TaskCompleteListener<TResult> listener : waiting) {
            listener.onComplete(this);
        }
    }
}
