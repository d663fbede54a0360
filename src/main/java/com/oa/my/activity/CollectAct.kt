/*
 * Shows the user's collected items in a recycler list loaded through CollectViewModel. initView
 * fills the list, adds actions for type 1 and calls request. The observers in setObserve connect
 * the results back: a new list is loaded into the adapter, and a finished delete shows a toast and
 * reloads the list, so a deleted item disappears without any local edit.
 */
package com.oa.my.activity

import android.content.Intent
import android.os.Bundle

import com.oa.message.R
import com.oa.message.activity.MessageRepeatAct
import com.oa.my.adapter.CollectAdapter
import com.oa.my.viewmodel.CollectViewModel
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.base.activity.BaseActivity
import com.briverel.base.utils.ToastUtils
import com.briverel.common.ui.model.CollectModel
import com.briverel.common.widget.dialog.BottomDialog
import com.briverel.common.widget.recyclerview.SuperRecyclerView

/**
 * act 收藏
 */
class CollectAct : BaseActivity<CollectViewModel>() {

    /**
     * Read lazily from the launching Intent. It defaults to 0 when start was called without a
     * type.
     */
    private val type: Int by lazy { intent.getIntExtra("type", 0) }

    private val mCollectAdapter by lazy { CollectAdapter(this, type) }

    override fun getViewModel(): CollectViewModel {
        return LViewModelProviders(CollectViewModel::class.java)
    }

    override fun getLayoutId() = R.layout.act_collect

    override fun initView(savedInstanceState: Bundle?) {
        mHeaderLayout?.setIvTitle("我的收藏")
        findViewById<SuperRecyclerView>(R.id.vRvContent).addAdapter(mCollectAdapter)
        findViewById<SuperRecyclerView>(R.id.vRvContent).setAdapter()

        // Only type 1 gets the long-press menu. The labels in setDatas must match the strings in
        // the when below exactly, or a tap does nothing.
        if (type == 1) {
            mCollectAdapter.setOnItemLongClickListener { view, position, data ->
                if (data is CollectModel) {
                    BottomDialog().setDatas(arrayOf("转发", "删除"))
                        .setonItemClickListener { view, i, s ->
                            when (s.toString()) {
                                "删除" -> {
                                    // Deleting only sends the request here. The toast and the list
                                    // refresh happen when mCollectInfo emits.
                                    show()
                                    mViewModel?.cancelCollect(data)
                                }
                                "转发" -> MessageRepeatAct.start(this, data, 1)
                            }
                        }
                        .show(supportFragmentManager, "20")
                }
            }
        }

        setUiLoadLayout()

        request()
    }

    override fun request() {
        mViewModel?.reqCollectList()
    }

    override fun setObserve() {
        observe(mViewModel?.mCollectList) {
            findViewById<SuperRecyclerView>(R.id.vRvContent).setAdapter(mCollectAdapter, it)
        }

        // Runs after each delete result and asks for the whole list again.
        observe(mViewModel?.mCollectInfo) {
            ToastUtils.showToast("删除成功")
            request()
        }
    }

    companion object {
        /**
         * Puts type under the "type" key that the lazy type field reads.
         */
        fun start(act: AbsActivity, type: Int = 0) {
            val intent = Intent(act, CollectAct::class.java)
            intent.putExtra("type", type)
            act.startActivity(intent)
        }
    }
}
