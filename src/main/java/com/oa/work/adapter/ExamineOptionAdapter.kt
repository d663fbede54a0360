/*
 * Builds the row of examine action buttons, each an icon plus a label, shown in a vlayout grid.
 * Each fill method clears the list, sets size to the number of grid columns, adds ItemModel
 * entries and calls notifyDataSetChanged. onCreateLayoutHelper builds a GridLayoutHelper from
 * size, and bindData reads size again for each cell. Because every fill method starts with
 * clear(), only the last one called decides the buttons shown.
 */
package com.oa.work.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.alibaba.android.vlayout.layout.GridLayoutHelper
import com.oa.work.R
import com.briverel.base.utils.BaseUtils
import com.briverel.common.ui.model.ItemModel

class ExamineOptionAdapter : BaseAdapter<ItemModel>() {

    /**
     * Labels are paired by index with titleOneIcon in notifyOne, so the two arrays must keep the
     * same length and order.
     */
    private val titleOne: Array<String> by lazy { arrayOf("退回", "拒绝", "同意") }
    private val titleOneIcon: Array<Int> by lazy {
        arrayOf(
            R.drawable.ic_examin_back,
            R.drawable.ic_examin_refuse,
            R.drawable.ic_examin_agress
        )
    }

    /**
     * Column count shared by onCreateLayoutHelper and the row-end test in bindData. Every fill
     * method sets it to 1, 2 or 3, so the modulo in bindData never divides by zero.
     */
    private var size = 3

    fun notifyOne() {
        size = 3
        clear()
        // index walks titleOneIcon alongside forEach. For example, index 1 pairs "拒绝" with
        // ic_examin_refuse.
        var index = 0
        titleOne.forEach {
            val model = ItemModel()
            model.content = it
            model.resource = titleOneIcon[index]
            add(model)
            index++
        }
        notifyDataSetChanged()
    }

    /**
     * Uses the same three columns as notifyOne, but the "评论", "撤销" and "修改" entries are built
     * inline.
     */
    fun notifyOneOther() {
        size = 3
        clear()
        val model1 = ItemModel()
        model1.content = "评论"
        model1.resource = R.drawable.ic_cmt
        add(model1)
        val model2 = ItemModel()
        model2.content = "撤销"
        model2.resource = R.drawable.ic_examin_refuse
        add(model2)
        val model3 = ItemModel()
        model3.content = "修改"
        model3.resource = R.drawable.ic_examin_agress
        add(model3)
        notifyDataSetChanged()
    }

    private val titleTwo: Array<String> by lazy { arrayOf("评论", "撤销", "再次提交") }
    private val titleTwoIcon: Array<Int> by lazy {
        arrayOf(
            R.drawable.ic_cmt,
            R.drawable.ic_examin_refuse,
            R.drawable.ic_examin_agress
        )
    }

    /**
     * Built once on first use. buyDatasOne and buyDatasTwo add these same instances on every call
     * rather than new ones.
     */
    private val revokeModel: ItemModel by lazy {
        ItemModel(R.drawable.ic_examin_refuse, "撤销")
    }

    private val refuseModel: ItemModel by lazy {
        ItemModel(R.drawable.ic_examin_refuse, "拒绝")
    }

    private val agressModel: ItemModel by lazy {
        ItemModel(R.drawable.ic_examin_agress, "同意")
    }

    fun buyDatasOne() {
        clear()
        size = 2
        add(refuseModel)
        add(agressModel)
        notifyDataSetChanged()
    }

    fun buyDatasTwo() {
        clear()
        size = 1
        add(revokeModel)
        notifyDataSetChanged()
    }

    /**
     * Adds three items with size 2, so in the two-column grid "撤销" falls onto a second row.
     */
    fun notifyTwo() {
        size = 2
        clear()
        val model1 = ItemModel()
        model1.content = "催办"
        model1.resource = R.drawable.ic_examin_urge
        add(model1)
        val model2 = ItemModel()
        model2.content = "评论"
        model2.resource = R.drawable.ic_cmt
        add(model2)
        val model3 = ItemModel()
        model3.content = "撤销"
        model3.resource = R.drawable.ic_examin_refuse
        add(model3)
        notifyDataSetChanged()
    }

    fun notifyThree() {
        size = 2
        clear()
        val model2 = ItemModel()
        model2.content = "评论"
        model2.resource = R.drawable.ic_cmt
        add(model2)
        val model3 = ItemModel()
        model3.content = "再次提交"
        model3.resource = R.drawable.ic_examin_agress
        add(model3)
        notifyDataSetChanged()
    }

    fun notifyFour() {
        size = 1
        clear()
        val model2 = ItemModel()
        model2.content = "评论"
        model2.resource = R.drawable.ic_cmt
        add(model2)
        notifyDataSetChanged()
    }

    fun notifyFive() {
        size = 2
        clear()
        val model2 = ItemModel()
        model2.content = "评论"
        model2.resource = R.drawable.ic_cmt
        add(model2)
        val model3 = ItemModel()
        model3.content = "同意"
        model3.resource = R.drawable.ic_examin_agress
        add(model3)
        notifyDataSetChanged()
    }

    override fun inflaterItemLayout(viewType: Int): Int {
        return R.layout.adapter_examine_option
    }

    override fun onItemClickListener(itemView: View, pos: Int, model: ItemModel) {

    }

    override fun bindData(holder: BaseViewHolder, position: Int, model: ItemModel) {
        val vIvIcon = holder.getView<ImageView>(R.id.vIvIcon)
        val vTvContent = holder.getView<TextView>(R.id.vTvContent)
        var vLine = holder.getView<View>(R.id.vLine)
        // (position + 1) % size is 0 for the last cell of each row. For example, size 3 matches
        // positions 2 and 5.
        if ((position + 1) % size == 0) BaseUtils.setVisible(vLine, -1)
        else BaseUtils.setVisible(vLine, -1)
        vIvIcon.setImageResource(model.resource)
        vTvContent.text = model.content
    }

    /**
     * The grid takes whatever size holds when this runs, so the column count follows the most
     * recent fill method that ran before it.
     */
    override fun onCreateLayoutHelper(): LayoutHelper {
        return GridLayoutHelper(size)
    }
}
