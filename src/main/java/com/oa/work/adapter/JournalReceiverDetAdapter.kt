/*
 * Binds a single row whose three tab labels switch which of three ReceiverDetFra fragments is
 * visible inside the row's vFlReceiver frame. The fragments are created once per adapter and added
 * to the activity's fragment manager on the first successful show; after that they are only shown
 * or hidden. current is shared by binds and tab taps, so a rebind keeps the tab last chosen.
 */
package com.oa.work.adapter

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.work.R
import com.oa.work.fragment.ReceiverDetFra
import com.oa.work.model.JournalInfoModel
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.rxbinding.RxClick
import com.briverel.base.utils.BaseUtils

/**
 * 日志详情的接收人: one row with the tabs 接收人 / 已读(n) / 未读(n); the picked tab's list is a
 * ReceiverDetFra (index 0, 1, 2) shown in the row, which opens JournalReadAct for a long list.
 */
class JournalReceiverDetAdapter(val act: AbsActivity) : BaseAdapter<JournalInfoModel>(false) {

    /**
     * Each fragment gets its tab position as the "index" argument, so the list lines up with the
     * tabs, with index 0 as 接收人.
     */
    private val fragments by lazy {
        (0..2).map { index ->
            ReceiverDetFra().apply { arguments = Bundle().apply { putInt("index", index) } }
        }
    }

    /** The tab shown: 0 接收人, 1 已读, 2 未读. */
    private var current = 0

    override fun inflaterItemLayout(viewType: Int): Int {
        return R.layout.adapter_journal_receiver_det
    }

    override fun bindData(holder: BaseViewHolder, position: Int, model: JournalInfoModel?) {
        val tabs = listOf<TextView>(holder.getView(R.id.vTvReceiver), holder.getView(R.id.vTvRead), holder.getView(R.id.vTvUnRead))
        // The counts fall back to 0 when the model or its list is null.
        tabs[1].text = "已读(${model?.readUserList?.size ?: 0})"
        tabs[2].text = "未读(${model?.notReadUserList?.size ?: 0})"
        tabs.forEachIndexed { index, tv ->
            BaseUtils.setTvColor(tv, if (index == current) R.color.cl_00AC96 else R.color.cl_7B8290)
            RxClick.click(tv) {
                current = index
                show(holder, model)
                // All three labels are recoloured on a tap, since the row itself is not rebound.
                tabs.forEachIndexed { i, t -> BaseUtils.setTvColor(t, if (i == current) R.color.cl_00AC96 else R.color.cl_7B8290) }
            }
        }
        // Every fragment gets the model on each bind, so a hidden tab already holds data when it
        // is picked.
        fragments.forEach { it.setData(model) }
        // The fragment goes into the row once the row is in the window, where the fragment
        // manager finds its container.
        holder.itemView.post { show(holder, model) }
    }

    private fun show(holder: BaseViewHolder, model: JournalInfoModel?) {
        // When this returns early, the posted call on the row's next bind tries again.
        if (act.isFinishing || act.supportFragmentManager.isStateSaved) return
        // A row detached or recycled before the posted call runs ends here and does nothing.
        if (holder.itemView.findViewById<View>(R.id.vFlReceiver)?.isAttachedToWindow != true) return
        val fm = act.supportFragmentManager
        val transaction = fm.beginTransaction()
        fragments.forEachIndexed { index, fra ->
            if (!fra.isAdded) transaction.add(R.id.vFlReceiver, fra, "receiver_$index")
            if (index == current) transaction.show(fra) else transaction.hide(fra)
        }
        // Committed synchronously, so adds and visibility changes are done before setData and
        // before this method returns.
        transaction.commitNowAllowingStateLoss()
        fragments[current].setData(model)
    }

    override fun onItemClickListener(itemView: View?, pos: Int, model: JournalInfoModel?) {
    }
}
