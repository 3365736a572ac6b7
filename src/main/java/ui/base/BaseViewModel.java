/*
 * Base view model whose loadData hook does nothing unless a subclass overrides it.
 */
package ui.base;

import androidx.lifecycle.ViewModel;

public class BaseViewModel extends ViewModel {
    public void loadData() {}
}
