package com.oa.buy.adapter

import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.buy.R
import com.oa.buy.activity.BuyExamineDetAct
import com.oa.buy.model.BuyExamineModel
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.rxbinding.RxClick
import com.briverel.base.utils.BaseUtils
import com.briverel.base.utils.StringUtils
import com.briverel.common.widget.dialog.InputDialog
import com.briverel.common.widget.dialog.PromptDialog

/**
 * 采购流程--审批
 **/
class BuyExamineListAdapter(val ctx: AbsActivity, val type: Int) :
    BaseAdapter<BuyExamineModel>() {


    override fun inflaterItemLayout(viewType: Int): Int {
        return R.layout.adapter_buy_examin
    }

    private var isMuti: Boolean = false

    fun setMuti(isMuti: Boolean) {
        this.isMuti = isMuti
        // Entering multi-select clears every selection so nothing carries over. Leaving it keeps
        // the flags, but the checkboxes are hidden.
        if (this.isMuti) datas.forEach { it.isSelected = 0 }
        notifyDataSetChanged()
    }

    //批量
    fun setSelected(selectAll: Boolean) {
        datas.forEach { it.isSelected = if (selectAll) 1 else 0 }
        notifyDataSetChanged()
    }


    override fun bindData(holder: BaseViewHolder, position: Int, model: BuyExamineModel) {
        val tvTitle: TextView = holder.getView(R.id.vTvTitle)
        val tvStarter: TextView = holder.getView(R.id.vTvStarter)
        val tvPart: TextView = holder.getView(R.id.vTvPart)
        val tvStartTime: TextView = holder.getView(R.id.vTvStartTime)
        val tvStatus: TextView = holder.getView(R.id.vTvStatus)
        val line: View = holder.getView(R.id.vLine)

        val tvRefuse: TextView = holder.getView(R.id.vTvRefuse)
        val tvOk: TextView = holder.getView(R.id.vTvAgree)
        val tvBack: TextView = holder.getView(R.id.vTvBack)
        val ll: LinearLayout = holder.getView(R.id.vLyOption)

        val tvRevoke: TextView = holder.getView(R.id.vTvRevoke)
        val cLl: LinearLayout = holder.getView(R.id.vLyOptionC)

        val cb: CheckBox = holder.getView(R.id.vCbSelected)

        tvTitle.text = model.processName

        // For processTypeId "22" the starter name comes from contentMap.supName instead of
        // userName.
        tvStarter.text =
            if (model.processTypeId == "22") "发起人：${model.contentMap?.supName ?: ""}"
            else "发起人：${model.userName ?: ""}"
        // A blank department is shown as "暂无".
        tvPart.text = "所属部门：${if (StringUtils.isEmpty(model.deptName)) "暂无" else model.deptName}"

        tvStartTime.text = "发起时间：${model.createTime}"

        // In multi-select the row buttons are greyed out to show that taps on them are ignored.
        if (isMuti) {

            tvRefuse.setBackgroundResource(R.drawable.shape_option_no)
            tvOk.setBackgroundResource(R.drawable.shape_option_no)
            tvBack.setBackgroundResource(R.drawable.shape_option_no)

            BaseUtils.setTvColor(tvRefuse, R.color.cl_B4B9C2)
            BaseUtils.setTvColor(tvOk, R.color.cl_B4B9C2)
            BaseUtils.setTvColor(tvBack, R.color.cl_B4B9C2)

            BaseUtils.setVisible(cb, 1)
            cb.isChecked = model.isSelected == 1
        } else {

            tvRefuse.setBackgroundResource(R.drawable.selector_prompt_left)
            tvOk.setBackgroundResource(R.drawable.selector_prompt_right)
            tvBack.setBackgroundResource(R.drawable.selector_prompt_left)

            BaseUtils.setTvColor(tvRefuse, R.color.cl_1F2736)
            BaseUtils.setTvColor(tvOk, R.color.white)
            BaseUtils.setTvColor(tvBack, R.color.cl_1F2736)

            BaseUtils.setVisible(cb, -1)
        }


        // Type 0 is the to-do list: action buttons show, the status text and revoke bar are
        // hidden.
        when (type) {
            0 -> {//待办
                BaseUtils.setVisible(ll, 1)
                BaseUtils.setVisible(line, 1)
                BaseUtils.setVisible(tvStatus, -1)
                BaseUtils.setVisible(cLl, -1)
            }
            else -> {
                val que = model.taskNumber
                val sta = model.processStatus

                // Revoke is offered only on list type 3, when taskNumber is 1 and processStatus is
                // 0 (still in approval). Every other non-pending row shows only its status.
                if (type == 3 && que == 1 && sta == 0) {
                    BaseUtils.setVisible(ll, -1)
                    BaseUtils.setVisible(line, 1)
                    BaseUtils.setVisible(cLl, 1)
                    BaseUtils.setVisible(tvStatus, 1)
                    RxClick.click(tvRevoke) {
                        // isMuti is read when the click happens, not at bind time, so rows bound
                        // before a mode switch still ignore taps while multi-select is on.
                        if (isMuti) return@click
                        PromptDialog(ctx).setContent("确定撤销此审批？")
                            .setLeft("取消").setRight("确定")
                            .setRightListener {
                                clicked?.invoke(3, model, "")
                            }
                            .show()
                    }
                } else {
                    BaseUtils.setVisible(ll, -1)
                    BaseUtils.setVisible(line, -1)
                    BaseUtils.setVisible(cLl, -1)
                    BaseUtils.setVisible(tvStatus, 1)
                }

                when (sta) {
                    0 -> {
                        tvStatus.text = "${model.taskName ?: ""}审批中"
                        BaseUtils.setTvColor(tvStatus, R.color.cl_276FFF)
                    }
                    1 -> {
                        tvStatus.text = "审批已完成"
                        BaseUtils.setTvColor(tvStatus, R.color.cl_00AC96)
                    }
                    // Status codes 2 and 4 both show as refused.
                    2,4 -> {
                        tvStatus.text = "审批已拒绝"
                        BaseUtils.setTvColor(tvStatus, R.color.cl_F92E2E)
                    }
                    3 -> {
                        tvStatus.text = "审批已撤销"
                        BaseUtils.setTvColor(tvStatus, R.color.cl_F92E2E)
                    }
                }

            }
        }

        RxClick.click(tvBack) {
            if (isMuti) return@click
            InputDialog(ctx).setTitle("退回后，流程返回上一步")
                .setContentHint("请输入退回原因").setLeft("取消").setRight("确定").isCanEmpty()
                .setRightListener {
                    clicked?.invoke(1, model, it)
                }.show()
        }
        RxClick.click(tvRefuse) {
            if (isMuti) return@click
            InputDialog(ctx).setTitle("拒绝后，流程将结束")
                .setContentHint("请输入拒绝理由").setLeft("取消").setRight("确定").isCanEmpty()
                .setRightListener {
                    clicked?.invoke(2, model, it)
                }.show()
        }
        RxClick.click(tvOk) {
            if (isMuti) return@click
            InputDialog(ctx).setTitle("确定同意此审批？")
                .setContentHint("请输入理由").setLeft("取消").setRight("确定")
                .setRightListener {
                    // An empty approval reason is sent as "同意", so the callback always gets
                    // non-empty text for action 0.
                    clicked?.invoke(0, model, if (it.isNullOrEmpty()) "同意" else it)
                }.show()
        }

    }

    /**
     * Action codes passed as the first argument: 0 approve, 1 send back, 2 refuse, 3 revoke. The
     * string is the reason typed in the dialog, or "" for revoke.
     */
    private var clicked: ((foo: Int, BuyExamineModel, str: String) -> Unit)? = null

    fun setOnBtnClick(clicked: (foo: Int, BuyExamineModel, String) -> Unit) {
        this.clicked = clicked
    }

    private var itemClick: ((BuyExamineModel) -> Unit)? = null

    fun setItemClick(itemClick: (model: BuyExamineModel) -> Unit) {
        this.itemClick = itemClick
    }

    override fun onItemClickListener(itemView: View, pos: Int, model: BuyExamineModel) {
        // In multi-select a row tap toggles isSelected between 0 and 1 and reports the row,
        // instead of opening the detail page.
        if (isMuti) {
            model.isSelected = if (model.isSelected == 1) 0 else 1
            notifyDataSetChanged()
            itemClick?.invoke(model)
            return
        }
        BuyExamineDetAct.start(ctx, type, model.id)
    }
}
