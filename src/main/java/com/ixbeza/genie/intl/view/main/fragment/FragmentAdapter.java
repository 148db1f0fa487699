/*
 * Feeds a view pager three pages: an infrared fragment at position 0, a visible-camera fragment at
 * 1 and a mixed fragment at 2. A static array keeps, for each slot, the fragment last made by
 * getItem or returned by instantiateItem, so getBaseFragment can hand callers the live page to
 * drive its preview or recording.
 */
package com.ixbeza.genie.intl.view.main.fragment;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;

public class FragmentAdapter extends FragmentPagerAdapter {

    /**
     * Static, so each new adapter replaces the array and all instances share it; a slot stays null
     * until its page is instantiated.
     */
    private static Fragment[] fragments;
    FragmentManager fm;
    private static final int FRAGMENT_COUNT = 3;

    public FragmentAdapter(FragmentManager fm) {
        super(fm);
        this.fm = fm;
        fragments = new Fragment[FRAGMENT_COUNT];

    }

    @Override
    public Fragment getItem(int position) {
        switch (position){
            case 0:
                IRCameraFragment irf = new IRCameraFragment();
                // The pager calls getItem only when it has no fragment for this position, so the
                // array holds whatever instance it last created or restored.
                fragments[position % FRAGMENT_COUNT] = irf;
                break;
            case 1:
                DCCameraFragment dccf = new DCCameraFragment();
                fragments[position % FRAGMENT_COUNT] = dccf;
                break;
            case 2:
                IRDCMixedFragment irdcf = new IRDCMixedFragment();
                fragments[position % FRAGMENT_COUNT] = irdcf;
                break;
        }
        return fragments[position % FRAGMENT_COUNT];

    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object item = super.instantiateItem(container, position);
        // The superclass may return a fragment restored by tag without calling getItem, so the
        // slot is overwritten here to point at the fragment actually shown.
        fragments[position % FRAGMENT_COUNT] = (Fragment) item;
        return item;
    }

    private Fragment getFragment(int position){
        Fragment fragment = fragments[position % FRAGMENT_COUNT];
        if(fragment == null){
            return null;
        }
        return fragment;
    }

    /**
     * Returns null for a page not yet instantiated; the position is reduced modulo 3, so position
     * 4 reads slot 1.
     */
    public BaseFragment getBaseFragment(int position){
        Fragment fragment = getFragment( position);
        return (BaseFragment)fragment;
    }

    @Override
    public int getCount() {
        return FRAGMENT_COUNT;
    }

    @Override
    public int getItemPosition( Object object) {
        // POSITION_NONE makes the pager treat every page as removed after notifyDataSetChanged and
        // instantiate each one again.
        return PagerAdapter.POSITION_NONE;
    }
}
