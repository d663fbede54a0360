/*
 * Shows the users held by GroupUserManager as a list where each row has a delete icon, and on the
 * header's right button writes the remaining rows back into GroupUserManager, posts an RxBus event
 * and closes. The type passed to start only picks the header title; types 0 to 3 have fixed titles
 * and any other value takes its title from GroupUserManager. The screen slides in from the bottom
 * in start and slides out in the overridden finish.
 */
package com.oa.message.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.message.R
import com.oa.message.utils.GroupUserManager
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.rxbinding.RxClick
import com.briverel.base.rxbus.RxBus
import com.briverel.base.utils.GlideHelper
import com.briverel.common.widget.recyclerview.SuperRecyclerView
import zcim.lib.DB.entity.UserEntity

class GroupMemberPreAct : AbsActivity() {

    companion object {
        fun start(act: AbsActivity, type: Int = 0) {
            val intent = Intent(act, GroupMemberPreAct::class.java)
            intent.putExtra("type", type)
            act.startActivity(intent)
            // Exit animation 0 keeps the calling screen still while this one slides up; finish
            // plays the matching slide-out.
            act.overridePendingTransition(R.anim.slide_in_bottom, 0)
        }
    }

    private val type by lazy { intent.getIntExtra("type",0)}

    private val mMemberOptionAdapter by lazy { MemberOptionAdapter() }

    override fun getLayoutId(): Int {
        return R.layout.act_group_member_option
    }

    override fun initView(savedInstanceState: Bundle?) {

        mHeaderLayout?.setTitleTv("发起群聊","确定")
        when(type){
            0->{
                mHeaderLayout?.setTitleTv("发起群聊","确定")
            }
            1->{
                mHeaderLayout?.setTitleTv("联系人","确定")
            }
            2->{
                mHeaderLayout?.setTitleTv("移除群成员","确定")
            }
            3->{
                mHeaderLayout?.setTitleTv("添加群管理员","确定")
            }
            else->{
                // For example type 4 lands here and uses whatever title GroupUserManager currently
                // holds.
                val title = GroupUserManager.instance().getTitle()
                mHeaderLayout?.setTitleTv(title,"确定")
            }
        }

        findViewById<SuperRecyclerView>(R.id.vRvMember).addAdapter(mMemberOptionAdapter)

        findViewById<SuperRecyclerView>(R.id.vRvMember).setAdapter()
        val datas = GroupUserManager.instance().getDatas()
        findViewById<SuperRecyclerView>(R.id.vRvMember).setAdapter(mMemberOptionAdapter,datas)
    }

    override fun onTvRightClick() {
        // Clearing before addAll makes the manager hold exactly the rows left in the adapter, so
        // deletions made here carry over.
        GroupUserManager.instance().reset()
        GroupUserManager.instance().addAll(mMemberOptionAdapter.getDatas())
        // Posted after the manager is updated, so subscribers reading GroupUserManager on tag 6
        // see the new list.
        RxBus.instance().post(6,1)
        finish()
    }

    override fun finish() {
        super.finish()
        // Called after super.finish so the slide-out replaces the default close animation.
        overridePendingTransition(0, R.anim.slide_out_bottom)
    }

    inner class MemberOptionAdapter : BaseAdapter<UserEntity>() {
        override fun inflaterItemLayout(viewType: Int): Int {
            return R.layout.adapter_member_option
        }

        /**
         * Row taps are ignored; only the delete icon changes the list.
         */
        override fun onItemClickListener(itemView: View, pos: Int, model: UserEntity) {

        }

        override fun bindData(holder: BaseViewHolder, position: Int, model: UserEntity) {
            val ivPortrait = holder.getView(R.id.vIvPortrait) as ImageView
            val tvName = holder.getView(R.id.vTvName) as TextView
            val ivDel = holder.getView(R.id.vIvDel) as ImageView

            GlideHelper.instance().loadCircle(ivPortrait, model.avatar)
            tvName.text = model.name
            // The handler is attached on every bind and captures this row's model, so the tap
            // removes that user and redraws the whole list.
            RxClick.click(ivDel) {
                remove(model)
                notifyDataSetChanged()
            }
        }
    }
}
