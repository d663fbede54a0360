/*
 * Shows a paged information list for one category, with classifyId taken from the fragment
 * arguments and typeId taken from the hosting activity's intent. The first load happens on first
 * visibility, and each later page comes from the load-more listener. The infoItemListInfo observer
 * replaces the rows on page 1 and appends them on later pages.
 */
package com.oa.work.fragment

import android.os.Bundle
import com.oa.work.R
import com.oa.work.adapter.work.CategorySmallAdapter
import com.oa.work.viewmodel.InfoItemVM
import com.briverel.base.base.fragment.LazyFragment
import kotlinx.android.synthetic.main.fra_publicity.*

class PublicityFra : LazyFragment<InfoItemVM>() {
    // Empty when no arguments are set; it is still sent to the query.
    private val classifyId: String by lazy { arguments?.getString("classifyId") ?: "" }
    // Read from the activity, so every fragment in the same activity shares this value.
    private val typeId: String? by lazy { mContext.intent.getStringExtra("typeId") }
    private val mCategorySmallAdapter: CategorySmallAdapter by lazy { CategorySmallAdapter(mContext,1) }

    override fun getViewModel() = LViewModelProviders(InfoItemVM::class.java)

    override fun getLayoutId() = R.layout.fra_publicity

    override fun isViewPager2() = true

    override fun initView(savedInstanceState: Bundle?) {
        vRvContent.addAdapter(mCategorySmallAdapter)
        vRvContent.setOnLoadMoreListener { request() }
        setUiLoadLayout()
    }

    override fun lazyLoad() {
        request()
    }

    override fun request() {
        mViewModel?.queryInformationList(typeId, classifyId, vRvContent.page)
    }

    override fun setObserve() {
        observe(mViewModel?.infoItemListInfo) {
            // Page 1 replaces the adapter data, while any later page is appended by setLoadMore.
            if (vRvContent.page == 1)
                vRvContent.setAdapter(mCategorySmallAdapter, it)
            else
                vRvContent.setLoadMore(mCategorySmallAdapter,it)
        }
    }
}
