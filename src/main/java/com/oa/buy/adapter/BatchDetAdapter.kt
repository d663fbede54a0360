/*
 * Shows approval batch rows that are either BuyExamineModel entries with reject/agree actions or
 * plain ContentMap entries without them. Both kinds are reduced to a ContentMap whose number,
 * planned date and 1-based status fill the row, with the status text taken from the batchType
 * string array. The reject and agree buttons open an InputDialog and report the choice through the
 * callback set with setOnBtnClick. When hide is 0, the last row also shows the remark of the first
 * item in the list.
 */
package com.oa.buy.adapter

import android.view.View
import android.widget.TextView
import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.buy.R
import com.oa.buy.model.BuyExamineModel
import com.oa.buy.model.ContentMap
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.rxbinding.RxClick
import com.briverel.base.utils.BaseUtils
import com.briverel.common.widget.dialog.InputDialog

class BatchDetAdapter(val ctx: AbsActivity, val hide: Int = 1) : BaseAdapter<Any>() {

    /**
     * The callback receives a status code (2 for reject, 0 for agree), the row's model and the
     * remark. It is read when the dialog is confirmed, so it can be set after binding.
     */
    private var clicked: ((status: Int, model: BuyExamineModel, remark: String) -> Unit)? = null
    fun setOnBtnClick(clicked: (status: Int, model: BuyExamineModel, remark: String) -> Unit) {
        this.clicked = clicked
    }

    override fun inflaterItemLayout(viewType: Int): Int {
        return R.layout.adapter_batch_det
    }

    private val batchType by lazy {
        BaseUtils.getStringArray(R.array.batchType)
    }

    override fun bindData(holder: BaseViewHolder, position: Int, model: Any) {
        val num = holder.getView(R.id.num) as TextView
        val plannedDate = holder.getView(R.id.plannedDate) as TextView
        val vTvStatus = holder.getView(R.id.vTvStatus) as TextView
        val vTvRefuse = holder.getView(R.id.vTvRefuse) as TextView
        val vTvAgree = holder.getView(R.id.vTvAgree) as TextView

        val vTvRemark = holder.getView(R.id.vTvRemark) as TextView
        val content = when (model) {
            is BuyExamineModel -> {
                val cm = model.contentMap
                // Only BuyExamineModel rows get the buttons flag 1. ContentMap rows pass -1 below.
                BaseUtils.setVisible(vTvRefuse, 1)
                BaseUtils.setVisible(vTvAgree, 1)
                RxClick.click(vTvRefuse) {
                    InputDialog(ctx)
                            .setTitle("驳回后，流程将结束")
                            .setContentHint("请输入驳回理由")
                            .setLeft("取消").setRight("确定")
                            .isCanEmpty()
                            .setRightListener {
                                clicked?.invoke(2, model, it)
                            }
                            .show()
                }
                RxClick.click(vTvAgree) {
                    InputDialog(ctx)
                            .setTitle("确定同意此批次？")
                            .setContentHint("请输入理由")
                            .setLeft("取消").setRight("确定").setRightListener { s ->
                        val remark = if (s.isNullOrEmpty()) "同意" else s
                        clicked?.invoke(0, model, remark)
                    }
                            .show()
                }
                cm
            }
            is ContentMap -> {
                BaseUtils.setVisible(vTvRefuse, -1)
                BaseUtils.setVisible(vTvAgree, -1)
                model
            }
            else -> null
        }
        num.text = content?.num ?: "0"
        plannedDate.text = content?.plannedDate ?: ""
        // status is 1-based
        val statusPos = content?.status ?: 5
        if (statusPos - 1 < batchType.size) {
            vTvStatus.text = batchType[statusPos - 1]
        }
        if (hide == 0) {
            if (position == itemCount - 1) {
                // Every row's remark comes from datas[0], not from the current row. It falls back
                // to "未填写" when that remark is null.
                val remarkTxt = when (datas[0]) {
                    is BuyExamineModel -> {
                        val contentMap = (datas[0] as BuyExamineModel).contentMap
                        contentMap?.remark ?: "未填写"
                    }
                    is ContentMap -> (datas[0] as ContentMap).remark ?: "未填写"
                    else -> null
                }
                // If datas[0] is neither supported type, the text is not changed but the view is
                // still shown.
                remarkTxt?.let { vTvRemark.text = it }
                BaseUtils.setVisible(vTvRemark, 1)

            } else {
                BaseUtils.setVisible(vTvRemark, -1)
            }
        } else {
            BaseUtils.setVisible(vTvRemark, -1)
        }
    }

    override fun onItemClickListener(itemView: View, pos: Int, model: Any) {

    }
}
