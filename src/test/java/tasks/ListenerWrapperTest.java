/*
 * Tests the task listener wrappers and ContinuationRelay with an executor that only queues its
 * runnables. Each test can therefore show that nothing runs inside onComplete, and then runs the
 * queue itself through runQueued. Every task handed over is a CompletableTask that has already
 * finished as a success, a failure or a cancel.
 */
package tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;

import org.junit.Test;

public class ListenerWrapperTest {
    private final List<String> calls = new ArrayList<>();
    private final List<Runnable> queued = new ArrayList<>();
    private final Executor executor = queued::add;

    private static <T> CompletableTask<T> succeeded(T value) {
        CompletableTask<T> task = new CompletableTask<>();
        task.setResult(value);
        return task;
    }

    private static CompletableTask<String> failed(Exception e) {
        CompletableTask<String> task = new CompletableTask<>();
        task.setException(e);
        return task;
    }

    private static CompletableTask<String> canceled() {
        CompletableTask<String> task = new CompletableTask<>();
        task.setCanceled();
        return task;
    }

    private void runQueued() {
        // isEmpty is checked on every pass, so runnables queued while others run are drained too,
        // first in first out.
        while (!queued.isEmpty()) {
            queued.remove(0).run();
        }
    }

    @Test
    public void eachWrapperCallsItsListenerOnItsExecutorForItsOutcomeOnly() {
        IllegalStateException boom = new IllegalStateException("boom");
        List<ListenableTask<String>> outcomes = List.of(succeeded("x"), failed(boom), canceled());
        for (ListenableTask<String> task : outcomes) {
            new SuccessListenerWrapper<String>(executor, r -> calls.add("success " + r)).onComplete(task);
            new FailureListenerWrapper<String>(executor, e -> calls.add("failure " + e.getMessage())).onComplete(task);
            new CancelListenerWrapper<String>(executor, () -> calls.add("cancel")).onComplete(task);
            new CompleteListenerWrapper<String>(executor, t -> calls.add("complete")).onComplete(task);
        }
        // onComplete only handed work to the executor, so nothing has run yet.
        assertTrue(calls.isEmpty());
        runQueued();
        // Each outcome reaches only its own wrapper, while the complete wrapper fires for all
        // three. The order follows the task order, then the wrapper order.
        assertEquals(List.of("success x", "complete", "failure boom", "complete", "cancel", "complete"), calls);
    }

    private CompletableTask<String> relay(ResultContinuation<String, String> continuation) {
        CompletableTask<String> target = new CompletableTask<>();
        // The continuation gets the succeeded "in" input, and whatever it returns or throws
        // decides the target's outcome.
        new ContinuationRelay<>(executor, continuation, target).onComplete(succeeded("in"));
        runQueued();
        return target;
    }

    @Test
    public void continuationRelayHandsEveryOutcomeOnToItsTarget() {
        assertEquals("in!", relay(r -> succeeded(r + "!")).getResult());
        Exception later = new Exception("later");
        assertSame(later, relay(r -> failed(later)).getException());
        assertTrue(relay(r -> canceled()).isCanceled());
        Exception cause = new Exception("cause");
        // A TaskExecutionException is unwrapped, so the target keeps its cause rather than the
        // wrapper.
        assertSame(cause, relay(r -> { throw new TaskExecutionException(cause); }).getException());
        // A thrown CancellationException cancels the target instead of failing it.
        assertTrue(relay(r -> { throw new CancellationException(); }).isCanceled());
        Exception thrown = new Exception("thrown");
        assertSame(thrown, relay(r -> { throw thrown; }).getException());
        // A null return becomes a failure with this message.
        assertEquals("Continuation returned null", relay(r -> null).getException().getMessage());
    }
}
