/*
 * Bottom dialog fragment showing ItemModel entries as icon-and-title cells in a vlayout grid.
 * setDatas stores the list and its size whether or not the view exists yet. initView later builds
 * the adapter and passes the stored list back through setDatas. Tapping a cell dismisses the
 * dialog and then reports the item to the registered listener.
 */
package com.briverel.common.widget.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.base.BaseAdapter;
import com.alibaba.android.vlayout.base.BaseViewHolder;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.briverel.base.base.widget.BaseDialogFra;
import com.briverel.common.R;
import com.briverel.common.ui.model.ItemModel;
import com.briverel.common.widget.recyclerview.SuperRecyclerView;

import java.util.List;

public class ItemBottomDialog extends BaseDialogFra {
    SuperRecyclerView mRvContent;

    List<ItemModel> datas;
    CurAdapter mAdapter;

    BaseAdapter.OnItemClickListener<ItemModel> listener;
    /**
     * Span count for the grid, 2 until setDatas replaces it with the list size. For example, 4
     * items give 4 columns, so once this value is used, every item fits in one row.
     */
    int size = 2;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_item_bottom;
    }

    @Override
    protected void initView() {
        mRvContent = findVId(R.id.vRvContent);
        mAdapter = new CurAdapter();
        mRvContent.addAdapter(mAdapter);
        mRvContent.setAdapter();
        // Replays whatever list was set earlier, so setDatas must have been called with a non-null
        // list before the view is created.
        setDatas(datas);
    }

    public void setDatas(List<ItemModel> datas) {
        this.datas = datas;
        // Reads size() on the list, so a null list throws a NullPointerException here.
        size = datas.size();
        // Before initView runs there is no adapter, so the list is only stored for later.
        if (null != mAdapter) {
            mAdapter.clear();
            mAdapter.notifyItems(datas);
        }
    }

    public void setonItemClickListener(BaseAdapter.OnItemClickListener<ItemModel> listener) {
        this.listener = listener;
    }

    class CurAdapter extends BaseAdapter<ItemModel> {

        @Override
        public int inflaterItemLayout(int viewType) {
            return R.layout.adapter_cur;
        }

        @Override
        public void bindData(BaseViewHolder holder, int position, ItemModel item) {
            TextView vTvTitle = holder.getView(R.id.vTvTitle);
            ImageView vIvIcon = holder.getView(R.id.vIvIcon);
            vTvTitle.setText(item.getTitle());
            vIvIcon.setImageResource(item.getResource());
        }

        @Override
        public void onItemClickListener(View view, int position, ItemModel item) {
            // The dialog is dismissed before the listener runs, so the listener sees it already
            // closing.
            dismiss();
            if (listener != null) listener.onItemClick(view, position, item);
        }

        @Override
        public LayoutHelper onCreateLayoutHelper() {
            // The span is read from size when the helper is created, not each time the data
            // changes.
            return new GridLayoutHelper(size);
        }
    }
}
