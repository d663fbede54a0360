/*
 * Shows selected group members with portrait, name and a delete icon. A deletion either goes to
 * the caller's onDelete callback or is applied directly to the shared GroupUserManager and this
 * list.
 */
package com.oa.message.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.message.R
import com.oa.message.utils.GroupUserManager
import com.briverel.base.rxbinding.RxClick
import com.briverel.base.utils.GlideHelper
import zcim.lib.DB.entity.UserEntity

class MemberOptionAdapter : BaseAdapter<UserEntity>() {
    override fun onItemClickListener(itemView: View?, pos: Int, model: UserEntity?) {

    }

    override fun inflaterItemLayout(viewType: Int): Int {
        return R.layout.adapter_member_option
    }

    override fun bindData(holder: BaseViewHolder, position: Int, model: UserEntity) {
        val vIvPortrait: ImageView = holder.getView(R.id.vIvPortrait) as ImageView
        val vTvName: TextView = holder.getView(R.id.vTvName) as TextView
        val vIvDel:ImageView=holder.getView(R.id.vIvDel)as ImageView
        GlideHelper.instance().loadCircle(vIvPortrait,model.avatar)
        vTvName.text=model.name
        // Without a delete callback the member is removed locally
        RxClick.click(vIvDel) {
            // On the local path, the member leaves both the manager and the adapter's data before
            // the full refresh, which keeps the two in step.
            if(onDelete==null) {
                GroupUserManager.instance().remove(model)
                remove(model)
                notifyDataSetChanged()
            }else{
                // When a callback is set, nothing is removed here, so the caller must update the
                // list itself.
                onDelete?.invoke(model)
            }
        }
    }

    private var onDelete:((UserEntity)->Unit)?=null

    fun setOnDelete(onDelete:((UserEntity)->Unit)){
        this.onDelete=onDelete
    }
}
