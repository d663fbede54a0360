/*
 * Shows a list of entries loaded by the view model's selectByCode call and opens each one in the
 * in-app browser when tapped. initView attaches the adapter to the list view and then fires the
 * request. The observer on mNumberList refills the adapter with each emitted list. Tapping a row
 * passes the entry's name as the page title and its value as the address to BrowserAct.
 */
package com.oa.my.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.message.R
import com.oa.my.viewmodel.MyPersonInfoViewModel
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.base.activity.BaseActivity
import com.briverel.common.ui.model.NumberModel
import com.briverel.common.widget.common.ItemEnterLayout
import com.briverel.common.widget.webview.BrowserAct
import com.briverel.common.widget.webview.WebParam
import kotlinx.android.synthetic.main.act_soft_introduce.*

class SoftIntroduceAct : BaseActivity<MyPersonInfoViewModel>() {
    companion object {
        fun start(act: AbsActivity) {
            val intent = Intent(act, SoftIntroduceAct::class.java)
            act.startActivity(intent)
        }
    }

    override fun getViewModel(): MyPersonInfoViewModel =
        LViewModelProviders(MyPersonInfoViewModel::class.java)

    private val mSoftIntroduceAdapter by lazy { SoftIntroduceAdapter() }
    override fun getLayoutId(): Int = R.layout.act_soft_introduce

    override fun initView(savedInstanceState: Bundle?) {
        mHeaderLayout?.setIvTitle("软件介绍")
        vRvContent.addAdapter(mSoftIntroduceAdapter)
        vRvContent.setAdapter()
        setUiLoadLayout()
        request()
    }

    override fun request() {
        mViewModel?.selectByCode()
    }

    override fun setObserve() {
        observe(mViewModel?.mNumberList) { list ->
            mSoftIntroduceAdapter.clear()
            mSoftIntroduceAdapter.notifyItems(list)
        }
    }

    inner class SoftIntroduceAdapter : BaseAdapter<NumberModel>() {
        override fun inflaterItemLayout(viewType: Int): Int {
            return R.layout.adapter_soft_intoduce
        }

        override fun bindData(holder: BaseViewHolder, position: Int, model: NumberModel) {
            // A null name is shown as an empty title, not as the text "null".
            holder.getView<ItemEnterLayout>(R.id.vLyEnter).setTitle(model.name ?: "")
        }


        /**
         * The entry's value is used directly as the address to load, so each entry is expected to
         * carry a page location in value.
         */
        override fun onItemClickListener(itemView: View?, pos: Int, model: NumberModel) {
            val param = WebParam()
            param.title = model.name
            param.url = model.value
            BrowserAct.start(this@SoftIntroduceAct, param)
        }


    }
}
