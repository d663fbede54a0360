/*
 * A bottom popup that shows contacts through JointlySignAdapter and closes when OK is tapped.
 * Callers pass contacts to setData, which returns the popup so calls can be chained. The adapter
 * is created lazily on first use, either in setData or when addInnerContent attaches it to the
 * list, so data can be set before the popup is shown.
 */
package com.oa.work.widget

import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lxj.xpopup.core.BottomPopupView
import com.oa.work.R
import com.oa.work.activity.JointlySignAdapter
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.rxbinding.RxClick
import com.briverel.common.ui.model.ContactModel

class ProcessGroupUserPopup(val act: AbsActivity) : BottomPopupView(
    act
) {

    private val mJointlySignAdapter by lazy { JointlySignAdapter() }

    override fun getImplLayoutId(): Int {
        return R.layout.popup_process_group_user
    }

    override fun addInnerContent() {
        super.addInnerContent()
        findViewById<RecyclerView>(R.id.vTvContent).layoutManager = LinearLayoutManager(act)
        findViewById<RecyclerView>(R.id.vTvContent).adapter = mJointlySignAdapter

        RxClick.click(findViewById<TextView>(R.id.vTvOk)) {
            dismiss()
        }
    }

    /**
     * Clears the adapter and then passes the new list, so each call replaces the previous
     * contacts. Null entries and a null list go straight to notifyItems.
     */
    fun setData(data: List<ContactModel?>?) : ProcessGroupUserPopup{
        mJointlySignAdapter.clear()
        mJointlySignAdapter.notifyItems(data)
        return this
    }
}
