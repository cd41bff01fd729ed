package com.obvizo.obvizo.Adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.obvizo.obvizo.Activity.MainActivity;

/**
 * Adhoc pages, matching the tabs AdhocActivity adds: iADP_ADD of 2 or more gives pick up (0) and
 * drop off (1); otherwise the single page allowed by sADHOC_STATUS ("P" or "D"), or none.
 */
public class ViewPagerAdapter extends FragmentStatePagerAdapter {

    public ViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        if (MainActivity.iADP_ADD < 2 && MainActivity.sADHOC_STATUS.equals("D")) {
            return new DropFragment();
        }
        return position == 0 ? new PickUpFragment() : new DropFragment();
    }

    @Override
    public int getCount() {
        if (MainActivity.iADP_ADD >= 2) {
            return 2;
        } else if (MainActivity.sADHOC_STATUS.equals("P") || MainActivity.sADHOC_STATUS.equals("D")) {
            return 1;
        }
        return 0;
    }
}
