/*
 * Callback registered through ListenableTask.addOnCanceledListener with an executor.
 */
package tasks;

interface CancelListener {
    void onCanceled();
}
