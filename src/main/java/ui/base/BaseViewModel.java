package ui.base;

import androidx.lifecycle.y_2;

public class BaseViewModel extends y_2 {
    public void loadData() {}
}
