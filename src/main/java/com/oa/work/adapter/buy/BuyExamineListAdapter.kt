package com.oa.work.adapter.buy

import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.work.R
import com.oa.work.activity.BuyExamineDetAct
import com.oa.work.model.ExamineModel
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.rxbinding.RxClick
import com.briverel.base.utils.BaseUtils
import com.briverel.base.utils.StringUtils
import com.briverel.common.widget.dialog.InputDialog
import com.briverel.common.widget.dialog.PromptDialog

/**
 * 审批列表
 * @param ctx 上下文
 * @param type 审批类型
 */
class BuyExamineListAdapter(val ctx: AbsActivity, val type: Int) : BaseAdapter<ExamineModel>() {

    override fun inflaterItemLayout(viewType: Int): Int {
        return R.layout.adapter_buy_examin
    }

    private var isMuti = false

    fun setMuti(muti: Boolean) {
        isMuti = muti
        if (isMuti) {
            datas.forEach {
                it.setSelected(0)
            }
        }
        notifyDataSetChanged()
    }

    fun setSelected(isAll: Boolean) {
        datas.forEach {
            it.setSelected(if (isAll) 1 else 0)
        }
        notifyDataSetChanged()
    }

    override fun bindData(holder: BaseViewHolder, position: Int, model: ExamineModel) {
        val vTvTitle = holder.getView(R.id.vTvTitle) as TextView
        val vTvStarter = holder.getView(R.id.vTvStarter) as TextView
        val vTvPart = holder.getView(R.id.vTvPart) as TextView
        val vTvStartTime = holder.getView(R.id.vTvStartTime) as TextView
        val vTvStatus = holder.getView(R.id.vTvStatus) as TextView
        val vLine = holder.getView(R.id.vLine)
        val vTvRefuse = holder.getView(R.id.vTvRefuse) as TextView
        val vTvAgree = holder.getView(R.id.vTvAgree) as TextView
        val vTvBack = holder.getView(R.id.vTvBack) as TextView
        val vLyOption = holder.getView(R.id.vLyOption) as LinearLayout
        val vLyOptionC = holder.getView(R.id.vLyOptionC) as LinearLayout
        val vCbSelected = holder.getView(R.id.vCbSelected) as CheckBox
        val vTvRevoke = holder.getView(R.id.vTvRevoke) as TextView

        //事件名称
        vTvTitle.text = model.getProcessName()
        //发起人
        vTvStarter.text = StringBuilder("发起人：").append(if (model.getUserName() == null) "" else model.getUserName()).toString()
        //所属部门
        vTvPart.text = StringBuilder("所属部门：").append(if (StringUtils.isEmpty(model.getDeptName())) "暂无" else model.getDeptName()).toString()
        //发起时间
        vTvStartTime.text = "发起时间：${model.getCreateTime()}"
        if (isMuti) {
            vTvRefuse.setBackgroundResource(R.drawable.shape_option_no)
            vTvAgree.setBackgroundResource(R.drawable.shape_option_no)
            vTvBack.setBackgroundResource(R.drawable.shape_option_no)
            BaseUtils.setTvColor(vTvRefuse, R.color.cl_B4B9C2)
            BaseUtils.setTvColor(vTvAgree, R.color.cl_B4B9C2)
            BaseUtils.setTvColor(vTvBack, R.color.cl_B4B9C2)
            BaseUtils.setVisible(vCbSelected, 1)
            vCbSelected.isChecked = model.isSelected() == 1
        } else {
            vTvRefuse.setBackgroundResource(R.drawable.selector_prompt_left)
            vTvAgree.setBackgroundResource(R.drawable.selector_prompt_right)
            vTvBack.setBackgroundResource(R.drawable.selector_prompt_left)
            BaseUtils.setTvColor(vTvRefuse, R.color.cl_1F2736)
            BaseUtils.setTvColor(vTvAgree, R.color.white)
            BaseUtils.setTvColor(vTvBack, R.color.cl_1F2736)
            BaseUtils.setVisible(vCbSelected, -1)
        }
        if (type == 0) {
            //显示操作按钮
            BaseUtils.setVisible(vLyOption, 1)
            BaseUtils.setVisible(vLine, 1)
            BaseUtils.setVisible(vTvStatus, -1)
            BaseUtils.setVisible(vLyOptionC, -1)
        } else if (type == 3 && model.getTaskNumber() != null && model.getTaskNumber() == 1 && model.getProcessStatus() != null && model.getProcessStatus() == 0) {
            //显示撤销按钮
            BaseUtils.setVisible(vLyOption, -1)
            BaseUtils.setVisible(vLine, 1)
            BaseUtils.setVisible(vLyOptionC, 1)
            BaseUtils.setVisible(vTvStatus, 1)
            vTvStatus.text = StringBuilder().append(if (model.getTaskName() == null) "" else model.getTaskName()).append("审核中").toString()
            BaseUtils.setTvColor(vTvStatus, R.color.cl_276FFF)
            RxClick.click(vTvRevoke) {
                if (!isMuti)
                    PromptDialog(ctx).setContent("确定撤销此审批？")
                            .setLeft("取消")
                            .setRight("确定")
                            .setRightListener { clicked?.invoke(3, model, "") }
                            .show()
            }
        } else {
            BaseUtils.setVisible(vLyOption, -1)
            BaseUtils.setVisible(vLine, -1)
            BaseUtils.setVisible(vLyOptionC, -1)
            BaseUtils.setVisible(vTvStatus, 1)
            //状态：0审核中 1完成 2、4拒绝 3撤销
            when (model.getProcessStatus()) {
                0 -> {
                    val status = StringBuilder().append(if (model.getTaskName() == null) "" else model.getTaskName()).append("审核中").toString()
                    vTvStatus.text = status
                    BaseUtils.setTvColor(vTvStatus, R.color.cl_276FFF)
                }
                1 -> {
                    vTvStatus.text = "审批已完成"
                    BaseUtils.setTvColor(vTvStatus, R.color.cl_00AC96)
                }
                2 -> {
                    vTvStatus.text = "审批已拒绝"
                    BaseUtils.setTvColor(vTvStatus, R.color.cl_F92E2E)
                }
                4 -> {
                    vTvStatus.text = "审批已拒绝"
                    BaseUtils.setTvColor(vTvStatus, R.color.cl_F92E2E)
                }
                3 -> {
                    vTvStatus.text = "审批已撤销"
                    BaseUtils.setTvColor(vTvStatus, R.color.cl_F92E2E)
                }
            }
        }
        //退回
        RxClick.click(vTvBack) {
            if (!isMuti)
                InputDialog(ctx).setTitle("退回后，流程返回上一步")
                        .setContentHint("请输入退回原因")
                        .setLeft("取消")
                        .setRight("确定")
                        .isCanEmpty()
                        .setRightListener { clicked?.invoke(1, model, it) }
                        .show()
        }
        //拒绝
        RxClick.click(vTvRefuse) {
            if (!isMuti)
                InputDialog(ctx).setTitle("拒绝后，流程将结束")
                        .setContentHint("请输入拒绝理由")
                        .setLeft("取消")
                        .setRight("确定")
                        .isCanEmpty()
                        .setRightListener { clicked?.invoke(2, model, it) }
                        .show()
        }
        //同意
        RxClick.click(vTvAgree) {
            if (!isMuti)
                InputDialog(ctx).setTitle("确定同意此审批？")
                        .setContentHint("请输入理由")
                        .setLeft("取消")
                        .setRight("确定")
                        .setRightListener { content ->
                            clicked?.invoke(0, model, if (content.isNullOrEmpty()) "同意" else content)
                        }
                        .show()
        }
    }

    private var clicked: ((option: Int, model: ExamineModel, content: String) -> Unit)? = null

    /**
     * 点击事件
     * @param option 0同意 1退回 2拒绝 3撤销
     * @param content 理由
     */
    fun setOnBtnClick(clicked: ((option: Int, model: ExamineModel, content: String) -> Unit)) {
        this.clicked = clicked
    }

    private var itemClick: ((ExamineModel) -> Unit)? = null

    fun setItemClick(itemClick: ((ExamineModel) -> Unit)) {
        this.itemClick = itemClick
    }

    override fun onItemClickListener(itemView: View?, pos: Int, model: ExamineModel) {
        if (isMuti) {
            model.setSelected(if (model.isSelected() == 1) 0 else 1)
            notifyDataSetChanged()
            itemClick?.invoke(model)
        } else {
            BuyExamineDetAct.start(ctx, type, model.getId())
        }
    }
}
