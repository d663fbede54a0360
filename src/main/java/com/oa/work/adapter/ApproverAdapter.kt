/*
 * Shows an approval chain of CandidateModel rows and lets the user add to it. notifyUser turns
 * ContactModel records into rows, marks the rows that may take additions, and in modify mode
 * appends an add row. bindData draws each row by its type and canAdd flag and opens a two-option
 * BottomDialog that routes through RouterHelper. getData groups the rows carrying a parentId under
 * the canAdd rows and returns the grouping as JSON.
 */
package com.oa.work.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.work.R
import com.oa.work.activity.JointlySignAct
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.rxbinding.RxClick
import com.briverel.base.utils.BaseUtils
import com.briverel.base.utils.GlideHelper
import com.briverel.common.helper.router.RouterHelper
import com.briverel.common.ui.model.CandidateModel
import com.briverel.common.ui.model.ContactModel
import com.briverel.common.widget.dialog.BottomDialog
import kotlin.random.Random

class ApproverAdapter(val act: AbsActivity) : BaseAdapter<CandidateModel>() {
    override fun inflaterItemLayout(viewType: Int): Int {
        return R.layout.adapter_approved
    }

    /**
     * A single shared add row, marked with type -1 so that bindData draws it as the add button
     * instead of a person.
     */
    private val addModel by lazy {
        val model = CandidateModel()
        model.type = -1
        model
    }

    /**
     * These hold the position and model of the canAdd row whose add icon was tapped last. Both are
     * set before that row's dialog opens.
     */
    var curPosition = 0
    var parentModel: CandidateModel? = null
    var isModify = false

    /**
     * Returns early when the mode is unchanged. Otherwise it discards every row and leaves only
     * the add row, whether the mode was switched on or off.
     */
    fun setModify_2(isModify: Boolean): ApproverAdapter {
        if (this.isModify == isModify) return this
        this.isModify = isModify
        clear()
        add(addModel)
        notifyDataSetChanged()
        return this
    }

    override fun bindData(holder: BaseViewHolder, position: Int, model: CandidateModel) {
        val vIvDel = holder.getView(R.id.vIvDel) as ImageView
        val vIvIcon = holder.getView(R.id.vIvIcon) as ImageView
        val vTvName = holder.getView(R.id.vTvName) as TextView
        val vDivider = holder.getView(R.id.vDivider) as View
        val vView = holder.getView(R.id.vView) as View

        // Clears any listener left on a recycled icon view, since only some branches below set a
        // new one.
        vIvIcon.setOnClickListener(null)
        // Only rows with a parentId can be deleted, and removal goes through the adapter's
        // notifyRemove.
        if (model?.parentId.isNullOrEmpty()) {
            BaseUtils.setVisible(vIvDel, -1)
        } else {
            ///删除
            BaseUtils.setVisible(vIvDel, 1)
            RxClick.click(vIvDel) {
                notifyRemove(model)
            }
        }

        if (model.type != -1) {
            // For type 5 the group is appended in brackets: name "A" with groupName "B" shows
            // "A(B)". An empty groupName shows just the name.
            val name = if (model.type == 5) {
                if (model.groupName.isNullOrEmpty()) {
                    model.name
                } else {
                    "${model.name}(${model.groupName})"
                }
            } else {
                model.name
            }
            if (model.canAdd == 1) {
                ///是可以添加的节点
                vTvName.text = name
                GlideHelper.instance().load(vIvIcon, R.drawable.ic_add)
                RxClick.click(vIvIcon) {
                    this.curPosition = position
                    parentModel = model
                    BottomDialog().setDatas(arrayOf("指定人员", "会签")).setonItemClickListener({ _, _, s ->
                        when (s.toString()) {
                            "指定人员" -> {
                                RouterHelper.builOrign(act, 1)
                            }

                            "会签" -> {
                                RouterHelper.builOrignSelected(act, 12)
                            }
                        }
                    }).show(act.supportFragmentManager, "1221")
                }
            } else {///不可以添加的节点
                if (model.type == 8 && model.subType == 0) {//发出人
                    vTvName.text = name
                    GlideHelper.instance().load(vIvIcon, R.drawable.tt_default_portrait)
                } else if (model.type == 4) {
                    //会签
                    vTvName.text = "会签"
                    GlideHelper.instance().load(vIvIcon, R.drawable.ic_jointly_sign_flag)
                    RxClick.click(vIvIcon) {
                        JointlySignAct.start(act, model.value)
                    }
                } else {///正常节点
                    vTvName.text = name
                    GlideHelper.instance().loadCircle(vIvIcon, model.icon)
                }
            }
            // Hides the divider after the last row, and shows the top view only on the first row.
            if (position == getDatas()?.size?.minus(1)) {
                BaseUtils.setVisible(vDivider, -1)
            } else {
                BaseUtils.setVisible(vDivider, 1)
            }
            if (position == 0) {
                BaseUtils.setVisible(vView, 1)
            } else {
                BaseUtils.setVisible(vView, -1)
            }
        } else {//添加按钮
            BaseUtils.setVisible(vIvDel, -1)
            vTvName.text = "添加"
            vIvIcon.setImageResource(R.drawable.ic_add)
            // Unlike the canAdd rows, the add button opens the dialog without updating curPosition
            // or parentModel.
            RxClick.click(vIvIcon) {
                BottomDialog().setDatas(arrayOf("指定人员", "会签"))
                    .setonItemClickListener({ _, _, s ->
                        when (s.toString()) {
                            "指定人员" -> {
                                RouterHelper.builOrign(act, 1)
                            }

                            "会签" -> {
                                RouterHelper.builOrignSelected(act, 12)
                            }
                        }
                    }).show(act.supportFragmentManager, "ex")
            }
        }
    }

