package com.prisavel.viewpager;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import prisavel.viewpager2.widget.ViewPager2;

/**
 * Fragments as the pages of a ViewPager2. Each fragment is added to the activity's fragment
 * manager when its page first comes into the window and stays added; the current page's fragment
 * is resumed, the others only started (so a lazily loading fragment loads when it is shown).
 */
public class BaseViewPagerAdapter<T extends Fragment> extends RecyclerView.Adapter<BaseViewPagerAdapter.FragmentHolder> {

    private final FragmentManager fragmentManager;
    private final List<T> fragments = new ArrayList<>();
    private int primary = 0;

    public BaseViewPagerAdapter(FragmentActivity activity) {
        this.fragmentManager = activity.getSupportFragmentManager();
        setHasStableIds(true);
    }

    public void add(T fragment) {
        fragments.add(fragment);
    }

    public void addAll(List<T> list) {
        if (list != null) fragments.addAll(list);
    }

    public List<T> getFragments() {
        return fragments;
    }

    @Override
    public int getItemCount() {
        return fragments.size();
    }

    @Override
    public long getItemId(int position) {
        return System.identityHashCode(fragments.get(position));
    }

    @NonNull
    @Override
    public FragmentHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        FrameLayout container = new FrameLayout(parent.getContext());
        container.setId(View.generateViewId());
        container.setSaveEnabled(false);
        container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new FragmentHolder(container);
    }

    @Override
    public void onBindViewHolder(@NonNull FragmentHolder holder, int position) {
        // A page's container is never handed to another page.
        holder.setIsRecyclable(false);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull FragmentHolder holder) {
        int position = holder.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION || position >= fragments.size()) return;
        placeFragment(fragments.get(position), (FrameLayout) holder.itemView, position);
    }

    private void placeFragment(Fragment fragment, FrameLayout container, int position) {
        if (fragmentManager.isStateSaved() || fragmentManager.isDestroyed()) return;
        if (!fragment.isAdded()) {
            fragmentManager.beginTransaction()
                    .add(container.getId(), fragment, "vp2:" + container.getId())
                    .setMaxLifecycle(fragment, position == primary ? Lifecycle.State.RESUMED : Lifecycle.State.STARTED)
                    .commitNowAllowingStateLoss();
            return;
        }
        View view = fragment.getView();
        if (view == null) return;
        ViewParent parent = view.getParent();
        if (parent == container) return;
        if (parent instanceof ViewGroup) ((ViewGroup) parent).removeView(view);
        container.removeAllViews();
        container.addView(view);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        ViewParent parent = recyclerView.getParent();
        if (parent instanceof ViewPager2) {
            primary = ((ViewPager2) parent).getCurrentItem();
            ((ViewPager2) parent).registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                @Override
                public void onPageSelected(int position) {
                    primary = position;
                    updateLifecycles();
                }
            });
        }
    }

    private void updateLifecycles() {
        if (fragmentManager.isStateSaved() || fragmentManager.isDestroyed()) return;
        androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
        boolean any = false;
        for (int i = 0; i < fragments.size(); i++) {
            Fragment f = fragments.get(i);
            if (!f.isAdded()) continue;
            transaction.setMaxLifecycle(f, i == primary ? Lifecycle.State.RESUMED : Lifecycle.State.STARTED);
            any = true;
        }
        if (any) transaction.commitNowAllowingStateLoss();
    }

    public static class FragmentHolder extends RecyclerView.ViewHolder {
        public FragmentHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
