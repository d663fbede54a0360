/*
 * Shows a swipeable pager of detail fragments, one per business id delivered by the view model,
 * opening on the id passed in the intent. initView asks the view model for the id list and listens
 * for bus event 75. Each emitted list rebuilds the fragments and adapter and restores curIndex,
 * which the pager listener keeps current. Event 75 starts a new instance on the next id and closes
 * this one.
 */
package com.oa.buy.activity

import android.content.Intent
import android.os.Bundle

import com.oa.buy.R
import com.oa.buy.fragment.BuyExamineDetParentFra
import com.oa.buy.viewmodel.BuyExamineDetBatchVM
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.base.activity.BaseActivity
import com.briverel.base.rxbinding.RxClick
import com.briverel.base.rxbus.RxBus
import com.briverel.common.widget.viewpager.OtherBaseVpAdapter
import kotlinx.android.synthetic.main.act_buy_examine_det_batch.*

class BuyExamineDetBatchAct : BaseActivity<BuyExamineDetBatchVM>() {
    companion object {
        fun start(act: AbsActivity, type: Int, s: String?) {
            val intent = Intent(act, BuyExamineDetBatchAct::class.java)
            intent.putExtra("type", type)
            // The lazy field id reads this extra to choose the first page.
            intent.putExtra("id", s)
            act.startActivity(intent)
        }
    }

    private var idList: List<String>? = null
    private val fraDatas by lazy { ArrayList<BuyExamineDetParentFra>() }
    private val id by lazy { intent.getStringExtra("id") }
    // -1 means no page chosen yet, so the first list seeks the intent id; later lists keep and
    // clamp the current page.
    var curIndex = -1

    override fun isUseStatus(): Boolean {
        return false
    }

    override fun isUseHeader(): Boolean {
        return false
    }

    override fun getLayoutId(): Int {
        return R.layout.act_buy_examine_det_batch
    }

    override fun initView(savedInstanceState: Bundle?) {
        request()
        setRxBus()
    }

    override fun request() {
        mViewModel?.reqBusinessIds()
    }

    // On event 75, open the next business id (if any) and close this page
    private fun setRxBus() {
        RxBus.instance().registerRxBus(this, 75) {
            // A null list counts as size 0, so no next page opens and the page only closes.
            val size = idList?.size ?: 0
            if (curIndex + 1 < size) {
                // Example: curIndex 2 of 4 ids opens index 3; at index 3 nothing opens.
                start(this, 0, idList?.let {
                    it[curIndex + 1]
                })
            }
            finish()
        }
    }

    override fun getViewModel(): BuyExamineDetBatchVM {
        return LViewModelProviders(BuyExamineDetBatchVM::class.java)
    }

    override fun setObserve() {
        //业务单id
        observe(mViewModel?.mBusinessIds) { list ->
            fraDatas.clear()
            idList = list
            list?.forEach {
                fraDatas.add(BuyExamineDetParentFra().apply {
                    arguments = Bundle().apply {
                        putString("id", it)
                    }
                })
            }
            curIndex =
                if (curIndex == -1) {
                    // Example: ids [a,b,c] with id "b" gives 1; an id not in the list gives 0.
                    list?.indexOf(id)?.takeIf { it >= 0 } ?: 0
                } else {
                    // A shorter list clamps the index: curIndex 4 with 3 fragments becomes 2.
                    if (curIndex < fraDatas.size) curIndex else fraDatas.size - 1
                }
            vVpPage.adapter = OtherBaseVpAdapter(supportFragmentManager, fraDatas)
            vVpPage.offscreenPageLimit = if (fraDatas.size <= 5) fraDatas.size else 5
            vVpPage.currentItem = curIndex
            // Keeps curIndex in step with swipes for the event-75 handler and later list
            // emissions.
            RxClick.addOnPageChange(vVpPage) {
                curIndex = it
            }
        }
    }

}