    override fun onItemClickListener(itemView: View?, pos: Int, model: CandidateModel?) {
    }

    /**
     * Rebuilds the whole list from the contacts, in order. A type-8 contact gets canAdd when it is
     * at index 0, or when its subType is missing, not a number, or "1". So a type-8 contact with
     * subType "0" is addable only at index 0. A missing type or subType defaults to 1.
     */
    fun notifyUser(data: List<ContactModel>?) {
        clear()
        data?.forEachIndexed { index, contactModel ->
            val addContactModel = CandidateModel()
            if (index == 0 && contactModel.type == 8) {
                addContactModel.canAdd = 1
            } else {
                //发出人
                if (contactModel.type == 8 && (contactModel.subType
                        ?.toIntOrNull() ?: 1) == 1
                ) {
                    addContactModel.canAdd = 1
                }
            }
            addContactModel.type = contactModel.type ?: 1
            addContactModel.subType = contactModel.subType?.toIntOrNull() ?: 1
            addContactModel.name = contactModel.name
            addContactModel.value = contactModel.id
            addContactModel.icon = contactModel.icon

            // An id of "0" is replaced by a random number plus 1000, because getData matches
            // children to parents by this value.
            if (addContactModel.value == "0") {
                addContactModel.value = (Random.nextInt() + 1000).toString()
            }
            add(addContactModel)
        }
        // In modify mode the add row goes after all contact rows.
        if (isModify) {
            add(addModel)
        }
        notifyDataSetChanged()
    }

    /**
     * Builds one list per canAdd row, in row order, holding the rows whose parentId equals that
     * row's value. Example: parents with values "7" and "9" and one child with parentId "9" give
     * [[],[child]]. The empty list keeps each group aligned with its parent.
     */
    fun getData(): String {
        val children = getDatas().filter {
            it.parentId.isNullOrEmpty().not()
        }
        val parents = getDatas().filterIndexed { _, candidateModel ->
            candidateModel.canAdd == 1
        }
        candidates.clear()
        parents.forEach {
            val group = children.filter(fun(candidateModel): Boolean {
                return candidateModel.parentId == it.value
            })
            candidates.add(group)
        }
        return BaseUtils.toJson(candidates)
    }

    /**
     * This list is reused by every getData call and cleared there before regrouping.
     */
    private val candidates by lazy { mutableListOf<List<CandidateModel>>() }
}
