/*
 * Only fixes the type parameter to Fragment and passes both arguments up unchanged; page lookup,
 * count and titles all come from OtherBaseVpAdapter.
 */
package com.briverel.common.widget.viewpager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

/**
 * Pages of fragments for a ViewPager, each kept once made; {@link #setTitles(List)} names the tabs
 * an indicator shows (page i gets title i). The plain-Fragment form of {@link OtherBaseVpAdapter}.
 */
public class BaseVpAdapter extends OtherBaseVpAdapter<Fragment> {
    public BaseVpAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm, fragments);
    }
}
