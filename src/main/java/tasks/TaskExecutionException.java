package tasks;

/** Carries the exception a failed task ended with. */
final class TaskExecutionException extends RuntimeException {
    TaskExecutionException(Throwable cause) {
        super(cause);
    }
}
