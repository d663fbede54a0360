/*
 * Shows group members in a six-column grid, optionally followed by add and remove tiles. The tiles
 * are ordinary UserEntity instances marked with isAdd 1 or 2 and appended by showAdd and showDel.
 * bindData branches on that marker to draw either a fixed icon or a member's avatar, name and role
 * label.
 */
package com.oa.message.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.alibaba.android.vlayout.layout.GridLayoutHelper
import com.oa.message.R
import com.briverel.base.utils.BaseUtils
import com.briverel.base.utils.GlideHelper
import zcim.lib.DB.entity.UserEntity

class OptionGroupMemberAdapter : UserBaseAdapter<UserEntity>() {

    /**
     * Created lazily once, so every showAdd call appends this same instance again.
     */
    private val add by lazy {
        UserEntity()
    }

    private val del by lazy {
        UserEntity()
    }

    fun showAdd() {
        add.isAdd = 1
        add(add)

        notifyDataSetChanged()
    }

    fun showDel() {
        del.isAdd = 2
        add(del)

        notifyDataSetChanged()
    }

    override fun inflaterItemLayout(viewType: Int): Int {
        return R.layout.adapter_option_goup_member
    }

    override fun bindData(holder: BaseViewHolder, position: Int, model: UserEntity) {
        val vIvPortrait = holder.getView<ImageView>(R.id.vIvPortrait)
        val vTvName = holder.getView<TextView>(R.id.vTvName)
        val vTvFlag = holder.getView<TextView>(R.id.vTvFlag)
        // Reset first because a recycled holder may still carry a previous member's label.
        BaseUtils.setVisible(vTvFlag, -1)

        // Marker tiles reuse the name view with fixed text and pass flag 0, instead of showing a
        // member name.
        if (model.isAdd == 1 || model.isAdd == 2) {
            vTvName.text = "权限"
            BaseUtils.setVisible(vTvName, 0)

            if (model.isAdd == 1) {
                GlideHelper.instance().load(vIvPortrait, R.drawable.ic_add_member)
            } else {
                GlideHelper.instance().load(vIvPortrait, R.drawable.ic_del_member)
            }
        } else {
            // A non-empty remark wins; a null or empty remark falls back to realName.
            vTvName.text = if (model.remark.isNullOrEmpty()) model.realName else model.remark
            BaseUtils.setVisible(vTvName, 1)

            GlideHelper.instance().loadCircle(vIvPortrait, model.avatar)

            // The grouper check comes first, so a member flagged as both grouper and manager shows
            // only "群主".
            if (model.getIsGrouper() == 1) {
                BaseUtils.setVisible(vTvFlag, 1)
                vTvFlag.text = "群主"
            } else if (model.getIsManager() == 1) {
                BaseUtils.setVisible(vTvFlag, 1)
                vTvFlag.text = "群管理员"
            } else {
                BaseUtils.setVisible(vTvFlag, -1)
            }
        }
    }

    override fun onCreateLayoutHelper(): LayoutHelper {
        // Six columns without auto-expand, with equal x16 margins on the left and right.
        val gridLayoutHelper = GridLayoutHelper(6)
        gridLayoutHelper.setAutoExpand(false)
        gridLayoutHelper.marginLeft = BaseUtils.getDimen(R.dimen.x16)
        gridLayoutHelper.marginRight = BaseUtils.getDimen(R.dimen.x16)
        return gridLayoutHelper
    }

    override fun onItemClickListener(itemView: View?, pos: Int, model: UserEntity?) {

    }
}
