/*
 * Lists the organisation shortcuts, or other ItemModel and SystemModel rows, in a single-layout
 * list. notifyOrign rebuilds the shortcut rows from two parallel lazy arrays, titles and icons,
 * matched by index, and then triggers a full refresh. bindData picks the icon and name source by
 * the runtime type of each item. isHide is fixed at construction and controls the trailing enter
 * icon on every row.
 */
package com.oa.message.adapter

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.message.R
import com.oa.message.utils.MsgHelper
import com.oa.my.model.SystemModel
import com.briverel.base.utils.BaseUtils
import com.briverel.base.utils.GlideHelper
import com.briverel.common.ui.model.ItemModel
import com.briverel.common.utils.LoginHelper

class CommunicateAdapter constructor(val isHide:Boolean = true): BaseAdapter<Any>() {
    private val orignTitle by lazy {
        arrayOf("组织架构","我的部门","我的公司")
    }

    private val orignIcon by lazy {
        arrayOf(R.drawable.ic_talk_orgin,R.drawable.ic_taik_part,R.drawable.ic_my_company)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun notifyOrign(){
        clear()
        orignTitle.forEachIndexed { index, s ->
            if(index<2){
                val model = ItemModel()
                model.title = s
                model.resource = orignIcon[index]
                add(model)
            }else{
                if(LoginHelper.instance().user?.companyId.isNullOrEmpty()){
                    // Returning from the lambda acts as a continue, so only this title is skipped
                    // and the loop goes on.
                    return@forEachIndexed
                }
                val model = ItemModel()
                model.title = s
                model.resource = orignIcon[index]
                add(model)
            }
        }
        notifyDataSetChanged()
    }

    override fun inflaterItemLayout(viewType: Int): Int {
        return R.layout.adapter_communicate
    }

    override fun bindData(holder: BaseViewHolder, position: Int, model: Any) {
        val ivPortrait = holder.getView(R.id.vIvPortrait) as ImageView
        val tvName = holder.getView(R.id.vTvName) as TextView
        val tvDec = holder.getView(R.id.vTvDec) as TextView
        val ivEnter = holder.getView(R.id.vIvEnter) as ImageView
        val vTvTag = holder.getView(R.id.vTvTag) as TextView
        // Passes -1 when isHide is true and 1 otherwise, for every row alike.
        if(isHide) BaseUtils.setVisible(ivEnter,-1) else BaseUtils.setVisible(ivEnter,1)
        // Items of any other type leave the recycled row's previous icon and text in place.
        when(model) {
            is ItemModel -> {
                BaseUtils.setVisible(tvDec,-1)
                GlideHelper.instance().load(ivPortrait,model.resource)
                tvName.text = model.title
            }
            is SystemModel -> {
                BaseUtils.setVisible(tvDec,-1)
                // A missing id is passed on as -1.
                MsgHelper.instance().setPersonHelperIcon(model.id ?: -1,ivPortrait,model.avatar)
                tvName.text = model.name
            }
        }
    }

    override fun onItemClickListener(itemView: View?, pos: Int, model: Any) {

    }

}
