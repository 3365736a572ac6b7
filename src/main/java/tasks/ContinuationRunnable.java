/*
 * Runs a relay's continuation on the result of a finished task and reports every outcome back
 * through that ContinuationRelay.
 */
package tasks;

import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;

final class ContinuationRunnable implements Runnable {

    private final ContinuationRelay relay;
    private final ListenableTask task;

    ContinuationRunnable(ContinuationRelay relay, ListenableTask task) {
        this.relay = relay;
        this.task = task;
    }

    @Override
    public final void run() {
        ListenableTask next;
        try {
            // Exceptions from getResult or the continuation end the chain. A
            // TaskExecutionException is unwrapped to its cause when that cause is an Exception. A
            // CancellationException becomes cancellation. Any other exception is reported as the
            // failure.
            next = relay.continuation.then(task.getResult());
        } catch (TaskExecutionException e) {
            if (e.getCause() instanceof Exception) {
                relay.onFailure((Exception) e.getCause());
            } else {
                relay.onFailure(e);
            }
            return;
        } catch (CancellationException canceled) {
            relay.onCanceled();
            return;
        } catch (Exception e) {
            relay.onFailure(e);
            return;
        }
        // A continuation must return a task; null is reported as a NullPointerException failure so
        // the relay's task still settles.
        if (next == null) {
            relay.onFailure(new NullPointerException("Continuation returned null"));
            return;
        }
        // The relay listens for all three outcomes of the returned task, so whichever one happens
        // settles the relay's CompletableTask.
        Executor executor = ListenerExecutors.continuationExecutor;
        next.addOnSuccessListener(executor, relay);
        next.addOnFailureListener(executor, relay);
        next.addOnCanceledListener(executor, relay);
    }
}
