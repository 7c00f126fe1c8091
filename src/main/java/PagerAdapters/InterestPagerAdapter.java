/*
 * Feeds a ViewPager from a caller-supplied list of fragments, page i being the fragment at index
 * i; the list is kept by reference, so the page count follows its current size.
 */
package PagerAdapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

/**
 * Pages over a list of fragments: page i is fragment i.
 */
public class InterestPagerAdapter extends FragmentStatePagerAdapter {
    private ArrayList<Fragment> fragments;

    public InterestPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // Hands back the stored instance rather than building a new fragment.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
