/*
 * Base for banner page holders: each holder looks up its views exactly once and then rebinds them
 * for each page.
 */
package com.briverel.common.widget.convenientbanner.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The view holder of one banner page: {@link #initView(View)} finds the views once, when the
 * holder is made; {@link #updateUI(Object)} shows a page's data.
 */
public abstract class Holder<T> extends RecyclerView.ViewHolder {

    public Holder(View itemView) {
        super(itemView);
        // This runs during construction, before subclass field initializers, so fields assigned in
        // initView must not have initial values of their own.
        initView(itemView);
    }

    protected abstract void initView(View itemView);

    public abstract void updateUI(T data);
}
