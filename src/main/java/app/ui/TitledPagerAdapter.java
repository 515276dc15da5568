/*
 * Fragment pager backed by two parallel lists that callers fill directly: fragments supplies each
 * page, and titles supplies its label at the same index, so both must be kept the same length.
 * Behaviour 1 is BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT. Every method returns the same result in
 * every mode.
 */
package app.ui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

public final class TitledPagerAdapter extends FragmentPagerAdapter
{
    public final ArrayList fragments;
    public final ArrayList titles;

    public TitledPagerAdapter(FragmentManager fm, int mode) {
        super(fm, 1);
        this.mode = mode;
        this.fragments = new ArrayList();
        this.titles = new ArrayList();
    }

    public final int getCount() {
        switch (mode) {
            case 0:
                return fragments.size();

            default:
                return fragments.size();
        }
    }


    /**
     * A position past the end of titles throws IndexOutOfBoundsException, even when a fragment
     * exists there.
     */
    public final CharSequence getPageTitle(int position) {
        switch (mode) {
            case 0:
                return (CharSequence) titles.get(position);

            default:
                return (CharSequence) titles.get(position);
        }

    }

    public final Fragment getItem(int position) {
        switch (mode) {
            case 0:
                return (Fragment) fragments.get(position);

            default:
                return (Fragment) fragments.get(position);
        }
    }

    public final int mode;

}
