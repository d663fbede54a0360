/*
 * Lays out a table as a grid with one span per column, where every adapter item is a single cell
 * string in row-major order. The setData overloads and setDataArr rebuild the whole list: optional
 * column titles first, then one optString per column for each record, then notifyDataSetChanged.
 * bindData styles the first columnList.size positions as the header, with a light background and
 * dark text.
 */
package com.briverel.common.widget.recyclerview.adapter

import android.view.View
import android.widget.TextView
import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.alibaba.android.vlayout.layout.GridLayoutHelper
import com.briverel.base.utils.BaseUtils
import com.briverel.common.R
import com.briverel.common.widget.recyclerview.Column
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class TableSecAdapter(
    val columnList: List<Column>, val showTitle: Boolean = true
) : BaseAdapter<String>() {

    /**
     * Set from columnList.size at construction; onCreateLayoutHelper uses it so that each grid row
     * holds exactly one record.
     */
    private var spanCount: Int = 1

    init {
        spanCount = columnList.size
    }

    /**
     * Serializes the list to JSON so any element type can be read by field name; a null list
     * leaves only the titles.
     */
    fun <T> setData(list: List<T>?) {
        if (list == null) {
            setDataArr(null)
        } else {
            val json = BaseUtils.toJson(list)
            try {
                val jsonArray = JSONArray(json)
                setDataArr(jsonArray)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    fun setDataArr(jsonArray: JSONArray?) {
        clear()
        if (showTitle) {
            for (i in columnList.indices) {
                add(columnList[i].columnName)
            }
        }
        if (jsonArray != null) {
            // For 3 columns, 2 records and showTitle, this yields 3 + 6 = 9 cells, shown as three
            // grid rows.
            for (j in 0 until jsonArray.length()) {
                try {
                    // An element that is not an object throws here before any of its cells is
                    // added, so that record is skipped whole and later rows stay aligned to the
                    // columns.
                    val jsonObject = jsonArray.getJSONObject(j)
                    for (k in columnList.indices) {
                        add(jsonObject.optString(columnList[k].fieldName))
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

            }
        }
        notifyDataSetChanged()
    }

    fun <T> setData(data: T) {
        val json = BaseUtils.toJson(data)
        try {
            // Parsing happens before clear, so a JSON failure leaves the current cells in place.
            val jsonObject = JSONObject(json)
            clear()
            if (showTitle) {
                for (i in columnList.indices) {
                    add(columnList[i].columnName)
                }
            }
            for (k in columnList.indices) {
                add(jsonObject.optString(columnList[k].fieldName))
            }
            notifyDataSetChanged()
        } catch (e: JSONException) {
            e.printStackTrace()
        }

    }

    override fun inflaterItemLayout(viewType: Int): Int = R.layout.adapter_table_sec

    override fun bindData(holder: BaseViewHolder, position: Int, model: String) {
        val vTvContent = holder.getView<TextView>(R.id.vTvContent)
        vTvContent.text = model
        if (position < columnList.size) {
            BaseUtils.setBgColor(holder.itemView, R.color.cl_FBFBFB)
            BaseUtils.setTvColor(vTvContent, R.color.cl_111928)
        } else {
            BaseUtils.setBgColor(holder.itemView, R.color.transparent)
            BaseUtils.setTvColor(vTvContent, R.color.cl_7B8290)

        }
    }

    override fun onItemClickListener(itemView: View, pos: Int, model: String) {}

    private var margin: Int = 0

    override fun onCreateLayoutHelper(): LayoutHelper {
        //VirtualLayout 布局的间隔 类似这样
        val layoutHelper = GridLayoutHelper(spanCount)
        layoutHelper.marginLeft = margin
        layoutHelper.marginRight = margin
        return layoutHelper
    }
}
