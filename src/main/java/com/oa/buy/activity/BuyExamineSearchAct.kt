/*
 * Shows purchase-approval search results as four swipeable tabs, each a BuyExamineListFra told its
 * position through an "index" argument. start passes the keyword and the tab to open. initView
 * fills the search box, builds the fragments, binds the pager and indicator, then selects the tab.
 * A new search hands the keyword to every fragment before posting an RxBus event.
 */
package com.oa.buy.activity

import android.content.Intent
import android.os.Bundle
import com.oa.buy.R
import com.oa.buy.fragment.BuyExamineListFra
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.rxbus.RxBus
import com.briverel.common.widget.viewpager.OtherBaseVpAdapter
import kotlinx.android.synthetic.main.act_examine_search_buy.*

class BuyExamineSearchAct : AbsActivity() {

    override fun getLayoutId(): Int {
        return R.layout.act_examine_search_buy
    }

    override fun isUseHeader(): Boolean {
        return false
    }

    private val fraDatas by lazy { mutableListOf<BuyExamineListFra>() }
    // Picks the opening tab: 0 to 3 match the four titles, and a missing extra opens the first.
    private val type by lazy { intent.getIntExtra("type", 0) }
    private val keyword by lazy { intent.getStringExtra("keyword") }

    companion object {
        fun start(act: AbsActivity, type: Int, keyword: String) {
            val intent = Intent(act, BuyExamineSearchAct::class.java)
            intent.putExtra("keyword", keyword)
            intent.putExtra("type", type)
            act.startActivity(intent)
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        vLySearch.setContent(keyword)
        // fraDatas is filled further down, but this callback only runs on a later search, so every
        // tab gets the new keyword.
        vLySearch.setOnSearch(this) {
            for (fra in fraDatas) {
                fra.setKeyWork(it)
            }
            RxBus.instance().post(77, 1)
        }
        val list = mutableListOf("待审批", "已审批", "抄送我", "已发起")
        for (value in list.withIndex()) {
            val fra = BuyExamineListFra()
            val bundle = Bundle()
            bundle.putInt("index", value.index)
            fra.arguments = bundle
            fraDatas.add(fra)
        }
        val adapter = OtherBaseVpAdapter(supportFragmentManager, fraDatas)
        adapter.setTitles(list)
        vVpContent.adapter = adapter
        // A limit equal to the tab count keeps every page alive instead of letting the pager drop
        // off-screen ones.
        vVpContent.offscreenPageLimit = fraDatas.size
        vIndicator.bind(
            vVpContent,
            23,
            R.dimen.sp_16,
            R.color.cl_7B8290, R.color.cl_00AC96,
            false
        )
        vVpContent.currentItem = type
    }
}
