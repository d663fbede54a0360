/*
 * Lets the user pick reminder times for a schedule from a fixed list and hands the choice back
 * through RxBus. The caller passes the current choice as a comma-separated "content" extra, which
 * initView turns into selected rows. Row taps toggle selection, and the no-reminder button clears
 * all rows. The header's right button posts the selected ItemModels with event code 5, or a single
 * "无提醒" item when none are selected.
 */
package com.oa.schedule.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.schedule.R
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.rxbinding.RxClick
import com.briverel.base.rxbus.RxBus
import com.briverel.base.utils.BaseUtils
import com.briverel.common.ui.model.ItemModel

class RemindSelectedAct : AbsActivity() {

    override fun getLayoutId() = R.layout.act_remind_selected

    private val mRemindAdapter by lazy { RemindAdapter() }

    /**
     * A missing extra becomes an empty string. It matches no row, so nothing starts selected.
     */
    private val content by lazy { intent.getStringExtra("content") ?: "" }

    override fun initView(savedInstanceState: Bundle?) {
        mHeaderLayout?.setIvTitleTv("日程提醒", "完成")
        mHeaderLayout?.setTvRightColor(R.color.cl_00AC96)
        findViewById<RecyclerView>(R.id.vRvRemind).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.vRvRemind).adapter = mRemindAdapter
        RxClick.click(this, findViewById<TextView>(R.id.vTvNoRemind)) {
            mRemindAdapter.datas.forEach {
                it.isSelected = 0
            }
            mRemindAdapter.notifyDataSetChanged()
        }

        // The "无提醒" value means no reminder, so the rows are left as the adapter built them.
        if (content == "无提醒") return
        // For example, "5分钟前,1天前" selects the rows for those two entries. Matching is exact, so a
        // space after a comma prevents a match.
        val contents = content.split(",")
        mRemindAdapter.datas.forEach {
            if (contents.contains(it.content)) {
                it.isSelected = 1
            }
        }
        mRemindAdapter.notifyDataSetChanged()
    }

    override fun onTvRightClick() {
        val filter = mRemindAdapter.datas.filter {
            it.isSelected == 1
        }
        // Receivers always get a non-empty list; the placeholder item with id "1" stands for no
        // reminder.
        if (filter.isEmpty()) {
            val listOf = listOf(ItemModel().apply { content = "无提醒" ;id ="1" })
            RxBus.instance().post(5, listOf)
            finish()
        } else {
            // The selected items keep the display order of the fixed list.
            RxBus.instance().post(5, filter)
        }
        finish()
    }

    inner class RemindAdapter : BaseAdapter<ItemModel>() {
        private val contents by lazy {
            arrayOf("发生时", "5分钟前", "10分钟前", "15分钟前", "30分钟前", "1小时前", "1天前")
        }

        /**
         * Ids are assigned from 2 upward in list order, so "发生时" gets "2" and "1天前" gets "8",
         * leaving "1" for the no-reminder placeholder.
         */
        init {
            var i = 0
            contents.forEach {
                add(ItemModel().apply { content = it;id="${(i++ + 2)}" })
            }
        }

        override fun inflaterItemLayout(viewType: Int): Int {
            return R.layout.adapter_remind
        }

        override fun bindData(holder: BaseViewHolder, position: Int, model: ItemModel) {
            val tv = holder.getView(R.id.vTvRemind) as TextView
            val iv = holder.getView(R.id.vIvSelected) as ImageView
            tv.text = model.content
            // Only an isSelected of 0 passes -1 to setVisible; any other value passes 1.
            if (model.isSelected == 0) {
                BaseUtils.setVisible(iv, -1)
            } else {
                BaseUtils.setVisible(iv, 1)
            }
        }

        override fun onItemClickListener(itemView: View?, pos: Int, model: ItemModel) {
            // Any non-zero value counts as selected, so a tap on it sets it back to 0.
            model.isSelected = if (model.isSelected == 0) 1 else 0
            notifyDataSetChanged()
        }
    }

    companion object {
        fun start(act: AbsActivity, content: String) {
            act.startActivity(
                Intent(
                    act,
                    RemindSelectedAct::class.java
                ).apply { putExtra("content", content) })
        }
    }
}
