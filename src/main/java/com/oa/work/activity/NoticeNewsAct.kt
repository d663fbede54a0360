/*
 * Shows a paged list whose title, adapter and request call depend on the "type" extra. Type 1 uses
 * NewsAdapter, and types 2 and 3 use NoticeAdapter. initView adds the adapter and a load-more
 * listener that reuses request, which passes the page held by vRvContent to the view model. The
 * observer replaces the rows on page 1 and appends them on later pages. onError marks the load as
 * failed.
 */
package com.oa.work.activity

import android.content.Intent
import android.os.Bundle

import com.oa.work.R
import com.oa.work.adapter.NewsAdapter
import com.oa.work.adapter.NoticeAdapter
import com.oa.work.viewmodel.NoticeNewsViewModel
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.base.activity.BaseActivity
import kotlinx.android.synthetic.main.act_notice.*

class NoticeNewsAct : BaseActivity<NoticeNewsViewModel>() {

    companion object {
        fun start(act: AbsActivity, type: Int) {
            val intent = Intent(act, NoticeNewsAct::class.java)
            intent.putExtra("type", type)
            act.startActivity(intent)
        }
    }

    private val type by lazy {
        intent.getIntExtra("type", 1)
    }

    override fun getViewModel(): NoticeNewsViewModel {
        return LViewModelProviders(NoticeNewsViewModel::class.java)
    }

    override fun getLayoutId(): Int {
        return R.layout.act_notice
    }

    // The notice adapter gets the type so that it can serve both type 2 and type 3.
    private val mNoticeAdapter by lazy {
        NoticeAdapter(this, type)
    }

    private val mNewsAdapter by lazy {
        NewsAdapter(this)
    }

    override fun initView(savedInstanceState: Bundle?) {
        when (type) {
            1 -> {
                mHeaderLayout?.setIvTitle("企业动态")
                vRvContent.addAdapter(mNewsAdapter)
            }
            2 -> {
                mHeaderLayout?.setIvTitle("通知")
                vRvContent.addAdapter(mNoticeAdapter)
            }
            3 -> {
                mHeaderLayout?.setIvTitle("公司新闻")
                vRvContent.addAdapter(mNoticeAdapter)
            }
        }
        vRvContent.setOnLoadMoreListener{request()}
        setUiLoadLayout()
        request()
    }

    override fun request() {
        // Only type 3 goes to reqNoticeNewsList. Every other type goes to getList, which also gets
        // the type. Both calls read the page number from vRvContent, so one method serves the
        // first load and load-more alike.
        if (type == 3) {
            mViewModel?.reqNoticeNewsList(vRvContent.page)
        } else {
            mViewModel?.getList(vRvContent.page, type)
        }
    }

    override fun setObserve() {
        observe(mViewModel?.mList) { list ->
            val adapter = when (type) {
                2, 3 -> mNoticeAdapter
                else -> mNewsAdapter
            }
            // Page 1 replaces whatever the list holds, and any later page is appended through
            // setLoadMore.
            if (vRvContent.page == 1)
                vRvContent.setAdapter(adapter,list)
            else
                vRvContent.setLoadMore(adapter,list)
        }
    }

    override fun onError() {
        vRvContent?.loadFailed()
    }
}
