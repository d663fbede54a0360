/*
 * Shows the examine items and order batches for one batch id and lets the user act on each examine
 * item. initView wires the adapter's button to optionProcess and requests details by id.
 * setObserve rebuilds the list each time the examine list arrives, merging in batch entries from
 * the last received batch model. When an option result arrives, the matching item is removed and
 * its task id is posted on RxBus.
 */
package com.oa.buy.activity

import android.content.Intent
import android.os.Bundle
import com.oa.buy.R
import com.oa.buy.adapter.BatchDetAdapter
import com.oa.buy.model.BatchDetModel
import com.oa.buy.model.BuyExamineModel
import com.oa.buy.viewmodel.BuyExamineDetVM
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.base.activity.BaseActivity
import com.briverel.base.rxbus.RxBus
import kotlinx.android.synthetic.main.act_batch_list.*

class BatchListAct : BaseActivity<BuyExamineDetVM>() {

    companion object {

        fun start(context: AbsActivity, id: String?) {
            val intent = Intent(context, BatchListAct::class.java)
            intent.putExtra("id", id)
            context.startActivity(intent)
        }
    }

    // A missing extra becomes an empty id, which is still passed to getDetailByBatchId.
    private val id by lazy { intent.getStringExtra("id") ?: "" }

    private val mBatchDetAdapter by lazy { BatchDetAdapter(this) }


    override fun getViewModel() = LViewModelProviders(BuyExamineDetVM::class.java)


    override fun getLayoutId() = R.layout.act_batch_list

    override fun initView(savedInstanceState: Bundle?) {
        mHeaderLayout?.setIvTitle("全部批次")
        vRvContent.addAdapter(mBatchDetAdapter)
        mBatchDetAdapter.setOnBtnClick { position: Int, model: BuyExamineModel, text: String ->
            show()
            mViewModel?.optionProcess(model.processInstanceId, model.taskId, model.taskDefinitionKey, position, text)
        }
        vRvContent.setAdapter()

        setUiLoadLayout()
        request()
    }

    override fun request() {
        mViewModel?.getDetailByBatchId(id)
    }

    override fun setObserve() {
        // Shared between observers: batch entries are merged only if this model arrives before the
        // examine list, and a later model is used only on the next examine-list update.
        var mBatchDetModel: BatchDetModel? = null
        mViewModel?.mBatchDetModelInfo.observe {
            mBatchDetModel = it
        }
        mViewModel?.mExamineList.observe {
            mBatchDetAdapter.clear()
            // With no examine items, only batch entries are shown; a null model leaves the list
            // empty.
            if (it.isNullOrEmpty()) mBatchDetModel?.orderBatchList?.forEach {
                mBatchDetAdapter.add(it)
            }
            else {
                mBatchDetAdapter.addAll(it)
                // Append batch entries not already represented by an examine item
                val map = it.map { it.contentMap?.id }
                mBatchDetModel?.orderBatchList?.forEach {
                    if (!map.contains(it.id)) mBatchDetAdapter.add(it)
                }
            }
            mBatchDetAdapter.notifyDataSetChanged()
        }
        mViewModel?.mOptionProcessInfo.observe {
            val string = it ?: ""
            // A null result is matched as an empty string; with no match, removal is skipped but
            // the post still happens.
            val find = mBatchDetAdapter.datas.firstOrNull { it is BuyExamineModel && it.taskId == string }
            if (find != null) mBatchDetAdapter.notifyRemove(find)
            RxBus.instance().post(87, string)
        }
    }
}
