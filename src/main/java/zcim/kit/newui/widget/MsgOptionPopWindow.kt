/*
 * Builds the long-press option strip for one chat message and places it on screen. show(msg,
 * isMine, view, isMyHelper) refills the shared datas list from the message's displayType and
 * status and passes it to OptionAdapter. The view-based show then places the popup above or below
 * the pressed view. Until initView creates the adapter, the safe calls skip the list update. Taps
 * are cast to ItemModel and forwarded to the listener set with setonItemClickListener.
 */
package zcim.kit.newui.widget

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.ui.widget.popwindow.BasePopupWindow
import com.briverel.base.utils.BaseUtils
import com.briverel.common.ui.model.ItemModel

import zcim.kit.R
import zcim.lib.DB.entity.MessageEntity

/**
 * 消息单个条目长按的窗口
 * 复制/转发/收藏/多选/撤回/删除
 */
class MsgOptionPopWindow(val act: AbsActivity) : BasePopupWindow(act) {


    /**
     * Icon ids line up by index with names: entry i of each array forms one ItemModel below, so
     * both arrays must keep the same order and length.
     */
    private val resource by lazy { arrayOf(R.drawable.ic_copy, R.drawable.ic_repeat, R.drawable.ic_collection, R.drawable.ic_mult_selected, R.drawable.ic_recall, R.drawable.ic_delete_msg,R.drawable.ic_message_cloud) }

    private val names by lazy { arrayOf("复制", "转发", "收藏", "多选", "撤回", "删除","存到云盘") }

    //复制
    private val copy by lazy { ItemModel(resource[0], names[0]) }
    //转发
    private val repeat by lazy { ItemModel(resource[1], names[1]) }
    //收藏
    private val collection by lazy { ItemModel(resource[2], names[2]) }
    //多选
    private val multSelected by lazy { ItemModel(resource[3], names[3]) }
    //撤回
    private val recall by lazy { ItemModel(resource[4], names[4]) }
    //删除
    private val delmsg by lazy { ItemModel(resource[5], names[5]) }
    //存到云盘
    private val cloudDisk by lazy { ItemModel(resource[6], names[6]) }

    /**
     * Created in initView and null before it.
     */
    var mOptionAdapter: OptionAdapter? = null
    override fun getLayoutId(): Int {
        return R.layout.pw_msg_option
    }

    override fun getAlpha(): Float {
        return 1f
    }

    override fun getPopWidth(): Int {
        return ViewGroup.LayoutParams.MATCH_PARENT
    }

    override fun getPopHeight(): Int {
        return BaseUtils.getDimen(R.dimen.y80)
    }

    override fun initView() {
        val vRv = findId<RecyclerView>(R.id.vRvOption)
        vRv.layoutManager = LinearLayoutManager(act, RecyclerView.HORIZONTAL, false)
        mOptionAdapter = OptionAdapter()
        vRv.adapter = mOptionAdapter
        mOptionAdapter?.setOnItemClickListener(object : BaseAdapter.OnItemClickListener<Any?> {
            override fun onItemClick(view: View?, i: Int, itemModel: Any?) {
                // The adapter is typed to ItemModel, so the cast holds; with no listener set, the
                // tap is dropped.
                listener?.onItemClick(view, i, itemModel as ItemModel)
            }
        })
    }

