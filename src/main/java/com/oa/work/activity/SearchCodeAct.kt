/*
 * Lets the user search and pick one item, with the integer "type" extra deciding the whole flow:
 * which view-model query each search runs, which of four adapters is attached to the list, and
 * which item class a click accepts. Results come back through the view model's observed lists, and
 * each new list replaces the matching adapter's contents. A click posts the chosen item on RxBus
 * under the same type code and closes the screen. Callers open it through start(), which writes
 * the extras that the lazy fields read later.
 */
package com.oa.work.activity

import android.content.Intent
import android.os.Bundle
import com.oa.work.R
import com.oa.work.adapter.SearchAgentAdapter
import com.oa.work.adapter.SearchCodeAdapter
import com.oa.work.adapter.SearchOrganizationAdapter
import com.oa.work.adapter.SearchPrdAdapter
import com.oa.work.model.OrganizationModel
import com.oa.work.viewmodel.SearchCodeVM
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.base.activity.BaseActivity
import com.briverel.base.rxbus.RxBus
import com.briverel.common.ui.model.AgentModel
import com.briverel.common.ui.model.NameCodeModel
import kotlinx.android.synthetic.main.act_search_code.*

class SearchCodeAct : BaseActivity<SearchCodeVM>() {

    // Each adapter is built on first access. initView attaches only the one that matches type, but
    // setObserve touches all four.
    private val mSearchCodeAdapter: SearchCodeAdapter by lazy { SearchCodeAdapter() }
    private val mSearchOrganizationAdapter: SearchOrganizationAdapter by lazy { SearchOrganizationAdapter() }
    private val mSearchPrdAdapter: SearchPrdAdapter by lazy { SearchPrdAdapter() }
    private val mSearchAgentAdapter: SearchAgentAdapter by lazy { SearchAgentAdapter() }


    companion object {
        /**
         * type defaults to 73. exclude is only written when it is non-null, so the receiving side
         * reads null otherwise. showOpen becomes 1 for true and 0 for both false and null.
         */
        fun start(act: AbsActivity, type: Int = 73, exclude: String? = null, showOpen: Boolean? = null) {
            val intent = Intent(act, SearchCodeAct::class.java)
            intent.putExtra("type", type)
            exclude?.let { intent.putExtra("exclude", it) }
            intent.putExtra("showOpen", if (showOpen == true) 1 else 0)
            act.startActivity(intent)
        }
    }

    override fun getViewModel(): SearchCodeVM = SearchCodeVM()

    override fun getLayoutId(): Int = R.layout.act_search_code

    override fun isUseHeader(): Boolean = false

    // A missing extra yields 0, which matches no branch below, so no query runs and no adapter is
    // attached.
    private val type: Int by lazy { intent.getIntExtra("type", 0) }
    private val exclude: String? by lazy { intent.getStringExtra("exclude") }

    private val showOpen: Int by lazy { intent.getIntExtra("showOpen", 0) }


    override fun initView(savedInstanceState: Bundle?) {
        // Routes each search key to the query for the current type. Type 105 trims the key first,
        // 79 and 80 also pass exclude, and 73 and 74 pass the showOpen flag.
        vLySearch.setOnSearch(this) {
            when (type) {
                73, 74 -> {
                    mViewModel?.queryByNameOrCode(it, showOpen)
                }
                79, 80 -> {
                    mViewModel?.queryOrganizationByNameOrCode(it, exclude)
                }
                84 -> {
                    mViewModel?.queryByTypeName(it)
                }
                105 -> mViewModel?.queryByAgentName(it.trim())
            }
        }
        // Each click handler checks the item class for its type before posting, so items of
        // another class are ignored and the screen stays open.
        when (type) {
            73, 74 -> {
                vRvContent.addAdapter(mSearchCodeAdapter)
                mSearchCodeAdapter.setOnItemClickListener { view, position, item ->
                    if (item is NameCodeModel) {
                        RxBus.instance().post(type, item)
                        finish()
                    }
                }
            }
            79, 80 -> {
                vRvContent.addAdapter(mSearchOrganizationAdapter)
                mSearchOrganizationAdapter.setOnItemClickListener { view, position, item ->
                    if (item is OrganizationModel) {
                        RxBus.instance().post(type, item)
                        finish()
                    }
                }
            }
            84 -> {
                vRvContent.addAdapter(mSearchPrdAdapter)
                mSearchPrdAdapter.setOnItemClickListener { view, position, item ->
                    if (item is String) {
                        RxBus.instance().post(type, item)
                        finish()
                    }
                }
            }
            105 -> {
                vRvContent.addAdapter(mSearchAgentAdapter)
                mSearchAgentAdapter.setOnItemClickListener { view, position, item ->
                    if (item is AgentModel) {
                        // The agent's jxsName is overwritten with whatever text is currently in
                        // the search bar before the item is posted.
                        item.jxsName = vLySearch.getSearchKey()
                        RxBus.instance().post(type, item)
                        finish()
                    }
                }
            }
        }
        // Called after the branch above has added its adapter.
        vRvContent.setAdapter()

        // The soft input is requested 200 ms later through the list view's message queue rather
        // than at once.
        vRvContent.postDelayed({
            vLySearch.showSoftinput()//打开输入法
        }, 200)

    }

    // Every observer clears before adding, so a new result list replaces the previous one instead
    // of being appended to it.
    override fun setObserve() {
        observe(mViewModel?.agentNameListInfo) {
            mSearchAgentAdapter.clear()
            mSearchAgentAdapter.notifyItems(it)
        }
        observe(mViewModel?.mCodeList) {
            mSearchCodeAdapter.clear()
            mSearchCodeAdapter.notifyItems(it)
        }
        observe(mViewModel?.mOrganizationList) {
            mSearchOrganizationAdapter.clear()
            mSearchOrganizationAdapter.notifyItems(it)
        }
        observe(mViewModel?.mTypeNameList) {
            mSearchPrdAdapter.clear()
            mSearchPrdAdapter.notifyItems(it)
        }
    }
}
