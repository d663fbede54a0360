/*
 * Search screen that builds the same four ExamineListFra pages as ExamineListAct, fills the search
 * box with the "keyword" extra and opens on the page given by "type". Each search from vLySearch
 * is passed to every fragment through setKeyWork, and then an RxBus event with code 68 and value 1
 * is posted. Pages are wired through OtherBaseVpAdapter and bound to the indicator.
 */
package com.oa.work.activity

import android.content.Intent
import android.os.Bundle
import com.oa.work.R
import com.oa.work.fragment.ExamineListFra
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.rxbus.RxBus
import com.briverel.common.widget.viewpager.OtherBaseVpAdapter
import kotlinx.android.synthetic.main.act_examine_search.*

class ExamineSearchAct : AbsActivity() {

    // The page to open; it is 0, the first page, when the extra is absent.
    private val type: Int by lazy {
        intent.getIntExtra("type", 0)
    }

    // Null if the activity was started without a "keyword" extra.
    private val keyword: String? by lazy {
        intent.getStringExtra("keyword")
    }


    override fun getLayoutId() = R.layout.act_examine_search

    // Kept in title order, so list position equals page index and the "index" argument.
    private val fraDatas: MutableList<ExamineListFra> by lazy { mutableListOf<ExamineListFra>() }
    override fun initView(savedInstanceState: Bundle?) {
        vLySearch.setContent(keyword)
        vLySearch.setOnSearch(this){
            for (fra in fraDatas) {
                fra.setKeyWork(it)
            }
            RxBus.instance().post(68, 1)
        }
        val titles = mutableListOf<String>(
            "待审批",
            "已审批",
            "抄送我",
            "已发起"
        )
        for (index in titles.indices) {
            val fra = ExamineListFra()
            fra.arguments = Bundle().apply {
                putInt("index", index)
            }
            fraDatas.add(fra)
        }
        val mBaseVpAdapter = OtherBaseVpAdapter(supportFragmentManager, fraDatas)
        mBaseVpAdapter.setTitles(titles)
        vVpContent.adapter = mBaseVpAdapter
        vVpContent.setOffscreenPageLimit(fraDatas.size)
        vIndicator.bind(
            vVpContent, 23, R.dimen.sp_16,
            R.color.cl_7B8290,
            R.color.cl_00AC96, false)
        // Runs after the adapter is set. For example, type 2 passed from ExamineListAct's third
        // page opens the third page here.
        vVpContent.setCurrentItem(type)
    }
    override fun isUseHeader()=false
    companion object {
        /**
         * type is a page index from 0 to 3, and keyword fills the search box.
         */
        fun start(act: AbsActivity,type:Int, keyword: String) {
            var intent=Intent(act, ExamineSearchAct::class.java)
            intent.putExtra("keyword",keyword)
            intent.putExtra("type",type)
            act.startActivity(intent)
        }
    }
}
