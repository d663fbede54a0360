/*
 * Binds each step of a process's approval chain to one row: avatar, name with an optional
 * organisation, audit time, an optional reason, and a status label, colour and flag icon chosen
 * from the step's status string. The host calls notifyNextFreeNode to turn the first pending step
 * into an add button, and setHeaderClick to receive icon taps on type-3 steps. A step whose status
 * matches none of the listed labels becomes removable through a delete icon that calls
 * notifyRemove. The public index field is only written while pending rows bind, so callers should
 * read it after binding.
 */
package com.oa.work.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.work.R
import com.oa.work.activity.JointlySignAct
import com.oa.work.model.ProcessDetModel
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.rxbinding.RxClick
import com.briverel.base.utils.BaseUtils
import com.briverel.base.utils.GlideHelper
import com.briverel.common.helper.router.RouterHelper
import com.briverel.common.widget.dialog.BottomDialog

/**
 * 流程详情
 */
class ProcessDetAdapter(val act: AbsActivity, val type: Int = 0) :
    BaseAdapter<ProcessDetModel>() {

    /**
     * Position of the first row sharing the status of the pending row being bound. It stays -1
     * until a "待审批" or "待办理" row binds, and it holds the result of the most recent such bind.
     */
    var index = -1
    private var nextFreeNode = false//是否空闲子节点
    /**
     * Callback stored by setHeaderClick. While it is null, icon taps on type-3 rows do nothing.
     */
    private var onclick: ((ProcessDetModel) -> Unit)? = null

    fun notifyNextFreeNode(nextFreeNode: Boolean) {
        this.nextFreeNode = nextFreeNode
        // Every row is rebound because the add-button state of the pending rows depends on this
        // flag.
        notifyDataSetChanged()
    }

    override fun inflaterItemLayout(viewType: Int): Int {
        return R.layout.adapter_process_det
    }

    override fun bindData(holder: BaseViewHolder, position: Int, model: ProcessDetModel) {
        val vIvIcon = holder.getView(R.id.vIvIcon) as ImageView
        val vTvName = holder.getView(R.id.vTvName) as TextView
        val vTvTime = holder.getView(R.id.vTvTime) as TextView
        val vTvStatus = holder.getView(R.id.vTvStatus) as TextView
        val vIvFlag = holder.getView(R.id.vIvFlag) as ImageView
        val vTvReason = holder.getView(R.id.vTvReason) as TextView
        val vView: View = holder.getView(R.id.vView)
        val vDivider: View = holder.getView(R.id.vDivider)
        val vIvDel = holder.getView(R.id.vIvDel) as ImageView

        // vView gets flag 1 only on the first row, and vDivider gets -1 only on the last row. A
        // one-row list hits both cases.
        if (position == 0) {
            BaseUtils.setVisible(vView, 1)
        } else {
            BaseUtils.setVisible(vView, -1)
        }
        if (position == datas.size - 1) {
            BaseUtils.setVisible(vDivider, -1)
        } else {
            BaseUtils.setVisible(vDivider, 1)
        }

        vTvTime.text = model.auditTime
        GlideHelper.instance().loadCircle(vIvIcon, model.icon)
        if (!model.reason.isNullOrEmpty()) {
            vTvReason.text = model.reason
            BaseUtils.setVisible(vTvReason, 1)
        } else {
            BaseUtils.setVisible(vTvReason, -1)
        }

        // Name "A" with orgName "B" gives "A(B)". A null name with orgName "B" gives "(B)". A null
        // or empty orgName leaves just the name, or "" when the name is null.
        val text = if (!model.orgName.isNullOrEmpty()) "${model.name ?: ""}(${model.orgName})" else model.name ?: ""

        if (type == 0) {
            // With the default type 0, the last row still in "审批中" drops the organisation suffix.
            // Any other type always shows the suffix.
            if (position == datas.size - 1 && model.status == "审批中") {
                vTvName.text = model.name ?: ""
            } else {
                vTvName.text = text
            }
        } else {
            vTvName.text = text
        }

        // These are reset before the status branch so that a recycled row does not keep the delete
        // icon, a hidden status or an icon click from its previous binding.
        BaseUtils.setVisible(vIvDel, -1)
        BaseUtils.setVisible(vTvStatus, 1)
        vIvIcon.setOnClickListener(null)
        when (model.status) {
            "待审批", "待办理" -> {
                // Both pending labels share this branch, but the search matches the exact status.
                // So "待审批" rows and "待办理" rows each find their own first occurrence.
                val index = datas.indexOfFirst {
                    it.status == model.status
                }
                this.index = index
                // Only the first pending row becomes the add button, and only while nextFreeNode
                // is true. Later pending rows keep the pending flag icon.
                if (nextFreeNode && index == position) {//空闲子节点
                    BaseUtils.setBgColor(vIvIcon, R.color.white)
                    GlideHelper.instance().load(vIvIcon, R.drawable.ic_add)
                    RxClick.click(vIvIcon) {
                        // The chosen entry is matched by its label text, so these array entries
                        // and the when branches below must stay identical.
                        BottomDialog().setDatas(arrayOf("指定人员", "会签"))
                                .setonItemClickListener { _, _, str ->
                                    when (str.toString()) {
                                        "指定人员" -> {
                                            RouterHelper.builOrign(act, 1)
                                        }
                                        "会签" -> {
                                            RouterHelper.builOrignSelected(act, 12)
                                        }
                                    }
                                }
                                .show(act.supportFragmentManager, "1221")
                    }
                    // Resource 0 clears the flag image on the add-button row.
                    vIvFlag.setImageResource(0)
                } else {
                    vIvFlag.setImageResource(R.drawable.ic_flag_dsp)
                }
                vTvStatus.text = model.status
                BaseUtils.setTvColor(vTvStatus, R.color.cl_7B8290)
            }
            "审批中" -> {
                vTvStatus.text = model.status
                BaseUtils.setTvColor(vTvStatus, R.color.cl_276FFF)
                vIvFlag.setImageResource(R.drawable.ic_flag_examine)
            }
            "办理中" -> {
                vTvStatus.text = model.status
                BaseUtils.setTvColor(vTvStatus, R.color.cl_276FFF)
                vIvFlag.setImageResource(R.drawable.ic_flag_examine)
            }
            "已办理" -> {
                vTvStatus.text = model.status
                BaseUtils.setTvColor(vTvStatus, R.color.cl_00AC96)
                vIvFlag.setImageResource(R.drawable.ic_flag_gou)
            }
            "结束" -> {
                // "结束" is displayed as "拒绝", with the same colour and flag as an explicit
                // rejection.
                vTvStatus.text = "拒绝"
                BaseUtils.setTvColor(vTvStatus, R.color.cl_F92E2E)
                vIvFlag.setImageResource(R.drawable.ic_flag_refuse)
            }
            "发起" -> {
                BaseUtils.setTvColor(vTvStatus, R.color.cl_00AC96)
                vTvStatus.text = "发起"
                vIvFlag.setImageResource(R.drawable.ic_flag_gou)
            }
            "同意" -> {
                vTvStatus.text = model.status
                BaseUtils.setTvColor(vTvStatus, R.color.cl_00AC96)
                vIvFlag.setImageResource(R.drawable.ic_flag_gou)
            }
            "退回" -> {
                vTvStatus.text = "退回"
                BaseUtils.setTvColor(vTvStatus, R.color.cl_FF7E27)
                vIvFlag.setImageResource(R.drawable.ic_flag_back)
            }
            "拒绝" -> {
                vTvStatus.text = "拒绝"
                BaseUtils.setTvColor(vTvStatus, R.color.cl_F92E2E)
                vIvFlag.setImageResource(R.drawable.ic_flag_refuse)
            }
            "修改" -> {
                vTvStatus.text = model.status
                BaseUtils.setTvColor(vTvStatus, R.color.cl_00AC96)
                vIvFlag.setImageResource(R.drawable.ic_flag_gou)
            }
            "修改中" -> {
                vTvStatus.text = model.status
                BaseUtils.setTvColor(vTvStatus, R.color.cl_276FFF)
                vIvFlag.setImageResource(R.drawable.ic_flag_examine)
            }
            "撤销" -> {
                vTvStatus.text = "已撤销"
                BaseUtils.setTvColor(vTvStatus, R.color.cl_F92E2E)
                vIvFlag.setImageResource(R.drawable.ic_flag_refuse)
            }
            else -> {
                // Any status not listed above, including null, lands here. A type 4 row is shown
                // as a joint-sign entry whose icon opens JointlySignAct with the row's id.
                if (model.type == 4) {
                    vTvName.text = "【会签】"
                    RxClick.click(vIvIcon) {
                        JointlySignAct.start(act, model.id)
                    }
                    GlideHelper.instance().load(vIvIcon, R.drawable.ic_jointly_sign_flag)
                }
                vIvFlag.setImageResource(R.drawable.ic_flag_examine)
                // For unlisted statuses the status text is hidden and a delete icon is shown
                // instead; tapping it removes this row.
                BaseUtils.setVisible(vIvDel, 1)
                BaseUtils.setVisible(vTvStatus, -1)
                RxClick.click(vIvDel) {
                    notifyRemove(model)
                }
            }
        }
        // This runs after the status branch, so for a type 3 row it replaces any icon click set
        // above and forwards the row to the setHeaderClick callback.
        when (model.type) {
            3 -> RxClick.click(vIvIcon) { onclick?.invoke(model) }
        }

    }

    override fun onItemClickListener(itemView: View?, pos: Int, model: ProcessDetModel?) {

    }

    fun setHeaderClick(onclick: (ProcessDetModel) -> Unit) {
        this.onclick = onclick
    }
}
