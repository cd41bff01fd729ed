/*
 * Supplies the airport trip pager's two pages, building a new fragment on each request: position 0
 * gives the departure page and every other position the arrival page.
 */
package com.obvizo.obvizo.Adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

/**
 * Airport pages: 0 is departure, 1 is arrival.
 */
public class AirportTrip_ViewPagerAdapter extends FragmentStatePagerAdapter {

    public AirportTrip_ViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return position == 0 ? new AirportDepatureFragment() : new AirportArrivalFragment();
    }

    @Override
    public int getCount() {
        return 2;
    }
}
