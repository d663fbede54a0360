/*
 * Opens a ProcessGroupUserPopup filled with the given contacts, built through XPopup over a
 * shadowed background.
 */
package com.oa.work.activity

import com.lxj.xpopup.XPopup
import com.oa.work.widget.ProcessGroupUserPopup
import com.briverel.common.ui.model.ContactModel

internal class ProcessGroupUserPicker(private val activity: ExamineDetAct) : (List<ContactModel?>?) -> Unit {

    override fun invoke(groupList: List<ContactModel?>?) {
        // With isDestroyOnDismiss(true), each invoke builds and shows a fresh popup; the cast
        // restores the concrete popup type returned by asCustom.
        val popupView =
            XPopup.Builder(activity)
                    .hasShadowBg(true)
                    .isDestroyOnDismiss(true)
                    .asCustom(ProcessGroupUserPopup(activity)
                        .setData(groupList)) as ProcessGroupUserPopup
        popupView.show()
    }
}
