/*
 * Binds approval records into rows and turns the row buttons into calls to the single clicked
 * lambda, each with an option code; the list itself never calls the server. Agree first goes
 * through the view model, which may return candidate superiors. An input dialog then gathers the
 * reason, the info and the chosen superior. Multi-select mode, driven by setMuti and setSelected,
 * keeps the choice in each model's isSelected, greys out the buttons, and makes a row tap toggle
 * the row instead of opening the detail.
 */
package com.oa.work.adapter

import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.work.R
import com.oa.work.activity.ExamineDetAct
import com.oa.work.model.ExamineModel
import com.oa.work.model.ReportToModel
import com.oa.work.viewmodel.ExamineListViewModel
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.rxbinding.RxClick
import com.briverel.base.utils.BaseUtils
import com.briverel.base.utils.StringUtils
import com.briverel.common.widget.dialog.BottomItemDialog
import com.briverel.common.widget.dialog.InputDialog

/**
 * 审批列表 (OA)
 * @param ctx 上下文
 * @param mViewModel 同意前查询下一节点 (直属上级)
 * @param type 0 待审批 1 已审批 2 抄送我 3 已发起
 */
class ExamineAdapter(val ctx: AbsActivity, val mViewModel: ExamineListViewModel?, val type: Int) :
    BaseAdapter<ExamineModel>() {

    override fun inflaterItemLayout(viewType: Int): Int {
        return R.layout.adapter_buy_examin
    }

    /**
     * The click lambdas read this when the tap happens, not at bind time, so switching modes takes
     * effect on buttons already bound.
     */
    private var isMuti = false

    /** 多选模式: entering it clears every row's selection. */
    fun setMuti(muti: Boolean) {
        isMuti = muti
        if (isMuti) {
            // Selections from an earlier multi-select session are dropped on entry. Leaving the
            // mode keeps them, but the checkbox is hidden then.
            datas.forEach { it.isSelected = 0 }
        }
        // Every row is rebound, because each row's button style and checkbox depend on the mode.
        notifyDataSetChanged()
    }

    /** 全选 / 全不选 */
    fun setSelected(isAll: Boolean) {
        // Unlike a row tap, this does not invoke itemClick.
        datas.forEach { it.isSelected = if (isAll) 1 else 0 }
        notifyDataSetChanged()
    }

    override fun bindData(holder: BaseViewHolder, position: Int, model: ExamineModel) {
        val vTvTitle = holder.getView(R.id.vTvTitle) as TextView
        val vTvStarter = holder.getView(R.id.vTvStarter) as TextView
        val vTvPart = holder.getView(R.id.vTvPart) as TextView
        val vTvStartTime = holder.getView(R.id.vTvStartTime) as TextView
        val vTvStatus = holder.getView(R.id.vTvStatus) as TextView
        val vLine = holder.getView<View>(R.id.vLine)
        val vTvRefuse = holder.getView(R.id.vTvRefuse) as TextView
        val vTvAgree = holder.getView(R.id.vTvAgree) as TextView
        val vTvBack = holder.getView(R.id.vTvBack) as TextView
        val vLyOption = holder.getView(R.id.vLyOption) as LinearLayout
        val vLyOptionC = holder.getView(R.id.vLyOptionC) as LinearLayout
        val vCbSelected = holder.getView(R.id.vCbSelected) as CheckBox

        //流程名称
        vTvTitle.text = model.processName
        //发起人
        vTvStarter.text = "发起人：" + (model.userName ?: "")
        //所属部门
        vTvPart.text = "所属部门：" + if (StringUtils.isEmpty(model.deptName)) "暂无" else model.deptName
        //发起时间
        vTvStartTime.text = "发起时间：" + (model.createTime ?: "")
        // vLyOptionC is hidden for every row, whatever the type or mode.
        BaseUtils.setVisible(vLyOptionC, -1)
        if (isMuti) {
            // In multi-select the row buttons are greyed out; the batch bar acts instead.
            vTvRefuse.setBackgroundResource(R.drawable.shape_option_no)
            vTvAgree.setBackgroundResource(R.drawable.shape_option_no)
            vTvBack.setBackgroundResource(R.drawable.shape_option_no)
            BaseUtils.setTvColor(vTvRefuse, R.color.cl_B4B9C2)
            BaseUtils.setTvColor(vTvAgree, R.color.cl_B4B9C2)
            BaseUtils.setTvColor(vTvBack, R.color.cl_B4B9C2)
            BaseUtils.setVisible(vCbSelected, 1)
            // Set from the model on every bind, so a recycled row does not keep another row's
            // checkbox state.
            vCbSelected.isChecked = model.isSelected == 1
        } else {
            vTvRefuse.setBackgroundResource(R.drawable.selector_prompt_left)
            vTvAgree.setBackgroundResource(R.drawable.selector_prompt_right)
            vTvBack.setBackgroundResource(R.drawable.selector_prompt_left)
            BaseUtils.setTvColor(vTvRefuse, R.color.cl_1F2736)
            BaseUtils.setTvColor(vTvAgree, R.color.white)
            BaseUtils.setTvColor(vTvBack, R.color.cl_1F2736)
            BaseUtils.setVisible(vCbSelected, -1)
        }
        // Only 待审批 rows get action buttons; the other three types show the status text instead.
        if (type == 0) {
            //待审批: 操作按钮
            BaseUtils.setVisible(vLyOption, 1)
            BaseUtils.setVisible(vLine, 1)
            BaseUtils.setVisible(vTvStatus, -1)
        } else {
            BaseUtils.setVisible(vLyOption, -1)
            BaseUtils.setVisible(vLine, -1)
            BaseUtils.setVisible(vTvStatus, 1)
            //状态：0审核中 1完成 2、4拒绝 3撤销
            when (model.processStatus) {
                0 -> {
                    // For example, taskName "部门经理" with status 0 shows "部门经理审核中"; a null taskName
                    // leaves just "审核中".
                    vTvStatus.text = (model.taskName ?: "") + "审核中"
                    BaseUtils.setTvColor(vTvStatus, R.color.cl_276FFF)
                }
                1 -> {
                    vTvStatus.text = "审批已完成"
                    BaseUtils.setTvColor(vTvStatus, R.color.cl_00AC96)
                }
                2, 4 -> {
                    vTvStatus.text = "审批已拒绝"
                    BaseUtils.setTvColor(vTvStatus, R.color.cl_F92E2E)
                }
                3 -> {
                    vTvStatus.text = "审批已撤销"
                    BaseUtils.setTvColor(vTvStatus, R.color.cl_F92E2E)
                }
                else -> vTvStatus.text = ""
            }
        }
        //退回: the list asks for the node and the reason (ExamineDetAct.startBack)
        RxClick.click(vTvBack) {
            // Taps in multi-select mode are ignored, matching the greyed style.
            if (!isMuti) clicked?.invoke(1, model, null, null, null)
        }
        //拒绝
        RxClick.click(vTvRefuse) {
            if (!isMuti)
                // Only the confirm listener reports, and its text is forwarded unchanged as the
                // reason for option 2.
                InputDialog(ctx).setTitle("拒绝后，流程将结束")
                    .setContentHint("请输入拒绝理由")
                    .setLeft("取消")
                    .setRight("确定")
                    .isCanEmpty()
                    .setRightListener { clicked?.invoke(2, model, it, null, null) }
                    .show()
        }
        //同意: the next node may need a direct superior picked first
        RxClick.click(vTvAgree) {
            if (!isMuti) {
                // This loading indicator is dismissed first thing in agree, which the
                // checkNextNode callback reaches with the candidate list.
                ctx.show()
                mViewModel?.checkNextNode(model) { agree(model, it) }
            }
        }
    }

    private fun agree(model: ExamineModel, sels: List<ReportToModel>?) {
        ctx.dismiss()
        // Kept outside the dialog so the picker's choice is read when confirm is pressed. It stays
        // null if no superior was offered or picked.
        var reportTo: ReportToModel? = null
        val dialog = InputDialog(ctx).setTitle("确定同意此审批？")
            .setContentHint("请输入理由")
            .setLeft("取消")
            .setRight("确定")
            .canInputInfo()
        dialog.setOnInfoClickListener { s, info ->
            clicked?.invoke(0, model, if (s.isNullOrEmpty()) "同意" else s, info, reportTo?.id)
        }
        // The examiner picker is enabled only when checkNextNode returned at least one candidate.
        dialog.setOnExaminer(!sels.isNullOrEmpty()) {
            BottomItemDialog<ReportToModel>()
                .setDatas(sels)
                .setonItemClickListener { _, _, content ->
                    if (content != null) {
                        // A null item leaves the previous choice in place.
                        reportTo = content
                        dialog.setExaminerText(content.name)
                    }
                }
                .show(ctx.supportFragmentManager, "mDialogInput")
        }
        dialog.show()
    }

    /**
     * One listener for all row actions. Setting it again replaces the old one, and until it is set
     * every button tap is dropped.
     */
    private var clicked: ((option: Int, model: ExamineModel, reason: String?, message: String?, assignManagerId: String?) -> Unit)? =
        null

    /**
     * 按钮点击
     * @param clicked option 0同意 1退回 2拒绝; reason 理由; message 反馈信息; assignManagerId 直属上级
     */
    fun setOnBtnClick(clicked: (option: Int, model: ExamineModel, reason: String?, message: String?, assignManagerId: String?) -> Unit) {
        this.clicked = clicked
    }

    private var itemClick: ((ExamineModel) -> Unit)? = null

    /** 多选模式下选中或取消一行 */
    fun setItemClick(itemClick: (ExamineModel) -> Unit) {
        this.itemClick = itemClick
    }

    override fun onItemClickListener(itemView: View?, pos: Int, model: ExamineModel) {
        if (isMuti) {
            // Any value other than 1 counts as unselected and becomes 1.
            model.isSelected = if (model.isSelected == 1) 0 else 1
            // The whole list is rebound so that the checkbox shows the new state.
            notifyDataSetChanged()
            // Called after the flip, so the callback sees the new isSelected.
            itemClick?.invoke(model)
        } else {
            // The list type travels with the id and actType into the detail screen.
            ExamineDetAct.start(ctx, model.id, model.actType, type)
        }
    }
}
