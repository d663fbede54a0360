/*
 * Shows the copy-to list of an approval form in a three-column vlayout grid, where datas mixes
 * String section titles with ContactModel people. getItemViewType and the span lookup both test
 * for String, so a title gets the title layout and spans the full row, while each contact takes
 * one cell. Contacts with isSelected == 1 can be removed, or can have their noticeType changed
 * through a BottomDialog. setAdd turns on the "添加" button in title rows and lets getContent
 * serialize the selected contacts. The notify methods append the title and its contacts, then
 * refresh the whole list.
 */
package com.oa.work.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.alibaba.android.vlayout.layout.GridLayoutHelper
import com.oa.work.R
import com.oa.work.activity.RoleAct
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.rxbinding.RxClick
import com.briverel.base.utils.BaseUtils
import com.briverel.base.utils.GlideHelper
import com.briverel.common.helper.router.RouterHelper
import com.briverel.common.ui.model.CandidateModel
import com.briverel.common.ui.model.ContactModel
import com.briverel.common.widget.dialog.BottomDialog

class ExaminePersonAdapter(val act: AbsActivity) : BaseAdapter<Any>() {

    /**
     * Set through setAdd. It gates the "添加" button in title rows, and getContent returns null
     * while it is false.
     */
    private var isAdd = false

    override fun getItemViewType(position: Int): Int {
        // A title string is type 0 and anything else, a ContactModel, is type 1.
        // inflaterItemLayout maps these two types to the two layouts.
        return if (datas[position] is String) 0 else 1
    }

    override fun onItemClickListener(itemView: View, pos: Int, model: Any) {

    }

    override fun inflaterItemLayout(viewType: Int): Int {
        return if (viewType == 0) R.layout.adapter_title
        else R.layout.adapter_examine_person
    }

    override fun bindData(holder: BaseViewHolder, position: Int, model: Any) {
        if (model is ContactModel) {
            val vIvIcon = holder.getView<ImageView>(R.id.vIvIcon)
            val vTvName = holder.getView<TextView>(R.id.vTvName)
            val vIvDel = holder.getView<ImageView>(R.id.vIvDel)
            val vLyUserItem = holder.getView<LinearLayout>(R.id.vLyUserItem)
            val vIvFlag = holder.getView<ImageView>(R.id.vIvFlag)
            // A missing noticeType counts as 1, the same default getContent uses, so the flag and
            // the serialized value agree when it is null.
            if ((model.noticeType ?: 1) == 1) BaseUtils.setVisible(vIvFlag, -1)
            else BaseUtils.setVisible(vIvFlag, 1)

            //isSelected == 1 有删除
            if (model.isSelected == 1) {
                BaseUtils.setVisible(vIvDel, 1)
                RxClick.click(vIvDel) {
                    // A list of size 2 holds one title and one contact. Removing that contact, or
                    // the entry at the last position, goes through notifyRemove; any other
                    // position goes through notifyRangeRemove.
                    if (datas.size == 2 || datas.size - 1 == position) {
                        notifyRemove(model)
                    } else {
                        notifyRangeRemove(model)
                    }
                }

                RxClick.click(vLyUserItem) {
                    // type is read before the dialog opens, and the choice sets noticeType
                    // to 1 or 0.
                    val type = (model as ContactModel).noticeType ?: 1
                    BottomDialog()
                        .setonItemClickListener { t, v, s ->
                            model.noticeType = if ("审批完成时抄送" == s.toString()) 1 else 0
                            if (model.noticeType == 1) BaseUtils.setVisible(
                                vIvFlag,
                                -1
                            )
                            else BaseUtils.setVisible(vIvFlag, 1)
                        }
                        .setDatas(listOf("审批完成时抄送", "提交时抄送"))
                        .setSelected(if (type == 1) 0 else 1)
                        .show(act.supportFragmentManager, "tj")
                }
            } else {
                BaseUtils.setVisible(vIvDel, -1)
                // Holders are reused across positions, so rows that cannot be edited have the item
                // click listener cleared.
                vLyUserItem.setOnClickListener(null)
            }
            GlideHelper.instance().loadCircle(vIvIcon, model.icon)
            vTvName.text = model.name
        } else if (model is String) {
            val vTvTitle = holder.getView<TextView>(R.id.vTvTitle)
            val vTvEnter = holder.getView<TextView>(R.id.vTvEnter)
            vTvTitle.text = model
            if (isAdd) {
                BaseUtils.setVisible(vTvEnter, 1)
                vTvEnter.text = "添加"
                RxClick.click(vTvEnter) {
                    BottomDialog()
                        .setDatas(arrayOf("指定人员", "指定角色"))
                        .setonItemClickListener { v, _, s ->
                            val title = s.toString()

                            // Routes by the chosen label text: "指定人员" goes through RouterHelper,
                            // "指定角色" opens RoleAct, and any other text does nothing.
                            if ("指定人员" == title)
                                RouterHelper.builOrignSelected(act, 8)
                            else if ("指定角色" == title) RoleAct.start(act)
                        }
                        .show(act.supportFragmentManager, "b")
                }
            } else {
                BaseUtils.setVisible(vTvEnter, -1)
            }

        }
    }

