/*
 * Calls lazyLoad once per view, the first time the fragment is resumed and not hidden and, unless
 * isViewPager2 is true, also has a true visibility hint.
 */
package com.briverel.base.base.fragment;

import com.briverel.base.base.viewmodel.BaseViewModel;

/**
 * A fragment of a pager that loads its data ({@link #lazyLoad()}) only when it is first shown:
 * at its first resume while not hidden and, in a ViewPager that still hands out visibility hints,
 * while its page is the visible one. {@link #isViewPager2()} true (pagers that resume only the
 * current page) skips the hint.
 */
public abstract class LazyFragment<T extends BaseViewModel> extends BaseFragment<T> {
    private boolean isLoaded = false;

    public abstract void lazyLoad();

    public boolean isViewPager2() {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadIfShown();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A hint that arrives before onResume is left for onResume to check.
        if (isResumed()) loadIfShown();
    }

    private void loadIfShown() {
        if (isLoaded || isHidden()) return;
        if (!isViewPager2() && !getUserVisibleHint()) return;
        // The flag is set before lazyLoad runs, so a nested check during the load returns at once.
        isLoaded = true;
        lazyLoad();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A recreated view loads again.
        isLoaded = false;
    }
}
