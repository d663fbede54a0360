/*
 * Shows four journal lists as pages of a ViewPager with a tab indicator, one list fragment per
 * tab. The "type" extra chooses which tab opens first. When isSearch is 1, the header is dropped
 * and a search bar prefilled with the keyword is shown. Each search there hands the new key to
 * every fragment, then posts RxBus event 67.
 */
package com.oa.work.activity

import android.content.Intent
import android.os.Bundle
import com.oa.work.R
import com.oa.work.fragment.JournalListFra
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.rxbus.RxBus
import com.briverel.base.utils.BaseUtils
import com.briverel.common.widget.viewpager.OtherBaseVpAdapter
import kotlinx.android.synthetic.main.act_view_all_journal.*

class ViewAllJournalAct : AbsActivity() {

    // Fragments are kept in tab order, so list position equals page index.
    private val datas: MutableList<JournalListFra> by lazy { mutableListOf() }
    private val type: Int by lazy { intent.getIntExtra("type", 0) }
    private val isSearch: Int by lazy { intent.getIntExtra("isSearch", 0) }
    private val keyword: String by lazy { intent.getStringExtra("keyword") ?: "" }

    companion object {
        fun start(act: AbsActivity, keyword: String, type: Int = 0, isSearch: Int = 0) {
            val intent = Intent(act, ViewAllJournalAct::class.java)
            intent.putExtra("keyword", keyword)
            intent.putExtra("type", type)
            intent.putExtra("isSearch", isSearch)
            act.startActivity(intent)
        }
    }


    override fun getLayoutId(): Int = R.layout.act_view_all_journal

    // The header is used only outside search mode.
    override fun isUseHeader(): Boolean = isSearch == 0

    override fun initView(savedInstanceState: Bundle?) {
        if (isSearch == 1) {
            BaseUtils.setVisible(vLySearch, 1)
            vLySearch.setContent(keyword)
            vLySearch.setOnSearch(this) {
                // Every fragment gets the key, including pages not currently shown, before the
                // RxBus event is posted.
                datas.forEach { fra ->
                    fra.setKeyWork(it)
                }
                RxBus.instance().post(67, 1)
            }
        }
        mHeaderLayout?.setIvTitle("日志")
        var titles = mutableListOf("日报", "周报", "月报", "会议纪要")
        titles.forEachIndexed { index, s ->
            val fra = JournalListFra()
            val bundle = Bundle()
            // The stored index is 1-based, so the tabs get 1 to 4.
            bundle.putInt("index", index + 1)
            fra.arguments = bundle
            datas.add(fra)
        }
        vVpContent.adapter = OtherBaseVpAdapter(supportFragmentManager, datas).apply {
            setTitles(titles)
        }
        // Set to 4, so all pages stay retained once created.
        vVpContent.offscreenPageLimit = datas.size
        vIndicator.bind(vVpContent, 23, R.dimen.sp_16, R.color.cl_7B8290, R.color.cl_00AC96, false)

        // type is 1-based here: type 3 selects page index 2, the third tab.
        vVpContent.setCurrentItem(type-1)
    }
}