    fun show(msg: MessageEntity, isMine: Boolean, view: View,isMyHelper:Boolean) {
        // datas is reused across calls, so it is emptied before this message's options are built;
        // the order of the add calls sets the item order.
        datas.clear()
        // 按消息显示类型决定可用的操作
        when (msg.displayType) {
            1,
            4,
            6,
            12 -> {
                // Status 3 gets the full set for these types; any other status gets only copy and
                // delete.
                if(msg.status==3){
                    datas.add(copy);
                    datas.add(repeat);
                    datas.add(collection);

                    datas.add(multSelected);
                    if (isMine) {
                        // Recall is offered only on the user's own messages, and only while
                        // overThreeMin returns true.
                        if(overThreeMin(msg))datas.add(recall);
                    }
                    datas.add(delmsg);
                }
               else{
                    datas.add(copy);
                    datas.add(delmsg);
                }
            }
            // Type 3 never gets copy, forward or collect; at most recall and delete.
            3 -> {
                if(msg.status==3){
                    if (isMine) {
                        if(overThreeMin(msg))datas.add(recall);
                    }
                    datas.add(delmsg);
                }else{
                    datas.add(delmsg);
                }
            }
            2 ->{
                if(msg.status==3){
                    datas.add(cloudDisk);
                    datas.add(repeat);
                    datas.add(collection);
                    datas.add(multSelected);
                    if (isMine) {
                        if(overThreeMin(msg))datas.add(recall);
                    }
                    datas.add(delmsg);
                }
                else{
                    datas.add(delmsg);
                }
            }
            // Same as type 2, except that collect is not offered.
            7 ->{
                if(msg.status==3){
                    datas.add(cloudDisk);
                    datas.add(repeat);
                    datas.add(multSelected);
                    if (isMine) {
                        if(overThreeMin(msg))datas.add(recall);
                    }
                    datas.add(delmsg);
                }
                else{
                    datas.add(delmsg);
                }
            }
            10 ->{
                if(msg.status==3){
                    datas.add(repeat);
                    if (isMine) {
                        if(overThreeMin(msg))datas.add(recall);
                    }
                    datas.add(delmsg);
                }
                else{
                    datas.add(delmsg);
                }
            }
        }
        // Runs after the when, so it applies to every displayType; if recall was never added, the
        // list stays unchanged.
        if(isMyHelper){
            datas.remove(recall)
        }
        mOptionAdapter?.clear()
        mOptionAdapter?.notifyItems(datas)
        // A displayType matching no branch leaves datas empty: the adapter is still cleared, but
        // no popup is shown.
        if (datas.size == 0) return
        show(view, msg)
    }


    // 发送时间距今不超过三分钟时返回 true
    private fun overThreeMin(msg:MessageEntity):Boolean{
        // created is compared with epoch seconds; integer division floors the minutes, so 239 s
        // gives 3 (true) and 240 s gives 4 (false).
        val old = msg.created;
        val now = System.currentTimeMillis() / 1000;
        val minus = now - old;
        val calc = minus / 60;
        return calc<=3
    }

    fun setBgColor(isMine: Boolean) {
        val vRv = findId<RecyclerView>(R.id.vRvOption)
        vRv.background = BaseUtils.getDrawable(R.drawable.shape_msg_pw)

    }

    private val datas by lazy { ArrayList<ItemModel>() }

    /**
     * If the view's top is more than twice the popup height below the screen top, the popup sits
     * directly above it (height 80, top 500 gives y 420). Otherwise it goes one popup height below
     * the view's top, raised by dimen y20 except for displayType 2.
     */
    fun show(v: View, msg: MessageEntity) {
        val point = IntArray(2)
        v.getLocationOnScreen(point)
        if (point[1] > height * 2) {
            showAtLocation(v, Gravity.NO_GRAVITY, 0, point[1] - height)
        } else {
            if (msg.displayType == 2) {
                showAtLocation(v, Gravity.NO_GRAVITY, 0, point[1] + height)
            } else {
                showAtLocation(v, Gravity.NO_GRAVITY, 0, point[1] + height - BaseUtils.getDimen(R.dimen.y20))
            }
        }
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
            val vIv = holder.getView<ImageView>(R.id.vIvIcon)
            val vTvOption = holder.getView<TextView>(R.id.vTvOption)
            vIv.setImageResource(model.resource)
            vTvOption.text = model.content
        }

        override fun onItemClickListener(itemView: View, pos: Int, model: ItemModel) {
        }
    }
}
