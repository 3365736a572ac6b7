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
        ListenableTask then;
        try {
            then = relay.continuation.then(task.getResult());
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
        } catch (Exception e2) {
            relay.onFailure(e2);
            return;
        }
        if (then == null) {
            relay.onFailure(new NullPointerException("Continuation returned null"));
            return;
        }
        Executor executor = ListenerExecutors.continuationExecutor;
        then.addOnSuccessListener(executor, relay);
        then.addOnFailureListener(executor, relay);
        then.addOnCanceledListener(executor, relay);
    }
}
