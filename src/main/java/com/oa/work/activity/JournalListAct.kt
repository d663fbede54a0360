/*
 * initView builds one JournalListFra per title and puts them in the pager, with the same titles on
 * the indicator, and every page is kept alive. The header's right button opens a bottom dialog of
 * the same titles. The picked position maps to the same 1-based kind that the pages use.
 */
package com.oa.work.activity

import android.content.Intent
import android.os.Bundle
import com.oa.work.R
import com.oa.work.fragment.JournalListFra
import com.briverel.base.base.activity.AbsActivity
import com.briverel.common.widget.dialog.BottomDialog
import com.briverel.common.widget.viewpager.OtherBaseVpAdapter
import kotlinx.android.synthetic.main.act_view_all_journal.*

/**
 * 日志: the journals visible to the user, one page per kind (日报, 周报, 月报, 会议纪要); 写日志
 * opens JournalAct for the kind picked.
 */
class JournalListAct : AbsActivity() {

    companion object {
        fun start(act: AbsActivity) {
            act.startActivity(Intent(act, JournalListAct::class.java))
        }
    }

    // This order fixes both the page order and the kind numbers passed on: position 0 becomes kind
    // 1.
    private val titles by lazy { listOf("日报", "周报", "月报", "会议纪要") }

    private val datas: MutableList<JournalListFra> by lazy { mutableListOf() }

    override fun getLayoutId(): Int = R.layout.act_view_all_journal

    override fun initView(savedInstanceState: Bundle?) {
        mHeaderLayout?.setIvTitleTv("日志", "写日志")
        mHeaderLayout?.setTvRightColor(R.color.cl_00AC96)
        titles.forEachIndexed { index, _ ->
            val fra = JournalListFra()
            // 1 日报, 2 周报, 3 月报, 4 会议纪要, as JournalListFra and the log endpoints number them.
            fra.arguments = Bundle().apply { putInt("index", index + 1) }
            datas.add(fra)
        }
        vVpContent.adapter = OtherBaseVpAdapter(supportFragmentManager, datas).apply {
            setTitles(titles)
        }
        // A limit equal to the page count keeps all four fragments in memory, so switching tabs
        // does not rebuild a list.
        vVpContent.offscreenPageLimit = datas.size
        vIndicator.bind(vVpContent, 23, R.dimen.sp_16, R.color.cl_7B8290, R.color.cl_00AC96, false)
    }

    override fun onTvRightClick() {
        // Picking position 2 (月报) starts JournalAct with 3, the same number the third page
        // received.
        BottomDialog().setDatas(titles)
            .setonItemClickListener { _, position, _ ->
                JournalAct.start(this, position + 1)
            }.show(supportFragmentManager, "journal")
    }
}
