/*
 * Renders a three-column table row by row: a fixed index column plus two cells taken from the
 * first two Column entries. notifyData resets the list and can insert a null placeholder as the
 * title row. bindData treats a null model as that header, styling it with the title shape and dark
 * text. Data rows are serialized to JSON, each cell is read by its column's fieldName, and the row
 * position fills the index column.
 */
package com.briverel.common.widget.recyclerview.adapter

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.briverel.base.utils.BaseUtils
import com.briverel.common.R
import com.briverel.common.widget.recyclerview.Column
import org.json.JSONException
import org.json.JSONObject

class TableNumAdapter<T>(val columnList: List<Column>, val showTitle: Boolean = true) :
    BaseAdapter<T>() {

    /**
     * The null added here is what bindData recognizes as the header; it must come before the data
     * so that it lands at position 0.
     */
    fun notifyData(datas: List<T>?) {
        clear()
        if (showTitle)
            add(null)
        notifyItems(datas)
    }

    override fun inflaterItemLayout(viewType: Int): Int = R.layout.adapter_table_num

    override fun bindData(holder: BaseViewHolder, position: Int, model: T?) {
        val vLyTable = holder.getView<LinearLayout>(R.id.vLyTable)
        val vTvContent = holder.getView<TextView>(R.id.vTvContent)


        val vLyTable1 = holder.getView<LinearLayout>(R.id.vLyTable1)
        val vTvContent1 = holder.getView<TextView>(R.id.vTvContent1)

        val vLyTable2 = holder.getView<LinearLayout>(R.id.vLyTable2)
        val vTvContent2 = holder.getView<TextView>(R.id.vTvContent2)

        // columnList must hold at least two entries, since indices 0 and 1 are read for both
        // header and data rows.
        if (model == null) {
            vLyTable.setBackgroundResource(R.drawable.shape_table_title)
            BaseUtils.setTvColor(vTvContent, R.color.cl_111928)

            vLyTable1.setBackgroundResource(R.drawable.shape_table_title)
            BaseUtils.setTvColor(vTvContent1, R.color.cl_111928)
            vLyTable2.setBackgroundResource(R.drawable.shape_table_title)
            BaseUtils.setTvColor(vTvContent2, R.color.cl_111928)

            vTvContent.text = "序号"
            vTvContent1.text = columnList[0].columnName
            vTvContent2.text = columnList[1].columnName
        } else {
            vLyTable.setBackgroundResource(R.drawable.shape_table)
            BaseUtils.setTvColor(vTvContent, R.color.cl_7B8290)

            vLyTable1.setBackgroundResource(R.drawable.shape_table)
            BaseUtils.setTvColor(vTvContent1, R.color.cl_7B8290)
            vLyTable2.setBackgroundResource(R.drawable.shape_table)
            BaseUtils.setTvColor(vTvContent2, R.color.cl_7B8290)

            // Going through JSON lets any model type be read by field name; optString yields an
            // empty string for a missing key.
            val json = BaseUtils.toJson(model)
            try {
                val jsonObject = JSONObject(json)
                vTvContent1.text = jsonObject.optString(columnList[0].fieldName)
                vTvContent2.text = jsonObject.optString(columnList[1].fieldName)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            // With the title row at position 0 the first data row shows 1; without it, numbering
            // starts at 0.
            vTvContent.text = position.toString()
        }
    }

    override fun onItemClickListener(itemView: View?, pos: Int, model: T?) {

    }

    override fun onCreateLayoutHelper(): LayoutHelper {
        //VirtualLayout 布局的间隔 类似这样
        val layoutHelper = LinearLayoutHelper()
        layoutHelper.marginLeft = BaseUtils.getDimen(R.dimen.x16)
        layoutHelper.marginRight = BaseUtils.getDimen(R.dimen.x16)
        return layoutHelper
    }
}
