/*
 * A RecyclerView adapter for ViewPager2 that hosts fragments itself. onCreateViewHolder makes an
 * empty frame with a fresh id, onViewAttachedToWindow puts the page's fragment into it, and a
 * page-change callback registered in onAttachedToRecyclerView adjusts lifecycles. selected is
 * shared by placeFragment and updateLifecycles, so a fragment added late still starts at the right
 * state. Fragments are added to the activity's FragmentManager under the tag "f" plus the
 * position, and nothing here removes them.
 */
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
 * Pages of fragments for a {@link ViewPager2}: each page is a frame that shows its fragment. A
 * fragment is added to the activity the first time its page is shown and kept from then on; only
 * the selected page's fragment is resumed, the others stay started.
 */
public class BaseViewPagerAdapter<T extends Fragment> extends RecyclerView.Adapter<BaseViewPagerAdapter.FragmentHolder> {
    private final FragmentManager fragmentManager;
    private final List<T> fragments = new ArrayList<>();
    /**
     * Starts at 0, matching the pager's first page before any onPageSelected arrives.
     */
    private int selected = 0;

    public BaseViewPagerAdapter(FragmentActivity activity) {
        this.fragmentManager = activity.getSupportFragmentManager();
    }

    public void addAll(List<T> data) {
        // A null list adds nothing but still notifies. Items are appended, so existing fragments
        // keep their positions.
        if (data != null) fragments.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return fragments.size();
    }

    @NonNull
    @Override
    public FragmentHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        FrameLayout container = new FrameLayout(parent.getContext());
        // Each frame needs its own id, because the fragment transaction finds its container by id;
        // a recycled frame keeps the id it was given.
        container.setId(View.generateViewId());
        // ViewPager2 rejects pages that do not fill it, hence MATCH_PARENT in both directions.
        container.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The frame saves no view state of its own; the views inside it belong to the fragment.
        container.setSaveEnabled(false);
        return new FragmentHolder(container);
    }

    @Override
    public void onBindViewHolder(@NonNull FragmentHolder holder, int position) {
        // The fragment goes in once the frame is attached (onViewAttachedToWindow).
    }

    @Override
    public void onViewAttachedToWindow(@NonNull FragmentHolder holder) {
        // NO_POSITION means the item was removed, or the data changed after binding.
        int position = holder.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION) return;
        placeFragment(holder.container, fragments.get(position), position);
    }

    private void placeFragment(FrameLayout container, Fragment fragment, int position) {
        if (fragmentManager.isDestroyed()) return;
        // On a fragment's first show it goes into this frame with its lifecycle capped at once:
        // RESUMED for the selected page, STARTED otherwise.
        if (!fragment.isAdded()) {
            fragmentManager.beginTransaction()
                    .add(container.getId(), fragment, "f" + position)
                    .setMaxLifecycle(fragment, position == selected ? Lifecycle.State.RESUMED : Lifecycle.State.STARTED)
                    .commitNowAllowingStateLoss();
            return;
        }
        View view = fragment.getView();
        // A null view gives nothing to move, and a view already in this frame needs no change.
        if (view == null || view.getParent() == container) return;
        ViewParent parent = view.getParent();
        // A view can have only one parent, so it is taken out of any frame it was in before.
        if (parent instanceof ViewGroup) ((ViewGroup) parent).removeView(view);
        // Frames are recycled across positions, so whatever another page's fragment left here is
        // cleared first.
        container.removeAllViews();
        container.addView(view);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Only when the RecyclerView sits directly inside a ViewPager2. Otherwise selected stays
        // 0, and lifecycles are set only when fragments are first added.
        if (recyclerView.getParent() instanceof ViewPager2) {
            ((ViewPager2) recyclerView.getParent()).registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                @Override
                public void onPageSelected(int position) {
                    // For example, moving from page 0 to page 2 sets selected to 2. Page 2's
                    // fragment, if added, is raised to RESUMED, and page 0's is capped at STARTED.
                    selected = position;
                    updateLifecycles();
                }
            });
        }
    }

    private void updateLifecycles() {
        // Skipped after state is saved; the next page change runs it again.
        if (fragmentManager.isDestroyed() || fragmentManager.isStateSaved()) return;
        androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
        boolean any = false;
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            // A page never attached has no fragment in the manager yet; placeFragment applies its
            // cap when it is added.
            if (!fragment.isAdded()) continue;
            transaction.setMaxLifecycle(fragment, i == selected ? Lifecycle.State.RESUMED : Lifecycle.State.STARTED);
            any = true;
        }
        // No empty transaction is committed while no fragment has been added.
        if (any) transaction.commitNowAllowingStateLoss();
    }

    static class FragmentHolder extends RecyclerView.ViewHolder {
        final FrameLayout container;

        FragmentHolder(@NonNull FrameLayout itemView) {
            super(itemView);
            container = itemView;
        }
    }
}
