/*
 * Supplies the style, view and window settings of a bottom dialog fragment. The style is fixed in
 * onCreate, the layout is inflated into rootView, and the window is sized, placed and dimmed on
 * every onStart.
 */
package com.briverel.base.base.widget;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.briverel.base.R;

/**
 * A dialog fragment that slides up at the bottom of the screen, as wide as the screen, with the
 * layout of {@link #getLayoutId()} ({@link #rootView}); {@link #initView()} runs once that view
 * exists.
 */
public abstract class BaseDialogFra extends DialogFragment {
    protected View rootView;

    protected abstract int getLayoutId();

    protected abstract void initView();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must come before the dialog is built, which happens after onCreate, so it
        // belongs here.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Anim_b_to_top);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is not attached here; DialogFragment places the returned view in the dialog
        // itself.
        rootView = inflater.inflate(getLayoutId(), container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog is null when the fragment is not shown as a dialog, and the window is then
        // left alone.
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
            window.setDimAmount(0.5f);
        }
    }

    /** The view of this id in {@link #rootView}. */
    @SuppressWarnings("unchecked")
    public <T extends View> T findVId(int id) {
        // Before onCreateView, rootView is null and this throws NullPointerException.
        return (T) rootView.findViewById(id);
    }
}
