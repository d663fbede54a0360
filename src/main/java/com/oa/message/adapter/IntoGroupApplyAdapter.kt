/*
 * Lists requests to join groups, each row showing the applicant, the target group's name, and
 * agree and refuse buttons inside a swipe layout. Button taps are not handled here; they are
 * forwarded with a code to the callback registered through setOnClick.
 */
package com.oa.message.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.message.R
import com.oa.message.model.IntoGroupApplyModel
import com.briverel.base.rxbinding.RxClick
import com.briverel.base.utils.GlideHelper
import com.briverel.common.widget.view.SwipeDragLayout
import zcim.lib.imservice.manager.IMGroupManager

class IntoGroupApplyAdapter : BaseAdapter<IntoGroupApplyModel>() {
    override fun onItemClickListener(itemView: View?, pos: Int, model: IntoGroupApplyModel?) {
    }

    override fun inflaterItemLayout(viewType: Int): Int {
        return R.layout.adapter_into_group_apply
    }

    override fun bindData(holder: BaseViewHolder, position: Int, model: IntoGroupApplyModel) {
        val vLySwipe: SwipeDragLayout = holder.getView(R.id.vLySwipe) as SwipeDragLayout
        val vIvPortrait: ImageView = holder.getView(R.id.vIvPortrait) as ImageView
        val vTvName: TextView = holder.getView(R.id.vTvName) as TextView
        val vTvJoinInfo: TextView = holder.getView(R.id.vTvJoinInfo) as TextView
        val vTvAgree: TextView = holder.getView(R.id.vTvAgree) as TextView
        val vTvRefuse: TextView = holder.getView(R.id.vTvRefuse) as TextView
        GlideHelper.instance().loadCircle(vIvPortrait, model.join_avatar)
        vTvName.text = model.join_name
        // The group is looked up once and cached on the model, so rebinding the same row skips the
        // manager. A null group_id searches for -1, and a group that is not found leaves the join
        // text unchanged.
        if (model.groupEntity == null) {
            model.groupEntity =
                IMGroupManager.instance().findGroup(model.group_id?.toInt() ?: -1)
        }
        model.groupEntity?.let {
            vTvJoinInfo.text = "申请加入 ${it.mainName}"
        }

        // 0 = agree, 1 = refuse
        RxClick.click(vTvAgree) {
            oncClick?.invoke(model, 0)
        }

        // Only refuse closes the swipe layout after reporting; agree leaves it open.
        RxClick.click(vTvRefuse) {
            oncClick?.invoke(model, 1)
            vLySwipe.close()
        }
    }

    private var oncClick: ((IntoGroupApplyModel, Int) -> Unit)? = null

    /**
     * Until this is called, oncClick is null and both buttons do nothing.
     */
    fun setOnClick(onClick: ((IntoGroupApplyModel, Int) -> Unit)) {
        this.oncClick = onClick
    }
}
