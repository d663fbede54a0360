/*
 * Shows the user's cloud storage usage as one list row per entry, each with a size label and a
 * progress bar. initView wires the adapter into the list and calls request(), which asks the view
 * model for sizes; setObserve listens to mSizeList and replaces the adapter's rows each time it
 * emits. The inner adapter turns each model's raw size strings into the text and the bar.
 */
package com.oa.cloud.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView

import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.oa.cloud.R
import com.oa.cloud.model.MMangerModel
import com.oa.cloud.viewmodel.MemoryManagerViewModel
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.base.activity.BaseActivity
import com.briverel.base.utils.BaseUtils
import com.briverel.common.utils.CommonUtils
import kotlinx.android.synthetic.main.act_memory_manager.*

class MemoryManagerAct : BaseActivity<MemoryManagerViewModel>() {

    companion object {
        fun start(act: AbsActivity) {
            act.startActivity(Intent(act, MemoryManagerAct::class.java))
        }
    }

    // Created lazily on first use, which happens in initView when it is added to the list, so
    // later observe callbacks reuse the same instance.
    private val mMMangerAxdapter by lazy { MMangerAxdapter() }

    override fun getLayoutId(): Int {
        return R.layout.act_memory_manager
    }

    override fun getViewModel(): MemoryManagerViewModel {
        return LViewModelProviders(MemoryManagerViewModel::class.java)
    }

    override fun initView(savedInstanceState: Bundle?) {
        mHeaderLayout?.setIvTitle("空间管理")
        vRvContent.addAdapter(mMMangerAxdapter)
        vRvContent.setAdapter()
        // Called before request() so the loading layout is in place when the size request starts.
        setUiLoadLayout()

        request()
    }

    override fun request() {
        mViewModel?.reqUserCloudSize()
    }

    override fun setObserve() {
        observe(mViewModel?.mSizeList) {
            // Clearing first makes each emission replace the rows instead of appending to them.
            mMMangerAxdapter.clear()
            mMMangerAxdapter.notifyItems(it)
        }
    }

    inner class MMangerAxdapter : BaseAdapter<MMangerModel>() {
        override fun inflaterItemLayout(viewType: Int): Int {
            return R.layout.adapter_mmanger
        }

        override fun onItemClickListener(itemView: View?, pos: Int, model: MMangerModel?) {
        }

        override fun onCreateLayoutHelper(): LayoutHelper {
            return LinearLayoutHelper().apply {
                setDividerHeight(BaseUtils.getDimen(R.dimen.y10))
            }
        }

        /**
         * Example: size "524288000" gives 500 MB, below 1024, so the label uses MB; sum
         * "10737418240" gives 10 GB.
         */
        override fun bindData(holder: BaseViewHolder, position: Int, model: MMangerModel) {
            holder.getView<TextView>(R.id.vTvTitle).also {
                it.text = model.name
            }

            holder.getView<ProgressBar>(R.id.vPbSize).also {
                // used size in MB, total size in GB
                val useSize = CommonUtils.str2Double(model.size) / 1024 / 1024
                // The null sum is turned into an empty string because str2Double takes a non-null
                // String; the GB total is printed without rounding.
                val sunSize = CommonUtils.str2Double(model.sum ?: "") / 1024 / 1024 / 1024
                // Usage under 1024 MB is shown in MB; otherwise it is divided by 1024 again and
                // shown in GB.
                when {
                    useSize < 1024 -> {
                        holder.getView<TextView>(R.id.vTvSize).also { tv ->
                            tv.text =
                                "已使用 ${CommonUtils.saveOf2(useSize)}MB/${sunSize}GB"
                        }
                    }
                    else -> {
                        holder.getView<TextView>(R.id.vTvSize).also { tv ->
                            tv.text =
                                "已使用 ${CommonUtils.saveOf2(useSize / 1024)}GB/${sunSize}GB"
                        }
                    }
                }

                // The total is converted back to MB so both sides use one unit, and the ratio is
                // scaled by 10000; for 500 MB of 10 GB this gives about 488.
                val progress = (useSize / (sunSize * 1024)) * 10000

                // Below 6000 the value goes to secondaryProgress and progress is zeroed; at 6000
                // or above the reverse happens, so exactly one of the two is non-zero.
                if (progress < 6000) {
                    it.secondaryProgress = progress.toInt()
                    it.progress = 0
                } else {
                    it.secondaryProgress = 0
                    it.progress = progress.toInt()
                }
            }
        }
    }
}
