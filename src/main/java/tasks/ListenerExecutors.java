package tasks;

import java.util.concurrent.Executor;

final class ListenerExecutors {
    /** Runs the continuation's listeners on the thread that completes the task. */
    static final Executor continuationExecutor = Runnable::run;

    private ListenerExecutors() {
    }
}
