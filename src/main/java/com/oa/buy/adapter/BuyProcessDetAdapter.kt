/*
 * Binds each ProcessDetModel as one step of an approval timeline: avatar, time, name with
 * organization, an optional reason and a status badge with a flag icon. Position decides the
 * decoration, because only the first row shows vView and the last row hides its divider. The type
 * field only changes how the name of the last step is shown. The status text chooses the colour
 * and icon; any status that is not matched gets a delete icon instead of a badge, and that icon
 * removes the model from the adapter.
 */
package com.oa.buy.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.buy.R
import com.oa.work.model.ProcessDetModel
import com.briverel.base.rxbinding.RxClick
import com.briverel.base.utils.BaseUtils
import com.briverel.base.utils.GlideHelper

/**
 * 进度概况
 */
class BuyProcessDetAdapter(
    val type: Int = 0
) : BaseAdapter<ProcessDetModel>() {

    override fun inflaterItemLayout(viewType: Int): Int {
        return R.layout.adapter_process_det_buy
    }

    override fun bindData(
        holder: BaseViewHolder,
        p: Int,
        model: ProcessDetModel
    ) {
        val vIvIcon = holder.getView<ImageView>(R.id.vIvIcon)
        val vTvName = holder.getView<TextView>(R.id.vTvName)
        val vTvTime = holder.getView<TextView>(R.id.vTvTime)
        val vTvStatus = holder.getView<TextView>(R.id.vTvStatus)
        val vIvFlag = holder.getView<ImageView>(R.id.vIvFlag)
        val vTvReason = holder.getView<TextView>(R.id.vTvReason)
        val vView = holder.getView<View>(R.id.vView)
        val vDivider = holder.getView<View>(R.id.vDivider)
        val vIvDel = holder.getView<ImageView>(R.id.vIvDel)

        if (p == 0) {
            BaseUtils.setVisible(vView, 1)
        } else {
            BaseUtils.setVisible(vView, -1)
        }
        // With a single item both rules apply, so vView is shown and the divider is hidden.
        if (p == datas.size - 1) {
            BaseUtils.setVisible(vDivider, -1)
        } else {
            BaseUtils.setVisible(vDivider, 1)
        }

        vTvTime.text = model.auditTime
        GlideHelper.instance()
            .loadCircle(vIvIcon, model.icon)

        if (model.reason.isNullOrEmpty()) {
            BaseUtils.setVisible(vTvReason, -1)
        } else {
            vTvReason.text = model.reason
            BaseUtils.setVisible(vTvReason, 1)
        }

        // The organization is appended in brackets only when present: name A with organization B
        // gives A(B), and a null name becomes an empty string.
        val display = if (model.orgName.isNullOrEmpty()) {
            model.name ?: ""
        } else {
            "${model.name ?: ""}(${model.orgName})"
        }

        // With type 0, a last step still marked 审批中 shows the bare name without the organization;
        // other types always use the bracketed form.
        if (type == 0) {
            if (p == datas.size - 1 && model.status == "审批中") {
                vTvName.text = model.name ?: ""
            } else {
                vTvName.text = display
            }
        } else {
            vTvName.text = display
        }

        // Hidden before the status switch because holders are reused and only the unmatched branch
        // shows it again.
        BaseUtils.setVisible(vIvDel, -1)
        // Local helper used by every matched status; it shows the badge, sets its text and colour,
        // and sets the flag image.
        fun setStatus(text: String, colorId: Int, res: Int) {
            BaseUtils.setVisible(vTvStatus, 1)
            vTvStatus.text = text
            BaseUtils.setTvColor(vTvStatus, colorId)
            vIvFlag.setImageResource(res)
        }

        when (model.status) {
            "待审批" -> {
                setStatus(
                    "待审批",
                    R.color.cl_7B8290,
                    R.drawable.ic_flag_dsp
                )
            }
            "发起" -> {
                setStatus(
                    "发起",
                    R.color.cl_00AC96,
                    R.drawable.ic_flag_gou
                )
            }
            "同意" -> {
                setStatus(
                    "同意",
                    R.color.cl_00AC96,
                    R.drawable.ic_flag_gou
                )
            }
            "结束", "拒绝" -> {
                // 结束 is shown the same as 拒绝, with the refusal colour and icon.
                setStatus(
                    "拒绝",
                    R.color.cl_F92E2E,
                    R.drawable.ic_flag_refuse
                )
            }
            "退回" -> {
                setStatus(
                    "退回",
                    R.color.cl_FF7E27,
                    R.drawable.ic_flag_back
                )
            }
            "撤销" -> {
                // The stored status 撤销 is displayed with the longer text 已撤销.
                setStatus(
                    "已撤销",
                    R.color.cl_F92E2E,
                    R.drawable.ic_flag_refuse
                )
            }
            "审批中" -> {
                setStatus(
                    "审批中",
                    R.color.cl_276FFF,
                    R.drawable.ic_flag_examine
                )
            }
            else -> {
                // Statuses outside the list, including null, show the delete icon and hide the
                // badge; tapping the icon passes this model to notifyRemove.
                BaseUtils.setVisible(vIvDel, 1)
                BaseUtils.setVisible(vTvStatus, -1)
                RxClick.click(vIvDel) {
                    notifyRemove(model)
                }
                vIvFlag.setImageResource(R.drawable.ic_flag_examine)
            }
        }
    }

    override fun onItemClickListener(
        itemView: View?,
        pos: Int,
        t: ProcessDetModel?
    ) {
    }
}
