/*
 * Screen for SMS reminder settings: it switches the reminder on or off, picks one of two reminder
 * types, picks times for the second type, picks content items, and saves them through
 * SetMsgRemindVM. request() asks the view model for data, and setObserve() fills the time list and
 * the content list, then applies the stored setting to the switch and both lists. mNumberList
 * keeps the last time options so that the type selector can refill the time list later. Saving
 * joins the selected keys and ids with commas and closes the screen once saveInfo reports success.
 */
package com.oa.deal.activity

import android.os.Bundle
import android.content.Intent
import android.text.TextUtils

import com.google.android.flexbox.FlexboxLayoutManager
import com.oa.deal.R
import com.oa.deal.adapter.RemindContentAdapter
import com.oa.deal.adapter.RemindTypeAdapter
import com.oa.deal.adapter.TimeItemAdapter
import com.oa.deal.viewmodel.SetMsgRemindVM
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.base.activity.BaseActivity
import com.briverel.base.utils.BaseUtils
import com.briverel.base.utils.ToastUtils
import com.briverel.common.ui.adapter.DividerAdapter
import com.briverel.common.ui.model.ItemModel
import com.briverel.common.ui.model.NumberModel
import kotlinx.android.synthetic.main.act_set_msg_remind.*

/**
 * 短信提醒设置
 */
class SetMsgRemindAct : BaseActivity<SetMsgRemindVM>() {

    private val mRemindTypeAdapter by lazy { RemindTypeAdapter() }
    private val mTimeItemAdapter by lazy { TimeItemAdapter() }
    private val mRemindContentAdapter by lazy { RemindContentAdapter() }
    // Last time options from mNumberInfo, or null until they arrive; both the type click handler
    // and the setting observer reload the time list from it.
    private var mNumberList: List<NumberModel>? = null

    override fun getViewModel(): SetMsgRemindVM = LViewModelProviders(SetMsgRemindVM::class.java)

    override fun getLayoutId(): Int = R.layout.act_set_msg_remind

    override fun initView(savedInstanceState: Bundle?) {
        mHeaderLayout?.setIvTitleTv("短信提醒设置", "保存")
        // Off passes -1 and on passes 1, the same values the setting observer uses for status 0
        // and 1.
        vLyRemind?.setOnSwichClickListener {
            if (!vLyRemind.isOn()) {
                BaseUtils.setVisible(vLyContent, -1)
            } else {
                BaseUtils.setVisible(vLyContent, 1)
            }
        }

        vRvRemind.addAdapter(mRemindTypeAdapter)
        mRemindTypeAdapter.setOnItemClickListener { view, position, model ->
            if (model is ItemModel) {
                mRemindTypeAdapter.notifyIndex(position)

                // Position 0 is the type with no time choices, so the time list is cleared; any
                // other position reloads the kept options.
                if (position == 0) {
                    mTimeItemAdapter.notifyClear()
                } else {
                    mTimeItemAdapter.clear()
                    mTimeItemAdapter.notifyItems(mNumberList)
                }
            }
        }
        // The type list, a 20-unit white divider and the time list share one recycler, in this
        // order.
        vRvRemind.addAdapter(DividerAdapter(20f, R.color.white))
        vRvRemind.addAdapter(mTimeItemAdapter)
        vRvRemind.setAdapter()

        // A flexbox layout lets the content items wrap across rows.
        val layoutManager = FlexboxLayoutManager(this)
        vRvRemindContent.layoutManager = layoutManager
        vRvRemindContent.adapter = mRemindContentAdapter
        setUiLoadLayout()
        request()
    }

    override fun onTvRightClick() {
        show()
        val status = if (vLyRemind.isOn()) 1 else 0
        // Type is sent one-based: index 0 saves type 1 and index 1 saves type 2, the reverse of
        // the mapping in the setting observer.
        val type = mRemindTypeAdapter.index + 1
        // Keys of the selected times are joined with commas, so keys "a" and "b" give "a,b"; a
        // null or empty list gives an empty string.
        val time = mTimeItemAdapter.datas?.filter {
            it.isSelected == 1
        }?.map {
            it.key
        }.orEmpty().let { TextUtils.join(",", it) }
        val systemType = mRemindContentAdapter.datas?.filter {
            it.isSelected == 1
        }?.map {
            it.id
        }.orEmpty().let { TextUtils.join(",", it) }

        mViewModel?.save(status, type, time, systemType)
    }

    override fun request() {
        mViewModel?.selectByCode()
    }

    override fun setObserve() {
        mViewModel?.mNumberInfo.observe {
            mNumberList = it
            mTimeItemAdapter.clear()
            mTimeItemAdapter.notifyItems(it)
        }

        mViewModel?.mDealModelInfo.observe {
            mRemindContentAdapter.clear()
            mRemindContentAdapter.notifyItems(it)
        }

        mViewModel?.mSetMsgRemindModelInfo.observe {
            vLyRemind.setOn(it.status == 1)

            // With the reminder off, the content area is hidden and the selectors fall back to the
            // first type.
            if (it.status == 0) {
                BaseUtils.setVisible(vLyContent, -1)
                mRemindTypeAdapter.notifyIndex(0)
                mTimeItemAdapter.notifyClear()
            } else {
                BaseUtils.setVisible(vLyContent, 1)

                // Type 1 selects index 0, and any other type selects index 1 and restores its
                // times.
                if (it.type == 1) {
                    mRemindTypeAdapter.notifyIndex(0)
                    mTimeItemAdapter.notifyClear()
                } else {
                    mRemindTypeAdapter.notifyIndex(1)
                    mTimeItemAdapter.clear()
                    mTimeItemAdapter.notifyItems(mNumberList)

                    // Times are marked only if mNumberInfo has already filled mNumberList, because
                    // the time list is rebuilt from it just before this step.
                    val times = it.time?.split(",")
                    if (!times.isNullOrEmpty()) {
                        mTimeItemAdapter.datas?.forEach { item ->
                            if (times.contains(item.key)) {
                                item.isSelected = 1
                            }
                        }

                        mTimeItemAdapter.notifyDataSetChanged()
                    }
                }

                val systems = it.systemType?.split(",")
                if (!systems.isNullOrEmpty()) {
                    mRemindContentAdapter.datas?.forEach { item ->
                        if (systems.contains(item.id?.toString())) {
                            item.isSelected = 1
                        }
                    }

                    mRemindContentAdapter.notifyDataSetChanged()
                }
            }
        }

        // A successful save shows a toast and closes the screen.
        mViewModel?.saveInfo.observe {
            ToastUtils.showToast("设置成功")
            finish()
        }
    }

    override fun finish() {
        super.finish()

        // The screen slides out downward, matching the slide-in used by start().
        overridePendingTransition(0, R.anim.slide_out_bottom)
    }

    companion object {
        /**
         * Opens this screen from another activity and slides it in from the bottom.
         */
        fun start(context: AbsActivity) {
            val content = Intent(context, SetMsgRemindAct::class.java)
            context.startActivity(content)
            context.overridePendingTransition(R.anim.slide_in_bottom, 0)
        }
    }
}
