/*
 * Shows a drawer popup that lists ProcessModel options through an ExamineScreenAdapter. Clicks on
 * the root, reset and OK views all go to onClick, which dispatches by view. The root dismisses the
 * popup, reset clears the adapter's selection, and OK passes the adapter's selection, possibly
 * null, to the setSearchClick callback before dismissing.
 */
package com.oa.work.widget

import android.view.View
import com.lxj.xpopup.core.DrawerPopupView
import com.oa.work.R
import com.oa.work.adapter.ExamineScreenAdapter
import com.oa.work.model.ProcessModel
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.rxbinding.RxClick
import kotlinx.android.synthetic.main.popup_examine_screen.view.*

class ExamineScreenPopup(val ctx: AbsActivity, val data: MutableList<ProcessModel>?) : DrawerPopupView(ctx) {

    private var onclick: ((selected: ProcessModel?) -> Unit)? = null
    // Lazy, so the adapter is first built in onCreate when the data is added.
    private val mExamineScreenAdapter: ExamineScreenAdapter by lazy {
        ExamineScreenAdapter()
    }

    override fun getImplLayoutId(): Int = R.layout.popup_examine_screen

    override fun onCreate() {
        super.onCreate()
        // Data is loaded once, at creation, so changes made to the list afterwards are not shown.
        mExamineScreenAdapter.addAll(data)
        vRvContent.addAdapter(mExamineScreenAdapter)
        vRvContent.setAdapter()
        RxClick.click(vTvReset) {
            onClick(it)
        }
        RxClick.click(vTvOk) {
            onClick(it)
        }
        RxClick.click(vLyRoot) {
            onClick(it)
        }
    }

    // Returns this for chaining; without a callback, OK only dismisses.
    fun setSearchClick(onclick: (selected: ProcessModel?) -> Unit): ExamineScreenPopup {
        this.onclick = onclick
        return this
    }

    private fun onClick(view: View) {
        // The branch is chosen by comparing the clicked view with each bound view.
        when (view) {
            vLyRoot -> {
                dismiss()
            }
            vTvReset -> {
                mExamineScreenAdapter.reset()
            }
            vTvOk -> {
                onclick?.invoke(mExamineScreenAdapter.getSelected())
                dismiss()
            }
        }
    }
}
