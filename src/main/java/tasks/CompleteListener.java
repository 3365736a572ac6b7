/*
 * Callback that is handed the finished task itself, to inspect its outcome.
 */
package tasks;

interface CompleteListener<TResult> {
    void onComplete(ListenableTask<TResult> task);
}
