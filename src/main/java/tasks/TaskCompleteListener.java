/*
 * Callback that every listener wrapper and the continuation relay implement to receive a finished
 * task.
 */
package tasks;

interface TaskCompleteListener<TResult> {
    void onComplete(ListenableTask<TResult> task);
}
