/*
 * Shows a paged list of products for one type ID, with the title passed in by the caller. start
 * puts typeId and title into the intent, and the lazy fields read them back on first use. Every
 * request asks for the page that vRvContent currently holds. The initial call and load-more both
 * go through request. The observer replaces the list when page 1 arrives and appends later pages,
 * and a failure tells the list that its load failed.
 */
package com.oa.work.activity

import android.content.Intent
import android.os.Bundle
import com.oa.work.R
import com.oa.work.viewmodel.InfoItemVM
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.base.activity.BaseActivity
import kotlinx.android.synthetic.main.act_product.*

class ProductAct : BaseActivity<InfoItemVM>() {
    companion object {
        fun start(context: AbsActivity, typeId: String?, title: String?) {
            val intent = Intent(context, ProductAct::class.java)
            intent.putExtra("typeId", typeId)
            intent.putExtra("title", title)
            context.startActivity(intent)
        }
    }

    private val mProductAdapter by lazy { ProductAdapter(this) }
    // Null when the caller passed a null typeId, and the null is forwarded unchanged to the query.
    private val typeId by lazy { intent.getStringExtra("typeId") }
    private val titleText by lazy { intent.getStringExtra("title") }

    override fun getViewModel(): InfoItemVM {
        return LViewModelProviders(InfoItemVM::class.java)
    }

    override fun getLayoutId(): Int {
        return R.layout.act_product
    }

    override fun initView(savedInstanceState: Bundle?) {
        mHeaderLayout?.setIvTitle(titleText)
        vRvContent.addAdapter(mProductAdapter)
        vRvContent.setOnLoadMoreListener {
            request()
        }
        setUiLoadLayout()
        request()
    }

    override fun request() {
        // Page numbering is owned by the list view, so a load-more fetches its next page without
        // any counter in this class.
        mViewModel.queryProductList(vRvContent.page, typeId)
    }

    override fun setObserve() {
        observe(mViewModel?.productListInfo) {
            // Page 1 covers both the first load and any reset, and both replace the adapter's data
            // instead of appending to it.
            if (vRvContent.page == 1) {
                vRvContent.setAdapter(mProductAdapter, it)
            } else {
                vRvContent.setLoadMore(mProductAdapter, it)
            }
        }
    }

    override fun onFailed(code: Int) {
        super.onFailed(code)
        // Lets the list show its failed state, so a later load-more or reload can try the same
        // page again.
        vRvContent?.loadFailed()
    }
}
