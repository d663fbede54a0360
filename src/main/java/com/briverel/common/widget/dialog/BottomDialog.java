package com.briverel.common.widget.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.base.BaseAdapter;
import com.alibaba.android.vlayout.base.BaseViewHolder;
import com.briverel.base.base.widget.BaseDialogFra;
import com.briverel.base.utils.BaseUtils;
import com.briverel.common.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A bottom sheet listing text choices under an optional title, with 取消 below. Tapping a choice
 * closes the sheet, then reports the choice (view, index, text). Data and title given before the
 * sheet is shown are applied when its view is built.
 */
public class BottomDialog extends BaseDialogFra {
    private final List<String> datas = new ArrayList<>();
    private String title;
    private BaseAdapter.OnItemClickListener<String> listener;
    private ItemAdapter mAdapter;
    private int selected = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_bottom;
    }

    @Override
    protected void initView() {
        TextView vTvTitle = findVId(R.id.vTvTitle);
        if (TextUtils.isEmpty(title)) {
            BaseUtils.setVisible(vTvTitle, -1);
        } else {
            BaseUtils.setVisible(vTvTitle, 1);
            vTvTitle.setText(title);
        }
        RecyclerView vRvContent = findVId(R.id.vRvContent);
        vRvContent.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new ItemAdapter();
        mAdapter.setDatas(datas);
        vRvContent.setAdapter(mAdapter);
        findVId(R.id.vTvCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public BottomDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public BottomDialog setDatas(String... datas) {
        return setDatas(datas == null ? null : Arrays.asList(datas));
    }

    /** The items from an array (what Kotlin's arrayOf gives, passed without spreading it). */
    public BottomDialog setDatas(CharSequence[] datas) {
        List<String> list = null;
        if (datas != null) {
            list = new ArrayList<>();
            for (CharSequence d : datas) list.add(d == null ? null : d.toString());
        }
        return setDatas(list);
    }

    public BottomDialog setDatas(List<String> datas) {
        this.datas.clear();
        if (datas != null) this.datas.addAll(datas);
        if (mAdapter != null) mAdapter.setDatas(this.datas);
        return this;
    }

    /** Marks the choice at this index as the current one (drawn in the accent colour). */
    public BottomDialog setSelected(int position) {
        this.selected = position;
        if (mAdapter != null) mAdapter.notifyDataSetChanged();
        return this;
    }

    public BottomDialog setonItemClickListener(BaseAdapter.OnItemClickListener<String> listener) {
        this.listener = listener;
        return this;
    }

    class ItemAdapter extends BaseAdapter<String> {

        @Override
        public int inflaterItemLayout(int viewType) {
            return R.layout.adapter_bottom_dialog;
        }

        @Override
        public void bindData(BaseViewHolder holder, int position, String model) {
            TextView vTvTitle = holder.getView(R.id.vTvTitle);
            vTvTitle.setText(model);
            BaseUtils.setTvColor(vTvTitle, position == selected ? R.color.cl_00AC96 : R.color.cl_1F2736);
        }

        @Override
        public void onItemClickListener(View itemView, int pos, String model) {
            dismiss();
            if (listener != null) listener.onItemClick(itemView, pos, model);
        }
    }
}