    fun setAdd(isAdd: Boolean) {
        this.isAdd = isAdd
    }

    fun getContent(): String? {
        // Returns null unless adding is enabled and the list has entries.
        if (!isAdd || datas.isEmpty()) return null
        // Only contacts with isSelected == 1 are sent, and a null type or noticeType defaults to
        // 1. For example, [title, A(isSelected 1, noticeType null), B(isSelected 0)] yields JSON
        // holding one CandidateModel for A with noticeType 1. If no contact is selected, the JSON
        // is an empty list.
        val novalue: List<Any> = datas.filter {
            it is ContactModel && it.isSelected == 1
        }
        val list = ArrayList<CandidateModel>()
        novalue.forEach {
            if (it is ContactModel) {
                val model = CandidateModel()
                model.type = it.type ?: 1
                model.name = it.name
                model.value = it.value
                model.noticeType = it.noticeType ?: 1
                list.add(model)
            }
        }
        return BaseUtils.toJson(list)
    }

    /**
     * Adds the "抄送人" title only when list has entries, then adds its contacts. clear() is not
     * called, so these go after any existing datas.
     */
    fun notifyDatas(list: List<ContactModel>?) {
        if (!list.isNullOrEmpty()) {
            add("抄送人")
        }
        list?.forEach { add(it) }
        notifyDataSetChanged()
    }

    fun notifyItemTitle(list: List<ContactModel>?) {
        // Unlike notifyDatas, this adds the title even when list is null or empty, which leaves a
        // title row with no contacts under it.
        add("抄送人")
        list?.forEach {
            add(it)
        }
        notifyDataSetChanged()
    }

    override fun onCreateLayoutHelper(): LayoutHelper {
        val layoutHelper = GridLayoutHelper(3)
        layoutHelper.setAutoExpand(false)
        layoutHelper.setSpanSizeLookup(object : GridLayoutHelper.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // The lookup receives positions across the whole vlayout adapter, so subtracting
                // getStartPosition() gives the index in datas. For example, with a start of 4,
                // position 4 is datas[0]. Titles span all 3 columns, while contacts and
                // out-of-range indexes take 1.
                val index = position - getStartPosition()
                if (index >= 0 && index < datas.size && datas[index] is String) return 3
                else return 1
            }
        })
        layoutHelper.setGap(BaseUtils.getDimen(R.dimen.x10))
        layoutHelper.setMarginLeft(BaseUtils.getDimen(R.dimen.x16))
        layoutHelper.setMarginRight(BaseUtils.getDimen(R.dimen.x8))
        return layoutHelper
    }
}
