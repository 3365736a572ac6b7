/*
 * Connects a finished task to a continuation that returns another task, and copies that task's
 * outcome into the CompletableTask held in source. onComplete hands the finished task to a
 * ContinuationRunnable on the executor. That runnable calls the continuation and registers this
 * same object as success, failure and cancel listener on the returned task. onSuccess, onFailure
 * and onCanceled then settle source through setResult, setException or setCanceled.
 */
package tasks;

import java.util.concurrent.Executor;

final class ContinuationRelay<TResult, TContinuationResult> implements CancelListener, FailureListener, SuccessListener<TContinuationResult>, TaskCompleteListener<TResult> {
    private final Executor executor;
    final ResultContinuation<TResult, TContinuationResult> continuation;
    private final CompletableTask<TContinuationResult> source;

    public ContinuationRelay(Executor executor, ResultContinuation<TResult, TContinuationResult> continuation, CompletableTask<TContinuationResult> source) {
        this.executor = executor;
        this.continuation = continuation;
        this.source = source;
    }

    @Override
    public final void onComplete(ListenableTask<TResult> task) {
        executor.execute(new ContinuationRunnable(this, task));
    }

    @Override
    public final void onCanceled() {
        source.setCanceled();
    }

    @Override
    public final void onSuccess(TContinuationResult result) {
        source.setResult(result);
    }

    @Override
    public final void onFailure(Exception exception) {
        source.setException(exception);
    }
}
