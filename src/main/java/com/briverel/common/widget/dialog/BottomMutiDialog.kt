/*
 * Shows a bottom dialog where the user can pick several strings from a list and confirm or cancel
 * the choice. Each string becomes an ItemModel whose isSelected is 1 when picked and 0 when not,
 * and tapping a row flips that flag. Confirm passes the titles of the picked rows to the callback
 * given to setValue. setDatas may be called before the view exists: it stores the list and
 * preselection, and initView replays them once the adapter is built.
 */
package com.briverel.common.widget.dialog

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.briverel.base.base.widget.BaseDialogFra
import com.briverel.base.utils.BaseUtils
import com.briverel.common.R
import com.briverel.common.ui.model.ItemModel

class BottomMutiDialog : BaseDialogFra() {
    private var mAdapter: BottomAdapter? = null
    private var mRvContent: RecyclerView? = null
    /**
     * Receives the picked titles on confirm; if it was never set, confirm only dismisses.
     */
    private var value: ((List<String>?) -> Unit)? = null
    var listener: BaseAdapter.OnItemClickListener<String>? = null
    /**
     * Kept together with select so that a setDatas call made before initView can be replayed.
     */
    internal var datas: List<String>? = null
    internal var select: String? = null


    override fun getLayoutId(): Int {
        return R.layout.dialog_bottom_muti
    }

    override fun initView() {
        mRvContent = findVId(R.id.rv_content)
        mRvContent?.layoutManager = LinearLayoutManager(context)
        mAdapter = BottomAdapter()
        mRvContent?.adapter = mAdapter
        // Fills the list from values stored by an earlier setDatas; does nothing if none were
        // stored.
        setDatas(datas, select)
        findVId<TextView>(R.id.tv_cancel).setOnClickListener {
            // Cancel clears every mark in the adapter but leaves the stored select string as it
            // was.
            reset()
            dismiss()
        }
        findVId<TextView>(R.id.tv_ok).setOnClickListener {
            // Only rows with isSelected == 1 are kept, in list order, and a null title becomes "".
            // For example, with rows A, B and C where A and C are marked, the callback gets [A,
            // C].
            value?.let { it ->
                it(mAdapter?.datas?.filter { return@filter it.isSelected == 1 }?.map { it.title ?: "" })
            }
            dismiss()
        }
    }

    fun setValue(value: (List<String>?) -> Unit) {
        this.value = value
    }

    /**
     * A null or empty array is ignored; otherwise it is copied to a list and handled by the list
     * overload.
     */
    fun setDatas(datas: Array<String>?, select: String?) {
        datas?:return
        if(datas.isEmpty())return
        this.datas=datas.toList()
        setDatas(this.datas,select)
    }
    fun setDatas(datas: List<String>?, select: String?) {
        // An empty list returns at once, so the rows and stored values stay as they were.
        if(datas.isNullOrEmpty())return
        this.datas=datas
        this.select=select
        var items: List<String>
        // With no adapter yet, the values are only stored for initView to use.
        mAdapter?.let { adapter ->
            val arrayList = ArrayList<ItemModel>()
            datas.forEachIndexed { index, it ->
                val itemModel = ItemModel()
                itemModel.title = it
                itemModel.id = index.toString()
                // select is split on commas and compared by exact match, so "A,C" marks A and C,
                // while " C" with a space would not match C.
                items = if (select.isNullOrEmpty()) {
                    emptyList()
                } else {
                    select.split(",")
                }
                if (items.contains(it)) {
                    itemModel.isSelected = 1
                }else{
                    itemModel.isSelected = 0
                }
                arrayList.add(itemModel)

            }
            // Clearing before adding replaces the rows instead of appending to them.
            adapter.clear()
            adapter.notifyItems(arrayList)
        }
    }


    inner class BottomAdapter : BaseAdapter<ItemModel>() {
        override fun inflaterItemLayout(viewType: Int): Int {
            return R.layout.adapter_bottom_muti
        }

        override fun bindData(holder: BaseViewHolder, position: Int, model: ItemModel) {
            val tvContent = holder.getView<TextView>(R.id.tv_content)
            val viewLine = holder.getView<View>(R.id.view_line)
            val ivSelected = holder.getView<ImageView>(R.id.iv_selected)
            tvContent.text = model.title

            // Picked rows show the selected icon and the first text colour; other rows hide it and
            // use the second.
            if (model.isSelected == 1) {
                BaseUtils.setVisible(ivSelected, 1)
                BaseUtils.setTvColor(tvContent, R.color.cl_00AC96)
            } else {
                BaseUtils.setVisible(ivSelected, -1)
                BaseUtils.setTvColor(tvContent, R.color.cl_161722)
            }

            // The divider is hidden below the last item
            if (position == itemCount - 1) {
                BaseUtils.setVisible(viewLine, -1)
            } else {
                BaseUtils.setVisible(viewLine, 1)
            }
        }

        override fun onItemClickListener(itemView: View, pos: Int, model: ItemModel) {
            // Any value other than 0 becomes 0. The full rebind redraws the row's colour and icon.
            model.isSelected =  if(model.isSelected==0) 1 else 0
            notifyDataSetChanged()
        }
    }


    fun reset(){
        // Sets every row to 0 but leaves the stored select string unchanged.
        mAdapter?.let {
            it.datas.forEach {
                it.isSelected=0
            }
            it.notifyDataSetChanged()
        }
    }

    fun setSelect(selected:List<String>?) {
        // A null or empty list is ignored, so use reset to clear all marks. Rows are matched by
        // title.
        if(selected.isNullOrEmpty())return
        mAdapter?.let {
            it.datas.forEach {
                if(selected.contains(it.title)){
                    it.isSelected=1
                }else{
                    it.isSelected=0
                }
            }
            it.notifyDataSetChanged()
        }
    }


    fun setonItemClickListener(listener: BaseAdapter.OnItemClickListener<String>) {
        this.listener = listener
    }
}
