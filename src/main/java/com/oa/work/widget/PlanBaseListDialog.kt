/*
 * A dialog using a right-to-left animation style. Tapping its icon closes it, and init looks up
 * the table view and stores it in table.
 */
package com.oa.work.widget

import android.content.Context
import android.widget.ImageView
import com.oa.work.R
import com.briverel.base.base.widget.BaseDialog
import com.briverel.base.rxbinding.RxClick
import com.briverel.common.widget.view.MyTableLayout

class PlanBaseListDialog(context: Context) : BaseDialog(context, R.style.Anim_right_to_left) {

    /**
     * Stays null until init runs and finds the view with id table.
     */
    private var table: MyTableLayout? = null

    override fun getLayoutId(): Int {
        return R.layout.dialog_plan_base_list
    }

    override fun init(context: Context?) {
        RxClick.click(findId<ImageView>(R.id.vIvIcon)) {
            dismiss()
        }
        table = findId(R.id.table)

    }
}
