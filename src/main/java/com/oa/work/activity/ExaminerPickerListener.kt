/*
 * Runs the confirm flow of an examine action: invoke opens an InputDialog for a reason, can let
 * the user pick a ReportToModel from a bottom list, and on confirm sends everything to the
 * activity's view model. The chosen ReportToModel lives in a shared Ref.ObjectRef that
 * onReporterPicked writes and confirmExamine reads, so a pick made before confirming is the one
 * submitted. Candidates come from process nodes flagged isAdd == 1 in the activity's adapter.
 */
package com.oa.work.activity

import android.view.View
import com.oa.work.model.ProcessDetModel
import com.oa.work.model.ReportToModel
import com.briverel.base.utils.BaseUtils
import com.briverel.common.ui.model.CandidateModel
import com.briverel.common.ui.model.ItemModel
import com.briverel.common.widget.dialog.BottomItemDialog
import com.briverel.common.widget.dialog.InputDialog
import kotlin.jvm.internal.Ref

internal class ExaminerPickerListener(private val activity: ExamineDetAct,
                                      private val model: Any,
                                      private val mReportToModel: Ref.ObjectRef<ReportToModel?>)
    : (List<ReportToModel?>?) -> Unit {

    override fun invoke(sels: List<ReportToModel?>?) {
        // model must be a non-null ItemModel, otherwise the cast or !! throws before any dialog
        // exists.
        val dialog =
            InputDialog(activity)
                    .setTitle("确定" + (model as ItemModel?)!!.content + "此审批？")
                    .setContentHint("请输入理由")
                    .setLeft("取消")
                    .setRight("确定")
                    .canInputInfo()
                    .setOnInfoClickListener { s, s1 ->
                        confirmExamine(activity, mReportToModel, s, s1)
                    }
        // The flag is true only when sels has at least one entry; the click opens the reporter
        // list over this same dialog.
        dialog.setOnExaminer(!(sels == null || sels.isEmpty())) { v ->
            showReporterPicker(sels, activity, mReportToModel, dialog, v)
        }
        dialog.show()

    }

    private fun confirmExamine(activity:ExamineDetAct, mReportToModel:Ref.ObjectRef<ReportToModel?>, s:String?, s1:String?) {
        activity.show()
        var participant: String? = null
        // Nodes added by the user are sent along as candidates
        val participators: List<ProcessDetModel> =
            activity.mProcessDetAdapter.datas
                    .filter { it.isAdd == 1 }
        // With no added nodes, participant stays null and nodeCandidateList keeps whatever it held
        // before.
        if (participators.isNotEmpty()) {
            // Cleared first so repeated confirms do not pile up entries; two added nodes always
            // yield exactly two candidates.
            activity.nodeCandidateList.clear()
            for (candidate in participators) {
                val model = CandidateModel().apply {
                    type = candidate.type
                    name = candidate?.name
                    value = candidate?.id
                }
                activity.nodeCandidateList.add(model)
            }
            participant = BaseUtils.toJson(activity.nodeCandidateList)
        }
        // The second argument is 0 here and 1 in OptionProcessListener; an empty reason falls back
        // to a fixed default text, and the reporter id stays null until one is picked.
        activity.mViewModel?.optionProcess(
            activity.mExamineModel,
            0,
            if (s.isNullOrEmpty()) "同意" else s,
            participant,
            s1,
            mReportToModel.element?.id,
            activity.mExaminePersonAdapter.getContent()
        )
    }

    private fun showReporterPicker(sels: List<ReportToModel?>?,
                                    activity: ExamineDetAct,
                                    mReportToModel: Ref.ObjectRef<ReportToModel?>,
                                    dialog: InputDialog,
                                    v: View) {
        BottomItemDialog<ReportToModel?>()
            .setDatas(sels)
            .setonItemClickListener { v1, position, content ->
                onReporterPicked(mReportToModel, dialog, v1, position, content)
            }
            .show(activity.supportFragmentManager, "mDialogInput")
    }

    private fun onReporterPicked(mReportToModel: Ref.ObjectRef<ReportToModel?>,
                                 dialog:InputDialog,
                                 v: View,
                                 position: Int,
                                 content: ReportToModel?) {
        // A null item is ignored, keeping any earlier pick and the dialog text as they were.
        if (content != null) {
            mReportToModel.element = content
            dialog.setExaminerText(content.name)
        }
    }
}
