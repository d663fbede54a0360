/*
 * Builds and shows an attached popup offering actions for one chat message as a horizontal row of
 * icon-and-label entries. showInfo picks the entries from the message's display type, its status,
 * whether it is the user's own and its age. It loads them into OptionAdapter and shows the popup
 * only when at least one entry was chosen. onCreate sets up the row, and each tap reaches the
 * listener registered through setonItemClickListener together with the tapped ItemModel.
 */
package com.oa.message.widget

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.lxj.xpopup.core.AttachPopupView
import com.oa.message.R
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.utils.BaseUtils
import com.briverel.common.ui.model.ItemModel
import kotlinx.android.synthetic.main.pw_msg_option.view.*
import zcim.lib.DB.entity.MessageEntity

class MsgOptionPopWindow(val act: AbsActivity) : AttachPopupView(act) {

    private val mOptionAdapter by lazy { OptionAdapter() }
    /**
     * Icons and labels are parallel arrays: entry i pairs resource[i] with names[i], so both must
     * keep the same order and the same length of eight.
     */
    private val resource: Array<Int> by lazy {
        arrayOf(
            R.drawable.ic_copy,
            R.drawable.ic_repeat,
            R.drawable.ic_collection,
            R.drawable.ic_mult_selected,
            R.drawable.ic_recall,
            R.drawable.ic_delete_msg,
            R.drawable.ic_message_cloud,
            R.drawable.ic_item_reply
        )
    }
    private val names: Array<String> by lazy {
        arrayOf("复制", "转发", "收藏", "多选", "撤回", "删除", "存到云盘", "回复")
    }

    /**
     * Each option is built once and reused across calls, so the same instance is added to datas
     * every time and datas.remove(recall) can find it.
     */
    private val copy by lazy { ItemModel(resource[0], names[0]) }
    private val repeat by lazy { ItemModel(resource[1], names[1]) }
    private val collection by lazy { ItemModel(resource[2], names[2]) }
    private val multSelected by lazy { ItemModel(resource[3], names[3]) }
    private val recall by lazy { ItemModel(resource[4], names[4]) }
    private val delmsg by lazy { ItemModel(resource[5], names[5]) }
    private val cloudDisk by lazy { ItemModel(resource[6], names[6]) }
    private val reply by lazy { ItemModel(resource[7], names[7]) }
    /**
     * Shared list rebuilt by every showInfo call; the order of adds is the order the entries
     * appear in the row.
     */
    private val datas by lazy { mutableListOf<ItemModel>() }


    override fun getImplLayoutId(): Int {
        return R.layout.pw_msg_option
    }

    override fun onCreate() {
        super.onCreate()
        vRvOption.layoutManager = LinearLayoutManager(act, LinearLayoutManager.HORIZONTAL, false)
        vRvOption.adapter = mOptionAdapter
        // Forwards the tapped position and model to the outside listener; with no listener set,
        // taps do nothing here.
        mOptionAdapter.setOnItemClickListener { view, i, o ->
            listener?.onItemClick(view, i, o as ItemModel)
        }
    }


    // True while the message is at most three minutes old
    private fun overThreeMin(msg: MessageEntity): Boolean {
        // Treats created as seconds, since now is divided by 1000: 200 seconds gives 3.33 minutes,
        // which is over 3, so the result is false and recall is not offered.
        return if (((System.currentTimeMillis() / 1000).toDouble() - msg.created) / 60 > 3)
            false else true
    }

    /**
     * Only status 3 gets the full set of actions; any other status leaves just delete, or copy and
     * delete for the types in the first branch. Display types not listed add nothing, so the popup
     * stays hidden.
     */
    fun showInfo(msg: MessageEntity, isMine: Boolean, isMyHelper: Boolean) {
        datas.clear()
        when (msg.displayType) {
            1, 4, 6, 12, 14 -> {
                if (msg.status == 3) {
                    datas.add(copy)
                    datas.add(repeat)
                    datas.add(collection)
                    datas.add(reply)
                    datas.add(multSelected)
                    // Recall is offered only for the user's own messages inside the three-minute
                    // window.
                    if (isMine && overThreeMin(msg)) {
                        datas.add(recall)
                    }
                    datas.add(delmsg)
                } else {
                    datas.add(copy)
                    datas.add(delmsg)
                }
            }
            2 -> {
                if (msg.status == 3) {
                    datas.add(cloudDisk)
                    datas.add(repeat)
                    datas.add(collection)
                    datas.add(reply)
                    datas.add(multSelected)
                    if (isMine && overThreeMin(msg)) {
                        datas.add(recall)
                    }
                    datas.add(delmsg)
                } else {
                    datas.add(delmsg)
                }
            }
            3 -> {
                if (msg.status == 3) {
                    if (isMine && overThreeMin(msg)) {
                        datas.add(recall)
                    }
                    datas.add(delmsg)
                } else {
                    datas.add(delmsg)
                }
            }
            7 -> {
                if (msg.status == 3) {
                    datas.add(cloudDisk)
                    datas.add(repeat)
                    datas.add(reply)
                    datas.add(multSelected)
                    if (isMine && overThreeMin(msg)) {
                        datas.add(recall)
                    }
                    datas.add(delmsg)
                } else {
                    datas.add(delmsg)
                }
            }
            10 -> {
                if (msg.status == 3) {
                    datas.add(repeat)
                    datas.add(reply)
                    if (isMine && overThreeMin(msg)) {
                        datas.add(recall)
                    }
                    datas.add(delmsg)
                } else {
                    datas.add(delmsg)
                }
            }
        }

        // Recall is dropped here whichever branch added it; remove does nothing when recall was
        // never added.
        if (isMyHelper) {
            datas.remove(recall)
        }
        // Clearing first keeps entries from the previously shown message out of the row.
        mOptionAdapter.clear()
        mOptionAdapter.notifyItems(datas)

        // An empty list means no action applies, so the popup is not shown, though the adapter has
        // already been emptied.
        if (datas.size == 0) {
            return
        }
        show()
    }

    fun setBgColor(isMine: Boolean) {
        // The safe call skips this when the list view is not available yet.
        vRvOption?.background = BaseUtils.getDrawable(R.drawable.shape_msg_pw)
    }

    private var listener: BaseAdapter.OnItemClickListener<ItemModel>? = null

    fun setonItemClickListener(listener: BaseAdapter.OnItemClickListener<ItemModel>) {
        this.listener = listener
    }


    inner class OptionAdapter : BaseAdapter<ItemModel>() {

        override fun inflaterItemLayout(viewType: Int): Int {
            return R.layout.adapter_option
        }

        override fun bindData(holder: BaseViewHolder, position: Int, model: ItemModel) {
            val ivIcon = holder.getView(R.id.vIvIcon) as ImageView
            val tvOption = holder.getView(R.id.vTvOption) as TextView
            ivIcon.setImageResource(model.resource)
            tvOption.setText(model.content)
        }

        override fun onItemClickListener(itemView: View, pos: Int, model: ItemModel) {
        }

    }
}
