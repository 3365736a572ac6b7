/*
 * Callback registered through addOnFailureListener; it receives the task's exception.
 */
package tasks;

interface FailureListener {
    void onFailure(Exception exception);
}
