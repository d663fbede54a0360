/*
 * Shows search results for purchase approvals as four swipeable tabs, each a BuyExamineListFra.
 * The search keyword and the starting tab come from the intent that start builds. When the user
 * searches again, the new keyword is pushed into every page and RxBus event 77 is posted with the
 * value 1.
 */
package com.oa.work.activity

import android.content.Intent
import android.os.Bundle
import com.oa.work.R
import com.oa.work.fragment.BuyExamineListFra
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.rxbus.RxBus
import com.briverel.common.widget.viewpager.OtherBaseVpAdapter
import kotlinx.android.synthetic.main.act_examine_search.*

class BuyExamineSearchAct : AbsActivity() {

    // Filled once in initView. The search callback walks this list, so every page gets the new
    // keyword, including pages not on screen.
    private val fraDatas by lazy { mutableListOf<BuyExamineListFra>() }
    private val type by lazy {
        intent.getIntExtra("type", 0)
    }
    private val keyword by lazy {
        intent.getStringExtra("keyword")
    }

    companion object {

        fun start(act: AbsActivity, type: Int, keyword: String) {
            val it = Intent(act, BuyExamineSearchAct::class.java)
            it.putExtra("keyword", keyword)
            it.putExtra("type", type)
            act.startActivity(it)
        }
    }

    override fun getLayoutId() = R.layout.act_examine_search

    override fun isUseHeader() = false

    override fun initView(savedInstanceState: Bundle?) {

        vLySearch.setContent(keyword)
        // The RxBus post comes only after every fragment holds the new keyword, so code reacting
        // to event 77 sees the updated keyword.
        vLySearch.setOnSearch(this) {
            fraDatas.forEach { fra ->
                fra.setKeyWork(it)
            }
            RxBus.instance().post(77, 1)
        }

        val strings = mutableListOf(
            "待审批",
            "已审批",
            "抄送我",
            "已发起"
        )
        // Each page gets its tab position under "index": 0 for 待审批 through 3 for 已发起.
        strings.forEachIndexed { index, it ->
            val fra = BuyExamineListFra()
            fra.arguments = Bundle().apply {
                putInt("index", index)
            }
            fraDatas.add(fra)
        }

        vVpContent.adapter = OtherBaseVpAdapter(supportFragmentManager, fraDatas).apply {
            setTitles(strings)
        }
        // The limit equals the page count, which is 4, so no page is torn down when the user
        // swipes away from it.
        vVpContent.offscreenPageLimit = fraDatas.size
        vIndicator.bind(vVpContent, 23, R.dimen.sp_16, R.color.cl_7B8290, R.color.cl_00AC96, false)
        // type picks the opening tab. For example, type 2 opens 抄送我, and a missing extra falls
        // back to 0.
        vVpContent.currentItem = type
    }


}
