/*
 * Renders a section header whose text, divider line, bold style and right-side action are set
 * through chained setters. Type 0 uses the full layout with an enter text and an add button; any
 * other type uses the secondary layout and binds only title, line and bold. showType picks which
 * right-side view appears. showLine, hideBold and setRightText do not refresh the views, so they
 * need to come before display, while setTitle and setShowType call notifyDataSetChanged.
 */
package com.briverel.common.ui.adapter

import android.view.View
import android.widget.TextView

import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.briverel.base.rxbinding.RxClick
import com.briverel.base.utils.BaseUtils
import com.briverel.common.R
import com.briverel.common.widget.textview.TextViewDrawable

class TitleAdapter(val title: String, val type: Int = 0) : DisplayBaseAdapter() {

    init {
        show()
    }

    override fun inflaterItemLayout(viewType: Int): Int {
        if (type == 0)
            return R.layout.adapter_title
        return R.layout.adapter_title_sec
    }

    private var newTitle: String? = null

    /**
     * A non-empty newTitle replaces the constructor title at bind time; an empty one falls back to
     * it.
     */
    fun setTitle(title: String) {
        newTitle = title
        notifyDataSetChanged()
    }

    private var showLine: Boolean = false

    fun showLine(): TitleAdapter {
        this.showLine = true
        return this
    }

    private var isBold: Boolean = true

    fun hideBold(): TitleAdapter {
        this.isBold = false
        return this
    }

    private var onClick: (() -> Unit)? = null

    private var rightText: String = ""
    fun setRightText(rightText: String, onClick: () -> Unit): TitleAdapter {
        this.rightText = rightText
        this.onClick = onClick
        return this
    }

    /** 0：隐藏添加按钮，有右侧文字时显示右侧文字；其他：显示添加按钮 */
    private var showType: Int? = 0

    fun setShowType(showType: Int?) {
        // Setting 0 also clears rightText, so a later bind hides the enter text even if
        // setRightText ran before; null keeps rightText and falls into the add-button branch.
        if (showType != null && showType == 0) {
            rightText = ""
        }
        this.showType = showType
        notifyDataSetChanged()
    }

    override fun bindData(holder: BaseViewHolder, position: Int, model: Int?) {
        val tvTitle = holder.getView(R.id.vTvTitle) as TextView
        val line = holder.getView<View>(R.id.line)
        if (showLine)
            BaseUtils.setVisible(line, 1)
        else
            BaseUtils.setVisible(line, -1)
        // Bold is only ever switched off here, never back on.
        if (!isBold)
            BaseUtils.setBold(tvTitle, false)
        if (newTitle.isNullOrEmpty())
            tvTitle.text = title
        else
            tvTitle.text = newTitle

        // Type 0 is the only layout inflated with vTvEnter and vTvAdd, so other types stop here.
        if (type != 0) {
            return
        }

        // Both views are cast as nullable, and the visibility and text calls below tolerate their
        // absence.
        val tvEnter = holder.getView(R.id.vTvEnter) as TextView?
        val tvAdd = holder.getView(R.id.vTvAdd) as TextViewDrawable?

        when (showType) {
            0 -> {
                BaseUtils.setVisible(tvAdd, -1)
                if (rightText.isEmpty()) {
                    BaseUtils.setVisible(tvEnter, -1)
                } else {
                    BaseUtils.setVisible(tvEnter, 1)
                    tvEnter?.text = rightText
                    RxClick.click(tvEnter) { onClick?.run { invoke() } }
                }
            }
            else -> {
                BaseUtils.setVisible(tvAdd, 1)
                BaseUtils.setVisible(tvEnter, -1)
                // The add button shows rightText, which stays "" unless setRightText was called.
                tvAdd?.text = rightText
                RxClick.click(tvAdd) { onClick?.run { invoke() } }
            }
        }
    }

    /**
     * Each header is laid out linearly and indented on the left by the x16 dimension.
     */
    override fun onCreateLayoutHelper(): LayoutHelper {
        val layoutHelper = LinearLayoutHelper()
        layoutHelper.marginLeft = BaseUtils.getDimen(R.dimen.x16)
        return layoutHelper
    }

    override fun onItemClickListener(itemView: View, pos: Int, model: Int?) {
    }
}
