/*
 * Builds a dialog that forwards a message to one or more recent chats. A horizontal strip shows
 * the recipients, a text view shows the message being sent, and an input takes an extra note. The
 * confirm button hands the typed note to the onRight callback and closes the dialog, while the
 * cancel button only closes it. setContent and setDatas fill the views found by findId. setDatas
 * fills the list only once init has created the adapter; before that the field is null and its
 * safe-calls do nothing.
 */
package com.oa.message.widget

import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.message.R
import com.oa.message.utils.MsgHelper
import com.briverel.base.base.widget.BaseDialog
import com.briverel.base.rxbinding.RxClick
import com.briverel.base.utils.BaseUtils

import zcim.lib.imservice.entity.RecentInfo

class RepeatDialog(val ctx: Context) : BaseDialog(ctx, R.style.Anim_right_to_left) {

    private var mRepeatHeaderAdapter: RepeatHeaderAdapter? = null

    override fun getLayoutId(): Int {
        return R.layout.dialog_repeat
    }

    override fun init(context: Context) {
        setAttr(0.5f)
        val vRvHeader = findId(R.id.vRvHeader) as RecyclerView
        val vEtLeavingMsg = findId(R.id.vEtLeavingMsg) as EditText
        // The list is horizontal and not reversed, so recipients appear left to right in list
        // order.
        val linearLayoutManager = LinearLayoutManager(ctx, RecyclerView.HORIZONTAL, false)
        vRvHeader.layoutManager = linearLayoutManager
        mRepeatHeaderAdapter = RepeatHeaderAdapter()
        vRvHeader.adapter = mRepeatHeaderAdapter

        RxClick.click(findId(R.id.vTvLeft)) { dismiss() }
        RxClick.click(findId(R.id.vTvRight)) {
            // The note is read at tap time, so the callback gets the current input, which is an
            // empty string when nothing was typed.
            onRight?.invoke(vEtLeavingMsg.text.toString())
            this.dismiss()
        }
    }


    private var onRight: ((String) -> Unit)? = null
    fun setOnRight(onRight: ((String) -> Unit)): RepeatDialog {
        this.onRight = onRight
        return this
    }

    fun setContent(text: String): RepeatDialog {
        val vTvMsgBody = findId(R.id.vTvMsgBody) as TextView
        vTvMsgBody.text = text
        return this
    }

    fun setDatas(list: List<RecentInfo>?): RepeatDialog {
        // The first title is used only when the list holds exactly one recipient. A null list, an
        // empty list or several recipients all get the second title.
        if (list != null && list.size == 1) (findId(R.id.vTvTitle) as TextView).text = "发送给："
        else (findId(R.id.vTvTitle) as TextView).text = "分别发送给："
        // Clearing first makes each call replace the previous recipients rather than add to them.
        mRepeatHeaderAdapter?.clear()
        mRepeatHeaderAdapter?.notifyItems(list)
        return this
    }

    inner class RepeatHeaderAdapter : BaseAdapter<RecentInfo>() {
        override fun inflaterItemLayout(viewType: Int): Int {
            return R.layout.adapter_repeat_header
        }

        override fun bindData(holder: BaseViewHolder, position: Int, model: RecentInfo) {

            var vIvPortrait = holder.getView(R.id.vIvPortrait) as ImageView
            var vTvName = holder.getView(R.id.vTvName) as TextView

            MsgHelper.instance().setPersonHelperIcon(model.peerId, vIvPortrait, model.avatarUrl)

            // getItemCount counts the whole list, so the choice is the same for every row. For
            // example, with three recipients every row passes -1 to BaseUtils.setVisible and shows
            // only a portrait, while a single recipient also shows its chat name.
            if (getItemCount() > 1) {
                BaseUtils.setVisible(vTvName, -1)
            } else {
                vTvName.text = model.chatName
            }


        }

        /**
         * Tapping a recipient does nothing.
         */
        override fun onItemClickListener(itemView: View?, pos: Int, model: RecentInfo?) {

        }
    }

}
