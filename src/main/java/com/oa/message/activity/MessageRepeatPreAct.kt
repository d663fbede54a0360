/*
 * Shows a list of contacts passed in as JSON, lets the user delete entries, and on confirm hands
 * the remaining list back over the RxBus. start puts the JSON into the "content" extra. initView
 * parses that extra with Gson and fills the adapter. Each row's delete icon removes its contact
 * from the adapter data, and onTvRightClick posts whatever is left before finishing.
 */
package com.oa.message.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.oa.message.R
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.rxbinding.RxClick
import com.briverel.base.rxbus.RxBus
import com.briverel.base.utils.GlideHelper
import com.briverel.common.widget.recyclerview.SuperRecyclerView
import zcim.lib.imservice.entity.RecentInfo

class MessageRepeatPreAct : AbsActivity() {


    companion object {
        /**
         * content must be a JSON array of RecentInfo, because initView parses it with Gson.
         */
        fun start(act: AbsActivity, content: String) {

            val intent = Intent(act, MessageRepeatPreAct::class.java)
            intent.putExtra("content", content)
            act.startActivity(intent)
            act.overridePendingTransition(R.anim.slide_in_bottom, 0)

        }
    }


    private val mMessageRepeatPreAdapter by lazy { MessageRepeatPreAdapter() }

    private val content by lazy { intent.getStringExtra("content") }

    override fun finish() {

        super.finish()


        // Runs after super.finish so the slide-out replaces the default exit transition, whether
        // the screen closes by back or by confirm.
        overridePendingTransition(0, R.anim.slide_out_bottom)
    }

    inner class MessageRepeatPreAdapter : BaseAdapter<RecentInfo>() {

        override fun inflaterItemLayout(viewType: Int): Int {

            return R.layout.adapter_message_repeat_pre
        }

        override fun bindData(holder: BaseViewHolder, position: Int, model: RecentInfo) {


            val vIvPortrait = holder.getView(com.briverel.common.R.id.vIvPortrait) as ImageView
            val vTvName = holder.getView(com.briverel.common.R.id.vTvName) as TextView

            val vIvDel = holder.getView(com.briverel.common.R.id.vIvDel) as ImageView

            GlideHelper.instance().loadCircle(vIvPortrait, model.avatarUrl)

            vTvName.setText(model.name)

            // Removes this row's model from the adapter data, so the list posted on confirm no
            // longer contains it.
            RxClick.click(vIvDel) {
                remove(model)
                notifyDataSetChanged()

            }

        }

        override fun onItemClickListener(itemView: View?, pos: Int, model: RecentInfo?) {
        }


    }

    override fun getLayoutId(): Int {
        return R.layout.act_message_repeat_pre
    }


    override fun initView(savedInstanceState: Bundle?) {

        mHeaderLayout?.setIvTitleTv("选择联系人", "确定")

        findViewById<SuperRecyclerView>(R.id.vRvContent).addAdapter(mMessageRepeatPreAdapter)
        findViewById<SuperRecyclerView>(R.id.vRvContent).setAdapter()


        // The anonymous TypeToken subclass keeps the generic List<RecentInfo> type, so Gson builds
        // RecentInfo objects.
        val type = object : TypeToken<List<RecentInfo>>() {

        }.type

        val list = Gson().fromJson<List<RecentInfo>>(content, type)


        // Clearing first leaves only the parsed entries in the adapter.
        mMessageRepeatPreAdapter.clear()

        mMessageRepeatPreAdapter.notifyItems(list)

    }

    override fun onTvRightClick() {

        // Send the remaining contacts back through event 46
        RxBus.instance().post(46, mMessageRepeatPreAdapter.datas)


        finish()

    }

}
