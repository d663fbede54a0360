/*
 * Provides a single floating add button that opens AddMeetingAct. Init inserts one placeholder
 * item so exactly one view is bound, and the layout helper pins that view to the bottom-right
 * corner.
 */
package com.briverel.meeting.adapter

import android.view.View
import android.widget.ImageView
import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.alibaba.android.vlayout.layout.FixLayoutHelper
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.rxbinding.RxClick
import com.briverel.base.utils.BaseUtils
import com.briverel.meeting.R
import com.briverel.meeting.activity.AddMeetingAct

class MeetingAddAdapter(val act: AbsActivity) : BaseAdapter<String>(false) {
    init {
        add("1")
    }

    override fun inflaterItemLayout(viewType: Int): Int {
        return R.layout.adapter_meeting_add
    }

    /**
     * Holds the icon from the latest bind; setShow acts on this reference, so it only affects the
     * button after a bind has happened.
     */
    var vIvAdd: ImageView?=null

    fun setShow(isShow:Boolean){
        if(isShow){
            BaseUtils.setVisible(vIvAdd,1)
        }else{
            BaseUtils.setVisible(vIvAdd,-1)
        }
    }

    override fun bindData(holder: BaseViewHolder, position: Int, model: String?) {
        vIvAdd=holder.getView(R.id.vIvAdd)
        RxClick.click( vIvAdd!!){
            AddMeetingAct.start(act)
        }
    }

    override fun onItemClickListener(itemView: View, pos: Int, model: String?) {
    }

    override fun onCreateLayoutHelper(): LayoutHelper? {
        // Zero x and y offsets with BOTTOM_RIGHT alignment keep the button fixed at the corner
        // while the rest of the list scrolls.
        val layoutHelper = FixLayoutHelper(0, 0)
        layoutHelper.setAlignType(FixLayoutHelper.BOTTOM_RIGHT)
        return layoutHelper
    }
}
