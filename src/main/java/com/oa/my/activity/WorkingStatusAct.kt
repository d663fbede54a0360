/*
 * Lets the user pick a working status from a fixed list, or type their own text, and saves it as
 * their signature. The options come from WorkingStatusHelper, and the row matching the stored
 * signature starts out selected. Saving reads the selection from the adapter and rejects empty
 * text. It then calls modify with type 1. When mModifyInfo reports the result, the observer
 * updates the cached user in LoginHelper, posts event 43 on RxBus and closes the screen. The
 * adapter keeps the selected index and the typed text, and every row's check mark, input field and
 * click handler read or change that shared state.
 */
package com.oa.my.activity

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.message.R
import com.oa.my.utils.WorkingStatusHelper
import com.oa.my.viewmodel.MyPersonInfoViewModel
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.base.activity.BaseActivity
import com.briverel.base.rxbinding.RxClick
import com.briverel.base.rxbus.RxBus
import com.briverel.base.utils.BaseUtils
import com.briverel.base.utils.ToastUtils
import com.briverel.common.ui.model.ItemModel
import com.briverel.common.utils.CommonUtils
import com.briverel.common.utils.LoginHelper
import com.briverel.common.widget.editview.AfterTextWatcher
import kotlinx.android.synthetic.main.act_working_status.*

class WorkingStatusAct : BaseActivity<MyPersonInfoViewModel>() {
    companion object {
        fun start(act: AbsActivity) {
            val intent = Intent(act, WorkingStatusAct::class.java)
            act.startActivity(intent)
        }
    }


    override fun getLayoutId(): Int = R.layout.act_working_status
    private val mWorkingStatusAdapter by lazy { WorkingStatusAdapter() }
    override fun getViewModel(): MyPersonInfoViewModel =
        LViewModelProviders(MyPersonInfoViewModel::class.java)

    override fun initView(savedInstanceState: Bundle?) {
        mHeaderLayout?.setIvTitleTv("工作状态", "保存")
        mHeaderLayout?.setTvRightColor(R.color.cl_00AC96)
        vRvContent.addAdapter(mWorkingStatusAdapter)
        vRvContent.setAdapter()
        mWorkingStatusAdapter.clear()
        mWorkingStatusAdapter.notifyItems(WorkingStatusHelper.instance().getDatas())
        val user = LoginHelper.instance().user
        // The starting selection is found by looking up the stored signature by name, so a status
        // saved earlier is shown as checked when the screen opens.
        mWorkingStatusAdapter.setSelected(
            WorkingStatusHelper.instance().getIndexbyName(
                user.signature
            )
        )
    }

    override fun onTvRightClick() {
        // For the custom row this is the typed text with blanks removed, so input made only of
        // blanks counts as empty and is rejected below.
        val s = mWorkingStatusAdapter.getContent()
        if (s.isNullOrEmpty()) {
            ToastUtils.showToast("不能为空")
            return
        }
        show()
        mViewModel?.modify(s, 1)
    }


    override fun setObserve() {
        observe(mViewModel?.mModifyInfo) { m ->
            LoginHelper.instance().update(m.content, m.type)
            // The cached user is updated before the event is posted, so anything reacting to the
            // event reads the new status.
            RxBus.instance().post(43, 1)
            finish()
        }
    }


    inner class WorkingStatusAdapter : BaseAdapter<ItemModel>() {
        /**
         * Selected row position, shared by every bound row. setSelected and getContent treat the
         * value 7 as the custom-text case.
         */
        private var index: Int = 6
        /**
         * Custom status text, written by the input field's watcher and by setSelected.
         */
        private var content: String? = ""
        fun setSelected(index: Int) {
            // When the custom row is selected, the stored signature is copied into content so the
            // input field shows the existing text.
            if (index == 7) {
                content = LoginHelper.instance().user.signature
            }
            this.index = index
            notifyDataSetChanged()
        }

        fun getContent(): String {
            return if (index == 7) {
                CommonUtils.replaceBlank(content ?: "")
            } else {
                // For a preset row the saved value is that row's title, so index 2 saves
                // datas[2].title.
                datas[index].title ?: ""
            }
        }

        override fun inflaterItemLayout(viewType: Int): Int {
            return R.layout.adapter_working_status
        }

        override fun bindData(holder: BaseViewHolder, position: Int, model: ItemModel) {
            val vView =  holder.getView<View>(R.id.vView)
            val vIvIcon = holder.getView<ImageView>(R.id.vIvIcon)
            val vIvSelected = holder.getView<ImageView>(R.id.vIvSelected)
            val vTvName = holder.getView<TextView>(R.id.vTvName)
            val vEtInput = holder.getView<EditText>(R.id.vEtInput)
            val vLySelected = holder.getView<LinearLayout>(R.id.vLySelected)
            // Each bind adds another watcher, and any of them writes the field's text into the
            // shared content.
            vEtInput.addTextChangedListener(object : AfterTextWatcher(){
                override fun afterTextChanged(s: Editable?) {
                    content = s?.toString() ?: ""
                }
            })
            // The input field can take focus only while the last row is the selected one.
            if (index == (datas.size - 1)) {
                vEtInput?.setFocusable(true)
                vEtInput?.isFocusableInTouchMode = true
                vEtInput?.setClickable(true)
            } else {
                vEtInput?.setFocusable(false)
                vEtInput?.setClickable(false)
            }
            // The last position is the free-text row. It shows the input filled with content and
            // hides the icon.
            if (position == (datas.size - 1)) {
                BaseUtils.setVisible(vView, 1)
                BaseUtils.setVisible(vEtInput, 1)
                BaseUtils.setVisible(vIvIcon, -1)
                vEtInput.setText(content)
            } else {
                BaseUtils.setVisible(vView, -1)
                BaseUtils.setVisible(vEtInput, -1)
                // Preset rows with no icon resource, or titled "无", show no icon.
                if (model.resource == 0 || model.title == "无") {
                    BaseUtils.setVisible(vIvIcon, -1)
                } else {
                    BaseUtils.setVisible(vIvIcon, 1)
                    vIvIcon?.setImageResource(model.resource)
                }
            }
            if (index == position) {
                BaseUtils.setVisible(vIvSelected, 1)
            } else {
                BaseUtils.setVisible(vIvSelected, -1)
            }
            // Tapping an already selected row does nothing. Otherwise the selection moves and
            // every row is rebound to update the check marks.
            RxClick.click(vLySelected) {
                if (index == position) {
                    return@click
                }
                index = position
                notifyDataSetChanged()
            }
            vTvName.setText(model.title)
        }

        /**
         * Left empty because selection is handled by the click on vLySelected in bindData.
         */
        override fun onItemClickListener(itemView: View?, pos: Int, model: ItemModel?) {

        }


    }
}
