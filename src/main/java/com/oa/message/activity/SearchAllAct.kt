/*
 * Hosts a tabbed search in a ViewPager. Every page is a SearchAllFra that is told its position
 * through an "index" argument. The key from the intent fills the search bar. Each search, and each
 * page switch, runs the bar's current key on the page being shown, so a tab picks up the latest
 * key when it is selected.
 */
package com.oa.message.activity

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.oa.message.R
import com.oa.message.fragment.SearchAllFra
import com.briverel.base.base.activity.AbsActivity
import com.briverel.common.widget.viewpager.BaseVpAdapter
import kotlinx.android.synthetic.main.act_search_about_msg.*

class SearchAllAct : AbsActivity() {

    companion object {
        /**
         * type defaults to 0, which adds a fifth tab and the plain indicator style; any other
         * value drops that tab.
         */
        fun start(act: AbsActivity, searchkey: String, type: Int = 0) {
            val intent = Intent(act, SearchAllAct::class.java)
            intent.putExtra("searchkey", searchkey)
            intent.putExtra("type", type)
            act.startActivity(intent)
        }
    }

    private val type by lazy { intent.getIntExtra("type", 0) }

    override fun getLayoutId(): Int {
        return R.layout.act_search_about_msg
    }

    override fun initView(savedInstanceState: Bundle?) {

        val pbSearchKey = intent.getStringExtra("searchkey")
        vLySearch.setContent(pbSearchKey)

        val list = ArrayList<Fragment>()
        // The tab count follows the titles. Type 0 gives five tabs with indices 0 to 4, and any
        // other type gives four with indices 0 to 3. Each fragment below gets its own index.
        val titles = if (type == 0) mutableListOf("全部", "联系人", "群组", "部门", "聊天记录") else mutableListOf("全部", "联系人", "群组", "部门")
        for (i in titles.indices) {
            val fra = SearchAllFra()
            val bundle = Bundle()
            bundle.putInt("index", i)
            fra.arguments = bundle
            list.add(fra)
        }
        val adapter = BaseVpAdapter(supportFragmentManager, list)
        adapter.setTitles(titles)
        vVpSearch.adapter = adapter
        // Set to the page count, for example 5 for type 0, so pages stay in memory instead of
        // being rebuilt on each switch.
        vVpSearch.offscreenPageLimit = list.size
        if (type == 0) {
            indicator.bind(vVpSearch)
        } else {
            // Non-zero types bind the indicator with extra style arguments and text size and
            // colour resources instead of its defaults.
            indicator.bind(vVpSearch, 28, R.dimen.sp_14, R.color.cl_7B8290, R.color.cl_161722, false)
        }

        // Pages are looked up by position in list, which matches the pager order because the
        // adapter was built from that same list.
        vLySearch.setOnSearch(this) {
            (list[vVpSearch.currentItem] as? SearchAllFra)?.search(it)
        }
        vVpSearch.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                // Re-run the current search key on the newly selected page
                (list[vVpSearch.currentItem] as? SearchAllFra)?.search(vLySearch.getSearchKey())
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
    }

    // Lets callers switch tabs; onPageSelected then reruns the current key on the new page.
    fun setCurrentItem(pos: Int) {
        vVpSearch.currentItem = pos
    }

    override fun isUseHeader(): Boolean {
        return false
    }
}
