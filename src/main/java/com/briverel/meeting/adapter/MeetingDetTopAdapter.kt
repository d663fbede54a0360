/*
 * Binds one MeetingModel into the top block of a meeting detail screen: title, time range,
 * address, a flexbox list of attendees and the meeting body. The body goes to a plain TextView
 * when contentType is 2, and otherwise is loaded as HTML into an X5WebView whose link loads open
 * WebViewAct. The web view from the latest bind is kept in a field so the owner can call destroy()
 * to tear it down.
 */
package com.briverel.meeting.adapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.google.android.flexbox.FlexboxLayoutManager
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.utils.BaseUtils
import com.briverel.common.widget.common.ItemTextLayout
import com.briverel.common.widget.webview.WebParam
import com.briverel.common.widget.webview.WebViewAct
import com.briverel.common.widget.webview.X5WebView
import com.briverel.meeting.R
import com.briverel.meeting.model.MeetingModel

class MeetingDetTopAdapter(val act: AbsActivity) :
    BaseAdapter<MeetingModel>() {
    /**
     * Created once and reused across binds; bindData clears it before adding the new acceptList,
     * so attendees from an earlier model do not pile up.
     */
    private val mAddMeetingMemberItemAdapter: AddMeetingMemberItemAdapter by lazy {
        AddMeetingMemberItemAdapter(2)
    }

    override fun inflaterItemLayout(viewType: Int): Int {
        return R.layout.adapter_meeting_det_top
    }

    /**
     * Holds only the web view from the most recent bindData; destroy() acts on this one view and
     * does nothing if no bind has run yet.
     */
    private var vWvH5Content: X5WebView? = null

    override fun bindData(holder: BaseViewHolder, position: Int, model: MeetingModel?) {
        val vTitle = holder.getView<TextView>(R.id.vTitle)
        val vTvH5Content = holder.getView<TextView>(R.id.vTvH5Content)
        vWvH5Content = holder.getView(R.id.vWvH5Content)
        val vTvTime = holder.getView<ItemTextLayout>(R.id.vTvTime)
        val vTvAddress = holder.getView<ItemTextLayout>(R.id.vTvAddress)
        val vRvMember = holder.getView<RecyclerView>(R.id.vRvMember)

        vTitle.text = model?.title
        // A null model or null times print as "null" through the string template, e.g. "null  至
        // null".
        vTvTime.setContent("${model?.startTime}  至  ${model?.endTime}")
        vTvAddress.setContent(model?.address)
        vRvMember.apply {
            layoutManager = FlexboxLayoutManager(act)
            mAddMeetingMemberItemAdapter.clear()
            mAddMeetingMemberItemAdapter.addAll(model?.acceptList)
            adapter = mAddMeetingMemberItemAdapter
        }

        // Any contentType other than 2, null included, takes the HTML branch.
        val isH5 = 2 == model?.contentType
        if (isH5) {
            BaseUtils.setVisible(vWvH5Content, -1)
            BaseUtils.setVisible(vTvH5Content, 1)
            vTvH5Content.text = model?.content
        } else {
            BaseUtils.setVisible(vWvH5Content, 1)
            BaseUtils.setVisible(vTvH5Content, -1)
            vWvH5Content?.loadHtml(model?.content)
            // Each loaded URL is wrapped in a WebParam and opened in WebViewAct, and the handler
            // returns true.
            vWvH5Content?.setOnLoadUrl {
                val param = WebParam()
                param.url = it
                WebViewAct.startAct(act, param)
                true
            }
        }
    }

    // 销毁Webview
    fun destroy() {
        // Teardown only runs when the web view is VISIBLE, so after a bind that took the
        // plain-text branch nothing is cleared.
        vWvH5Content?.run {
            if (visibility == View.VISIBLE) {
                clearHistory()
                clearFormData()
                clearCache(true)
                removeAllViews()
                destroy()
            }
        }
    }

    override fun onItemClickListener(itemView: View, pos: Int, model: MeetingModel?) {
    }

}
