package com.drameto.chat.component.ui.list.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.drameto.chat.component.ui.home.fragment.HomeMessageFragment;
import com.drameto.chat.component.ui.home.fragment.HomeNightFragment;
import com.drameto.chat.component.ui.home.fragment.HomeUserFragment;

/**
 * The three home tabs: 0 night (search), 1 messages, 2 me.
 */
public class HomePagerAdapter extends FragmentPagerAdapter {

    public HomePagerAdapter(Context context, FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new HomeNightFragment();
            case 1:
                return new HomeMessageFragment();
            default:
                return new HomeUserFragment();
        }
    }

    @Override
    public int getCount() {
        return 3;
    }
}
