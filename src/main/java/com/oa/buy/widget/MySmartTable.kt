/*
 * Configures a SmartTable when it is built: the table title and both sequence bars are hidden,
 * headers and cells use a font style from resources, and each header cell gets a filled
 * background. setData then wraps the given rows and column definitions in a TableData with an
 * empty title and passes it to the base class. The empty title never shows, because the title is
 * switched off in init.
 */
package com.oa.buy.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import com.bin.david.form.core.SmartTable
import com.bin.david.form.data.column.Column
import com.bin.david.form.data.format.bg.IBackgroundFormat
import com.bin.david.form.data.style.FontStyle
import com.bin.david.form.data.table.TableData
import com.oa.buy.R
import com.briverel.base.utils.BaseUtils

class MySmartTable<T>(ctx: Context, attrs: AttributeSet) : SmartTable<T>(ctx, attrs) {

    init {
        config.isShowTableTitle = false
        config.isShowXSequence = false
        config.isShowYSequence = false
        val style = FontStyle()
        style.textSize = BaseUtils.getDimen(R.dimen.sp_14)
        style.textColor = BaseUtils.getColor(R.color.cl_161722)
        config.columnTitleStyle = style
        // Header and content are given the same FontStyle instance.
        config.contentStyle = style
        // Fills each header cell's rect with a resource color; if the Canvas is null, nothing is
        // drawn.
        config.columnTitleBackground = object : IBackgroundFormat {
            override fun drawBackground(c: Canvas?, rect: Rect, paint: Paint) {
                paint.color = BaseUtils.getColor(R.color.cl_FBFBFB)
                c?.drawRect(rect.left.toFloat(), rect.top.toFloat(), rect.right.toFloat(), rect.bottom.toFloat(), paint)
            }
        }
    }

    fun setData(datas: List<*>?, list: List<Column<*>>) {
        // datas may be null and is passed to TableData unchanged. Layouts give this view as
        // MySmartTable<*>, so the rows arrive untyped.
        @Suppress("UNCHECKED_CAST")
        val tableData = TableData("", datas as List<T>?, list)
        setTableData(tableData)
    }
}
