/*
 * Shows the stored search history for one integer code passed by the caller, and lets the user
 * pick or type a query. A typed query is saved under that code, posted on RxBus with the code as
 * tag, and then the screen closes. Tapping a history entry only posts its value. The delete button
 * wipes the history for the code. setData is the single place that reloads the list from
 * SearchHelper and toggles the delete row.
 */
package com.oa.work.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.alibaba.android.vlayout.layout.GridLayoutHelper
import com.google.android.flexbox.FlexboxLayoutManager
import com.oa.work.R
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.rxbinding.RxClick
import com.briverel.base.rxbus.RxBus
import com.briverel.base.utils.BaseUtils
import com.briverel.common.helper.db.helper.DbHelper
import com.briverel.common.helper.db.search.SearchHelper
import com.briverel.common.helper.db.search.SearchModel
import com.briverel.common.widget.common.ItemInputSearchLayout
import kotlinx.android.synthetic.main.act_common_search.*

class CommonSearchAct : AbsActivity() {

    companion object {
        /**
         * The code both keys the stored history and tags the RxBus events this screen posts.
         */
        fun start(act: AbsActivity, code: Int) {
            var intent = Intent(act, CommonSearchAct::class.java)
            intent.putExtra("code", code)
            act.startActivity(intent)
        }
    }


    // Read once, and -1 if the extra is missing; history is keyed by its string form, so code 7
    // uses search id "7".
    private val code by lazy {
        intent.getIntExtra("code", -1)
    }

    private val mCommonSearchAdapter by lazy {
        CommonSearchAdapter()
    }

    override fun getLayoutId(): Int {
        return R.layout.act_common_search
    }

    override fun isUseHeader(): Boolean {
        return false
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Runs before the SearchHelper calls made later in this screen.
        DbHelper.instance().init("common")
        // A submitted query is stored first, then broadcast, and setData reloads the list just
        // before finish closes the screen.
        this.vLySearch?.setOnSearch(this) {
            SearchHelper.instance().insert(code.toString(), it)
            RxBus.instance().post(code, it)
            setData()
            finish()
        }
        // Removes every stored entry for this code and empties the adapter directly instead of
        // querying again.
        RxClick.click(this, vIvDelete) {
            SearchHelper.instance().deleteBySearchId(code.toString())
            mCommonSearchAdapter.notifyClear()
            BaseUtils.setVisible(vLyDelete, -1)
        }
        vRvSearch.layoutManager = FlexboxLayoutManager(this)
        vRvSearch.adapter = mCommonSearchAdapter
        // Unlike a typed search, a tapped entry is not inserted again and the screen stays open.
        mCommonSearchAdapter.setOnItemClickListener { _, _, item ->
            if (item is SearchModel) {
                RxBus.instance().post(code, item.value)
            }
        }
        // The keyboard is requested 200 ms after setup; the safe call skips it if vLySearch is
        // null by then.
        vLySearch.postDelayed({
            this.vLySearch?.showSoftinput()
        }, 200)
        setRxBus()
        setData()
    }

    // The adapter is cleared before adding, so repeated calls do not duplicate entries; the delete
    // row follows whether any history exists.
    private fun setData() {
        val list = SearchHelper.instance().queryBySearchId(code.toString())
        mCommonSearchAdapter.clear()
        mCommonSearchAdapter.notifyItems(list)
        if (list.isEmpty()) {
            BaseUtils.setVisible(vLyDelete, -1)
        } else {
            BaseUtils.setVisible(vLyDelete, 1)
        }
    }


    // Listens on the same code this screen posts to, but the handler ignores the payload.
    private fun setRxBus() {
        RxBus.instance().registerRxBus(
            this,
            code
        ) { _: String ->

        }
    }

    inner class CommonSearchAdapter : BaseAdapter<SearchModel>() {
        override fun bindData(holder: BaseViewHolder, position: Int, model: SearchModel) {
            val vTvContent = holder.getView<TextView>(R.id.vTvContent)
            vTvContent.text = model.value
        }

        override fun inflaterItemLayout(viewType: Int): Int {
            return R.layout.adapter_common_search
        }

        override fun onItemClickListener(itemView: View?, pos: Int, model: SearchModel?) {
        }

        /**
         * Four columns with auto-expand off, with side margins and gaps taken from dimension
         * resources.
         */
        override fun onCreateLayoutHelper(): LayoutHelper {
            var helper = GridLayoutHelper(4)
            helper.setAutoExpand(false)
            helper.marginLeft = BaseUtils.getDimen(R.dimen.x16)
            helper.marginRight = BaseUtils.getDimen(R.dimen.x16)
            helper.setVGap(BaseUtils.getDimen(R.dimen.x10))
            helper.setHGap(BaseUtils.getDimen(R.dimen.x16))
            return helper
        }
    }

}
