/*
 * Holds a form's chosen copy recipients as a mixed list of ContactModel, CandidateModel and
 * RoleModel items, and shows each one as a tile with a name, an icon, a notice-time flag and a
 * delete icon. The notify methods append incoming items; notifyCCData and notifyRoleData skip
 * items whose id is already stored. getData flattens every stored item into CandidateModel
 * records. Tapping a tile opens a two-option bottom dialog that writes noticeType back onto the
 * stored model, so a later getData sees the choice. isModify must be set before binding, because
 * it decides the delete icon and, through it, whether the dialog opens.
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
import com.oa.work.model.RoleModel
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.rxbinding.RxClick
import com.briverel.base.utils.BaseUtils
import com.briverel.base.utils.GlideHelper
import com.briverel.common.ui.model.CandidateModel
import com.briverel.common.ui.model.ContactModel
import com.briverel.common.widget.dialog.BottomDialog

class CCListNewAdapter(val act: AbsActivity) : BaseAdapter<Any>() {

    /**
     * Read at each bind to set the delete icon's visibility, which the tile click handler also
     * checks before opening the option dialog.
     */
    var isModify: Boolean = false

    /**
     * Returns this so it can be chained onto the constructor, as CCListParentAdapter does.
     */
    fun setModify(isModify: Boolean): CCListNewAdapter {
        this.isModify = isModify
        return this
    }

    fun notifyCCData(list: List<ContactModel>?) {
        val datas = datas
        // Only the ids of stored ContactModel items are compared, and duplicates inside the
        // incoming list are kept: with stored ids a and b, incoming b, c, c adds c twice.
        val ids = datas.filterIsInstance<ContactModel>().map { it.id }
        var newList = list
        if (ids.isNotEmpty()) {
            newList = list?.filter { e -> !ids.contains(e.id) }
        }

        if (!newList.isNullOrEmpty()) {
            addAll(newList)
        }
        // Runs even when nothing was added, including for a null list.
        notifyDataSetChanged()
    }

    fun notifyCandidateData(list: List<CandidateModel>?) {
        // Adds without an id check and without notifyDataSetChanged; CCListParentAdapter calls
        // refreshItem after it.
        if (!list.isNullOrEmpty()) {
            addAll(list)
        }
    }

    fun notifyRoleData(model: RoleModel?) {
        val datas = datas
        val ids = datas.filterIsInstance<RoleModel>().map { it.id }
        var role = model
        // A null model, or one whose id matches a stored RoleModel, is dropped; no refresh is
        // issued here either.
        if (ids.contains(role?.id)) {
            role = null
        }
        if (role != null) {
            add(role)
        }
    }

    /**
     * Builds a new list in stored order; items of any other type are skipped.
     */
    fun getData(): List<CandidateModel> {
        val datas = datas
        val list = ArrayList<CandidateModel>()
        for (any in datas) {
            if (any is RoleModel) {
                val candidateModel = CandidateModel().apply {
                    // Roles are emitted with type 3 and their id as value.
                    this.type = 3
                    this.name = any.name
                    this.value = any.id
                    this.noticeType = any.noticeType ?: 1
                }
                list.add(candidateModel)
            } else if (any is ContactModel) {
                val candidateModel = CandidateModel().apply {
                    this.type = any.type ?: 1
                    this.name = any.name
                    this.value = any.id
                    this.noticeType = any.noticeType ?: 1
                }
                list.add(candidateModel)
            } else if (any is CandidateModel) {
                // The defaults are written back onto the stored item itself before copy() is
                // added, so a missing type or noticeType also becomes 1 inside the adapter.
                any.type = any.type ?: 1
                any.noticeType = any.noticeType ?: 1
                list.add(any.copy())
            }
        }
        return list
    }

    override fun inflaterItemLayout(viewType: Int): Int {
        return R.layout.adapter_cc_list_new
    }

    override fun bindData(holder: BaseViewHolder, position: Int, model: Any) {
        val vIvDel = holder.getView<ImageView>(R.id.vIvDel)
        val vIvIcon = holder.getView<ImageView>(R.id.vIvIcon)
        val vIvFlag = holder.getView<ImageView>(R.id.vIvFlag)
        val vTvName = holder.getView<TextView>(R.id.vTvName)
        val vLyUserItem = holder.getView<LinearLayout>(R.id.vLyUserItem)
        BaseUtils.setVisible(vIvDel, 1)
        // Sets the flag from the stored noticeType, where null counts as 1.
        setHideOrShow(model, vIvFlag)

        RxClick.click(vLyUserItem) {
            // Checks the delete icon's visibility at click time, so the dialog opens only while
            // the isModify branch below leaves that icon not GONE.
            if (vIvDel.visibility == View.GONE) return@click
            val noticeType = getNoticeType(model)
            // The preselected option mirrors the listener's mapping: noticeType 0 selects option
            // 1, and anything else, including null, selects option 0.
            val dialog = BottomDialog()
                .setonItemClickListener { _, position, _ ->
                    // option 0 (copy on approval completion) maps to noticeType 1, otherwise 0
                    val oldType = if (position == 0) 1 else 0;
                    // Mutates the bound model in place; the adapter holds that same instance, so
                    // getData picks up the new value.
                    when (model) {
                        is ContactModel -> model.noticeType = oldType
                        is CandidateModel -> model.noticeType = oldType
                        is RoleModel -> model.noticeType = oldType
                    }
                    // Updates the flag directly instead of rebinding, matching what setHideOrShow
                    // would show for the new value.
                    if (oldType == 1) {
                        BaseUtils.setVisible(vIvFlag, -1)
                    } else {
                        BaseUtils.setVisible(vIvFlag, 1)
                    }
                }
                .setDatas(listOf("审批完成时抄送", "提交时抄送"))
                .setSelected(if (noticeType == 0) 1 else 0)
            dialog.show(act.supportFragmentManager, "tj")
        }

        when (model) {
            is ContactModel -> {
                vTvName.text = model.name
                GlideHelper.instance().loadCircle(vIvIcon, model.icon)
            }
            is CandidateModel -> {
                // Type 5 candidates that have a group name show as name(group); for example, name
                // A and group B give A(B).
                vTvName.text = if (model.type == 5 && !model.groupName.isNullOrEmpty()) {
                    "${model.name}(${model.groupName})"
                } else {
                    model.name
                }
                // Candidates with value "3" get the same drawable as roles instead of a circular
                // avatar.
                if (model.value == "3") {
                    GlideHelper.instance().load(vIvIcon, R.drawable.ic_jointly_sign_flag)
                } else {
                    GlideHelper.instance().loadCircle(vIvIcon, model.icon)
                }

            }
            is RoleModel -> {
                vTvName.text = model.name
                GlideHelper.instance().load(vIvIcon, R.drawable.ic_jointly_sign_flag)
            }
        }

        if (isModify) {
            BaseUtils.setVisible(vIvDel, 1)
            RxClick.click(vIvDel) {
                notifyRangeRemove(model)
            }
        } else {
            BaseUtils.setVisible(vIvDel, -1)
        }
    }

    /**
     * A null noticeType, and any model of another type, count as 1, which is the
     * approval-completion option in the dialog.
     */
    private fun getNoticeType(model: Any) = when (model) {
        is ContactModel -> {
            model.noticeType ?: 1
        }
        is CandidateModel -> {
            model.noticeType ?: 1
        }
        is RoleModel -> {
            model.noticeType ?: 1
        }
        else -> {
            1
        }
    }

    private fun setHideOrShow(model: Any, vIvFlag: ImageView) {
        val noticeType = getNoticeType(model)
        if (noticeType == 1) {
            BaseUtils.setVisible(vIvFlag, -1)
        } else {
            BaseUtils.setVisible(vIvFlag, 1)
        }
    }

    override fun onCreateLayoutHelper(): LayoutHelper {
        // Two columns with auto expand off, and gaps and margins taken from dimension resources.
        return GridLayoutHelper(2)
            .apply {
                setAutoExpand(false)
                setVGap(BaseUtils.getDimen(R.dimen.x10))
                setHGap(BaseUtils.getDimen(R.dimen.x8))
                setMarginLeft(BaseUtils.getDimen(R.dimen.x16))
                setMarginTop(BaseUtils.getDimen(R.dimen.x10))
                setMarginBottom(BaseUtils.getDimen(R.dimen.x10))
                setMarginRight(BaseUtils.getDimen(R.dimen.x16))
            }
    }

    override fun onItemClickListener(itemView: View?, pos: Int, model: Any?) {

    }
}
