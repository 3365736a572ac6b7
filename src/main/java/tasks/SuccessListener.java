/*
 * Callback registered through addOnSuccessListener; it receives the task's result value.
 */
package tasks;

interface SuccessListener<TResult> {
    void onSuccess(TResult result);
}
