/*
 * Base activity that gets its presenter from the subclass's createPresenter during onCreate, right
 * after super.onCreate. Subclass code placed after its own super.onCreate call can therefore
 * already use presenter.
 */
package ui.base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public abstract class MvpActivity<T extends AppCompatActivity, V extends BaseViewModel> extends AppCompatActivity {
    protected V presenter;

    public abstract V createPresenter();

    private void initPresenter() {
        presenter = createPresenter();
    }

    public void onPresenterReady() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initPresenter();
    }
}
