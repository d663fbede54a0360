/*
 * Shows, in a bottom sheet style page, a list of groups handed over by start. When the header's
 * right text is tapped, it posts the adapter's current data on the RxBus and closes with a
 * slide-down that matches the slide-up it opened with.
 */
package com.oa.message.activity

import android.content.Intent
import android.os.Bundle
import com.oa.message.R
import com.oa.message.adapter.PreviewGroupAdapter
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.rxbus.RxBus
import com.briverel.common.ui.model.GroupInfoModel
import kotlinx.android.synthetic.main.act_preview_group.*

class PreviewGroupAct : AbsActivity() {

    companion object {
        /**
         * Puts the groups under the "list" extra key, which the lazy list field reads back; the
         * bottom slide-in pairs with the slide-out in finish.
         */
        fun start(act: AbsActivity, list: ArrayList<GroupInfoModel>) {
            val intent = Intent(act, PreviewGroupAct::class.java)
            intent.putParcelableArrayListExtra("list", list)
            act.startActivity(intent)
            act.overridePendingTransition(R.anim.slide_in_bottom, 0)
        }
    }

    // Read lazily from the launching intent, so it is first touched in initView, and it is null if
    // the "list" extra is missing.
    private val list by lazy {
        intent.getParcelableArrayListExtra<GroupInfoModel?>("list")
    }

    private val mPreviewGroupAdapter by lazy { PreviewGroupAdapter() }

    override fun getLayoutId(): Int {
        return R.layout.act_preview_group
    }

    override fun initView(savedInstanceState: Bundle?) {
        mHeaderLayout?.setTitleTv("群聊", "确定")
        // The adapter is attached to the list view before any items are handed to it.
        vRvContent.addAdapter(mPreviewGroupAdapter)
        vRvContent.setAdapter()
        mPreviewGroupAdapter.notifyItems(list)
    }

    override fun onTvRightClick() {
        // Send the previewed groups back through the bus (event 30)
        RxBus.instance().post(30, mPreviewGroupAdapter.datas)
        finish()
    }

    // Overridden so every close, including the one after the right-text tap, slides out downward.
    override fun finish() {
        super.finish()
        overridePendingTransition(0, R.anim.slide_out_bottom)
    }
}
