/*
 * Calls activity.show(), then passes select and opinion to optionProcess with second argument 1
 * and nulls for the other arguments.
 */
package com.oa.work.activity

internal class OptionProcessListener(private val activity: ExamineDetAct) : (String?, String?) -> Unit {

    override fun invoke(select: String?, opinion: String?) {
        activity.show()
        activity.mViewModel?.optionProcess(
            activity.mExamineModel,
            1,
            select,
            null,
            null,
            null,
            null,
            opinion
        )
    }

}
