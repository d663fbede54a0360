/*
 * Provides a side-drawer filter with a start date, an end date and a two-column grid of tags. The
 * caller loads tags with setData and registers a callback with setFilterClick. Tapping OK closes
 * the drawer and runs that callback, which can then read startTime, endTime and selectedItems.
 * Each tag's selected flag, stored on the model itself (1 = chosen, 0 = not), holds the selection
 * state. The date text views hold the chosen dates. Reset clears both dates and all tag flags.
 */
package com.oa.know.widget

import android.view.View
import android.widget.TextView

import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.alibaba.android.vlayout.layout.GridLayoutHelper
import com.lxj.xpopup.core.DrawerPopupView
import com.oa.know.R
import com.oa.know.model.KnowledgeTagModel
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.rxbinding.RxClick
import com.briverel.base.utils.BaseUtils
import com.briverel.common.utils.DateUtils
import com.briverel.common.widget.timerselect.DateSelectDialog
import kotlinx.android.synthetic.main.popup_file_right.view.*

class FileRightPopup(val ctx: AbsActivity) : DrawerPopupView(ctx) {

    // Stays null until setFilterClick is called. In that case OK only closes the drawer.
    private var onclick: (() -> Unit)? = null

    private val mFileRightAdapter by lazy { FileRightAdapter() }

    override fun getImplLayoutId(): Int {
        return R.layout.popup_file_right
    }

    override fun onCreate() {
        super.onCreate()

        vRvContent.addAdapter(mFileRightAdapter)
        vRvContent.setAdapter()

        RxClick.click(vTvReset) {
            vTvStart.text = ""
            vTvEnd.text = ""
            // The selection lives on the tag models, so reset must change every model and then
            // redraw the whole list.
            mFileRightAdapter.datas.forEach { it.selected = 0 }
            mFileRightAdapter.notifyDataSetChanged()
        }

        RxClick.click(vTvOk) {
            // The drawer is dismissed first, then the callback runs. Reading the selection
            // afterwards still works, because the state lives in the views and models, not in the
            // visible drawer.
            dismiss()
            onclick?.invoke()
        }

        RxClick.click(vTvStart) {
            mDialogStart.show()
        }

        RxClick.click(vTvEnd) {
            mDialogEnd.show()
        }
    }

    // True when a start date, an end date or any tag has been chosen
    fun isChecked() = !(startTime().isEmpty() && endTime().isEmpty() && selectedItems().isEmpty())

    // Built only on the first tap of the start field. The picked date is written into vTvStart,
    // which is where startTime reads it back.
    private val mDialogStart by lazy {
        DateSelectDialog(ctx).apply {
            setOnDate { year, month, day ->
                vTvStart.text =
                    DateUtils.getYearMonthDay(year.toInt(), month.toInt(), day.toInt())
            }
        }
    }

    private val mDialogEnd by lazy {
        DateSelectDialog(ctx).apply {
            setOnDate { year, month, day ->
                vTvEnd.text = DateUtils.getYearMonthDay(year.toInt(), month.toInt(), day.toInt())
            }
        }
    }

    fun setFilterClick(onclick: () -> Unit): FileRightPopup {
        this.onclick = onclick
        return this
    }

    fun setData(list: List<KnowledgeTagModel>?): FileRightPopup {
        // The adapter is emptied first, so new tags replace the old ones along with their
        // selection flags.
        mFileRightAdapter.clear()
        mFileRightAdapter.notifyItems(list)
        return this
    }

    // Returns an empty string when no date is set, as after reset. isChecked relies on this.
    fun startTime() = vTvStart.text.toString().trim()

    fun endTime() = vTvEnd.text.toString().trim()

    fun selectedItems(): List<String> {
        // A selected tag with a null id yields an empty string. The list length therefore always
        // equals the number of selected tags.
        return mFileRightAdapter.datas.filter { it.selected == 1 }.map { it.id ?: "" }
    }

    inner class FileRightAdapter : BaseAdapter<KnowledgeTagModel>() {

        override fun inflaterItemLayout(viewType: Int): Int {
            return R.layout.adapter_file_right
        }

        override fun bindData(holder: BaseViewHolder, position: Int, item: KnowledgeTagModel) {
            val vTvContent = holder.getView<TextView>(R.id.vTvContent)
            vTvContent.text = item.name
            vTvContent.isSelected = item.selected == 1
        }

        override fun onItemClickListener(itemView: View?, pos: Int, mItem: KnowledgeTagModel) {
            // Toggles the flag: 1 becomes 0, and any other value becomes 1. Only the tapped row is
            // then redrawn.
            mItem.selected = if (mItem.selected == 1) 0 else 1
            updateItem(pos)
        }


        override fun onCreateLayoutHelper(): LayoutHelper {
            // Two columns with fixed gaps and side margins. Auto-expand is off, so an odd last tag
            // keeps half the width.
            return GridLayoutHelper(2).apply {
                setAutoExpand(false)
                setVGap(BaseUtils.getDimen(R.dimen.x12))
                setHGap(BaseUtils.getDimen(R.dimen.x10))
                setMarginLeft(BaseUtils.getDimen(R.dimen.x16))
                setMarginRight(BaseUtils.getDimen(R.dimen.x16))
            }
        }
    }
}
