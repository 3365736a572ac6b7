/*
 * Receives the confirmed action code and a Bundle that holds the sanitized name under
 * "ext_name_input".
 */
package app.ui;

import android.os.Bundle;

public interface NameInputListener {
   void onNameConfirmed(int requestedAction, Bundle extras);
}
