package brasalia.smartwatch.android.appleuiwatch.splashexit.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

import brasalia.smartwatch.android.appleuiwatch.splashexit.fragment.FragmentCatwiseApps;
import brasalia.smartwatch.android.appleuiwatch.splashexit.fragment.FragmentFeatureApps;
import brasalia.smartwatch.android.appleuiwatch.splashexit.fragment.FragmentTopApps;

/**
 * Pages of the splash tabs, in the order of the titles FEATURED, TOP, CATEGORY. The fragment list
 * handed in is kept but not shown; the pages are always the three app fragments.
 */
public class SectionsPagerAdapter extends FragmentPagerAdapter {

    private final ArrayList<Fragment> fragments;
    private final String[] titles;

    public SectionsPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments, String[] titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new FragmentFeatureApps();
            case 1:
                return new FragmentTopApps();
            default:
                return new FragmentCatwiseApps();
        }
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
