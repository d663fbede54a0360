package com.briverel.common.widget.recyclerview.adapter;

import android.view.View;

import com.alibaba.android.vlayout.base.BaseViewHolder;

/**
 * The binding and tap callbacks of {@link ItemViewDelegateAdapter}, declared in Java so that a
 * row delegate may take its model and view as nullable or not (as BaseAdapter's rows do).
 */
public abstract class BindItemViewDelegate<T> extends ItemViewDelegate<T, BaseViewHolder> {

    public abstract void bindData(BaseViewHolder holder, int position, T model);

    public abstract void onItemClickListener(View itemView, int pos, T model);
}
