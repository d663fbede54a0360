/*
 * Serves pages from the list passed to the constructor, held by reference, and titles from its own
 * copy. FragmentPagerAdapter calls getItem only for a position that has no fragment attached yet,
 * so a later change to a page's entry in the list does not replace a page already made.
 */
package com.briverel.common.widget.viewpager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of fragments of one kind (a list of a Fragment subclass) for a ViewPager, with tab titles
 * from {@link #setTitles(List)}; each page is kept once made.
 */
public class OtherBaseVpAdapter<T extends Fragment> extends FragmentPagerAdapter {
    private final List<T> fragments;
    private final List<String> titles = new ArrayList<>();

    @SuppressWarnings("deprecation")
    public OtherBaseVpAdapter(FragmentManager fm, List<T> fragments) {
        // The one-argument FragmentPagerAdapter constructor is deprecated, which is why the
        // warning is suppressed above.
        super(fm);
        this.fragments = fragments;
    }

    public void setTitles(List<String> titles) {
        this.titles.clear();
        if (titles != null) this.titles.addAll(titles);
        // Notifying the pager lets an attached tab indicator read the new titles.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Position must be below getCount, because the list is indexed directly.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // A null list gives no pages.
        return fragments == null ? 0 : fragments.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // With fewer titles than pages, the extra pages get a null title.
        return position < titles.size() ? titles.get(position) : null;
    }
}
