/*
 * Holds its rows in its own list, which setDatas refills. Once initView has built the adapter,
 * setDatas also passes the list on; before that, the rows wait for initView. The title is applied
 * only in initView. The inner adapter reads listener when a row is tapped, so it may be set at any
 * time before the tap.
 */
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
import java.util.List;

/**
 * The bottom sheet of {@link BottomDialog} for models: each row shows the model's
 * {@link BottomModel#getValue()}, and a tap closes the sheet and reports the model itself.
 */
public class BottomItemDialog<T extends BottomModel> extends BaseDialogFra {
    /**
     * Final and owned by the dialog: setDatas copies the caller's items in, so later changes to
     * the caller's list do not reach the sheet.
     */
    private final List<T> datas = new ArrayList<>();
    private String title;
    private BaseAdapter.OnItemClickListener<T> listener;
    private ItemAdapter mAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_bottom;
    }

    @Override
    protected void initView() {
        TextView vTvTitle = findVId(R.id.vTvTitle);
        // A null or empty title takes the same -1 path as in BottomDialog.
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

    public BottomItemDialog<T> setTitle(String title) {
        this.title = title;
        return this;
    }

    public BottomItemDialog<T> setDatas(List<? extends T> datas) {
        this.datas.clear();
        // A null list leaves the sheet with no rows.
        if (datas != null) this.datas.addAll(datas);
        if (mAdapter != null) mAdapter.setDatas(this.datas);
        return this;
    }

    public BottomItemDialog<T> setonItemClickListener(BaseAdapter.OnItemClickListener<T> listener) {
        this.listener = listener;
        return this;
    }

    /**
     * The class is not static, so it can call dismiss and read listener on the enclosing dialog.
     */
    class ItemAdapter extends BaseAdapter<T> {

        @Override
        public int inflaterItemLayout(int viewType) {
            return R.layout.adapter_bottom_dialog;
        }

        @Override
        public void bindData(BaseViewHolder holder, int position, T model) {
            TextView vTvTitle = holder.getView(R.id.vTvTitle);
            // A null model shows an empty row and getValue is not called.
            vTvTitle.setText(model == null ? "" : model.getValue());
        }

        @Override
        public void onItemClickListener(View itemView, int pos, T model) {
            // The sheet closes before reporting, and the listener receives the model object
            // itself, not its text.
            dismiss();
            if (listener != null) listener.onItemClick(itemView, pos, model);
        }
    }
}
