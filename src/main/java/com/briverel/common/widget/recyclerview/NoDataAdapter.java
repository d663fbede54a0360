/*
 * A single-row adapter for the empty-list message. Its layout, text and height can be changed at
 * any time, and each setter refreshes the row. SuperRecyclerView turns the row on and off through
 * showItem and hideItem.
 */
package com.briverel.common.widget.recyclerview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.vlayout.base.BaseAdapter;
import com.alibaba.android.vlayout.base.BaseViewHolder;
import com.briverel.common.R;

/**
 * The one row a {@link SuperRecyclerView} shows in place of an empty list: a prompt (暂无数据 unless
 * set), in the layout given by {@link #setLayoutId(int)}, optionally of a fixed height.
 */
public class NoDataAdapter extends BaseAdapter<String> {
    private int layoutId = R.layout.adapter_no_data;
    private String promptText;
    private int height;

    public NoDataAdapter() {
        super(false);
    }

    @Override
    public int inflaterItemLayout(int viewType) {
        return layoutId;
    }

    @Override
    public void bindData(BaseViewHolder holder, int position, String model) {
        TextView vTvPrompt = holder.getView(R.id.vTvPrompt);
        // Layouts without a vTvPrompt are left alone, and a null prompt keeps the layout's own
        // text.
        if (vTvPrompt != null && promptText != null) vTvPrompt.setText(promptText);
        // Zero or less keeps the layout's height; only a positive value overrides it.
        if (height > 0) {
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            lp.height = height;
            holder.itemView.setLayoutParams(lp);
        }
    }

    @Override
    public void onItemClickListener(View itemView, int pos, String model) {
    }

    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
        notifyDataSetChanged();
    }

    public String getPromptText() {
        return promptText;
    }

    public void setPromptText(String promptText) {
        this.promptText = promptText;
        notifyDataSetChanged();
    }

    /** The row's height in pixels. */
    public void setHeight(int height) {
        this.height = height;
        notifyDataSetChanged();
    }

    /**
     * True while the empty row is in the data list, that is, while it is showing.
     */
    boolean isShown() {
        return !datas.isEmpty();
    }
}
