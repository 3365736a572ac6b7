package adapter;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.statusviewer.SavedStatusFragment;
import app.statusviewer.StatusListFragment;
import app.statusviewer.StatusVideoFragment;

/**
 * The status saver's three pages: 0 image statuses, 1 video statuses, 2 saved copies. Only the
 * page on screen is resumed, so each page rescans its folder when it is shown.
 */
public class TabFragmentAdapter extends FragmentPagerAdapter {

    private final int tabCount;

    public TabFragmentAdapter(Activity activity, FragmentManager fragmentManager, int tabCount) {
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.tabCount = tabCount;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 1:
                return new StatusVideoFragment();
            case 2:
                return new SavedStatusFragment();
            default:
                return new StatusListFragment();
        }
    }

    @Override
    public int getCount() {
        return tabCount;
    }
}
