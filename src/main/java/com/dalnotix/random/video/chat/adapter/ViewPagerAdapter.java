/*
 * Builds the gift sheet's pages on demand and names them from TITLES, whose length sets the page
 * count. A new tab needs both a title and a branch in getItem.
 */
package com.dalnotix.random.video.chat.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.dalnotix.random.video.chat.fragments.FragmentEmoji;
import com.dalnotix.random.video.chat.fragments.FragmentGifts;
import com.dalnotix.random.video.chat.fragments.FragmentHeart;

/**
 * The gift sheet's three tabs: emoji, gifts and hearts.
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {

    private static final String[] TITLES = {"Emoji", "Gifts", "Hearts"};

    public ViewPagerAdapter(FragmentManager fm) {
        // Only the page on screen is moved to resumed; the other pages stop at started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Position 2, and any position beyond it, falls through to FragmentHeart.
        if (position == 0) {
            return new FragmentEmoji();
        } else if (position == 1) {
            return new FragmentGifts();
        }
        return new FragmentHeart();
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A position outside 0 to 2 throws ArrayIndexOutOfBoundsException.
        return TITLES[position];
    }
}
