/*
 * Builds every fragment's view in code as a vertical stack: an optional spacer as tall as the
 * status bar, an optional title bar, then a weighted content frame that holds the subclass layout.
 * Once the view exists it calls setViewModel and then initView. All title bar taps go through one
 * listener to four methods that subclasses can override. The page cover, the host AbsActivity's
 * loading dialog and a per-fragment set of once-only keys are shared helpers. The cover and findId
 * work only after onCreateView.
 */
package com.briverel.base.base.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.briverel.base.R;
import com.briverel.base.base.activity.AbsActivity;
import com.briverel.base.base.widget.UiLoadLayout;
import com.briverel.base.theme.layout.HeaderLayout;
import com.briverel.base.utils.BaseUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * The base of every fragment, laid out like AbsActivity: status bar spacer ({@link #isUseStatus()}),
 * title bar {@link #mHeaderLayout} ({@link #isUseHeader()}), then the layout of
 * {@link #getLayoutId()}. Once the view exists, {@link #setViewModel()} and then
 * {@link #initView(Bundle)} run. It must sit in an AbsActivity ({@link #mContext}), whose loading
 * dialog {@link #show()} and {@link #dismiss()} use.
 */
public abstract class AbsFragment extends RxFragment {
    /** The activity this fragment is in. */
    public AbsActivity mContext;
    /** The title bar; when {@link #isUseHeader()} is false, the layout's own (id header) or null. */
    public HeaderLayout mHeaderLayout;
    /** The page cover of {@link #setUiLoadLayout()}; null until that is called. */
    public UiLoadLayout mUiLayout;
    /** The fragment's whole view: status spacer, title bar and content. */
    public ViewGroup mRootView;
    /**
     * The frame under the title bar that holds the inflated layout and, once setUiLoadLayout is
     * called, the page cover on top of it; null before onCreateView.
     */
    protected FrameLayout mContentLayout;
    /**
     * Keys already seen by loadOnce and loadExceptOnce. Both methods share this set, and nothing
     * in this class clears it, so it outlives a recreated view.
     */
    private final Set<String> loadedKeys = new HashSet<>();

    /**
     * A layout resource for the content; 0 inflates nothing and leaves the content frame empty.
     */
    public abstract int getLayoutId();

    /** Sets up the fragment once its view exists (synthetic view properties work here). */
    public abstract void initView(Bundle savedInstanceState);

    /**
     * Return false when the fragment has no title bar of its own; its layout may then supply one
     * with id header.
     */
    public boolean isUseHeader() {
        return true;
    }

    /**
     * Return false to drop the spacer that sits in the status bar's height.
     */
    public boolean isUseStatus() {
        return true;
    }

    /** Called before {@link #initView}; BaseFragment creates and observes its view model here. */
    public void setViewModel() {
    }

    /** Loads the fragment's data; also run by a tap on the failure text of {@link #mUiLayout}. */
    public void request() {
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException when the host is not an AbsActivity, so every
        // fragment of this base must be hosted by one.
        mContext = (AbsActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        // onCreateView runs again whenever the view is recreated, so references to an earlier view
        // are cleared before the new one is built.
        mHeaderLayout = null;
        mUiLayout = null;
        if (isUseStatus()) {
            View status = new View(getContext());
            status.setBackgroundColor(BaseUtils.getColor(R.color.base_header_bg));
            // The spacer's height is the status bar height that AbsActivity reports, and it uses
            // the title bar colour.
            root.addView(status, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AbsActivity.getStatusBarHeight(requireContext())));
        }
        if (isUseHeader()) {
            mHeaderLayout = new HeaderLayout(getContext());
            mHeaderLayout.setBackgroundColor(BaseUtils.getColor(R.color.base_header_bg));
            mHeaderLayout.setOnHeaderClickListener(this::onHeaderClick);
            root.addView(mHeaderLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    getResources().getDimensionPixelSize(R.dimen.base_header_height)));
        }
        mContentLayout = new FrameLayout(requireContext());
        if (getLayoutId() != 0) inflater.inflate(getLayoutId(), mContentLayout, true);
        // instanceof is false when the lookup returns null, so a layout without a header view
        // leaves mHeaderLayout null.
        if (mHeaderLayout == null && mContentLayout.findViewById(R.id.header) instanceof HeaderLayout) {
            // Without a title bar of its own, a fragment's layout may hold one (id header) in its top row.
            mHeaderLayout = mContentLayout.findViewById(R.id.header);
            mHeaderLayout.setOnHeaderClickListener(this::onHeaderClick);
        }
        // A height of 0 with weight 1 gives the content all the height left under the spacer and
        // title bar.
        root.addView(mContentLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        mRootView = root;
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setViewModel comes first so that initView can already use the view model and its
        // observers.
        setViewModel();
        initView(savedInstanceState);
    }

    /**
     * Sends the title bar's click code to the matching handler; an unknown code does nothing.
     */
    private void onHeaderClick(int code) {
        switch (code) {
            case HeaderLayout.CLICK_IV_LEFT:
                onIvLeftClick();
                break;
            case HeaderLayout.CLICK_TV_LEFT:
                onTvLeftClick();
                break;
            case HeaderLayout.CLICK_TV_RIGHT:
                onTvRightClick();
                break;
            case HeaderLayout.CLICK_IV_RIGHT:
                onIvRightClick();
                break;
        }
    }

    /** The back icon: the activity goes back. */
    public void onIvLeftClick() {
        if (mContext != null) mContext.onBackPressed();
    }

    /**
     * The left text, right text and right icon do nothing until a subclass overrides them.
     */
    public void onTvLeftClick() {
    }

    public void onTvRightClick() {
    }

    public void onIvRightClick() {
    }

    /** As AbsActivity.setUiLoadLayout, over this fragment's content. */
    public void setUiLoadLayout() {
        // Before onCreateView there is no content frame, so the call does nothing.
        if (mContentLayout == null) return;
        // The cover is made once per view and added last, so it draws above the inflated layout;
        // later calls reuse it.
        if (mUiLayout == null) {
            mUiLayout = new UiLoadLayout(requireContext());
            mUiLayout.setOnRetry(this::request);
            mContentLayout.addView(mUiLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Every call, the first or a later one, puts the cover back into its loading state.
        mUiLayout.loading();
    }

    public void setUiLoadSelfLayout(int layoutId, String msg) {
        // Makes sure the cover exists, then replaces its progress with the given layout and
        // message.
        setUiLoadLayout();
        if (mUiLayout != null) mUiLayout.showSelf(layoutId, msg);
    }

    /** Opens the activity's loading dialog. */
    public void show() {
        if (mContext != null) mContext.show();
    }

    public void dismiss() {
        if (mContext != null) mContext.dismiss();
    }

    /** Runs {@code run} the first time this fragment reaches it with {@code key}, and never again. */
    public void loadOnce(String key, Runnable run) {
        // Set.add returns true only for a new key. For example, loadOnce("list", r) runs r; a
        // later loadExceptOnce("list", s) runs s at once, because the key is already stored.
        if (loadedKeys.add(key)) run.run();
    }

    /** Skips the first time this fragment reaches it with {@code key} (its first onResume), runs {@code run} every later time. */
    public void loadExceptOnce(String key, Runnable run) {
        // This is the opposite test on the same set as loadOnce: a first call only records the
        // key.
        if (!loadedKeys.add(key)) run.run();
    }

    /** The view of this id inside {@code parent}. */
    @SuppressWarnings("unchecked")
    public <T extends View> T findViewId(View parent, int id) {
        // The cast is unchecked, so a wrong T fails with ClassCastException where the result is
        // assigned, not here.
        return (T) parent.findViewById(id);
    }

    /** The fragment's view of this id. */
    @SuppressWarnings("unchecked")
    public <T extends View> T findId(int id) {
        // requireView throws IllegalStateException before onCreateView has returned a view, and
        // after the view is destroyed.
        return (T) requireView().findViewById(id);
    }

    /** LViewModelProviders(X::class.java): this fragment's view model of that class. */
    public <T extends ViewModel> T LViewModelProviders(Class<T> cls) {
        // ViewModelProvider(this) is scoped to the fragment, so repeated calls with the same class
        // return the same instance.
        return new ViewModelProvider(this).get(cls);
    }

    /** Observes the live data for as long as the fragment's view lives. */
    public <T> void observe(LiveData<T> liveData, Observer<T> observer) {
        // getViewLifecycleOwner throws before the view exists. Binding to it drops the observer
        // with each view, so a recreated view does not pile up observers.
        liveData.observe(getViewLifecycleOwner(), observer);
    }
}
