/*
 * Shows the copy-recipient section header with an add button. The button opens a bottom dialog
 * with three sources: person selection through RouterHelper, role selection through RoleAct, or a
 * right-side XPopup that lists form fields. The add button is shown only when isModify is true.
 * formId must be set before the form-field option is first chosen, because the popup is built once
 * and reads formId at that moment.
 */
package com.oa.work.adapter

import android.view.View
import android.widget.TextView
import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.enums.PopupPosition
import com.oa.work.activity.RoleAct
import com.oa.work.widget.OldNewElChoicePopup
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.rxbinding.RxClick
import com.briverel.base.utils.BaseUtils
import com.briverel.common.R
import com.briverel.common.helper.router.RouterHelper
import com.briverel.common.widget.dialog.BottomDialog

class CCTitleAdapter(val act: AbsActivity, val isModify: Boolean = true) : BaseAdapter<String>() {

    var formId: String? = null

    /**
     * Calls showItem during construction, before the lazy popup delegate declared below is
     * initialised; the popup itself is only needed later, inside the click handler.
     */
    init {
        showItem()
    }

    /**
     * Built on the first form-field selection and then reused, with isDestroyOnDismiss(false);
     * formId is captured only at that first build.
     */
    private val mOldNewElChoicePopup by lazy { OldNewElChoicePopup(act, formId = formId) }

    override fun inflaterItemLayout(viewType: Int): Int {
        return R.layout.adapter_title
    }

    override fun bindData(holder: BaseViewHolder, position: Int, model: String?) {
        val vTvTitle = holder.getView<TextView>(R.id.vTvTitle)
        val line = holder.getView<View>(R.id.line)
        val vTvEnter = holder.getView<TextView>(R.id.vTvEnter)
        BaseUtils.setVisible(line, -1)
        vTvTitle.text = "抄送人"
        vTvEnter.text = "添加"
        if (isModify) {
            BaseUtils.setVisible(vTvEnter, 1)
        } else {
            BaseUtils.setVisible(vTvEnter, -1)
        }

        // The listener is registered regardless of isModify. Dispatch inside it is by the option's
        // text, so the when branches must match the labels passed to setDatas exactly.
        RxClick.click(vTvEnter) {
            BottomDialog()
                .setDatas("指定人员", "指定角色", "表单字段")
                .setonItemClickListener { _, _, s ->
                    when (s) {
                        "指定人员" -> {
                            RouterHelper.builOrignSelected(act, 8)
                        }
                        "指定角色" -> {
                            RoleAct.start(act)
                        }
                        "表单字段" -> {
                            act.run {
                                (XPopup.Builder(act)
                                    .hasShadowBg(true)
                                    .isThreeDrag(false)
                                    .isDestroyOnDismiss(false)
                                    .popupPosition(PopupPosition.Right)
                                    .asCustom(mOldNewElChoicePopup) as OldNewElChoicePopup)
                                    .show()
                            }
                        }
                    }
                }
                .show(act.supportFragmentManager, "b")
        }
    }

    override fun onItemClickListener(itemView: View?, pos: Int, model: String?) {
    }

    override fun onCreateLayoutHelper(): LayoutHelper {
        return LinearLayoutHelper()
            .apply {
                setMarginLeft(BaseUtils.getDimen(R.dimen.x16))
            }
    }
}
