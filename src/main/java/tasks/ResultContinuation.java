package tasks;

/** Turns a finished task's result into the next task. */
interface ResultContinuation<TResult, TContinuationResult> {
    ListenableTask<TContinuationResult> then(TResult result) throws Exception;
}
