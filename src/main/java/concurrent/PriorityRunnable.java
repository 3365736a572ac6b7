/*
 * Wraps a task so the thread running it is set to priority 0, the platform default, right before
 * the task starts.
 */
package concurrent;

final class PriorityRunnable implements Runnable {
    private final Runnable task;

    // The second argument is not used.
    public PriorityRunnable(Runnable runnable, int ignored) {
        this.task = runnable;
    }

    @Override
    public final void run() {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_DEFAULT);
        this.task.run();
    }
}
