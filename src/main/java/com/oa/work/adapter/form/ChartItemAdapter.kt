/*
 * Renders a table-type form field whose value is JSON for a list of rows, each row being a list of
 * FormModel cells. Rows are edited in ChartAct, and results come back through RxBus: event 92
 * carries one edited or new row, and event 93 carries a row index to delete. Both handlers act on
 * selectedModel at index, which a row click or the add button must set before ChartAct starts.
 * After each change the rows are serialised back into value, and the parent adapter is refreshed.
 * With type 0 the table is editable and has an add button; with type 1 it is display-only.
 */
package com.oa.work.adapter.form

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.google.gson.reflect.TypeToken
import com.oa.work.R
import com.oa.work.activity.ChartAct
import com.oa.work.model.FormModel
import com.oa.work.widget.FormTableLayout
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.rxbinding.RxClick.click
import com.briverel.base.rxbus.RxBus
import com.briverel.base.utils.BaseUtils
import com.briverel.base.utils.BaseUtils.setBold
import com.briverel.base.utils.BaseUtils.setTvColor
import com.briverel.base.utils.BaseUtils.setVisible
import com.briverel.base.utils.ToastUtils
import com.briverel.common.utils.getGson
import com.briverel.common.widget.recyclerview.adapter.ItemViewDelegateAdapter

class ChartItemAdapter(val ctx: AbsActivity, val type: Int = 1)
    : ItemViewDelegateAdapter<FormModel>(false) {

    override fun inflaterItemLayout(viewType: Int): Int {
        return R.layout.adapter_chart
    }

    //选择后的下标
    private var index: Int = -1

    //选择后的数据
    private var selectedModel: FormModel? = null

    /**
     * Both handlers apply only to the model selected last; with no selection, events are ignored.
     */
    init {

        RxBus.instance().registerRxBus(ctx, 92) { it: List<FormModel> ->
            val model = selectedModel ?: return@registerRxBus
            // Index -1 appends the row; otherwise the row at that index is replaced in place, for
            // example index 2 removes row 2 and inserts the new row at position 2.
            if (index == (-1)) {
                model.chartList?.add(it)
            } else {
                model.chartList?.removeAt(index)
                model.chartList?.add(index, it)
            }

            //刷新数据
            val json = BaseUtils.toJson(model.chartList)
            // An empty serialisation is stored as null rather than an empty string.
            model.value = if (json.isNullOrEmpty()) null else json
            parentAdapter?.notifyDataSetChanged()

            // Clearing the selection makes later events ignored until another row or the add
            // button selects this field again.
            selectedModel = null
        }

        RxBus.instance().registerRxBus(ctx, 93) { it: Int ->
            val model = selectedModel ?: return@registerRxBus

            val size = model.chartList?.size ?: 0

            // An index outside 0 until size is ignored and leaves the selection set.
            if (it < size && it >= 0) {
                model.chartList?.removeAt(it)
                //刷新数据
                val json = BaseUtils.toJson(model.chartList)
                model.value = if (json.isNullOrEmpty()) null else json
                parentAdapter?.notifyDataSetChanged()

                selectedModel = null
            }
        }
    }

    override fun bindData(holder: BaseViewHolder, position: Int, model: FormModel?) {
        val vLyRoot = holder.getView(R.id.vLyRoot) as LinearLayout

        // Unlike the cascade row, a null model is not returned early, so every access below is
        // null-safe.
        if (model?.hide == 1) {
            vLyRoot.setVisible(-1)
        } else if (model?.opType == 3) {
            vLyRoot.setVisible(-1)
        } else {
            vLyRoot.setVisible(1)
        }

        val vTvNotNull = holder.getView(R.id.vTvNotNull) as TextView
        val vTvTitle = holder.getView(R.id.vTvTitle) as TextView
        val vLyTable = holder.getView(R.id.vLyTable) as FormTableLayout
        val vLyAdd = holder.getView(R.id.vLyAdd) as LinearLayout
        val vLyNumber = holder.getView(R.id.vLyNumber) as FormTableLayout

        vTvTitle.text = model?.label

        if (type == 0) {
            vTvTitle.setBold(true)
        }

        if(model?.filled == true){
            vTvNotNull.setVisible(1)
        }else{
            vTvNotNull.setVisible(-1)
        }

        // Rows are parsed from value only once and then cached on the model; a parse failure
        // yields null.
        if (model?.chartList == null) {
            model?.run {
                val json = model.value
                model.chartList =
                        if (json.isNullOrEmpty()) null
                        else {
                            val type = object : TypeToken<List<List<FormModel>>>() {}.type
                            try {
                                getGson().fromJson(json, type)
                            } catch (e: Exception) {
                                null
                            }
                        }
            }
        }

        // An empty list is guaranteed here so the append in the 92 handler has a list to add to.
        if (model?.chartList == null) {
            model?.chartList = arrayListOf()
        }

        vLyTable.setAdapter(model?.chartList, model?.childrenList) { pos, data ->
            if (type == 1) {
                return@setAdapter
            }

            if (model?.opType?.compareTo(2) == 0) {
                ToastUtils.showToast("不能编辑")
                return@setAdapter
            }

            // Selection must be stored before ChartAct starts, because the RxBus result is applied
            // to this index and model.
            this@ChartItemAdapter.index = pos
            selectedModel = model
            ChartAct.start(ctx, model?.label, data, pos)
        }

        // Draws the numbering column, with one entry per row under the header "序号".
        vLyNumber.setNumberAdapter(model?.chartList?.size ?: 0, listOf("序号"))

        if (type == 0) {
            vLyAdd.setVisible(1)
            vTvTitle.setTvColor(R.color.cl_161722)

            vLyAdd.click {
                if (model?.opType?.compareTo(2) == 0) {
                    ToastUtils.showToast("不能编辑")
                    return@click
                }

                // Index -1 makes the returned row an append, and clearing each template cell's
                // value lets the new row open blank.
                this@ChartItemAdapter.index = -1
                selectedModel = model

                model?.childrenList?.forEach {
                    it.value = null
                }

                ChartAct.start(ctx, model?.label, model?.childrenList, -1)
            }
        } else {
            // In display mode the title is greyed and the add button is hidden.
            vTvTitle.setTvColor(R.color.cl_7B8290)
            vLyAdd.setVisible(-1)

        }


    }

    override fun onItemClickListener(itemView: View?, pos: Int, model: FormModel?) {


    }

}
