/*
 * Exposes finish to the task's owner: each setter ends the task, and a second call to any setter
 * throws IllegalStateException.
 */
package tasks;

/** A task whose outcome its owner sets. */
final class CompletableTask<TResult> extends ListenableTask<TResult> {
    public void setResult(TResult result) {
        finish(result, null, false);
    }

    public void setException(Exception exception) {
        finish(null, exception, false);
    }

    public void setCanceled() {
        finish(null, null, true);
    }
}
