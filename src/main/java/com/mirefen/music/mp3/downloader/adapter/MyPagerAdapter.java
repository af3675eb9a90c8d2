/*
 * Supplies the two explore tabs for a ViewPager: position 0 is a new JmdFragment titled "JMD" and
 * position 1 a new FmaFragment titled "FMA". The stored app configuration is read once when the
 * adapter is built and is checked in getItem.
 */
package com.mirefen.music.mp3.downloader.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.mirefen.music.mp3.downloader.api.ConfApp;
import com.mirefen.music.mp3.downloader.fragment.explore.FmaFragment;
import com.mirefen.music.mp3.downloader.fragment.explore.JmdFragment;
import com.mirefen.music.mp3.downloader.utils.DBHelper;

public class MyPagerAdapter extends FragmentStatePagerAdapter {

    FragmentManager fm;
    /**
     * Read once per adapter instance, so a configuration stored later is not seen until a new
     * adapter is created.
     */
    private ConfApp confApp = DBHelper.getConfApp();

    public MyPagerAdapter(FragmentManager fm) {

        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // confApp may be null, so the flag is read only after the null check. Both branches return
        // the same fragment for each position.
        if(confApp != null && confApp.isMainSearch()) {
            if (position == 0)
                return new JmdFragment();
            else if (position == 1)
                return new FmaFragment();
        } else {
            if (position == 0)
                return new JmdFragment();
            else if (position == 1)
                return new FmaFragment();
        }
        return null;
    }

    @Override
    public int getCount() {
        // This count must match the positions handled by getItem and getPageTitle, which both
        // return null for any other position.
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return "JMD";
            case 1:
                return "FMA";
        }
        return null;
    }
}
